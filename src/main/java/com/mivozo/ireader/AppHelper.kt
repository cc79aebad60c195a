package com.mivozo.ireader

import android.app.Application
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import app.base.App
import app.util.doAsync
import app.util.dpToPx
import app.util.getScreenHeight
import app.util.getScreenWidth
import app.util.runInMain
import app.util.spToPx

/**
 * The reader's shared helpers: the application, unit conversion, touch thresholds, and the GL view and
 * background ad container of the open reader screen (set by ReaderActivity, null when it is gone).
 */
object AppHelper {

    /** Fling speed in px/s above which a page turn follows the fling's direction. */
    const val MIN_FLYING_VELOCITY = 500

    val app: Application get() = App.app

    var glSurfaceView: GLSurfaceView? = null

    var backgroundADContainer: FrameLayout? = null

    val touchSlop: Int get() = ViewConfiguration.get(app).scaledTouchSlop

    val screenWidth: Int get() = app.getScreenWidth()

    val screenHeight: Int get() = app.getScreenHeight()

    fun dp2px(dp: Int): Int = app.dpToPx(dp)

    fun sp2px(sp: Int): Int = app.spToPx(sp)

    fun px2dp(px: Int): Int = Math.round(px / app.resources.displayMetrics.density)

    fun px2sp(px: Int): Int = Math.round(px / app.resources.displayMetrics.scaledDensity)

    /** Runs the block on the GL thread of the reader's view; dropped when no reader is open. */
    fun runInGL(block: () -> Unit) {
        glSurfaceView?.queueEvent(block)
    }

    /** Blurs a small copy of the bitmap off the main thread, then shows it in the view. */
    fun blurBitmapAsync(bitmap: Bitmap, view: ImageView) {
        doAsync {
            val w = Math.max(1, bitmap.width / 8)
            val h = Math.max(1, bitmap.height / 8)
            val small = Bitmap.createScaledBitmap(bitmap, w, h, true)
            val src = IntArray(w * h)
            small.getPixels(src, 0, w, 0, 0, w, h)
            val out = IntArray(w * h)
            val r = 2
            for (y in 0 until h) for (x in 0 until w) {
                var a = 0; var rr = 0; var g = 0; var b = 0; var n = 0
                for (dy in -r..r) for (dx in -r..r) {
                    val px = src[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))]
                    a += px ushr 24; rr += (px shr 16) and 0xff; g += (px shr 8) and 0xff; b += px and 0xff; n++
                }
                out[y * w + x] = ((a / n) shl 24) or ((rr / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
            val blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
            runInMain { view.setImageBitmap(blurred) }
        }
    }
}
