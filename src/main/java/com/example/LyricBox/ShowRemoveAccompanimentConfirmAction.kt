/*
 * Opens the confirmation for removing the accompaniment by raising its flag.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * class ShowRemoveAccompanimentConfirmAction : Function0<Unit>
 */
internal class ShowRemoveAccompanimentConfirmAction(
  private val showRemoveAccompanimentConfirm: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // This action only ever sets the flag to true, never false.
    setShowRemoveAccompanimentConfirm(showRemoveAccompanimentConfirm, true)
  }
}
