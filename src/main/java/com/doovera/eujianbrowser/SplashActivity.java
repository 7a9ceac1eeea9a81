package com.doovera.eujianbrowser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.doovera.eujianbrowser.data.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import app.exam.DialogOptionListener;
import app.guard.DetectionLists;

/**
 * The launcher: refuses cloned apps, virtual devices and hooked processes, else opens the code
 * input screen (no institution stored yet) or the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // These checks run before anything else, and when one fails nothing further opens.
        String reason = findUnsafeEnvironment();
        if (reason != null) {
            CheckDialog check = new CheckDialog(this, "Perangkat Tidak Didukung", reason, "Keluar", null);
            // This is the only button. The dialog cannot be cancelled, so this button is the only
            // way out of it.
            check.positiveButton.setOnClickListener(new DialogOptionListener(check.dialog, this, 6));
            check.dialog.setCancelable(false);
            check.dialog.show();
            return;
        }
        // Only whether tenant_code is present decides the next screen; its value is not checked
        // here.
        boolean hasTenant = new PreferenceManager(this).prefs.getString("tenant_code", null) != null;
        startActivity(new Intent(this, hasTenant ? MainActivity.class : CodeInputActivity.class));
        // Finishing here keeps Back from returning to the splash.
        finish();
    }

    /**
     * What DetectionLists finds: an installed clone package, a virtual-environment keyword in the
     * Build fields, or a hook library mapped into this process; null when none is found.
     */
    private String findUnsafeEnvironment() {
        PackageManager packageManager = getPackageManager();
        for (String packageName : DetectionLists.clonePackages) {
            try {
                // Returning without NameNotFoundException means the package is installed. The
                // first one found is named in the message.
                packageManager.getPackageInfo(packageName, 0);
                return "Aplikasi kloning terdeteksi (" + packageName + "). Hapus aplikasi tersebut untuk mengikuti ujian.";
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        // The fields are joined with spaces and lowercased with Locale.ROOT, so the keywords must
        // be lowercase to match. ROOT avoids locale-specific casing such as the Turkish dotless i.
        String build = (Build.MODEL + " " + Build.MANUFACTURER + " " + Build.BRAND + " " + Build.PRODUCT + " "
                + Build.DEVICE + " " + Build.HARDWARE + " " + Build.FINGERPRINT).toLowerCase(Locale.ROOT);
        for (String keyword : DetectionLists.virtualEnvKeywords) {
            if (build.contains(keyword)) {
                return "Ujian tidak dapat dijalankan di perangkat virtual.";
            }
        }
        // Every mapped-region line is tested against every library name. A maps file that cannot
        // be read counts as nothing found.
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line = maps.readLine(); line != null; line = maps.readLine()) {
                for (String library : DetectionLists.hookLibraries) {
                    if (line.contains(library)) {
                        return "Aplikasi pengubah sistem terdeteksi. Ujian tidak dapat dijalankan.";
                    }
                }
            }
        } catch (IOException e) {
            // no maps to read
        }
        return null;
    }
}
