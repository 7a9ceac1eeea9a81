/*
 * Clears the three stored institution keys, then starts the code input screen and finishes the
 * main activity. The next session therefore begins with no saved tenant.
 */
package app.exam;

import android.content.DialogInterface;
import android.content.Intent;

import com.doovera.eujianbrowser.CodeInputActivity;
import com.doovera.eujianbrowser.MainActivity;

/**
 * The reset confirmation's positive button: forgets the stored institution and returns to the
 * code input screen.
 */
public final class ResetCodeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ResetCodeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // apply() writes to disk later, but the removals show in memory at once, so the code
        // screen started next already sees them gone.
        activity.preferenceManager.prefs.edit()
                .remove("tenant_code")
                .remove("tenant_name")
                .remove("tenant_is_v3")
                .apply();
        activity.startActivity(new Intent(activity, CodeInputActivity.class));
        activity.finish();
    }
}
