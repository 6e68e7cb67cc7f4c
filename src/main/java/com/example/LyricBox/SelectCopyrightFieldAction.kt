package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * class SelectCopyrightFieldAction : Function0<Unit>
 */
internal class SelectCopyrightFieldAction(
  private val currentSelectionField: MutableState<String>,
  private val showFieldSelectionSheet: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // The key is stored before the sheet flag is raised.
    setCurrentSelectionField(currentSelectionField, "copyrightInfo")
    setShowFieldSelectionSheet(showFieldSelectionSheet, true)
  }
}
