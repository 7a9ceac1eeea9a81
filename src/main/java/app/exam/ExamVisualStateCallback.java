/*
 * Runs when the WebView reports a visual-state request as done. If the id matches the activity's
 * latest paint request, it disables the paint watchdog, resets the static recovery count to 0, and
 * cancels the watchdog. Any other id is ignored.
 */
package app.exam;

import android.webkit.WebView;

import com.doovera.eujianbrowser.ExamActivity;

public final class ExamVisualStateCallback extends WebView.VisualStateCallback {
    public final ExamActivity activity;

    public ExamVisualStateCallback(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(long requestId) {
        ExamActivity activity = this.activity;
        if (requestId != activity.paintRequestId) {
            return;
        }
        activity.paintWatchdogDisabled = true;
        ExamActivity.recoveryAttempts = 0;
        activity.cancelPaintWatchdog();
    }
}
