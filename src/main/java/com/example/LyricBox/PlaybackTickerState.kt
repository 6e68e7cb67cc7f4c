/*
 * Holds the current ticker lyric and translation in one process-wide object. update and clear
 * change it and call the registered refresh callback, and consumeForNotification hands each new
 * version out once. Writes are synchronized, while current() reads the volatile field without
 * locking.
 */
package com.example.LyricBox

import kotlin.concurrent.Volatile

object PlaybackTickerState {
    data class Payload(
        val text: String,
        val translation: String?,
        val version: Long
    )

    @Volatile
    private var payload: Payload? = null
    private var versionCounter: Long = 0L
    private var lastConsumedVersion: Long = 0L
    private var refreshNotification: (() -> Unit)? = null

    @Synchronized
    fun setRefreshCallback(callback: (() -> Unit)?) {
        refreshNotification = callback
    }

    @Synchronized
    fun update(text: String?, translation: String?) {
        val normalizedText = text?.takeIf { it.isNotBlank() }
        val normalizedTranslation = translation?.takeIf { it.isNotBlank() }
        val current = payload
        // Blank strings are normalized to null first, so blank-to-null changes count as unchanged
        // and trigger neither a version bump nor a callback.
        if (current?.text == normalizedText && current?.translation == normalizedTranslation) {
            return
        }
        payload = if (normalizedText == null) {
            null
        } else {
            versionCounter += 1L
            Payload(
                text = normalizedText,
                translation = normalizedTranslation,
                version = versionCounter
            )
        }
        // The callback runs while this object's lock is held.
        refreshNotification?.invoke()
    }

    @Synchronized
    fun clear() {
        if (payload == null) {
            return
        }
        payload = null
        refreshNotification?.invoke()
    }

    @Synchronized
    fun consumeForNotification(): Payload? {
        val current = payload ?: return null
        // The counter only grows, even across clear, so a new payload can never match an old
        // consumed version.
        if (current.version == lastConsumedVersion) {
            return null
        }
        lastConsumedVersion = current.version
        return current
    }

    fun current(): Payload? = payload
}
