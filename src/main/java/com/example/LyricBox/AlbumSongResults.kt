package com.example.LyricBox

import unnamed.xd0

internal suspend fun xd0.albumSongResults(
    candidateAudio: List<AudioFile>,
    searchKeyword: String,
    lyricSearchIndexSnapshot: Map<String, LyricSearchIndexEntry>,
    commentSearchIndexSnapshot: Map<String, CommentSearchIndexEntry>,
    baseComparator: Comparator<AudioFile>,
    publishedPaths: LinkedHashSet<String>
): List<AudioFile> {
    // Runs the shared song search for the ALBUM stage; toSet hands it a fixed copy of
    // publishedPaths.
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
