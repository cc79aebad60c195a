/*
 * Holds one page's title lines, paragraph lines, optional ad slot and range of visible-character
 * offsets. draw paints title lines with the title paint and body lines with the text paint at the
 * page margins. TextLayoutEngine fills a page and then calls justifyLine once, which spreads
 * leftover vertical space over the lines when the page is nearly full.
 */
package com.mivozo.ireader.reader.textlayout

import android.graphics.Canvas
import com.mivozo.ireader.reader.AdSlot
import com.mivozo.ireader.reader.ReaderConfig

class TextPage {
    val titleLines: MutableList<LayoutItem> = mutableListOf()

    /**
     * 第一维度代表段落，第二维度代表段落中的文本行
     */
    val paragraphs: MutableList<MutableList<LayoutItem>> = mutableListOf()

    var adView: AdSlot? = null

    var startOffset: Long = 0 //文字偏移量
    var endOffset: Long = 0

    fun draw(canvas: Canvas): Boolean {
        for (line in titleLines) {
            //标题
            line.draw(
                canvas, ReaderConfig.titlePaint,
                ReaderConfig.horizontalMargin, ReaderConfig.verticalMargin
            )
        }
        for (paragraph in paragraphs) {
            //段落
            for (line in paragraph) {
                line.draw(
                    canvas, ReaderConfig.textPaint,
                    ReaderConfig.horizontalMargin, ReaderConfig.verticalMargin
                )
            }
        }
        return true
    }

    fun containsOffset(offset: Int): Boolean {
        // The range is half-open: with startOffset 100 and endOffset 250 it covers 100 to 249, and
        // a page whose two offsets are equal contains nothing.
        return offset in startOffset..endOffset - 1
    }

    fun justifyLine() {
        // A page without text lines, such as the title page of an empty chapter, stays as it is.
        var lastLineBottom = paragraphs.lastOrNull()?.lastOrNull()?.getHeight() ?: return
        // Nothing changes when one more spaced line would still fit above the page height.
        if (ReaderConfig.textLineHeight * (1 + ReaderConfig.lineSpace)
            + lastLineBottom + ReaderConfig.textPaint.fontMetrics.descent <= ReaderConfig.pageHeight
        ) {
            //下方还能容纳一行，无需调整
            return
        }
        // Line k moves down by k * space, so the last line lands exactly on pageHeight; with a
        // last baseline at 1770, pageHeight 1800 and 30 lines, space is 30 / 29 ≈ 1.03, and the
        // divisor is at least 1 when only one line exists.
        val space = (ReaderConfig.pageHeight - lastLineBottom) / ((titleLines.size + paragraphs.map {
            it.size
        }.sum() - 1).coerceAtLeast(1))
        var count = 0
        if (titleLines.isNotEmpty()) {
            for (line in titleLines) {
                line.setOffset(line.getHeight() + (count * space))
                count += 1
            }
        }
        if (paragraphs.isNotEmpty()) {
            for (paragraph in paragraphs) {
                for (line in paragraph) {
                    line.setOffset(line.getHeight() + (count * space))
                    count += 1
                }
            }
        }
    }
}
