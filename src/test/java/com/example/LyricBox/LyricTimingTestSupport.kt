package com.example.LyricBox

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.time.Duration
import kotlin.coroutines.cancellation.CancellationException
import org.robolectric.Shadows.shadowOf

/**
 * Compose's Popup (every dropdown menu) asks for its place on the screen once a frame for as long
 * as it shows: an endless frame loop, so Robolectric's main looper never idles and each frame
 * costs a walk of the view tree. As Compose's own test rule does, this ends endless frame loops
 * (an InfiniteAnimationPolicy that cancels them) in every window composed after the call.
 */
@OptIn(InternalComposeUiApi::class)
fun endInfiniteFrameLoops() {
    val policy = object : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException("no endless frame loops in tests")
    }
    WindowRecomposerPolicy.setFactory(object : WindowRecomposerFactory {
        override fun createRecomposer(windowRootView: View) = windowRootView.createLifecycleAwareWindowRecomposer(policy)
    })
}

/** A song of 10 s of silence in the app's Music folder, and animations off, for the timing editor tests. */
internal fun timingTestSong(app: Application, name: String = "a.mp3"): File {
    Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    endInfiniteFrameLoops()
    val folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
    return writeSilentMp3(File(folder, name)).apply {
        val frames = readBytes()
        writeBytes(ByteArray(frames.size * 10) { frames[it % frames.size] })
    }
}

internal fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

private fun SemanticsNode.shows(text: String) =
    config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true

/** Runs the main looper until [condition] holds (at most 20 s; the failure names [what]). */
internal fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
        idleMain()
        Thread.sleep(2)
    }
}

/** Runs the looper until a window shows a text containing text (exact: equal to it), or with gone, until none does. */
internal fun waitForText(text: String, gone: Boolean = false, exact: Boolean = false) {
    val end = System.currentTimeMillis() + 20_000
    while (windowTexts().any { if (exact) it == text else text in it } == gone) {
        check(System.currentTimeMillis() < end) { "\"$text\" (gone: $gone) on screen: ${windowTexts()}" }
        idleMain()
        Thread.sleep(2)
    }
}

private fun <T : Function<Boolean>> nodeAction(text: String, action: SemanticsPropertyKey<AccessibilityAction<T>>): T {
    val end = System.currentTimeMillis() + 20_000
    while (windowSemanticsNodes().none { it.shows(text) }) {
        check(System.currentTimeMillis() < end) { "no \"$text\" on screen: ${windowTexts()}" }
        idleMain()
        Thread.sleep(2)
    }
    var node = windowSemanticsNodes().last { it.shows(text) }
    while (node.config.getOrNull(action) == null) node = node.parent ?: error("\"$text\" has no $action")
    return node.config[action].action!!
}

/** Taps the last node showing text (or described so), or its nearest clickable parent. */
internal fun tap(text: String) {
    nodeAction(text, SemanticsActions.OnClick).invoke()
    idleMain()
}

internal fun longPress(text: String) {
    nodeAction(text, SemanticsActions.OnLongClick).invoke()
    idleMain()
}

/** Puts text into the text field labelled label. */
internal fun typeInto(label: String, text: String) {
    fun SemanticsNode.subtree(): List<SemanticsNode> = listOf(this) + children.flatMap { it.subtree() }
    val field = windowSemanticsNodes().last { node ->
        node.config.getOrNull(SemanticsActions.SetText) != null && node.subtree().any { it.shows(label) }
    }
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    idleMain()
}
