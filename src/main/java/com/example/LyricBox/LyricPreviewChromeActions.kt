/*
 * Carries the companion toggle state, title strings and user-action callbacks, plus composable
 * slots for lyric content, the settings menu and the playback panel, as one read-only argument. It
 * holds no logic of its own, and each lambda runs only when whoever receives this value invokes
 * it.
 */
package com.example.LyricBox

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.components.MenuAnchorPosition

/**
 * coverFlowLyricContent may be null, so receivers must handle its absence. playbackControlsPanel
 * takes its scope, modifier and two booleans by position, so their order must stay in step with
 * each caller.
 */
internal class LyricPreviewChromeActions(
    val companionAvailable: Boolean,
    val companionSelected: Boolean,
    val companionBusy: Boolean,
    val onCompanionToggle: (Boolean) -> Unit,
    val coverFlowLyricContent: (@Composable () -> Unit)?,
    val portraitTopTitleText: String,
    val portraitNextTrackTitle: String,
    val onPortraitTitleToggle: () -> Unit,
    val onCoverFlowPlayPause: () -> Unit,
    val onLandscapeTemporaryControlsTrigger: () -> Unit,
    val onClearLyricDisplaySelectionState: () -> Unit,
    val onHandleBackRequest: () -> Unit,
    val enableSongInfoSheet: Boolean,
    val onShowSongInfoSheet: () -> Unit,
    val onOpenLyricMenu: () -> Unit,
    val lyricSettingsMenuContent: @Composable (MenuAnchorPosition) -> Unit,
    val playbackControlsPanel: @Composable (
        SharedTransitionScope,
        Modifier,
        Boolean,
        Boolean
    ) -> Unit
)
