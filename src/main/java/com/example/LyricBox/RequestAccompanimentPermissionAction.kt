/*
 * Wraps a callback so it can be passed as a class instance. Each call runs it once.
 */
package com.example.LyricBox

/**
 * class RequestAccompanimentPermissionAction : Function0<Unit>
 */
internal class RequestAccompanimentPermissionAction(
  private val requestAccompanimentDirectoryPermissionAndPickAudio: () -> Unit,
) : () -> Unit {
  override fun invoke() {
    // No other work is done here.
    requestAccompanimentDirectoryPermissionAndPickAudio()
  }
}
