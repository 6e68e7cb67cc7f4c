/*
 * Refreshes the comment search index for the given library, reusing existing entries and forcing
 * the listed paths through the cache rebuild.
 */
package com.example.LyricBox

import android.content.Context

internal suspend fun rebuildCommentSearchIndexForLibrary(
    context: Context,
    audioSnapshot: List<AudioFile>,
    existingSnapshot: Map<String, CommentSearchIndexEntry>,
    forcePaths: Set<String>
): Map<String, CommentSearchIndexEntry> = rebuildCommentSearchIndexCache(context, audioSnapshot, existingSnapshot, forcePaths)
