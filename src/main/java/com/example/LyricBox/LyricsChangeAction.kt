/*
 * Passes each new lyrics text, together with the batch flag, the keep value and the shared states,
 * to updateLyricsWithModifiedState.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * class LyricsChangeAction : Function1<String, Unit>
 */
internal class LyricsChangeAction(
  private val isBatchEdit: Boolean,
  private val keep: String,
  private val lyrics: MutableState<String>,
  private val modifiedField: MutableState<ModifiedField>,
  private val originalData: MutableState<OriginalData?>,
) : (String) -> Unit {
  override fun invoke(p1: String) {
    // The incoming text is passed last, after the states it updates.
    updateLyricsWithModifiedState(isBatchEdit, keep, lyrics, modifiedField, originalData, p1)
  }
}
