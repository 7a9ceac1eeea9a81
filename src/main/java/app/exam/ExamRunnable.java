/*
 * Runnable posted for ExamActivity whose kind picks one delayed task. Some kinds first null the
 * activity field that held the task, since the task has now run. Other kinds hide the soft
 * keyboard, hide the keyboard panel, check lock task mode, show a slow-load error, or recreate the
 * activity. Kind 4 starts the clock, battery updates and monitoring in one pass.
 */
package app.exam;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import app.exam.binding.KeyboardPanelBinding;
import com.doovera.eujianbrowser.ExamActivity;
import lock.LockTaskHelper;

public final class ExamRunnable implements Runnable {
    public final int kind;
    public final ExamActivity activity;

    public ExamRunnable(ExamActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ExamActivity activity = this.activity;
        switch (kind) {
            // Kinds 0 and 5 do nothing.
            case 0:
                return;
            case 1:
                // The field is cleared before checkPage runs, so a task that checkPage schedules
                // again is not wiped out afterwards.
                activity.pageCheckTask = null;
                activity.checkPage();
                return;
            case 2:
                {
                    activity.hideSoftKeyboard();
                    return;
                }
            case 3:
                // The panel is hidden only if no show happened since this was posted;
                // keyboardVisible being true means the panel is wanted again.
                if (!activity.keyboardVisible) {
                    KeyboardPanelBinding binding = activity.binding;
                    binding.panelContainer.setVisibility(View.GONE);
                    KeyboardPanelBinding binding1 = activity.binding;
                    binding1.panelContainer.setTranslationY(0.0F);
                }
                return;
            case 4:
                {
                    activity.updateClock();
                    // The clock task is stored on the activity and first runs after 15 s.
                    // ExamTimerTask kind 1 then reposts itself at the same period.
                    ExamTimerTask clockTask = activity.clockTask = new ExamTimerTask(activity, 1);
                    activity.clockHandler.postDelayed(clockTask, 15000L);
                    // Sticky broadcast: read the current battery state right away
                    Intent intent = activity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    if (intent != null) {
                        activity.updateBatteryLevel(intent);
                    }
                    // Unlike the sticky read above, this call registers a receiver, stored on the
                    // activity, so later battery changes keep arriving.
                    activity.registerReceiver(activity.batteryReceiver = new ExamEventReceiver(1, activity),
                            new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    activity.startMonitoring();
                    // If lock task mode has not been entered, kind 6 checks it again after 20 s.
                    if (!activity.lockTaskEntered) {
                        activity.mainHandler.postDelayed(new ExamRunnable(activity, 6), 20000L);
                    }
                    return;
                }
            case 5:
                return;
            case 6:
                // Calls handleLockTaskMissing only while the exam is running, lock task was never
                // entered, and the helper reports no active lock task.
                if (!activity.examFinished && !activity.lockTaskEntered) {
                    LockTaskHelper lockTaskHelper = activity.lockTaskHelper;
                    if (!lockTaskHelper.isLockTaskActive()) {
                        activity.handleLockTaskMissing();
                    }
                }
                return;
            case 7:
                // Kinds 7 and 10 are identical: clear the stored watchdog task, then check the
                // paint state.
                activity.paintWatchdogTask = null;
                activity.checkPaintWatchdog();
                return;
            case 8:
                {
                    activity.hideKeyboardControls();
                    return;
                }
            case 9:
                // The timeout field is cleared before the slow-connection error is shown.
                activity.loadTimeoutTask = null;
                activity.showError("Koneksi Lambat", "Halaman terlalu lama dimuat. Periksa koneksi internet Anda.");
                return;
            case 10:
                activity.paintWatchdogTask = null;
                activity.checkPaintWatchdog();
                return;
            case 11:
                {
                    activity.hideSoftKeyboard();
                    return;
                }
            case 12:
                {
                    activity.hideSoftKeyboard();
                    return;
                }
            default:
                // Every kind from 13 upward lands here. recreating is set true just before
                // recreate, and the step is skipped once the exam is finished or the activity is
                // destroyed.
                if (!activity.examFinished && !activity.isDestroyed()) {
                    activity.recreating = true;
                    activity.recreate();
                }
                return;
        }
    }
}
