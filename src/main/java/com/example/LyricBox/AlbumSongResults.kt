/*
 * Runs the shared song-search stage builder for the album stage, passing the candidates, keyword,
 * both index snapshots and comparator straight through.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.albumSongResults(
    candidateAudio: List<AudioFile>,
    searchKeyword: String,
    lyricSearchIndexSnapshot: Map<String, LyricSearchIndexEntry>,
    commentSearchIndexSnapshot: Map<String, CommentSearchIndexEntry>,
    baseComparator: Comparator<AudioFile>,
    publishedPaths: LinkedHashSet<String>
): List<AudioFile> {
    // toSet hands over a copy, so later edits to the caller's published-path set don't reach this
    // call.
    return buildSongSearchStageResults(
        candidateAudio,
        searchKeyword,
        MusicLibrarySearchStage.ALBUM,
        lyricSearchIndexSnapshot,
        commentSearchIndexSnapshot,
        baseComparator,
        publishedPaths.toSet()
    )
}
