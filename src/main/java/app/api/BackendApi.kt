/*
 * Wraps two ApiService calls so each returns a Result instead of throwing; success needs an HTTP
 * success, a non-null body and a true success flag.
 */
package app.api

import com.doovera.eujianbrowser.data.api.ApiService
import com.doovera.eujianbrowser.data.api.BlacklistResponse
import com.doovera.eujianbrowser.data.api.TenantResponse

class BackendApi(private val api: ApiService) {

    suspend fun fetchBlacklistedApps(): Result<BlacklistResponse> {
        return try {
            val response = api.getBlacklistedApps()
            // Checking body() first keeps the !! below from throwing on an empty body.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // An HTTP success can still fail when the body reports success false.
                if (body.success) Result.success(body)
                else Result.failure(Exception(body.message ?: "Gagal mendapatkan blacklist"))
            } else {
                Result.failure(Exception("Gagal menghubungi server"))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions become a failed Result.
            Result.failure(e)
        }
    }

    /**
     * Handles the response the same way as fetchBlacklistedApps.
     */
    suspend fun fetchTenantInfo(slug: String): Result<TenantResponse> {
        return try {
            val response = api.getTenantInfo(slug)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.success) Result.success(body)
                else Result.failure(Exception(body.message ?: "Lembaga tidak ditemukan"))
            } else {
                Result.failure(Exception("Gagal mendapatkan informasi lembaga"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
