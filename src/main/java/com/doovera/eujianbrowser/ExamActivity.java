/*
 * Runs the exam in a lock-task WebView. onCreate builds the keyboard bridge, web clients,
 * JavaScript interfaces and result launchers, builds the login URL from the stored tenant,
 * requests lock task, loads the page and posts ExamRunnable kind 4. Public flags such as
 * examFinished, navigatingAway, overlayDismissed, recreating and restarting are shared with the
 * app.exam helpers and decide which guard reacts. Guards show one security overlay with a cause
 * and an action, start an alarm, and post follow-up timer tasks on mainHandler. stopMonitoring
 * cancels all of this on exit and again in onDestroy.
 */
package com.doovera.eujianbrowser;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.doovera.eujianbrowser.data.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.exam.ClipboardBlockAction;
import app.exam.DialogDismissListener;
import app.exam.ExamActivityResultHandler;
import app.exam.ExamClickListener;
import app.exam.ExamEventReceiver;
import app.exam.ExamKeyHandler;
import app.exam.ExamKeyboardCallback;
import app.exam.ExamRunnable;
import app.exam.ExamSettingsAction;
import app.exam.ExamTimerTask;
import app.exam.ExamWebChromeClient;
import app.exam.ExamWebViewClient;
import app.exam.FileChooserBridge;
import app.exam.binding.KeyboardPanelBinding;
import app.exam.keyboard.KeyboardBridge;
import app.exam.keyboard.KeyboardView;
import app.guard.FloatingAppList;
import bridge.InputBridge;
import clipboard.ClipboardGuard;
import kotlin.jvm.internal.Ref;
import lock.LockTaskHelper;

/**
 * The exam: the institution's page in a WebView kept in lock task mode, with the in-app keyboard
 * and the guards against leaving, overlays, Do Not Disturb, a silent ringer and the clipboard.
 * The listeners, runnables, receivers and web clients in app.exam read and drive its fields.
 */
public class ExamActivity extends AppCompatActivity {
    /** Paint-watchdog reloads since the page last painted. */
    public static int recoveryAttempts;
    /** Render-process crashes since the last page that loaded. */
    public static int renderRestarts;

    public KeyboardPanelBinding binding;
    public InputBridge inputBridge;
    public KeyboardView examKeyboard;
    /**
     * Three handlers share the main looper so they can be cleared apart: stopAlarm empties only
     * alarmHandler, while stopMonitoring empties mainHandler and clockHandler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler clockHandler = new Handler(Looper.getMainLooper());
    public final Handler alarmHandler = new Handler(Looper.getMainLooper());
    public LockTaskHelper lockTaskHelper;
    public ClipboardGuard clipboardGuard;
    public ValueCallback<Uri[]> fileCallback;
    public WebChromeClient.FileChooserParams pendingFileChooserParams;
    public PermissionRequest pendingPermissionRequest;
    public Uri cameraImageUri;
    public ActivityResultLauncher<Intent> filePickerLauncher;
    public ActivityResultLauncher<String[]> cameraLauncher;
    public ActivityResultLauncher<String[]> galleryLauncher;
    /**
     * unregister sets these to null, so a second stopMonitoring (exit, then onDestroy) does not
     * unregister the same receiver twice.
     */
    public ExamEventReceiver batteryReceiver;
    public ExamEventReceiver monitorReceiver;
    /**
     * Several of these task fields also act as pending markers: checkDoNotDisturb,
     * checkSilentMode, showSecurityOverlay and startRelaunchGuard post a new task only while their
     * field is null.
     */
    public ExamTimerTask clockTask;
    public ExamTimerTask relaunchGuardTask;
    public ExamTimerTask dndCheckTask;
    public ExamTimerTask ringerCheckTask;
    public ExamTimerTask overlayRecoveryTask;
    public ExamRunnable pageCheckTask;
    public ExamRunnable paintWatchdogTask;
    public ExamRunnable loadTimeoutTask;
    public ToneGenerator alarmTone;
    /**
     * Guards startAlarm so repeated triggers keep a single tone generator and a single alarm post.
     */
    public boolean alarmActive;
    public boolean examFinished;
    public boolean resumed;
    public boolean recreating;
    public boolean restarting;
    public boolean pageLoadDone;
    public boolean lockTaskEntered;
    public boolean keyboardRequested;
    public boolean keyboardVisible;
    public boolean navigatingAway;
    public boolean overlayDismissed;
    public boolean overlayLocked;
    public boolean obscured;
    public boolean inMultiWindow;
    public boolean touchSuppressed;
    public boolean paintWatchdogDisabled;
    public long overlayShownAt;
    public long paintRequestId;
    /**
     * Only feeds the log line in checkPage; nothing in this class resets it.
     */
    public int reloadCount;
    public String examUrl;
    /**
     * Kept so onWindowFocusChanged can tell focus lost to the exit dialog apart from focus lost to
     * another window.
     */
    public CheckDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KeyboardPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        // The tenant values are read once here; later changes to the preferences do not reach a
        // running exam.
        SharedPreferences prefs = new PreferenceManager(this).prefs;
        lockTaskHelper = new LockTaskHelper(this);
        inputBridge = new InputBridge(binding.webView, new ExamKeyboardCallback(this, new Ref.ObjectRef(), mainHandler));
        examKeyboard = new KeyboardView(this);
        // Key presses on the in-app keyboard go to ExamKeyHandler, which receives this activity.
        examKeyboard.setOnKeyPressed(new ExamKeyHandler(this));
        binding.panelContainer.addView(examKeyboard);

        WebSettings settings = binding.webView.getSettings();
        // JavaScript must be on for the injected focus script and the two interfaces added below;
        // DOM storage lets the page use local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new ExamWebViewClient(this));
        binding.webView.setWebChromeClient(new ExamWebChromeClient(this));
        // the names the injected focus script and the exam page call
        binding.webView.addJavascriptInterface(new KeyboardBridge(inputBridge), "EujianKeyboard");
        binding.webView.addJavascriptInterface(new FileChooserBridge(this), "FileChooserBridge");

        // Launchers must be registered in onCreate, before the activity starts, as the Activity
        // Result API requires. ExamActivityResultHandler kinds 2, 1 and 0 choose the result path
        // for each.
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (ActivityResultCallback) new ExamActivityResultHandler(this, 2));
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                (ActivityResultCallback) new ExamActivityResultHandler(this, 1));
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                (ActivityResultCallback) new ExamActivityResultHandler(this, 0));

        binding.backButton.setOnClickListener(new ExamClickListener(this, 0));
        binding.nextButton.setOnClickListener(new ExamClickListener(this, 1));
        binding.homeButton.setOnClickListener(new ExamClickListener(this, 2));
        binding.menuButton.setOnClickListener(new ExamClickListener(this, 3));
        findViewById(R.id.toggleView).setOnClickListener(new ExamClickListener(this, 4));
        // Back never leaves the exam directly; this enabled callback always routes it to the exit
        // dialog.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitConfirmation();
            }
        });

        binding.titleText.setText(prefs.getString("tenant_name", ""));
        // Missing preferences fall back to an empty code and false for v3.
        examUrl = FloatingAppList.buildLoginUrl(prefs.getString("tenant_code", ""), prefs.getBoolean("tenant_is_v3", false));
        // Lock task is requested before loading starts; if the system refuses, lockTaskEntered
        // stays false and the page still loads.
        enterLockTask();
        binding.webView.loadUrl(examUrl);
        // Posted rather than called, so ExamRunnable kind 4 runs only after onCreate and the rest
        // of the current main-thread work have finished.
        mainHandler.post(new ExamRunnable(this, 4));
    }

    private void enterLockTask() {
        // startLockTask can throw a RuntimeException. The failure is only logged, and the real
        // state is then read back from LockTaskHelper rather than assumed.
        try {
            startLockTask();
        } catch (RuntimeException e) {
            Log.w("ExamActivity", "Lock task refused: " + e.getMessage());
        }
        lockTaskEntered = lockTaskHelper.isLockTaskActive();
    }

    // ---- page states ----

    public void showError(String title, String message) {
        // The error replaces the page content and the progress bar, and brings back the button row
        // that hideToolbar may have hidden.
        binding.labelView.setText(title);
        binding.messageText.setText(message);
        binding.progressBar.setVisibility(View.GONE);
        binding.contentContainer.setVisibility(View.GONE);
        binding.spinnerContainer.setVisibility(View.VISIBLE);
        binding.buttonRow.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        binding.spinnerContainer.setVisibility(View.GONE);
    }

    public void showLoading() {
        hideErrorView();
        // Shows the content again but leaves the button row as it is; hiding it is up to
        // hideToolbar.
        binding.contentContainer.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        binding.buttonRow.setVisibility(View.GONE);
    }

    /**
     * Loads the exam again behind the loading view (which hides the error); a WebView that its dead
     * renderer took down is rebuilt with the activity.
     */
    public void retryLoad() {
        if (restarting) {
            // recreating is set before recreate() because onWindowFocusChanged and
            // startRelaunchGuard both check it, so the teardown is not treated as leaving the
            // exam.
            recreating = true;
            recreate();
            return;
        }
        showLoading();
        binding.webView.loadUrl(examUrl);
    }

    public void cancelErrorTask() {
        if (loadTimeoutTask != null) {
            // The field is cleared after removal, so a second cancel does nothing and a later
            // caller can post a fresh timeout.
            mainHandler.removeCallbacks(loadTimeoutTask);
            loadTimeoutTask = null;
        }
    }

    public void cancelPaintWatchdog() {
        if (paintWatchdogTask != null) {
            mainHandler.removeCallbacks(paintWatchdogTask);
            paintWatchdogTask = null;
        }
    }

    /** The page has not painted in time: reload it, and after two failed tries show the error. */
    public void checkPaintWatchdog() {
        if (paintWatchdogDisabled || examFinished || restarting) {
            return;
        }
        // recoveryAttempts is static, so it survives a recreated activity. Over three calls the
        // first two reload (counts 1 and 2), and the third (count 3) shows the error and posts no
        // further check.
        recoveryAttempts++;
        if (recoveryAttempts > 2) {
            showError("Halaman Tidak Tampil", "Halaman ujian tidak dapat ditampilkan. Tekan Coba Lagi.");
            return;
        }
        binding.webView.reload();
        // Kept in the field so cancelPaintWatchdog can remove it before its 6 seconds run out.
        paintWatchdogTask = new ExamRunnable(this, 10);
        mainHandler.postDelayed(paintWatchdogTask, 6000L);
    }

    /** While the exam runs, reloads a missing or blank page every few seconds. */
    public void checkPage() {
        // Ends the self-rescheduling loop once the exam is over or the activity is gone, even if a
        // check was already queued.
        if (examFinished || isDestroyed()) {
            return;
        }
        String url = binding.webView.getUrl();
        // No reload while a restart is pending or the error view is up, so a shown error is not
        // replaced by a silent retry. A null URL or about:blank counts as no page.
        if (!restarting && binding.spinnerContainer.getVisibility() != View.VISIBLE
                && (url == null || url.equals("about:blank"))) {
            reloadCount++;
            Log.w("ExamActivity", "No page shown, reload #" + reloadCount);
            binding.webView.loadUrl(examUrl);
        }
        // Reposts itself every 5 seconds whether or not it reloaded, until examFinished or
        // isDestroyed stops it or stopMonitoring clears mainHandler.
        pageCheckTask = new ExamRunnable(this, 1);
        mainHandler.postDelayed(pageCheckTask, 5000L);
    }

    // ---- top bar ----

    public void updateClock() {
        // Hours in 24-hour form and minutes in the default locale, for example 14:05.
        binding.counterText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    public void updateBatteryLevel(Intent intent) {
        // A missing level gives -1 and is skipped, and a missing scale gives 100. For level 45 and
        // scale 50 the text is 45*100/50 = 90%; integer division truncates, so level 2 of scale 3
        // shows 66%.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            binding.footerText.setText(level * 100 / scale + "%");
        }
    }

    // ---- guards ----

    public void startMonitoring() {
        // One ExamEventReceiver of kind 0 hears both Do Not Disturb changes and ringer mode
        // changes.
        IntentFilter filter = new IntentFilter("android.app.action.INTERRUPTION_FILTER_CHANGED");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        // The assignment inside the call keeps the reference that stopMonitoring later
        // unregisters.
        registerReceiver(monitorReceiver = new ExamEventReceiver(0, this), filter);
        // Each start builds a new guard; stopMonitoring stops it and drops the reference.
        clipboardGuard = new ClipboardGuard(this, new ClipboardBlockAction());
        clipboardGuard.start();
        // Posted under the same field and with the same 5-second delay that checkPage uses to
        // repost itself.
        pageCheckTask = new ExamRunnable(this, 1);
        mainHandler.postDelayed(pageCheckTask, 5000L);
    }

    public void checkDoNotDisturb() {
        int filter = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).getCurrentInterruptionFilter();
        // Only priority, none and alarms-only count as Do Not Disturb. ALL or UNKNOWN returns
        // without an overlay, as does a finished exam.
        if (examFinished || (filter != NotificationManager.INTERRUPTION_FILTER_PRIORITY && filter != NotificationManager.INTERRUPTION_FILTER_NONE
                && filter != NotificationManager.INTERRUPTION_FILTER_ALARMS)) {
            return;
        }
        showSecurityOverlay("Mode Jangan Ganggu aktif. Matikan untuk melanjutkan ujian.", new ExamSettingsAction(this, 1));
        startAlarm();
        // The 2-second follow-up is posted only while none is pending, so repeated broadcasts do
        // not stack checks.
        if (dndCheckTask == null) {
            dndCheckTask = new ExamTimerTask(this, 3);
            mainHandler.postDelayed(dndCheckTask, 2000L);
        }
    }

    public void checkSilentMode() {
        int mode = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
        // Any mode other than normal, so both silent and vibrate, shows the overlay.
        if (examFinished || mode == AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        showSecurityOverlay("Mode senyap atau getar aktif. Kembalikan suara ke normal untuk melanjutkan ujian.", new ExamSettingsAction(this, 2));
        startAlarm();
        if (ringerCheckTask == null) {
            ringerCheckTask = new ExamTimerTask(this, 4);
            mainHandler.postDelayed(ringerCheckTask, 2000L);
        }
    }

    private void startAlarm() {
        // A second trigger while the alarm is on does nothing, so the tone generator is never
        // created twice over one another.
        if (alarmActive) {
            return;
        }
        alarmActive = true;
        try {
            // The constructor throws a RuntimeException when no tone generator can be had.
            // alarmTone then stays null, but ExamTimerTask kind 2 is still posted.
            alarmTone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        } catch (RuntimeException e) {
            alarmTone = null;
        }
        alarmHandler.post(new ExamTimerTask(this, 2));
    }

    public void stopAlarm() {
        alarmActive = false;
        // Clearing every message on alarmHandler cancels whatever the alarm posted there;
        // releasing the generator frees its native audio resources.
        alarmHandler.removeCallbacksAndMessages(null);
        if (alarmTone != null) {
            alarmTone.release();
            alarmTone = null;
        }
    }

    /** Covers the exam with the cause and its action; the recovery task clears it once focus is back. */
    public void showSecurityOverlay(String reason, ExamSettingsAction action) {
        binding.subtitleText.setText(reason);
        // The label depends only on the action's kind: 0 reads as a return to the exam, any other
        // kind as opening settings.
        binding.settingsButton.setText(action.kind == 0 ? "Kembali ke Ujian" : "Buka Pengaturan");
        // The listener is replaced on every call, so when several causes arrive, the button runs
        // the action of the latest one.
        binding.settingsButton.setOnClickListener(view -> action.invoke());
        binding.overlayContainer.setVisibility(View.VISIBLE);
        // Refreshed on every call, even when the overlay was already showing.
        overlayShownAt = System.currentTimeMillis();
        // Only one recovery task is pending at a time, however many causes show the overlay.
        if (overlayRecoveryTask == null) {
            overlayRecoveryTask = new ExamTimerTask(this, 5);
            mainHandler.postDelayed(overlayRecoveryTask, 2000L);
        }
    }

    public void hideSecurityOverlay() {
        binding.overlayContainer.setVisibility(View.GONE);
    }

    /** Back to the page: the alarm stops, unless Do Not Disturb or a silent ringer still holds. */
    public void resumeExam() {
        stopAlarm();
        binding.webView.requestFocus();
        // These checks run after stopAlarm, so a Do Not Disturb mode or silent ringer that still
        // holds shows the overlay again and restarts the alarm at once.
        checkDoNotDisturb();
        checkSilentMode();
    }

    public void relaunchFromGuard() {
        try {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
        } catch (RuntimeException e) {
            Log.w("ExamActivity", "Could not bring the exam back: " + e.getMessage());
        }
    }

    public void handleLockTaskMissing() {
        // Set first, so onWindowFocusChanged can clear it when focus returns with lock task
        // active.
        overlayLocked = true;
        showSecurityOverlay("Mode kunci layar belum aktif. Izinkan penyematan layar untuk melanjutkan ujian.", new ExamSettingsAction(this, 0));
        enterLockTask();
    }

    private void startRelaunchGuard() {
        // Skips a deliberate departure (finished exam, file chooser, recreate, finishing) or a
        // dismissed overlay. Since onPause and onStop both call it, the null check keeps it to one
        // task.
        if (examFinished || navigatingAway || overlayDismissed || recreating || isFinishing() || relaunchGuardTask != null) {
            return;
        }
        relaunchGuardTask = new ExamTimerTask(this, 0);
        // If onResume runs within these 1.5 seconds, it removes the task before it fires.
        mainHandler.postDelayed(relaunchGuardTask, 1500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Coming back to the foreground re-arms the focus-loss and relaunch guards that
        // overlayDismissed held off.
        overlayDismissed = false;
        if (relaunchGuardTask != null) {
            mainHandler.removeCallbacks(relaunchGuardTask);
            relaunchGuardTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        startRelaunchGuard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        startRelaunchGuard();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // the lock task prompt was accepted
            if (overlayLocked && !inMultiWindow && lockTaskHelper.isLockTaskActive()) {
                lockTaskEntered = true;
                overlayLocked = false;
            }
        } else if (!examFinished && !navigatingAway && !overlayDismissed && !recreating
                && (exitDialog == null || !exitDialog.dialog.isShowing())) {
            // Reached on focus loss only when none of the expected causes holds: not the open exit
            // dialog, the file chooser, a recreate, a dismissed overlay or a finished exam.
            showSecurityOverlay("Layar ujian tertutup. Kembali ke ujian untuk melanjutkan.", new ExamSettingsAction(this, 0));
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        inMultiWindow = isInMultiWindowMode;
        // overlayLocked follows the mode both ways; leaving split screen clears it but does not
        // hide the overlay here.
        overlayLocked = isInMultiWindowMode;
        if (isInMultiWindowMode) {
            showSecurityOverlay("Layar terbagi tidak diizinkan selama ujian.", new ExamSettingsAction(this, 0));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Android sets these flags when another window covers the touched area; a touch with
        // either flag is consumed and never reaches the WebView.
        int obscuredFlags = MotionEvent.FLAG_WINDOW_IS_OBSCURED | MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED;
        // Recomputed on every event, so it reflects only the latest touch, while obscured is only
        // ever set to true in this class.
        touchSuppressed = !examFinished && (event.getFlags() & obscuredFlags) != 0;
        if (touchSuppressed) {
            obscured = true;
            showSecurityOverlay("Aplikasi lain menutupi layar ujian. Tutup aplikasi tersebut.", new ExamSettingsAction(this, 0));
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    // ---- keyboard ----

    public void hideKeyboardControls() {
        keyboardVisible = false;
        // Slides the panel down by its own height over 150 ms, then runs ExamRunnable kind 3.
        binding.panelContainer.animate().translationY(binding.panelContainer.getHeight()).setDuration(150L)
                .withEndAction(new ExamRunnable(this, 3));
    }

    public void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the WebView's window token, so it closes a system keyboard shown for that window.
        manager.hideSoftInputFromWindow(binding.webView.getWindowToken(), 0);
    }

    // ---- file chooser ----

    public void setFileChooserActive(boolean active) {
        // While the chooser is open, navigatingAway keeps the relaunch guard and the focus-loss
        // overlay from treating the picker as leaving the exam.
        navigatingAway = active;
    }

    /** A photo capture into a new MediaStore entry (cameraImageUri), or null without a camera app. */
    public Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before inserting, so no MediaStore entry is created when no app can take the
        // photo.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp makes each photo name different.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "exam_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert can return null; the caller then gets no intent, and cameraImageUri stays null.
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (cameraImageUri == null) {
            return null;
        }
        // With EXTRA_OUTPUT the camera writes the full image into this entry instead of returning
        // only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        return intent;
    }

    // ---- leaving ----

    public void showExitConfirmation() {
        // A new dialog is built on each call, and exitDialog keeps the latest so the focus check
        // can see it.
        CheckDialog check = new CheckDialog(this, "Keluar Ujian", "Apakah Anda yakin ingin keluar dari ujian?", "Keluar", "Batal");
        check.positiveButton.setOnClickListener(view -> {
            // Dismissed before exiting, so the dialog window does not outlive the finishing
            // activity.
            check.dialog.dismiss();
            stopExamAndExit();
        });
        check.negativeButton.setOnClickListener(new DialogDismissListener(check.dialog, 0));
        exitDialog = check;
        check.dialog.show();
    }

    public void stopExamAndExit() {
        // Set first, so every guard that checks examFinished stands down during teardown.
        examFinished = true;
        stopMonitoring();
        try {
            // If lock task cannot be stopped, the error is logged and the activity still finishes.
            stopLockTask();
        } catch (RuntimeException e) {
            Log.w("ExamActivity", "Lock task not stopped: " + e.getMessage());
        }
        finish();
    }

    /** Cancels every pending task, the alarm, the receivers and the clipboard guard. */
    private void stopMonitoring() {
        // Passing null removes every pending runnable on both handlers: the page, watchdog,
        // timeout and guard tasks alike.
        mainHandler.removeCallbacksAndMessages(null);
        clockHandler.removeCallbacksAndMessages(null);
        stopAlarm();
        batteryReceiver = unregister(batteryReceiver);
        monitorReceiver = unregister(monitorReceiver);
        if (clipboardGuard != null) {
            clipboardGuard.stop();
            clipboardGuard = null;
        }
    }

    /**
     * Always returns null, so the caller clears its field in the same statement.
     */
    private ExamEventReceiver unregister(BroadcastReceiver receiver) {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. After stopExamAndExit it finds the receivers and the guard
        // already null and skips them.
        stopMonitoring();
        super.onDestroy();
    }
}
