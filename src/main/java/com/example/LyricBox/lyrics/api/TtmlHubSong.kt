/*
 * Declares one hub index entry and the helpers around it. These convert an entry to a LUNABEAT
 * SongInfo, turn network failures into user-facing messages, compute a lowercase hex SHA-256 and
 * read JSON values.
 */
package com.example.LyricBox.lyrics.api

import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

/**
 * One song of the hub index: its lyric file is `path`, checked against `sha256`.
 */
data class TtmlHubSong(
    val id: String,
    val title: String,
    val artists: List<String>,
    val album: String?,
    val albums: List<String>,
    val aliases: List<String>,
    val language: String?,
    val hasTranslation: Boolean,
    val hasTransliteration: Boolean,
    val path: String,
    val sha256: String,
)

/**
 * Only fields SongInfo has are carried over; albums, aliases, path and sha256 are dropped.
 */
fun TtmlHubSong.toSongInfo(): SongInfo = SongInfo(
    source = Source.LUNABEAT,
    id = id,
    title = title,
    artist = artists,
    album = album,
    lyricLanguage = language,
    hasTranslation = hasTranslation,
    hasTransliteration = hasTransliteration,
)

/**
 * Any IOException other than these three types gets the generic message.
 */
fun IOException.lyricNetworkErrorMessage(): String = when (this) {
    is UnknownHostException -> "网络不可用，请检查网络连接"
    is SocketTimeoutException -> "连接超时，请稍后重试"
    is ConnectException -> "无法连接到歌词服务器，请稍后重试"
    else -> "网络错误，请稍后重试"
}

/**
 * Each byte becomes two lowercase hex digits, so the result is always 64 characters, in the form
 * the index's sha256 is compared against.
 */
internal fun ByteArray.sha256(): String =
    MessageDigest.getInstance("SHA-256").digest(this).joinToString("") { "%02x".format(it) }

internal fun JSONArray.toStringList(): List<String> = (0 until length()).map { getString(it) }

/**
 * A missing key or an explicit JSON null gives null, so a JSON null never turns into a string.
 */
internal fun JSONObject.optNullableString(name: String): String? =
    if (isNull(name)) null else optString(name)
