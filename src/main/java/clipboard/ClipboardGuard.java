/*
 * On start it registers a primary-clip listener and posts a first ClipboardTask to the main
 * thread. stop only removes the listener, so a task already posted can still run.
 */
package clipboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.exam.ClipboardBlockAction;
import app.guard.ClipboardListener;
import app.guard.ClipboardTask;

/**
 * Keeps the clipboard empty during the exam: clears it on start and whenever its content changes.
 */
public final class ClipboardGuard {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler callbackHandler = new Handler(Looper.getMainLooper());
    public final ClipboardManager clipboardManager;
    public final ClipboardBlockAction blockAction;
    public final ClipboardListener listener = new ClipboardListener(this);

    public ClipboardGuard(Context context, ClipboardBlockAction blockAction) {
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.blockAction = blockAction;
    }

    public void start() {
        clipboardManager.addPrimaryClipChangedListener(listener);
        // Posting defers the first task until the caller's current main-thread work returns,
        // instead of running it inside start.
        handler.post(new ClipboardTask(this, 1));
    }

    public void stop() {
        clipboardManager.removePrimaryClipChangedListener(listener);
    }
}
