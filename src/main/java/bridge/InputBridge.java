package bridge;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Joins the page and the in-app keyboard: the page's focus changes reach the callback through the
 * main handler, and typed text reaches the page.
 */
public final class InputBridge {
    /**
     * Tied to the main looper, so anything posted here runs on the UI thread whatever thread
     * posted it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final WebView webView;
    public final Function2<Boolean, String, Unit> callback;

    public InputBridge(WebView webView, Function2<Boolean, String, Unit> callback) {
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * Text the virtual key map can type goes in as key events; anything else (accented letters,
     * symbols) through the page helper that the injected script defines.
     */
    public void insertText(String text) {
        // getEvents returns null when any character has no key on the virtual map, so a mixed
        // string goes wholly through the script.
        KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
        if (events != null) {
            for (KeyEvent event : events) {
                // Each character comes as its own down and up events, dispatched in order.
                webView.dispatchKeyEvent(event);
            }
        } else if (webView.isAttachedToWindow()) {
            // JSONObject.quote escapes quotes, backslashes and control characters, so the text
            // stays one script string. A detached view drops the text.
            webView.evaluateJavascript("__ej.i(" + JSONObject.quote(text) + ")", null);
        }
    }
}
