/*
 * Click handler that closes the dialog it was built with; the creating code passes in the dialog
 * and a kind number.
 */
package app.exam;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final androidx.appcompat.app.AlertDialog dialog;

    /**
     * The dialog must not be null, because onClick calls dismiss on it without a check.
     */
    public DialogDismissListener(androidx.appcompat.app.AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        // Every case, default included, calls dismiss and returns, so the value of kind never
        // changes the outcome.
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
