/*
 * Abstract FrameLayout base for ad views that report a needed height, hold a load listener and
 * keep a loaded flag.
 */
package com.mivozo.ireader.reader

import android.content.Context
import android.widget.FrameLayout

/**
 * 广告视图抽象基类：定义广告视图的公共接口。
 */
abstract class AdView2(context: Context) : FrameLayout(context) {
    /** 所需高度 */
    abstract fun getNeedHeight(): Int

    abstract fun getLoadListener(): (() -> Unit)?
    abstract fun setLoadListener(listener: (() -> Unit)?)

    abstract fun setLoaded(loaded: Boolean)
    /**
     * AdSlot checks this once, at construction.
     */
    abstract fun isLoaded(): Boolean
}
