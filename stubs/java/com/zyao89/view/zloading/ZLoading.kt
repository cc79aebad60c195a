/*
 * Stand-in for the ZLoading library (com.zyao89:zloading), which no registry here serves: the loading
 * dialog that BaseActivity builds, a spinning-arc view and its text view. Only what the app calls.
 */
package com.zyao89.view.zloading

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

enum class Z_TYPE { DOUBLE_CIRCLE }

class LoadingDialog(private val context: Context, private val themeResId: Int) {
    private var loadingColor = 0xFF000000.toInt()
    private var hintText = ""
    private var hintTextSize = 16f
    private var hintTextColor = 0xFF000000.toInt()
    private var durationTime = 1.0
    private var canceledOnTouchOutside = true

    /**
     * The type is ignored, so the same two-arc animation is always drawn, whereas ZLoading picks
     * its loading animation from the Z_TYPE given.
     */
    fun setLoadingBuilder(type: Z_TYPE) = this
    fun setLoadingColor(color: Int) = apply { loadingColor = color }
    fun setHintText(text: String) = apply { hintText = text }
    fun setHintTextSize(size: Float) = apply { hintTextSize = size }
    fun setHintTextColor(color: Int) = apply { hintTextColor = color }
    fun setDurationTime(seconds: Double) = apply { durationTime = seconds }
    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun create(): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.z_loading_dialog, null)
        view.findViewById<ZLoadingView>(R.id.z_loading_view).apply {
            color = loadingColor
            periodMillis = (durationTime * 1000).toLong()
        }
        view.findViewById<ZLoadingTextView>(R.id.z_text_view).apply {
            text = hintText
            setTextColor(hintTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize)
            visibility = if (hintText.isEmpty()) View.GONE else View.VISIBLE
        }
        return Dialog(context, themeResId).apply {
            setContentView(view)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }
}

/** Two arcs turning in opposite directions while the view is attached. */
class ZLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var color = 0xFF000000.toInt()
    var periodMillis = 1000L
    private var angle = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val arc = RectF()
    private var animator: ValueAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = periodMillis
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { angle = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        paint.color = color
        paint.strokeWidth = size / 12
        val cx = width / 2f
        val cy = height / 2f
        for ((radius, start) in listOf(size * 0.4f to angle, size * 0.25f to -angle)) {
            arc.set(cx - radius, cy - radius, cx + radius, cy + radius)
            canvas.drawArc(arc, start, 270f, false, paint)
        }
    }
}

class ZLoadingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
