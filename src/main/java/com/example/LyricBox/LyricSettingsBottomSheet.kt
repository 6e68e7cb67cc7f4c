package com.example.LyricBox

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

private fun sourcePriorityLabel(option: LyricSourcePriorityOption): Int = when (option) {
    LyricSourcePriorityOption.EXTERNAL_TTML -> R.string.lyric_settings_priority_external_ttml
    LyricSourcePriorityOption.EMBEDDED_TTML -> R.string.lyric_settings_priority_embedded_ttml
    LyricSourcePriorityOption.EXTERNAL_LRC_ELRC -> R.string.lyric_settings_priority_external_lrc_elrc
    LyricSourcePriorityOption.EMBEDDED_LYRICS -> R.string.lyric_settings_priority_embedded_lyrics
}

/**
 * The lyric settings sheet (`lyric_settings_title`), opened from the preview's settings button:
 * translation, font size, the lyric font (default or an imported TTF/OTF, deletable) and the lyric
 * source order. Every change is saved at once; [onSettingsChanged] tells the screen to read them
 * again and [onSourcePriorityChanged] to reload the lyrics.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LyricSettingsBottomSheet(
    onDismiss: () -> Unit,
    onSettingsChanged: () -> Unit,
    onSourcePriorityChanged: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prefs = remember { lyricPreviewSettingsPrefs(context) }
    val showTranslation = remember {
        mutableStateOf(prefs.getBoolean(LyricPreviewActivity.KEY_SHOW_TRANSLATION, LyricPreviewActivity.DEFAULT_SHOW_TRANSLATION))
    }
    val fontSize = remember {
        mutableFloatStateOf(prefs.getFloat(LyricPreviewActivity.KEY_FONT_SIZE, LyricPreviewActivity.DEFAULT_FONT_SIZE))
    }
    val fontOptions = remember { mutableStateOf<List<LyricCustomFontOption>>(emptyList()) }
    val selectedFontId = remember { mutableStateOf(LyricCustomFontStore.DEFAULT_FONT_ID) }
    val sourceOrder = remember { mutableStateOf(LyricSourcePriorityStore.defaultOrder) }
    LaunchedEffect(Unit) {
        val (fonts, selected, order) = withContext(Dispatchers.IO) { loadLyricPreviewSettings(context) }
        fontOptions.value = fonts
        selectedFontId.value = selected
        sourceOrder.value = order
    }
    val pickFont = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch {
                CustomFontImport(context, uri, fontOptions, selectedFontId)()
                onSettingsChanged()
            }
        }
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(stringResource(R.string.lyric_settings_title), fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.lyric_settings_show_translation), modifier = Modifier.weight(1f))
                Switch(checked = showTranslation.value, onCheckedChange = {
                    showTranslation.value = it
                    prefs.edit().putBoolean(LyricPreviewActivity.KEY_SHOW_TRANSLATION, it).apply()
                    onSettingsChanged()
                })
            }
            Text(stringResource(R.string.lyric_settings_font_size) + " ${fontSize.floatValue.toInt()}")
            Slider(
                value = fontSize.floatValue,
                onValueChange = { fontSize.floatValue = it },
                onValueChangeFinished = {
                    prefs.edit().putFloat(LyricPreviewActivity.KEY_FONT_SIZE, fontSize.floatValue).apply()
                    onSettingsChanged()
                },
                valueRange = 16f..48f,
            )
            Text(stringResource(R.string.lyric_settings_custom_font), fontWeight = FontWeight.Bold)
            fontOptions.value.forEach { option ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().clickable {
                        selectedFontId.value = option.id
                        LyricCustomFontStore.setSelectedFontId(context, option.id)
                        onSettingsChanged()
                    },
                ) {
                    RadioButton(selected = option.id == selectedFontId.value, onClick = null)
                    Text(option.displayName, modifier = Modifier.weight(1f))
                    if (!option.isDefault) {
                        IconButton(onClick = {
                            scope.launch {
                                CustomFontSheetLoader(context, option.id, { fontOptions.value = it }, { selectedFontId.value = it })(this)
                                onSettingsChanged()
                            }
                        }) {
                            Icon(Icons.Filled.Delete, stringResource(R.string.lyric_settings_cd_delete_font))
                        }
                    }
                }
            }
            TextButton(onClick = { pickFont.launch(arrayOf("font/ttf", "font/otf", "application/x-font-ttf", "application/octet-stream")) }) {
                Text(stringResource(R.string.lyric_settings_add_ttf_font))
            }
            TextButton(onClick = { context.startActivity(Intent(context, DesktopLyricsSettingsActivity::class.java)) }) {
                Text(stringResource(R.string.lyric_settings_desktop_lyric))
            }
            Text(stringResource(R.string.lyric_settings_custom_lyric_priority), fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.lyric_settings_custom_lyric_priority_hint))
            sourceOrder.value.forEachIndexed { index, option ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    Text("${index + 1}. " + stringResource(sourcePriorityLabel(option)), modifier = Modifier.weight(1f))
                    if (index > 0) {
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
    }
}
