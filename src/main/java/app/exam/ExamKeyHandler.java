/*
 * Turns each key from the in-app keyboard into input for the exam WebView. Text keys and the space
 * key go through the activity's InputBridge as inserted text. Backspace and enter are built as key
 * events and dispatched straight to the bridge's WebView. The close key runs a page script and
 * hides the keyboard controls. Key types whose ordinal has no case do nothing and still return
 * Unit.
 */
package app.exam;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;

import bridge.InputBridge;
import com.doovera.eujianbrowser.ExamActivity;
import app.exam.keyboard.KeyDef;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExamKeyHandler implements Function1<KeyDef, Unit> {
    public final ExamActivity activity;

    public ExamKeyHandler(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(KeyDef keyDef) {
        InputBridge inputBridge;
        long t;
        WebView webView;
        ExamActivity activity = this.activity;
        // Dispatch is by the ordinal of keyDef.type, so reordering that enum's constants changes
        // which branch runs.
        switch (keyDef.type.ordinal()) {
            case 0:
                inputBridge = activity.inputBridge;
                inputBridge.insertText(keyDef.output);
                break;
            case 1:
                inputBridge = activity.inputBridge;
                // Both events use one uptime value as their down time and event time.
                t = SystemClock.uptimeMillis();
                webView = (WebView) inputBridge.webView;
                // Sends a down then an up event, so the page sees a full backspace press.
                webView.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
                webView.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
                break;
            case 2:
                inputBridge = activity.inputBridge;
                t = SystemClock.uptimeMillis();
                webView = (WebView) inputBridge.webView;
                // Enter is sent the same way, as a down/up pair.
                webView.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
                webView.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
                break;
            case 4:
                inputBridge = activity.inputBridge;
                inputBridge.insertText(" ");
                break;
            case 7:
                inputBridge = activity.inputBridge;
                webView = (WebView) inputBridge.webView;
                // The script runs only while the WebView is attached to a window. Any exception it
                // throws is swallowed, so hideKeyboardControls still runs either way.
                if (webView.isAttachedToWindow()) {
                    try {
                        webView.evaluateJavascript("__ej.b()", null);
                    } catch (Exception e) {
                    }
                }
                activity.hideKeyboardControls();
                break;
        }
        return Unit.INSTANCE;
    }
}
