/*
 * Looks up the GL reader view inside the given layout by its view id, returning null when absent.
 */
package com.mivozo.ireader.reader

import com.mivozo.ireader.ViewIds

internal class GLReaderViewFinder(private val layout: BlockMenuGestureFrameLayout) : () -> GLReaderView? {
    override fun invoke(): GLReaderView? {
        return layout.findViewById<GLReaderView>(ViewIds.glReaderView)
    }
}
