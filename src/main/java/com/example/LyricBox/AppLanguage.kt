package com.example.LyricBox

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** The in-app language: a stored language tag, "system" leaving the device's own. */
object AppLanguage {
    const val SYSTEM_TAG = "system"
    private const val PREFS_NAME = "AppSettings"
    private const val KEY_LANGUAGE_TAG = "app_language"

    fun wrapContext(base: Context): Context {
        val tag = base.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE_TAG, SYSTEM_TAG) ?: SYSTEM_TAG
        if (tag == SYSTEM_TAG) {
            return base
        }
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(tag))
        return base.createConfigurationContext(configuration)
    }
}
