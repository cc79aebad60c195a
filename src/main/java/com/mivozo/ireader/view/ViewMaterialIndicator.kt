/*
 * A plain view that, when created, runs the shared initIndicator setup at full opacity.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util.initIndicator

class ViewMaterialIndicator(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    init {
        initIndicator(alpha = 1.0f)
    }
}
