/*
 * Gathers layout-mode flags, the landscape view-mode integer, control visibility states, safe-area
 * insets and panel widths and paddings into one immutable value. Every property is a val fixed at
 * construction, so any change in layout needs a new instance.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Dp

/**
 * The selection and visibility flags are independent booleans, and no combination of them is
 * enforced here. The Dp sizes are stored as given, with no check that they fit the window.
 */
internal class LyricPreviewChromeLayout(
    val useSidePanelLayout: Boolean,
    val useMiniHeader: Boolean,
    val isLargeScreenDevice: Boolean,
    val usePortraitPlaybackLayout: Boolean,
    val useWatchPlaybackLayout: Boolean,
    val landscapePlaybackViewMode: Int,
    val landscapeLyricDisplaySelected: Boolean,
    val watchLyricDisplaySelected: Boolean,
    val lyricDisplaySelected: Boolean,
    val lyricLayoutSelected: Boolean,
    val landscapeTemporaryControlsVisible: Boolean,
    val portraitControlsVisible: Boolean,
    val portraitControlsCanAutoHide: Boolean,
    val portraitCompanionReadyVisible: Boolean,
    val landscapeSafeAreaInsets: WindowInsets,
    val landscapeOuterHorizontalPadding: Dp,
    val landscapeSymmetricLeftPadding: Dp,
    val landscapeSymmetricRightPadding: Dp,
    val landscapeLeftPanelWidth: Dp,
    val landscapeRightPanelWidth: Dp,
    val landscapePaneSpacing: Dp,
    val landscapeRightPaneHorizontalPadding: Dp,
    val portraitLyricHorizontalPadding: Dp
)
