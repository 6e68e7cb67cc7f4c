/*
 * Talks over HTTP to an audio separation service at config.baseUrl. health reports the service
 * state, upload streams a local file or content URI and returns a session, separate requests one
 * segment of that session with absolute track URLs, and download fetches those tracks as bytes.
 * All calls run synchronously on one shared OkHttp client, so callers must stay off the main
 * thread, and cancelAll aborts any call in flight. Every request passes through authenticated, and
 * a non-2xx reply becomes an IllegalStateException carrying the server's error field when it has
 * one.
 */
package com.example.LyricBox.audio

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject

class LanSeparationClient(
    private val context: Context,
    private val config: LanSeparationConfig,
) {
    /**
     * The callTimeout of 120 s caps each whole exchange, and executeJson can shorten it for a
     * single call, as health does with 8 s.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(90, TimeUnit.SECONDS)
        .callTimeout(120, TimeUnit.SECONDS)
        .build()

    /**
     * Returns null only when the reply parses but ok is false or missing; HTTP errors, unparsable
     * bodies and network failures still throw from executeJson.
     */
    fun health(): LanSeparationHealth? {
        val json = executeJson(requestBuilder("/api/health").get().build(), timeoutSeconds = 8L)
        if (!json.optBoolean("ok", false)) {
            val error = json.optString("error", "电脑分离服务不可用")
            Log.w(TAG, error)
            return null
        }
        return LanSeparationHealth(
            modelPresent = json.optBoolean("modelPresent", false),
            device = json.optString("device", "unknown"),
            apiVersion = json.optInt("apiVersion", 1),
        )
    }

    fun upload(source: String): LanSeparationSession {
        val body = SourceRequestBody(context, source)
        // The file name is URI-encoded so that non-ASCII characters survive as an HTTP header
        // value.
        val encodedFileName = Uri.encode(body.displayName)
        val request = requestBuilder("/api/upload")
            .header("Content-Type", "application/octet-stream")
            .header("X-Filename", encodedFileName)
            .post(body)
            .build()
        val json = executeJson(request)
        // The server reports duration in seconds, and toLong truncates: 183.2468 becomes 183246
        // ms.
        return LanSeparationSession(
            id = json.getString("id"),
            durationMs = (json.getDouble("duration") * 1000.0).toLong(),
        )
    }

    fun separate(sessionId: String, startMs: Long): LanSeparationSegmentDescriptor {
        // Negative starts clamp to zero. 12345 ms is sent as 12.345, and Locale.US keeps the
        // decimal separator a dot whatever the device locale.
        val startSeconds = startMs.coerceAtLeast(0L) / 1000.0
        val encodedId = Uri.encode(sessionId)
        val request = requestBuilder("/api/separate?id=$encodedId&start=${String.format(Locale.US, "%.3f", startSeconds)}&overlap=0.100")
            .post(EMPTY_BODY)
            .build()
        val json = executeJson(request)
        // audioStart falls back to start when absent, missing context fields become 0, and both
        // track URLs are made absolute against baseUrl.
        return LanSeparationSegmentDescriptor(
            logicalStartMs = (json.getDouble("start") * 1000.0).toLong(),
            logicalDurationMs = (json.getDouble("duration") * 1000.0).toLong(),
            audioStartMs = (json.optDouble("audioStart", json.getDouble("start")) * 1000.0).toLong(),
            leftContextMs = (json.optDouble("leftContext", 0.0) * 1000.0).toLong(),
            rightContextMs = (json.optDouble("rightContext", 0.0) * 1000.0).toLong(),
            accompanimentUrl = absoluteUrl(json.getString("accompanimentUrl")),
            vocalsUrl = absoluteUrl(json.getString("vocalsUrl")),
        )
    }

    fun download(url: String): ByteArray {
        // Track URLs from separate are already absolute, so only the token header is added here,
        // not baseUrl.
        val request = authenticated(Request.Builder().url(url)).get().build()
        // The body is read before the status check so that a failed reply's JSON error can still
        // be reported.
        client.newCall(request).execute().use { response ->
            val bytes = response.body?.bytes() ?: throw IllegalStateException("电脑未返回音轨数据")
            if (!response.isSuccessful) {
                throw IllegalStateException(parseError(bytes, "音轨下载失败：HTTP ${response.code}"))
            }
            return bytes
        }
    }

    fun cancelAll() {
        // Cancels queued and running calls on this client, including blocked synchronous execute
        // calls, which then fail with an IOException.
        client.dispatcher.cancelAll()
    }

    private fun executeJson(
        request: Request,
        timeoutSeconds: Long? = null,
    ): JSONObject {
        val call = client.newCall(request)
        if (timeoutSeconds != null) {
            // Replaces the client-wide 120 s call timeout for this call only.
            call.timeout().timeout(timeoutSeconds, TimeUnit.SECONDS)
        }
        call.execute().use { response ->
            val bytes = response.body?.bytes() ?: throw IllegalStateException("电脑服务未返回数据")
            if (!response.isSuccessful) {
                throw IllegalStateException(parseError(bytes, "请求失败：HTTP ${response.code}"))
            }
            // String(bytes) decodes as UTF-8, and a body that is not JSON throws JSONException
            // here.
            return JSONObject(String(bytes))
        }
    }

    private fun parseError(bytes: ByteArray, fallback: String): String {
        // Any parse failure falls back to the given message, so an HTML or empty error page still
        // yields a readable error.
        return try {
            JSONObject(String(bytes)).optString("error", fallback)
        } catch (error: Throwable) {
            fallback
        }
    }

    private fun requestBuilder(path: String): Request.Builder {
        return authenticated(Request.Builder().url(config.baseUrl + path))
    }

    private fun authenticated(builder: Request.Builder): Request.Builder {
        // A blank token sends no token header at all.
        if (config.pairingToken.isNotBlank()) {
            builder.header("X-LunaBeat-Token", config.pairingToken)
        }
        return builder
    }

    private fun absoluteUrl(path: String): String {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path
        }
        return if (path.startsWith("/")) {
            config.baseUrl + path
        } else {
            "${config.baseUrl}/$path"
        }
    }

    class SourceRequestBody(
        private val context: Context,
        private val source: String,
    ) : RequestBody() {
        private val uri: Uri? = source.takeIf { it.startsWith("content://") || it.startsWith("file://") }
            ?.let(Uri::parse)
        private val file: File? = if (uri == null) File(source) else null
        /**
         * For a content URI whose last segment reads primary:Music/song.mp3, only song.mp3 is
         * kept, and audio.bin is used when no name can be found.
         */
        val displayName: String = file?.name ?: uri?.lastPathSegment?.substringAfterLast('/') ?: "audio.bin"

        override fun contentType(): MediaType = "application/octet-stream".toMediaType()

        /**
         * Returning -1 tells OkHttp the length is unknown, and an asset descriptor that reports an
         * unknown length falls back to the file's statSize.
         */
        override fun contentLength(): Long {
            val localFile = file
            if (localFile != null) {
                return localFile.length()
            }
            val targetUri = uri ?: return -1L
            return context.contentResolver.openAssetFileDescriptor(targetUri, "r")?.use { descriptor ->
                descriptor.length.takeIf { it >= 0L } ?: descriptor.parcelFileDescriptor.statSize
            } ?: -1L
        }

        override fun writeTo(sink: BufferedSink) {
            // Copies in buffer-sized chunks so large audio is never held whole in memory; if no
            // stream can be opened, the !! throws and the upload fails.
            openInputStream()!!.use { input ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) {
                        break
                    }
                    sink.write(buffer, 0, read)
                }
            }
        }

        private fun openInputStream(): InputStream? {
            file?.let {
                return FileInputStream(it)
            }
            val contentResolver = context.contentResolver
            val targetUri = uri ?: run {
                Log.w(TAG, "音频地址无效")
                return null
            }
            return contentResolver.openInputStream(targetUri) ?: run {
                Log.w(TAG, "无法读取当前音频")
                null
            }
        }
    }

    companion object {
        private const val TAG = "LanSeparationClient"

        /**
         * OkHttp requires a body for POST, so separate sends this zero-length body with no content
         * type.
         */
        private val EMPTY_BODY = object : RequestBody() {
            override fun contentType(): MediaType? = null
            override fun contentLength(): Long = 0L
            override fun writeTo(sink: BufferedSink) = Unit
        }
    }
}
