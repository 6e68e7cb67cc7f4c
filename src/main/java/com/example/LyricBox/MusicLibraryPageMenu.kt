package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * The library's page menu: a drag down from the title opens the app's top pages under the finger
 * (the library, the lyric timing editor, the settings, about); the entry the finger is on lifts,
 * and letting go there opens it. A cancelled drag closes the menu without opening anything.
 */

/** The top pages of the page menu, the library (this screen) first. */
internal val MUSIC_LIBRARY_PAGE_ENTRIES = listOf(
    R.string.app_page_music_library, R.string.app_page_lyric_timing, R.string.app_page_settings, R.string.app_page_about
)

/** The page menu's last picked entry, where its next drag starts. */
internal const val KEY_PAGE_MENU_LAST_ENTRY = "pageMenuLastEntry"

/** Height of one page menu entry; a drag moves one entry per this many dp. */
internal val PAGE_MENU_ENTRY_HEIGHT = 48.dp

/** The entry a drag of [dragOffsetPx] from [startIndex] is on. */
internal fun pageMenuEntryAt(startIndex: Int, dragOffsetPx: Float, entryHeightPx: Float): Int =
    (startIndex + (dragOffsetPx / entryHeightPx.coerceAtLeast(1f)).toInt()).coerceIn(0, MUSIC_LIBRARY_PAGE_ENTRIES.lastIndex)

/** The finger let go: the entry it is on settles and becomes the selected page (opened by the screen). */
fun onDragEndSettle(
    flagRef: Ref.BooleanRef,
    initialLiftProgress: Float,
    selectedLibraryEntryIndex: MutableState<Int>,
    finalLiftProgress: Float,
    overlayRevealProgress: MutableState<Float?>,
    libraryEntryOffsets: MutableState<FloatArray>,
    menuInteractionLocked: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    activeLibraryEntryIndex: MutableState<Int?>,
    menuScope: CoroutineScope,
    settlingLibraryEntryIndex: MutableState<Int?>,
    animationTargetScroll: MutableState<Float>,
    scrollAnimationProgress: MutableState<Float>,
    dragOffset: MutableState<Float>,
    dragVelocity: MutableState<Float>,
    dragActive: MutableState<Boolean>,
    prefs: SharedPreferences
) = settlePageMenu(
    flagRef, initialLiftProgress, selectedLibraryEntryIndex, finalLiftProgress, overlayRevealProgress,
    libraryEntryOffsets, menuInteractionLocked, menuVisible, activeLibraryEntryIndex, menuScope,
    settlingLibraryEntryIndex, animationTargetScroll, scrollAnimationProgress, dragOffset, dragVelocity, dragActive,
    prefs, pick = true
)

/** The drag was cancelled: the lifted entry settles back and the menu closes, nothing opened. */
fun onDragCancelSettle(
    flagRef: Ref.BooleanRef,
    initialLiftProgress: Float,
    selectedLibraryEntryIndex: MutableState<Int>,
    finalLiftProgress: Float,
    overlayRevealProgress: MutableState<Float?>,
    libraryEntryOffsets: MutableState<FloatArray>,
    menuInteractionLocked: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    activeLibraryEntryIndex: MutableState<Int?>,
    menuScope: CoroutineScope,
    settlingLibraryEntryIndex: MutableState<Int?>,
    animationTargetScroll: MutableState<Float>,
    scrollAnimationProgress: MutableState<Float>,
    dragOffset: MutableState<Float>,
    dragVelocity: MutableState<Float>,
    dragActive: MutableState<Boolean>,
    prefs: SharedPreferences
) = settlePageMenu(
    flagRef, initialLiftProgress, selectedLibraryEntryIndex, finalLiftProgress, overlayRevealProgress,
    libraryEntryOffsets, menuInteractionLocked, menuVisible, activeLibraryEntryIndex, menuScope,
    settlingLibraryEntryIndex, animationTargetScroll, scrollAnimationProgress, dragOffset, dragVelocity, dragActive,
    prefs, pick = false
)

private fun settlePageMenu(
    flagRef: Ref.BooleanRef,
    initialLiftProgress: Float,
    selectedLibraryEntryIndex: MutableState<Int>,
    finalLiftProgress: Float,
    overlayRevealProgress: MutableState<Float?>,
    libraryEntryOffsets: MutableState<FloatArray>,
    menuInteractionLocked: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    activeLibraryEntryIndex: MutableState<Int?>,
    menuScope: CoroutineScope,
    settlingLibraryEntryIndex: MutableState<Int?>,
    animationTargetScroll: MutableState<Float>,
    scrollAnimationProgress: MutableState<Float>,
    dragOffset: MutableState<Float>,
    dragVelocity: MutableState<Float>,
    dragActive: MutableState<Boolean>,
    prefs: SharedPreferences,
    pick: Boolean
) {
    // One settle per gesture: an end and a cancel of the same drag do not both run.
    if (flagRef.element) return
    flagRef.element = true
    val settling = activeLibraryEntryIndex.value
    dragActive.value = false
    dragVelocity.value = 0f
    menuInteractionLocked.value = true
    settlingLibraryEntryIndex.value = settling
    animationTargetScroll.value = if (pick && settling != null) settling.toFloat() else 0f
    menuScope.launch {
        animate(initialLiftProgress, finalLiftProgress) { lift, _ ->
            scrollAnimationProgress.value = lift
            libraryEntryOffsets.value = FloatArray(MUSIC_LIBRARY_PAGE_ENTRIES.size) { if (it == settling) lift else 0f }
            overlayRevealProgress.value = lift
        }
        if (pick && settling != null) {
            prefs.edit().putInt(KEY_PAGE_MENU_LAST_ENTRY, settling).apply()
            selectedLibraryEntryIndex.value = settling
        }
        menuVisible.value = false
        overlayRevealProgress.value = null
        libraryEntryOffsets.value = FloatArray(MUSIC_LIBRARY_PAGE_ENTRIES.size)
        activeLibraryEntryIndex.value = null
        settlingLibraryEntryIndex.value = null
        dragOffset.value = 0f
        menuInteractionLocked.value = false
    }
}

/** The page menu's states, for the title's drag and the menu drawn over the library. */
internal class MusicLibraryPageMenuState(private val prefs: SharedPreferences, private val scope: CoroutineScope) {
    val visible = mutableStateOf(false)
    val interactionLocked = mutableStateOf(false)
    val overlayRevealProgress = mutableStateOf<Float?>(null)
    val entryOffsets = mutableStateOf(FloatArray(MUSIC_LIBRARY_PAGE_ENTRIES.size))
    /** The page picked last (0: the library); the screen opens it and sets it back to 0. */
    val selectedIndex = mutableStateOf(0)
    val activeIndex = mutableStateOf<Int?>(null)
    val settlingIndex = mutableStateOf<Int?>(null)
    val animationTargetScroll = mutableStateOf(0f)
    val scrollAnimationProgress = mutableStateOf(0f)
    val dragOffset = mutableStateOf(0f)
    val dragVelocity = mutableStateOf(0f)
    val dragActive = mutableStateOf(false)
    private var settled = Ref.BooleanRef()
    private var startIndex = 0

    private fun lift(index: Int?) {
        activeIndex.value = index
        entryOffsets.value = FloatArray(MUSIC_LIBRARY_PAGE_ENTRIES.size) { if (it == index) 1f else 0f }
    }

    /** A drag on the title began: the menu opens with the last picked entry under the finger. */
    fun start() {
        if (interactionLocked.value) return
        settled = Ref.BooleanRef()
        startIndex = prefs.getInt(KEY_PAGE_MENU_LAST_ENTRY, 0).coerceIn(0, MUSIC_LIBRARY_PAGE_ENTRIES.lastIndex)
        dragOffset.value = 0f
        lift(startIndex)
        overlayRevealProgress.value = 1f
        visible.value = true
        dragActive.value = true
    }

    fun drag(deltaY: Float, entryHeightPx: Float) {
        if (!dragActive.value) return
        dragOffset.value += deltaY
        dragVelocity.value = deltaY
        lift(pageMenuEntryAt(startIndex, dragOffset.value, entryHeightPx))
    }

    /** Ends the gesture: [pick] opens the entry under the finger, else the menu just closes. */
    fun settle(pick: Boolean) = MusicLibraryDeferredAction(
        settled, entryOffsets.value.maxOrNull() ?: 0f, selectedIndex, 0f, overlayRevealProgress, entryOffsets,
        interactionLocked, visible, activeIndex, scope, settlingIndex, animationTargetScroll, scrollAnimationProgress,
        dragOffset, dragVelocity, dragActive, prefs, if (pick) 0 else 1
    ).invoke()

    /** A tap on an entry of the open menu picks it. */
    fun pick(index: Int) {
        if (interactionLocked.value) return
        settled = Ref.BooleanRef()
        lift(index)
        settle(pick = true)
    }
}

/** Opens the top page of the page menu's [index] (the library itself is already open). */
internal fun openMusicLibraryTopPage(context: Context, index: Int) {
    val page = when (index) {
        1 -> LyricTimingActivity::class.java
        2 -> SettingsActivity::class.java
        3 -> AboutActivity::class.java
        else -> return
    }
    context.startActivity(Intent(context, page))
}

/** The open page menu: the top pages, the one under the finger lifted, the library marked as the current page. */
@Composable
internal fun MusicLibraryPageMenu(
    overlayRevealProgress: Float,
    libraryEntryOffsets: FloatArray,
    activeLibraryEntryIndex: Int?,
    onPick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Card(modifier = modifier.width(220.dp).wrapContentHeight().alpha(overlayRevealProgress.coerceIn(0f, 1f))) {
        Column {
            MUSIC_LIBRARY_PAGE_ENTRIES.forEachIndexed { index, titleRes ->
                val title = stringResource(titleRes)
                val lift = libraryEntryOffsets.getOrElse(index) { 0f }
                Text(
                    text = if (index == 0) stringResource(R.string.app_page_current_suffix_format, title) else title,
                    color = if (index == activeLibraryEntryIndex) MaterialTheme.colorScheme.onPrimaryContainer
                    else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(PAGE_MENU_ENTRY_HEIGHT)
                        .graphicsLayer {
                            scaleX = 1f + 0.06f * lift
                            scaleY = 1f + 0.06f * lift
                        }
                        .background(
                            if (index == activeLibraryEntryIndex) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
                        )
                        .clickable { onPick(index) }
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                )
            }
        }
    }
}
