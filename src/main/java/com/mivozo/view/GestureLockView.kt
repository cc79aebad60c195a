/*
 * Draws a 3×3 grid of dots, lets the user drag across them to form a pattern, and reports that
 * pattern as a string of digits through PatternCallback. onSizeChanged derives every size from the
 * view width and rebuilds the dots array. Each touch event looks up the dot under the finger,
 * animates it and passes it to the Trail, which keeps the ordered selected dots plus the line and
 * tip paths that onDraw paints. When the finger lifts, the callback fills in a Result. On failure,
 * input is frozen and the trail is shown in the wrong colour until a delayed reset or the next
 * touch-down rebuilds the Trail and the dots.
 */
package com.mivozo.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import res.R
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 图案解锁自定义控件
 */
class GestureLockView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Shared with the callback: onTouchEvent clears isSuccess before each onPatternComplete call
     * and reads it back right afterwards to choose between an immediate reset and the error
     * display.
     */
    internal var result = Result()
    /**
     * 图案是否可用
     */
    private var interactive = true
    /**
     * 重置手势任务
     */
    private val resetRunnable: Runnable = Runnable { runResetGesture() }
    /**
     * 图案轨迹
     */
    private lateinit var trail: Trail

    private var spacing = 0f
    private var dotRadius = 0f
    private var maxRadius = 0f
    private var touchRadius = 0f
    private var maxLineLength = 0f
    private var margin = 0f
    private var strokeWidth = 0f
    private var currentDot: Dot? = null
    private var callback: PatternCallback? = null
    /**
     * 轨迹正确颜色
     */
    private var normalColor = 0
    /**
     * 轨迹错误颜色
     */
    private var wrongColor = 0
    /**
     * Stored in onSizeChanged so resetGesture can lay the grid out again without a new size
     * callback.
     */
    private var width = 0

    init {
        readAttributes(attrs)
    }

    fun setCallback(callback: PatternCallback) {
        this.callback = callback
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDots(canvas)
        trail.draw(canvas, interactive)
    }

    // 保持为正方形
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the smaller measured side, so a 600×900 measurement becomes 600×600 and the three
        // rows and columns get equal spacing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val len = min(measuredWidth, measuredHeight)
        setMeasuredDimension(len, len)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        layoutGrid(w)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val action = event.action
        // Runs for every action, so findDotAt also writes the row and column of whichever dot is
        // under the finger. A dot only turns isSelected when its animation ends, roughly 300 ms
        // later.
        currentDot = findDotAt(x, y)
        if (currentDot != null && !currentDot!!.isAnimating && !currentDot!!.isSelected) {
            animateDot(currentDot!!)
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (currentDot != null && !currentDot!!.isSelected && currentDot != null) {
                    trail.startAt(currentDot!!)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The loose tip line is cleared on lift so only the fixed segments between dots
                // stay drawn.
                trail.tipPath.reset()
                if (currentDot != null && !currentDot!!.isSelected) {
                    trail.extendTo(currentDot!!)
                    invalidate()
                }
                if (trail.pattern != null && trail.pattern.isNotEmpty()) {
                    // The callback sets result.isSuccess before returning; a callback that leaves
                    // it alone reports a wrong pattern.
                    result.isSuccess = false
                    callback?.onPatternComplete(trail.pattern, result)
                    if (result.isSuccess) {
                        resetGesture()
                    } else {
                        // Freezes the error display; the trail is drawn in wrongColor until
                        // resetRunnable fires 3000 ms later or a new ACTION_DOWN arrives.
                        interactive = false
                        invalidate()
                        handler.postDelayed(resetRunnable, RESET_DELAY_MS.toLong())
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (currentDot != null && !currentDot!!.isSelected) {
                    // Handles a drag that began away from any dot: the first dot reached starts
                    // the trail instead of extending it.
                    if (trail.lastDot == null) {
                        trail.startAt(currentDot!!)
                    } else {
                        trail.extendTo(currentDot!!)
                    }
                }
                if (trail.lastDot != null) {
                    trail.moveTip(x, y)
                }
                invalidate()
            }
        }
        return true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 重置状态
        if (event.action == MotionEvent.ACTION_DOWN && !interactive) {
            handler.removeCallbacks(resetRunnable)
            resetGesture()
        }
        return super.dispatchTouchEvent(event)
    }

    private fun updateDotRadius(dot: Dot, animation: ValueAnimator) {
        // 以圆的半径为中心动画
        dot.setRadius(animation.animatedValue.toString().toFloat())
        invalidate()
    }

    private fun resetGesture() {
        // A new Trail drops the selected dots and both paths. layoutGrid then rebuilds every Dot,
        // which clears isSelected and restores the base radius, and it also gives the new Trail's
        // paints their stroke width.
        trail = Trail()
        layoutGrid(width)
        interactive = true
        postInvalidate()
    }

    private fun runResetGesture() {
        resetGesture()
    }

    /**
     * Together with component2 below, this lets a Dot be destructured as (row, column) in Trail.
     */
    private operator fun Dot.component1(): Int {
        return row
    }

    private inner class Trail {
        /**
         * A LinkedHashSet keeps the dots in the order they were reached, which the pattern string
         * depends on, and it ignores a dot that is added twice.
         */
        private var selectedDots = LinkedHashSet<Dot>()
        var tipPath = Path()
        private var linePath = Path()
        var lastDot: Dot? = null
        private var tipDot: Dot? = null
        private val correctPaint = Paint().apply {
            color = normalColor
            style = Paint.Style.STROKE
        }
        private val errorPaint = Paint().apply {
            color = wrongColor
            style = Paint.Style.STROKE
        }
        private val tipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = alphaColor(1f)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        /**
         * 在轨道中途添加一个中间点
         */
        private fun addIntermediateDot(p: Dot) {
            // Both pairs are (row, column) indices. A jump of exactly two cells horizontally,
            // vertically or diagonally selects the cell in between: going from (0,0) to (2,2) adds
            // (1,1) before (2,2). A knight-style move such as (0,0) to (1,2) adds nothing.
            val (x1, y1) = lastDot ?: p
            val (x2, y2) = p
            var x0 = y1
            var y0 = x1
            if (abs(x1 - x2) == 2 && y1 == y2) {
                x0 = (x1 + x2) / 2
                y0 = y1
            } else if (abs(y1 - y2) == 2 && x1 == x2) {
                x0 = x1
                y0 = (y1 + y2) / 2
            } else if (abs(x1 - x2) == 2 && abs(y1 - y2) == 2) {
                x0 = (x1 + x2) / 2
                y0 = (y1 + y2) / 2
            } else {
                return
            }
            // The middle dot is animated and added before p, so the set keeps the path order. The
            // line path needs no extra point because the middle dot lies on the straight segment.
            if (!dots[x0][y0].isSelected) {
                // 选中该中点
                animateDot(dots[x0][y0])
                selectedDots.add(dots[x0][y0].apply {
                    setIndex(x0, y0)
                })
            }
        }

        private fun alphaColor(alpha: Float) = Color.argb(
            (255 * alpha).toInt(),
            Color.red(normalColor),
            Color.green(normalColor),
            Color.blue(normalColor)
        )

        fun draw(canvas: Canvas, correct: Boolean) {
            if (correct) {
                canvas.drawPath(linePath, correctPaint)
            } else {
                // 画刚才轨迹变为需要绘制其他路径颜色
                canvas.drawPath(linePath, errorPaint)
                // In the error state, the selected dots are painted again on top of the grid using
                // each dot's wrongPaint.
                for (selectedDot in selectedDots) {
                    selectedDot.draw(canvas, false)
                }
            }
            // 线从点开始移动
            var alpha = 1f
            if (tipDot != null) {
                val d = tipDot!!.distanceTo(lastDot!!)
                // Fades the tip by the finger's distance from the last dot. With touchRadius 60
                // and maxLineLength 120, a distance below 60 gives 0, a distance above 120 gives
                // 1, and d = 90 gives (90 − 60) / 60 = 0.5.
                alpha = if (d > maxLineLength) 1f else if (d < touchRadius) 0f else (d - touchRadius) * 1f / touchRadius
            }
            tipPaint.color = alphaColor(alpha)
            canvas.drawPath(tipPath, tipPaint)
        }

        fun extendTo(p: Dot) {
            linePath.lineTo(p.x, p.y)
            addIntermediateDot(p)
            selectedDots.add(p)
            tipPath.reset()
            tipPath.moveTo(p.x, p.y)
            lastDot = p
        }

        fun startAt(p: Dot) {
            linePath.reset()
            linePath.moveTo(p.x, p.y)
            // startAt begins a new pattern, so the line path and the dot set are both replaced.
            selectedDots = LinkedHashSet()
            addIntermediateDot(p)
            selectedDots.add(p)
            tipPath.reset()
            tipPath.moveTo(p.x, p.y)
            lastDot = p
        }

        fun setStrokeWidth(w: Float) {
            correctPaint.strokeWidth = w
            errorPaint.strokeWidth = w
            tipPaint.strokeWidth = w
        }

        fun moveTip(x: Float, y: Float) {
            tipPath.reset()
            tipPath.moveTo(lastDot!!.x, lastDot!!.y)
            tipPath.lineTo(x, y)
            // This Dot has radius 0 and is never placed in the grid; it only gives draw a point to
            // measure the tip length from.
            tipDot = Dot(x, y, 0f)
        }

        val pattern: String
            get() {
                val builder = StringBuilder()
                for (dot in selectedDots) {
                    val (x, y) = dot
                    // Digits run 1 to 9, computed as the first index + 1 + second index × 3. The
                    // dot at indices (2,1) gives 2 + 1 + 3 = 6, so a pattern through (0,0), (1,1)
                    // and (2,2) reads "159".
                    builder.append(x + 1 + y * gridSize)
                }
                return builder.toString()
            }
    }

    /**
     * 复用的点
     */
    private val dots = Array(gridSize) { Array(gridSize) { Dot(0f, 0f, 0f) } }

    private fun createDots() {
        for (i in 0 until gridSize) {
            for (j in 0 until gridSize) {
                // For a 600 px view, the centres land at 100, 300 and 500 on each axis, which is
                // w/6, w/2 and 5w/6.
                val dot = Dot(margin + spacing * i, margin + spacing * j, dotRadius)
                dots[i][j] = dot
            }
        }
    }

    private fun drawDots(canvas: Canvas) {
        for (row in dots) {
            for (dot in row) {
                dot.draw(canvas, true)
            }
        }
    }

    private fun findDotAt(x: Float, y: Float): Dot? {
        for (u in 0 until gridSize) {
            for (v in 0 until gridSize) {
                if (dots[u][v].contains(x, y)) {
                    return dots[u][v].apply {
                        setIndex(u, v)
                    }
                }
            }
        }
        return null
    }

    /**
     * Trail is created last because its paints copy normalColor and wrongColor when it is
     * constructed, and onDraw needs the lateinit trail before any touch happens.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        normalColor = Color.WHITE
        wrongColor = context.resources.getColor(R.color.md_red_900)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.lockview)
            normalColor = a.getColor(R.styleable.lockview_normalColor, Color.WHITE)
            wrongColor = a.getColor(R.styleable.lockview_wrongColor, Color.parseColor("#F54F20"))
            a.recycle()
        }
        trail = Trail()
    }

    /**
     * 图中的结点
     */
    inner class Dot(private var centerX: Float, private var centerY: Float, private var radius: Float) {
        var row = 0
            private set
        var column = 0
            private set
        var isAnimating = false
            private set
        var isSelected = false
            private set
        private val normalPaint = Paint().apply {
            color = normalColor
            style = Paint.Style.FILL_AND_STROKE
        }
        private val wrongPaint = Paint().apply {
            color = wrongColor
            style = Paint.Style.FILL_AND_STROKE
        }

        /**
         * Used only to measure the tip length for the fade in Trail.draw.
         */
        fun distanceTo(c: Dot) = sqrt((centerX - c.centerX) * (centerX - c.centerX) + (centerY - c.centerY) * (centerY - c.centerY))

        fun draw(canvas: Canvas, calculated: Boolean) {
            canvas.drawCircle(centerX, centerY, radius, if (calculated) normalPaint else wrongPaint)
        }

        val x: Float
            get() = centerX

        val y: Float
            get() = centerY

        /**
         * Compares squared distances, which avoids a square root. With spacing 200, touchRadius is
         * 60, so the hit circles of neighbouring dots never overlap.
         */
        fun contains(x: Float, y: Float) = (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y) <= touchRadius * touchRadius

        fun setAnimating(animating: Boolean) {
            isAnimating = animating
        }

        fun setIndex(row: Int, column: Int): Dot {
            this.row = row
            this.column = column
            return this
        }

        fun setRadius(radius: Float) {
            this.radius = radius
        }

        fun setSelected(selected: Boolean) {
            this.isSelected = selected
        }
    }

    inner class Result {
        var isSuccess = false
    }

    interface PatternCallback {
        fun onPatternComplete(pattern: String, result: Result)
    }

    /**
     * With width 600: margin 100, spacing 200, dotRadius about 11.8, maxRadius about 29.4,
     * touchRadius 60, maxLineLength 120 and a stroke width of about 6.5.
     */
    private fun updateSizes(width: Int) {
        margin = width.toFloat() / 6
        spacing = width.toFloat() / gridSize
        dotRadius = spacing / 17
        maxRadius = dotRadius * 2.5f
        touchRadius = spacing * 3 / 10
        maxLineLength = touchRadius * 2
        strokeWidth = dotRadius / 1.8f
        // A fresh Trail's paints have no stroke width set, so this call must follow every new
        // Trail before it is drawn.
        trail.setStrokeWidth(strokeWidth)
    }

    private fun animateDot(dot: Dot) {
        // Grows the radius to 2.5 times its base over 150 ms and shrinks it back over another 150
        // ms, because of the single REVERSE repeat.
        val animator = ValueAnimator.ofFloat(dotRadius, maxRadius)
        animator.apply {
            duration = ANIMATION_DURATION.toLong()
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation -> updateDotRadius(dot, animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    dot.setAnimating(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    dot.setAnimating(false)
                    // The dot counts as selected only once the animation finishes, and
                    // onTouchEvent checks isSelected before starting another animation or adding
                    // the dot to the trail.
                    dot.setSelected(true)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animator.start()
    }

    /**
     * 设置网格
     */
    private fun layoutGrid(w: Int) {
        updateSizes(w)
        createDots()
    }

    private operator fun Dot.component2(): Int {
        return column
    }

    companion object {
        /**
         * 延迟时间
         */
        private const val RESET_DELAY_MS = 3000 // 3 seconds in millisecond
        /**
         * 点的数目
         */
        private const val gridSize = 3
        /**
         * 动画过渡时间
         */
        private const val ANIMATION_DURATION = 150
    }
}
