package com.doovera.eujianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.doovera.eujianbrowser.data.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new PreferenceManager(app).prefs;

    /** A device that passes every check: online, permissions granted, overlay allowed. */
    @Before
    public void clearDevice() {
        prefs.edit().putString("tenant_code", "SMAN1").putString("tenant_name", "SMA Negeri 1 Contoh").apply();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private MainActivity startExam() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("SMA Negeri 1 Contoh", activity.binding.tenantName.getText().toString());
        activity.binding.startButton.performClick();
        assertFalse(activity.binding.contentLayout.isClickable());
        TestBackend.await(() -> activity.binding.contentLayout.getAlpha() == 1.0f);
        return activity;
    }

    @Test
    public void installedBlacklistedAppIsListed() throws Exception {
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.example.cheatsheet";
        cheat.applicationInfo = new ApplicationInfo();
        cheat.applicationInfo.packageName = cheat.packageName;
        shadowOf(app.getPackageManager()).installPackage(cheat);
        try (TestBackend backend = new TestBackend()) {
            MainActivity activity = startExam();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            LinearLayout rows = dialog.findViewById(R.id.appListContainer);
            assertEquals(1, rows.getChildCount());
            assertEquals("com.example.cheatsheet", ((TextView) rows.getChildAt(0).findViewById(R.id.appPackage)).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void doNotDisturbIsExplainedWithItsSettings() throws Exception {
        app.getSystemService(NotificationManager.class).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        try (TestBackend backend = new TestBackend()) {
            MainActivity activity = startExam();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Mode Jangan Ganggu Aktif", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
            dialog.findViewById(R.id.positiveButton).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("android.settings.ZEN_MODE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void clearDeviceOpensTheExam() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            MainActivity activity = startExam();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void onlyANewerServerBlacklistReplacesTheStoredOne() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            prefs.edit().putInt("blacklist_version", 1).putString("blacklist", "com.old").apply();
            startExam();
            assertEquals(2, prefs.getInt("blacklist_version", 0));
            assertEquals("com.example.cheatsheet,com.example.screenshare", prefs.getString("blacklist", null));

            backend.write("blacklist.version=1\nblacklist.packages=com.other\n");
            startExam();
            assertEquals(2, prefs.getInt("blacklist_version", 0));
            assertEquals("com.example.cheatsheet,com.example.screenshare", prefs.getString("blacklist", null));
        }
    }

    @Test
    public void resetForgetsTheTenantAndAsksForACode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.binding.resetButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(prefs.getString("tenant_code", null));
        assertNull(prefs.getString("tenant_name", null));
        assertEquals(CodeInputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutOpensAndItsButtonCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.binding.aboutButton.performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Versi 1.0", ((TextView) screen.findViewById(R.id.versionText)).getText().toString());
        screen.findViewById(R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
