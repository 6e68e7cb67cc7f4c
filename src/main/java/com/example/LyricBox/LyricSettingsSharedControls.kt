/*
 * Compose controls for lyric settings: an alignment picker, a percent input that pairs a text
 * field with a slider, and a color-mode editor with default, cover and custom choices plus RGB
 * sliders. None of them stores the setting itself. Each one draws from the value it is given and
 * reports edits through callbacks, so the caller must pass the new value back before a selection
 * moves. The color editor keeps a local draft color while the sliders move. It commits that draft
 * only when a drag ends or the custom tile is tapped.
 */
package com.example.LyricBox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * Lays out three equal tiles for the alignment codes 0, 1 and 2 and highlights the tile equal to
 * alignment. A value outside 0..2 leaves no tile highlighted. Tapping a tile calls onSelect even
 * if that tile is already selected.
 */
@Composable
fun DesktopLyricAlignmentBoxes(
    alignment: Int,
    baseColor: Color,
    accentColor: Color,
    onSelect: (Int) -> Unit
) {
    // The order of this list sets the left-to-right order of the tiles, and each code is what
    // onSelect receives.
    val options = listOf(
        0 to stringResource(R.string.lyric_settings_align_left),
        1 to stringResource(R.string.lyric_settings_align_center),
        2 to stringResource(R.string.lyric_settings_align_right)
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Every tile gets weight(1f), so the three split the row width equally after the two 8dp
        // gaps.
        options.forEach { (value, label) ->
            val selected = alignment == value
            // clickable comes before padding in the chain, so the tappable area includes the 12dp
            // vertical padding.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(
                        if (selected) accentColor.copy(alpha = 0.14f) else baseColor.copy(alpha = 0.06f),
                        RoundedCornerShape(12.dp),
                    )
                    .border(
                        if (selected) 1.5.dp else 1.dp,
                        if (selected) accentColor else baseColor.copy(alpha = 0.18f),
                        RoundedCornerShape(12.dp),
                    )
                    .clickable { onSelect(value) }
                    .padding(vertical = 12.dp),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                Text(label, color = if (selected) accentColor else baseColor.copy(alpha = 0.82f), fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
            }
        }
    }
}

/**
 * A text field and a slider edit the same 0..100 percentage, and both report through onChange.
 */
@Composable
fun DesktopLyricPercentInput(
    label: String,
    value: Int,
    textColor: Color,
    accentColor: Color,
    onChange: (Int) -> Unit,
) {
    // The draft is rebuilt whenever value changes, so a slider drag rewrites the text. Example:
    // typing "07" while value is 5 sends onChange(7), and the new value 7 resets the draft to "7".
    // If value was already 7, the key is unchanged and "07" stays. An incoming 150 shows "100".
    var draft by remember(value) {
        mutableStateOf(value.coerceIn(0, 100).toString())
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            Text(label, modifier = Modifier.weight(1f), color = textColor)
            // Edits keep only digits and at most three characters. A result above 100 is rejected
            // and the field keeps its old text. "250" is refused, "1005" becomes "100", and "abc"
            // clears the field.
            OutlinedTextField(
                value = draft,
                onValueChange = { next ->
                    val normalized = next.filter { it.isDigit() }.take(3)
                    if (normalized.isEmpty() || normalized.toIntOrNull()?.let { entry -> entry in 0..100 } == true) {
                        draft = normalized
                        // Empty text parses to null, so clearing the field sends no change, and
                        // value and the slider stay where they were.
                        normalized.toIntOrNull()?.let(onChange)
                    }
                },
                modifier = Modifier.width(92.dp),
                suffix = { Text("%") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textColor,
                    unfocusedTextColor = textColor,
                    focusedBorderColor = accentColor,
                    unfocusedBorderColor = textColor.copy(alpha = 0.28f),
                    focusedSuffixColor = textColor.copy(alpha = 0.72f),
                    unfocusedSuffixColor = textColor.copy(alpha = 0.58f),
                ),
            )
        }
        // The slider reads value, not the draft, so it moves only after the caller updates. There
        // is no finish callback, so every drag step calls onChange with the rounded value clamped
        // to 0..100.
        Slider(
            value = value.coerceIn(0, 100).toFloat(),
            onValueChange = { onChange(it.roundToInt().coerceIn(0, 100)) },
            valueRange = 0f..100f,
            colors = SliderDefaults.colors(
                thumbColor = accentColor,
                activeTrackColor = accentColor,
                inactiveTrackColor = textColor.copy(alpha = 0.20f),
            ),
        )
    }
}

/**
 * One option tile, styled like the alignment tiles, with an 18dp round swatch above a single-line
 * label. The caller's modifier supplies the width.
 */
@Composable
private fun LyricColorModeBox(
    text: String,
    selected: Boolean,
    swatchColor: Color,
    baseColor: Color,
    accentColor: Color,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier
            .background(
                if (selected) accentColor.copy(alpha = 0.14f) else baseColor.copy(alpha = 0.06f),
                RoundedCornerShape(12.dp),
            )
            .border(
                if (selected) 1.5.dp else 1.dp,
                if (selected) accentColor else baseColor.copy(alpha = 0.18f),
                RoundedCornerShape(12.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(18.dp)
                .background(swatchColor, CircleShape)
                .border(1.dp, baseColor.copy(alpha = 0.24f), CircleShape),
        )
        Text(
            text,
            color = if (selected) accentColor else baseColor.copy(alpha = 0.82f),
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
        )
    }
}

@Composable
fun LyricColorSettingsEditor(
    mode: Int,
    lyricColor: Color,
    baseColor: Color,
    accentColor: Color,
    dark: Boolean,
    onModeChange: (Int) -> Unit
) {
    // Mode 0 is the default color, 1 follows the cover; any other value is a custom ARGB color.
    val isCustom = mode != 0 && mode != 1
    // A committed custom mode seeds the draft with that ARGB value. Otherwise the draft starts as
    // baseColor forced opaque. Both seeds and every Color.rgb result have alpha 255, so a
    // committed draft can never equal 0 or 1 and is never read back as a preset.
    val draftColor = remember(mode, baseColor) {
        mutableIntStateOf(if (isCustom) mode else baseColor.copy(alpha = 1f).toArgb())
    }
    // The cover swatch comes from resolveCoverLyricColor using the lyric color's ARGB and the dark
    // flag. It is recomputed only when one of those two inputs changes.
    val coverPreviewColor = remember(lyricColor, dark) {
        androidx.compose.ui.graphics.Color(resolveCoverLyricColor(lyricColor.toArgb(), dark))
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The preset tiles send the codes 0 and 1. The custom tile sends the current draft, which
        // after a preset is the opaque base color.
        LyricColorModeBox(
            text = stringResource(R.string.lyric_settings_default),
            selected = mode == 0,
            swatchColor = baseColor,
            baseColor = baseColor,
            accentColor = accentColor,
            modifier = Modifier.weight(1f),
            onClick = { onModeChange(0) },
        )
        LyricColorModeBox(
            text = stringResource(R.string.lyric_settings_cover_color),
            selected = mode == 1,
            swatchColor = coverPreviewColor,
            baseColor = baseColor,
            accentColor = accentColor,
            modifier = Modifier.weight(1f),
            onClick = { onModeChange(1) },
        )
        // This swatch shows the draft, so it follows slider drags before anything is committed.
        LyricColorModeBox(
            text = stringResource(R.string.common_custom),
            selected = isCustom,
            swatchColor = androidx.compose.ui.graphics.Color(draftColor.intValue),
            baseColor = baseColor,
            accentColor = accentColor,
            modifier = Modifier.weight(1f),
            onClick = { onModeChange(draftColor.intValue) },
        )
    }
    // The sliders appear only once mode holds a custom color. Tapping the custom tile commits the
    // draft, and that commit shows this section on the next composition.
    if (isCustom) {
        Spacer(Modifier.height(12.dp))
        // The wide preview bar also draws the uncommitted draft.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .background(
                    androidx.compose.ui.graphics.Color(draftColor.intValue),
                    RoundedCornerShape(16.dp),
                )
                .border(
                    1.dp,
                    baseColor.copy(alpha = 0.28f),
                    RoundedCornerShape(16.dp),
                )
        )
        // Each channel slider rebuilds the draft with Color.rgb, replacing its own channel and
        // keeping the other two. Example: draft 0xFF336699 with red moved to 200 becomes
        // 0xFFC86699. onChangeFinished commits through onModeChange, so the caller sees only
        // end-of-drag colors.
        SharedColorChannelSlider(
            label = "R",
            value = android.graphics.Color.red(draftColor.intValue),
            baseColor = baseColor,
            tintColor = Color(0xFFE45B5B),
            onChange = { next ->
                draftColor.intValue = android.graphics.Color.rgb(
                    next,
                    android.graphics.Color.green(draftColor.intValue),
                    android.graphics.Color.blue(draftColor.intValue),
                )
            },
            onChangeFinished = { onModeChange(draftColor.intValue) },
        )
        // Green works the same way, keeping the draft's red and blue.
        SharedColorChannelSlider(
            label = "G",
            value = android.graphics.Color.green(draftColor.intValue),
            baseColor = baseColor,
            tintColor = Color(0xFF4FAE68),
            onChange = { next ->
                draftColor.intValue = android.graphics.Color.rgb(
                    android.graphics.Color.red(draftColor.intValue),
                    next,
                    android.graphics.Color.blue(draftColor.intValue),
                )
            },
            onChangeFinished = { onModeChange(draftColor.intValue) },
        )
        // Blue works the same way, keeping the draft's red and green.
        SharedColorChannelSlider(
            label = "B",
            value = android.graphics.Color.blue(draftColor.intValue),
            baseColor = baseColor,
            tintColor = Color(0xFF5689E8),
            onChange = { next ->
                draftColor.intValue = android.graphics.Color.rgb(
                    android.graphics.Color.red(draftColor.intValue),
                    android.graphics.Color.green(draftColor.intValue),
                    next,
                )
            },
            onChangeFinished = { onModeChange(draftColor.intValue) },
        )
    }
}

/**
 * One labelled channel slider. The caller owns value and gets each rounded step through onChange,
 * then a separate onChangeFinished when the drag ends.
 */
@Composable
private fun SharedColorChannelSlider(
    label: String,
    value: Int,
    baseColor: Color,
    tintColor: Color,
    onChange: (Int) -> Unit,
    onChangeFinished: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        // The label and the clamped channel number are separated by two spaces, for example "R
        // 200".
        Text(
            text = "$label  ${value.coerceIn(0, 255)}",
            color = baseColor.copy(alpha = 0.82f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        // Float positions are rounded and clamped to 0..255 before they reach onChange, so callers
        // always get a valid channel byte.
        Slider(
            value = value.coerceIn(0, 255).toFloat(),
            onValueChange = { onChange(it.roundToInt().coerceIn(0, 255)) },
            valueRange = 0f..255f,
            onValueChangeFinished = onChangeFinished,
            colors = SliderDefaults.colors(
                thumbColor = tintColor,
                activeTrackColor = tintColor,
                inactiveTrackColor = baseColor.copy(alpha = 0.18f),
            ),
        )
    }
}
