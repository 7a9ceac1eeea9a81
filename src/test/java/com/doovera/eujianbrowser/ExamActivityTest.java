/*
 * Tests the exam screen under Robolectric by calling its WebViewClient callbacks directly.
 * openExam resets the two static counters, stores the SMAN1 institution, and creates the activity
 * with window focus. It then idles the main looper so posted work has run. @Before keeps the
 * activity, its WebView and the client taken from the WebView's shadow. errorTitle reads the label
 * only while spinnerContainer is visible, so null means that view is hidden. The tests cover
 * loading, connection errors, load timeouts, renderer crashes, the quit URL and the exit dialog.
 */
package com.doovera.eujianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.doovera.eujianbrowser.data.PreferenceManager;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {
    /**
     * The address expected for tenant SMAN1. ExamFileChooserTest also uses it as the page origin.
     */
    static final String URL = "https://app.portal.example/SMAN1/login";

    ExamActivity activity;
    WebView webView;
    WebViewClient client;

    /** An exam opened for the stored institution. */
    static ActivityController<ExamActivity> openExam() {
        // Static fields outlive an activity, so each open resets them to zero. The crash count in
        // thirdRendererCrashShowsTheErrorAndRetryRebuilds depends on this.
        ExamActivity.recoveryAttempts = 0;
        ExamActivity.renderRestarts = 0;
        new PreferenceManager(RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("tenant_code", "SMAN1").putString("tenant_name", "SMA Negeri 1 Contoh").apply();
        // setup runs the lifecycle through resume, and windowFocusChanged(true) then gives the
        // window focus.
        ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class).setup().windowFocusChanged(true);
        // Runs the tasks posted during startup before any assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Before
    public void open() {
        activity = openExam().get();
        webView = activity.binding.webView;
        client = shadowOf(webView).getWebViewClient();
    }

    static WebResourceRequest request(String url) {
        // A main-frame GET with a gesture and no headers, which is all the request-taking
        // callbacks here need.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private String errorTitle() {
        return activity.binding.spinnerContainer.getVisibility() == View.VISIBLE ? activity.binding.labelView.getText().toString() : null;
    }

    @Test
    public void loadsTheStoredInstitutionsExamLocked() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("SMA Negeri 1 Contoh", activity.binding.titleText.getText().toString());
        assertTrue(activity.lockTaskEntered);
        // The counter must read as two digits, a colon and two more digits.
        assertTrue(activity.binding.counterText.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void connectionErrorShowsItsViewAndRetryLoadsAgain() {
        client.onReceivedError(webView, request(URL), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("Tidak Ada Koneksi", errorTitle());
        assertEquals(View.VISIBLE, activity.binding.buttonRow.getVisibility());
        // Loading about:blank first changes the last loaded URL. Finding URL again afterwards
        // therefore proves that the retry button reloaded the exam.
        webView.loadUrl("about:blank");
        activity.binding.nextButton.performClick();
        assertNull(errorTitle());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void slowFirstLoadTimesOutUnlessItFinishes() {
        client.onPageStarted(webView, URL, null);
        // Twenty seconds after a page start with no finish, the slow-connection view appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Koneksi Lambat", errorTitle());

        // In a fresh exam whose page finishes, loadTimeoutTask is cleared. Even 21 seconds later,
        // the slow-connection title does not appear.
        activity = openExam().get();
        webView = activity.binding.webView;
        client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        assertNull(activity.loadTimeoutTask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNotEquals("Koneksi Lambat", errorTitle());
    }

    @Test
    public void thirdRendererCrashShowsTheErrorAndRetryRebuilds() {
        // After the first crash the content stays visible, and after the second there is still no
        // error view. After the third, the error view appears and the WebView is destroyed, so the
        // retry button rebuilds the activity.
        client.onRenderProcessGone(webView, null);
        assertEquals(View.VISIBLE, activity.binding.contentContainer.getVisibility());
        client.onRenderProcessGone(webView, null);
        assertNull(errorTitle());
        client.onRenderProcessGone(webView, null);
        assertEquals("Browser Ujian Bermasalah", errorTitle());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        activity.binding.nextButton.performClick();
        assertTrue(activity.recreating);
    }

    @Test
    public void quitUrlEndsTheExam() {
        // Returning false lets the WebView load an ordinary page. The quit URL is consumed
        // instead: it ends the exam, finishes the activity and leaves lock task.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://app.portal.example/SMAN1/page")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://app.portal.example/seb-quit-confirmed")));
        assertTrue(activity.examFinished);
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).isLockTask());
    }

    @Test
    public void exitAsksFirstAndCancelKeepsTheExam() {
        // The system back gesture and the back button both ask first. The negative button only
        // closes the dialog, while the positive button ends the exam.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing() || activity.examFinished);

        activity.binding.backButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.examFinished && activity.isFinishing());
    }
}
