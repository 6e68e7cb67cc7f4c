/*
 * Builds the now-playing background from the track that MusicPlaybackController reports.
 * Controller fields become cache keys and a CoverArtRequest. A LaunchedEffect loads the cover
 * bitmap and then its theme colour pair on Dispatchers.IO. The colour matching the light or dark
 * theme is normalized and animated, then bundled with the bitmap into a
 * NowPlayingFlowBackgroundState that SharedFlowCoverBackground draws. Version counters let a load
 * that finishes late be dropped instead of overwriting newer results.
 */
package com.example.LyricBox

import android.graphics.Bitmap

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


/**
 * Draws a prepared state: the shared cover background fills the whole Box, whatever size the
 * modifier gives it.
 */
@Composable
fun NowPlayingFlowBackground(
    state: NowPlayingFlowBackgroundState,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        SharedFlowCoverBackground(
            coverBitmap = state.coverBitmap,
            backgroundColor = state.backgroundColor,
            isDarkTheme = state.isDarkTheme,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * Builds and remembers the state from the controller, then renders it through the state-based
 * overload.
 */
@Composable
fun NowPlayingFlowBackground(
    controller: MusicPlaybackController,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    flowKey: String = "nowPlayingFlowBackground",
) {
    val state = rememberNowPlayingFlowBackgroundState(
        controller = controller,
        backgroundColor = backgroundColor,
        flowKey = flowKey,
    )
    NowPlayingFlowBackground(
        state = state,
        modifier = modifier,
    )
}

@Composable
fun rememberNowPlayingFlowBackgroundState(
    controller: MusicPlaybackController,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    flowKey: String = "nowPlayingFlowBackground",
): NowPlayingFlowBackgroundState {
    val context = LocalContext.current
    // Dark mode is read from the theme background, not from the backgroundColor parameter; a
    // luminance below 0.5 counts as dark.
    val isDarkTheme = colorLuminance(MaterialTheme.colorScheme.background) < 0.5f
    var displayedCoverBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var displayedCoverBitmapKey by remember { mutableStateOf<String?>(null) }
    var displayedCoverSourceKey by remember { mutableStateOf<String?>(null) }
    var displayedCoverThemePair by remember { mutableStateOf<CoverThemeColorPair?>(null) }
    // Each counter works as a request token: a load bumps it, and its result is applied only if
    // the counter still holds that value afterwards.
    val coverLoadRequestVersion = remember { mutableIntStateOf(0) }
    val themeResolveRequestVersion = remember { mutableIntStateOf(0) }

    // This key includes the cover cache path, so the theme cache key changes when only the cached
    // cover file changes.
    val coverSongKey = remember(
        controller.currentMediaStoreId,
        controller.currentAudioPath,
        controller.currentCoverCachePath
    ) {
        buildPlaybackCoverSongKey(
            audioPath = controller.currentAudioPath,
            mediaStoreId = controller.currentMediaStoreId,
            coverCachePath = controller.currentCoverCachePath
        )
    }
    val coverThemeCacheKey = remember(coverSongKey) {
        buildPlaybackCoverThemeCacheKey(coverSongKey)
    }
    // Leaves out the cover cache path, so this key stays the same for one track even when its
    // cached cover path changes.
    val coverSourceKey = remember(
        controller.currentAudioPath,
        controller.currentMediaStoreId
    ) {
        buildPlaybackCoverThemeCacheKey(
            buildPlaybackCoverSongKey(
                audioPath = controller.currentAudioPath,
                mediaStoreId = controller.currentMediaStoreId
            )
        )
    }
    val coverRequest = remember(
        controller.currentAudioPath,
        coverSongKey,
        controller.currentMediaStoreId,
        controller.currentCoverCachePath,
        controller.currentArtworkData
    ) {
        CoverArtRequest(
            songKey = coverSongKey,
            audioPath = controller.currentAudioPath,
            mediaStoreId = controller.currentMediaStoreId,
            coverCachePath = controller.currentCoverCachePath,
            artworkData = controller.currentArtworkData
        )
    }

    // The effect restarts whenever the cache path, audio path or MediaStore id changes, and uses
    // the coverRequest from the composition that launched it.
    LaunchedEffect(
        controller.currentCoverCachePath,
        controller.currentAudioPath,
        controller.currentMediaStoreId,
    ) {
        val requestVersion = coverLoadRequestVersion.intValue + 1
        coverLoadRequestVersion.intValue = requestVersion
        val loadedCover = withContext(Dispatchers.IO) {
            CoverRepository.loadBitmap(
                context = context,
                request = coverRequest,
                profile = CoverImageProfile.PALETTE
            )
        }
        // A newer load has started since this one began, so this result is stale and is dropped.
        if (coverLoadRequestVersion.intValue != requestVersion) {
            return@LaunchedEffect
        }
        displayedCoverBitmap = loadedCover
        // Both keys are set only when a bitmap loaded; a failed load clears them alongside the
        // bitmap.
        displayedCoverBitmapKey = if (loadedCover != null) {
            coverThemeCacheKey
        } else {
            null
        }
        displayedCoverSourceKey = if (loadedCover != null) {
            coverSourceKey
        } else {
            null
        }
        // With no cover the theme pair is cleared, so the background falls back to
        // backgroundColor.
        if (loadedCover == null) {
            displayedCoverThemePair = null
            return@LaunchedEffect
        }

        val themeRequestVersion = themeResolveRequestVersion.intValue + 1
        themeResolveRequestVersion.intValue = themeRequestVersion
        val resolvedThemePair = withContext(Dispatchers.IO) {
            resolveCachedCoverThemePair(
                context = context,
                coverThemeCacheKey = coverThemeCacheKey,
                decodedBitmap = loadedCover
            )
        }
        // The pair is applied only if no newer resolve has started and the bitmap on screen still
        // belongs to the key this pair was resolved for.
        if (
            themeResolveRequestVersion.intValue == themeRequestVersion &&
            displayedCoverBitmapKey == coverThemeCacheKey
        ) {
            displayedCoverThemePair = resolvedThemePair
        }
    }

    // Null when no theme pair has been resolved, which selects the fallback colour below.
    val coverThemeColor = if (isDarkTheme) {
        displayedCoverThemePair?.darkColor
    } else {
        displayedCoverThemePair?.lightColor
    }
    // Colour changes fade over 360 ms; with the default flowKey the animation label is
    // "nowPlayingFlowBackgroundColor".
    val animatedBackgroundColor by animateColorAsState(
        targetValue = normalizeCoverThemeBackground(
            color = coverThemeColor ?: backgroundColor,
            isDarkTheme = isDarkTheme
        ),
        animationSpec = tween(360),
        label = "${flowKey}Color",
    )

    // A new state object is created only when one of these four values changes, so readers see a
    // stable instance between changes.
    return remember(animatedBackgroundColor, displayedCoverBitmap, isDarkTheme, displayedCoverSourceKey) {
        NowPlayingFlowBackgroundState(
            coverBitmap = displayedCoverBitmap,
            backgroundColor = animatedBackgroundColor,
            isDarkTheme = isDarkTheme,
            coverSourceKey = displayedCoverSourceKey,
        )
    }
}
