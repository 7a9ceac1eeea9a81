package com.doovera.eujianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.doovera.eujianbrowser.data.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensCodeInputWithoutTenantAndMainWithOne() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CodeInputActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        new PreferenceManager(app).prefs.edit().putString("tenant_code", "SMAN1").apply();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cloneAppShowsClosingDialog() {
        PackageInfo clone = new PackageInfo();
        clone.packageName = "com.lbe.parallel";
        shadowOf(app.getPackageManager()).installPackage(clone);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View exit = dialog.findViewById(R.id.positiveButton);
        exit.performClick();
        assertTrue(!dialog.isShowing() && splash.isFinishing());
    }
}
