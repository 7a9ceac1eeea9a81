/*
 * Reacts to the page requesting or releasing the keyboard, but only when the WebView uses the
 * in-app keyboard. On a request, it cancels any pending hide, focuses the WebView, hides the
 * system keyboard now and again after 50 and 150 ms, sets the input type, and shows the panel. On
 * a release, it schedules a hide 100 ms later. The shared pendingHide holder lets the next request
 * cancel that hide.
 */
package app.exam;

import android.os.Handler;
import android.view.View;

import app.exam.binding.KeyboardPanelBinding;
import com.doovera.eujianbrowser.ExamActivity;
import app.exam.keyboard.KeyboardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class ExamKeyboardCallback implements Function2<Boolean, String, Unit> {
    public final ExamActivity activity;
    /**
     * Shared holder for the hide task posted on handler. At most one task is kept, because each
     * call removes the previous one before storing a new task or null.
     */
    public final Ref.ObjectRef pendingHide;
    public final Handler handler;

    public ExamKeyboardCallback(ExamActivity activity, Ref.ObjectRef pendingHide, Handler handler) {
        this.activity = activity;
        this.pendingHide = pendingHide;
        this.handler = handler;
    }

    @Override
    public final Unit invoke(Boolean requested, String inputType) {
        boolean booleanValue = requested;
        ExamActivity activity = this.activity;
        // The request flag is stored even when the in-app keyboard is off, in which case nothing
        // else happens.
        activity.keyboardRequested = booleanValue;
        KeyboardPanelBinding binding = activity.binding;
        if (binding.webView.getUseInAppKeyboard()) {
            Ref.ObjectRef pendingHide = this.pendingHide;
            Handler handler = this.handler;
            if (booleanValue) {
                Runnable pending = (Runnable) pendingHide.element;
                if (pending != null) {
                    handler.removeCallbacks(pending);
                }
                pendingHide.element = null;
                if (!activity.binding.webView.hasFocus()) {
                    activity.binding.webView.requestFocus();
                }
                // Keep the system keyboard hidden while the in-app one is shown
                activity.hideSoftKeyboard();
                Handler mainHandler = activity.mainHandler;
                mainHandler.postDelayed(new ExamRunnable(activity, 11), 50L);
                mainHandler.postDelayed(new ExamRunnable(activity, 12), 150L);
                KeyboardView examKeyboard = activity.examKeyboard;
                examKeyboard.setInputType(inputType);
                // Cancelling first stops an animation already in progress from moving the panel
                // after it is shown. Resetting translation to 0 then places the panel fully in its
                // laid-out position.
                activity.binding.panelContainer.animate().cancel();
                activity.keyboardVisible = true;
                activity.binding.panelContainer.setVisibility(View.VISIBLE);
                activity.binding.panelContainer.setTranslationY(0.0F);
            } else {
                Runnable pending = (Runnable) pendingHide.element;
                if (pending != null) {
                    handler.removeCallbacks(pending);
                }
                // Hide after a short delay so a quick refocus does not flicker the keyboard
                ExamRunnable hideTask = new ExamRunnable(activity, 8);
                // Stored before posting, so a request arriving within the 100 ms can remove it
                // with removeCallbacks.
                pendingHide.element = hideTask;
                handler.postDelayed(hideTask, 100L);
            }
        }
        return Unit.INSTANCE;
    }
}
