/*
 * Hosts a full-screen lyric preview that plays one audio file and shows its timed lyrics through
 * LyricPreviewScreen inside a transparent bottom sheet. Sound comes from an ExoPlayer owned by the
 * activity or from a shared MusicPlaybackController, and a LanFiveSecondPlayback or a companion
 * file can be switched in; position, play state and seeks go to the separated playback first, then
 * to whichever original player is in use. Lyric lines arrive flattened in intent extras built by
 * createIntent, come from a timing-preview TTML file, or are loaded from the audio path, and they
 * live in snapshot states that onCreate creates and that both its loader functions and the
 * composed UI read. The top-level functions after the class serve that screen: settings setters
 * that store a preference and lay the lyric list out again through one cancellable job, seek-bar
 * handling, and composables for the header and the playback panel.
 */
package com.example.LyricBox

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import android.view.TextureView
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.round
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import com.example.LyricBox.ui.components.MenuAnchorPosition
import com.example.LyricBox.ui.components.menuAnchor
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.activity.BackEventCompat
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import com.example.LyricBox.audio.LanFiveSecondPlayback
import com.example.LyricBox.audio.LanSeparationConnectionState
import com.example.LyricBox.audio.LanSeparationSettings
import com.example.LyricBox.ui.theme.歌词转换Theme
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.activity.enableEdgeToEdge

/**
 * Fields declared with mutableStateOf-style delegates recompose the screen when written; the plain
 * fields do not, and are read on demand by the providers passed to the screen.
 */
class LyricPreviewActivity : ComponentActivity() {

    /**
     * The activity's own player, built by tryLoadAudioDirect; it is used only when
     * useSharedPlayback is false, and it is released and replaced on every reload.
     */
    private var mediaPlayer: ExoPlayer? = null
    /**
     * The separated playback in progress. While it is non-null it takes precedence over both
     * original players in primaryPlaybackPosition, primaryPlaybackIsPlaying, play/pause and seek.
     * stopMdxPlayback closes and clears it.
     */
    internal var mdxPlayback: LanFiveSecondPlayback? = null
    /**
     * Kept so that installPreviewPredictiveBackCallback adds the callback at most once and
     * onDestroy can remove it.
     */
    private var predictiveBackCallback: OnBackPressedCallback? = null
    /**
     * Read from the launch intent and again in onNewIntent. It decides whether the controls drive
     * sharedPlaybackController or mediaPlayer, and whether the converted-audio cache is cleared on
     * exit.
     */
    internal var useSharedPlayback: Boolean = false
    /**
     * Connected in onCreate only when useSharedPlayback is true; released and cleared in
     * onDestroy.
     */
    internal var sharedPlaybackController: MusicPlaybackController? = null

    /**
     * Released and set to null each time the own player is rebuilt or its media item is switched.
     */
    private var companionPlayer: ExoPlayer? = null
    /**
     * Snapshot state handed to the screen. The separated playback's completion callback sets it.
     * It is cleared when play is pressed on the own or separated player, on a restart, and when
     * the local file is switched.
     */
    internal var playbackCompleted: Boolean by mutableStateOf(false)
    /**
     * True while the companion file plays in place of the source. It is set from a path comparison
     * once the companion path is known, and cleared by loadAudio and stopMdxPlayback.
     */
    internal var companionModeEnabled: Boolean by mutableStateOf(false)
    /**
     * Mix level, starting at 0f. Each new LanFiveSecondPlayback gets it, and the dialog pushes
     * changes live to the active one.
     */
    private var mdxMix: Float by mutableFloatStateOf(0f)
    /**
     * Shows MdxMixLevelDialog. The karaoke action opens it when no usable companion file exists;
     * the dialog's stop and dismiss actions close it, and so does switching to a companion file.
     */
    private var mdxMixMenuVisible: Boolean by mutableStateOf(false)
    /**
     * A separated playback that has been created but not yet promoted to mdxPlayback.
     * stopMdxPlayback and onDestroy close it if the user stops or leaves first.
     */
    internal var pendingMdxPlayback: LanFiveSecondPlayback? = null
    /**
     * Position and play state of the original player at the moment a separated playback was
     * requested. stopMdxPlayback uses them to restore or report the original state while the
     * candidate is still pending.
     */
    private var pendingMdxOriginalPosition: Long = 0L
    private var pendingMdxOriginalPlaying: Boolean = false

    /**
     * Duration of the own player in ms. 0 means unknown: a missing file, a failed load, or not yet
     * known right after prepare.
     */
    internal var previewAudioDuration: Long by mutableLongStateOf(0L)
    /**
     * Last positive duration seen; the shown loaders write it only with a positive value. It is
     * the floor for the duration handed to a separated playback.
     */
    internal var previewLastKnownDuration: Long by mutableLongStateOf(0L)
    /**
     * Guards startFallbackTranscode against nested calls while it rebuilds the player.
     */
    private var isFallbackTranscoding: Boolean by mutableStateOf(false)
    /**
     * A counter, not a flag. Each increment, from the launch intent or a new intent carrying
     * EXTRA_FORCE_LYRIC_DISPLAY_OFF, is a fresh change the screen can react to, even if an earlier
     * request was already handled.
     */
    private var forceLyricDisplayOffToken: Int by mutableIntStateOf(0)

    /**
     * Cleared together with the cache files by cleanupPreviewConvertCache.
     */
    private var previewConvertedAudioPath: String? = null
    /**
     * Path of the TTML file a preview was launched with. onDestroy deletes that file once the
     * activity finishes for good.
     */
    private var temporaryTimingPreviewTtmlPath: String? = null
    /**
     * Last position written by seeks, the screen's position polls, restores and state saving. It
     * is the fallback when no player can report a position, and the value returned to the caller.
     */
    internal var currentPlaybackPosition: Long = 0L

    companion object {
        const val ANIMATION_TYPE_DEFAULT = 0
        const val ANIMATION_TYPE_DINOSAUR = 1
        const val ANIMATION_TYPE_DOGE = 2
        /**
         * Scroll durations in ms that match the three speed modes by name: slow 400, fast 180,
         * very fast 50.
         */
        const val AUTO_SCROLL_FAST_DURATION_MS = 180
        const val AUTO_SCROLL_SLOW_DURATION_MS = 400
        const val AUTO_SCROLL_SPEED_FAST = 1
        const val AUTO_SCROLL_SPEED_SLOW = 0
        const val AUTO_SCROLL_SPEED_VERY_FAST = 2
        /**
         * The trigger lead ranges from 0 to 1000 ms in 100 ms steps, which gives 11 choices; the
         * default of 200 ms is the third of them.
         */
        const val AUTO_SCROLL_TRIGGER_LEAD_MAX_MS = 1000
        const val AUTO_SCROLL_TRIGGER_LEAD_MIN_MS = 0
        const val AUTO_SCROLL_TRIGGER_LEAD_STEP_MS = 100
        const val AUTO_SCROLL_VERY_FAST_DURATION_MS = 50
        const val COVER_DISPLAY_DEFAULT = 0
        const val COVER_DISPLAY_IMMERSIVE = 1
        const val COVER_LYRIC_FONT_COLOR_ARGB = 1
        const val DEFAULT_AUTO_HIDE_PLAYBACK_CONTROLS = false
        const val DEFAULT_AUTO_SCROLL_SPEED_MODE = 0
        const val DEFAULT_AUTO_SCROLL_TRIGGER_LEAD_MS = 200
        const val DEFAULT_CAR_BLUETOOTH_LYRIC = false
        const val DEFAULT_COVER_DISPLAY_MODE = 0
        const val DEFAULT_DESKTOP_LYRIC_ALIGN = 1
        const val DEFAULT_DESKTOP_LYRIC_COLOR = "white"
        const val DEFAULT_DESKTOP_LYRIC_DOUBLE_LINE_ENABLED = false
        const val DEFAULT_DESKTOP_LYRIC_ENABLED = false
        const val DEFAULT_DESKTOP_LYRIC_FONT_SIZE_SP = 28.0f
        const val DEFAULT_DESKTOP_LYRIC_FONT_WEIGHT = 700
        const val DEFAULT_DESKTOP_LYRIC_SETTINGS_SHEET_OPEN = false
        const val DEFAULT_DESKTOP_LYRIC_SHOW_IN_APP = false
        const val DEFAULT_DESKTOP_LYRIC_SHOW_TRANSLATION = false
        const val DEFAULT_DESKTOP_LYRIC_STROKE_ENABLED = true
        const val DEFAULT_DESKTOP_LYRIC_USE_CUSTOM_FONT = false
        const val DEFAULT_DESKTOP_LYRIC_WIDTH_PERCENT = 80
        const val DEFAULT_DESKTOP_LYRIC_X_PERCENT = 50
        const val DEFAULT_DESKTOP_LYRIC_Y_PERCENT = 22
        const val DEFAULT_DYNAMIC_COVER_BACKGROUND = false
        const val DEFAULT_FLYME_STATUS_BAR_LYRIC = false
        const val DEFAULT_FLYME_STATUS_BAR_LYRIC_HIDE_NOTIFICATION = false
        const val DEFAULT_FONT_SIZE = 32.0f
        const val DEFAULT_FONT_WEIGHT = 500
        const val DEFAULT_HIDE_BACKGROUND_AFTER_AUTOSCROLL = false
        const val DEFAULT_HIDE_SYSTEM_BARS = false
        const val DEFAULT_LATIN_WORD_LIFT_AS_WHOLE = true
        const val DEFAULT_LYRICON_STATUS_BAR = false
        const val DEFAULT_LYRIC_BLUR = false
        const val DEFAULT_LYRIC_BLUR_MODE = 0
        const val DEFAULT_LYRIC_CENTERED = false
        const val DEFAULT_LYRIC_DISPLAY_MODE = 0
        /**
         * The default display position, -3, equals LYRIC_DISPLAY_POSITION_DEFAULT and lies inside
         * the LYRIC_DISPLAY_POSITION_MIN..MAX range of -20..15.
         */
        const val DEFAULT_LYRIC_DISPLAY_POSITION = -3
        const val DEFAULT_LYRIC_DISPLAY_SELECTED = false
        const val DEFAULT_LYRIC_EARLY_FINISH_ENABLED = false
        const val DEFAULT_LYRIC_FONT_COLOR_ARGB = 0
        const val DEFAULT_LYRIC_GLOW = true
        const val DEFAULT_LYRIC_LINE_SCALE = true
        const val DEFAULT_LYRIC_SMART_LAYOUT = true
        const val DEFAULT_NOTIFICATION_BAR_LYRIC = false
        /**
         * The default blur radius of 80 lies within PAGE_BACKGROUND_BLUR_RADIUS_MIN..MAX
         * (30..100), and the default scrim alpha of 0.3 lies within 0.2..0.8.
         */
        const val DEFAULT_PAGE_BACKGROUND_BLUR_RADIUS = 80.0f
        /**
         * The default page background, 3, is PAGE_BACKGROUND_AM_DYNAMIC.
         */
        const val DEFAULT_PAGE_BACKGROUND_MODE = 3
        const val DEFAULT_PAGE_BACKGROUND_SCRIM_ALPHA = 0.3f
        const val DEFAULT_PAGE_THEME_MODE = 0
        const val DEFAULT_PLAYBACK_CONTROL_STYLE = 2
        const val DEFAULT_PLAYBACK_MINI_LYRIC = false
        const val DEFAULT_PLAYED_LYRIC_ALPHA = 1.0f
        const val DEFAULT_PROGRESS_BAR_STYLE = 2
        const val DEFAULT_SCREEN_KEEP_ON = true
        const val DEFAULT_SHOW_NOW_PLAYING_TOP_BAR = true
        const val DEFAULT_SHOW_TRANSLATION = true
        const val DEFAULT_SHOW_TRANSLITERATION = true
        const val DEFAULT_TRANSLATION_FONT_SIZE_MODE = 1
        /**
         * The default transliteration size of 16 sp lies within
         * TRANSLITERATION_FONT_SIZE_MIN_SP..MAX_SP (8..30).
         */
        const val DEFAULT_TRANSLITERATION_FONT_SIZE_SP = 16.0f
        const val DEFAULT_TRANSLITERATION_HORIZONTAL_POSITION = 0
        const val DEFAULT_TRANSLITERATION_POSITION = 1
        const val DEFAULT_UPCOMING_LYRIC_CONTRAST = 0.4f
        /**
         * The default word lift of 2 dp lies within WORD_LIFT_DISTANCE_MIN_DP..MAX_DP (0..5).
         */
        const val DEFAULT_WORD_LIFT_DISTANCE_DP = 2.0f
        const val DESKTOP_LYRIC_ALIGN_CENTER = 1
        const val DESKTOP_LYRIC_ALIGN_LEFT = 0
        const val DESKTOP_LYRIC_ALIGN_RIGHT = 2
        /**
         * Intent extra keys. createIntent and resolveExternalPreviewLaunchIntent write them and
         * onCreate reads them. EXTRA_RETURN_POSITION and EXTRA_SHARED_PLAYBACK_USED travel back in
         * the result that returnWithPosition sets.
         */
        const val EXTRA_ARTIST = "artist"
        const val EXTRA_AUDIO_PATH = "audio_path"
        const val EXTRA_CREATORS = "creators"
        const val EXTRA_FORCE_LYRIC_DISPLAY_OFF = "force_lyric_display_off"
        const val EXTRA_INITIAL_POSITION = "initial_position"
        const val EXTRA_LYRIC_LINES = "lyric_lines"
        const val EXTRA_MEDIA_STORE_ID = "media_store_id"
        const val EXTRA_PREVIEW_ENTRY_SOURCE = "preview_entry_source"
        const val EXTRA_RETURN_POSITION = "return_position"
        const val EXTRA_SHARED_PLAYBACK_USED = "shared_playback_used"
        const val EXTRA_SOURCE_AUDIO_PATH = "source_audio_path"
        const val EXTRA_TIMING_PREVIEW_TTML_PATH = "timing_preview_ttml_path"
        const val EXTRA_TITLE = "title"
        const val EXTRA_USE_SHARED_PLAYBACK = "use_shared_playback"
        /**
         * Preference keys of the lyric settings. The setters near the end of this file write
         * several of them, each through the SharedPreferences they are given.
         */
        const val KEY_AUTO_HIDE_PLAYBACK_CONTROLS = "auto_hide_playback_controls"
        const val KEY_AUTO_SCROLL_SPEED_MODE = "auto_scroll_speed_mode"
        const val KEY_AUTO_SCROLL_TRIGGER_LEAD_MS = "auto_scroll_trigger_lead_ms"
        const val KEY_CAR_BLUETOOTH_LYRIC = "car_bluetooth_lyric"
        const val KEY_COVER_DISPLAY_MODE = "cover_display_mode"
        const val KEY_DESKTOP_LYRIC_ALIGN = "desktop_lyric_align"
        const val KEY_DESKTOP_LYRIC_COLOR = "desktop_lyric_color"
        const val KEY_DESKTOP_LYRIC_COLOR_ARGB = "desktop_lyric_color_argb"
        const val KEY_DESKTOP_LYRIC_DOUBLE_LINE_ENABLED = "desktop_lyric_double_line_enabled"
        const val KEY_DESKTOP_LYRIC_ENABLED = "desktop_lyric_enabled"
        const val KEY_DESKTOP_LYRIC_FONT_SIZE_SP = "desktop_lyric_font_size_sp"
        const val KEY_DESKTOP_LYRIC_FONT_WEIGHT = "desktop_lyric_font_weight"
        const val KEY_DESKTOP_LYRIC_SETTINGS_SHEET_OPEN = "desktop_lyric_settings_sheet_open"
        const val KEY_DESKTOP_LYRIC_SHOW_IN_APP = "desktop_lyric_show_in_app"
        const val KEY_DESKTOP_LYRIC_SHOW_TRANSLATION = "desktop_lyric_show_translation"
        const val KEY_DESKTOP_LYRIC_STROKE_ENABLED = "desktop_lyric_stroke_enabled"
        const val KEY_DESKTOP_LYRIC_USE_CUSTOM_FONT = "desktop_lyric_use_custom_font"
        const val KEY_DESKTOP_LYRIC_WIDTH_PERCENT = "desktop_lyric_width_percent"
        const val KEY_DESKTOP_LYRIC_X_PERCENT = "desktop_lyric_x_percent"
        const val KEY_DESKTOP_LYRIC_Y_PERCENT = "desktop_lyric_y_percent"
        const val KEY_DYNAMIC_COVER_BACKGROUND = "dynamic_cover_background"
        const val KEY_FLYME_STATUS_BAR_LYRIC = "flyme_status_bar_lyric"
        const val KEY_FLYME_STATUS_BAR_LYRIC_HIDE_NOTIFICATION = "flyme_status_bar_lyric_hide_notification"
        const val KEY_FONT_SIZE = "font_size"
        const val KEY_FONT_WEIGHT = "font_weight"
        const val KEY_HIDE_BACKGROUND_AFTER_AUTOSCROLL = "hide_background_after_autoscroll"
        const val KEY_HIDE_SYSTEM_BARS = "hide_system_bars"
        const val KEY_INTERLUDE_ANIMATION_TYPE = "interlude_animation_type"
        const val KEY_LATIN_WORD_LIFT_AS_WHOLE = "latin_word_lift_as_whole"
        const val KEY_LYRICON_STATUS_BAR = "lyricon_status_bar"
        const val KEY_LYRIC_BLUR = "lyric_blur"
        const val KEY_LYRIC_BLUR_MODE = "lyric_blur_mode"
        const val KEY_LYRIC_CENTERED = "lyric_centered"
        const val KEY_LYRIC_DISPLAY_MODE = "lyric_display_mode"
        const val KEY_LYRIC_DISPLAY_POSITION = "lyric_display_position"
        const val KEY_LYRIC_DISPLAY_SELECTED = "lyric_display_selected"
        const val KEY_LYRIC_EARLY_FINISH_ENABLED = "lyric_early_finish_enabled"
        const val KEY_LYRIC_FONT_COLOR = "lyric_font_color"
        const val KEY_LYRIC_GLOW = "lyric_glow"
        const val KEY_LYRIC_LINE_SCALE = "lyric_line_scale"
        const val KEY_LYRIC_SMART_LAYOUT = "lyric_smart_layout"
        const val KEY_NOTIFICATION_BAR_LYRIC = "notification_bar_lyric"
        const val KEY_PAGE_BACKGROUND_BLUR_RADIUS = "page_background_blur_radius"
        const val KEY_PAGE_BACKGROUND_MODE = "page_background_mode"
        const val KEY_PAGE_BACKGROUND_SCRIM_ALPHA = "page_background_scrim_alpha"
        const val KEY_PAGE_THEME_MODE = "page_theme_mode"
        const val KEY_PLAYBACK_CONTROL_STYLE = "playback_control_style"
        const val KEY_PLAYBACK_MINI_LYRIC = "playback_mini_lyric"
        const val KEY_PLAYED_LYRIC_ALPHA = "played_lyric_alpha"
        const val KEY_PROGRESS_BAR_STYLE = "progress_bar_style"
        const val KEY_SCREEN_KEEP_ON = "screen_keep_on"
        const val KEY_SHOW_NOW_PLAYING_TOP_BAR = "show_now_playing_top_bar"
        const val KEY_SHOW_TRANSLATION = "show_translation"
        const val KEY_SHOW_TRANSLITERATION = "show_transliteration"
        const val KEY_TRANSLATION_FONT_SIZE_MODE = "translation_font_size_mode"
        const val KEY_TRANSLITERATION_FONT_SIZE_SP = "transliteration_font_size_sp"
        const val KEY_TRANSLITERATION_HORIZONTAL_POSITION = "transliteration_horizontal_position"
        const val KEY_TRANSLITERATION_POSITION = "transliteration_position"
        const val KEY_UPCOMING_LYRIC_CONTRAST = "upcoming_lyric_contrast"
        const val KEY_WORD_LIFT_DISTANCE_DP = "word_lift_distance_dp"
        const val LYRIC_BLUR_MODE_HIGH = 2
        const val LYRIC_BLUR_MODE_LOW = 1
        const val LYRIC_BLUR_MODE_NONE = 0
        const val LYRIC_DISPLAY_MODE_DEFAULT = 0
        const val LYRIC_DISPLAY_MODE_FORCE_LINE = 2
        const val LYRIC_DISPLAY_MODE_FORCE_WORD = 1
        const val LYRIC_DISPLAY_POSITION_DEFAULT = -3
        const val LYRIC_DISPLAY_POSITION_MAX = 15
        const val LYRIC_DISPLAY_POSITION_MIN = -20
        const val LYRIC_DISPLAY_STEP_DP = 10
        const val PAGE_BACKGROUND_AM_DYNAMIC = 3
        const val PAGE_BACKGROUND_BLUR_RADIUS_MAX = 100.0f
        const val PAGE_BACKGROUND_BLUR_RADIUS_MIN = 30.0f
        const val PAGE_BACKGROUND_DYNAMIC_FLOW = 2
        const val PAGE_BACKGROUND_SCRIM_ALPHA_MAX = 0.8f
        const val PAGE_BACKGROUND_SCRIM_ALPHA_MIN = 0.2f
        const val PAGE_BACKGROUND_SOLID = 0
        const val PAGE_BACKGROUND_STATIC_BLUR = 1
        const val PAGE_THEME_DARK = 2
        const val PAGE_THEME_FOLLOW_APP = 0
        const val PAGE_THEME_LIGHT = 1
        const val PLAYBACK_CONTROL_STYLE_1 = 1
        const val PLAYBACK_CONTROL_STYLE_2 = 2
        const val PLAYBACK_CONTROL_STYLE_3 = 3
        const val PLAYBACK_CONTROL_STYLE_4 = 4
        const val PREFS_NAME = "LyricPreviewSettings"
        /**
         * Entry sources. onCreate treats PREVIEW_ENTRY_SOURCE_TIMING as a timing preview: its
         * lyrics come from the TTML extra, and lyric editing and the shared skip controls are
         * turned off.
         */
        const val PREVIEW_ENTRY_SOURCE_DEFAULT = 0
        const val PREVIEW_ENTRY_SOURCE_TIMING = 1
        const val PROGRESS_BAR_STYLE_1 = 1
        const val PROGRESS_BAR_STYLE_2 = 2
        const val PROGRESS_BAR_STYLE_DEFAULT = 0
        /**
         * Keys for the position and play state that onSaveInstanceState stores and onCreate reads
         * back after a recreation.
         */
        private const val STATE_IS_PLAYING = "state_is_playing"
        private const val STATE_PLAYBACK_POSITION = "state_playback_position"
        const val TRANSLATION_FONT_SIZE_LARGE = 2
        const val TRANSLATION_FONT_SIZE_MEDIUM = 1
        const val TRANSLATION_FONT_SIZE_SMALL = 0
        const val TRANSLITERATION_FONT_SIZE_MAX_SP = 30.0f
        const val TRANSLITERATION_FONT_SIZE_MIN_SP = 8.0f
        const val TRANSLITERATION_HORIZONTAL_CENTER = 1
        const val TRANSLITERATION_HORIZONTAL_LEFT = 0
        const val TRANSLITERATION_POSITION_BOTTOM = 1
        const val TRANSLITERATION_POSITION_TOP = 0
        const val WORD_LIFT_DISTANCE_MAX_DP = 5.0f
        const val WORD_LIFT_DISTANCE_MIN_DP = 0.0f

        /**
         * Packs a preview into intent extras. Song data goes in directly, and the lyric lines go
         * column by column as parallel arrays that onCreate reads back into NewPreviewLyricLine
         * objects.
         */
        fun createIntent(
            context: Context,
            audioPath: String,
            lyricLines: List<NewPreviewLyricLine>,
            title: String = "歌词预览",
            artist: String = "",
            initialPosition: Long = 0L,
            creators: List<String> = emptyList(),
            sourceAudioPath: String = "",
            mediaStoreId: Long = -1L,
            useSharedPlayback: Boolean = false,
            previewEntrySource: Int = 0,
        ): Intent {
            val intent = Intent(context, LyricPreviewActivity::class.java)
            intent.putExtra(EXTRA_AUDIO_PATH, audioPath)
            intent.putExtra(EXTRA_SOURCE_AUDIO_PATH, sourceAudioPath)
            intent.putExtra(EXTRA_MEDIA_STORE_ID, mediaStoreId)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_ARTIST, artist)
            intent.putExtra(EXTRA_INITIAL_POSITION, initialPosition)
            // Creators travel as a String array; onCreate turns a missing array into an empty
            // list.
            intent.putExtra(EXTRA_CREATORS, creators.toTypedArray())
            intent.putExtra(EXTRA_USE_SHARED_PLAYBACK, useSharedPlayback)
            intent.putExtra(EXTRA_PREVIEW_ENTRY_SOURCE, previewEntrySource)
            intent.putExtra("line_count", lyricLines.size)
            intent.putExtra("words_per_line", lyricLines.map { it.words.size }.toIntArray())

            // Words of all lines are flattened; "words_per_line" splits them back per line.
            val allWords = lyricLines.flatMap { it.words }
            val begins = allWords.map { it.begin }.toLongArray()
            val ends = allWords.map { it.end }.toLongArray()
            val texts = allWords.map { it.text }.toTypedArray()
            val transliterations = allWords.map { it.transliteration }.toTypedArray()
            // Each word's per-character transliterations become one string of key=value pairs
            // joined by ';'. For example {0=ka, 2=na} becomes "0=ka;2=na", which
            // parseCharTransliteration in onCreate splits back.
            val charTransliterations = allWords.map { word ->
                word.charTransliterations.entries.joinToString(";") { "${it.key}=${it.value}" }
            }.toTypedArray()
            intent.putExtra("begins", begins)
            intent.putExtra("ends", ends)
            intent.putExtra("texts", texts)
            intent.putExtra("transliterations", transliterations)
            intent.putExtra("char_transliterations", charTransliterations)

            // Per-line arrays hold one entry per line in the same order, and onCreate indexes them
            // by line number.
            val translations = lyricLines.map { it.translation }.toTypedArray()
            val isDuets = lyricLines.map { it.isDuet }.toBooleanArray()
            val isBackgrounds = lyricLines.map { it.isBackground }.toBooleanArray()
            // Nullable agent fields are sent as ""; onCreate turns blank values back into null
            // with ifBlank.
            val agentIds = lyricLines.map { it.agentId ?: "" }.toTypedArray()
            val agentTypes = lyricLines.map { it.agentType ?: "" }.toTypedArray()
            val agentDisplayNames = lyricLines.map { it.agentDisplayName ?: "" }.toTypedArray()
            val sourceParsedLineIndices = lyricLines.map { it.sourceParsedLineIndex }.toIntArray()
            val songParts = lyricLines.map { it.songPart }.toTypedArray()
            intent.putExtra("translations", translations)
            intent.putExtra("is_duets", isDuets)
            intent.putExtra("is_backgrounds", isBackgrounds)
            intent.putExtra("agent_ids", agentIds)
            intent.putExtra("agent_types", agentTypes)
            intent.putExtra("agent_display_names", agentDisplayNames)
            intent.putExtra("source_parsed_line_indices", sourceParsedLineIndices)
            intent.putExtra("song_parts", songParts)
            return intent
        }

        /**
         * Starts the activity with createIntent's extras. The extra flag only chooses the opening
         * animation.
         */
        fun start(
            context: Context,
            audioPath: String,
            lyricLines: List<NewPreviewLyricLine>,
            title: String = "歌词预览",
            artist: String = "",
            initialPosition: Long = 0L,
            creators: List<String> = emptyList(),
            sourceAudioPath: String = "",
            mediaStoreId: Long = -1L,
            useSharedPlayback: Boolean = false,
            previewEntrySource: Int = 0,
            useBottomSlideTransition: Boolean = false,
        ) {
            context.startActivity(
                createIntent(
                    context,
                    audioPath,
                    lyricLines,
                    title,
                    artist,
                    initialPosition,
                    creators,
                    sourceAudioPath,
                    mediaStoreId,
                    useSharedPlayback,
                    previewEntrySource,
                )
            )
            // overridePendingTransition needs an Activity, so a launch from any other Context
            // opens with the default animation. The slide up here pairs with the slide down in
            // finish.
            if (useBottomSlideTransition && context is Activity) {
                context.overridePendingTransition(R.anim.player_slide_up_in, R.anim.player_hold)
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by AppLanguage.wrapContext before the activity uses it, so
        // resources and getString calls go through the wrapped context.
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun finish() {
        super.finish()
        // The closing animation is set right after super.finish(), so every exit through finish,
        // returnWithPosition included, slides the page down.
        overridePendingTransition(R.anim.player_hold, R.anim.player_slide_down_out)
    }

    /**
     * onCreate reads the launch intent, decodes the lyrics, sets up the chosen player and the
     * loader functions, then composes the screen. The order matters, because the loader functions
     * and setContent capture the local states created along the way.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refreshes the separation availability before the UI reads
        // LanSeparationConnectionState.isAvailable to decide whether separated playback is
        // offered.
        LanSeparationConnectionState.refresh(this)
        enableEdgeToEdge()

        applyLyricEdgeToEdgeWindowCompat(this)

        // A VIEW or SEND launch from another app is rewritten into a normal preview intent.
        // setIntent makes every extra read below see the rewritten intent.
        val importedPreviewIntent = resolveExternalPreviewLaunchIntent(intent)
        if (importedPreviewIntent != null) {
            setIntent(importedPreviewIntent)
        }
        val intentLaunch = intent

        // EXTRA_AUDIO_PATH is the path to play. The source path falls back to it when its own
        // extra is absent, and a missing media store id reads as -1.
        val sourceAudioPath = intentLaunch.getStringExtra(EXTRA_AUDIO_PATH).orEmpty()
        val intentSourceAudioPath = intentLaunch.getStringExtra(EXTRA_SOURCE_AUDIO_PATH) ?: sourceAudioPath
        val intentMediaStoreId = intentLaunch.getLongExtra(EXTRA_MEDIA_STORE_ID, -1L)
        val intentTitle = intentLaunch.getStringExtra(EXTRA_TITLE) ?: "歌词预览"
        val intentArtist = intentLaunch.getStringExtra(EXTRA_ARTIST) ?: ""
        val intentInitialPosition = intentLaunch.getLongExtra(EXTRA_INITIAL_POSITION, 0L)
        useSharedPlayback = intentLaunch.getBooleanExtra(EXTRA_USE_SHARED_PLAYBACK, false)

        val previewEntrySource = intentLaunch.getIntExtra(EXTRA_PREVIEW_ENTRY_SOURCE, PREVIEW_ENTRY_SOURCE_DEFAULT)
        // A true flag bumps the token rather than setting it, so the screen sees a change on every
        // launch that asks for it.
        if (intentLaunch.getBooleanExtra(EXTRA_FORCE_LYRIC_DISPLAY_OFF, false)) {
            forceLyricDisplayOffToken++
        }

        val isTimingPreview = previewEntrySource == PREVIEW_ENTRY_SOURCE_TIMING

        // The TTML path is stored in the field as it is read, for any entry source, so that
        // onDestroy can delete the file.
        val timingPreviewTtmlPath = intentLaunch.getStringExtra(EXTRA_TIMING_PREVIEW_TTML_PATH).apply {
            temporaryTimingPreviewTtmlPath = this
        }
        // Only a timing preview reads the TTML file. If the file can't be read, the payload is
        // null and the lyrics fall back to those decoded from the extras below.
        val timingPreviewPayload = if (isTimingPreview) {
            TimingPreviewTtmlCache.read(this, timingPreviewTtmlPath)?.let(::buildPlayerLyricPreviewPayloadFromContent)
        } else {
            null
        }

        // After a recreation the saved position wins. On a fresh start with no saved state, the
        // intent's initial position is used and restoredPlayingState is true, so playback starts
        // playing.
        val restoredPlaybackPosition = savedInstanceState?.getLong(STATE_PLAYBACK_POSITION, intentInitialPosition) ?: intentInitialPosition
        val restoredPlayingState = savedInstanceState?.getBoolean(STATE_IS_PLAYING, false) ?: true

        // Seeds the fallback position, so returnWithPosition and primaryPlaybackPosition have a
        // value before any player reports one.
        currentPlaybackPosition = restoredPlaybackPosition

        val creatorsArray = intentLaunch.getStringArrayExtra(EXTRA_CREATORS)
        val initialCreators = creatorsArray?.toList() ?: emptyList()

        if (useSharedPlayback) {
            // connect() is followed by a polling wait below, because the controller may not be
            // ready at once.
            sharedPlaybackController = MusicPlaybackController(applicationContext).apply { connect() }
            // Only a recreation with a saved position above 0 re-seeks the shared player. A fresh
            // launch leaves its position as it is.
            if (savedInstanceState != null && restoredPlaybackPosition > 0L) {
                // Wait for the shared controller to become ready before restoring the position.
                lifecycleScope.launch {
                    // 80 tries 50 ms apart: the seek is given up after about 4 seconds if the
                    // controller never becomes ready.
                    repeat(80) {
                        val controller = sharedPlaybackController
                        if (controller != null && controller.isReady()) {
                            controller.seekTo(restoredPlaybackPosition)
                            return@launch
                        }
                        delay(50)
                    }
                }
            }
        }

        // Turns "0=ka;2=na" into {0: ka, 2: na}. Empty parts, parts without '=', and keys that are
        // not integers are dropped. limit = 2 keeps any further '=' inside the value.
        fun parseCharTransliteration(raw: String): Map<Int, String> {
            if (raw.isEmpty()) return emptyMap()
            return raw.split(";")
                .filter { it.isNotEmpty() }
                .mapNotNull { entry ->
                    val parts = entry.split("=", limit = 2)
                    if (parts.size == 2) parts[0].toIntOrNull()?.let { it to parts[1] } else null
                }
                .toMap()
        }

        // Missing arrays decode as empty. An intent without lyric extras, such as the
        // external-launch one with line_count 0, therefore yields no lines.
        val lineCount = intentLaunch.getIntExtra("line_count", 0)
        val wordCounts = intentLaunch.getIntArrayExtra("words_per_line") ?: IntArray(0)
        val beginTimes = intentLaunch.getLongArrayExtra("begins") ?: LongArray(0)
        val endTimes = intentLaunch.getLongArrayExtra("ends") ?: LongArray(0)
        val wordTexts = intentLaunch.getStringArrayExtra("texts") ?: emptyArray()
        val wordTransliterations = intentLaunch.getStringArrayExtra("transliterations") ?: emptyArray()
        val charTransliterations = intentLaunch.getStringArrayExtra("char_transliterations") ?: emptyArray()
        val lineTranslations = intentLaunch.getStringArrayExtra("translations") ?: emptyArray()
        val lineIsDuets = intentLaunch.getBooleanArrayExtra("is_duets") ?: BooleanArray(0)
        val lineIsBackgrounds = intentLaunch.getBooleanArrayExtra("is_backgrounds") ?: BooleanArray(0)
        val lineAgentIds = intentLaunch.getStringArrayExtra("agent_ids") ?: emptyArray()
        val lineAgentTypes = intentLaunch.getStringArrayExtra("agent_types") ?: emptyArray()
        val lineAgentDisplayNames = intentLaunch.getStringArrayExtra("agent_display_names") ?: emptyArray()
        val lineSourceParsedLineIndices = intentLaunch.getIntArrayExtra("source_parsed_line_indices") ?: IntArray(0)
        val lineSongParts = intentLaunch.getStringArrayExtra("song_parts") ?: emptyArray()

        val localInitialLyrics = buildList {
            // wIdx walks the flat word arrays across all lines; each line takes the next
            // words_per_line[lIdx] words.
            var wIdx = 0
            for (lIdx in 0 until lineCount) {
                // A line without a count gets 0 words and is skipped below.
                val wCount = wordCounts.getOrElse(lIdx) { 0 }
                val words = buildList {
                    for (lWIdx in 0 until wCount) {
                        // Words past the end of the begins array are not read, so a short array
                        // shortens the last lines.
                        if (wIdx < beginTimes.size) {
                            add(
                                NewPreviewLyricWord(
                                    text = wordTexts.getOrElse(wIdx) { "" },
                                    begin = beginTimes[wIdx],
                                    end = endTimes[wIdx],
                                    transliteration = wordTransliterations.getOrElse(wIdx) { "" },
                                    charTransliterations = parseCharTransliteration(charTransliterations.getOrElse(wIdx) { "" }),
                                )
                            )
                            wIdx++
                        }
                    }
                }
                    .let(::normalizePreviewWordsForDisplayClusters)
                // Lines that end up with no words are not added. The output list can then be
                // shorter than line_count, and its positions no longer match lIdx;
                // sourceParsedLineIndex is carried over exactly as it was sent.
                if (words.isNotEmpty()) {
                    add(
                        NewPreviewLyricLine(
                            words = words,
                            translation = lineTranslations.getOrElse(lIdx) { "" },
                            isDuet = lIdx < lineIsDuets.size && lineIsDuets[lIdx],
                            isBackground = lIdx < lineIsBackgrounds.size && lineIsBackgrounds[lIdx],
                            agentId = lineAgentIds.getOrElse(lIdx) { "" }.ifBlank { null },
                            agentType = lineAgentTypes.getOrElse(lIdx) { "" }.ifBlank { null },
                            agentDisplayName = lineAgentDisplayNames.getOrElse(lIdx) { "" }.ifBlank { null },
                            songPart = lineSongParts.getOrElse(lIdx) { "" },
                            sourceParsedLineIndex = lineSourceParsedLineIndices.getOrElse(lIdx) { -1 },
                        )
                    )
                }
            }
        }
        // Timing-preview lines take precedence over the decoded extras. Either set goes through
        // reorganizeLyricsWithBackground before it is shown.
        val initialLyrics = reorganizeLyricsWithBackground(timingPreviewPayload?.lines ?: localInitialLyrics)

        // The shared controller is used here only if it is already ready. Otherwise the
        // current-track values below fall back to empty strings and -1.
        val controller = sharedPlaybackController
            ?.takeIf { useSharedPlayback && it.isReady() }
            ?.also { it.refreshProgress() }
        val currentAudioPath = controller?.currentAudioPath.orEmpty()
        val currentMediaStoreId = controller?.currentMediaStoreId ?: -1L
        val currentTitle = controller?.currentTitle.orEmpty()
        val currentArtist = controller?.currentArtist.orEmpty()
        // A recreated activity in shared mode does not trust the launch extras, because the shared
        // player may have moved to another song. Its states start from the controller's current
        // track, with an empty, loading lyric list that the track-following loop below fills.
        val isReturningFromSong = useSharedPlayback && savedInstanceState != null

        // These snapshot states are locals captured by the helper functions below and by
        // setContent. They are not saved, so a recreation rebuilds them from the intent, the saved
        // position and the controller.
        val newAudioPathState = mutableStateOf(if (isReturningFromSong) currentAudioPath else sourceAudioPath)
        val sourceAudioPathState = mutableStateOf(if (isReturningFromSong) currentAudioPath else intentSourceAudioPath)
        val mediaStoreIdState = mutableLongStateOf(if (isReturningFromSong) currentMediaStoreId else intentMediaStoreId)
        // Blank controller metadata is replaced by the default placeholder strings for title and
        // artist.
        val previewTitleState = mutableStateOf(if (isReturningFromSong) currentTitle.ifBlank { "歌词预览" } else intentTitle)
        val previewArtistState = mutableStateOf(if (isReturningFromSong) currentArtist.ifBlank { "未知艺术家" } else intentArtist)
        val previewCreatorsState = mutableStateOf(timingPreviewPayload?.creators ?: initialCreators)
        val parsedLyricsState = mutableStateOf(timingPreviewPayload?.parsedLines ?: emptyList())
        val desktopPureTextLyricsState = mutableStateOf(timingPreviewPayload?.desktopPureTextLines ?: emptyList())
        val previewLyricLinesState = mutableStateOf(if (isReturningFromSong) emptyList() else initialLyrics)
        val isLoadingLyricsState = mutableStateOf(isReturningFromSong)
        // refreshTokenState tells the screen that metadata or lyrics were reloaded.
        // sheetResetTokenState is the key of the bottom sheet, so a hard reload rebuilds the sheet
        // with a fresh state.
        val refreshTokenState = mutableIntStateOf(0)
        val sheetResetTokenState = mutableIntStateOf(0)
        // The start position handed to the screen as initialPositionMs;
        // hardReloadCurrentPreviewAudioData updates it.
        val cachedPlaybackPositionState = mutableLongStateOf(restoredPlaybackPosition)
        val cachedIsPlayingState = mutableStateOf(restoredPlayingState)
        val companionAudioPathState = mutableStateOf<String?>(null)
        // Set while a separated playback starts or seeks, or while a companion switch runs. The
        // toggle and seek paths check it so that no second such action starts meanwhile.
        val isMdxBusyState = mutableStateOf(false)

        // Reloads lyrics and creators for the current path in the background. isLoadingLyricsState
        // stays true while it runs, and the finally block clears it even if loading throws or the
        // coroutine is cancelled. A null payload empties the lyric lists.
        fun refreshCurrentPreviewAudioData() {
            // The source path wins; the playback path is used only when the source path is blank.
            val audioPath = sourceAudioPathState.value.ifBlank { newAudioPathState.value }
            if (audioPath.isBlank()) return
            val mediaStoreId = mediaStoreIdState.longValue
            lifecycleScope.launch {
                isLoadingLyricsState.value = true
                try {
                    val payload = withContext(Dispatchers.IO) {
                        loadPlayerLyricPreviewPayload(this@LyricPreviewActivity, audioPath, mediaStoreId)
                    }
                    parsedLyricsState.value = payload?.parsedLines ?: emptyList()
                    desktopPureTextLyricsState.value = payload?.desktopPureTextLines ?: emptyList()
                    previewLyricLinesState.value = rebuildPreviewLines(payload)
                    previewCreatorsState.value = payload?.creators ?: emptyList()
                    // The token is bumped after all states are written, so the screen reacts once
                    // to the whole new set.
                    refreshTokenState.intValue++
                } finally {
                    isLoadingLyricsState.value = false
                }
                // The companion path is looked up after the lyrics, and after loading was already
                // cleared, so the loading indicator does not wait for it.
                companionAudioPathState.value = withContext(Dispatchers.IO) {
                    loadCompanionAudioPath(this@LyricPreviewActivity, audioPath)
                }
            }
        }

        // Used for timing previews, whose lyrics come from the TTML file: only title and artist
        // are read from the file's tags.
        fun refreshCurrentPreviewMetadataOnly() {
            val audioPath = sourceAudioPathState.value.ifBlank { newAudioPathState.value }
            if (audioPath.isBlank()) return
            lifecycleScope.launch {
                val metadata = withContext(Dispatchers.IO) {
                    // runCatching turns an unreadable file into null metadata; the retriever is
                    // released in either case.
                    runCatching {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(audioPath)
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) to
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                        } finally {
                            retriever.release()
                        }
                    }.getOrNull()
                }
                // A blank or missing title keeps the current one, while a blank artist falls back
                // to the launch extra.
                metadata?.first?.takeIf { it.isNotBlank() }?.let { previewTitleState.value = it }
                previewArtistState.value = metadata?.second?.takeIf { it.isNotBlank() } ?: intentArtist
                refreshTokenState.intValue++
            }
        }

        // A full reload. It stops separated playback without restoring the original player, keeps
        // the current position, reloads the own player there, then reloads the lyrics and the
        // companion path.
        fun hardReloadCurrentPreviewAudioData(reason: String? = null) {
            val audioPath = sourceAudioPathState.value.ifBlank { newAudioPathState.value }
            if (audioPath.isBlank()) return
            val mediaStoreId = mediaStoreIdState.longValue
            lifecycleScope.launch {
                val mdxState = stopMdxPlayback(false)
                companionAudioPathState.value = null
                // The position comes from the stopped separated playback, or else from the primary
                // player. For example, a separated playback at 63000 ms makes the own player
                // reload at 63000 ms.
                cachedPlaybackPositionState.longValue = mdxState?.first ?: primaryPlaybackPosition()
                // The shared player is left alone; only the own player is rebuilt.
                if (!useSharedPlayback) {
                    loadAudio(audioPath, cachedPlaybackPositionState.longValue, cachedIsPlayingState.value)
                }
                isLoadingLyricsState.value = true
                val companionPath = try {
                    // refreshResult returns three parts. The first is a pair whose first item is
                    // the payload, the second part is not read here, and the third is the
                    // companion path.
                    val (payloadResult, _, resolvedCompanionPath) = withContext(Dispatchers.IO) {
                        refreshResult(audioPath, mediaStoreId, null, previewTitleState)
                    }
                    val payload = payloadResult.first
                    parsedLyricsState.value = payload?.parsedLines ?: emptyList()
                    desktopPureTextLyricsState.value = payload?.desktopPureTextLines ?: emptyList()
                    previewLyricLinesState.value = rebuildPreviewLines(payload)
                    previewCreatorsState.value = payload?.creators ?: emptyList()
                    refreshTokenState.intValue++
                    sheetResetTokenState.intValue++
                    resolvedCompanionPath
                } finally {
                    isLoadingLyricsState.value = false
                }
                // The companion path is published after loading is cleared. If the reload throws,
                // the finally block still clears loading, and the companion state stays null.
                companionAudioPathState.value = companionPath
            }
        }

        // Applies lyrics text handed back through onApplyLyricsContent: it is parsed off the main
        // thread, reorganized and shown. Blank text is ignored, and the current lyrics stay.
        fun applyReturnedPreviewLyricsContent(lyricsContent: String) {
            if (lyricsContent.isBlank()) return
            lifecycleScope.launch {
                isLoadingLyricsState.value = true
                try {
                    summarizeLyricsContentForLog(lyricsContent)
                    // Parsing runs on Dispatchers.Default because it is CPU work, not I/O.
                    val payload = withContext(Dispatchers.Default) {
                        buildPayloadFromContent(lyricsContent)
                    }
                    val lines = payload?.lines ?: emptyList()
                    parsedLyricsState.value = payload?.parsedLines ?: emptyList()
                    desktopPureTextLyricsState.value = payload?.desktopPureTextLines ?: emptyList()
                    val reorganizedLines = reorganizedLines(lines)
                    summarizePreviewLyricLinesForLog(lines)
                    summarizePreviewLyricLinesForLog(reorganizedLines)
                    previewLyricLinesState.value = reorganizedLines
                    previewCreatorsState.value = payload?.creators ?: emptyList()
                    refreshTokenState.intValue++
                    summarizePreviewLyricLinesForLog(previewLyricLinesState.value)
                } finally {
                    isLoadingLyricsState.value = false
                }
            }
        }

        // Start-up lyric loading. A timing preview already has its lyrics, so only the tags are
        // read. Any other fresh launch with a path loads lyrics from the file, because
        // parsedLyricsState starts empty outside timing previews. A recreated shared preview loads
        // nothing here; the track-following loop does that.
        if (isTimingPreview && !isReturningFromSong) {
            refreshCurrentPreviewMetadataOnly()
        } else if (!isReturningFromSong && parsedLyricsState.value.isEmpty()) {
            if (sourceAudioPathState.value.ifBlank { newAudioPathState.value }.isNotBlank()) {
                refreshCurrentPreviewAudioData()
            }
        }

        // Finds the companion file off the main thread, then turns companion mode on when the
        // active player is already playing that file, for example when the shared player was
        // switched to it before this screen opened.
        lifecycleScope.launch(Dispatchers.IO) {
            val companionPath = resolveCompanionAudioPath(sourceAudioPathState.value.ifBlank { newAudioPathState.value })
            withContext(Dispatchers.Main) {
                companionAudioPathState.value = companionPath
                companionModeEnabled = resolveCompanionSelectedState(companionPath)
            }
        }

        // The own player is loaded only for a non-shared launch with a path. loadAudio itself
        // leaves the duration at 0 for a missing file.
        if (!useSharedPlayback && sourceAudioPath.isNotEmpty()) {
            loadAudio(sourceAudioPath, restoredPlaybackPosition, restoredPlayingState)
        }

        // The shared player can change tracks outside this screen. Every 500 ms, a path that is
        // neither shown nor loading starts loadPreviewLyrics for the new track (a newer track
        // cancels it). After a recreation the list starts empty, so the playing track counts as new.
        // Polling stops when lifecycleScope is cancelled.
        if (useSharedPlayback) {
            // Follow track changes of the shared player and reload the preview for the new song.
            lifecycleScope.launch {
                // Both boxes are handed to loadPreviewLyrics, so any value it writes into them is
                // seen by the next poll.
                val lastResolvedPath = Ref.ObjectRef<String?>().apply {
                    element = newAudioPathState.value.takeUnless { isReturningFromSong }
                }
                val pendingLyricsLoadPath = Ref.ObjectRef<String?>()
                // Holds the latest load, so that a newer track can cancel it.
                var lyricsLoadJob: Job? = null
                while (isActive) {
                    val sharedController = sharedPlaybackController
                    // A missing or unready controller gives "", which never starts a load.
                    val playingPath = sharedController?.takeIf { it.isReady() }?.currentAudioPath.orEmpty()
                    // A load starts only for a path that is neither the shown one nor the pending
                    // one. For example, with A shown and B pending, playing B does nothing, while
                    // playing C cancels B's job and loads C.
                    if (playingPath.isNotBlank() && playingPath != lastResolvedPath.element && playingPath != pendingLyricsLoadPath.element) {
                        newAudioPathState.value = playingPath
                        sourceAudioPathState.value = playingPath
                        // Metadata is taken from the controller at once, so title and artist
                        // change before the lyrics arrive. The companion path is cleared until the
                        // new load finds one.
                        mediaStoreIdState.longValue = sharedController?.currentMediaStoreId ?: -1L
                        previewTitleState.value = sharedController?.currentTitle.orEmpty().ifBlank { "歌词预览" }
                        previewArtistState.value = sharedController?.currentArtist.orEmpty().ifBlank { "未知艺术家" }
                        companionAudioPathState.value = null
                        isLoadingLyricsState.value = true
                        pendingLyricsLoadPath.element = playingPath
                        lyricsLoadJob?.cancel()
                        lyricsLoadJob = launch {
                            loadPreviewLyrics(
                                this@LyricPreviewActivity, playingPath, mediaStoreIdState.longValue, mediaStoreIdState,
                                previewTitleState, previewArtistState, previewCreatorsState, parsedLyricsState,
                                desktopPureTextLyricsState, previewLyricLinesState, isLoadingLyricsState,
                                companionAudioPathState, lastResolvedPath, pendingLyricsLoadPath,
                            )
                        }
                    }
                    delay(500)
                }
            }
        }

        setContent {
            // The page theme follows lyricPreviewDarkTheme rather than a fixed app value.
            歌词转换Theme(darkTheme = lyricPreviewDarkTheme()) {
                // Skip actions and the shared playback controller reach the screen only in shared
                // mode outside timing previews.
                val sharedControlsEnabled = useSharedPlayback && !isTimingPreview
                val companionActive = companionModeEnabled
                // A new sheetResetTokenState value discards the remembered sheet state and builds
                // a fresh sheet.
                key(sheetResetTokenState.intValue) {
                    // skipPartiallyExpanded, together with a confirmValueChange that refuses
                    // PartiallyExpanded, leaves the sheet only fully expanded or hidden. Dragging
                    // it down hides it, and onDismissRequest then leaves the page through
                    // returnWithPosition.
                    val sheetState = rememberModalBottomSheetState(
                        skipPartiallyExpanded = true,
                        confirmValueChange = { it != SheetValue.PartiallyExpanded },
                    )
                    // The sheet draws nothing of its own (transparent container and scrim, no drag
                    // handle, no elevation, a rectangle shape and zero insets), so only
                    // LyricPreviewScreen shows.
                    ModalBottomSheet(
                        onDismissRequest = { returnWithPosition() },
                        sheetState = sheetState,
                        sheetGesturesEnabled = true,
                        shape = RectangleShape,
                        containerColor = Color.Transparent,
                        contentColor = Color.Unspecified,
                        tonalElevation = 0.dp,
                        scrimColor = Color.Transparent,
                        dragHandle = null,
                        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
                    ) {
                        // In shared mode the play state is read from the controller on each
                        // composition. Otherwise the cached state that onPlayPauseChange writes is
                        // used.
                        val isPlaying = if (useSharedPlayback) {
                            sharedPlaybackController?.isPlaying() == true
                        } else {
                            cachedIsPlayingState.value
                        }
                        // Skipping first stops any separated playback without restoring. If that
                        // playback was playing, the shared player is resumed, so the next song
                        // starts audibly.
                        val onSkipPrevious: (() -> Unit)? = if (sharedControlsEnabled) {
                            {
                                val previousState = stopMdxPlayback(false)
                                if (previousState != null && previousState.second) {
                                    sharedPlaybackController?.play()
                                }
                                sharedPlaybackController?.skipToPrevious()
                            }
                        } else {
                            null
                        }
                        val onSkipNext: (() -> Unit)? = if (sharedControlsEnabled) {
                            {
                                val previousState = stopMdxPlayback(false)
                                if (previousState != null && previousState.second) {
                                    sharedPlaybackController?.play()
                                }
                                sharedPlaybackController?.skipToNext()
                            }
                        } else {
                            null
                        }
                        // Skipping is enabled only when the shared controller is ready and has a
                        // queue with a current item. With the own player it is reported as
                        // enabled.
                        val canSkip = if (sharedControlsEnabled) {
                            val sharedController = sharedPlaybackController
                            sharedController != null && sharedController.isReady() &&
                                sharedController.currentIndex >= 0 && sharedController.mediaCount > 0
                        } else {
                            true
                        }
                        // The karaoke action is offered when a companion path is known or
                        // LanSeparationConnectionState reports it is available.
                        val canUseMdx = !companionAudioPathState.value.isNullOrBlank() ||
                            LanSeparationConnectionState.isAvailable

                        LyricPreviewScreen(
                            title = previewTitleState.value,
                            audioPath = newAudioPathState.value,
                            sourceAudioPath = sourceAudioPathState.value,
                            mediaStoreId = mediaStoreIdState.longValue,
                            artist = previewArtistState.value,
                            lyricLines = previewLyricLinesState.value,
                            isLyricsLoading = isLoadingLyricsState.value,
                            metadataRefreshToken = refreshTokenState.intValue,
                            ownsPlayback = !useSharedPlayback,
                            creators = previewCreatorsState.value,
                            parsedLyricLines = parsedLyricsState.value,
                            desktopPureTextLines = desktopPureTextLyricsState.value,
                            audioDurationMs = previewAudioDuration,
                            initialPositionMs = cachedPlaybackPositionState.longValue,
                            isPlaying = isPlaying,
                            onSkipPrevious = onSkipPrevious,
                            onSkipNext = onSkipNext,
                            skipEnabled = canSkip,
                            mdxAvailable = canUseMdx,
                            companionModeEnabled = companionActive,
                            mdxBusy = isMdxBusyState.value,
                            playbackController = if (sharedControlsEnabled) sharedPlaybackController else null,
                            forceLyricDisplayOffToken = forceLyricDisplayOffToken,
                            lyricEditingEnabled = !isTimingPreview,
                            playbackCompleted = playbackCompleted,
                            onBack = { returnWithPosition() },
                            onPlayPauseChange = { playing: Boolean ->
                                cachedIsPlayingState.value = playing
                                val playback = mdxPlayback
                                if (playback != null) {
                                    // The separated playback takes play/pause first. A play clears
                                    // playbackCompleted so the screen leaves its completed state;
                                    // the shared branch below leaves that flag alone.
                                    if (playing) {
                                        playback.play()
                                        playbackCompleted = false
                                    } else {
                                        playback.pause()
                                    }
                                } else if (useSharedPlayback) {
                                    if (playing) {
                                        sharedPlaybackController?.play()
                                    } else {
                                        sharedPlaybackController?.pause()
                                    }
                                } else {
                                    // The own player is driven through playWhenReady, so a play
                                    // issued while it is buffering starts once it is ready.
                                    if (playing) {
                                        mediaPlayer?.playWhenReady = true
                                        playbackCompleted = false
                                    } else {
                                        mediaPlayer?.playWhenReady = false
                                    }
                                }
                            },
                            onSeek = { targetPosition: Long ->
                                val playback = mdxPlayback
                                if (playback != null && !isMdxBusyState.value) {
                                    // The busy flag is set before the coroutine starts, so a
                                    // second seek made during the first one is not sent to the
                                    // separated playback.
                                    isMdxBusyState.value = true
                                    currentPlaybackPosition = targetPosition
                                    lifecycleScope.launch {
                                        seekMdxPlayback(isMdxBusyState, playback, targetPosition, this@LyricPreviewActivity)
                                    }
                                } else if (useSharedPlayback) {
                                    sharedPlaybackController?.seekTo(targetPosition)
                                } else {
                                    mediaPlayer?.seekTo(targetPosition)
                                }
                                currentPlaybackPosition = targetPosition
                            },
                            positionProvider = {
                                primaryPlaybackPosition().also { currentPlaybackPosition = it }
                            },
                            isPlayingProvider = { primaryPlaybackIsPlaying() },
                            durationProvider = {
                                if (useSharedPlayback) {
                                    // The shared duration comes live from the controller once it
                                    // is ready. Until then, and in own-player mode,
                                    // previewAudioDuration is used, clamped to at least 0.
                                    val sharedController = sharedPlaybackController
                                    if (sharedController != null && sharedController.isReady()) {
                                        sharedController.realtimeDurationMs()
                                    } else {
                                        previewAudioDuration.coerceAtLeast(0L)
                                    }
                                } else {
                                    previewAudioDuration.coerceAtLeast(0L)
                                }
                            },
                            onMdxToggle = { preferCompanion: Boolean ->
                                val companionPath = companionAudioPathState.value
                                    ?.takeUnless { it.isBlank() || !File(it).isFile }
                                if (companionPath != null) {
                                    // A local companion track exists: switch between it and the source.
                                    if (!isMdxBusyState.value) {
                                        // Switching files closes the mix dialog and stops any
                                        // separated playback, with the original player restored,
                                        // before the switch starts.
                                        mdxMixMenuVisible = false
                                        stopMdxPlayback(true)
                                        val sourcePath = sourceAudioPathState.value.ifBlank { newAudioPathState.value }
                                        // preferCompanion picks the companion file; otherwise the
                                        // source file is played.
                                        val targetPath = if (preferCompanion) companionPath else sourcePath
                                        isMdxBusyState.value = true
                                        // The own player or the shared one switches. Companion mode is
                                        // on only when the companion file was chosen and differs from
                                        // the source.
                                        lifecycleScope.launch {
                                            switchCompanionAudio(
                                                this@LyricPreviewActivity, sourcePath, targetPath,
                                                preferCompanion && targetPath != sourcePath, isMdxBusyState,
                                            )
                                        }
                                    }
                                } else {
                                    // Without a companion file the mix dialog opens. A new
                                    // separated playback starts only when none is active or
                                    // starting and no mdx action is busy.
                                    mdxMixMenuVisible = true
                                    if (mdxPlayback == null && !isMdxBusyState.value) {
                                        // A separation config is loaded only while
                                        // LanSeparationConnectionState reports it is available. A
                                        // null config shows the model-required toast instead.
                                        val config = if (LanSeparationConnectionState.isAvailable) {
                                            LanSeparationSettings.load(this@LyricPreviewActivity)
                                        } else {
                                            null
                                        }
                                        if (config == null) {
                                            Toast.makeText(
                                                this@LyricPreviewActivity,
                                                getString(R.string.preview_mdx_model_required),
                                                Toast.LENGTH_LONG,
                                            ).show()
                                        } else {
                                            val sourcePath = sourceAudioPathState.value.ifBlank { newAudioPathState.value }
                                            val startPosition = primaryPlaybackPosition()
                                            val wasPlaying = primaryPlaybackIsPlaying()
                                            // The duration is the larger of the live one and the
                                            // last known one, so an unknown 0 after a reload does
                                            // not block the start. For example, live 0 and last
                                            // known 215000 give 215000.
                                            val duration = (
                                                if (useSharedPlayback) {
                                                    sharedPlaybackController?.realtimeDurationMs() ?: 0L
                                                } else {
                                                    previewAudioDuration
                                                }
                                                ).coerceAtLeast(previewLastKnownDuration)
                                            // Separation starts only with a path and with time
                                            // left to play. At or past the end, the
                                            // audio-unavailable toast shows instead.
                                            if (sourcePath.isNotBlank() && duration > startPosition) {
                                                // The original player is paused before the candidate
                                                // exists, so the two are not heard together.
                                                pauseOriginalPlayback()
                                                isMdxBusyState.value = true
                                                // lateinit lets the error callback refer to the very
                                                // candidate it belongs to.
                                                lateinit var candidate: LanFiveSecondPlayback
                                                candidate = LanFiveSecondPlayback(
                                                    this@LyricPreviewActivity,
                                                    sourcePath,
                                                    duration,
                                                    config,
                                                    mdxMix,
                                                    { playbackCompleted = true },
                                                    { error ->
                                                        if (mdxPlayback === candidate) {
                                                            // Errors from a candidate that is not the active
                                                            // playback are ignored. For the active one, the
                                                            // original player resumes at the separated
                                                            // playback's position and play state, and the
                                                            // message is toasted.
                                                            val position = candidate.currentPositionMs()
                                                            val playing = candidate.isPlaying()
                                                            mdxPlayback = null
                                                            candidate.close()
                                                            companionModeEnabled = false
                                                            restoreOriginalPlayback(position, playing)
                                                            val message = error.message
                                                                ?: getString(R.string.preview_mdx_separation_failed)
                                                            Toast.makeText(
                                                                this@LyricPreviewActivity,
                                                                message,
                                                                Toast.LENGTH_LONG,
                                                            ).show()
                                                        }
                                                    },
                                                )
                                                // Recording the candidate and the original position
                                                // and state lets stopMdxPlayback close the candidate
                                                // and restore the original player if the user stops
                                                // or leaves before it is ready.
                                                pendingMdxPlayback = candidate
                                                pendingMdxOriginalPosition = startPosition
                                                pendingMdxOriginalPlaying = wasPlaying
                                                // Upload, first segment, then the candidate becomes
                                                // mdxPlayback if it is still the pending one.
                                                lifecycleScope.launch {
                                                    startSession(this@LyricPreviewActivity, isMdxBusyState, candidate, startPosition, wasPlaying)
                                                }
                                            } else {
                                                Toast.makeText(
                                                    this@LyricPreviewActivity,
                                                    getString(R.string.preview_mdx_audio_unavailable),
                                                    Toast.LENGTH_LONG,
                                                ).show()
                                            }
                                        }
                                    }
                                }
                            },
                            onPlaybackRestarted = { playbackCompleted = false },
                            onApplyLyricsContent = { content: String -> applyReturnedPreviewLyricsContent(content) },
                            onRefreshAudioData = { refreshCurrentPreviewAudioData() },
                            onHardReloadAudioData = { reason -> hardReloadCurrentPreviewAudioData(reason) },
                        )
                    }
                }
                // In the dialog, a new mix is stored and applied at once to an active separated
                // playback. Stop ends separation and restores the original player, and dismiss
                // only hides the dialog.
                if (mdxMixMenuVisible) {
                    MdxMixLevelDialog(
                        mdxMix,
                        companionModeEnabled,
                        isMdxBusyState.value,
                        { mix: Float ->
                            mdxMix = mix
                            mdxPlayback?.setMix(mix)
                        },
                        {
                            stopMdxPlayback(true)
                            mdxMixMenuVisible = false
                        },
                        { mdxMixMenuVisible = false },
                    )
                }
            }
        }
        // Installed after setContent. addCallback ties the callback to this activity's lifecycle.
        installPreviewPredictiveBackCallback()
    }

    /**
     * Teardown order: the back callback and the page translation go first, then the pending
     * separated playback before the active one, then the players and the shared controller.
     */
    override fun onDestroy() {
        predictiveBackCallback?.remove()
        predictiveBackCallback = null
        resetPreviewPredictiveBackTranslation(animated = false)
        pendingMdxPlayback?.close()
        pendingMdxPlayback = null
        mdxPlayback?.close()
        mdxPlayback = null
        mediaPlayer?.release()
        mediaPlayer = null
        companionPlayer?.release()
        companionPlayer = null
        sharedPlaybackController?.release()
        sharedPlaybackController = null
        // The preview's audio cache is cleared only when the activity is finishing in own-player
        // mode.
        if (isFinishing && !useSharedPlayback) {
            cleanupPreviewConvertCache()
        }
        // The TTML file is deleted only when the activity is finishing and not being recreated for
        // a configuration change. A recreated activity reads the path again from its intent.
        if (isFinishing && !isChangingConfigurations) {
            TimingPreviewTtmlCache.delete(this, temporaryTimingPreviewTtmlPath)
            temporaryTimingPreviewTtmlPath = null
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the position and play state of whichever player is primary, a separated playback
        // included, and keeps the field in step.
        super.onSaveInstanceState(outState)
        val position = primaryPlaybackPosition()
        outState.putLong(STATE_PLAYBACK_POSITION, position)
        outState.putBoolean(STATE_IS_PLAYING, primaryPlaybackIsPlaying())
        currentPlaybackPosition = position
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so an availability change that happened while the page was
        // hidden is picked up.
        LanSeparationConnectionState.refresh(this)
    }

    override fun onNewIntent(intent: Intent) {
        // Only the shared-playback flag and the lyric-off request are taken from a new intent. The
        // song and lyrics shown stay as they are.
        super.onNewIntent(intent)
        setIntent(intent)
        // Update shared playback state from new intent
        useSharedPlayback = intent.getBooleanExtra(EXTRA_USE_SHARED_PLAYBACK, useSharedPlayback)
        if (intent.getBooleanExtra(EXTRA_FORCE_LYRIC_DISPLAY_OFF, false)) {
            forceLyricDisplayOffToken++
        }
    }

    /**
     * Stops separated playback with restore first, so the original player continues from the point
     * last heard. It then hands the last known position and the playback mode back to the caller
     * and closes the page.
     */
    private fun returnWithPosition() {
        stopMdxPlayback(true)
        val returnIntent = Intent()
        // currentPlaybackPosition is returned rather than a fresh player read; positionProvider,
        // seeks and stopMdxPlayback keep it current.
        returnIntent.putExtra(EXTRA_RETURN_POSITION, currentPlaybackPosition)
        returnIntent.putExtra(EXTRA_SHARED_PLAYBACK_USED, useSharedPlayback)
        setResult(Activity.RESULT_OK, returnIntent)
        if (!useSharedPlayback) {
            cleanupPreviewConvertCache()
        }
        finish()
    }

    private fun cleanupPreviewConvertCache() {
        // Also clears the fallback guard, so a later load can start a fallback again.
        isFallbackTranscoding = false
        cleanupPreviewConvertCacheFiles()
        previewConvertedAudioPath = null
    }

    /**
     * Deletes files in the preview cache directory whose names start with preview_transcoded_ or
     * temp_, except excludePath. Other files are kept, and a file that cannot be deleted stays.
     */
    private fun cleanupPreviewConvertCacheFiles(
        excludePath: String? = null,
    ) {
        // listFiles() returns null when the directory cannot be read, and orEmpty turns that case
        // into no work.
        getPreviewConvertCacheDir()
            .listFiles()
            .orEmpty()
            .forEach { file ->
                if (excludePath != null && file.absolutePath == excludePath) {
                    return@forEach
                }
                if (!file.name.startsWith("preview_transcoded_") && !file.name.startsWith("temp_")) {
                    return@forEach
                }
                val deleted = file.delete()
                if (!deleted) {
                    file.absolutePath
                }
            }
    }

    /**
     * Creates preview_audio_cache under the app cache directory on first use and returns it.
     */
    private fun getPreviewConvertCacheDir(): File {
        val cacheDir = File(this.cacheDir, "preview_audio_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    /**
     * Adds one back callback that moves the whole window down as a predictive back gesture
     * progresses, and lets it return if the gesture is cancelled.
     */
    private fun installPreviewPredictiveBackCallback() {
        if (predictiveBackCallback != null) return
        predictiveBackCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackProgressed(backEvent: BackEventCompat) {
                applyPreviewPredictiveBackProgress(backEvent.progress)
            }

            override fun handleOnBackStarted(backEvent: BackEventCompat) {
                applyPreviewPredictiveBackProgress(backEvent.progress)
            }

            override fun handleOnBackCancelled() {
                resetPreviewPredictiveBackTranslation(animated = true)
            }

            override fun handleOnBackPressed() {
                // Disable this callback so the dispatcher falls through to the default back handling.
                isEnabled = false
                // The finally block runs even if dispatching throws. If the activity is still
                // alive afterwards, meaning back did not finish it, the page slides back up and
                // the callback is enabled again for the next gesture.
                try {
                    onBackPressedDispatcher.onBackPressed()
                } finally {
                    if (!isFinishing && !isDestroyed) {
                        resetPreviewPredictiveBackTranslation(animated = true)
                        isEnabled = true
                    }
                }
            }
        }.also { callback ->
            onBackPressedDispatcher.addCallback(this, callback)
        }
    }

    /**
     * The window follows the gesture: progress is clamped to 0..1 and scaled to 80 dp. For
     * example, density 3 and progress 0.5 give 120 px.
     */
    private fun applyPreviewPredictiveBackProgress(progress: Float) {
        val root = window.decorView ?: return
        // A running reset animation is cancelled first, so it does not fight the gesture's value.
        root.animate().cancel()
        val maxTranslation = resources.displayMetrics.density * 80f
        root.translationY = progress.coerceIn(0f, 1f) * maxTranslation
    }

    private fun resetPreviewPredictiveBackTranslation(animated: Boolean) {
        val root = window.decorView ?: return
        root.animate().cancel()
        // An animated reset glides back over 160 ms with deceleration. onDestroy uses the
        // immediate reset.
        if (animated) {
            root.animate()
                .translationY(0f)
                .setDuration(160L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            root.translationY = 0f
        }
    }

    /**
     * Loads path into the own player at initialPosition, and falls back to startFallbackTranscode
     * when the direct load throws. Any separated playback is stopped without restoring the player
     * that is about to be replaced.
     */
    private fun loadAudio(
        path: String,
        initialPosition: Long = 0L,
        autoPlay: Boolean = false,
    ) {
        stopMdxPlayback(restoreOriginalPlayback = false)
        // A missing file only zeroes the duration; the current player, if there is one, is left as
        // it is.
        if (!File(path).exists()) {
            previewAudioDuration = 0L
            return
        }
        // Loading the source file means the companion is not playing.
        companionModeEnabled = false
        if (tryLoadAudioDirect(path, initialPosition, autoPlay, allowFallback = true)) {
            return
        }
        startFallbackTranscode(
            inputPath = path,
            initialPosition = initialPosition,
            autoPlay = autoPlay,
            reason = "direct_load_failed",
        )
    }

    /**
     * Builds a fresh ExoPlayer for path and returns true if no exception was thrown while setting
     * it up. Errors the player reports later go to PreviewPlayerListener, which receives
     * allowFallback.
     */
    private fun tryLoadAudioDirect(
        path: String,
        initialPosition: Long,
        autoPlay: Boolean,
        allowFallback: Boolean,
    ): Boolean {
        return try {
            // The previous player is released before the new one is built. mediaPlayer still
            // points at it until the assignment below, and the catch releases it again and clears
            // the field.
            mediaPlayer?.release()
            companionPlayer?.release()
            companionPlayer = null
            val renderersFactory = DefaultRenderersFactory(this)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            val player = ExoPlayer.Builder(this, renderersFactory).build()
            player.addListener(PreviewPlayerListener(path, allowFallback, player, this))
            player.setMediaItem(MediaItem.fromUri(resolvePlayablePreviewUri(path)))
            player.prepare()
            // Seeking right after prepare is allowed; the player starts from that point once
            // ready.
            if (initialPosition > 0L) {
                player.seekTo(initialPosition)
            }
            if (autoPlay) {
                player.playWhenReady = true
                player.play()
            }
            mediaPlayer = player
            // prepare() is asynchronous, so the duration is often still C.TIME_UNSET here and 0 is
            // stored. A positive value also updates previewLastKnownDuration.
            previewAudioDuration = player.duration.takeIf {
                it != C.TIME_UNSET && it > 0L
            } ?: 0L
            if (previewAudioDuration > 0L) {
                previewLastKnownDuration = previewAudioDuration
            }
            true
        } catch (_: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
            previewAudioDuration = 0L
            false
        }
    }

    /**
     * Drops the current player and the cached converted files, then loads inputPath directly again
     * with allowFallback false, so that load does not lead back here. The flag blocks nested calls
     * while it runs.
     */
    internal fun startFallbackTranscode(
        inputPath: String,
        initialPosition: Long,
        autoPlay: Boolean,
        reason: String,
    ) {
        if (isFallbackTranscoding) {
            return
        }
        val inputFile = File(inputPath)
        if (!inputFile.exists()) {
            return
        }
        isFallbackTranscoding = true
        previewAudioDuration = 0L
        mediaPlayer?.release()
        mediaPlayer = null
        companionPlayer?.release()
        companionPlayer = null
        previewConvertedAudioPath = null
        cleanupPreviewConvertCacheFiles()

        tryLoadAudioDirect(
            path = inputFile.absolutePath,
            initialPosition = initialPosition,
            autoPlay = autoPlay,
            allowFallback = false,
        )
        isFallbackTranscoding = false
    }

    /**
     * Pauses whichever original player is in use and leaves its position unchanged.
     */
    private fun pauseOriginalPlayback() {
        if (useSharedPlayback) {
            sharedPlaybackController?.pause()
        } else {
            mediaPlayer?.playWhenReady = false
        }
    }

    /**
     * Seeks the original player to position and sets its play state, as needed when separated
     * playback ends or fails. It also updates currentPlaybackPosition.
     */
    internal fun restoreOriginalPlayback(position: Long, shouldPlay: Boolean) {
        if (useSharedPlayback) {
            sharedPlaybackController?.seekTo(position)
            if (shouldPlay) {
                sharedPlaybackController?.play()
            } else {
                sharedPlaybackController?.pause()
            }
        } else {
            mediaPlayer?.seekTo(position)
            if (shouldPlay) {
                mediaPlayer?.playWhenReady = true
                mediaPlayer?.play()
            } else {
                mediaPlayer?.playWhenReady = false
            }
        }
        currentPlaybackPosition = position
    }

    /**
     * Ends separated playback, pending or active. It returns the position and play state the user
     * was at: the active playback's, else the pending one's recorded original values, else null
     * when nothing was running. With restoreOriginalPlayback true, the original player is moved
     * there and resumed or paused.
     */
    internal fun stopMdxPlayback(restoreOriginalPlayback: Boolean): Pair<Long, Boolean>? {
        val pending = pendingMdxPlayback
        // A pending candidate has not taken over yet, so its recorded original position and state
        // are what gets restored.
        if (pending != null) {
            pendingMdxPlayback = null
            pending.close()
            val position = pendingMdxOriginalPosition
            val wasPlaying = pendingMdxOriginalPlaying
            if (restoreOriginalPlayback) {
                restoreOriginalPlayback(position, wasPlaying)
            }
        }
        // When both are present, the pending restore runs first and the active one's restore then
        // overrides it, and the active one's values are returned.
        val playback = mdxPlayback ?: return if (pending != null) {
            pendingMdxOriginalPosition to pendingMdxOriginalPlaying
        } else {
            null
        }
        val position = playback.currentPositionMs()
        val wasPlaying = playback.isPlaying()
        // The field is cleared before close(), so an error callback fired while closing sees that
        // its candidate is no longer the active playback.
        mdxPlayback = null
        playback.close()
        companionModeEnabled = false
        currentPlaybackPosition = position
        if (restoreOriginalPlayback) {
            restoreOriginalPlayback(position, wasPlaying)
        }
        return position to wasPlaying
    }

    /**
     * Swaps the own player's media to targetPath without rebuilding the player, keeping position,
     * play state and volume. It returns false if the file is missing, no own player exists, or an
     * exception is thrown, and true if it switched or already plays that file.
     */
    internal fun switchLocalPreviewAudioKeepingProgress(targetPath: String): Boolean {
        return try {
            val targetFile = File(targetPath)
            if (!targetFile.exists() || !targetFile.isFile) return false
            val player = mediaPlayer ?: return false
            // Compares the current item's URI path with the absolute target path. A content URI
            // from resolvePlayablePreviewUri has a different path, so it does not count as the
            // same file.
            val currentPath = player.currentMediaItem?.localConfiguration?.uri?.path
            if (currentPath == targetFile.absolutePath) return true

            val anchor = player.currentPosition.coerceAtLeast(0L)
            // playWhenReady counts too, so a player that was meant to play while buffering keeps
            // playing after the switch.
            val shouldPlay = player.isPlaying || player.playWhenReady
            // A muted player (volume 0) is set back to full volume 1.
            val volume = player.volume.takeIf { it > 0f } ?: 1f
            companionPlayer?.release()
            companionPlayer = null
            val uri = resolvePlayablePreviewUri(targetPath)
            player.volume = volume
            player.setMediaItem(MediaItem.fromUri(uri))
            player.prepare()
            if (anchor > 0L) {
                player.seekTo(anchor)
            }
            player.playWhenReady = shouldPlay
            if (shouldPlay) player.play()
            playbackCompleted = false
            // An unknown duration keeps the previous value instead of zeroing it.
            previewAudioDuration = player.duration.takeIf {
                it != C.TIME_UNSET && it > 0L
            } ?: previewAudioDuration
            if (previewAudioDuration > 0L) previewLastKnownDuration = previewAudioDuration
            currentPlaybackPosition = anchor
            true
        } catch (_: Exception) {
            companionPlayer?.release()
            companionPlayer = null
            false
        }
    }

    private fun resolvePlayablePreviewUri(path: String): Uri {
        // Only on API level 29 is a MediaStore content URI tried first. Elsewhere, or when none is
        // found, a file URI is used.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            resolveMediaStoreAudioUri(this, path)?.let { return it }
        }
        return Uri.fromFile(File(path))
    }

    /**
     * The position of whatever is heard: the separated playback first, then the shared
     * controller's live position when it is ready, then the own player. currentPlaybackPosition
     * fills in when none of them can answer.
     */
    private fun primaryPlaybackPosition(): Long {
        mdxPlayback?.let { return it.currentPositionMs() }
        return when {
            useSharedPlayback -> {
                val controller = sharedPlaybackController ?: return currentPlaybackPosition
                if (controller.isReady()) {
                    controller.realtimePositionMs()
                } else {
                    currentPlaybackPosition
                }
            }
            else -> mediaPlayer?.currentPosition
                ?: currentPlaybackPosition
        }
    }

    /**
     * The play state in the same precedence. The own player counts as playing whenever
     * playWhenReady is set, even while buffering.
     */
    private fun primaryPlaybackIsPlaying(): Boolean {
        mdxPlayback?.let { return it.isPlaying() }
        return when {
            useSharedPlayback -> {
                val controller = sharedPlaybackController ?: return false
                controller.isPlaying()
            }
            else -> mediaPlayer?.isPlaying == true ||
                mediaPlayer?.playWhenReady == true
        }
    }

    /** The same-name companion ("sing") track of sourcePath, or null (getAccompanimentPathForAudio). */
    internal fun resolveCompanionAudioPath(sourcePath: String): String? = getAccompanimentPathForAudio(sourcePath)

    /**
     * True only when a companion path is known and the active player's current path is that same
     * file.
     */
    private fun resolveCompanionSelectedState(companionPath: String?): Boolean {
        if (companionPath.isNullOrBlank()) return false
        val currentPath = if (useSharedPlayback) {
            sharedPlaybackController?.currentPlaybackUriPath
        } else {
            mediaPlayer?.currentMediaItem?.localConfiguration?.uri?.path
        }
        return isSameAudioPath(currentPath, companionPath)
    }

    /**
     * Paths compare as absolute paths, so a relative and an absolute spelling of one file match; a
     * blank or null path never matches. Symbolic links are not resolved.
     */
    private fun isSameAudioPath(pathA: String?, pathB: String?): Boolean {
        if (pathA.isNullOrBlank() || pathB.isNullOrBlank()) return false
        val normalizedA = runCatching { File(pathA).absolutePath }.getOrDefault(pathA)
        val normalizedB = runCatching { File(pathB).absolutePath }.getOrDefault(pathB)
        return normalizedA == normalizedB
    }

    /**
     * Turns a VIEW launch (data URI) or a SEND launch (EXTRA_STREAM) into an own-player preview
     * intent with no lyric lines, so onCreate loads the lyrics from the file. It returns null for
     * other actions or when no readable path is found.
     */
    private fun resolveExternalPreviewLaunchIntent(original: Intent): Intent? {
        if (original.action != Intent.ACTION_VIEW && original.action != Intent.ACTION_SEND) return null
        val uri = if (original.action == Intent.ACTION_SEND) {
            original.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        } else {
            original.data
        } ?: return null
        val audioPath = resolveExternalPreviewAudioPath(uri) ?: return null
        // Title order: the value from titleFromPath when not blank, then the display name without its
        // extension, then the app name.
        val title = titleFromPath(audioPath).takeUnless { it.isBlank() }
            ?: queryExternalPreviewDisplayName(uri)?.substringBeforeLast('.')
            ?: getString(R.string.app_name_play_music)
        val previewIntent = Intent(this, LyricPreviewActivity::class.java)
        previewIntent.putExtra(EXTRA_AUDIO_PATH, audioPath)
        previewIntent.putExtra(EXTRA_SOURCE_AUDIO_PATH, audioPath)
        previewIntent.putExtra(EXTRA_MEDIA_STORE_ID, resolveExternalPreviewMediaStoreId(uri, audioPath))
        previewIntent.putExtra(EXTRA_TITLE, title)
        previewIntent.putExtra(EXTRA_ARTIST, "")
        previewIntent.putExtra(EXTRA_INITIAL_POSITION, 0L)
        previewIntent.putExtra(EXTRA_USE_SHARED_PLAYBACK, false)
        previewIntent.putExtra(EXTRA_PREVIEW_ENTRY_SOURCE, PREVIEW_ENTRY_SOURCE_DEFAULT)
        // line_count 0 leaves the decoded lyrics empty, which makes onCreate load them from the
        // audio file.
        previewIntent.putExtra("line_count", 0)
        return previewIntent
    }

    /**
     * file: URIs are used when they name an existing file. content: URIs first try the provider's
     * _data column and otherwise are copied into the cache. Any other scheme gives null.
     */
    private fun resolveExternalPreviewAudioPath(uri: Uri): String? {
        if (uri.scheme.equals("file", ignoreCase = true)) {
            val path = uri.path
            if (path != null && File(path).isFile) {
                return path
            }
        } else if (uri.scheme.equals("content", ignoreCase = true)) {
            val dataPath = queryExternalPreviewDataColumnPath(uri)
            if (dataPath != null && File(dataPath).isFile) {
                return dataPath
            }
            return copyExternalPreviewContentToCache(uri)
        }
        return null
    }

    /**
     * Reads the _data column. A provider error, a missing column or an empty cursor gives null.
     */
    private fun queryExternalPreviewDataColumnPath(uri: Uri): String? {
        return runCatching {
            contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("_data")
                    if (columnIndex >= 0) cursor.getString(columnIndex) else null
                } else {
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * Falls back to the URI's last path segment when the display name can't be read.
     */
    private fun queryExternalPreviewDisplayName(uri: Uri): String? {
        val displayName = runCatching {
            contentResolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("_display_name")
                    if (columnIndex >= 0) cursor.getString(columnIndex) else null
                } else {
                    null
                }
            }
        }.getOrNull()
        return displayName ?: uri.lastPathSegment
    }

    /**
     * Copies the content into cache/external_preview under the cleaned display name, or as
     * shared_audio_<hash>.tmp when there is none. An existing file of that name is overwritten,
     * and any failure gives null.
     */
    private fun copyExternalPreviewContentToCache(uri: Uri): String? {
        return runCatching {
            val fileName = queryExternalPreviewDisplayName(uri)
                ?.takeUnless { it.isBlank() }
                ?.let(::sanitizeExternalPreviewCacheFileName)
                ?: "shared_audio_${uri.toString().hashCode()}.tmp"
            val previewDir = File(cacheDir, "external_preview")
            previewDir.mkdirs()
            val targetFile = File(previewDir, fileName)
            // A null stream from openInputStream makes the whole result null.
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
                targetFile.absolutePath
            }
        }.getOrNull()
    }

    /**
     * Replaces path separators, characters not allowed in file names, and line breaks with '_',
     * then keeps the first 120 characters. For example, "a/b:c.mp3" becomes "a_b_c.mp3".
     */
    private fun sanitizeExternalPreviewCacheFileName(name: String): String {
        val sanitized = Regex("[\\\\/:*?\"<>|\\r\\n]").replace(name, "_").take(120)
        return if (sanitized.isBlank()) "shared_audio.tmp" else sanitized
    }

    /**
     * Takes the id from a media content URI's last segment when it parses to a positive number,
     * otherwise looks the file path up in MediaStore. The result is -1 when neither works.
     */
    private fun resolveExternalPreviewMediaStoreId(uri: Uri, audioPath: String): Long {
        val parsedId = runCatching {
            val authority = uri.authority
            // Any authority containing "media" is tried. If parseId throws on a non-numeric
            // segment, the exception is caught and gives -1.
            if (uri.scheme.equals("content", ignoreCase = true) && authority != null && authority.contains("media")) {
                ContentUris.parseId(uri)
            } else {
                -1L
            }
        }.getOrDefault(-1L)
        if (parsedId > 0L) {
            return parsedId
        }
        // Stays -1 when no row matches.
        var mediaStoreId = -1L
        return runCatching {
            contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf("_id"),
                "_data = ?",
                arrayOf(audioPath),
                null,
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    mediaStoreId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                }
            }
            mediaStoreId
        }.getOrDefault(-1L)
    }
}

/**
 * Shows the song info of [audio] in [holder]: its tags at once, then its file stats and whether it
 * is a favourite.
 */
fun loadPreviewSongInfo(audio: AudioFile, holder: PreviewSongInfoStateHolder, context: Context): Any {
    // The holder gets the audio and its tag-based info at once, so the sheet can show them before
    // the file itself is examined.
    holder.audio = audio
    holder.info = SongInfoState(audio.getDisplayTitle(), audio.artist, audio.album, audio.albumArtist)
    // File stats and then the favourite flag load in the holder's scope, one after the other. A
    // cancelled scope leaves them as they were.
    holder.scope.launch {
        holder.fileStats = loadPreviewSongFileStats(audio.path)
        holder.isFavorite = isPreviewSongFavorite(context, holder)
    }
    return Unit
}

/** Shows [layer] over the page background shown before: that one's id goes to [previousLayerId], [layer]'s to [frontLayerId]. */
fun applyBackgroundLayer(
    layer: SharedFlowBackgroundLayer,
    frontLayerId: androidx.compose.runtime.MutableIntState,
    previousLayerId: androidx.compose.runtime.MutableIntState,
): Any {
    // Only a new layer pushes the front one back. For example, front 3 and apply 5 give previous 3
    // and front 5; applying 5 again changes nothing, so previous is never overwritten with the
    // front layer itself.
    if (frontLayerId.intValue != layer.id) {
        previousLayerId.intValue = frontLayerId.intValue
        frontLayerId.intValue = layer.id
    }
    return Unit
}

/** The key of a chosen line in the share list: its source line, or its place when it has none. */
internal fun shareLineKey(index: Int, item: LyricShareLineItem): Any =
    if (item.sourceLineIndex >= 0) "line_${item.sourceLineIndex}" else "index_$index"

/**
 * A new value of the preview's seek bar ([value] 0..1 of [maxMs]): while a drag runs it only moves
 * the shown position ([positionChanged]); a step without a drag (a tap, an accessibility action)
 * seeks there at once ([absoluteSeek]) unless it is where playback already is.
 */
fun onSeekValueChange(
    value: Float,
    positionMs: Long,
    maxMs: Long,
    seekUi: PlaybackSeekUiState,
    positionChanged: (Long) -> Unit,
    absoluteSeek: (Long) -> Unit,
): Any {
    // value is clamped to 0..1 before scaling. With maxMs 200000, 0.25 gives 50000 and 1.2 gives
    // 200000.
    val target = (value.coerceIn(0f, 1f) * maxMs).toLong()
    // While dragging, only the shown position and the drag progress move; no seek is sent from
    // this branch.
    if (seekUi.isSeekDragging) {
        seekUi.draggingProgress = value.coerceIn(0f, 1f)
        positionChanged(target)
    } else if (target != positionMs) {
        // A tap that lands on the current position sends no seek.
        absoluteSeek(target)
    }
    return Unit
}

/**
 * The translation switch of the settings sheet (BooleanSwitchFunction1 case 0): shows or hides the
 * translations and lays the lyric list out again at the playback position (ApplyLyricSettingWithReload).
 */
internal fun setShowTranslation(
    preferences: android.content.SharedPreferences, optionState: androidx.compose.runtime.MutableState<Boolean>,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Boolean,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { optionState.value = value; preferences.edit().putBoolean(LyricPreviewActivity.KEY_SHOW_TRANSLATION, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The transliteration switch of the settings sheet (BooleanSwitchFunction1's other case): shows or
 * hides the transliterations and lays the lyric list out again as [setShowTranslation] does.
 */
internal fun setShowTransliteration(
    preferences: android.content.SharedPreferences, optionState: androidx.compose.runtime.MutableState<Boolean>,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Boolean,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { optionState.value = value; preferences.edit().putBoolean(LyricPreviewActivity.KEY_SHOW_TRANSLITERATION, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The translation size choice of the settings sheet (TimingConfigFunction1 case 0): sets the size of the
 * translations and lays the lyric list out again at the playback position as [setShowTranslation] does.
 */
internal fun setTranslationFontSizeMode(
    preferences: android.content.SharedPreferences, settingState: androidx.compose.runtime.MutableIntState,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Int,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { settingState.intValue = value; preferences.edit().putInt(LyricPreviewActivity.KEY_TRANSLATION_FONT_SIZE_MODE, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The transliteration position choice (above or below the line; TimingConfigFunction1 case 1), laid out
 * again as [setShowTranslation] does.
 */
internal fun setTransliterationPosition(
    preferences: android.content.SharedPreferences, settingState: androidx.compose.runtime.MutableIntState,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Int,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { settingState.intValue = value; preferences.edit().putInt(LyricPreviewActivity.KEY_TRANSLITERATION_POSITION, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The display mode choice (word by word, line by line or as timed; TimingConfigFunction1 case 2), laid
 * out again as [setShowTranslation] does.
 */
internal fun setLyricDisplayMode(
    preferences: android.content.SharedPreferences, settingState: androidx.compose.runtime.MutableIntState,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Int,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { settingState.intValue = value; preferences.edit().putInt(LyricPreviewActivity.KEY_LYRIC_DISPLAY_MODE, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The font weight choice (TimingConfigFunction1's other cases), laid out again as [setShowTranslation] does.
 */
internal fun setFontWeight(
    preferences: android.content.SharedPreferences, settingState: androidx.compose.runtime.MutableIntState,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Int,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { settingState.intValue = value; preferences.edit().putInt(LyricPreviewActivity.KEY_FONT_WEIGHT, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The font size slider, as its drag ends (LyricPreviewFloatLambda case 0), laid out again as
 * [setShowTranslation] does.
 */
internal fun setFontSize(
    preferences: android.content.SharedPreferences, settingState: androidx.compose.runtime.MutableFloatState,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Float,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { settingState.floatValue = value; preferences.edit().putFloat(LyricPreviewActivity.KEY_FONT_SIZE, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/**
 * The transliteration size slider, as its drag ends (LyricPreviewFloatLambda's other case), laid out again
 * as [setShowTranslation] does.
 */
internal fun setTransliterationFontSize(
    preferences: android.content.SharedPreferences, settingState: androidx.compose.runtime.MutableFloatState,
    coroutineScope: kotlinx.coroutines.CoroutineScope, reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    getCurrentPosition: () -> Long, lyricsContentReady: androidx.compose.runtime.MutableState<Boolean>, isLyricLoading: Boolean,
    processedLyricLines: List<NewPreviewLyricLine>, onSeekTo: (Long) -> Unit, lineNavigator: TimingNavigator, useSidePanelLayout: Boolean,
    useWatchPlaybackLayout: Boolean, lazyListState: androidx.compose.foundation.lazy.LazyListState, lyricTargetScrollOffset: Int,
    lyricLayerVisible: Boolean, hidePlayedLinesDuringInitialBuild: androidx.compose.runtime.MutableState<Boolean>,
    initialBuildTargetIndex: androidx.compose.runtime.MutableIntState, isUserScrolling: androidx.compose.runtime.MutableState<Boolean>,
    scrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, autoScrollJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    pendingAutoScrollIndex: androidx.compose.runtime.MutableIntState, autoScrollRunningTarget: androidx.compose.runtime.MutableIntState,
    currentTime: androidx.compose.runtime.MutableState<Long>, landscapePlaybackViewMode: androidx.compose.runtime.MutableIntState,
    lyricRenderWindowState: LyricRenderWindowState, lastAutoScrolledIndex: androidx.compose.runtime.MutableIntState,
    lastAutoScrollHandledCandidateIndex: androidx.compose.runtime.MutableIntState, lastSkippedScrollIndex: androidx.compose.runtime.MutableIntState,
    lyricBlurPreferenceEnabled: Boolean, manualLyricBrowseRestoreJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualLyricBrowseModeActive: androidx.compose.runtime.MutableState<Boolean>,
    manualLyricScrollSinceLastAutoScroll: androidx.compose.runtime.MutableState<Boolean>, manualRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    isLyricBlurEnabled: androidx.compose.runtime.MutableState<Boolean>,
    manualAutoScrollSpringPlacementJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    manualAutoScrollSpringPlacementTargetIndex: androidx.compose.runtime.MutableIntState,
    lyricFastJumpRevealAnchorIndex: androidx.compose.runtime.MutableIntState, seekImmediateRenderAnchorIndex: androidx.compose.runtime.MutableIntState,
    seekRenderAnchorIndex: androidx.compose.runtime.MutableIntState, manualAutoScrollSpringPlacement: androidx.compose.runtime.MutableState<Boolean>,
    measuredLyricItemHeights: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Int>, landscapeLeadingPlaceholderCount: Int, value: Float,
): Any = reloadWithPreviewOption(
    reloadJob, coroutineScope,
    ApplyLyricSettingWithReload(
        { settingState.floatValue = value; preferences.edit().putFloat(LyricPreviewActivity.KEY_TRANSLITERATION_FONT_SIZE_SP, value).apply() },
        getCurrentPosition, lyricsContentReady, isLyricLoading, processedLyricLines, onSeekTo, lineNavigator, useSidePanelLayout,
        useWatchPlaybackLayout, lazyListState, lyricTargetScrollOffset, lyricLayerVisible, hidePlayedLinesDuringInitialBuild,
        initialBuildTargetIndex, isUserScrolling, scrollJob, autoScrollJob, pendingAutoScrollIndex, autoScrollRunningTarget, currentTime,
        landscapePlaybackViewMode, lyricRenderWindowState, lastAutoScrolledIndex, lastAutoScrollHandledCandidateIndex, lastSkippedScrollIndex,
        lyricBlurPreferenceEnabled, manualLyricBrowseRestoreJob, manualLyricBrowseModeActive, manualLyricScrollSinceLastAutoScroll,
        manualRenderAnchorIndex, isLyricBlurEnabled, manualAutoScrollSpringPlacementJob, manualAutoScrollSpringPlacementTargetIndex,
        lyricFastJumpRevealAnchorIndex, seekImmediateRenderAnchorIndex, seekRenderAnchorIndex, manualAutoScrollSpringPlacement,
        measuredLyricItemHeights, landscapeLeadingPlaceholderCount,
    ),
)

/** Runs [reload] in [coroutineScope] (a composition's, for its frame clock) in place of the one still running. */
private fun reloadWithPreviewOption(
    reloadJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    reload: ApplyLyricSettingWithReload,
): kotlinx.coroutines.Job {
    // The earlier reload is cancelled first, so quick successive setting changes do not run two
    // relayouts at once.
    reloadJob.value?.cancel()
    // The new job is stored so the next call can cancel it.
    return coroutineScope.launch { reload() }.also { reloadJob.value = it }
}

/** The two places of the preview's chrome ([chromeContent]'s index): the header above the lyrics, the playback panel below them. */
internal const val CHROME_REGION_HEADER = 0
internal const val CHROME_REGION_PLAYBACK = 1

/** Hosts one place of the preview's chrome ([chromeContent]) in a shared-transition scope. */
@Composable
internal fun LyricPreviewChromeHost(
    controlsVisible: Boolean,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    region: Int,
) {
    // SharedTransitionLayout supplies the SharedTransitionScope (this) that the chrome parts share
    // for their transitions.
    SharedTransitionLayout {
        LyricPreviewChromeLambda(controlsVisible, this, layout, actions, media, portrait, region, 0).invoke(currentComposer, 0)
    }
}

/**
 * One place of the preview's chrome ([index]: [CHROME_REGION_HEADER] or [CHROME_REGION_PLAYBACK]); [controlsVisible] shows or
 * hides its controls.
 */
@Composable
internal fun chromeContent(
    controlsVisible: Boolean,
    scope: SharedTransitionScope,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    index: Int,
): Any {
    // The header index selects part 1 of LyricPreviewChromeLambda and any other index selects part
    // 5. For example, CHROME_REGION_PLAYBACK (1) gives part 5.
    val part = if (index == CHROME_REGION_HEADER) 1 else 5
    LyricPreviewChromeLambda(controlsVisible, scope, layout, actions, media, portrait, index, part).invoke(currentComposer, 0)
    return Unit
}

/** The header: back, the cover (not in the side-panel layout), the song's titles, and its actions. */
@Composable
internal fun chromeLayoutContent(
    controlsVisible: Boolean,
    scope: SharedTransitionScope,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    index: Int,
): Any {
    // Back comes first, then part 4 (left out in the side-panel layout), then part 3 taking the
    // remaining width, then part 2 at the end.
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        IconButton(onClick = actions.onHandleBackRequest) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.common_back),
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }
        if (!layout.useSidePanelLayout) {
            LyricPreviewChromeLambda(controlsVisible, scope, layout, actions, media, portrait, index, 4).invoke(currentComposer, 0)
        }
        // weight(1f) gives the middle part all the leftover width, so part 2 stays at the row's
        // end.
        Box(Modifier.weight(1f)) {
            LyricPreviewChromeLambda(controlsVisible, scope, layout, actions, media, portrait, index, 3).invoke(currentComposer, 0)
        }
        LyricPreviewChromeLambda(controlsVisible, scope, layout, actions, media, portrait, index, 2).invoke(currentComposer, 0)
    }
    return Unit
}

/** The header's actions, shown while the controls are. */
@Composable
internal fun chromeActionsContent(
    controlsVisible: Boolean,
    scope: SharedTransitionScope,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    index: Int,
): Any {
    // The actions leave and return together with the controls.
    AnimatedVisibility(controlsVisible) {
        LyricPreviewSlotLambda(portrait, actions, scope).invoke(this, currentComposer, 0)
    }
    return Unit
}

/** The song's titles and heart in the header (always shown). */
@Composable
internal fun chromeMediaContent(
    controlsVisible: Boolean,
    scope: SharedTransitionScope,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    index: Int,
): Any {
    // A new song's titles fade in over the last one's.
    AnimatedContent(media.metadataTitle to media.animatedTrackArtistText) {
        // The transition is keyed on the title and artist pair, so a change in either one runs it.
        LyricPreviewSlotLambda(media, scope, portrait, 0).invoke(this, currentComposer, 0)
    }
    return Unit
}

/** The header's cover: the cover image, with the song's music video frame over it where it has one. */
@Composable
internal fun chromePortraitContent(
    controlsVisible: Boolean,
    scope: SharedTransitionScope,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    index: Int,
): Any {
    // The video overlay is declared after the cover, so it draws above the cover in the Box.
    Box(Modifier.padding(end = 8.dp)) {
        @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
        val box = this as androidx.compose.foundation.layout.BoxScopeInstance
        // The cover part needs both showCoverContent and a decoded bitmap.
        AnimatedVisibility(media.showCoverContent && media.displayedVisualCoverBitmap != null) {
            LyricPreviewChromeBoxLambda(media, portrait, box).invoke(this, currentComposer, 0)
        }
        // The video part shows when the portrait video cover is enabled and preferred.
        AnimatedVisibility(portrait.enablePortraitVideoCover && portrait.showPortraitVideoPreferred) {
            LyricPreviewChromeBoxLambda(portrait, media, box).invoke(this, currentComposer, 0)
        }
    }
    return Unit
}

/** The playback panel below the lyrics. */
@Composable
internal fun chromeSharedContent(
    controlsVisible: Boolean,
    scope: SharedTransitionScope,
    layout: LyricPreviewChromeLayout,
    actions: LyricPreviewChromeActions,
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    index: Int,
): Any {
    // Delegates to the screen's own panel at full width, passing whether the controls are visible
    // and whether the portrait layout is used.
    actions.playbackControlsPanel(scope, Modifier.fillMaxWidth(), controlsVisible, layout.usePortraitPlaybackLayout)
    return Unit
}

/** The song's title, artist and heart; the cover reports its place ([onMediaBoundsChange]). */
@Composable
internal fun chromeMediaContent(
    media: LyricPreviewChromeMedia,
    scope: SharedTransitionScope,
    portrait: LyricPreviewChromePortrait,
    visibilityScope: AnimatedVisibilityScope,
): Any {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The text part fills the row, and part 1 follows it at the end.
        Box(Modifier.weight(1f)) { LyricPreviewMediaLambda(media, 0).invoke(visibilityScope, currentComposer, 0) }
        LyricPreviewMediaLambda(media, 1).invoke(visibilityScope, currentComposer, 0)
    }
    return Unit
}

/** The header's actions: karaoke, song info and the more menu (its items are [LyricPreviewChromeActions.lyricSettingsMenuContent]). */
@Composable
internal fun chromeActionsContent(
    portrait: LyricPreviewChromePortrait,
    actions: LyricPreviewChromeActions,
    scope: SharedTransitionScope,
    visibilityScope: AnimatedVisibilityScope,
): Any {
    val content = MaterialTheme.colorScheme.onBackground
    // Anchor of the more button; it stays null until the button has been measured.
    var menuAnchor by remember { mutableStateOf<MenuAnchorPosition?>(null) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Karaoke: the song's accompaniment file, or separated playback with its mix dialog.
        if (actions.companionAvailable || actions.companionSelected) {
            // The button also shows while selected, so an active mode can still be turned off. A
            // tap asks for the opposite state, and the button is disabled while busy.
            IconButton(onClick = { actions.onCompanionToggle(!actions.companionSelected) }, enabled = !actions.companionBusy) {
                Icon(
                    painterResource(R.drawable.sing),
                    stringResource(R.string.preview_mdx_mix_title),
                    tint = if (actions.companionSelected) MaterialTheme.colorScheme.primary else content,
                )
            }
        }
        // Song info shows only when the sheet is enabled.
        if (actions.enableSongInfoSheet) {
            IconButton(onClick = actions.onShowSongInfoSheet) {
                Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.song_info_title), tint = content)
            }
        }
        // menuAnchor records the button's position for the menu.
        Box(Modifier.menuAnchor { menuAnchor = it }) {
            IconButton(onClick = actions.onOpenLyricMenu) {
                Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.common_more), tint = content)
            }
        }
    }
    // The menu's popup is placed from where it is hosted: the anchor is given relative to that place.
    var menuHost by remember { mutableStateOf(IntOffset.Zero) }
    Box(Modifier.onGloballyPositioned { menuHost = it.positionInWindow().round() }) {
        // Before the button is measured, the anchor falls back to the host's own position with
        // zero size.
        val anchor = menuAnchor ?: MenuAnchorPosition(menuHost, IntSize.Zero)
        // Offsets become relative to the host. For example, a button at (300, 120) in the window
        // with the host at (0, 100) gives (300, 20).
        actions.lyricSettingsMenuContent(anchor.copy(offset = anchor.offset - menuHost))
    }
    return Unit
}

/** The cover image, at the alpha the portrait layout gives it; it reports where it is drawn. */
@Composable
internal fun portraitMediaContent(
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    boxScope: BoxScope,
    visibilityScope: AnimatedVisibilityScope,
): Any {
    // Without a bitmap nothing is drawn.
    val cover = media.displayedVisualCoverBitmap ?: return Unit
    // Drawn as a 56 dp square; its window bounds are passed on each time it is placed.
    Image(
        cover.asImageBitmap(),
        contentDescription = null,
        alpha = portrait.portraitMainImageCoverAlpha,
        modifier = Modifier.size(56.dp).onGloballyPositioned { LyricPreviewMediaCallback(media, 1).invoke(it.boundsInWindow()) },
    )
    return Unit
}

/**
 * The song's music video over the cover: played muted and looped while the cover's visual plays, shown at the portrait
 * layout's video alpha from its first rendered frame on (the cover shows until then).
 */
@Composable
internal fun portraitMediaOverlay(
    media: LyricPreviewChromeMedia,
    portrait: LyricPreviewChromePortrait,
    boxScope: BoxScope,
    visibilityScope: AnimatedVisibilityScope,
): Any {
    // Without a render path there is no player.
    val path = portrait.portraitVideoRenderPath ?: return Unit
    val context = LocalContext.current
    // remember(path) builds one muted, looping player per path, and a new path builds a new
    // player.
    val player = remember(path) { preparedMutedVideoPlayer(context, path).apply { repeatMode = Player.REPEAT_MODE_ALL } }
    // The player is released when it leaves the composition or is replaced.
    DisposableEffect(player) { PlayerReleaser(player) }
    // The first-frame flag is remembered per player, so a new video starts hidden again.
    val hasRenderedFirstFrame = remember(player) { mutableStateOf(false) }
    // rememberUpdatedState lets the long-lived listener call the latest callback without being
    // registered again.
    val onFirstFrameRendered = rememberUpdatedState({ portrait.onPortraitVideoFirstFrameRendered(path) })
    // The listener is registered per player and removed when that player is disposed.
    DisposableEffect(player) {
        val listener = VideoFirstFrameListener(hasRenderedFirstFrame, onFirstFrameRendered)
        player.addListener(listener)
        PlayerListenerRemover(player, listener)
    }
    // Playback follows coverVisualPlaying, so the video pauses when the cover's visual stops.
    LaunchedEffect(player, media.coverVisualPlaying) { player.playWhenReady = media.coverVisualPlaying }
    // Keying on the player recreates the AndroidView. factory runs only once per view, and the
    // texture must be bound to the new player.
    key(player) {
        // Alpha stays 0 until the first frame is rendered, so the cover underneath shows instead
        // of a blank texture.
        AndroidView(
            factory = { TextureView(it).also(player::setVideoTextureView) },
            modifier = with(boxScope) { Modifier.matchParentSize() }
                .graphicsLayer { alpha = if (hasRenderedFirstFrame.value) portrait.portraitVideoCoverAlpha else 0f },
        )
    }
    return Unit
}

/** The song's title and its artist line. */
@Composable
internal fun animatedMediaContent(media: LyricPreviewChromeMedia, visibilityScope: AnimatedVisibilityScope): Any {
    val content = MaterialTheme.colorScheme.onBackground
    Column {
        Text(media.metadataTitle, color = content, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The artist line is left out when it is blank.
        if (media.animatedTrackArtistText.isNotBlank()) {
            Text(media.animatedTrackArtistText, color = content.copy(alpha = 0.7f), fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
    return Unit
}

/** The favourite heart of the shown song. */
@Composable
internal fun animatedMediaOverlay(media: LyricPreviewChromeMedia, visibilityScope: AnimatedVisibilityScope): Any {
    // A tap toggles the favourite; the heart is filled and red while the song is a favourite.
    IconToggleButton(checked = media.previewSongInfoIsFavorite, onCheckedChange = { media.onTogglePreviewFavorite() }) {
        Icon(
            if (media.previewSongInfoIsFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = stringResource(R.string.playlist_favorites_name),
            tint = if (media.previewSongInfoIsFavorite) Color.Red else MaterialTheme.colorScheme.onBackground,
        )
    }
    return Unit
}

/** A song of the shared player's queue was chosen by its place ([index]): it plays. */
internal fun onMediaIndexChange(media: LyricPreviewChromeMedia, index: Int): Any {
    // Without a shared controller nothing happens.
    media.playbackController?.playAt(index)
    return Unit
}

/** The header's cover was laid out at [bounds] (window coordinates): passed on while the portrait header's cover is followed. */
internal fun onMediaBoundsChange(media: LyricPreviewChromeMedia, bounds: Rect): Any {
    // Bounds are passed on only while the portrait header cover is tracked and a callback is set.
    if (media.shouldTrackPortraitHeaderCover) media.onPrimaryCoverBoundsChanged?.invoke(bounds)
    return Unit
}

/** The main cover (portrait main or landscape left) was laid out at [bounds]: passed on while that cover is followed. */
internal fun onMediaBoundsUpdate(media: LyricPreviewChromeMedia, bounds: Rect): Any {
    // Either tracking flag is enough for the bounds to be passed on.
    if (media.shouldTrackPortraitMainCover || media.shouldTrackLandscapeLeftCover) media.onPrimaryCoverBoundsChanged?.invoke(bounds)
    return Unit
}
