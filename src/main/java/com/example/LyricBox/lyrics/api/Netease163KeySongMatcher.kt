/*
 * Takes a comment containing a "163 key" marker, decodes it with Netease163KeyCodec and returns a
 * positive numeric song id found in the decoded music JSON. Otherwise it returns null.
 */
package com.example.LyricBox.lyrics.api

internal fun extractNeteaseSongIdFrom163Key(comment: String): String? {
    if (!comment.contains("163 key") && !comment.contains("163key")) return null
    // Any decode exception or blank music JSON yields null, and "musicId" is preferred over "id".
    return runCatching { Netease163KeyCodec.decode(comment).musicJson }
        .getOrNull()
        ?.takeIf(String::isNotBlank)
        ?.let { music ->
            music.positiveJsonId("musicId") ?: music.positiveJsonId("id")
        }
}

private fun String.positiveJsonId(key: String): String? {
    // Only the first occurrence counts, with the digits either quoted or bare.
    val match = Regex(""""${Regex.escape(key)}"\s*:\s*(?:"(\d+)"|(\d+))""")
        .find(this)
        ?: return null
    val value = match.groupValues[1].ifBlank { match.groupValues[2] }
    // Zero or digits beyond Long range give null, and the matched text is returned unchanged, so
    // "007" stays "007".
    return value.toLongOrNull()
        ?.takeIf { it > 0 }
        ?.let { value }
}
