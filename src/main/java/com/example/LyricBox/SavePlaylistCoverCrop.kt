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
    val targetPath = copyPlaylistCoverToPrivateStorage(
        context = context,
        playlistId = playlistId,
        sourceUri = outputUri
    )
    // A null result means the copy failed: the existing cover path is kept and the failure is
    // reported.
    if (targetPath == null) {
        errorMessage.value = saveFailedText
        return
    }
    // The built-in five-star playlist keeps its cover path outside the repository
    if (playlistId == "five_star_builtin") {
        saveFiveStarPlaylistCoverPath(context, targetPath)
    } else {
        // Runs for every playlist id other than the built-in one.
        repository.updatePlaylistCover(
            playlistId = playlistId,
            coverImagePath = targetPath,
            favoritesName = favoritesName
        )
    }
    onSaved()
}
