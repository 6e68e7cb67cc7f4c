/*
 * Forwards back-gesture progress, clamped to 0–1, to the preview callback while preview is
 * enabled. A cancelled gesture resets the progress to 0, and a committed back calls onBack.
 */
package com.example.LyricBox

import androidx.compose.runtime.State
import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import kotlin.ranges.coerceIn

/**
 * Predictive Back 回调处理器：转发预览进度与提交动作，取消返回时把进度归零让页面状态还原。
 */
internal class PredictiveBackCallback(
    enabled: Boolean,
    private val previewProgressEnabledState: State<Boolean>,
    private val onPreviewProgressState: State<(Float) -> Unit>,
    private val onBackState: State<() -> Unit>
) : OnBackPressedCallback(enabled) {
    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        if (previewProgressEnabledState.value) {
            onPreviewProgressState.value(backEvent.progress.coerceIn(0f, 1f))
        }
    }

    override fun handleOnBackProgressed(backEvent: BackEventCompat) {
        if (previewProgressEnabledState.value) {
            onPreviewProgressState.value(backEvent.progress.coerceIn(0f, 1f))
        }
    }

    override fun handleOnBackPressed() {
        // With preview disabled, progress is reset to 0 before onBack runs.
        if (!previewProgressEnabledState.value) {
            onPreviewProgressState.value(0f)
        }
        onBackState.value()
    }

    override fun handleOnBackCancelled() {
        onPreviewProgressState.value(0f)
    }
}
