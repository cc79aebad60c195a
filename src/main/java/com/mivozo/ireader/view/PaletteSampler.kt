/*
 * Renders the top strip of a FlutterWebView into a bitmap and picks its dominant colour with
 * Palette, which generates asynchronously and then passes a ThemeColor to the view's theme-colour
 * callback.
 */
package com.mivozo.ireader.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.palette.graphics.Palette
import app.util.dpToPx

class PaletteSampler(private val view: FlutterWebView) : (Boolean) -> Unit {
    /**
     * The Boolean argument is ignored, and the view's width must be above zero or createBitmap
     * throws.
     */
    override fun invoke(it: Boolean) {
        // Renders a thin strip at the top of the page and derives the theme from its dominant color
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.context.dpToPx(2),
            Bitmap.Config.RGB_565
        )
        view.draw(Canvas(bitmap))
        Palette.from(bitmap).generate { p -> applyPaletteTheme(view, p) }
    }

    companion object {
        private fun applyPaletteTheme(view: FlutterWebView, p: Palette?) {
            val color = p?.getDominantSwatch()?.getRgb()
            // The flag is true only for bright, muted colours: white (saturation 0, value 1) gives
            // true, pure red (saturation 1) gives false.
            if (color != null) {
                val hsv = FloatArray(3)
                Color.colorToHSV(color, hsv)
                view.getOnThemeColor()?.invoke(
                    FlutterWebView.ThemeColor(
                        color,
                        p!!.dominantSwatch!!.titleTextColor,
                        !(hsv[2] < 0.5 || hsv[1] > 0.5)
                    )
                )
            } else {
                // When no dominant swatch is found, the fallback is white with black text.
                view.getOnThemeColor()?.invoke(
                    FlutterWebView.ThemeColor(
                        Color.WHITE,
                        Color.BLACK,
                        true
                    )
                )
            }
        }
    }
}
