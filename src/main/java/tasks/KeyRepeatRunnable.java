package tasks;

import app.exam.keyboard.KeyDef;
import app.exam.keyboard.KeyboardView;

/**
 * Presses a held key again every repeatInterval while it stays down (the keyboard's keyHeld flag).
 */
public final class KeyRepeatRunnable implements Runnable {
    public final KeyboardView keyboard;
    public final int kind;
    public final KeyDef key;

    public KeyRepeatRunnable(KeyboardView keyboard, int kind, KeyDef key) {
        this.keyboard = keyboard;
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final void run() {
        // Once keyHeld is false, nothing is reposted and the chain stops.
        if (keyboard.keyHeld) {
            keyboard.handleKeyPress(key);
            // Reposts itself, so one runnable serves a whole hold. Starting a second chain during
            // a hold would double the repeat rate.
            keyboard.handler.postDelayed(this, keyboard.repeatInterval);
        }
    }
}
