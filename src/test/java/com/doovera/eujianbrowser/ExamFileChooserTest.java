/*
 * Tests the exam page's file chooser and its camera and microphone requests through the WebView's
 * WebChromeClient under Robolectric. answers collects every value the page's callback receives, so
 * its size counts how often the page was answered. choose opens a chooser and lets 150 ms of
 * posted work run. answerPermissions answers the last permission prompt with one result for every
 * permission it asked for. answerChooser checks that a chooser wrapping ACTION_GET_CONTENT was
 * started for a result and that navigatingAway is set while it is open, then delivers the result.
 */
package com.doovera.eujianbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExamFileChooserTest {
    ExamActivity activity;
    WebChromeClient client;
    /**
     * Each entry is one answer given to the page, and a null entry is a cancellation.
     */
    final List<Uri[]> answers = new ArrayList<>();

    /**
     * Single-file mode accepting images only; createIntent returns null.
     */
    static final WebChromeClient.FileChooserParams PARAMS = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    /** A page's camera/microphone request; remembers how it was answered. */
    static final class PageRequest extends PermissionRequest {
        /**
         * granted stays null and denied stays false until the request is answered.
         */
        final String[] resources;
        String[] granted;
        boolean denied;

        PageRequest(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse(ExamActivityTest.URL); }
        public String[] getResources() { return resources; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    @Before
    public void open() {
        activity = ExamActivityTest.openExam().get();
        client = shadowOf(activity.binding.webView).getWebChromeClient();
    }

    private void choose() {
        // A return of true means the client took the request and will answer the callback itself.
        assertTrue(client.onShowFileChooser(activity.binding.webView, answers::add, PARAMS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private void answerPermissions(boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // Every requested permission receives the same result.
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private void answerChooser(int resultCode, Intent data) {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(activity.navigatingAway);
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenFileReachesThePageAndCancelGivesNull() {
        choose();
        // Without the camera permission, opening the chooser first prompts for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(true);
        Uri file = Uri.parse("content://media/external/file/7");
        answerChooser(Activity.RESULT_OK, new Intent().setData(file));
        // An OK result carrying one content URI reaches the page as a one-element array.
        // Afterwards fileCallback is cleared and navigatingAway is reset.
        assertArrayEquals(new Uri[]{file}, answers.get(0));
        assertFalse(activity.navigatingAway);
        assertNull(activity.fileCallback);

        // With CAMERA already granted, no prompt appears, and a cancel reaches the page as null in
        // the second answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose();
        answerChooser(Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void secondChooserCancelsTheFirst() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose();
        // Opening a second chooser answers the first with null, so exactly one answer exists and
        // it is null.
        choose();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void pageCameraRequestFollowsThePermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted, a video-capture request is granted at once with exactly that one
        // resource.
        PageRequest held = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        client.onPermissionRequest(held);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, held.granted);

        // With RECORD_AUDIO denied, the activity prompts for it. A denial at the prompt denies the
        // page's request and grants nothing.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PageRequest refused = new PageRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        client.onPermissionRequest(refused);
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(false);
        assertTrue(refused.denied && refused.granted == null);

        // A MIDI sysex request is denied without any prompt being answered.
        PageRequest unmapped = new PageRequest(PermissionRequest.RESOURCE_MIDI_SYSEX);
        client.onPermissionRequest(unmapped);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unmapped.denied);
    }
}
