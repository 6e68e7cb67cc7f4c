/*
 * Three stored composable lambdas with a RowScope receiver, which fits Material3 Button content
 * slots, each rendering one localized button label looked up when composed.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared button contents used by the update screen
internal object ComposableSingletonsUpdateActivityKt {

    /**
     * Drawn in the theme's onPrimary color so the label stays readable on a primary-colored
     * container.
     */
    val retryText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.update_retry),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * No color is given, so Text falls back to the surrounding content color.
     */
    val joinMyGroupText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.update_join_my_group),
            fontSize = 16.sp
        )
    }

    /**
     * Alpha 0.6 dims onSurfaceVariant, and at 13sp this label is the smallest and least prominent
     * of the three.
     */
    val dontShowTodayText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.update_dont_show_today),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            fontSize = 13.sp
        )
    }
}
