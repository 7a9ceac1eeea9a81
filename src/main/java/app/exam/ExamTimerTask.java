/*
 * Checks for ExamActivity, where each kind is a runnable that reposts itself until its condition
 * is met. Kind 0 keeps relaunching while the activity is not resumed, and kind 1 refreshes the
 * clock every 15 s. Kind 2 beeps while the alarm is active. Kinds 3 and 4 wait for Do Not Disturb
 * to be off and the ringer to be normal, then hide the security overlay and resume the exam. Other
 * kinds poll to clear the overlay once the window has focus. Tasks that stop clear the activity
 * field that held them.
 */
package app.exam;

import android.app.NotificationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.exam.binding.KeyboardPanelBinding;
import com.doovera.eujianbrowser.ExamActivity;

public final class ExamTimerTask implements Runnable {
    /**
     * Picks the check. Kinds 0, 3, 4 and the default post on mainHandler, kind 1 on clockHandler,
     * and kind 2 on alarmHandler.
     */
    public final int kind;
    public final ExamActivity activity;

    public ExamTimerTask(ExamActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ExamActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Relaunches every 1.5 s until the activity resumes, the exam ends, or the
                // activity is destroyed; then relaunchGuardTask is cleared.
                if (!activity.resumed && !activity.examFinished && !activity.isDestroyed()) {
                    activity.relaunchFromGuard();
                    activity.mainHandler.postDelayed(this, 1500L);
                } else {
                    activity.relaunchGuardTask = null;
                }
                return;
            case 1:
                {
                    activity.updateClock();
                    // Reposts itself, so the clock refreshes every 15 s until the task is removed
                    // from clockHandler.
                    activity.clockHandler.postDelayed(this, 15000L);
                    return;
                }
            case 2:
                // Each cycle plays a 500 ms tone and reposts after 600 ms, leaving about 100 ms of
                // silence between beeps. Once alarmActive is false, the loop stops because it no
                // longer reposts.
                if (activity.alarmActive) {
                    ToneGenerator generator = activity.alarmTone;
                    if (generator != null) {
                        generator.startTone(93, 500);
                    }
                    activity.alarmHandler.postDelayed(this, 600L);
                }
                return;
            case 3:
                // Once the exam is finished, the field is cleared and nothing reposts.
                if (activity.examFinished) {
                    activity.dndCheckTask = null;
                } else {
                    // Interruption filters are read only from API 23. On older devices, or when
                    // the service is missing, the Do Not Disturb wait is skipped.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Object systemService = activity.getSystemService("notification");
                        NotificationManager manager;
                        if (systemService instanceof NotificationManager) {
                            manager = (NotificationManager) systemService;
                        } else {
                            manager = null;
                        }
                        if (manager != null) {
                            int currentInterruptionFilter = manager.getCurrentInterruptionFilter();
                            // Do Not Disturb still on: check again later
                            if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY || currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
                                    || currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                                activity.mainHandler.postDelayed(this, 2000L);
                                return;
                            }
                        }
                    }
                    // With Do Not Disturb off, the overlay is cleared only if it is neither locked
                    // nor obscured and the ringer is normal. Either way this task ends here
                    // without reposting, even when the ringer is silent.
                    if (!activity.overlayLocked && !activity.obscured) {
                        Object systemService = activity.getSystemService("audio");
                        AudioManager manager;
                        if (systemService instanceof AudioManager) {
                            manager = (AudioManager) systemService;
                        } else {
                            manager = null;
                        }
                        // A missing AudioManager counts as a normal ringer, so the check passes.
                        if (manager == null || manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                            activity.hideSecurityOverlay();
                            activity.resumeExam();
                        }
                    }
                    activity.dndCheckTask = null;
                }
                return;
            case 4:
                if (activity.examFinished) {
                    activity.ringerCheckTask = null;
                } else {
                    Object systemService = activity.getSystemService("audio");
                    AudioManager manager;
                    if (systemService instanceof AudioManager) {
                        manager = (AudioManager) systemService;
                    } else {
                        manager = null;
                    }
                    // This is the reverse of kind 3. The ringer decides whether to repost every 2
                    // s, and Do Not Disturb is checked only once the ringer is normal. If Do Not
                    // Disturb is still on at that point, the task ends without resuming.
                    if (manager == null || manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (!activity.overlayLocked && !activity.obscured) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                Object systemService1 = activity.getSystemService("notification");
                                NotificationManager manager1;
                                if (systemService1 instanceof NotificationManager) {
                                    manager1 = (NotificationManager) systemService1;
                                } else {
                                    manager1 = null;
                                }
                                // Without the notification service, Do Not Disturb is treated as
                                // off.
                                if (manager1 != null) {
                                    int currentInterruptionFilter = manager1.getCurrentInterruptionFilter();
                                    if (currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_PRIORITY && currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_NONE
                                            && currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                                        activity.hideSecurityOverlay();
                                        activity.resumeExam();
                                    }
                                } else {
                                    activity.hideSecurityOverlay();
                                    activity.resumeExam();
                                }
                            } else {
                                activity.hideSecurityOverlay();
                                activity.resumeExam();
                            }
                        }
                        activity.ringerCheckTask = null;
                    } else {
                        // Ringer not back to normal yet: check again later
                        activity.mainHandler.postDelayed(this, 2000L);
                    }
                }
                return;
            default:
                {
                    Handler handler = activity.mainHandler;
                    // A locked overlay skips the recovery attempt, but the task still reposts
                    // while it is registered.
                    if (!activity.overlayLocked) {
                        KeyboardPanelBinding binding = activity.binding;
                        // A visibility other than VISIBLE means the overlay is already gone,
                        // so the recovery task is dropped.
                        if (binding.overlayContainer.getVisibility() != View.VISIBLE) {
                            ExamTimerTask recoveryTask = activity.overlayRecoveryTask;
                            if (recoveryTask != null) {
                                // After removal and nulling the field, the registration check
                                // below fails, so polling stops.
                                handler.removeCallbacks(recoveryTask);
                            }
                            activity.overlayRecoveryTask = null;
                        } else {
                            // elapsed is only logged. For example, an overlay shown at 10000 ms
                            // and checked at 13500 ms logs elapsed=3500ms.
                            long elapsed = System.currentTimeMillis() - activity.overlayShownAt;
                            boolean hasWindowFocus = activity.hasWindowFocus();
                            Log.d("ExamActivity",
                                    "Security overlay recovery: elapsed=" + elapsed + "ms hasFocus=" + hasWindowFocus
                                    + " isObscured=" + activity.obscured);
                            // Focus is requested on every poll, but the decision uses the focus
                            // value read before this request. A focus gained now therefore counts
                            // on the next poll, 2 s later.
                            activity.getWindow().getDecorView().requestFocus();
                            // Only with window focus is obscured reset and the exam resumed;
                            // otherwise polling continues.
                            if (hasWindowFocus) {
                                Log.i("ExamActivity", "Auto-recovery: clearing security overlay (elapsed=" + elapsed + "ms)");
                                activity.obscured = false;
                                activity.hideSecurityOverlay();
                                activity.resumeExam();
                            }
                        }
                    }
                    // Keep polling only while this task is still the registered one
                    if (activity.overlayRecoveryTask == this) {
                        handler.postDelayed(this, 2000L);
                    }
                    return;
                }
        }
    }
}
