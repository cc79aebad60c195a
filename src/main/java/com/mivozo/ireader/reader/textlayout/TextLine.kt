/*
 * Holds one laid-out line and the x offset of each of its characters. A line shorter than
 * textColumns uses the configured letter spacing. A full line is spread across pageWidth, leaving
 * 0.3 of a character width after a trailing punctuation mark. draw paints each character at its
 * offset plus the horizontal margin, on baseline baseY plus the vertical offset.
 * TextPage.justifyLine moves that baseline through setOffset.
 */
package com.mivozo.ireader.reader.textlayout

import android.graphics.Canvas
import android.graphics.Paint
import com.mivozo.ireader.reader.ReaderConfig

/**
 * @param paragraphIndex 段落编号
 * @param content 文本行文字内容
 * @param baseY 文字Y坐标
 * @param title 是否是标题
 */
class TextLine(
    private val paragraphIndex: Int,
    private val content: String,
    private var baseY: Float,
    private val title: Boolean = false
) : LayoutItem {

    private var lineWidth: Float = 0f

    private var charWidth: Float = 0f

    //文字间距
    private var charSpacing: Float = 0f

    private val charOffsets: MutableList<Float> = mutableListOf()


    init {
        lineWidth = ReaderConfig.screenWidth.toFloat()
        charWidth =
            if (title) ReaderConfig.titleCharWidth else ReaderConfig.textCharWidth
        // With pageWidth 1000, charWidth 40 and 24 characters, the spacing is (1000 - 960) / 23 ≈
        // 1.74, or (1000 - 12 - 920) / 23 ≈ 2.96 when the last character is punctuation.
        charSpacing = if (content.length < ReaderConfig.textColumns) {
            charWidth * ReaderConfig.textSpace
        } else {
            if (PunctuationUtils.isPunctuation(content.last())) {
                (ReaderConfig.pageWidth - 0.3f * charWidth
                        - charWidth * (content.length - 1)) / (content.length - 1)
            } else (ReaderConfig.pageWidth - charWidth * content.length) / (content.length - 1)
        }
        var i = 0
        for (item in content) {
            charOffsets.add(i * (charSpacing + charWidth))
            i++
        }
        // The line ends one body-character width after the last character's offset.
        setLineWidth(charOffsets.last() + ReaderConfig.textCharWidth)
    }

    /**
     * Returns the baseline Y, which the page and the engine use as the line's vertical position.
     */
    override fun getHeight(): Float {
        return baseY
    }

    override fun setOffset(offset: Float) {
        baseY = offset
    }

    override fun draw(canvas: Canvas, paint: Paint, x: Int, yOffset: Int) {
        val textArray = content.toCharArray()
        val decimal = paint.fontMetrics.bottom
        val lastOffset = charOffsets.last()
        val count = charOffsets.size
        var i2 = 0
        for (ch in textArray) {
            canvas.drawText(textArray, i2, 1, charOffsets[i2] + x, getHeight() + yOffset, paint)
            i2++
        }
    }

    fun setLineWidth(lineWidth: Float) {
        this.lineWidth = lineWidth
    }
}
