package com.example.LyricBox.lyrics.api

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The "163 key" a NE download leaves in the audio's comment: the marker `163 key(Don't modify):`,
 * then Base64 of AES-128/ECB/PKCS5 over `music:{json}` with the format's fixed key.
 */
object Netease163KeyCodec {
    data class Decoded(val musicJson: String)

    private const val MUSIC_PREFIX = "music:"
    private val KEY = "#14ljk_!\\]&0U<'(".toByteArray(Charsets.US_ASCII)

    fun decode(comment: String): Decoded {
        // The Base64 text follows the marker ("163 key(Don't modify):" or a variant ending in "):").
        val payload = comment.trim().substringAfter("):").trim()
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY, "AES"))
        val plain = cipher.doFinal(Base64.decode(payload, Base64.DEFAULT)).toString(Charsets.UTF_8)
        return Decoded(plain.removePrefix(MUSIC_PREFIX))
    }
}
