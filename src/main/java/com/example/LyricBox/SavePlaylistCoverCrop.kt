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
    // A null result means the copy failed, but it is still passed on below before the failure is
    // reported.
    val targetPath = copyPlaylistCoverToPrivateStorage(
        context = context,
        playlistId = playlistId,
        sourceUri = outputUri
    )
    // The built-in five-star playlist keeps its cover path outside the repository
    if (playlistId == "five_star_builtin") {
        saveFiveStarPlaylistCoverPath(context, targetPath)
    } else {
        // Runs for every playlist id other than the built-in one, including when targetPath is
        // null.
        repository.updatePlaylistCover(
            playlistId = playlistId,
            coverImagePath = targetPath,
            favoritesName = favoritesName
        )
    }
    // The error is set only after the path has been stored.
    if (targetPath == null) {
        errorMessage.value = saveFailedText
    } else {
        onSaved()
    }
}
