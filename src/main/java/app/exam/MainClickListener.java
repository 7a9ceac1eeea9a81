/*
 * Click handler for the main screen's buttons, chosen by kind: 0 starts the exam, 1 opens
 * AboutActivity, and any other value asks for confirmation before resetting the code.
 */
package app.exam;

import android.content.Intent;
import android.view.View;

import com.doovera.eujianbrowser.AboutActivity;
import com.doovera.eujianbrowser.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                // This is the same entry point that DialogOptionListener uses for kind 2.
                mainActivity.startExam();
                return;
            case 1:
                mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
                return;
            default:
                // The reset runs only through ResetCodeListener on the positive button. The
                // negative button has no listener and just closes the dialog.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                dialogBuilder.setTitle("Reset Kode");
                dialogBuilder.setMessage("Apakah Anda yakin ingin mereset kode? Anda akan diminta memasukkan kode baru.");
                ResetCodeListener resetCodeListener = new ResetCodeListener(mainActivity);
                dialogBuilder.setPositiveButton("Reset", resetCodeListener);
                dialogBuilder.setNegativeButton("Batal", null);
                dialogBuilder.create().show();
                return;
        }
    }
}
