package com.example.LyricBox

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap

/** The in-app language: a stored language tag, "system" leaving the device's own. */
object AppLanguage {
    const val SYSTEM_TAG = "system"
    private const val PREFS_NAME = "AppSettings"
    private const val KEY_LANGUAGE_TAG = "app_language"

    /** The settings' language choices: "system" first, then each language in its own name. */
    val supportedLanguages = listOf(
        SupportedAppLanguage(SYSTEM_TAG, "", R.string.settings_language_system),
        SupportedAppLanguage("zh-CN", "简体中文", R.string.settings_language_zh_cn),
        SupportedAppLanguage("zh-TW", "繁體中文", R.string.settings_language_zh_tw),
        SupportedAppLanguage("en", "English", R.string.settings_language_en),
        SupportedAppLanguage("ja", "日本語", R.string.settings_language_ja),
        SupportedAppLanguage("ko", "한국어", R.string.settings_language_ko),
        SupportedAppLanguage("fr", "Français", R.string.settings_language_fr),
        SupportedAppLanguage("de", "Deutsch", R.string.settings_language_de),
        SupportedAppLanguage("es", "Español", R.string.settings_language_es),
        SupportedAppLanguage("pt", "Português", R.string.settings_language_pt),
        SupportedAppLanguage("ru", "Русский", R.string.settings_language_ru),
        SupportedAppLanguage("ar", "العربية", R.string.settings_language_ar),
        SupportedAppLanguage("hi", "हिन्दी", R.string.settings_language_hi),
        SupportedAppLanguage("id", "Bahasa Indonesia", R.string.settings_language_id),
        SupportedAppLanguage("th", "ไทย", R.string.settings_language_th),
        SupportedAppLanguage("tr", "Türkçe", R.string.settings_language_tr),
        SupportedAppLanguage("vi", "Tiếng Việt", R.string.settings_language_vi),
    )

    /** The app's live activities, recreated when the language changes. */
    private val liveActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    fun languageTag(context: Context): String =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE_TAG, SYSTEM_TAG) ?: SYSTEM_TAG

    /** Stores the tag and recreates every live activity, so each one is wrapped in the new language. */
    fun setLanguageTag(context: Context, tag: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE_TAG, tag).commit()
        recreateActivities()
    }

    fun recreateActivities() {
        liveActivities.toList().filterNot { it.isFinishing || it.isDestroyed }.forEach { it.recreate() }
    }

    /** Called once by the application: keeps the list of live activities. */
    fun trackActivities(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                liveActivities += activity
            }
            override fun onActivityDestroyed(activity: Activity) {
                liveActivities -= activity
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
    }

    fun wrapContext(base: Context): Context {
        val tag = languageTag(base)
        if (tag == SYSTEM_TAG) {
            return base
        }
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(tag))
        return base.createConfigurationContext(configuration)
    }
}
