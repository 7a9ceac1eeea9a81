/*
 * Click handler for dialog buttons that first dismisses the dialog and then acts on the owning
 * activity, with kind choosing the action. Kinds 0 to 5 open a system settings screen or start the
 * exam, and they expect a MainActivity. Any other kind expects a SplashActivity and closes its
 * task. The activity passed in must match the kind, or the cast in onClick throws
 * ClassCastException.
 */
package app.exam;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.doovera.eujianbrowser.MainActivity;
import com.doovera.eujianbrowser.SplashActivity;

public final class DialogOptionListener implements View.OnClickListener {
    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogOptionListener(androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        androidx.appcompat.app.AppCompatActivity activity = this.activity;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        // Each branch dismisses before it starts another screen, so the dialog is gone even if the
        // launch then fails.
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                dialog.dismiss();
                try {
                    mainActivity.startActivity(new Intent("android.settings.SOUND_SETTINGS"));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1:
                MainActivity mainActivity2 = (MainActivity) activity;
                dialog.dismiss();
                // This launch has no try block, unlike kinds 0, 3 and 5, so an exception from
                // startActivity reaches the click dispatch.
                mainActivity2.startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
                return;
            case 2:
                MainActivity mainActivity3 = (MainActivity) activity;
                dialog.dismiss();
                mainActivity3.startExam();
                return;
            case 3:
                MainActivity mainActivity4 = (MainActivity) activity;
                dialog.dismiss();
                try {
                    // The package URI points the overlay permission screen at this app. If that
                    // form cannot be started, the plain intent opens the general list, and a
                    // second failure is ignored.
                    mainActivity4.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity4.getPackageName())));
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity4.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }
            case 4:
                MainActivity mainActivity5 = (MainActivity) activity;
                dialog.dismiss();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // fromParts builds a URI of the form package:<packageName>, which opens this app's
                // own details page.
                intent.setData(Uri.fromParts("package", mainActivity5.getPackageName(), null));
                mainActivity5.startActivity(intent);
                return;
            case 5:
                MainActivity mainActivity6 = (MainActivity) activity;
                dialog.dismiss();
                try {
                    // Do Not Disturb settings are tried first, and a device without that screen
                    // falls back to sound settings.
                    mainActivity6.startActivity(new Intent("android.settings.ZEN_MODE_SETTINGS"));
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity6.startActivity(new Intent("android.settings.SOUND_SETTINGS"));
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }
            default:
                SplashActivity splashActivity = (SplashActivity) activity;
                dialog.dismiss();
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                splashActivity.finishAffinity();
                return;
        }
    }
}
