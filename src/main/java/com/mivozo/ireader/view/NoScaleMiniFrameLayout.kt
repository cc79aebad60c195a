package com.mivozo.ireader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame that holds the chapter-end ad page's banners. */
class NoScaleMiniFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
