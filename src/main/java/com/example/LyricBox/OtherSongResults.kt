package com.example.LyricBox

import unnamed.xd0

internal suspend fun xd0.otherSongResults(
    candidateAudio: List<AudioFile>,
    searchKeyword: String,
    lyricSearchIndexSnapshot: Map<String, LyricSearchIndexEntry>,
    commentSearchIndexSnapshot: Map<String, CommentSearchIndexEntry>,
    baseComparator: Comparator<AudioFile>,
    publishedPaths: LinkedHashSet<String>
): List<AudioFile> {
    // Runs the shared song search for the OTHER stage; toSet hands it a fixed copy of
    // publishedPaths.
    return buildSongSearchStageResults(
        candidateAudio,
        searchKeyword,
        MusicLibrarySearchStage.OTHER,
        lyricSearchIndexSnapshot,
        commentSearchIndexSnapshot,
        baseComparator,
        publishedPaths.toSet()
    )
}
