/*
 * Broadcast receiver that reacts to exam-time system changes on behalf of an ExamActivity or a
 * plain callback. For kind 0 it reads the current ringer mode and interruption filter directly
 * from the system services and cancels the activity's pending dndCheckTask or ringerCheckTask. It
 * then either asks the activity to re-check or stops its alarm. Kind 1 hands the intent to
 * updateBatteryLevel. The activity's mainHandler, examFinished flag, window focus and the
 * inMultiWindow and touchSuppressed flags are the shared state read here.
 */
package app.exam;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.doovera.eujianbrowser.ExamActivity;

import kotlin.jvm.functions.Function0;

/**
 * Receives the system broadcasts for one purpose, chosen by kind: 0 watches Do Not Disturb and
 * ringer changes during the exam, 1 forwards battery broadcasts, any other value invokes the
 * target.
 */
public final class ExamEventReceiver extends BroadcastReceiver {

    /**
     * Selects the onReceive branch; every value other than 0 and 1 takes the callback path.
     */
    public final int kind;
    /**
     * An ExamActivity or a Function0, depending on kind, held as Object and cast inside each
     * branch.
     */
    public final Object target;

    public ExamEventReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        int kind = this.kind;
        Object target = this.target;
        // Target must match kind: an ExamActivity for 0 and 1, a Function0 otherwise; a mismatch fails
        // at the cast.
        switch (kind) {
            case 0:
                ExamActivity examActivity = (ExamActivity) target;
                Handler mainHandler = examActivity.mainHandler;
                // Once the exam is finished, kind 0 ignores every broadcast.
                if (!examActivity.examFinished) {
                    String action = intent != null ? intent.getAction() : null;
                    if (action != null) {
                        // The switch matches on hashCode and then on equals, so a different action
                        // with a colliding hash fails the equals check and returns without acting.
                        switch (action.hashCode()) {
                            case 2106958107:
                                if (action.equals("android.app.action.INTERRUPTION_FILTER_CHANGED")) {
                                    // Interruption filters need API 23. Below that, or without a
                                    // NotificationManager, the code treats Do Not Disturb as off
                                    // and falls through.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        Object systemService = examActivity.getSystemService("notification");
                                        NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
                                        if (notificationManager != null) {
                                            int currentInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                                            // Priority, none and alarms-only all mean Do Not
                                            // Disturb is on, so the activity re-checks and
                                            // stopAlarm is not reached.
                                            if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY || currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
                                                    || currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                                                examActivity.checkDoNotDisturb();
                                                return;
                                            }
                                        }
                                    }
                                    // Do Not Disturb is off at this point, so the pending
                                    // dndCheckTask is removed from the handler and cleared and
                                    // cannot fire later.
                                    ExamTimerTask examTimerTask = examActivity.dndCheckTask;
                                    if (examTimerTask != null) {
                                        mainHandler.removeCallbacks(examTimerTask);
                                    }
                                    examActivity.dndCheckTask = null;
                                    // The alarm stops only while the activity has focus, is not in
                                    // multi-window and touch is not suppressed, and only if the
                                    // ringer is normal or its mode cannot be read.
                                    if (examActivity.hasWindowFocus() && !examActivity.inMultiWindow && !examActivity.touchSuppressed) {
                                        Object systemService2 = examActivity.getSystemService("audio");
                                        AudioManager audioManager = systemService2 instanceof AudioManager ? (AudioManager) systemService2 : null;
                                        if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                            examActivity.hideKeyboardControls();
                                            examActivity.stopAlarm();
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            case 2070024785:
                                if (action.equals("android.media.RINGER_MODE_CHANGED")) {
                                    Object systemService3 = examActivity.getSystemService("audio");
                                    AudioManager audioManager2 = systemService3 instanceof AudioManager ? (AudioManager) systemService3 : null;
                                    // A normal ringer, or a missing AudioManager, counts as sound
                                    // restored; any other mode goes to checkSilentMode.
                                    if (audioManager2 == null || audioManager2.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                        ExamTimerTask examTimerTask2 = examActivity.ringerCheckTask;
                                        if (examTimerTask2 != null) {
                                            mainHandler.removeCallbacks(examTimerTask2);
                                        }
                                        examActivity.ringerCheckTask = null;
                                        if (examActivity.hasWindowFocus() && !examActivity.inMultiWindow && !examActivity.touchSuppressed) {
                                            // The ringer branch repeats the filter test, so the
                                            // alarm stops only when both conditions have cleared.
                                            // For example, the ringer going back to normal while
                                            // the filter is PRIORITY cancels ringerCheckTask but
                                            // returns before stopAlarm.
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                Object systemService4 = examActivity.getSystemService("notification");
                                                NotificationManager notificationManager2 = systemService4 instanceof NotificationManager ? (NotificationManager) systemService4 : null;
                                                if (notificationManager2 != null) {
                                                    int currentInterruptionFilter2 = notificationManager2.getCurrentInterruptionFilter();
                                                    if (currentInterruptionFilter2 == NotificationManager.INTERRUPTION_FILTER_PRIORITY || currentInterruptionFilter2 == NotificationManager.INTERRUPTION_FILTER_NONE
                                                            || currentInterruptionFilter2 == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                                                        return;
                                                    }
                                                }
                                            }
                                            examActivity.hideKeyboardControls();
                                            examActivity.stopAlarm();
                                            return;
                                        }
                                        return;
                                    }
                                    // This runs when the ringer is silent or vibrate and the exam
                                    // is still running, and the activity decides how to react.
                                    examActivity.checkSilentMode();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                // Battery broadcasts are forwarded whole, and a null intent is dropped.
                if (intent != null) {
                    ((ExamActivity) target).updateBatteryLevel(intent);
                    return;
                }
                return;
            default:
                ((Function0) target).invoke();
                return;
        }
    }
}
