/*
 * Collects the playback controller, track text, cover bitmaps, colors and edge brushes, playback
 * flags and cover-tracking switches into one read-only value that is passed as a unit.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * playbackController, both bitmaps and onPrimaryCoverBoundsChanged are nullable, so an instance
 * can exist without a controller, a cover image or a bounds listener. sharedCoverId and the three
 * tracking flags are only stored values.
 */
internal class LyricPreviewChromeMedia(
    val playbackController: MusicPlaybackController?,
    val metadataTitle: String,
    val animatedTrackArtistText: String,
    val showTrackSingerIcon: Boolean,
    val displayedVisualCoverBitmap: Bitmap?,
    val coverFlowSeedAudioPath: String,
    val coverFlowSeedBitmap: Bitmap?,
    val previewSongInfoPath: String,
    val previewSongInfoIsFavorite: Boolean,
    val onTogglePreviewFavorite: () -> Unit,
    val backgroundColor: Color,
    val accentColor: Color,
    val chromeContainerColor: Color,
    val edgeFadeTopBrush: Brush,
    val edgeFadeBottomBrush: Brush,
    val isDarkTheme: Boolean,
    val playbackIsPlaying: Boolean,
    val coverVisualPlaying: Boolean,
    val showCoverContent: Boolean,
    val sharedCoverId: String,
    val shouldTrackLandscapeLeftCover: Boolean,
    val shouldTrackPortraitMainCover: Boolean,
    val shouldTrackPortraitHeaderCover: Boolean,
    val onPrimaryCoverBoundsChanged: ((Rect) -> Unit)?
)
