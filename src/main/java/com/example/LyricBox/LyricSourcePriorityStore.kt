/*
 * Stores the user's ranking of lyric sources as comma-separated enum names in
 * LyricPreviewSettings. save completes the list through normalize before writing it. load falls
 * back to the default order when the stored value is incomplete or unreadable.
 */
package com.example.LyricBox

import android.content.Context

object LyricSourcePriorityStore {
    const val PREF_KEY = "lyric_source_priority_order"

    val defaultOrder = listOf(
        LyricSourcePriorityOption.EXTERNAL_TTML,
        LyricSourcePriorityOption.EMBEDDED_TTML,
        LyricSourcePriorityOption.EXTERNAL_LRC_ELRC,
        LyricSourcePriorityOption.EMBEDDED_LYRICS
    )

    fun load(context: Context): List<LyricSourcePriorityOption> {
        // Unknown names are dropped silently, and a repeated name keeps only its first position.
        val saved = context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)
            .getString(PREF_KEY, null)
            ?.split(',')
            ?.mapNotNull { runCatching { LyricSourcePriorityOption.valueOf(it.trim()) }.getOrNull() }
            .orEmpty()
            .distinct()
        // The saved list is used only if it holds all four defaults, so a value with just two
        // valid names yields defaultOrder.
        return if (saved.size == defaultOrder.size && saved.all { it in defaultOrder }) saved else defaultOrder
    }

    fun save(context: Context, order: List<LyricSourcePriorityOption>) {
        val normalized = normalize(order)
        context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)
            .edit()
            .putString(PREF_KEY, normalized.joinToString(",") { it.name })
            .apply()
    }

    fun normalize(order: List<LyricSourcePriorityOption>): List<LyricSourcePriorityOption> {
        val valid = order.distinct().filter { it in defaultOrder }
        // The caller's valid entries keep their order and the missing defaults are appended, so
        // [EMBEDDED_LYRICS] becomes EMBEDDED_LYRICS followed by the other three in default order.
        return (valid + defaultOrder.filterNot { it in valid }).toMutableList()
    }
}
