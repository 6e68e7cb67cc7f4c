/*
 * Loads a song's cover, tags, theme colours and album video cover off the main thread and turns
 * them into the single state the preview screen reads. The composable keeps the last finished load
 * in Compose state and records the path and refresh token it belongs to. Until a new load
 * finishes, the old song's bitmaps stay shown, while tags, theme and video path come from the
 * per-path cache, or a title-only metadata. Each completed load also writes that cache, so a later
 * visit to the same path starts from it.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import android.util.LruCache
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both ready flags carry the same value, whether the last finished load matches the current path
 * and token, and the two previous-track flags are likewise identical.
 */
internal data class PreviewVisualRuntimeState(
    val metadata: PreviewAudioMetadata,
    val displayedMainCoverBitmap: Bitmap?,
    val displayedCoverBitmap: Bitmap?,
    val displayedCoverSourceKey: String?,
    val displayedCoverThemePair: CoverThemeColorPair?,
    val retainedPureBackgroundThemePair: CoverThemeColorPair?,
    val portraitVideoCoverPath: String?,
    val portraitVideoRenderPath: String?,
    val portraitVideoCoverResolved: Boolean,
    val isCurrentMetadataReady: Boolean,
    val visualAssetsReadyForCurrentTrack: Boolean,
    val previousTrackUsedPortraitVideo: Boolean,
    val suppressMainImageCoverDuringVideoSwitch: Boolean
)

/** What the preview last resolved for each song, so it opens again with its tags, theme and video cover. */
private val previewVisualPreloadCache = LruCache<String, CachedPreviewVisualPreloadState>(32)

/**
 * The cover side of the preview for [sourcePath]: its tags, its cover ([loadPreviewCover]), the
 * cover's theme pair and the album's video cover, read again on [refreshToken]. While a new song
 * loads, the last song's cover stays shown ([StablePreviewVisualSnapshot]) so the page does not blank.
 */
@Composable
internal fun rememberPreviewVisualRuntimeState(
    sourcePath: String,
    title: String,
    mediaStoreId: Long,
    refreshToken: Int,
): PreviewVisualRuntimeState {
    val context = LocalContext.current
    /**
     * Last finished load, kept across song changes so the old cover stays on screen until the new
     * one arrives.
     */
    var stable by remember { mutableStateOf<StablePreviewVisualSnapshot?>(null) }
    /**
     * Path and refresh token of the load that filled stable; null until the first load completes.
     */
    var ready by remember { mutableStateOf<Pair<String, Int>?>(null) }
    /**
     * A change to any key cancels the running coroutine, so withContext throws on return and a
     * stale load never assigns stable or ready.
     */
    LaunchedEffect(sourcePath, mediaStoreId, refreshToken) {
        // A blank path loads nothing, so stable and ready keep the previous song's values.
        if (sourcePath.isBlank()) return@LaunchedEffect
        val loaded = withContext(Dispatchers.IO) {
            // The cache file follows the file's stamp, so an edited cover gets a new key.
            val coverCachePath = resolveLyricPreviewCoverCachePath(context, sourcePath)
            val songKey = buildPlaybackCoverSongKey(sourcePath, mediaStoreId, coverCachePath)
            val cover = loadPreviewCover(context, CoverArtRequest(songKey, sourcePath, mediaStoreId, coverCachePath))
            val metadata = loadPreviewAudioMetadata(context, sourcePath, title, mediaStoreId, cover)
            // No cover means no theme pair; the theme cache key is built from the same songKey as
            // the cover.
            val themePair = cover?.let { resolvedCoverThemePair(context, buildPlaybackCoverThemeCacheKey(songKey), it) }
            // The video cover is looked up by the album just read from the tags, so this must
            // follow the metadata load.
            val videoCoverPath = getVideoCoverPath(context, sourcePath, metadata.album)
            // Keyed by path alone; the stored state marks the video lookup as done even when it
            // found no video.
            previewVisualPreloadCache.put(
                sourcePath,
                CachedPreviewVisualPreloadState(PreviewVisualPreloadState(sourcePath, mediaStoreId, metadata, themePair, videoCoverPath, true))
            )
            // Main and displayed cover get the same bitmap, and the render path equals the cover
            // path.
            StablePreviewVisualSnapshot(metadata, cover, cover, themePair, songKey, videoCoverPath, videoCoverPath, true)
        }
        stable = loaded
        ready = sourcePath to refreshToken
    }
    /**
     * Example: after song A finishes with token 0, switching to song B compares (A, 0) with (B,
     * 0), so current stays false until B's load ends.
     */
    val current = ready == (sourcePath to refreshToken)
    /**
     * Read once per path, so a cache write made by this path's own load is not seen until the path
     * changes.
     */
    val preloaded = remember(sourcePath) { previewVisualPreloadCache.get(sourcePath)?.value }
    val shown = stable
    /**
     * True while a new song loads and the previous shown song had a video cover.
     */
    val previousTrackUsedPortraitVideo = !current && shown?.portraitVideoCoverPath != null
    /**
     * Tags and video fields use stable only when current, but bitmaps and theme pairs use it even
     * when stale, so old colours persist and the cache theme applies only before any load
     * finishes.
     */
    return PreviewVisualRuntimeState(
        metadata = shown?.metadata?.takeIf { current } ?: preloaded?.metadata ?: PreviewAudioMetadata(title = title),
        displayedMainCoverBitmap = shown?.mainCoverBitmap,
        displayedCoverBitmap = shown?.coverBitmap,
        displayedCoverSourceKey = shown?.coverThemeSourceKey,
        displayedCoverThemePair = shown?.coverThemePair ?: preloaded?.coverThemePair,
        retainedPureBackgroundThemePair = shown?.coverThemePair ?: preloaded?.coverThemePair,
        portraitVideoCoverPath = if (current) shown?.portraitVideoCoverPath else preloaded?.portraitVideoCoverPath,
        portraitVideoRenderPath = shown?.portraitVideoRenderPath,
        portraitVideoCoverResolved = if (current) shown?.portraitVideoCoverResolved == true else preloaded?.hasResolvedPortraitVideoCover == true,
        isCurrentMetadataReady = current,
        visualAssetsReadyForCurrentTrack = current,
        previousTrackUsedPortraitVideo = previousTrackUsedPortraitVideo,
        suppressMainImageCoverDuringVideoSwitch = previousTrackUsedPortraitVideo,
    )
}
