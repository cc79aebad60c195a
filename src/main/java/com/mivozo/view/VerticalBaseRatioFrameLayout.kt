/*
 * Sizes a FrameLayout to a fixed width-to-height ratio read from XML. The constructor parses the
 * ratio once. Each measure pass then trims whichever side overshoots that ratio and passes both
 * sizes to FrameLayout as exact specs.
 */
package com.mivozo.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.ids.StyleableRes

open class VerticalBaseRatioFrameLayout(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {


    /**
     * Width divided by height, so "16:9" gives about 1.78. It stays -1.0 when the attribute is
     * missing or unreadable, which makes both comparisons in onMeasure false and lets the given
     * sizes pass through.
     */
    var ratio: Double = -1.0
    var ratio_by = -1

    init {
        parseAttributes(attrs)
    }

    // Reads ratio_by and a "width:height" ratio string from the XML attributes.
    private fun parseAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            var typedArray: TypedArray? = null
            try {
                typedArray = context.obtainStyledAttributes(attrs,
                        StyleableRes.VerticalBaseRatioFrameLayout)
                ratio_by = typedArray.getInt(StyleableRes.VerticalBaseRatioFrameLayout_ratio_by, -1)
                // The ratio string is read only when ratio_by was set.
                if (ratio_by != -1) {
                    val ratio = typedArray.getNonResourceString(
                            StyleableRes.VerticalBaseRatioFrameLayout_w_h_ratio)
                    if (ratio != null) {
                        val vs = ratio.split(":")
                        if (vs.size == 2) {
                            // The numerator is converted to double before dividing, so "3:2"
                            // yields 1.5 rather than 1.
                            this.ratio = vs[0].toInt().toDouble() / vs[1].toInt()
                        }
                    }
                }
            } catch (e: Throwable) {
                // Non-numeric parts such as "a:b" throw during toInt and are only logged here,
                // leaving ratio at -1.0.
                e.printStackTrace()
            } finally {
                // Runs in finally, so the TypedArray is recycled even when parsing throws.
                typedArray?.recycle()
            }
        }
    }

    // Shrinks one side so the measured size keeps the configured width/height ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)

        val wh = View.MeasureSpec.getSize(widthMeasureSpec) / ratio
        val hw = View.MeasureSpec.getSize(heightMeasureSpec) * ratio
        // With width 300, height 400 and ratio 1.5, wh is 200 and hw is 600. The height check
        // fails, but hw exceeds 300, so the second branch cuts height to 200.
        if (wh > View.MeasureSpec.getSize(heightMeasureSpec)) {
            width = (View.MeasureSpec.getSize(heightMeasureSpec) * ratio).toInt()
        } else if (hw > View.MeasureSpec.getSize(widthMeasureSpec)) {
            height = wh.toInt()
        }

        // Both sides become EXACTLY whatever mode the parent gave, so children are measured
        // against the trimmed size.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }
}
