/*
 * Receives primary-clip change callbacks and posts a ClipboardTask with action 0 to the guard's
 * handler, so the clipboard check runs on that handler's thread.
 */
package app.guard;

import android.content.ClipboardManager;
import android.os.Handler;

import clipboard.ClipboardGuard;

public final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

    public final ClipboardGuard host;

    public ClipboardListener(ClipboardGuard host) {
        this.host = host;
    }

    @Override
    public final void onPrimaryClipChanged() {

        ClipboardGuard guard = host;
        Handler handler = (Handler) guard.handler;

        handler.post(new ClipboardTask(guard, 0));
    }
}
