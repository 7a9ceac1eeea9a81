/*
 * Carries one deferred action for a KeyboardView, chosen by an integer kind, so that it can be
 * posted to the view and run later on the UI thread: kind 1 refreshes the shift labels and every
 * other kind triggers virtual-key haptic feedback.
 */
package app.exam.keyboard;

import android.view.HapticFeedbackConstants;

public final class KeyActionRunnable implements Runnable {
    public final int kind;
    public final KeyboardView keyboardView;

    public KeyActionRunnable(KeyboardView keyboardView, int kind) {
        this.kind = kind;
        this.keyboardView = keyboardView;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        KeyboardView keyboardViewRef = keyboardView;
        // A SecurityException from performHapticFeedback is swallowed so that a refused vibration
        // never breaks key handling; kind 0 and any unlisted kind behave the same.
        switch (kind) {
            case 0:
                try {
                    keyboardViewRef.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } catch (SecurityException ignored) {
                }
                return;
            case 1:
                keyboardViewRef.refreshShiftLabels();
                return;
            default: {
                try {
                    keyboardViewRef.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } catch (SecurityException ignored) {
                }
                return;
            }
        }
    }
}
