/*
 * Refreshes the lyric search index for the given library, reusing existing entries and forcing the
 * listed paths through the cache rebuild.
 */
package com.example.LyricBox

import android.content.Context

internal suspend fun rebuildLyricSearchIndexForLibrary(
    context: Context,
    audioSnapshot: List<AudioFile>,
    existingSnapshot: Map<String, LyricSearchIndexEntry>,
    forcePaths: Set<String>
): Map<String, LyricSearchIndexEntry> = rebuildLyricSearchIndexCache(context, audioSnapshot, existingSnapshot, forcePaths)
