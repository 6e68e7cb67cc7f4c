/*
 * Reads and writes the desktop lyric settings under fixed desktop_lyric_* keys in
 * SharedPreferences. load builds a DesktopLyricsSettings snapshot, clamping numbers, replacing an
 * unknown alignment with the default, and taking the colour from an older string key when no ARGB
 * value exists yet. save writes every field back with the same numeric clamps and deletes that
 * string key, so after one save later loads take the ARGB path. load reads whatever preferences
 * the caller passes, while save always opens the "LyricPreviewSettings" file itself, so callers
 * must pass that same file to read back what was saved.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.example.LyricBox.LyricPreviewActivity.Companion.DEFAULT_DESKTOP_LYRIC_ALIGN
import com.example.LyricBox.LyricPreviewActivity.Companion.DEFAULT_DESKTOP_LYRIC_FONT_SIZE_SP
import com.example.LyricBox.LyricPreviewActivity.Companion.DEFAULT_DESKTOP_LYRIC_FONT_WEIGHT
import com.example.LyricBox.LyricPreviewActivity.Companion.DEFAULT_DESKTOP_LYRIC_WIDTH_PERCENT
import com.example.LyricBox.LyricPreviewActivity.Companion.DEFAULT_DESKTOP_LYRIC_X_PERCENT
import com.example.LyricBox.LyricPreviewActivity.Companion.DEFAULT_DESKTOP_LYRIC_Y_PERCENT
import com.example.LyricBox.LyricPreviewActivity.Companion.DESKTOP_LYRIC_ALIGN_CENTER
import com.example.LyricBox.LyricPreviewActivity.Companion.DESKTOP_LYRIC_ALIGN_LEFT
import com.example.LyricBox.LyricPreviewActivity.Companion.DESKTOP_LYRIC_ALIGN_RIGHT

object DesktopLyricsSettingsStore {
    /**
     * 桌面歌词颜色预设列表。
     *
     * key 用于本地存储；value 用于界面展示与绘制。
     */
    val colorPresets: List<Pair<String, Color>> = listOf(
        "white" to Color(0xFFFFFFFF),
        "black" to Color(0xFF111111),
        "theme" to Color(0xFF4A90E2),
        "gray" to Color(0xFFDADADA),
        "yellow" to Color(0xFFFFE066)
    )

    /**
     * 根据颜色 key 获取对应颜色值。
     *
     * @param key 颜色 key（见 [colorPresets]）。
     * @return 对应的 Color；未命中则回退到默认预设（白色）。
     */
    fun colorForKey(key: String): Color =
        colorPresets.firstOrNull { it.first == key }?.second ?: colorPresets.first().second

    /**
     * 从 SharedPreferences 读取桌面歌词设置，并对数值做边界收敛。
     *
     * @param prefs 持久化读取入口。
     * @return 桌面歌词设置的当前快照。
     */
    fun load(prefs: SharedPreferences): DesktopLyricsSettings {
        val align = prefs.getInt("desktop_lyric_align", DEFAULT_DESKTOP_LYRIC_ALIGN)
        // Only the three alignment constants are accepted; any other stored int, including one
        // written by save, which does not check it, loads as the default.
        val safeAlign = if (align == DESKTOP_LYRIC_ALIGN_LEFT || align == DESKTOP_LYRIC_ALIGN_CENTER || align == DESKTOP_LYRIC_ALIGN_RIGHT) align else DEFAULT_DESKTOP_LYRIC_ALIGN

        // The ARGB key wins whenever it is present, even if it holds 0; the string key is read
        // only when it is absent.
        val colorArgb = if (prefs.contains("desktop_lyric_color_argb")) {
            prefs.getInt("desktop_lyric_color_argb", 0)
        } else {
            // A missing, null or blank string value counts as "white".
            val legacyKey = prefs.getString("desktop_lyric_color", "white").orEmpty().ifBlank { "white" }
            // "white" maps to 0 and any other known key to its preset's ARGB. An unrecognised key
            // falls back in colorForKey to the first preset and yields that colour's ARGB rather
            // than 0.
            if (legacyKey == "white") 0 else colorForKey(legacyKey).toArgb()
        }

        // Numbers are clamped on read: width 50..100, font size 8..30, weight 400..900, x and y
        // 0..100, so a stored width of 120 loads as 100. Booleans default to false except stroke,
        // which defaults to true.
        return DesktopLyricsSettings(
            enabled = prefs.getBoolean("desktop_lyric_enabled", false),
            showInApp = prefs.getBoolean("desktop_lyric_show_in_app", false),
            widthPercent = prefs.getInt("desktop_lyric_width_percent", DEFAULT_DESKTOP_LYRIC_WIDTH_PERCENT).coerceIn(50, 100),
            fontSizeSp = prefs.getFloat("desktop_lyric_font_size_sp", DEFAULT_DESKTOP_LYRIC_FONT_SIZE_SP).coerceIn(8f, 30f),
            fontWeight = prefs.getInt("desktop_lyric_font_weight", DEFAULT_DESKTOP_LYRIC_FONT_WEIGHT).coerceIn(400, 900),
            strokeEnabled = prefs.getBoolean("desktop_lyric_stroke_enabled", true),
            showTranslation = prefs.getBoolean("desktop_lyric_show_translation", false),
             doubleLineEnabled = prefs.getBoolean("desktop_lyric_double_line_enabled", false),
            useCustomFont = prefs.getBoolean("desktop_lyric_use_custom_font", false),
            align = safeAlign,
            xPercent = prefs.getInt("desktop_lyric_x_percent", DEFAULT_DESKTOP_LYRIC_X_PERCENT).coerceIn(0, 100),
            yPercent = prefs.getInt("desktop_lyric_y_percent", DEFAULT_DESKTOP_LYRIC_Y_PERCENT).coerceIn(0, 100),
            colorArgb = colorArgb
        )
    }

    /**
     * 将桌面歌词设置写入 SharedPreferences，并对数值做边界收敛。
     *
     * @param context 上下文。
     * @param settings 设置快照。
     */
    fun save(context: Context, settings: DesktopLyricsSettings) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this returns before the file is written.
        val prefs = context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)
        // The clamps mirror those in load, but align and colour are written as given. Removing
        // desktop_lyric_color means the string-key branch in load never runs again after this.
        prefs.edit()
            .putBoolean("desktop_lyric_enabled", settings.enabled)
            .putBoolean("desktop_lyric_show_in_app", settings.showInApp)
            .putInt("desktop_lyric_width_percent", settings.widthPercent.coerceIn(50, 100))
            .putFloat("desktop_lyric_font_size_sp", settings.fontSizeSp.coerceIn(8f, 30f))
            .putInt("desktop_lyric_font_weight", settings.fontWeight.coerceIn(400, 900))
            .putBoolean("desktop_lyric_stroke_enabled", settings.strokeEnabled)
            .putBoolean("desktop_lyric_show_translation", settings.showTranslation)
            .putBoolean("desktop_lyric_double_line_enabled", settings.doubleLineEnabled)
            .putBoolean("desktop_lyric_use_custom_font", settings.useCustomFont)
            .putInt("desktop_lyric_align", settings.align)
            .putInt("desktop_lyric_x_percent", settings.xPercent.coerceIn(0, 100))
            .putInt("desktop_lyric_y_percent", settings.yPercent.coerceIn(0, 100))
            .putInt("desktop_lyric_color_argb", settings.colorArgb)
            .remove("desktop_lyric_color")
            .apply()
    }
}
