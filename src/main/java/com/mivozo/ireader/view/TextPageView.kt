package com.mivozo.ireader.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.textlayout.TextPage

/** One laid-out page of a chapter, painted over the reader's background, for the list reading mode. */
class TextPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var page: TextPage? = null

    fun setTextPage(page: TextPage) {
        this.page = page
        invalidate()
    }

    /**
     * As tall as the list that shows it (its item's parent), so that turning a page shows the next one whole; before
     * the list has a size, as tall as the engine's page with both margins.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            (parent?.parent as? View)?.height?.takeIf { it > 0 } ?: (ReaderConfig.pageHeight + ReaderConfig.verticalMargin * 2).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        val background = ReaderConfig.backgroundBitmap
        if (background != null) {
            canvas.drawBitmap(background, Rect(0, 0, background.width, background.height), Rect(0, 0, width, height), null)
        } else {
            canvas.drawColor(ReaderConfig.backgroundColor)
        }
        // The engine's text box sits in the middle of the page, whose height the list gives: in the reader's
        // list, whose padding stands for the margins, it starts near the top.
        canvas.translate(0f, (height - ReaderConfig.pageHeight) / 2 - ReaderConfig.verticalMargin)
        page?.draw(canvas)
    }
}
