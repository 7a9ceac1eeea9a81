package com.doovera.eujianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.exam.keyboard.KeyDef;
import app.exam.keyboard.KeyboardBridge;
import bridge.InputBridge;

@RunWith(RobolectricTestRunner.class)
public class ExamKeyboardTest {
    /** Stands in for the page: what reaches it as key events (typed text, DEL as '<'). */
    static final class PageView extends WebView {
        final StringBuilder typed = new StringBuilder();

        PageView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                typed.append('<');
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getUnicodeChar(event.getMetaState()) != 0) {
                typed.append((char) event.getUnicodeChar(event.getMetaState()));
            }
            return true;
        }
    }

    ExamActivity activity;
    KeyboardBridge page;
    PageView pageView;

    @Before
    public void open() {
        activity = ExamActivityTest.openExam().get();
        page = (KeyboardBridge) shadowOf(activity.binding.webView).getJavascriptInterface("EujianKeyboard");
        pageView = new PageView(activity);
    }

    private View key(String label) {
        for (int row = 2; row < activity.examKeyboard.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) activity.examKeyboard.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (keys.getChildAt(i).getTag() instanceof KeyDef && ((KeyDef) keys.getChildAt(i).getTag()).label.equals(label)) {
                    return keys.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void touch(View key, int action) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private void tap(String label) {
        View key = key(label);
        touch(key, MotionEvent.ACTION_DOWN);
        touch(key, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeIntoPage() {
        page.onInputFocused("text");
        shadowOf(Looper.getMainLooper()).idle();
        activity.inputBridge = new InputBridge(pageView, activity.inputBridge.callback);
    }

    @Test
    public void numberInputShowsTheNumericPadAndBlurHidesIt() {
        page.onInputFocused("number");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.binding.panelContainer.getVisibility());
        assertEquals(2 + 4, activity.examKeyboard.getChildCount());
        assertEquals("1", ((TextView) key("1")).getText().toString());

        page.onInputBlurred();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(activity.keyboardVisible);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.keyboardVisible);
        assertEquals(View.GONE, activity.binding.panelContainer.getVisibility());
    }

    @Test
    public void keysReachThePage() {
        typeIntoPage();
        tap("a");
        tap("\u21e7");
        tap("b");
        tap("c");
        tap("\u232b");
        assertEquals("aBc<", pageView.typed.toString());
    }

    @Test
    public void doubleShiftLocksCapitalsUntilShiftAgain() {
        typeIntoPage();
        tap("\u21e7");
        tap("\u21e7");
        tap("a");
        tap("b");
        assertEquals("Q", ((TextView) key("q")).getText().toString());
        tap("\u21e7");
        tap("c");
        assertEquals("ABc", pageView.typed.toString());
    }

    @Test
    public void heldBackspaceRepeatsUntilReleased() {
        typeIntoPage();
        View backspace = key("\u232b");
        touch(backspace, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400 + 80 * 2));
        touch(backspace, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("<<<<", pageView.typed.toString());
    }

    @Test
    public void handleBarDismissesTheKeyboard() {
        page.onInputFocused("text");
        shadowOf(Looper.getMainLooper()).idle();
        activity.examKeyboard.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("__ej.b()", shadowOf(activity.binding.webView).getLastEvaluatedJavascript());
        assertFalse(activity.keyboardVisible);
        assertEquals(View.GONE, activity.binding.panelContainer.getVisibility());
    }
}
