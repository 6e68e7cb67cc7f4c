package com.example.LyricBox

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer

/** About 1 s (by default) of silent MPEG-1 Layer III: [frames] frames of 417 bytes (128 kbit/s, 44.1 kHz, mono). */
internal fun writeSilentMp3(file: File, frames: Int = 40): File {
    val frame = ByteArray(417).also {
        it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC4.toByte()
    }
    file.outputStream().use { out -> repeat(frames) { out.write(frame) } }
    return file
}

/** A FLAC stream of 2 s (44.1 kHz, mono, 16 bit) with only its STREAMINFO block. */
internal fun writeEmptyFlac(file: File): File {
    val info = ByteBuffer.allocate(38)
        .put(0x80.toByte()).put(0).put(0).put(34) // last block, STREAMINFO, 34 bytes
        .putShort(4096).putShort(4096).put(ByteArray(6))
        .putLong((44100L shl 44) or (15L shl 36) or 88200L)
        .put(ByteArray(16))
    // jaudiotagger takes a file under 100 bytes for no audio at all: zeros stand in for frames.
    file.outputStream().use { it.write("fLaC".toByteArray()); it.write(info.array()); it.write(ByteArray(512)) }
    return file
}

/** A one-colour PNG of the given size. */
internal fun pngBytes(width: Int, height: Int, color: Int = Color.RED): ByteArray {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
