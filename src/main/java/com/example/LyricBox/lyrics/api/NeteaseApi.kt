package com.example.LyricBox.lyrics.api

import android.content.Context
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.SongInfo

/** The NE source's song detail by exact id (the id a file's "163 key" comment carries). */
class NeteaseApi(context: Context) {
    private val lyricsService = LyricsService(context)

    suspend fun getMusicDetail(song: SongInfo): SongInfo? = lyricsService.getMusicDetail(song)
}
