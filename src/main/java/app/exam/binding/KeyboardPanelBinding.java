/*
 * Inflates the keyboard_panel layout and gathers its required child views into one object whose
 * final fields hand them to callers. The static inflate method looks up each view by id, one at a
 * time, inside a labeled block. When all lookups succeed, it passes the found views to the
 * constructor, which only stores them. When one is absent, control leaves the block and a
 * NullPointerException names that view's resource. The fields never change after construction, and
 * they all point into the one inflated tree.
 */
package app.exam.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.doovera.eujianbrowser.R;
import com.doovera.eujianbrowser.keyboard.ExamWebView;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

/**
 * Every field except rootView is a descendant of rootView, found by its id in inflate, so all of
 * them reference views inside the same hierarchy rather than separate copies.
 */
public final class KeyboardPanelBinding {

   /**
    * Top of the inflated hierarchy, cast from the inflater's result, so keyboard_panel must have a
    * ConstraintLayout as its root element; inflate gives it no parent, so a caller has to attach
    * it before it can be shown.
    */
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final TextView labelView;

   @NonNull
   public final MaterialButton backButton;

   @NonNull
   public final MaterialButton nextButton;

   @NonNull
   public final ImageView iconView;

   @NonNull
   public final MaterialButton homeButton;

   @NonNull
   public final MaterialButton menuButton;

   @NonNull
   public final MaterialButton settingsButton;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final TextView subtitleText;

   @NonNull
   public final FrameLayout contentContainer;

   @NonNull
   public final TextView footerText;

   @NonNull
   public final FrameLayout panelContainer;

   @NonNull
   public final FrameLayout overlayContainer;

   @NonNull
   public final FrameLayout spinnerContainer;

   @NonNull
   public final ProgressBar progressBar;

   @NonNull
   public final LinearLayout buttonRow;

   @NonNull
   public final TextView counterText;

   @NonNull
   public final FrameLayout exoSpinner;

   @NonNull
   public final TextView messageText;

   /**
    * Typed as the app's ExamWebView rather than a plain WebView, so the layout must use that class
    * for the webView id or the cast in inflate throws ClassCastException.
    */
   @NonNull
   public final ExamWebView webView;

   /**
    * Copies each argument into its same-named field with no checks; the NonNull annotations are
    * lint hints, not runtime checks, so a null passed here is stored as is.
    */
   public KeyboardPanelBinding(@NonNull ConstraintLayout rootView,
                               @NonNull TextView labelView,
                               @NonNull MaterialButton backButton, @NonNull MaterialButton nextButton,
                               @NonNull ImageView iconView, @NonNull MaterialButton homeButton,
                               @NonNull MaterialButton menuButton,
                               @NonNull MaterialButton settingsButton, @NonNull TextView titleText,
                               @NonNull TextView subtitleText, @NonNull FrameLayout contentContainer,
                               @NonNull TextView footerText, @NonNull FrameLayout panelContainer,
                               @NonNull FrameLayout overlayContainer, @NonNull FrameLayout spinnerContainer,
                               @NonNull ProgressBar progressBar,
                               @NonNull LinearLayout buttonRow, @NonNull TextView counterText,
                               @NonNull FrameLayout exoSpinner, @NonNull TextView messageText,
                               @NonNull ExamWebView webView) {
      this.rootView = rootView;
      this.labelView = labelView;
      this.backButton = backButton;
      this.nextButton = nextButton;
      this.iconView = iconView;
      this.homeButton = homeButton;
      this.menuButton = menuButton;
      this.settingsButton = settingsButton;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.contentContainer = contentContainer;
      this.footerText = footerText;
      this.panelContainer = panelContainer;
      this.overlayContainer = overlayContainer;
      this.spinnerContainer = spinnerContainer;
      this.progressBar = progressBar;
      this.buttonRow = buttonRow;
      this.counterText = counterText;
      this.exoSpinner = exoSpinner;
      this.messageText = messageText;
      this.webView = webView;
   }

   /**
    * Works in three steps: inflate the layout detached, look up each required child by id in a
    * fixed order, then build the binding from the found views. It either returns a binding with
    * every field set or throws; there is no partial result.
    */
   @NonNull
   public static KeyboardPanelBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent and attachToRoot false, the root receives no layout params from a
      // container and comes back unattached.
      View rootView = inflater.inflate(R.layout.keyboard_panel, null, false);
      // Every required child is looked up in turn; the first one missing is reported by its resource name.
      int id;
      // Each lookup writes its id into id before searching, so a break out of this block leaves id
      // holding the view that was not found; for example, if labelView is found but backButton is
      // absent, id equals R.id.backButton and the code after the block reports that name.
      missingId: {
         id = R.id.labelView;
         TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (labelView == null) {
            break missingId;
         }

         id = R.id.backButton;
         MaterialButton backButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (backButton == null) {
            break missingId;
         }

         id = R.id.nextButton;
         MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (nextButton == null) {
            break missingId;
         }

         id = R.id.iconView;
         ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
         if (iconView == null) {
            break missingId;
         }

         id = R.id.homeButton;
         MaterialButton homeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (homeButton == null) {
            break missingId;
         }

         id = R.id.menuButton;
         MaterialButton menuButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (menuButton == null) {
            break missingId;
         }

         id = R.id.settingsButton;
         MaterialButton settingsButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
         if (settingsButton == null) {
            break missingId;
         }

         id = R.id.titleText;
         TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.toggleView;
         ImageView toggleView = (ImageView) ViewBindings.findChildViewById(rootView, id);
         if (toggleView == null) {
            break missingId;
         }

         id = R.id.subtitleText;
         TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = R.id.contentContainer;
         FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
         if (contentContainer == null) {
            break missingId;
         }

         id = R.id.footerText;
         TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (footerText == null) {
            break missingId;
         }

         id = R.id.panelContainer;
         FrameLayout panelContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
         if (panelContainer == null) {
            break missingId;
         }

         id = R.id.overlayContainer;
         FrameLayout overlayContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
         if (overlayContainer == null) {
            break missingId;
         }

         id = R.id.spinnerContainer;
         FrameLayout spinnerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
         if (spinnerContainer == null) {
            break missingId;
         }

         id = R.id.progressBar;
         ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
         if (progressBar == null) {
            break missingId;
         }

         id = R.id.webContainer;
         FrameLayout webContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
         if (webContainer == null) {
            break missingId;
         }

         id = R.id.toggleRow;
         // Fetched as a plain View with no cast, so any view class satisfies this id; only its
         // presence is checked.
         View toggleRow = ViewBindings.findChildViewById(rootView, id);
         if (toggleRow == null) {
            break missingId;
         }

         id = R.id.buttonRow;
         LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
         if (buttonRow == null) {
            break missingId;
         }

         id = R.id.counterText;
         TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (counterText == null) {
            break missingId;
         }

         id = R.id.exoSpinner;
         FrameLayout exoSpinner = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
         if (exoSpinner == null) {
            break missingId;
         }

         id = R.id.messageText;
         TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (messageText == null) {
            break missingId;
         }

         id = R.id.topSpacer;
         LinearLayout topSpacer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
         if (topSpacer == null) {
            break missingId;
         }

         id = R.id.webView;
         ExamWebView webView = (ExamWebView) ViewBindings.findChildViewById(rootView, id);
         if (webView == null) {
            break missingId;
         }

         // Reached only when every required id resolved, so every argument is non-null; the root's
         // cast to ConstraintLayout happens here, after all the lookups.
         return new KeyboardPanelBinding((ConstraintLayout) rootView, labelView, backButton,
                 nextButton, iconView, homeButton, menuButton, settingsButton, titleText,
                 subtitleText, contentContainer, footerText, panelContainer, overlayContainer,
                 spinnerContainer, progressBar, buttonRow, counterText, exoSpinner,
                 messageText, webView);
      }
      // getResourceName turns the numeric id into a readable package:type/entry name, so the
      // message names the missing view instead of giving a raw integer.
      String missingId = rootView.getResources().getResourceName(id);
      // Throwing instead of returning null means callers never receive a binding with empty
      // fields.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
