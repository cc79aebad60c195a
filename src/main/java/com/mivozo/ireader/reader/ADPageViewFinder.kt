/*
 * Looks up the reader's ad page view inside the given layout by its view id, returning null when
 * absent.
 */
package com.mivozo.ireader.reader

import com.mivozo.ireader.ViewIds

internal class ADPageViewFinder(private val layout: BlockMenuGestureFrameLayout) : () -> ReaderADPageView? {
    override fun invoke(): ReaderADPageView? {
        return layout.findViewById<ReaderADPageView>(ViewIds.readerADPageView)
    }
}
