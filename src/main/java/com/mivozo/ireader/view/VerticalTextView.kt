/*
 * Draws a short label vertically inside a narrow view, either as one centered horizontal line or
 * as a name whose characters are stacked top to bottom in columns placed from the right edge.
 * Setting name cleans the text and clears centerText. Setting either property queues a redraw.
 * onDraw draws centerText first whenever it is not blank. The paint is set up again at the start
 * of every draw, which matters because the column branch changes its size and typeface.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import app.util.dpToPx
import app.util.spToPx

class VerticalTextView(context: Context) : View(context) {
    private val textPaint: TextPaint = TextPaint()

    var name: String = ""
        set(v) {
            // Removes punctuation, marks, separators, symbols and digits, so "张三 1!" becomes "张三"
            // and only letters and similar characters stay.
            field = v
                .trim()
                .replace("\\p{P}".toRegex(), "")
                .replace("\\p{M}".toRegex(), "")
                .replace("\\p{Z}".toRegex(), "")
                .replace("\\p{S}".toRegex(), "")
                .replace("\\p{N}".toRegex(), "")

            // Cleared because a non-blank centerText would be drawn instead of the name.
            centerText = ""
            val e = this
            // post runs the invalidate on the view's UI thread message queue.
            post { e.invalidate() }
        }

    var centerText: String = ""
        get() = field
        set(v) {
            field = v.trim()
            val e = this
            post { e.invalidate() }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.color = Color.parseColor("#aaffffff")
        textPaint.textSize = context.spToPx(12).toFloat()
        // Line height at 12sp, which is also used to count how many characters fit in a column.
        val x = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top


        if (centerText.isNotBlank()) {
            // fontMetrics.top is negative, so subtracting it turns the top of the text box into a
            // baseline, and the line ends up vertically centered.
            val y = height / 2 - x / 2 - textPaint.fontMetrics.top
            val startX = (width - textPaint.measureText(centerText)) / 2
            canvas.drawText(centerText, startX, y, textPaint)
        } else if (name.isNotBlank()) {

            val remainSpace = height - context.dpToPx(8)// 固定上下距离为8
            // Characters per column, counted with the 12sp line height even though the first
            // column is drawn at 14sp.
            val maxLineCount = (remainSpace / x).toInt()

            if (name.length < 4) {
                textPaint.textSize = context.spToPx(14).toFloat()
                val x = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
                var startX = width.toFloat() - context.dpToPx(4)// 固定右距离为4
                // Each column is 1.2 times the measured width of "正".
                startX -= (textPaint.measureText("正") * 1.2f)
                // The loop adds x before drawing, so the top of the first glyph sits 8dp below the
                // top of the view.
                var startY = context.dpToPx(8) - textPaint.fontMetrics.top - x
                for (c in name.toCharArray()) {
                    startY += x
                    canvas.drawText(c.toString(), startX, startY, textPaint)
                }
            } else {
                val restColumnCount = (name.length - 2) / (maxLineCount - 1).coerceAtLeast(1)
                val lines: MutableList<String> = mutableListOf()
                var index = 0

                // Splits the name into two columns: the first two characters, then up to
                // maxLineCount - 1 more. For "ABCDEFGH" with maxLineCount 5 that gives "AB" and
                // "CDEF", and the rest is not drawn.
                for (i in 0 until 2) {
                    if (i == 0) {
                        val end = index + 2
                        val sub = name.substring(index, end)
                        lines.add(sub)
                        index = end
                    } else {
                        // If maxLineCount is 1 or less, the second column is empty.
                        val end = Math.min(name.length, index + Math.max(0, maxLineCount - 1))
                        val sub = name.substring(index, end)
                        lines.add(sub)
                        index = end
                    }
                }

                var startX = width.toFloat() - context.dpToPx(12)// 固定右距离为12


                // Each step moves startX left by one column width before drawing, so the first
                // column ends up rightmost.
                lines.forEachIndexed { index, s ->
                    startX -= (textPaint.measureText("正") * 1.2f)
                    var textSize = 14f
                    var lineYOffset = 0f
                    if (index == 0) {
                        textSize = 14f
                        textPaint.textSize = context.spToPx(textSize.toInt()).toFloat()
                        val labelX = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
                        var startY = context.dpToPx(8) - textPaint.fontMetrics.top - labelX
                        for (c in s.toCharArray()) {
                            startY += labelX
                            canvas.drawText(c.toString(), startX, startY, textPaint)
                        }
                    } else {
                        textSize = 12f
                        textPaint.textSize = context.spToPx(textSize.toInt()).toFloat()
                        // The second column uses the regular typeface, and onDraw sets bold again
                        // at its start.
                        textPaint.typeface = Typeface.DEFAULT
                        val labelX = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
                        // With lineYOffset at 0, the first glyph lands one line height lower than
                        // the first glyph of the first column.
                        var startY = context.dpToPx(8) - textPaint.fontMetrics.top - lineYOffset
                        for (c in s.toCharArray()) {
                            startY += labelX
                            canvas.drawText(c.toString(), startX, startY, textPaint)
                        }
                    }

                }

            }
        }
    }

}
