package com.example.LyricBox

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Typeface as ComposeTypeface
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The lyric fonts the user imported: TTF/OTF files copied to `filesDir/fonts`, listed in
 * `fonts/index.json`, with the selected one kept in the LyricPreviewSettings preferences.
 */
object LyricCustomFontStore {
    const val DEFAULT_FONT_ID = "default"
    private const val KEY_SELECTED_FONT_ID = "lyric_custom_font_id"
    private const val INDEX_FILE = "index.json"

    private fun fontDir(context: Context) = File(context.filesDir, "fonts")

    private fun prefs(context: Context) = context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)

    private fun readEntries(context: Context): List<LyricCustomFontEntry> {
        val index = File(fontDir(context), INDEX_FILE)
        if (!index.isFile) return emptyList()
        return runCatching {
            val array = JSONArray(index.readText())
            (0 until array.length()).map { i ->
                val item = array.getJSONObject(i)
                LyricCustomFontEntry(item.getString("id"), item.getString("displayName"), item.getString("fileName"))
            }
        }.getOrDefault(emptyList()).filter { File(fontDir(context), it.fileName).isFile }
    }

    private fun writeEntries(context: Context, entries: List<LyricCustomFontEntry>) {
        val array = JSONArray()
        entries.forEach { array.put(JSONObject().put("id", it.id).put("displayName", it.displayName).put("fileName", it.fileName)) }
        File(fontDir(context).apply { mkdirs() }, INDEX_FILE).writeText(array.toString())
    }

    internal fun matchesEntry(id: String, entry: LyricCustomFontEntry): Boolean = entry.id == id

    /** The default font first, then the imported ones in import order. */
    fun loadOptions(context: Context): List<LyricCustomFontOption> =
        listOf(LyricCustomFontOption(DEFAULT_FONT_ID, context.getString(R.string.lyric_settings_default_font), true)) +
            readEntries(context).map { LyricCustomFontOption(it.id, it.displayName, false) }

    /** The selected font's id; the default when none is chosen or the chosen one is gone. */
    fun getSelectedFontId(context: Context): String {
        val id = prefs(context).getString(KEY_SELECTED_FONT_ID, DEFAULT_FONT_ID) ?: DEFAULT_FONT_ID
        return if (id == DEFAULT_FONT_ID || readEntries(context).any { matchesEntry(id, it) }) id else DEFAULT_FONT_ID
    }

    fun setSelectedFontId(context: Context, id: String) {
        prefs(context).edit().putString(KEY_SELECTED_FONT_ID, id).apply()
    }

    /**
     * Copies the font at [uri] into the store and selects it. Fails (nothing kept) when the file is
     * not a .ttf/.otf font Android can load.
     */
    suspend fun importFont(context: Context, uri: Uri): Result<LyricCustomFontOption> = runCatching {
        val name = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment.orEmpty().substringAfterLast('/')
        val extension = name.substringAfterLast('.', "").lowercase()
        require(extension == "ttf" || extension == "otf") { "仅支持 TTF/OTF 字体" }
        val id = UUID.randomUUID().toString()
        val target = File(fontDir(context).apply { mkdirs() }, "$id.$extension")
        val input = context.contentResolver.openInputStream(uri) ?: error("无法读取字体文件")
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        val loaded = runCatching { Typeface.createFromFile(target) }.getOrNull()?.takeIf { it !== Typeface.DEFAULT }
        if (loaded == null || target.length() == 0L) {
            target.delete()
            error("字体文件无效")
        }
        val entry = LyricCustomFontEntry(id, name.substringBeforeLast('.'), target.name)
        writeEntries(context, readEntries(context) + entry)
        setSelectedFontId(context, id)
        LyricCustomFontOption(entry.id, entry.displayName, false)
    }

    /** Removes an imported font; the default font comes back into use when it was selected. */
    fun deleteFont(context: Context, id: String): Boolean {
        val entries = readEntries(context)
        val entry = entries.firstOrNull { matchesEntry(id, it) } ?: return false
        File(fontDir(context), entry.fileName).delete()
        writeEntries(context, entries - entry)
        if (prefs(context).getString(KEY_SELECTED_FONT_ID, DEFAULT_FONT_ID) == id) setSelectedFontId(context, DEFAULT_FONT_ID)
        return true
    }

    /** The selected imported font as an Android typeface; null for the default font. */
    fun resolveSelectedTypeface(context: Context): Typeface? {
        val id = getSelectedFontId(context)
        val entry = readEntries(context).firstOrNull { matchesEntry(id, it) } ?: return null
        return runCatching { Typeface.createFromFile(File(fontDir(context), entry.fileName)) }.getOrNull()
    }

    /** The selected imported font for Compose text; null for the default font. */
    fun resolveSelectedFontFamily(context: Context): FontFamily? =
        resolveSelectedTypeface(context)?.let { FontFamily(ComposeTypeface(it)) }
}
