/*
 * Runs the home screen. onCreate inflates MainBinding, builds the preferences and the Retrofit
 * service, and registers a multiple-permission launcher. It also hands each of the three buttons
 * to MainClickListener with its own kind. startExam greys out the content layout and runs
 * BlacklistSyncer in the activity's lifecycle scope. proceedAfterPermissions walks four checks in
 * a fixed order: it either opens a CheckDialog through showCheck for the first check that fails,
 * or starts ExamActivity.
 */
package com.doovera.eujianbrowser

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.api.BackendApi
import app.exam.BlacklistSyncer
import app.exam.DialogDismissListener
import app.exam.DialogOptionListener
import app.exam.MainClickListener
import com.doovera.eujianbrowser.data.PreferenceManager
import com.doovera.eujianbrowser.data.api.ApiService
import kotlinx.coroutines.launch
import ui.MainBinding

/** The institution's home screen: start the exam after the pre-exam checks, About, reset the code. */
class MainActivity : AppCompatActivity() {
    /**
     * Every lateinit field is set in onCreate, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding
    lateinit var preferenceManager: PreferenceManager
    lateinit var api: ApiService
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.contentLayout)
        preferenceManager = PreferenceManager(this)
        api = ApiService.create(this)
        // The launcher has to be registered here, before the activity is started, because
        // registerForActivityResult requires it. Its callback ignores the result map, since
        // proceedAfterPermissions reads the grant state again itself.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { proceedAfterPermissions() }
        // Shows an empty name when no tenant_name is stored.
        binding.tenantName.text = preferenceManager.prefs.getString("tenant_name", "")
        // One listener class serves all three buttons, and the kinds 0, 1 and 2 tell the buttons
        // apart.
        binding.startButton.setOnClickListener(MainClickListener(this, 0))
        binding.aboutButton.setOnClickListener(MainClickListener(this, 1))
        binding.resetButton.setOnClickListener(MainClickListener(this, 2))
    }

    fun startExam() {
        // Half opacity and a non-clickable layout mark the screen as busy while the sync runs.
        binding.contentLayout.isClickable = false
        binding.contentLayout.alpha = 0.5f
        // Inside launch, this is the coroutine scope, so the activity is passed as
        // this@MainActivity. The syncer is called through its invoke operator and is cancelled
        // with lifecycleScope when the activity is destroyed.
        lifecycleScope.launch { BlacklistSyncer(BackendApi(api), this@MainActivity)() }
    }

    /** The checks after the permission step; the first that fails explains itself, else the exam opens. */
    fun proceedAfterPermissions() {
        // Camera and microphone must both be granted, so if either one is missing the first check
        // fails.
        val granted = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        val filter = getSystemService(NotificationManager::class.java).currentInterruptionFilter
        when {
            !granted -> showCheck("Izin Diperlukan", "Izinkan kamera dan mikrofon untuk aplikasi ini agar ujian dapat dimulai.",
                "Buka Pengaturan", 4, "Daftar Aplikasi", 1)
            !Settings.canDrawOverlays(this) -> showCheck("Izin Tampil di Atas Aplikasi",
                "Izinkan aplikasi ini tampil di atas aplikasi lain agar ujian dapat dikembalikan ke layar.", "Izinkan", 3, "Tutup", -1)
            // Priority-only, alarms-only and total silence all count as Do Not Disturb, and only
            // the other filter values let this check pass.
            filter == NotificationManager.INTERRUPTION_FILTER_PRIORITY || filter == NotificationManager.INTERRUPTION_FILTER_NONE
                || filter == NotificationManager.INTERRUPTION_FILTER_ALARMS -> showCheck("Mode Jangan Ganggu Aktif",
                "Matikan mode Jangan Ganggu sebelum memulai ujian.", "Buka Pengaturan", 5, "Coba Lagi", 2)
            // Vibrate and silent both fail here, because only RINGER_MODE_NORMAL passes.
            getSystemService(AudioManager::class.java).ringerMode != AudioManager.RINGER_MODE_NORMAL -> showCheck("Mode Senyap Aktif",
                "Kembalikan mode suara ke normal sebelum memulai ujian.", "Pengaturan Suara", 0, "Coba Lagi", 2)
            else -> startActivity(Intent(this, ExamActivity::class.java))
        }
    }

    /** The second button is DialogOptionListener kind [second], or a plain close when it is -1. */
    private fun showCheck(title: String, message: String, first: String, kind: Int, secondText: String, second: Int) {
        val check = CheckDialog(this, title, message, first, secondText)
        check.positiveButton.setOnClickListener(DialogOptionListener(check.dialog, this, kind))
        // When second is -1, as the overlay check passes it, the second button only dismisses the
        // dialog. DialogDismissListener still receives the first button's kind, which is 3 in that
        // case.
        check.negativeButton.setOnClickListener(
            if (second < 0) DialogDismissListener(check.dialog, kind) else DialogOptionListener(check.dialog, this, second))
        check.dialog.show()
    }
}
