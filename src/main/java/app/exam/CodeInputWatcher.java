/*
 * Text watcher for a CodeInputActivity field that clears the error on the binding's input layout
 * once the text has been edited. Only afterTextChanged acts; the before and during hooks are
 * empty.
 */
package app.exam;

import android.text.Editable;
import android.text.TextWatcher;

import com.doovera.eujianbrowser.CodeInputActivity;
import com.google.android.material.textfield.TextInputLayout;

import ui.CodeInputBinding;

public final class CodeInputWatcher implements TextWatcher {
    public final CodeInputActivity activity;

    public CodeInputWatcher(CodeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Passing null to setError removes the message, so a stale error disappears as soon as the
        // user types again.
        CodeInputBinding codeInputBinding = activity.binding;
        ((TextInputLayout) codeInputBinding.inputLayout).setError(null);
    }
}
