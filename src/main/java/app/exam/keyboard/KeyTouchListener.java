/*
 * Turns raw touches on one key view into keyboard actions. A press marks the view pressed, hands
 * the KeyDef to handleKeyPress and posts haptic feedback, while release or cancel clears the
 * pressed state. For backspace only, it also drives the view's shared keyHeld flag and handler,
 * starting a delayed KeyRepeatRunnable on press and clearing both on release.
 */
package app.exam.keyboard;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import tasks.KeyRepeatRunnable;

public final class KeyTouchListener implements View.OnTouchListener {
    public final KeyboardView keyboardView;
    public final KeyDef keyDef;

    public KeyTouchListener(KeyboardView keyboardView, KeyDef keyDef) {
        this.keyboardView = keyboardView;
        this.keyDef = keyDef;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardView keyboardViewRef = keyboardView;
        Handler handler = keyboardViewRef.handler;
        KeyDef keyDefRef = keyDef;
        KeyType keyType = keyDefRef.type;
        int action = motionEvent.getAction();
        // Any action other than ACTION_DOWN comes here. Move events return false and are not
        // consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setPressed(false);
                if (keyType != KeyType.BACKSPACE) {
                    return true;
                }
                // Releasing backspace drops its pending delayed task.
                keyboardViewRef.keyHeld = false;
                // A null token removes every pending callback and message on this handler, not
                // only the backspace task, so anything else posted to keyboardView.handler is
                // dropped as well.
                handler.removeCallbacksAndMessages(null);
                return true;
            }
            return false;
        }
        view.setPressed(true);
        keyboardViewRef.handleKeyPress(keyDefRef);
        // Posting defers the haptic call until after this touch event has been handled.
        keyboardViewRef.post(new KeyActionRunnable(keyboardViewRef, 0));
        if (keyType != KeyType.BACKSPACE) {
            return true;
        }
        // Holding backspace schedules a delayed task for the same key.
        keyboardViewRef.keyHeld = true;
        // keyHeld is set before the delayed post; releasing the key resets it and cancels the
        // post. The delay is doubleTapWindow, and kind 6 is passed through unchanged.
        handler.postDelayed(new KeyRepeatRunnable(keyboardViewRef, 6, keyDefRef), keyboardViewRef.doubleTapWindow);
        return true;
    }
}
