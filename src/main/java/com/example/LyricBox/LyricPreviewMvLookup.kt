package com.example.LyricBox

/**
 * Looks up the MV file path for the preview audio path.
 */
internal suspend fun lookupMvPath(sourceAudioPath: String): String? {
    // Passes the result straight through, including null from getMvPathForAudio.
    return getMvPathForAudio(sourceAudioPath)
}
