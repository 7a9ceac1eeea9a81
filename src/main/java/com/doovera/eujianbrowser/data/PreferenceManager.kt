package com.doovera.eujianbrowser.data

import android.content.Context
import android.content.SharedPreferences

/** The app's stored settings: the institution (tenant_*) and the synced blacklist. */
class PreferenceManager(context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("exam_browser", Context.MODE_PRIVATE)
}
