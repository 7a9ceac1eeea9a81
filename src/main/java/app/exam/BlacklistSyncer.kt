/*
 * Fetches a versioned blacklist of package names from the backend, stores it in shared preferences
 * only when the server version is newer, and then uses the stored list to decide whether the user
 * may continue. The fetched list is merged with FloatingAppList.floatingPackages and matched
 * against installed apps. The first check that fails ends the run with a dialog and returns:
 * installed blacklisted apps come first, then no internet connection. If both checks pass, any
 * missing runtime permissions are requested, or the activity proceeds directly. A failed fetch is
 * only logged, and the check then runs against whatever list was stored before.
 */
package app.exam

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.guard.BlacklistedApp
import app.guard.FloatingAppList
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.doovera.eujianbrowser.MainActivity
import com.doovera.eujianbrowser.R
import com.google.android.material.button.MaterialButton
import app.api.BackendApi

class BlacklistSyncer(
    private val api: BackendApi,
    private val activity: MainActivity
) {

    suspend operator fun invoke() {
        try {
            val result = api.fetchBlacklistedApps()

            result.onSuccess { response ->
                val prefs = activity.preferenceManager.prefs
                // A default of 0 means a first run with no stored list accepts any positive server
                // version; for example, server 3 against local 0 overwrites.
                val localVersion = prefs.getInt("blacklist_version", 0)
                Log.d("Blacklist", "Server version: ${response.version}, Local version: $localVersion")

                // The comparison is strict, so an equal or lower server version leaves the stored
                // list and version unchanged.
                if (response.version > localVersion) {
                    val packages = response.blacklisted_apps.map { it.package_name }
                    // The list is written as one comma-joined string, and the read below splits it
                    // on commas, so the two formats must stay in step.
                    prefs.edit()
                        .putString("blacklist", packages.joinToString(","))
                        .putInt("blacklist_version", response.version)
                        .apply()
                    Log.d("Blacklist", "Updated local blacklist with ${packages.size} apps")
                } else {
                    Log.d("Blacklist", "Local blacklist is up to date")
                }
            }

            result.onFailure { error ->
                Log.e("Blacklist", "Failed to fetch: ${error.message}")
            }
        } catch (e: Exception) {
            // This catches exceptions thrown outside the returned Result, so the local check below
            // still runs after such a failure.
            Log.e("Blacklist", "Exception: ${e.message}")
        }

        // The content layout is re-enabled on every path, whatever the fetch outcome and before
        // any dialog appears.
        activity.binding.contentLayout.isClickable = true
        activity.binding.contentLayout.alpha = 1.0f

        // A missing key yields an empty list. Splitting an empty string gives [""], which the
        // blank filter removes.
        val saved = activity.preferenceManager.prefs
            .getString("blacklist", null)
            ?.split(",")
            ?.filter { it.isNotBlank() } ?: emptyList()

        // Floating packages come first, and distinct() drops a package that appears in both lists,
        // so no app row is shown twice.
        val blacklist = (FloatingAppList.floatingPackages + saved).distinct()
        Log.d("Blacklist", "Combined blacklist: $blacklist")

        val packageManager = activity.packageManager
        // From API 33 on, the overload that takes ApplicationInfoFlags is used, and older versions
        // use the int-flag overload.
        val installedApps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
        } else {
            @Suppress("DEPRECATION")
            packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        }

        val installedPackages = installedApps.map { it.packageName }
        // Only installed packages are kept, and they stay in blacklist order, which sets the row
        // order in the dialog.
        val installedBlacklist = blacklist.filter { it in installedPackages }
        val blacklistedApps = installedBlacklist.map { packageName ->
            val appName = try {
                val appInfo = packageManager.getApplicationInfo(packageName, 0)
                packageManager.getApplicationLabel(appInfo).toString()
            } catch (e: Exception) {
                packageName
            }
            // A null icon here makes the row fall back to the launcher icon below.
            val icon = try {
                packageManager.getApplicationIcon(packageName)
            } catch (e: Exception) {
                null
            }
            BlacklistedApp(packageName, appName, icon)
        }

        Log.d("Blacklist", "Found installed blacklisted apps: ${blacklistedApps.map { it.packageName }}")

        // Returning after this dialog skips the connectivity and permission steps, and the dialog
        // cannot be cancelled, so only its buttons close it.
        if (blacklistedApps.isNotEmpty()) {
            val dialogView = activity.layoutInflater.inflate(R.layout.dialog_blacklist, null, false)
            val appListContainer = dialogView.findViewById<LinearLayout>(R.id.appListContainer)
                ?: throw NullPointerException("Missing required view with ID: " + dialogView.resources.getResourceName(R.id.appListContainer))
            val btnClose = dialogView.findViewById<MaterialButton>(R.id.btnClose)
                ?: throw NullPointerException("Missing required view with ID: " + dialogView.resources.getResourceName(R.id.btnClose))
            val btnAbort = dialogView.findViewById<MaterialButton>(R.id.btnAbort)
                ?: throw NullPointerException("Missing required view with ID: " + dialogView.resources.getResourceName(R.id.btnAbort))

            blacklistedApps.forEach { app ->
                val row = activity.layoutInflater.inflate(R.layout.item_blacklisted_app, appListContainer, false)
                val icon = row.findViewById<ImageView>(R.id.appIcon)
                val name = row.findViewById<TextView>(R.id.appName)
                val pkg = row.findViewById<TextView>(R.id.appPackage)

                app.icon?.let { icon.setImageDrawable(it) } ?: icon.setImageResource(R.mipmap.ic_launcher)
                name.text = app.appName
                pkg.text = app.packageName
                appListContainer.addView(row)
            }

            val builder = MaterialAlertDialogBuilder(activity, R.style.AppDialog)
            builder.setView(dialogView)
            builder.setCancelable(false)
            val dialog = builder.create()

            // Close only dismisses the dialog. Neither the gate nor the permission steps run
            // again.
            btnClose.setOnClickListener { dialog.dismiss() }
            // Abort finishes the whole activity, not just the dialog.
            btnAbort.setOnClickListener {
                dialog.dismiss()
                activity.finish()
            }

            // The transparent window background lets the inflated layout's own background show
            // through.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            return
        }

        // Any exception is treated as having no internet. A missing active network or missing
        // capabilities also yields false.
        val hasInternet = try {
            val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } catch (e: Exception) { false }

        if (!hasInternet) {
            val noInternetView = activity.layoutInflater.inflate(R.layout.dialog_no_internet, null, false)
            val btnRetry = noInternetView.findViewById<MaterialButton>(R.id.btnClose)
                ?: throw NullPointerException("Missing required view with ID: " + noInternetView.resources.getResourceName(R.id.btnClose))
            val btnAbort = noInternetView.findViewById<MaterialButton>(R.id.btnExit)
                ?: throw NullPointerException("Missing required view with ID: " + noInternetView.resources.getResourceName(R.id.btnExit))

            val builder = MaterialAlertDialogBuilder(activity, R.style.AppDialog)
            builder.setView(noInternetView)
            // Unlike the blacklist dialog, this one can be cancelled. Its Retry button (the
            // btnClose view) only dismisses, without running the check again.
            builder.setCancelable(true)
            val dialog = builder.create()

            btnAbort.setOnClickListener {
                dialog.dismiss()
                activity.finish()
            }

            btnRetry.setOnClickListener { dialog.dismiss() }

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            return
        }

        // Only permissions that are not yet granted are collected, so a fully granted app goes
        // straight to proceedAfterPermissions.
        val needed = mutableListOf<String>()

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.CAMERA)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.RECORD_AUDIO)
        }
        // Read access to external storage is requested only below API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        if (needed.isNotEmpty()) {
            // All missing permissions are requested together in a single launch of the activity's
            // launcher.
            activity.permissionLauncher.launch(needed.toTypedArray())
        } else {
            activity.proceedAfterPermissions()
        }
    }
}
