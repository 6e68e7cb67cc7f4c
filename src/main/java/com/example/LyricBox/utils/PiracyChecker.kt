package com.example.LyricBox.utils

import android.content.Context
import com.example.LyricBox.LyricBoxApplication

/** The checks that failed (empty for the genuine app); kept whole for logs. */
class PiracyCheckResult(val failedChecks: List<String>) {
    fun isPirated(): Boolean = failedChecks.isNotEmpty()
}

/**
 * Checks, on the screen that calls the outside lyric services, that this is the app itself: its
 * package name and its Application class. Cheap and local; a check that throws counts as failed.
 */
object PiracyChecker {
    private const val PACKAGE_NAME = "com.example.LyricBox"

    fun checkAll(context: Context): PiracyCheckResult {
        val checks = listOf<Pair<String, () -> Boolean>>(
            "packageName" to { context.packageName == PACKAGE_NAME },
            "applicationClass" to { context.applicationInfo.className == LyricBoxApplication::class.java.name },
            "applicationObject" to { context.applicationContext is LyricBoxApplication },
        )
        return PiracyCheckResult(checks.filterNot { (_, check) -> runCatching(check).getOrDefault(false) }.map { it.first })
    }
}
