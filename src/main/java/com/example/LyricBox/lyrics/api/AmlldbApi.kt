package com.example.LyricBox.lyrics.api

import android.content.Context
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.lyrics.models.VerbatimLyricsResult

/** The TTML lyric database: TTML by an ITUNES song id. */
class AmlldbApi(context: Context) {
    private val lyricsService = LyricsService(context)

    /** The database's TTML for the song id; null lyrics (with an error text) when it has none. */
    suspend fun getTtmlLyrics(songId: String): VerbatimLyricsResult =
        lyricsService.getLyricsFromSource(SongInfo(source = Source.AMLLDB, id = songId))
}
