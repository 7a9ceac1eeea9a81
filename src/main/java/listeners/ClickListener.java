package listeners;

import android.view.View;

import app.exam.keyboard.KeyDef;
import app.exam.keyboard.KeyType;
import app.exam.keyboard.KeyboardView;

/**
 * The keyboard's handle bar: a click sends a DISMISS key, which closes the keyboard.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyboardView keyboard;

    public ClickListener(int kind, KeyboardView keyboard) {
        this.kind = kind;
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        // Every click sends the same DISMISS key, built fresh, whatever kind holds; handleKeyPress
        // acts on its DISMISS type.
        keyboard.handleKeyPress(new KeyDef("", KeyType.DISMISS, 1.0f, 0));
    }
}
