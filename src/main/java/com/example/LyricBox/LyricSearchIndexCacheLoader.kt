/*
 * Returns the lyric search index map, keyed by string, that loadLyricSearchIndexCache reads using
 * the stored context.
 */
package com.example.LyricBox

import android.content.Context

import kotlinx.coroutines.CoroutineScope

internal class LyricSearchIndexCacheLoader(
    private val context: Context
) {
    suspend fun invoke(scope: CoroutineScope): Map<String, LyricSearchIndexEntry> {
        return loadLyricSearchIndexCache(context)
    }
}
