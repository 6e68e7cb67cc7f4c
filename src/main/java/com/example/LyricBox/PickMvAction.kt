/*
 * Starts the video picker through the launcher it holds.
 */
package com.example.LyricBox

import androidx.activity.result.ActivityResultLauncher

/**
 * class PickMvAction : Function0<Unit>
 */
internal class PickMvAction(private val pickMvLauncher: ActivityResultLauncher<Array<String>>) : () -> Unit {
  override fun invoke() {
    pickMvLauncher.launch(arrayOf("video/*"))
  }
}
