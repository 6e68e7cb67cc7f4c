/*
 * Draws outlined text by rendering the TextView twice in each onDraw: first a stroke pass in the
 * outline colour, then the normal fill on top.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import android.widget.TextView

internal class StrokeTextView(context: Context) : TextView(context, null) {
    private var strokeWidthPx = 0f
    private var strokeColor = Color.BLACK

    fun setStroke(widthPx: Float, color: Int) {
        // A negative width is clamped to zero, which turns off the outline pass.
        strokeWidthPx = widthPx.coerceAtLeast(0f)
        strokeColor = color
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        // Draw the outline pass first, then the normal fill on top of it.
        if (strokeWidthPx > 0f) {
            // The style, width and text colour are saved so that the fill pass draws with the
            // view's own settings.
            val originalStyle = paint.style
            val originalStrokeWidth = paint.strokeWidth
            val textColor = currentTextColor

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidthPx
            setTextColor(strokeColor)
            super.onDraw(canvas)

            paint.style = originalStyle
            paint.strokeWidth = originalStrokeWidth
            setTextColor(textColor)
        }
        super.onDraw(canvas)
    }
}
