/*
 * Binds the main layout to typed fields. The inflated root is itself contentLayout. inflate looks
 * up the four other views by id in order and builds the holder when all of them are present.
 * Otherwise it throws with the resource name of the first one that is missing.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.doovera.eujianbrowser.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the activity_main layout; its root is contentLayout.
 */
public final class MainBinding {
   @NonNull
   public final LinearLayout contentLayout;

   @NonNull
   public final TextView tenantName;

   @NonNull
   public final MaterialButton startButton;

   @NonNull
   public final MaterialButton aboutButton;

   @NonNull
   public final MaterialButton resetButton;

   public MainBinding(@NonNull LinearLayout contentLayout, @NonNull TextView tenantName,
                      @NonNull MaterialButton startButton, @NonNull MaterialButton aboutButton,
                      @NonNull MaterialButton resetButton) {
      this.contentLayout = contentLayout;
      this.tenantName = tenantName;
      this.startButton = startButton;
      this.aboutButton = aboutButton;
      this.resetButton = resetButton;
   }

   @NonNull
   public static MainBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflated without a parent, so MainActivity attaches the root itself through
      // setContentView(binding.contentLayout).
      View rootView = inflater.inflate(R.layout.activity_main, null, false);
      // Tracks the current lookup so the message after a break names the right view. For example,
      // if tenantName is found but startButton is missing, the message names startButton's id.
      int id;
      // Only a pass that finds every view reaches the return, and each break skips it.
      missingId: {
         id = R.id.tenantName;
         TextView tenantName = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (tenantName == null) {
            break missingId;
         }

         id = R.id.startButton;
         MaterialButton startButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (startButton == null) {
            break missingId;
         }

         id = R.id.aboutButton;
         MaterialButton aboutButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (aboutButton == null) {
            break missingId;
         }

         id = R.id.resetButton;
         MaterialButton resetButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (resetButton == null) {
            break missingId;
         }

         // The cast requires the layout's root to be a LinearLayout.
         return new MainBinding((LinearLayout) rootView, tenantName, startButton, aboutButton, resetButton);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
