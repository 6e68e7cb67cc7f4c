/*
 * Records that a video frame has reached the screen and tells the caller through a callback kept
 * in Compose state. The class is a Player.Listener, but only onRenderedFirstFrame does any work;
 * every other callback is overridden with an empty body. Because the callback is held in a State,
 * the composable can swap in a newer lambda without removing and re-adding this listener on the
 * player. Nothing here ever resets the flag to false, so it stays true once set.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player

/**
 * Player listener that marks the first video frame as rendered and then
 * calls the latest first-frame callback.
 */
internal class VideoFirstFrameListener(
    private val hasRenderedFirstFrame: MutableState<Boolean>,
    private val latestOnFirstFrameRendered: State<() -> Unit>,
) : Player.Listener {
    /**
     * These empty overrides ignore track, playback-state, error, volume, timeline and all other
     * player events, so none of them change the first-frame flag or run the callback.
     */
    override fun onTracksChanged(tracks: androidx.media3.common.Tracks) {}
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {}
    override fun onPlaylistMetadataChanged(mediaMetadata: androidx.media3.common.MediaMetadata) {}
    override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onEvents(player: Player, events: Player.Events) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onPlaybackParametersChanged(playbackParameters: androidx.media3.common.PlaybackParameters) {}
    override fun onIsLoadingChanged(isLoading: Boolean) {}
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}
    override fun onVideoSizeChanged(videoSize: androidx.media3.common.VideoSize) {}
    override fun onDeviceInfoChanged(deviceInfo: androidx.media3.common.DeviceInfo) {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onTimelineChanged(timeline: androidx.media3.common.Timeline, reason: Int) {}
    override fun onPlayerErrorChanged(error: androidx.media3.common.PlaybackException?) {}
    override fun onMetadata(metadata: androidx.media3.common.Metadata) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onIsPlayingChanged(isPlaying: Boolean) {}
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
    override fun onPositionDiscontinuity(reason: Int) {}
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
    }
    override fun onPlaybackStateChanged(playbackState: Int) {}
    override fun onVolumeChanged(volume: Float) {}
    override fun onMediaItemTransition(mediaItem: androidx.media3.common.MediaItem?, reason: Int) {}
    override fun onCues(cues: MutableList<androidx.media3.common.text.Cue>) {}
    override fun onAudioAttributesChanged(audioAttributes: androidx.media3.common.AudioAttributes) {}
    override fun onMediaMetadataChanged(mediaMetadata: androidx.media3.common.MediaMetadata) {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onCues(cueGroup: androidx.media3.common.text.CueGroup) {}
    override fun onTrackSelectionParametersChanged(parameters: androidx.media3.common.TrackSelectionParameters) {}

    /**
     * Nothing here guards against repeat calls: each time the player calls this, the flag is
     * written again and the callback runs again.
     */
    override fun onRenderedFirstFrame() {
        // The flag is set before the callback runs, so any code the callback triggers already sees
        // hasRenderedFirstFrame as true.
        hasRenderedFirstFrame.value = true
        // The lambda is read from the State at call time rather than captured when the listener
        // was built, so the callback stored most recently is the one invoked.
        latestOnFirstFrameRendered.value.invoke()
    }
}
