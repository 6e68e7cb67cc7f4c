/*
 * Builds the lyric settings sheet over the LyricPreviewSettings preferences. A single page state
 * drives navigation: the main page lists sections of entries, the font page lists its sub-pages,
 * and each page renders its own controls, most of them through composables that take the same
 * preferences. A change is written with apply() and then reported through onSettingsChanged,
 * unless, for some controls, a handler under its key in optionSwitches takes it; a change to the
 * source order calls onSourcePriorityChanged instead. The font options, the selected font and the
 * source order are loaded once on the IO dispatcher, so their pages show defaults until that load
 * finishes.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The lyric preview's settings (LyricPreviewSettings), as the preview screen reads them. */
internal fun lyricPreviewSettingsPrefs(context: Context) =
    context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)

/**
 * The when is exhaustive over the enum, so a new source option must get a label here before the
 * code compiles. The string id is used both for the row text and for the up button's description.
 */
private fun sourcePriorityLabel(option: LyricSourcePriorityOption): Int = when (option) {
    LyricSourcePriorityOption.EXTERNAL_TTML -> R.string.lyric_settings_priority_external_ttml
    LyricSourcePriorityOption.EMBEDDED_TTML -> R.string.lyric_settings_priority_embedded_ttml
    LyricSourcePriorityOption.EXTERNAL_LRC_ELRC -> R.string.lyric_settings_priority_external_lrc_elrc
    LyricSourcePriorityOption.EMBEDDED_LYRICS -> R.string.lyric_settings_priority_embedded_lyrics
}

/**
 * The lyric settings sheet (`lyric_settings_title`), opened from the preview's settings button, in
 * pages (LyricSettingsPage): the page background and theme, translation and transliteration, the display
 * style, mode and position, the font's size, weight, colour, face (default or an imported TTF/OTF,
 * deletable) and its preview, the lyric animations, word lift and interlude, the screen kept on and
 * the system bars, the notification's, status bar's and car's lyric and the lyric source order.
 * Every change is saved at once; [onSettingsChanged] tells the screen to read them again,
 * [onSourcePriorityChanged] to reload the lyrics; a switch found in [optionSwitches] (the lyric
 * list's) applies itself and lays the list out again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LyricSettingsBottomSheet(
    onDismiss: () -> Unit,
    onSettingsChanged: () -> Unit,
    onSourcePriorityChanged: () -> Unit,
    optionSwitches: Map<String, (Any) -> Any?> = emptyMap(),
    // The shown song's cover colour, which the font colour page's "cover colour" choice follows.
    coverColor: Color = Color.White,
    isDarkTheme: Boolean = true,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered without a key, so the sheet keeps the preferences it found at first composition.
    val prefs = remember { lyricPreviewSettingsPrefs(context) }
    // The font size, weight and colour live here rather than in their own pages because the font
    // preview page draws with the same values that the other font pages edit.
    val fontSize = remember {
        mutableFloatStateOf(prefs.getFloat(LyricPreviewActivity.KEY_FONT_SIZE, LyricPreviewActivity.DEFAULT_FONT_SIZE))
    }
    val fontWeight = remember {
        mutableIntStateOf(prefs.getInt(LyricPreviewActivity.KEY_FONT_WEIGHT, LyricPreviewActivity.DEFAULT_FONT_WEIGHT))
    }
    // Holds a colour mode rather than always a colour. LyricFontPreview treats 0 and
    // COVER_LYRIC_FONT_COLOR_ARGB as no fixed colour.
    val fontColor = remember {
        mutableIntStateOf(prefs.getInt(LyricPreviewActivity.KEY_LYRIC_FONT_COLOR, LyricPreviewActivity.DEFAULT_LYRIC_FONT_COLOR_ARGB))
    }
    // Empty until the load below finishes. Meanwhile the custom font page lists nothing and the
    // preview shows the default font's label.
    val fontOptions = remember { mutableStateOf<List<LyricCustomFontOption>>(emptyList()) }
    val selectedFontId = remember { mutableStateOf(LyricCustomFontStore.DEFAULT_FONT_ID) }
    val sourceOrder = remember { mutableStateOf(LyricSourcePriorityStore.defaultOrder) }
    // Runs once each time the sheet enters composition. The reads happen on the IO dispatcher, and
    // the three states are set after withContext returns to the effect's own context.
    LaunchedEffect(Unit) {
        val (fonts, selected, order) = withContext(Dispatchers.IO) { loadLyricPreviewSettings(context) }
        fontOptions.value = fonts
        selectedFontId.value = selected
        sourceOrder.value = order
    }
    // A cancelled picker gives a null uri, and then nothing happens.
    val pickFont = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch {
                // The import gets the two font states to update, and onSettingsChanged runs only
                // after it returns. Both run in the sheet's scope, which is cancelled when the
                // sheet leaves composition.
                CustomFontImport(context, uri, fontOptions, selectedFontId)()
                onSettingsChanged()
            }
        }
    }
    // Plain remember, so the sheet starts again on MAIN each time it enters composition.
    var page by remember { mutableStateOf(LyricSettingsPage.MAIN) }
    // skipPartiallyExpanded opens the sheet fully rather than half way.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp)) {
            if (page == LyricSettingsPage.MAIN) {
                Text(stringResource(R.string.lyric_settings_title), fontWeight = FontWeight.Bold)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Back goes up one level. A font sub-page returns to FONT_SETTINGS, and any
                    // other page, FONT_SETTINGS included, returns to MAIN. For example,
                    // FONT_WEIGHT goes to FONT_SETTINGS on the first press and to MAIN on the
                    // second.
                    IconButton(onClick = { page = if (page in FONT_PAGES) LyricSettingsPage.FONT_SETTINGS else LyricSettingsPage.MAIN }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.lyric_settings_cd_back))
                    }
                    // getValue throws for a page that is missing from PAGE_TITLES, so every page
                    // that can become current needs a title there.
                    Text(stringResource(PAGE_TITLES.getValue(page)), fontWeight = FontWeight.Bold)
                }
            }
            when (page) {
                LyricSettingsPage.MAIN -> MAIN_SECTIONS.forEach { (section, entries) ->
                    Text(stringResource(section), color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(top = 12.dp))
                    entries.forEach { entry ->
                        LyricSettingsPageEntry(entry) {
                            // DESKTOP_LYRIC is the one entry that starts a separate activity
                            // instead of switching page, so the sheet stays on MAIN.
                            if (entry == LyricSettingsPage.DESKTOP_LYRIC) context.startActivity(Intent(context, DesktopLyricsSettingsActivity::class.java)) else page = entry
                        }
                    }
                }
                LyricSettingsPage.FONT_SETTINGS -> FONT_PAGES.forEach { entry -> LyricSettingsPageEntry(entry) { page = entry } }
                LyricSettingsPage.PAGE_BACKGROUND -> {
                    LyricPageBackgroundSettings(prefs, onSettingsChanged)
                    LyricPageThemeSettings(prefs, onSettingsChanged)
                }
                // Of the page composables, only this one and the display mode page receive
                // optionSwitches.
                LyricSettingsPage.TRANSLATION_TRANSLITERATION -> LyricTranslationSettings(prefs, optionSwitches, onSettingsChanged)
                LyricSettingsPage.LYRIC_DISPLAY_STYLE -> LyricDisplayStyleSettings(prefs, onSettingsChanged)
                LyricSettingsPage.LYRIC_DISPLAY_MODE -> LyricDisplayModeSettings(prefs, optionSwitches, onSettingsChanged)
                LyricSettingsPage.LYRIC_DISPLAY_POSITION -> LyricDisplayPositionSettings(prefs, onSettingsChanged)
                LyricSettingsPage.LYRIC_ANIMATION_SETTINGS -> LyricAnimationSettings(prefs, onSettingsChanged)
                LyricSettingsPage.INTERLUDE_ANIMATION -> LyricInterludeAnimationSettings(prefs, onSettingsChanged)
                LyricSettingsPage.WORD_LIFT_ANIMATION -> LyricWordLiftSettings(prefs, onSettingsChanged)
                // Reads the sheet's own font states, so edits made on the size, weight and colour
                // pages show here. The name comes from the loaded options, or is the default font
                // label while no option matches the selected id.
                LyricSettingsPage.FONT_PREVIEW -> LyricFontPreview(
                    fontSize.floatValue, fontWeight.intValue, fontColor.intValue,
                    fontOptions.value.firstOrNull { it.id == selectedFontId.value }?.displayName ?: stringResource(R.string.lyric_settings_default_font),
                )
                // The first two keys are the ones LyricPreviewWindowEffects listens for, so
                // switching them changes the window while the preview is shown.
                LyricSettingsPage.LYRIC_PLAYBACK_STATE -> {
                    LyricSettingsSwitch(prefs, R.string.lyric_settings_keep_screen_on, LyricPreviewActivity.KEY_SCREEN_KEEP_ON, LyricPreviewActivity.DEFAULT_SCREEN_KEEP_ON, onSettingsChanged)
                    LyricSettingsSwitch(prefs, R.string.lyric_settings_hide_system_bars, LyricPreviewActivity.KEY_HIDE_SYSTEM_BARS, LyricPreviewActivity.DEFAULT_HIDE_SYSTEM_BARS, onSettingsChanged)
                    LyricSettingsSwitch(prefs, R.string.lyric_settings_auto_hide_playback_controls, LyricPreviewActivity.KEY_AUTO_HIDE_PLAYBACK_CONTROLS, LyricPreviewActivity.DEFAULT_AUTO_HIDE_PLAYBACK_CONTROLS, onSettingsChanged)
                }
                // None of these switches is given optionSwitches, so each one writes its
                // preference and calls onSettingsChanged.
                LyricSettingsPage.STATUS_BAR_LYRIC -> {
                    LyricSettingsSwitch(prefs, R.string.lyric_settings_notification_bar_lyric, LyricPreviewActivity.KEY_NOTIFICATION_BAR_LYRIC, LyricPreviewActivity.DEFAULT_NOTIFICATION_BAR_LYRIC, onSettingsChanged)
                    LyricSettingsSwitch(prefs, R.string.lyric_settings_flyme_status_bar_lyric, LyricPreviewActivity.KEY_FLYME_STATUS_BAR_LYRIC, LyricPreviewActivity.DEFAULT_FLYME_STATUS_BAR_LYRIC, onSettingsChanged)
                    LyricSettingsSwitch(prefs, R.string.lyric_settings_car_bluetooth_lyric, LyricPreviewActivity.KEY_CAR_BLUETOOTH_LYRIC, LyricPreviewActivity.DEFAULT_CAR_BLUETOOTH_LYRIC, onSettingsChanged)
                }
                LyricSettingsPage.FONT_SIZE -> {
                    // The label truncates: a size of 23.7 reads 23, although 23.7 is what gets
                    // saved.
                    Text(stringResource(R.string.lyric_settings_font_size) + " ${fontSize.floatValue.toInt()}")
                    // The state follows every step of a drag, but saving waits for
                    // onValueChangeFinished, so one drag makes one write.
                    Slider(
                        value = fontSize.floatValue,
                        onValueChange = { fontSize.floatValue = it },
                        onValueChangeFinished = {
                            optionSwitches[LyricPreviewActivity.KEY_FONT_SIZE]?.invoke(fontSize.floatValue) ?: run {
                                // Reached when no handler exists for the key, and also when the
                                // handler returns null, because the elvis operator tests the
                                // handler's result.
                                prefs.edit().putFloat(LyricPreviewActivity.KEY_FONT_SIZE, fontSize.floatValue).apply()
                                onSettingsChanged()
                            }
                        },
                        valueRange = 16f..48f,
                    )
                }
                // The state changes before the save, so the radio button moves even when a handler
                // takes the value.
                LyricSettingsPage.FONT_WEIGHT -> FONT_WEIGHTS.forEach { (weight, label) ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().clickable {
                            fontWeight.intValue = weight
                            optionSwitches[LyricPreviewActivity.KEY_FONT_WEIGHT]?.invoke(weight) ?: run {
                                prefs.edit().putInt(LyricPreviewActivity.KEY_FONT_WEIGHT, weight).apply()
                                onSettingsChanged()
                            }
                        },
                    ) {
                        RadioButton(selected = fontWeight.intValue == weight, onClick = null)
                        // Each label is drawn in its own weight. FONT_WEIGHTS keeps to 100..900,
                        // which is inside the 1..1000 range that FontWeight accepts.
                        Text(stringResource(label), fontWeight = FontWeight(weight))
                    }
                }
                // The colour editor gets the cover colour for its cover choice, plus the theme
                // colours. The chosen mode is always saved to the preferences, with no
                // optionSwitches lookup.
                LyricSettingsPage.FONT_COLOR -> LyricColorSettingsEditor(
                    mode = fontColor.intValue,
                    lyricColor = coverColor,
                    baseColor = MaterialTheme.colorScheme.onSurface,
                    accentColor = MaterialTheme.colorScheme.primary,
                    dark = isDarkTheme,
                ) { mode ->
                    fontColor.intValue = mode
                    prefs.edit().putInt(LyricPreviewActivity.KEY_LYRIC_FONT_COLOR, mode).apply()
                    onSettingsChanged()
                }
                LyricSettingsPage.CUSTOM_FONT -> {
                    fontOptions.value.forEach { option ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth().clickable {
                                selectedFontId.value = option.id
                                // The selection is stored through LyricCustomFontStore rather than
                                // in these preferences.
                                LyricCustomFontStore.setSelectedFontId(context, option.id)
                                onSettingsChanged()
                            },
                        ) {
                            RadioButton(selected = option.id == selectedFontId.value, onClick = null)
                            Text(option.displayName, modifier = Modifier.weight(1f))
                            // The default font gets no delete button.
                            if (!option.isDefault) {
                                IconButton(onClick = {
                                    scope.launch {
                                        // The loader runs in the launched coroutine, which is
                                        // passed in as its scope, together with setters for the
                                        // option list and the selection. onSettingsChanged follows
                                        // once it returns.
                                        CustomFontSheetLoader(context, option.id, { fontOptions.value = it }, { selectedFontId.value = it })(this)
                                        onSettingsChanged()
                                    }
                                }) {
                                    Icon(Icons.Filled.Delete, stringResource(R.string.lyric_settings_cd_delete_font))
                                }
                            }
                        }
                    }
                    // Files are picked by MIME type. application/octet-stream is included so that
                    // font files stored under a generic type can still be chosen.
                    TextButton(onClick = { pickFont.launch(arrayOf("font/ttf", "font/otf", "application/x-font-ttf", "application/octet-stream")) }) {
                        Text(stringResource(R.string.lyric_settings_add_ttf_font))
                    }
                }
                LyricSettingsPage.LYRIC_SOURCE_PRIORITY -> {
                    Text(stringResource(R.string.lyric_settings_custom_lyric_priority_hint))
                    sourceOrder.value.forEachIndexed { index, option ->
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                            Text("${index + 1}. " + stringResource(sourcePriorityLabel(option)), modifier = Modifier.weight(1f))
                            // The first row has no up button because there is nowhere above it to
                            // move.
                            if (index > 0) {
                                // removeAt runs before add, so the row swaps places with the one
                                // above it: [A, B, C, D] at index 2 becomes [A, C, B, D]. The
                                // moved list is saved as it is, while the order shown is the
                                // normalised one.
                                IconButton(onClick = {
                                    val moved = sourceOrder.value.toMutableList().apply { add(index - 1, removeAt(index)) }
                                    LyricSourcePriorityStore.save(context, moved)
                                    sourceOrder.value = LyricSourcePriorityStore.normalize(moved)
                                    onSourcePriorityChanged()
                                }) {
                                    Icon(Icons.Filled.KeyboardArrowUp, "↑ " + stringResource(sourcePriorityLabel(option)))
                                }
                            }
                        }
                    }
                }
                else -> Unit
            }
        }
    }
}

/** The pages the main page opens (by section), and those of the font page, each with its title. */
private val MAIN_SECTIONS = listOf(
    R.string.lyric_settings_section_display to listOf(
        LyricSettingsPage.PAGE_BACKGROUND,
        LyricSettingsPage.TRANSLATION_TRANSLITERATION,
        LyricSettingsPage.LYRIC_DISPLAY_STYLE,
        LyricSettingsPage.LYRIC_DISPLAY_MODE,
        LyricSettingsPage.LYRIC_DISPLAY_POSITION,
        LyricSettingsPage.FONT_SETTINGS,
    ),
    R.string.lyric_settings_section_animation to listOf(
        LyricSettingsPage.LYRIC_ANIMATION_SETTINGS,
        LyricSettingsPage.WORD_LIFT_ANIMATION,
        LyricSettingsPage.INTERLUDE_ANIMATION,
    ),
    R.string.lyric_settings_section_system to listOf(
        LyricSettingsPage.LYRIC_PLAYBACK_STATE,
        LyricSettingsPage.STATUS_BAR_LYRIC,
        LyricSettingsPage.DESKTOP_LYRIC,
        LyricSettingsPage.LYRIC_SOURCE_PRIORITY,
    ),
)
/**
 * Sets the order of the font page's entries. Membership in this list also decides where the back
 * button leads.
 */
private val FONT_PAGES = listOf(
    LyricSettingsPage.FONT_SIZE, LyricSettingsPage.FONT_WEIGHT, LyricSettingsPage.FONT_COLOR, LyricSettingsPage.CUSTOM_FONT, LyricSettingsPage.FONT_PREVIEW,
)
/**
 * Holds titles for every page that is listed or can become current. MAIN is absent because its
 * header uses lyric_settings_title.
 */
private val PAGE_TITLES = mapOf(
    LyricSettingsPage.PAGE_BACKGROUND to R.string.lyric_settings_page_background,
    LyricSettingsPage.TRANSLATION_TRANSLITERATION to R.string.lyric_settings_translation_transliteration_display,
    LyricSettingsPage.FONT_SETTINGS to R.string.lyric_settings_font_settings,
    LyricSettingsPage.LYRIC_PLAYBACK_STATE to R.string.lyric_settings_playback_state,
    LyricSettingsPage.STATUS_BAR_LYRIC to R.string.lyric_settings_status_bar_lyric,
    LyricSettingsPage.DESKTOP_LYRIC to R.string.lyric_settings_desktop_lyric,
    LyricSettingsPage.LYRIC_SOURCE_PRIORITY to R.string.lyric_settings_custom_lyric_priority,
    LyricSettingsPage.FONT_SIZE to R.string.lyric_settings_font_size,
    LyricSettingsPage.FONT_WEIGHT to R.string.lyric_settings_font_weight,
    LyricSettingsPage.FONT_COLOR to R.string.lyric_settings_lyric_color,
    LyricSettingsPage.CUSTOM_FONT to R.string.lyric_settings_custom_font,
    LyricSettingsPage.LYRIC_DISPLAY_STYLE to R.string.lyric_settings_display_style,
    LyricSettingsPage.LYRIC_DISPLAY_MODE to R.string.lyric_settings_display_mode,
    LyricSettingsPage.LYRIC_DISPLAY_POSITION to R.string.lyric_settings_display_position,
    LyricSettingsPage.LYRIC_ANIMATION_SETTINGS to R.string.lyric_settings_lyric_animation_settings,
    LyricSettingsPage.INTERLUDE_ANIMATION to R.string.lyric_settings_interlude_animation,
    LyricSettingsPage.WORD_LIFT_ANIMATION to R.string.lyric_settings_word_lift_animation,
    LyricSettingsPage.FONT_PREVIEW to R.string.lyric_settings_preview_font,
)
/**
 * Pairs each weight value with its label, in the order the rows are listed.
 */
private val FONT_WEIGHTS = listOf(
    100 to R.string.lyric_settings_weight_100, 200 to R.string.lyric_settings_weight_200, 300 to R.string.lyric_settings_weight_300,
    400 to R.string.lyric_settings_weight_400, 500 to R.string.lyric_settings_weight_500, 600 to R.string.lyric_settings_weight_600,
    700 to R.string.lyric_settings_weight_700, 800 to R.string.lyric_settings_weight_800, 900 to R.string.lyric_settings_weight_900,
)

/**
 * Draws a full-width clickable row whose title comes from PAGE_TITLES, so the page must have an
 * entry there.
 */
@Composable
private fun LyricSettingsPageEntry(page: LyricSettingsPage, onClick: () -> Unit) {
    Text(
        stringResource(PAGE_TITLES.getValue(page)),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp),
    )
}

/** A switch saved at once under [key], through the lyric list's switch for [key] in [optionSwitches] when it has one. */
@Composable
internal fun LyricSettingsSwitch(
    prefs: android.content.SharedPreferences, label: Int, key: String, default: Boolean, onSettingsChanged: () -> Unit,
    optionSwitches: Map<String, (Any) -> Any?> = emptyMap(),
) {
    // Keyed on key, so the stored value is read once per key. A change made elsewhere while the
    // switch is shown is not picked up.
    val checked = remember(key) { mutableStateOf(prefs.getBoolean(key, default)) }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().toggleable(checked.value) {
            checked.value = it
            val listSwitch = optionSwitches[key]
            // Unlike the elvis form used elsewhere, this ignores the handler's return value. When
            // a handler exists, this switch never writes the preferences.
            if (listSwitch != null) {
                listSwitch(it)
            } else {
                prefs.edit().putBoolean(key, it).apply()
                onSettingsChanged()
            }
        },
    ) {
        Text(stringResource(label), modifier = Modifier.weight(1f))
        Switch(checked = checked.value, onCheckedChange = null)
    }
}

/**
 * Sets the order of the background mode radio rows.
 */
private val PAGE_BACKGROUND_LABELS = listOf(
    PAGE_BACKGROUND_SOLID to R.string.lyric_settings_bg_solid,
    PAGE_BACKGROUND_STATIC_BLUR to R.string.lyric_settings_bg_static_blur,
    PAGE_BACKGROUND_DYNAMIC_FLOW to R.string.lyric_settings_bg_dynamic,
    PAGE_BACKGROUND_DYNAMIC_AM to R.string.lyric_settings_bg_dynamic_am,
)

/** The page background: its mode, the blur of the cover and the dimming over it, saved at once. */
@Composable
private fun LyricPageBackgroundSettings(prefs: android.content.SharedPreferences, onSettingsChanged: () -> Unit) {
    val mode = remember {
        mutableIntStateOf(prefs.getInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, LyricPreviewActivity.DEFAULT_PAGE_BACKGROUND_MODE))
    }
    val blurRadius = remember {
        mutableFloatStateOf(prefs.getFloat(LyricPreviewActivity.KEY_PAGE_BACKGROUND_BLUR_RADIUS, LyricPreviewActivity.DEFAULT_PAGE_BACKGROUND_BLUR_RADIUS))
    }
    val scrimAlpha = remember {
        mutableFloatStateOf(prefs.getFloat(LyricPreviewActivity.KEY_PAGE_BACKGROUND_SCRIM_ALPHA, LyricPreviewActivity.DEFAULT_PAGE_BACKGROUND_SCRIM_ALPHA))
    }
    PAGE_BACKGROUND_LABELS.forEach { (value, label) ->
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().clickable {
                mode.intValue = value
                prefs.edit().putInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, value).apply()
                onSettingsChanged()
            },
        ) {
            RadioButton(selected = mode.intValue == value, onClick = null)
            Text(stringResource(label))
        }
    }
    // The solid mode hides both sliders, and their stored values stay as they were.
    if (mode.intValue != PAGE_BACKGROUND_SOLID) {
        // The radius is truncated for display.
        Text(stringResource(R.string.lyric_settings_page_background_blur) + " ${blurRadius.floatValue.toInt()}")
        // Both sliders write only when the drag ends.
        Slider(
            value = blurRadius.floatValue,
            onValueChange = { blurRadius.floatValue = it },
            onValueChangeFinished = {
                prefs.edit().putFloat(LyricPreviewActivity.KEY_PAGE_BACKGROUND_BLUR_RADIUS, blurRadius.floatValue).apply()
                onSettingsChanged()
            },
            valueRange = LyricPreviewActivity.PAGE_BACKGROUND_BLUR_RADIUS_MIN..LyricPreviewActivity.PAGE_BACKGROUND_BLUR_RADIUS_MAX,
        )
        // Shown as a truncated percentage, so 0.456 reads 45%.
        Text(stringResource(R.string.lyric_settings_page_background_scrim) + " ${(scrimAlpha.floatValue * 100).toInt()}%")
        Slider(
            value = scrimAlpha.floatValue,
            onValueChange = { scrimAlpha.floatValue = it },
            onValueChangeFinished = {
                prefs.edit().putFloat(LyricPreviewActivity.KEY_PAGE_BACKGROUND_SCRIM_ALPHA, scrimAlpha.floatValue).apply()
                onSettingsChanged()
            },
            valueRange = LyricPreviewActivity.PAGE_BACKGROUND_SCRIM_ALPHA_MIN..LyricPreviewActivity.PAGE_BACKGROUND_SCRIM_ALPHA_MAX,
        )
    }
}
