package com.doovera.eujianbrowser;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The one plain dialog the screens' checks share: a title, a message and two buttons (the second
 * hidden when it has no text). The caller wires the buttons, then shows the dialog.
 */
public final class CheckDialog {
    public final AlertDialog dialog;
    public final MaterialButton positiveButton;
    public final MaterialButton negativeButton;

    public CheckDialog(AppCompatActivity activity, String title, String message, String positive, String negative) {
        // Inflated without a parent; the builder attaches the view when the dialog is created.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_check, null, false);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) view.findViewById(R.id.dialogMessage)).setText(message);
        positiveButton = view.findViewById(R.id.positiveButton);
        positiveButton.setText(positive);
        negativeButton = view.findViewById(R.id.negativeButton);
        negativeButton.setText(negative);
        // Only a null negative label hides the button; an empty string still shows an empty
        // button.
        negativeButton.setVisibility(negative == null ? View.GONE : View.VISIBLE);
        // create() only builds the dialog. Nothing appears until the caller calls dialog.show(),
        // after wiring the buttons.
        dialog = new MaterialAlertDialogBuilder(activity).setView(view).create();
    }
}
