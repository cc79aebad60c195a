/*
 * A function object that, each time it is invoked, binds the ad page layout binding to the view it
 * was constructed with.
 */
package com.mivozo.ireader.reader

import com.mivozo.ireader.databinding.ReaderLayoutAdPageBinding

class AdPageBinding(private val view: ReaderADPageView) :
    () -> ReaderLayoutAdPageBinding {
    override fun invoke(): ReaderLayoutAdPageBinding {
        return ReaderLayoutAdPageBinding.bind(view)
    }
}
