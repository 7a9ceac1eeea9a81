/*
 * Receives focus and blur reports from page JavaScript and posts each as a task to the handler of
 * the shared InputBridge, so the work runs on that handler's thread rather than the JavaScript
 * bridge thread.
 */
package app.exam.keyboard;

import app.resources.FileChooserLauncher;

import bridge.InputBridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import tasks.BlurTask;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardBridge {

    public final InputBridge host;

    public KeyboardBridge(InputBridge inputBridge) {
        this.host = inputBridge;
    }

    @JavascriptInterface
    public final void onInputFocused(String str) {
        // A null input type from the page throws here, before anything is posted.
        Intrinsics.checkNotNullParameter(str, "inputType");
        InputBridge inputBridge = this.host;
        ((Handler) inputBridge.handler).post(new FileChooserLauncher(inputBridge, 5, str));
    }

    @JavascriptInterface
    public final void onInputBlurred() {
        InputBridge inputBridge = this.host;
        ((Handler) inputBridge.handler).post(new BlurTask(16, inputBridge));
    }
}
