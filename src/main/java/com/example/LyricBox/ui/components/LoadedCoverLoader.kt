/*
 * Loads a cover bitmap for a request from the repository using the mini player image profile
 * rather than the background profile, returning the nullable result as is.
 */
package com.example.LyricBox.ui.components

import android.content.Context
import android.graphics.Bitmap

import com.example.LyricBox.CoverArtRequest
import com.example.LyricBox.CoverImageProfile
import com.example.LyricBox.CoverRepository

internal suspend fun loadMiniPlayerCover(
    context: Context,
    coverRequest: CoverArtRequest
): Bitmap? {
    return CoverRepository.loadBitmap(
        context,
        coverRequest,
        CoverImageProfile.MINI_PLAYER
    )
}
