/*
 * Creates a bare VerticalTextView in the BookCoverView's context, with no further setup.
 */
package com.mivozo.ireader.view

internal class CoverViewFactory(private val view: BookCoverView) : () -> VerticalTextView {
    override fun invoke(): VerticalTextView {
        val coverView = VerticalTextView(view.context)
        return coverView
    }
}
