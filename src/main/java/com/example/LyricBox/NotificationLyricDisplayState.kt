/*
 * Holds the notification lyric on/off flag with a nullable title and text.
 */
package com.example.LyricBox

data class NotificationLyricDisplayState(
    val enabled: Boolean,
    val title: CharSequence?,
    val text: CharSequence?
)
