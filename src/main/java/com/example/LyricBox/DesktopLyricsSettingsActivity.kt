/*
 * Shows a settings screen for the desktop lyrics overlay, with a top bar holding a back button and
 * a title above a scrolling list of switches, sliders and editors. The list reads its starting
 * values once from the "LyricPreviewSettings" preferences through DesktopLyricsSettingsStore.load
 * and keeps each field in its own Compose state. After every change it writes the whole snapshot
 * back through DesktopLyricsSettingsStore.save. Turning the master switch on needs the
 * draw-over-other-apps permission. Without it, the screen opens the overlay settings screen and
 * only enables the overlay once a later check finds the permission granted, either in the activity
 * result or in a lifecycle observer on resume.
 */
package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.LyricBox.ui.theme.歌词转换Theme
import android.content.res.Configuration
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlin.math.roundToInt

/**
 * 桌面歌词设置页。
 */
class DesktopLyricsSettingsActivity : ComponentActivity() {

    /**
     * Passes the incoming context through AppLanguage.wrapContext before the base class attaches
     * it, so resources this activity resolves, including every stringResource call below, come
     * through the wrapped context.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // The theme takes its dark flag from appDarkTheme(), while the colour editor further
            // down reads night mode from the system configuration instead.
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Back only finishes the activity; nothing needs saving here because
                            // every control has already persisted its own change.
                            IconButton(onClick = { finish() }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
                            }
                            Text(
                                stringResource(R.string.lyric_settings_desktop_lyric),
                                fontSize = 20.sp,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                ) { padding ->
                    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                        DesktopLyricsSettingsContent()
                    }
                }
            }
        }
    }
}

@Composable
private fun DesktopLyricsSettingsContent(
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current
    // Opens the same preferences file that DesktopLyricsSettingsStore.save writes; remember keeps
    // one instance across recompositions.
    val prefs = remember {
        context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)
    }
    // Loaded once per composition and never re-read, so while the screen is shown the state
    // variables below, not the file, hold the current values.
    val saved = remember { DesktopLyricsSettingsStore.load(prefs) }

    var enabled by remember { mutableStateOf(saved.enabled) }
    var showInApp by remember { mutableStateOf(saved.showInApp) }
    var widthPercent by remember { mutableIntStateOf(saved.widthPercent) }
    var fontSizeSp by remember { mutableFloatStateOf(saved.fontSizeSp) }
    var fontWeight by remember { mutableIntStateOf(saved.fontWeight) }
    var strokeEnabled by remember { mutableStateOf(saved.strokeEnabled) }
    var showTranslation by remember { mutableStateOf(saved.showTranslation) }
    var doubleLineEnabled by remember { mutableStateOf(saved.doubleLineEnabled) }
    var useCustomFont by remember { mutableStateOf(saved.useCustomFont) }
    var alignValue by remember { mutableIntStateOf(saved.align) }
    var xPercentValue by remember { mutableIntStateOf(saved.xPercent) }
    var yPercentValue by remember { mutableIntStateOf(saved.yPercent) }
    var colorValue by remember { mutableIntStateOf(saved.colorArgb) }
    // True only from launching the overlay settings screen until a check finds the permission
    // granted or the user turns the switch off; it gates the resume observer and is one of its
    // effect keys.
    var waitingForPermission by remember { mutableStateOf(false) }

    // Rebuilds a complete settings object from every current state value and saves it, so each
    // control only updates its own field and then calls this. It reads the states when it runs, so
    // calling it right after an assignment saves the new value; the store clamps numbers on the
    // way out.
    fun persistCurrent() {
        DesktopLyricsSettingsStore.save(
            context,
            DesktopLyricsSettings(
                enabled = enabled,
                showInApp = showInApp,
                widthPercent = widthPercent,
                fontSizeSp = fontSizeSp,
                fontWeight = fontWeight,
                strokeEnabled = strokeEnabled,
                showTranslation = showTranslation,
                doubleLineEnabled = doubleLineEnabled,
                useCustomFont = useCustomFont,
                align = alignValue,
                xPercent = xPercentValue,
                yPercent = yPercentValue,
                colorArgb = colorValue
            )
        )
    }

    // The result code and data are ignored; the callback rechecks canDrawOverlays itself and only
    // on success turns the switch on and saves. If the permission is still missing nothing changes
    // and waitingForPermission stays true, leaving the resume observer armed.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        if (DesktopLyricsPermission.canDrawOverlays(context)) {
            enabled = true
            waitingForPermission = false
            persistCurrent()
        }
    }

    // Re-check the overlay permission when the user returns from the system settings.
    DisposableEffect(lifecycle, waitingForPermission) {
        // This observer and the launcher callback may both handle the same return from settings;
        // each sets the same two values and saves the same snapshot, so a second run just writes
        // the same state again.
        val observer = LifecycleEventObserver { _, event ->
            if (
                event == Lifecycle.Event.ON_RESUME &&
                waitingForPermission &&
                DesktopLyricsPermission.canDrawOverlays(context)
            ) {
                enabled = true
                waitingForPermission = false
                persistCurrent()
            }
        }
        // Because the effect is keyed on waitingForPermission, setting it to true disposes the
        // previous observer and registers a fresh one. A lifecycle that is already resumed
        // delivers ON_RESUME to a newly added observer, so a permission that is already granted by
        // then is picked up at once.
        lifecycle.lifecycle.addObserver(observer)
        // Returning this result lets Compose call its dispose, which removes the observer when a
        // key changes or the content leaves composition.
        DesktopLyricsDisposableEffect(lifecycle, observer)
    }

    LazyColumn(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            // Turning off always succeeds and cancels any pending wait, and turning on with the
            // permission already granted enables and saves at once. Turning on without it leaves
            // enabled false, so the switch stays off on screen. It then marks the wait, opens the
            // overlay settings intent and shows a toast, and enabling happens later in the
            // launcher callback or the resume observer.
            DesktopSwitchRow(
                title = stringResource(R.string.lyric_settings_desktop_lyric_master_switch),
                checked = enabled,
                onCheckedChange = { checked ->
                    if (!checked) {
                        enabled = false
                        waitingForPermission = false
                        persistCurrent()
                    } else if (!DesktopLyricsPermission.canDrawOverlays(context)) {
                        // Set before launching, so the observer registered again by the key change
                        // is armed before this screen pauses.
                        waitingForPermission = true
                        permissionLauncher.launch(
                            DesktopLyricsPermission.overlaySettingsIntent(context)
                        )
                        Toast.makeText(
                            context,
                            R.string.lyric_settings_overlay_permission_required,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        enabled = true
                        waitingForPermission = false
                        persistCurrent()
                    }
                }
            )
        }
        item {
            // This and the other plain switches below store the new value and persist immediately;
            // none of them depends on the overlay permission.
            DesktopSwitchRow(
                title = stringResource(R.string.lyric_settings_show_in_app),
                checked = showInApp,
                onCheckedChange = {
                    showInApp = it
                    persistCurrent()
                }
            )
        }
        item {
            // Nine steps give eleven stops 5% apart (50, 55 … 100). Rounding turns a float such as
            // 74.9999 into 75, and coerceIn keeps the value inside the range the store also
            // enforces.
            DesktopSliderRow(
                title = stringResource(R.string.lyric_settings_desktop_width_title),
                valueText = "$widthPercent%",
                value = widthPercent.toFloat(),
                valueRange = 50f..100f,
                steps = 9,
                onValueChange = {
                    widthPercent = it.roundToInt().coerceIn(50, 100)
                    persistCurrent()
                }
            )
        }
        item {
            // Six steps give eight stops 2sp apart over 16..30, the range the store keeps. The
            // stored value stays a Float, and only the label is rounded.
            DesktopSliderRow(
                title = stringResource(R.string.lyric_settings_font_size),
                valueText = "${fontSizeSp.roundToInt()}sp",
                value = fontSizeSp,
                valueRange = 16f..30f,
                steps = 6,
                onValueChange = {
                    fontSizeSp = it.coerceIn(16f, 30f)
                    persistCurrent()
                }
            )
        }
        item {
            // Nine steps give eleven stops 50 apart over 400..900. The handler rounds first and
            // then floors to a multiple of 50 by integer division, so 649.7 rounds to 650 and
            // stays 650, while 674 would drop to 650.
            DesktopSliderRow(
                title = stringResource(R.string.lyric_settings_font_weight),
                valueText = fontWeight.toString(),
                value = fontWeight.toFloat(),
                valueRange = 400f..900f,
                steps = 9,
                onValueChange = {
                    fontWeight = (it.roundToInt() / 50 * 50).coerceIn(400, 900)
                    persistCurrent()
                }
            )
        }
        item {
            DesktopSwitchRow(
                title = stringResource(R.string.lyric_settings_font_stroke),
                checked = strokeEnabled,
                onCheckedChange = {
                    strokeEnabled = it
                    persistCurrent()
                }
            )
        }
        item {
            DesktopSwitchRow(
                title = stringResource(R.string.lyric_settings_show_translation),
                checked = showTranslation,
                onCheckedChange = {
                    showTranslation = it
                    persistCurrent()
                }
            )
        }
        item {
            DesktopSwitchRow(
                title = stringResource(R.string.lyric_settings_desktop_double_line),
                checked = doubleLineEnabled,
                onCheckedChange = {
                    doubleLineEnabled = it
                    persistCurrent()
                }
            )
        }
        item {
            DesktopSwitchRow(
                title = stringResource(R.string.lyric_settings_use_custom_font),
                checked = useCustomFont,
                onCheckedChange = {
                    useCustomFont = it
                    persistCurrent()
                }
            )
        }
        item {
            Text(
                text = stringResource(R.string.lyric_settings_alignment),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp
            )
            // The chosen alignment int is kept as given here; DesktopLyricsSettingsStore.load
            // later replaces any value other than its three alignment constants with the default.
            DesktopLyricAlignmentBoxes(
                alignment = alignValue,
                baseColor = MaterialTheme.colorScheme.onSurface,
                accentColor = MaterialTheme.colorScheme.primary,
                onSelect = {
                    alignValue = it
                    persistCurrent()
                }
            )
        }
        item {
            // The percent input reports plain ints that go into state unchanged; save clamps them
            // to 0..100 before writing, so 130, for example, is written as 100.
            DesktopLyricPercentInput(
                label = stringResource(R.string.lyric_settings_display_x_axis_title),
                value = xPercentValue,
                textColor = MaterialTheme.colorScheme.onSurface,
                accentColor = MaterialTheme.colorScheme.primary,
                onChange = {
                    xPercentValue = it
                    persistCurrent()
                }
            )
        }
        item {
            DesktopLyricPercentInput(
                label = stringResource(R.string.lyric_settings_display_y_axis_title),
                value = yPercentValue,
                textColor = MaterialTheme.colorScheme.onSurface,
                accentColor = MaterialTheme.colorScheme.primary,
                onChange = {
                    yPercentValue = it
                    persistCurrent()
                }
            )
        }
        item {
            Text(
                text = stringResource(R.string.lyric_settings_lyric_color),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 2.dp)
            )

            // Reads the night bit of the system UI mode from the current configuration, separately
            // from the appDarkTheme() flag used for the theme above.
            val systemInDarkTheme =
                (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES

            // colorValue is the stored ARGB int and goes in as mode; whatever int the editor
            // reports replaces it and is saved unchanged, since save does not clamp colours.
            LyricColorSettingsEditor(
                mode = colorValue,
                lyricColor = MaterialTheme.colorScheme.primary,
                baseColor = MaterialTheme.colorScheme.onSurface,
                accentColor = MaterialTheme.colorScheme.primary,
                dark = systemInDarkTheme,
                onModeChange = {
                    colorValue = it
                    persistCurrent()
                }
            )
            // Leaves space after the last item, so the list does not end flush with the bottom
            // edge.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Composable
private fun DesktopSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // Shared row for boolean settings: the title takes all remaining width through weight, pushing
    // the switch to the end, and the row holds no state of its own but forwards each toggle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}

@Composable
private fun DesktopSliderRow(
    title: String,
    valueText: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    onValueChange: (Float) -> Unit
) {
    // Shared card for numeric settings. The caller formats valueText itself, so the label can
    // differ from the raw slider value, for example 17.6 shown as 18sp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp
            )
            Text(
                text = valueText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp
            )
        }
        // A Slider with n steps offers n + 2 positions and snaps to them, so 9 steps over 50..100
        // give 50, 55 … 100; callers still round and clamp the reported value.
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = valueRange,
            steps = steps
        )
    }
}
