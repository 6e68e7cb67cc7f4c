package com.example.LyricBox

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

internal suspend fun savePlaylistCoverCrop(
    context: Context,
    playlistId: String,
    outputUri: Uri,
    repository: PlaylistRepository,
    favoritesName: String,
    saveFailedText: String,
    onSaved: () -> Unit,
    errorMessage: MutableState<String?>
) {
    // A null result means the copy failed; nothing is stored in that case and the failure is
    // reported.
    val targetPath = copyPlaylistCoverToPrivateStorage(
        context = context,
        playlistId = playlistId,
        sourceUri = outputUri
    )
    // The built-in five-star playlist keeps its cover path outside the repository
    if (targetPath == null) {
        // Keep the existing cover path when the copy failed
    } else if (playlistId == "five_star_builtin") {
        saveFiveStarPlaylistCoverPath(context, targetPath)
    } else {
        // Runs for every playlist id other than the built-in one when targetPath is not
        // null.
        repository.updatePlaylistCover(
            playlistId = playlistId,
            coverImagePath = targetPath,
            favoritesName = favoritesName
        )
    }
    // The error is set when no path could be stored.
    if (targetPath == null) {
        errorMessage.value = saveFailedText
    } else {
        onSaved()
    }
}
