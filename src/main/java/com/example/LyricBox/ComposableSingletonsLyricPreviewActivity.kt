/*
 * Holds fixed composable lambdas for the lyric preview screen's dialog buttons, titles, cover
 * image, MV settings controls and menu content. Keeping them as stored values lets callers pass
 * the same lambda instance every time instead of building a new one. Each lambda reads its text
 * from string resources only when it composes, so the shown text follows the current locale. No
 * state is shared between them and no call order is needed.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import com.example.LyricBox.ui.components.MenuAnchorPosition

/**
 * Being an object, its values are created once, on first access, and are then shared by all
 * callers.
 */
internal object ComposableSingletonsLyricPreviewActivity {

    /**
     * The RowScope receiver matches slots whose content runs inside a Row, such as Material button
     * content.
     */
    internal val confirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_confirm))
    }

    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_cancel))
    }

    internal val shareLimitTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.lyric_preview_share_limit_title))
    }

    internal val shareLimitMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.lyric_preview_share_limit_message))
    }

    /**
     * Takes the bitmap as a parameter, so one lambda serves any cover. Crop fills the whole area
     * and may cut off edges, and alpha 0.86 lets whatever is drawn behind show through slightly. A
     * null content description marks the image as decorative.
     */
    internal val coverImage: @Composable (Bitmap) -> Unit = { bitmap ->
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.86f
        )
    }

    /**
     * Only this icon sets a tint. The delay icons keep Icon's default tint, which comes from the
     * surrounding content color.
     */
    internal val mvSettingsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Settings,
            stringResource(R.string.preview_mv_settings),
            tint = Color.White
        )
    }

    internal val mvDelayDecreaseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Remove,
            stringResource(R.string.preview_mv_video_delay_decrease)
        )
    }

    internal val mvDelayInputLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.preview_mv_video_delay_input))
    }

    internal val mvDelayUnitSuffix: @Composable () -> Unit = {
        Text(stringResource(R.string.preview_mv_video_delay_unit))
    }

    internal val mvDelayIncreaseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Add,
            stringResource(R.string.preview_mv_video_delay_increase)
        )
    }

    internal val femaleSingersText: @Composable () -> Unit = {
        Text(stringResource(R.string.preview_mv_female_singers))
    }

    internal val femaleSingersHint: @Composable () -> Unit = {
        Text(stringResource(R.string.preview_mv_female_singers_hint))
    }

    internal val saveText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_save))
    }

    internal val mdxDisableText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.preview_mdx_disable))
    }

    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_close))
    }

    internal val mdxMixTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.preview_mdx_mix_title))
    }

    /**
     * Draws nothing and ignores the anchor position, for callers that need a menu content lambda
     * but have nothing to show.
     */
    internal val emptyMenuContent: @Composable (MenuAnchorPosition) -> Unit = { _ ->
    }

    // Two unused repeats of emptyMenuContent.
    internal val emptyMenuContentCopy: @Composable (MenuAnchorPosition) -> Unit = { _ ->
    }

    internal val emptyMenuContentSecondCopy: @Composable (MenuAnchorPosition) -> Unit = { _ ->
    }
}
