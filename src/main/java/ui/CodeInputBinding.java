/*
 * Binds the code-input layout to typed fields. inflate inflates the layout with no parent and
 * looks up each required child by id in a fixed order. It then either builds the holder or throws,
 * naming the first id it could not find. The holder only keeps references, and callers read its
 * fields directly.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.doovera.eujianbrowser.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the activity_code_input layout.
 */
public final class CodeInputBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final TextInputLayout inputLayout;

   @NonNull
   public final TextInputEditText codeInput;

   @NonNull
   public final SwitchMaterial v3Switch;

   @NonNull
   public final MaterialButton submitButton;

   @NonNull
   public final ProgressBar progress;

   public CodeInputBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout inputLayout,
                           @NonNull TextInputEditText codeInput, @NonNull SwitchMaterial v3Switch,
                           @NonNull MaterialButton submitButton, @NonNull ProgressBar progress) {
      this.rootView = rootView;
      this.inputLayout = inputLayout;
      this.codeInput = codeInput;
      this.v3Switch = v3Switch;
      this.submitButton = submitButton;
      this.progress = progress;
   }

   @NonNull
   public static CodeInputBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent and attachToRoot false, the root comes back detached, so the caller
      // must set it as content. The root's own layout_ parameters are not applied at this point.
      View rootView = inflater.inflate(R.layout.activity_code_input, null, false);
      // id always holds the id currently being looked up, so after a break it names the view that
      // was missing.
      int id;
      // Any break leaves the labelled block and falls through to the throw. The return inside is
      // reached only when all five children were found.
      missingId: {
         id = R.id.inputLayout;
         TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
         if (inputLayout == null) {
            break missingId;
         }

         id = R.id.codeInput;
         TextInputEditText codeInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
         if (codeInput == null) {
            break missingId;
         }

         id = R.id.v3Switch;
         SwitchMaterial v3Switch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
         if (v3Switch == null) {
            break missingId;
         }

         id = R.id.submitButton;
         MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (submitButton == null) {
            break missingId;
         }

         id = R.id.progress;
         ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
         if (progress == null) {
            break missingId;
         }

         // The root itself is not looked up by id. This cast throws ClassCastException if the
         // layout's root is not a LinearLayout.
         return new CodeInputBinding((LinearLayout) rootView, inputLayout, codeInput, v3Switch,
                 submitButton, progress);
      }
      // getResourceName returns the full package:type/entry form, for example a name ending in
      // id/progress when the spinner is missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
