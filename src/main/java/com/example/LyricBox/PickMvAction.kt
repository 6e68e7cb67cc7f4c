package com.example.LyricBox

import unnamed.IntentLauncher

/**
 * class PickMvAction : Function0<Unit>
 */
internal class PickMvAction(private val pickMvLauncher: IntentLauncher) : () -> Unit {
  override fun invoke() {
    // The wildcard MIME type lets the picker offer any video subtype.
    pickMvLauncher.launch(arrayOf("video/*"))
  }
}
