/*
 * Reads the lock-task state from ActivityManager. Pinned and fully locked tasks both count as
 * active, and only LOCK_TASK_MODE_NONE counts as inactive.
 */
package lock;

import android.app.ActivityManager;
import android.content.Context;

public final class LockTaskHelper {
    public final ActivityManager activityManager;

    public LockTaskHelper(Context context) {
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public boolean isLockTaskActive() {
        return activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
