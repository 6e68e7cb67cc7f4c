/*
 * Shows the confirmation for removing the music video.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * class ShowRemoveMvConfirmAction : Function0<Unit>
 */
internal class ShowRemoveMvConfirmAction(
  private val showRemoveMvConfirm: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Only sets the flag to true; it never lowers it.
    setShowRemoveMvConfirm(showRemoveMvConfirm, true)
  }
}
