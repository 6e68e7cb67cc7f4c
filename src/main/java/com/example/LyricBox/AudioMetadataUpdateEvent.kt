package com.example.LyricBox

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** TAGS: only text tags changed; FULL: the cover may have changed too, so it is read again. */
enum class AudioMetadataUpdateKind { FULL, TAGS }

/** A file whose tags were written (or which was renamed) by an editor of the app. */
data class AudioMetadataUpdateEvent(val path: String, val kind: AudioMetadataUpdateKind)

/** Editors publish here after writing a file; the library screen and the preview collect. */
object AudioMetadataUpdates {
    private val mutableEvents = MutableSharedFlow<AudioMetadataUpdateEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<AudioMetadataUpdateEvent> = mutableEvents.asSharedFlow()

    fun publish(path: String, kind: AudioMetadataUpdateKind = AudioMetadataUpdateKind.FULL) {
        mutableEvents.tryEmit(AudioMetadataUpdateEvent(path, kind))
    }
}

/** Two pending updates of one path: FULL wins. */
fun mergeAudioMetadataUpdateKinds(
    old: AudioMetadataUpdateKind?,
    new: AudioMetadataUpdateKind
): AudioMetadataUpdateKind =
    if (old == AudioMetadataUpdateKind.FULL || new == AudioMetadataUpdateKind.FULL) AudioMetadataUpdateKind.FULL
    else AudioMetadataUpdateKind.TAGS
