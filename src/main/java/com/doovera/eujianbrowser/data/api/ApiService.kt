/*
 * Describes the backend as a Retrofit interface with two suspend GET calls, whose JSON bodies Gson
 * maps onto the data classes below. Each result is wrapped in Response, so a non-2xx reply comes
 * back as an unsuccessful Response instead of a thrown exception. create builds the client for one
 * base URL.
 */
package com.doovera.eujianbrowser.data.api

import android.content.Context
import com.doovera.eujianbrowser.R
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** The institution's backend. */
interface ApiService {
    @GET("api/blacklist")
    suspend fun getBlacklistedApps(): Response<BlacklistResponse>

    /**
     * The slug fills the path segment, so getTenantInfo("SMAN1") requests api/tenant/SMAN1 under
     * the base URL.
     */
    @GET("api/tenant/{slug}")
    suspend fun getTenantInfo(@Path("slug") slug: String): Response<TenantResponse>

    companion object {
        /** The base URL is the api_base_url string, or the api.base.url system property when a run sets it. */
        fun create(context: Context): ApiService = Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url") ?: context.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

/**
 * Gson matches JSON keys to these property names as written, so the properties keep the keys'
 * underscores.
 */
data class BlacklistResponse(
    val success: Boolean,
    val message: String?,
    val version: Int,
    val blacklisted_apps: List<BlacklistedAppEntry>
)

data class BlacklistedAppEntry(val package_name: String)

data class TenantResponse(
    val success: Boolean,
    val message: String?,
    val tenant_code: String?,
    val tenant_name: String?
)
