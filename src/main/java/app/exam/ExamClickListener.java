/*
 * Click listener for ExamActivity whose kind selects the action. Kinds 0 and 3 open the exit
 * confirmation, kinds 1 and 2 retry the page load, and any other kind hides the binding's overlay
 * container.
 */
package app.exam;

import android.view.View;

import app.exam.binding.KeyboardPanelBinding;
import com.doovera.eujianbrowser.ExamActivity;

public final class ExamClickListener implements View.OnClickListener {
    public final int kind;
    public final ExamActivity activity;

    public ExamClickListener(ExamActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExamActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    activity.showExitConfirmation();
                    return;
                }
            case 1:
                {
                    activity.retryLoad();
                    return;
                }
            case 2:
                {
                    activity.retryLoad();
                    return;
                }
            case 3:
                {
                    activity.showExitConfirmation();
                    return;
                }
            default:
                {
                    // GONE, unlike INVISIBLE, also removes the overlay from layout. No
                    // overlay-related flag on the activity is changed by this branch.
                    KeyboardPanelBinding keyboardPanelBinding = activity.binding;
                    keyboardPanelBinding.overlayContainer.setVisibility(View.GONE);
                    return;
                }
        }
    }
}
