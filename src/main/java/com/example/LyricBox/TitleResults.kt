/*
 * Runs the shared song-search stage builder for the title stage, passing the candidates, keyword,
 * both index snapshots and comparator straight through. Unlike the album, artist and other
 * wrappers, it takes no published-path set.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.titleResults(
    candidateAudio: List<AudioFile>,
    searchKeyword: String,
    lyricSearchIndexSnapshot: Map<String, LyricSearchIndexEntry>,
    commentSearchIndexSnapshot: Map<String, CommentSearchIndexEntry>,
    baseComparator: Comparator<AudioFile>
): List<AudioFile> {
    // The published paths argument is left at its default here.
    return buildSongSearchStageResults(
        candidateAudio,
        searchKeyword,
        MusicLibrarySearchStage.TITLE,
        lyricSearchIndexSnapshot,
        commentSearchIndexSnapshot,
        baseComparator
    )
}
