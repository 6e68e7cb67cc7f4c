package com.example.LyricBox

/** 持久化的歌单引用与解析出的 AudioFile。 */
internal data class PlaylistResolvedSong(
    val ref: PlaylistSongRef,
    val audio: AudioFile
)
