package com.example.LyricBox.utils

import android.content.Context
import android.os.Build
import java.io.Serializable
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A newer release as the update server describes it; travels to UpdateActivity as the "updateInfo" extra. */
data class UpdateInfo(
    val versionName: String,
    val versionCode: Long,
    val updateDate: String,
    /** Absolute URL of the release's changelog text. */
    val changelogUrl: String,
    val downloadUrl: String,
    val groupUrl: String,
) : Serializable

sealed class UpdateResult {
    data class HasUpdate(val info: UpdateInfo) : UpdateResult()
    data object UpToDate : UpdateResult()
    data class Error(val message: String) : UpdateResult()
}

/** The release file (`update.json`) of the update server: the latest release and the startup notice. */
data class ReleaseFile(val info: UpdateInfo, val showNotice: Boolean, val noticeText: String?)

object UpdateChecker {
    /** The update server's base URL is a setting: `update_server` preference `base_url` (unset = no server). */
    const val PREFS_NAME = "update_server"
    const val KEY_BASE_URL = "base_url"

    internal val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    fun baseUrl(context: Context): String? =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null)
            ?.trim()?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }

    /** A file of the update server (`update.json`, `changelog.md`, `instructions.md`). */
    fun serverUrl(context: Context, path: String): String? = baseUrl(context)?.let { URI(it).resolve(path).toString() }

    suspend fun checkForUpdate(context: Context): UpdateResult = try {
        val release = fetchRelease(context)
        if (isNewer(release.info, installedVersion(context))) UpdateResult.HasUpdate(release.info) else UpdateResult.UpToDate
    } catch (e: Exception) {
        UpdateResult.Error(e.message ?: e.javaClass.simpleName)
    }

    /** Reads the server's `update.json`; throws when there is no server, an HTTP error or a bad file. */
    suspend fun fetchRelease(context: Context): ReleaseFile = withContext(Dispatchers.IO) {
        val url = serverUrl(context, "update.json") ?: throw IllegalStateException("no update server set")
        val body = httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
            response.body?.string().orEmpty()
        }
        val json = JSONObject(body)
        val notice = json.optJSONObject("notice")
        ReleaseFile(
            info = UpdateInfo(
                versionName = json.getString("versionName"),
                versionCode = json.optLong("versionCode", 0L),
                updateDate = json.optString("updateDate"),
                changelogUrl = URI(url).resolve(json.optString("changelog", "changelog.md")).toString(),
                downloadUrl = json.optString("downloadUrl"),
                groupUrl = json.optString("groupUrl"),
            ),
            showNotice = notice?.optBoolean("show", false) ?: false,
            noticeText = notice?.optString("text"),
        )
    }

    /** The installed version name and code from the PackageManager. */
    fun installedVersion(context: Context): Pair<String, Long> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        return (info.versionName ?: "0") to code
    }

    /** A release is newer when its version name is higher, or the names are equal and its code higher. */
    fun isNewer(remote: UpdateInfo, installed: Pair<String, Long>): Boolean {
        val byName = compareVersionNames(remote.versionName, installed.first)
        return byName > 0 || (byName == 0 && remote.versionCode > installed.second)
    }

    /**
     * Compares dotted version names number by number ("1.10" > "1.9"; "1.2" == "1.2.0"; a leading
     * "v" and suffixes such as "-beta" are ignored).
     */
    fun compareVersionNames(a: String, b: String): Int {
        fun parts(v: String) = v.trim().removePrefix("v").removePrefix("V").substringBefore('-')
            .split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val pa = parts(a)
        val pb = parts(b)
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}

/** GET of a text file of the update server: the HTTP status and the body (network errors throw). */
suspend fun fetchServerText(url: String): Pair<Int, String> = withContext(Dispatchers.IO) {
    UpdateChecker.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
        response.code to response.body?.string().orEmpty()
    }
}
