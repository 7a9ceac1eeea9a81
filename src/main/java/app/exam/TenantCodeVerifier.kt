/*
 * Sends the entered tenant code to the backend and, on success, saves the tenant code, name and V3
 * flag, opens MainActivity and closes the input screen. On failure it stops loading and shows the
 * error on the input field.
 */
package app.exam

import android.content.Intent
import com.doovera.eujianbrowser.CodeInputActivity
import com.doovera.eujianbrowser.MainActivity
import app.api.BackendApi

class TenantCodeVerifier(
    private val api: BackendApi,
    private val code: String,
    private val activity: CodeInputActivity,
    private val isV3: Boolean
) {

    suspend operator fun invoke() {
        val result = api.fetchTenantInfo(code)

        result.onSuccess { response ->
            activity.setLoading(false)

            // Missing response fields fall back in a chain: the code falls back to the entered
            // code, and the name falls back to that code.
            val tenantCode = response.tenant_code ?: code
            val tenantName = response.tenant_name ?: tenantCode

            activity.preferenceManager.prefs.edit()
                .putString("tenant_code", tenantCode)
                .putString("tenant_name", tenantName)
                .putBoolean("tenant_is_v3", isV3)
                .apply()

            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }

        result.onFailure { error ->
            activity.setLoading(false)
            // A generic Indonesian message is shown when the error has no message.
            activity.binding.inputLayout.error = error.message ?: "Kode tidak valid"
        }
    }
}
