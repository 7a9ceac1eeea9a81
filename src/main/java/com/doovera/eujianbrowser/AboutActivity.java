/*
 * Shows the app's version name from the package manager and wires the back and close buttons to
 * AboutClickListener kinds 0 and 1.
 */
package com.doovera.eujianbrowser;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.exam.AboutClickListener;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // If looking up its own package throws, the version text keeps whatever the layout gives
        // it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.versionText)).setText("Versi " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // no version to show
        }
        findViewById(R.id.backButton).setOnClickListener(new AboutClickListener(this, 0));
        findViewById(R.id.closeButton).setOnClickListener(new AboutClickListener(this, 1));
    }
}
