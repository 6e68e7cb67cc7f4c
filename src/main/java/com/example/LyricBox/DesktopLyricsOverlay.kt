package com.example.LyricBox

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

/**
 * The floating desktop lyric: one window over other apps (TYPE_APPLICATION_OVERLAY) that takes no
 * touch or focus, with the line and below it a second row (its translation or the next line),
 * drawn as [DesktopLyricsSettings] say.
 */
internal class DesktopLyricsOverlay(context: Context) {
    private val context = context.applicationContext
    private val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val firstRow = StrokeTextView(this.context)
    private val secondRow = StrokeTextView(this.context)
    private val view = LinearLayout(this.context).apply {
        orientation = LinearLayout.VERTICAL
        addView(firstRow)
        addView(secondRow)
    }
    private var shown = false

    /** Shows [line] and [second] (none when null), adding the window the first time. */
    fun show(settings: DesktopLyricsSettings, coverColor: Int, line: String, second: String?) {
        val base = (if (settings.useCustomFont) LyricCustomFontStore.resolveSelectedTypeface(context) else null) ?: Typeface.DEFAULT
        val typeface = if (Build.VERSION.SDK_INT >= 28) {
            Typeface.create(base, settings.fontWeight, false)
        } else {
            Typeface.create(base, if (settings.fontWeight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
        // Colour 0 is the default white, 1 follows the cover, anything else is the ARGB itself.
        val color = when (settings.colorArgb) {
            0 -> Color.WHITE
            1 -> resolveCoverLyricColor(coverColor, true)
            else -> settings.colorArgb
        }
        val metrics = context.resources.displayMetrics
        listOf(firstRow to line, secondRow to second).forEach { (row, text) ->
            row.text = text
            row.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
            row.typeface = typeface
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (row === firstRow) settings.fontSizeSp else settings.fontSizeSp * 0.8f)
            row.setTextColor(color)
            row.gravity = when (settings.align) {
                0 -> Gravity.START
                2 -> Gravity.END
                else -> Gravity.CENTER_HORIZONTAL
            }
            row.setStroke(if (settings.strokeEnabled) 2f * metrics.density else 0f, Color.BLACK)
        }
        val params = WindowManager.LayoutParams(
            metrics.widthPixels * settings.widthPercent / 100,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            x = (metrics.widthPixels - width) * settings.xPercent / 100
            y = metrics.heightPixels * settings.yPercent / 100
        }
        if (shown) {
            windowManager.updateViewLayout(view, params)
        } else {
            windowManager.addView(view, params)
            shown = true
        }
    }

    fun hide() {
        if (!shown) return
        windowManager.removeView(view)
        shown = false
    }
}
