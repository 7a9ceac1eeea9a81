package com.doovera.eujianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExamGuardsTest {
    ActivityController<ExamActivity> controller;
    ExamActivity activity;

    @Before
    public void open() {
        controller = ExamActivityTest.openExam();
        activity = controller.get();
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String overlay() {
        return activity.binding.overlayContainer.getVisibility() == View.VISIBLE ? activity.binding.subtitleText.getText().toString() : null;
    }

    @Test
    public void missingLockTaskIsExplainedAndAskedAgain() {
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        shadowOf(manager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);
        activity.lockTaskEntered = false;
        shadowOf(activity.binding.webView).getWebViewClient().onPageFinished(activity.binding.webView, ExamActivityTest.URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(overlay().startsWith("Mode kunci layar"));
        assertTrue(activity.overlayLocked);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, manager.getLockTaskModeState());
    }

    @Test
    public void leavingStartsTheRelaunchGuardUntilResumed() {
        controller.pause();
        assertNotNull(activity.relaunchGuardTask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(activity.relaunchGuardTask);
        controller.resume();
        assertNull(activity.relaunchGuardTask);
    }

    @Test
    public void doNotDisturbRaisesTheOverlayAndAlarmUntilTurnedOff() {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        broadcast(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        assertTrue(overlay().startsWith("Mode Jangan Ganggu"));
        assertTrue(activity.alarmActive);
        assertNotNull(activity.dndCheckTask);
        activity.binding.settingsButton.performClick();
        assertEquals("android.settings.ZEN_MODE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        broadcast(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        assertFalse(activity.alarmActive);
        assertNull(activity.dndCheckTask);
    }

    @Test
    public void silentRingerRaisesTheOverlayWithSoundSettings() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertTrue(overlay().startsWith("Mode senyap"));
        assertTrue(activity.alarmActive);
        activity.binding.settingsButton.performClick();
        assertEquals("android.settings.SOUND_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertFalse(activity.alarmActive);
        assertNull(activity.ringerCheckTask);
    }

    @Test
    public void clipboardStaysEmptyUntilTheExamEnds() {
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("answer", "42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.stopExamAndExit();
        clipboard.setPrimaryClip(ClipData.newPlainText("answer", "42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void batteryBroadcastUpdatesTheLevel() {
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals("42%", activity.binding.footerText.getText().toString());
    }
}
