package com.example.LyricBox

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric empties the main looper and the frame queue between tests: a Compose dispatch or frame callback posted
 * just before is lost, and AndroidUiDispatcher waits for it for good (no effect runs and nothing recomposes in the
 * later tests). Posts its callback again where it waits on nothing.
 */
fun wakeComposeDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
    val callback = field(dispatcher, "dispatchCallback")
    if (field(dispatcher, "scheduledTrampolineDispatch") == true && shadowOf(Looper.getMainLooper()).isIdle) {
        (field(dispatcher, "handler") as Handler).post(callback as Runnable)
    }
    if (field(dispatcher, "scheduledFrameDispatch") == true && field(dispatcher.choreographer, "mFrameScheduled") == false) {
        dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }
}

/** The texts an activity's Compose content shows, read from its semantics tree. */
fun visibleTexts(activity: Activity): List<String> {
    wakeComposeDispatcher()
    val texts = mutableListOf<String>()
    fun collect(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
        node.children.forEach(::collect)
    }
    fun walk(view: View) {
        if (view is ViewRootForTest) {
            // Compose lays out on draw, which Robolectric does not run by itself.
            view.measureAndLayoutForTest()
            collect(view.semanticsOwner.unmergedRootSemanticsNode)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
    }
    walk(activity.window.decorView)
    return texts
}

/** Writes the screen's texts and a PNG of its window to dir/name.txt and dir/name.png. */
fun captureScreen(activity: Activity, dir: File, name: String): List<String> {
    dir.mkdirs()
    val texts = visibleTexts(activity)
    File(dir, "$name.txt").writeText(texts.joinToString("\n", postfix = "\n"))
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return texts
}

/** The root views of the attached windows (the activity's, a sheet's, a dialog's). */
fun windowRoots(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
        .filter { it.isAttachedToWindow }
}

/** The semantics nodes of the Compose views under [root], laid out first. */
fun semanticsNodes(root: View): List<SemanticsNode> {
    wakeComposeDispatcher()
    val found = mutableListOf<SemanticsNode>()
    fun collect(node: SemanticsNode) { found += node; node.children.forEach(::collect) }
    fun walk(view: View) {
        if (view is ViewRootForTest) {
            view.measureAndLayoutForTest()
            collect(view.semanticsOwner.unmergedRootSemanticsNode)
        } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(root)
    return found
}

/** Every semantics node of every attached window, laid out first. */
fun windowSemanticsNodes(): List<SemanticsNode> = windowRoots().flatMap(::semanticsNodes)

/** The window root showing [text] and the bounds (in that window) of the node showing it. */
fun findText(text: String): Pair<View, Rect>? = windowRoots().firstNotNullOfOrNull { root ->
    semanticsNodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } == text }
        ?.let { root to it.boundsInWindow }
}

/** The texts of every attached window. */
fun windowTexts(): List<String> =
    windowSemanticsNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Clicks the last node showing [text] (or its nearest clickable parent), then runs the main looper for 20 ms. */
fun tapText(text: String) {
    var node: SemanticsNode? = windowSemanticsNodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}
