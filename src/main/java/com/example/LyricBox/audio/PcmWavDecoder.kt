/*
 * Walks a RIFF/WAVE byte array chunk by chunk. It takes the format, channel count, rate and bit
 * depth from the fmt chunk, then turns the first data chunk into floats scaled to about -1..1. The
 * fmt chunk has to come before data, because the data branch checks the values fmt left behind.
 * Decoding stops at the first data chunk and fails when there is none.
 */
package com.example.LyricBox.audio

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the WAV tracks the LAN separation server returns (RIFF, PCM 16/24/32-bit or IEEE float)
 * into interleaved stereo float samples; a mono track is doubled to two channels.
 */
internal object PcmWavDecoder {
    class DecodedPcm(val sampleRate: Int, val samples: FloatArray)

    fun decode(bytes: ByteArray): DecodedPcm {
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        require(bytes.size >= 12 && String(bytes, 0, 4, Charsets.US_ASCII) == "RIFF" &&
            String(bytes, 8, 4, Charsets.US_ASCII) == "WAVE") { "不是 WAV 音频" }
        var offset = 12
        var format = 0
        var channels = 0
        var sampleRate = 0
        var bitsPerSample = 0
        while (offset + 8 <= bytes.size) {
            val id = String(bytes, offset, 4, Charsets.US_ASCII)
            val size = buffer.getInt(offset + 4)
            val body = offset + 8
            if (id == "fmt ") {
                format = buffer.getShort(body).toInt() and 0xffff
                channels = buffer.getShort(body + 2).toInt()
                sampleRate = buffer.getInt(body + 4)
                bitsPerSample = buffer.getShort(body + 14).toInt()
                // In WAVE_FORMAT_EXTENSIBLE the real format code opens the sub-format GUID, 24
                // bytes into the chunk, so extensible 32-bit float is still read as float.
                if (format == 0xfffe && size >= 26) format = buffer.getShort(body + 24).toInt() and 0xffff
            } else if (id == "data") {
                // With no fmt chunk seen, channels is still 0 and this check fails.
                require(channels in 1..2 && bitsPerSample > 0) { "WAV 格式不受支持" }
                val bytesPerSample = bitsPerSample / 8
                val end = minOf(bytes.size, body + size)
                // A size running past the array is cut to the bytes present, and integer division
                // drops a trailing partial sample.
                val count = (end - body) / bytesPerSample
                val raw = FloatArray(count) { i ->
                    val at = body + i * bytesPerSample
                    when {
                        format == 3 && bitsPerSample == 32 -> buffer.getFloat(at)
                        bitsPerSample == 16 -> buffer.getShort(at) / 32768f
                        // The low two bytes are masked but the top byte keeps its sign, so shl 16
                        // sign-extends: bytes FF FF FF give -1, scaled to -1/8388608.
                        bitsPerSample == 24 -> ((bytes[at].toInt() and 0xff) or ((bytes[at + 1].toInt() and 0xff) shl 8) or
                            (bytes[at + 2].toInt() shl 16)) / 8388608f
                        bitsPerSample == 32 -> buffer.getInt(at) / 2147483648f
                        else -> error("WAV 格式不受支持")
                    }
                }
                // Mono samples are repeated per frame: raw [a, b] becomes [a, a, b, b].
                val samples = if (channels == 1) FloatArray(count * 2) { raw[it / 2] } else raw
                return DecodedPcm(sampleRate, samples)
            }
            // Chunks are padded to even length: a size of 5 moves on 8 + 5 + 1 = 14 bytes.
            offset = body + size + (size and 1)
        }
        error("WAV 没有音频数据")
    }
}
