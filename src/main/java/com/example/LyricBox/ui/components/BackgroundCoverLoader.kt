/*
 * Loads a cover bitmap for a request from the repository using the mini player background image
 * profile, and returns the nullable result unchanged.
 */
package com.example.LyricBox.ui.components

import android.content.Context
import android.graphics.Bitmap

import com.example.LyricBox.CoverArtRequest
import com.example.LyricBox.CoverImageProfile
import com.example.LyricBox.CoverRepository

internal suspend fun loadMiniPlayerBackgroundCover(
    context: Context,
    coverRequest: CoverArtRequest
): Bitmap? {
    return CoverRepository.loadBitmap(
        context,
        coverRequest,
        CoverImageProfile.MINI_PLAYER_BACKGROUND
    )
}
