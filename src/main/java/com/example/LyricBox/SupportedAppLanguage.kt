/*
 * Holds one selectable app language and builds its display label.
 */
package com.example.LyricBox

import android.content.Context

data class SupportedAppLanguage(
    val tag: String,
    val nativeName: String,
    val localizedNameRes: Int
) {
    fun displayName(context: Context): String =
        if (tag == "system") {
            context.getString(localizedNameRes)
        } else {
            "$nativeName（${context.getString(localizedNameRes)}）"
        }
}
