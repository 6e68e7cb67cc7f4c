/*
 * Builds the lyric settings pages that the settings sheet shows, from three reusable controls: a
 * radio choice, a slider that saves when the drag stops, and the sheet's switch. Each control
 * reads its starting value from the preferences once and keeps it in Compose state. On a change it
 * writes with apply() and then calls onSettingsChanged, unless a handler under the same key in
 * optionSwitches is passed and takes the value. A few pages add their own state, such as the blur
 * mode combined from two keys and the line position clamped to a range.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Shortens references to LyricPreviewActivity's keys, defaults and constants.
 */
private typealias A = LyricPreviewActivity

/** One choice of [options] (value to label), saved at once under [key], through the lyric list's choice for [key] in [optionSwitches] when it has one. */
@Composable
private fun LyricSettingsChoice(
    prefs: SharedPreferences, label: Int?, key: String, default: Int, options: List<Pair<Int, Int>>, onSettingsChanged: () -> Unit,
    optionSwitches: Map<String, (Any) -> Any?> = emptyMap(),
) {
    // Read once per key, so later outside changes to the stored value are not shown.
    val selected = remember(key) { mutableIntStateOf(prefs.getInt(key, default)) }
    LyricSettingsRadios(label, selected.intValue, options) { value ->
        selected.intValue = value
        // The elvis operator tests the handler's result, so both a missing handler and a handler
        // that returns null lead to the save.
        optionSwitches[key]?.invoke(value) ?: run {
            prefs.edit().putInt(key, value).apply()
            onSettingsChanged()
        }
    }
}

/**
 * Renders the optional heading and one clickable row per option. The rows only report the chosen
 * value and leave storage to onSelect.
 */
@Composable
private fun LyricSettingsRadios(label: Int?, selected: Int, options: List<Pair<Int, Int>>, onSelect: (Int) -> Unit) {
    if (label != null) Text(stringResource(label), fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 12.dp))
    options.forEach { (value, optionLabel) ->
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().clickable { onSelect(value) }) {
            RadioButton(selected = selected == value, onClick = null)
            Text(stringResource(optionLabel))
        }
    }
}

/** A slider over [range], saved by [onSave] when the drag ends; [valueText] shows the value beside [label]. */
@Composable
private fun LyricSettingsSlider(label: Int, initial: Float, range: ClosedFloatingPointRange<Float>, steps: Int, valueText: (Float) -> String, onSave: (Float) -> Unit) {
    // Keyed on label, so initial is used only the first time. A caller that later passes a
    // different initial does not move the slider.
    val value = remember(label) { mutableFloatStateOf(initial) }
    Text(stringResource(label) + " " + valueText(value.floatValue), modifier = Modifier.padding(top = 12.dp))
    Slider(
        value = value.floatValue,
        onValueChange = { value.floatValue = it },
        onValueChangeFinished = { onSave(value.floatValue) },
        valueRange = range,
        steps = steps,
    )
}

/**
 * Rounds to the nearest whole percent, so 0.456 reads 46%.
 */
private fun percent(value: Float) = "${(value * 100).roundToInt()}%"

/** Translation and transliteration: shown or not, their size and where the transliteration goes (all but the horizontal place lay the list out again). */
@Composable
internal fun LyricTranslationSettings(prefs: SharedPreferences, optionSwitches: Map<String, (Any) -> Any?>, onSettingsChanged: () -> Unit) {
    // Every control on this page except the horizontal position choice passes optionSwitches on.
    LyricSettingsSwitch(prefs, R.string.lyric_settings_show_translation, A.KEY_SHOW_TRANSLATION, A.DEFAULT_SHOW_TRANSLATION, onSettingsChanged, optionSwitches)
    LyricSettingsChoice(
        prefs, R.string.lyric_settings_translation_font_size, A.KEY_TRANSLATION_FONT_SIZE_MODE, A.DEFAULT_TRANSLATION_FONT_SIZE_MODE,
        listOf(
            A.TRANSLATION_FONT_SIZE_SMALL to R.string.lyric_settings_font_size_small,
            A.TRANSLATION_FONT_SIZE_MEDIUM to R.string.lyric_settings_font_size_medium,
            A.TRANSLATION_FONT_SIZE_LARGE to R.string.lyric_settings_font_size_large,
        ),
        onSettingsChanged, optionSwitches,
    )
    LyricSettingsSwitch(
        prefs, R.string.lyric_settings_show_transliteration, A.KEY_SHOW_TRANSLITERATION, A.DEFAULT_SHOW_TRANSLITERATION, onSettingsChanged, optionSwitches,
    )
    LyricSettingsChoice(
        prefs, R.string.lyric_settings_transliteration_position, A.KEY_TRANSLITERATION_POSITION, A.DEFAULT_TRANSLITERATION_POSITION,
        listOf(
            A.TRANSLITERATION_POSITION_TOP to R.string.lyric_settings_transliteration_position_top,
            A.TRANSLITERATION_POSITION_BOTTOM to R.string.lyric_settings_transliteration_position_bottom,
        ),
        onSettingsChanged, optionSwitches,
    )
    LyricSettingsChoice(
        prefs, R.string.lyric_settings_transliteration_horizontal_position, A.KEY_TRANSLITERATION_HORIZONTAL_POSITION,
        A.DEFAULT_TRANSLITERATION_HORIZONTAL_POSITION,
        listOf(
            A.TRANSLITERATION_HORIZONTAL_LEFT to R.string.lyric_settings_transliteration_horizontal_left,
            A.TRANSLITERATION_HORIZONTAL_CENTER to R.string.lyric_settings_transliteration_horizontal_center,
        ),
        onSettingsChanged,
    )
    // steps counts the stops between the two ends, so max minus min minus one gives one stop per
    // whole sp. A range of 10 to 20 would give 9 steps and 11 positions.
    LyricSettingsSlider(
        R.string.lyric_settings_transliteration_font_size,
        prefs.getFloat(A.KEY_TRANSLITERATION_FONT_SIZE_SP, A.DEFAULT_TRANSLITERATION_FONT_SIZE_SP),
        A.TRANSLITERATION_FONT_SIZE_MIN_SP..A.TRANSLITERATION_FONT_SIZE_MAX_SP,
        steps = (A.TRANSLITERATION_FONT_SIZE_MAX_SP - A.TRANSLITERATION_FONT_SIZE_MIN_SP).toInt() - 1,
        valueText = { "${it.roundToInt()}sp" },
    ) {
        // The value is rounded first, so the handler and the preferences both get a whole number
        // of sp.
        optionSwitches[A.KEY_TRANSLITERATION_FONT_SIZE_SP]?.invoke(it.roundToInt().toFloat()) ?: run {
            prefs.edit().putFloat(A.KEY_TRANSLITERATION_FONT_SIZE_SP, it.roundToInt().toFloat()).apply()
            onSettingsChanged()
        }
    }
}

/** The line layout: centred or not, smart line breaks, and how played and upcoming lines are dimmed. */
@Composable
internal fun LyricDisplayStyleSettings(prefs: SharedPreferences, onSettingsChanged: () -> Unit) {
    LyricSettingsSwitch(prefs, R.string.lyric_settings_center_lyrics, A.KEY_LYRIC_CENTERED, A.DEFAULT_LYRIC_CENTERED, onSettingsChanged)
    LyricSettingsSwitch(prefs, R.string.lyric_settings_smart_layout, A.KEY_LYRIC_SMART_LAYOUT, A.DEFAULT_LYRIC_SMART_LAYOUT, onSettingsChanged)
    // Also kept here so the hint below reacts to the saved value. It changes when the drag ends,
    // not during the drag.
    val playedAlpha = remember { mutableFloatStateOf(prefs.getFloat(A.KEY_PLAYED_LYRIC_ALPHA, A.DEFAULT_PLAYED_LYRIC_ALPHA)) }
    // Nine steps over 0..1 snap the slider to tenths, so 0 can be reached exactly.
    LyricSettingsSlider(R.string.lyric_settings_played_alpha, playedAlpha.floatValue, 0f..1f, steps = 9, valueText = ::percent) {
        playedAlpha.floatValue = it
        prefs.edit().putFloat(A.KEY_PLAYED_LYRIC_ALPHA, it).apply()
        onSettingsChanged()
    }
    // The hint shows only at exactly zero, which with tenths is the left end.
    if (playedAlpha.floatValue == 0f) {
        Text(stringResource(R.string.lyric_settings_played_hidden_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
    }
    LyricSettingsSlider(
        R.string.lyric_settings_upcoming_contrast, prefs.getFloat(A.KEY_UPCOMING_LYRIC_CONTRAST, A.DEFAULT_UPCOMING_LYRIC_CONTRAST), 0f..1f,
        steps = 9, valueText = ::percent,
    ) {
        prefs.edit().putFloat(A.KEY_UPCOMING_LYRIC_CONTRAST, it).apply()
        onSettingsChanged()
    }
}

/** Word by word, line by line, or as each line is timed (the choice lays the list out again). */
@Composable
internal fun LyricDisplayModeSettings(prefs: SharedPreferences, optionSwitches: Map<String, (Any) -> Any?>, onSettingsChanged: () -> Unit) = LyricSettingsChoice(
    prefs, null, A.KEY_LYRIC_DISPLAY_MODE, A.DEFAULT_LYRIC_DISPLAY_MODE,
    listOf(
        A.LYRIC_DISPLAY_MODE_DEFAULT to R.string.lyric_settings_default,
        A.LYRIC_DISPLAY_MODE_FORCE_WORD to R.string.lyric_settings_force_word,
        A.LYRIC_DISPLAY_MODE_FORCE_LINE to R.string.lyric_settings_force_line,
    ),
    onSettingsChanged, optionSwitches,
)

/** Where the sung line stands: steps of LYRIC_DISPLAY_STEP_DP up or down. */
@Composable
internal fun LyricDisplayPositionSettings(prefs: SharedPreferences, onSettingsChanged: () -> Unit) {
    val position = remember { mutableIntStateOf(prefs.getInt(A.KEY_LYRIC_DISPLAY_POSITION, A.DEFAULT_LYRIC_DISPLAY_POSITION)) }
    fun save(value: Int) {
        // Clamped before saving, so a press past either end stores the limit again and still calls
        // onSettingsChanged.
        position.intValue = value.coerceIn(A.LYRIC_DISPLAY_POSITION_MIN, A.LYRIC_DISPLAY_POSITION_MAX)
        prefs.edit().putInt(A.KEY_LYRIC_DISPLAY_POSITION, position.intValue).apply()
        onSettingsChanged()
    }
    // The position is passed as the string's format argument.
    Text(stringResource(R.string.lyric_settings_current_position, position.intValue))
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.fillMaxWidth()) {
        // Up lowers the value and down raises it.
        TextButton(onClick = { save(position.intValue - 1) }) { Text(stringResource(R.string.lyric_settings_position_up)) }
        TextButton(onClick = { save(position.intValue + 1) }) { Text(stringResource(R.string.lyric_settings_position_down)) }
        // There are two resets: to the stored default constant or to zero, and the two need not be
        // the same.
        TextButton(onClick = { save(A.LYRIC_DISPLAY_POSITION_DEFAULT) }) { Text(stringResource(R.string.lyric_settings_position_default)) }
        TextButton(onClick = { save(0) }) { Text(stringResource(R.string.lyric_settings_position_zero)) }
    }
}

/** Glow, line scale, blur of the other lines, early finish, background vocals and the scroll. */
@Composable
internal fun LyricAnimationSettings(prefs: SharedPreferences, onSettingsChanged: () -> Unit) {
    LyricSettingsSwitch(prefs, R.string.lyric_settings_lyric_glow, A.KEY_LYRIC_GLOW, A.DEFAULT_LYRIC_GLOW, onSettingsChanged)
    LyricSettingsSwitch(prefs, R.string.lyric_settings_line_scale, A.KEY_LYRIC_LINE_SCALE, A.DEFAULT_LYRIC_LINE_SCALE, onSettingsChanged)
    LyricSettingsSwitch(prefs, R.string.lyric_settings_lyric_early_finish, A.KEY_LYRIC_EARLY_FINISH_ENABLED, A.DEFAULT_LYRIC_EARLY_FINISH_ENABLED, onSettingsChanged)
    LyricSettingsSwitch(
        prefs, R.string.lyric_settings_hide_background_after_autoscroll, A.KEY_HIDE_BACKGROUND_AFTER_AUTOSCROLL,
        A.DEFAULT_HIDE_BACKGROUND_AFTER_AUTOSCROLL, onSettingsChanged,
    )
    // Blur off is kept as the switch; low and high as its mode.
    val blur = remember {
        // With the blur switch off, the page shows NONE whatever mode was stored; with it on, the
        // stored mode is shown.
        mutableIntStateOf(
            if (prefs.getBoolean(A.KEY_LYRIC_BLUR, A.DEFAULT_LYRIC_BLUR)) prefs.getInt(A.KEY_LYRIC_BLUR_MODE, A.DEFAULT_LYRIC_BLUR_MODE)
            else A.LYRIC_BLUR_MODE_NONE
        )
    }
    LyricSettingsRadios(
        R.string.lyric_settings_lyric_blur, blur.intValue,
        listOf(
            A.LYRIC_BLUR_MODE_NONE to R.string.lyric_settings_lyric_blur_none,
            A.LYRIC_BLUR_MODE_LOW to R.string.lyric_settings_lyric_blur_low,
            A.LYRIC_BLUR_MODE_HIGH to R.string.lyric_settings_lyric_blur_high,
        ),
    ) { mode ->
        blur.intValue = mode
        // Both keys go in one edit. NONE turns the switch off, and LOW or HIGH turn it on with
        // that mode, so the pair always agrees.
        prefs.edit().putBoolean(A.KEY_LYRIC_BLUR, mode != A.LYRIC_BLUR_MODE_NONE).putInt(A.KEY_LYRIC_BLUR_MODE, mode).apply()
        onSettingsChanged()
    }
    // Saved straight to the preferences, with no optionSwitches lookup.
    LyricSettingsChoice(
        prefs, R.string.lyric_settings_scroll_speed, A.KEY_AUTO_SCROLL_SPEED_MODE, A.DEFAULT_AUTO_SCROLL_SPEED_MODE,
        listOf(
            A.AUTO_SCROLL_SPEED_SLOW to R.string.lyric_settings_scroll_speed_slow,
            A.AUTO_SCROLL_SPEED_FAST to R.string.lyric_settings_scroll_speed_fast,
            A.AUTO_SCROLL_SPEED_VERY_FAST to R.string.lyric_settings_scroll_speed_very_fast,
        ),
        onSettingsChanged,
    )
    // The stored int is shown and edited as a float and rounded back when saved. steps uses
    // integer division: a range of 0 to 1000 ms with a 100 ms step would give 9 steps, so the
    // slider stops every 100 ms.
    LyricSettingsSlider(
        R.string.lyric_settings_auto_scroll_trigger_lead,
        prefs.getInt(A.KEY_AUTO_SCROLL_TRIGGER_LEAD_MS, A.DEFAULT_AUTO_SCROLL_TRIGGER_LEAD_MS).toFloat(),
        A.AUTO_SCROLL_TRIGGER_LEAD_MIN_MS.toFloat()..A.AUTO_SCROLL_TRIGGER_LEAD_MAX_MS.toFloat(),
        steps = (A.AUTO_SCROLL_TRIGGER_LEAD_MAX_MS - A.AUTO_SCROLL_TRIGGER_LEAD_MIN_MS) / A.AUTO_SCROLL_TRIGGER_LEAD_STEP_MS - 1,
        valueText = { "${it.roundToInt()} ms" },
    ) {
        prefs.edit().putInt(A.KEY_AUTO_SCROLL_TRIGGER_LEAD_MS, it.roundToInt()).apply()
        onSettingsChanged()
    }
}

/** The dots (or figures) shown over a long gap between lines. */
@Composable
internal fun LyricInterludeAnimationSettings(prefs: SharedPreferences, onSettingsChanged: () -> Unit) = LyricSettingsChoice(
    prefs, null, A.KEY_INTERLUDE_ANIMATION_TYPE, A.ANIMATION_TYPE_DEFAULT,
    listOf(
        A.ANIMATION_TYPE_DEFAULT to R.string.lyric_settings_interlude_default_dot,
        A.ANIMATION_TYPE_DINOSAUR to R.string.lyric_settings_interlude_dinosaur,
        A.ANIMATION_TYPE_DOGE to R.string.lyric_settings_interlude_doge,
    ),
    onSettingsChanged,
)

/** How far a sung word rises, and whether a Latin word rises as one. */
@Composable
internal fun LyricWordLiftSettings(prefs: SharedPreferences, onSettingsChanged: () -> Unit) {
    // Nine steps give ten equal intervals over the range. The label shows one decimal, formatted
    // in the default locale.
    LyricSettingsSlider(
        R.string.lyric_settings_lift_distance, prefs.getFloat(A.KEY_WORD_LIFT_DISTANCE_DP, A.DEFAULT_WORD_LIFT_DISTANCE_DP),
        A.WORD_LIFT_DISTANCE_MIN_DP..A.WORD_LIFT_DISTANCE_MAX_DP, steps = 9, valueText = { "%.1fdp".format(it) },
    ) {
        // Saved unrounded, as the slider snapped it.
        prefs.edit().putFloat(A.KEY_WORD_LIFT_DISTANCE_DP, it).apply()
        onSettingsChanged()
    }
    LyricSettingsSwitch(prefs, R.string.lyric_settings_latin_lift_whole, A.KEY_LATIN_WORD_LIFT_AS_WHOLE, A.DEFAULT_LATIN_WORD_LIFT_AS_WHOLE, onSettingsChanged)
}

/** The chosen font's name drawn in it, at the set size, weight and custom colour. */
@Composable
internal fun LyricFontPreview(fontSize: Float, fontWeight: Int, fontColor: Int, fontName: String) {
    val context = LocalContext.current
    // Null until the font is resolved, so the text first draws in the default family.
    val family = remember { mutableStateOf<FontFamily?>(null) }
    // Restarts when fontName changes. The resolver runs on the IO dispatcher, and only the first
    // part of its result is used.
    LaunchedEffect(fontName) { family.value = withContext(Dispatchers.IO) { FontResolver(context)(this).first } }
    Text(
        fontName,
        fontSize = fontSize.sp,
        fontWeight = FontWeight(fontWeight),
        fontFamily = family.value ?: FontFamily.Default,
        color = if (fontColor != 0 && fontColor != A.COVER_LYRIC_FONT_COLOR_ARGB) Color(fontColor) else MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.padding(vertical = 16.dp),
    )
}

/** The page's theme: the app's, light or dark. */
@Composable
internal fun LyricPageThemeSettings(prefs: SharedPreferences, onSettingsChanged: () -> Unit) = LyricSettingsChoice(
    prefs, R.string.lyric_settings_page_theme, A.KEY_PAGE_THEME_MODE, A.DEFAULT_PAGE_THEME_MODE,
    listOf(
        A.PAGE_THEME_FOLLOW_APP to R.string.lyric_settings_follow_app,
        A.PAGE_THEME_LIGHT to R.string.settings_dark_mode_light,
        A.PAGE_THEME_DARK to R.string.settings_dark_mode_dark,
    ),
    onSettingsChanged,
)
