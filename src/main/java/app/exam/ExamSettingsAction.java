/*
 * Zero-argument action for ExamActivity selected by kind. Kind 0 relaunches through
 * relaunchFromGuard, kind 1 opens Do Not Disturb settings and falls back to sound settings, and
 * every other kind opens sound settings directly.
 */
package app.exam;

import android.content.Intent;

import com.doovera.eujianbrowser.ExamActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExamSettingsAction implements Function0<Unit> {
    public final int kind;
    public final ExamActivity activity;

    public ExamSettingsAction(ExamActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ExamActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    activity.relaunchFromGuard();
                    return unit;
                }
            case 1:
                // overlayDismissed is set before the launch, so it stays true even if no settings
                // screen opens. Failures from startActivity, such as no matching screen, are
                // caught and ignored.
                activity.overlayDismissed = true;
                try {
                    activity.startActivity(new Intent("android.settings.ZEN_MODE_SETTINGS"));
                } catch (Exception e) {
                    // Fall back to the general sound settings
                    try {
                        activity.startActivity(new Intent("android.settings.SOUND_SETTINGS"));
                    } catch (Exception e2) {
                    }
                }
                return unit;
            default:
                activity.overlayDismissed = true;
                try {
                    activity.startActivity(new Intent("android.settings.SOUND_SETTINGS"));
                } catch (Exception e3) {
                }
                return unit;
        }
    }
}
