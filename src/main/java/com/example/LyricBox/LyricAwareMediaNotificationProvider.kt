/*
 * Supplies Media3 notifications whose title and text can show lyric state in place of track
 * metadata, by wrapping the default provider. The wrapped provider asks the state lambda each time
 * it needs a title or text. After it builds a notification, any ticker payload from
 * PlaybackTickerState is written into that notification's ticker text, extras and flags. Custom
 * commands and the small icon are passed straight to the wrapped provider.
 */
package com.example.LyricBox

import android.app.Notification
import android.content.Context
import android.os.Bundle
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import com.google.common.collect.ImmutableList

@OptIn(UnstableApi::class)
class LyricAwareMediaNotificationProvider(
    context: Context,
    private val displayStateProvider: () -> NotificationLyricDisplayState
) : MediaNotification.Provider {
    /**
     * The anonymous subclass is the only place the lyric state reaches the built notification, so
     * the notification reflects the state at build time.
     */
    private val delegate = object : DefaultMediaNotificationProvider(context) {
        override fun getNotificationContentText(metadata: MediaMetadata): CharSequence? {
            val state = displayStateProvider()
            // Lyric text wins only when display is enabled and the text is not blank. For example,
            // enabled with "  " still shows the artist.
            return if (state.enabled && !state.text.isNullOrBlank()) {
                state.text
            } else {
                metadata.artist
            }
        }

        override fun getNotificationContentTitle(metadata: MediaMetadata): CharSequence? {
            val state = displayStateProvider()
            // This uses the same rule as the content text, but checks the state's title and falls
            // back to the track title.
            return if (state.enabled && !state.title.isNullOrBlank()) {
                state.title
            } else {
                metadata.title
            }
        }
    }

    override fun createNotification(
        mediaSession: MediaSession,
        mediaButtonPreferences: ImmutableList<CommandButton>,
        actionFactory: MediaNotification.ActionFactory,
        onNotificationChangedCallback: MediaNotification.Provider.Callback
    ): MediaNotification {
        // The patch runs after the default build and changes the returned notification object in
        // place.
        return delegate.createNotification(
            mediaSession,
            mediaButtonPreferences,
            actionFactory,
            onNotificationChangedCallback
        ).also { mediaNotification ->
            patchFlymeTicker(mediaNotification.notification)
        }
    }

    override fun handleCustomCommand(
        session: MediaSession,
        action: String,
        extras: Bundle
    ): Boolean {
        return delegate.handleCustomCommand(session, action, extras)
    }

    fun setSmallIcon(smallIconResourceId: Int) {
        delegate.setSmallIcon(smallIconResourceId)
    }

    private fun patchFlymeTicker(notification: Notification) {
        // With no payload, or with text that is only whitespace, the notification stays as the
        // delegate built it.
        val payload = PlaybackTickerState.consumeForNotification() ?: return
        val displayText = payload.text.trim()
        if (displayText.isEmpty()) return

        notification.apply {
            tickerText = displayText

            // The trimmed text is stored under several extras keys, beside a fixed small icon and
            // a false icon switch.
            extras.putBoolean("ticker_icon_switch", false)
            extras.putInt("ticker_icon", R.drawable.ic_notification_small)
            extras.putString("ticker_text", displayText)
            extras.putString("lyric", displayText)

            // The OR keeps every flag the delegate already set and adds the two resolved ticker
            // flags.
            flags = flags or
                resolveFlymeFlag(
                    fieldName = "FLAG_ALWAYS_SHOW_TICKER",
                    fallback = FLAG_ALWAYS_SHOW_TICKER_FALLBACK
                ) or
                resolveFlymeFlag(
                    fieldName = "FLAG_ONLY_UPDATE_TICKER",
                    fallback = FLAG_ONLY_UPDATE_TICKER_FALLBACK
                )
        }
    }

    /**
     * This reads a static int field of that name from Notification by reflection. Any failure,
     * such as a missing field or an access error, returns the fallback instead.
     */
    private fun resolveFlymeFlag(fieldName: String, fallback: Int): Int {
        return runCatching {
            val field = Notification::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            field.getInt(null)
        }.getOrDefault(fallback)
    }

    companion object {
        /**
         * These values are used only when the reflective lookup fails.
         */
        private const val FLAG_ALWAYS_SHOW_TICKER_FALLBACK = 0x01000000
        private const val FLAG_ONLY_UPDATE_TICKER_FALLBACK = 0x02000000
    }
}
