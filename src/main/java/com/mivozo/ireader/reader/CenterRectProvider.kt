/*
 * Gives the layout's central region as a rectangle, recomputed on each call from the current size.
 */
package com.mivozo.ireader.reader

import android.graphics.Rect

internal class CenterRectProvider(private val layout: BlockMenuGestureFrameLayout) : () -> Rect? {
    override fun invoke(): Rect {
        val width = layout.width
        val height = layout.height
        // For 1080x1920 this yields Rect(360, 384, 720, 1536).
        return Rect(
            width / 3,
            height / 5,
            width / 3 * 2,
            height / 5 * 4
        )
    }
}
