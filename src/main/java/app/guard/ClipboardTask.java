/*
 * Runnable that performs one clipboard step on a ClipboardGuard, chosen by an integer code. Code 0
 * reads the clip and, if its first item has text, clears it and posts code 2 to the guard's
 * callback handler. Code 1 only clears the clipboard. Any other code runs the guard's block
 * action. Clearing thus happens on the guard's handler thread, while the block action runs on the
 * callback handler's thread.
 */
package app.guard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;

import app.exam.ClipboardBlockAction;

import clipboard.ClipboardGuard;

public final class ClipboardTask implements Runnable {

    /**
     * Step selector: 0 checks and clears, 1 only clears, and any other value runs the block
     * action.
     */
    public final int action;
    public final ClipboardGuard guard;

    public ClipboardTask(ClipboardGuard guard, int action) {
        this.action = action;
        this.guard = guard;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:

                ClipboardGuard guard = this.guard;
                ClipboardManager cm = (ClipboardManager) guard.clipboardManager;

                try {

                    ClipData clipData = cm.getPrimaryClip();
                    // Only the first item is checked. A missing or empty clip does nothing, and so
                    // does an item with no text, such as a URI-only clip, because it yields "" and
                    // fails the length test.
                    if (clipData != null && clipData.getItemCount() > 0) {
                        // Check if clipboard has content
                        CharSequence text = clipData.getItemAt(0).getText();
                        String content = text != null ? text.toString() : "";

                        if (content.length() > 0) {
                            // If not empty, proceed to clear the clipboard
                            try {
                                // Overwriting with an empty plain-text clip removes the copied
                                // content.
                                ClipData emptyClip = ClipData.newPlainText("", "");
                                cm.setPrimaryClip(emptyClip);
                                android.util.Log.d("ClipboardGuard", "Clipboard change detected - cleared");
                            } catch (Exception e) {
                                android.util.Log.e("ClipboardGuard", "Failed to clear clipboard: " + e.getMessage());
                            }

                            // Run the block action through the callback handler
                            Handler handler = (Handler) guard.callbackHandler;
                            handler.post(new ClipboardTask(guard, 2));
                        }
                    }
                } catch (Exception e) {
                    // Failures while reading the clip are logged and do not propagate out of run.
                    android.util.Log.e("ClipboardGuard", "Error handling clipboard change: " + e.getMessage());
                }
                return;

            case 1:
                // Clear the clipboard
                ClipboardGuard guard2 = this.guard;
                try {
                    ClipboardManager cm2 = (ClipboardManager) guard2.clipboardManager;
                    ClipData emptyClip2 = ClipData.newPlainText("", "");
                    cm2.setPrimaryClip(emptyClip2);
                    android.util.Log.d("ClipboardGuard", "Clipboard cleared");
                } catch (Exception e) {
                    android.util.Log.e("ClipboardGuard", "Failed to clear clipboard: " + e.getMessage());
                }
                return;

            default:
                // Call the block action
                ClipboardGuard guard3 = this.guard;
                ClipboardBlockAction blockAction = (ClipboardBlockAction) guard3.blockAction;
                // If the guard has no block action set, this step does nothing.
                if (blockAction != null) {
                    blockAction.invoke();
                }
                return;
        }
    }
}
