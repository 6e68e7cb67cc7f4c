/*
 * Returns the comment search index map, keyed by string, that loadCommentSearchIndexCache reads
 * using the stored context.
 */
package com.example.LyricBox

import android.content.Context

import kotlinx.coroutines.CoroutineScope

internal class CommentSearchIndexCacheLoader(
    private val context: Context
) {
    suspend fun invoke(scope: CoroutineScope): Map<String, CommentSearchIndexEntry> {
        return loadCommentSearchIndexCache(context)
    }
}
