/*
 * Draws the collapsed player bar. Everything it shows comes in as parameters, and every action
 * goes out through callbacks. The cover, the blurred background and the theme colours load
 * asynchronously with produceState, so the bar first draws with a placeholder icon and the surface
 * colour, then recomposes as each value arrives. Two pointerInput detectors handle the gestures
 * and share a remembered drag offset. Progress and expand progress are passed as lambdas, so their
 * frequent changes are read where they are used instead of recomposing the whole bar.
 */
package com.example.LyricBox.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.LyricBox.CoverArtRequest
import com.example.LyricBox.CoverThemeColorPair
import com.example.LyricBox.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The mini player: cover, title and artist, previous / play-pause / next, the queue button and a
 * progress line. A tap expands it; dragging it up reports the drag (or expands past 56 px), dragging
 * the collapsed bar down past 56 px asks to hide it. The background is the cover's theme colour, or
 * with [useCoverBackground] a blurred copy of the cover.
 */
@Composable
internal fun MiniPlayerBar(
    title: String,
    artist: String,
    coverRequest: CoverArtRequest?,
    coverThemeCacheKey: String,
    isPlaying: Boolean,
    progress: () -> Float,
    useCoverBackground: Boolean,
    expandProgress: () -> Float,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onShowQueue: () -> Unit,
    onExpand: () -> Unit,
    onHideRequest: (() -> Unit)?,
    modifier: Modifier = Modifier,
    onExpandDragDelta: ((Float) -> Unit)? = null,
    onExpandDragEnd: (() -> Unit)? = null,
    onExpandDragCancel: (() -> Unit)? = null,
    onExpandTouchDown: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Dark is judged from the theme's background luminance, not the system setting, so a forced
    // theme still picks the matching cover colour.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // produceState keeps its value across key changes, so when coverRequest changes the previous
    // cover stays until the new load sets a value. A null request sets null.
    val cover by produceState<Bitmap?>(null, coverRequest) {
        value = coverRequest?.let { withContext(Dispatchers.IO) { loadMiniPlayerCover(context, it) } }
    }
    // This restarts when the request or the setting changes, and either being off or null gives
    // null. Only the load runs on IO; blurBackgroundBitmap is called on the producer's own
    // coroutine context.
    val blurredBackground by produceState<Bitmap?>(null, coverRequest, useCoverBackground) {
        value = if (useCoverBackground && coverRequest != null) {
            blurBackgroundBitmap(withContext(Dispatchers.IO) { loadMiniPlayerBackgroundCover(context, coverRequest) })
        } else {
            null
        }
    }
    // The cover bitmap is a key, so the colours are resolved again once the cover arrives; before
    // that they are resolved with a null cover.
    val themePair by produceState<CoverThemeColorPair?>(null, coverThemeCacheKey, cover) {
        value = withContext(Dispatchers.Default) { resolveCoverThemePair(context, coverThemeCacheKey, cover) }
    }
    // Without a theme pair the bar uses surfaceContainerHigh.
    val background = themePair?.let { if (isDark) it.darkColor else it.lightColor } ?: MaterialTheme.colorScheme.surfaceContainerHigh
    // White content is used only over the blurred cover, which the 35% black scrim darkens.
    // Otherwise onSurface is used, whatever the theme colour is.
    val contentColor = if (blurredBackground != null) Color.White else MaterialTheme.colorScheme.onSurface
    // The offset is remembered here, outside pointerInput, so it outlives a restart of the drag
    // detector when that detector's keys change.
    val dragOffsetY = remember { mutableStateOf(0f) }

    // Two separate pointerInput modifiers let the touch-down detector and the drag detector
    // restart independently, each on its own keys.
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = background,
        contentColor = contentColor,
        tonalElevation = 3.dp,
        shadowElevation = 6.dp,
        modifier = modifier
            .pointerInput(onExpandTouchDown) { detectExpandTouchDown(onExpandTouchDown) }
            .pointerInput(onHideRequest, onExpandDragEnd, onExpandDragDelta) {
                // Only onHideRequest, onExpandDragEnd and onExpandDragDelta restart this detector.
                // expandProgress, onExpandDragCancel and onExpand stay as captured when it last
                // started, until one of those keys changes.
                detectExpandDrag(
                    expandProgress = expandProgress,
                    onHideRequest = onHideRequest,
                    onExpandDragEnd = onExpandDragEnd,
                    onExpandDragCancel = onExpandDragCancel,
                    onExpand = onExpand,
                    dragOffsetYState = dragOffsetY,
                    onExpandDragDelta = onExpandDragDelta,
                )
            },
    ) {
        Box {
            // matchParentSize does not affect the Box's size, so the image and scrim take the size
            // that the Column below gives it.
            blurredBackground?.let { blurred ->
                Image(
                    bitmap = blurred.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.matchParentSize(),
                )
                Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.35f)))
            }
            Column {
                // The icon buttons take their own taps; a tap anywhere else on the row expands.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onExpand)
                        .padding(start = 10.dp, end = 4.dp, top = 8.dp, bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A fixed 44 dp slot with a surfaceVariant fill keeps the layout from shifting
                    // when the cover arrives.
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Copied to a local so the null check smart-casts; the delegated state
                        // can't be smart-cast.
                        val bitmap = cover
                        if (bitmap != null) {
                            Image(
                                bitmap = bitmap.asImageBitmap(),
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.matchParentSize(),
                            )
                        } else {
                            Icon(Icons.Rounded.MusicNote, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                    // The weight gives the text whatever width the cover and the four buttons
                    // leave, so long titles ellipsize instead of pushing the buttons off.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // An empty artist drops the second line. The alpha is applied to
                        // contentColor, so it follows the white or onSurface choice.
                        if (artist.isNotEmpty()) {
                            Text(
                                artist,
                                style = MaterialTheme.typography.bodySmall,
                                color = contentColor.copy(alpha = 0.7f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                    IconButton(onClick = onPrevious) {
                        Icon(Icons.Rounded.SkipPrevious, stringResource(R.string.ml_music_library_previous_track))
                    }
                    IconButton(onClick = onPlayPause) {
                        // The icon and its description follow isPlaying, while the click always
                        // calls onPlayPause.
                        if (isPlaying) {
                            Icon(Icons.Rounded.Pause, stringResource(R.string.ml_music_library_pause))
                        } else {
                            Icon(Icons.Rounded.PlayArrow, stringResource(R.string.ml_music_library_play))
                        }
                    }
                    IconButton(onClick = onNext) {
                        Icon(Icons.Rounded.SkipNext, stringResource(R.string.ml_music_library_next_track))
                    }
                    IconButton(onClick = onShowQueue) {
                        Icon(Icons.AutoMirrored.Rounded.QueueMusic, stringResource(R.string.now_playing_playlist_title))
                    }
                }
                // The lambda is read by the indicator and clamped, so a value of 1.2 draws full
                // and -0.1 draws empty. An empty drawStopIndicator drops the end mark.
                LinearProgressIndicator(
                    progress = { progress().coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp)
                        .padding(bottom = 6.dp)
                        .height(3.dp),
                    drawStopIndicator = {},
                )
            }
        }
    }
}
