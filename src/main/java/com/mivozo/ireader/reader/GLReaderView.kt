/*
 * Draws reader pages with OpenGL and acts as its own renderer: each frame clears to the background
 * color and asks the current GestureRenderer to reset. Touch input is read on the UI thread,
 * copied into locals and handed through queueEvent to the GL thread, where it drives that
 * renderer; a release also carries an x velocity. EvConfig events swap the renderer or pause and
 * resume auto reading. runWhenSurfaceReady holds tasks until onSurfaceReady releases them in
 * order. startEdgeDrag and startCornerDrag imitate a finger placed near the bottom edge.
 */
package com.mivozo.ireader.reader

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import app.base.Logger
import app.event.EvConfig
import app.event.EvLoading
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 阅读器
 */
@SuppressLint("ClickableViewAccessibility")
class GLReaderView(context: Context, attrs: AttributeSet) : GLSurfaceView(context, attrs), GLSurfaceView.Renderer {
    /**
     * Set in onSurfaceChanged; rebuildAnimation passes it to the new renderer's first draw.
     */
    private lateinit var gl: GL10
    val logger: Logger by lazy { Logger("GLReaderView", null) }
    private var tracker: VelocityTracker? = null
    /**
     * The current page-turn renderer, replaced by rebuildAnimation and driven from queued
     * GL-thread events.
     */
    private var glAnimation: GestureRenderer? = null
    private var lastColor = Color.parseColor("#ff607d8b")
    private var newColor = Color.parseColor("#ff607d8b")
    /**
     * Channels are stored in the range 0..1 for glClearColor: a channel of 255 gives 1.0, and 128
     * gives about 0.502.
     */
    private var red = Color.red(newColor) / 255f
    private var green = Color.green(newColor) / 255f
    private var blue = Color.blue(newColor) / 255f
    private var lastTime = System.currentTimeMillis()
    private var evaluator: ArgbEvaluator = ArgbEvaluator()
    private var hasSurface = false
    /**
     * Holds tasks from runWhenSurfaceReady while there is no surface. It is guarded by the
     * synchronized methods and flushed in insertion order.
     */
    private val pendingTasks = arrayListOf<Runnable>()

    init {
        configure()
    }

    /**
     * Posted on every move, every release and each simulated drag.
     */
    private fun postHideAd() {
        EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.HIDE_AD))
    }

    /**
     * Delivered on a background thread, so the color fields are written off the GL thread. The
     * renderer rebuild is queued onto the GL thread because it draws with gl.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onNeedRefresh(ev: EvConfig) {
        loadBackgroundColor()
        when {
            ev.type == EvConfig.ConfigType.ANIMATION -> {
                queueEvent {
                    rebuildAnimation()
                }
            }
            ev.type == EvConfig.ConfigType.AUTO_PAUSE -> {
                // Pause and resume act only when auto reading is on and the current renderer is an
                // AutoAnimation; otherwise the event is ignored.
                if (ReaderConfig.autoReading) {
                    val animation = glAnimation
                    if (animation is AutoAnimation) {
                        animation.pause()
                    }
                }
            }
            ev.type == EvConfig.ConfigType.AUTO_RESUME -> {
                if (ReaderConfig.autoReading) {
                    val animation = glAnimation
                    if (animation is AutoAnimation) {
                        animation.resume()
                    }
                }
            }
        }
    }

    private fun configure() {
        isSoundEffectsEnabled = true
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        logger.debug("renderer onSurfaceChanged")
        // Every surface size change rebuilds the renderer.
        this.gl = gl!!
        rebuildAnimation()
    }

    @Synchronized
    fun onSurfaceReady() {
        hasSurface = true
        // Each held task is queued separately, keeping their order on the GL thread.
        pendingTasks.forEach {
            queueEvent {
                it.run()
            }
        }
        pendingTasks.clear()
    }

    @Synchronized
    fun onSurfaceLost() {
        hasSurface = false
    }

    @Synchronized
    fun runWhenSurfaceReady(run: (() -> Unit)) {
        logger.info("runOnHasSurface hasSuface: $hasSurface")
        if (hasSurface) {
            queueEvent {
                run()
            }
        } else {
            pendingTasks.add(Runnable {
                run()
            })
        }
    }

    private fun loadBackgroundColor() {
        val d = ReaderConfig.backgroundColor
        red = Color.red(d) / 255f
        green = Color.green(d) / 255f
        blue = Color.blue(d) / 255f
    }

    /**
     * Ends any gesture in progress on the old renderer before replacing it, then draws one frame
     * with the new one. CURL maps to PageSlideRenderer explicitly, and LIST and PLAYLIKE reach it
     * through else.
     */
    private fun rebuildAnimation() {
        (glAnimation)?.onFingerUp()
        loadBackgroundColor()
        val d = ReaderConfig.animation
        glAnimation = when (d) {
            TurnMode.TRANSLATION -> TranslationRenderer(this)
            TurnMode.OVERLAP -> PageCurlRenderer(this)
            TurnMode.CURL -> PageSlideRenderer(this)
            TurnMode.FADE -> SlideRenderer(this)
            TurnMode.AUTO -> AutoAnimation(this)
            else -> PageSlideRenderer(this)
        }
        (glAnimation)!!.onDrawFrame(gl)
    }

    override fun onSurfaceCreated(gl10: GL10?, config: EGLConfig?) {
        logger.debug("renderer onSurfaceCreated")
        ReaderPageManager.currentPage.loadTexture()
        // SUCCESS is posted here when the current page is the last page of the last chapter. It is
        // posted again once the right page finishes loading, after the left page is asked to
        // reload, so it can arrive twice.
        if (ReaderPageManager.currentPage.position.chapterIndex == ReaderManager.chapters.size - 1
                && ReaderPageManager.currentPage.position.pageIndex == ReaderPageManager.currentPage.position.pageCount - 1) {
            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.SUCCESS))
        }
        ReaderPageManager.rightPage.loadAsync {
            ReaderPageManager.leftPage.requestReload()
            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.SUCCESS))
        }
    }

    /**
     * Obtained lazily for each gesture. onTouchUp recycles it and nulls the field, so the next
     * gesture starts with a fresh tracker.
     */
    fun getTracker(): VelocityTracker {
        if (tracker == null) {
            tracker = VelocityTracker.obtain()
        }
        return tracker!!
    }

    override fun onDrawFrame(gl10: GL10?) {
        GLES20.glClearColor(red, green, blue, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        glAnimation?.reset()
    }

    /**
     * Imitates a finger 10 px from the left and bottom edges. The nested queueEvent runs
     * setTransform after events already queued when the move runs.
     */
    fun startEdgeDrag() {
        postHideAd()
        queueEvent {
            glAnimation?.onFingerMove(10f, ReaderConfig.screenHeight - 10f)
            queueEvent {
                glAnimation?.setTransform(10f, ReaderConfig.screenHeight - 10f, 0f)
            }
        }
    }

    /**
     * Same as startEdgeDrag but near the bottom-right corner, with one extra level of queueing
     * before the move itself.
     */
    fun startCornerDrag() {
        postHideAd()
        queueEvent {
            queueEvent {
                glAnimation?.onFingerMove(ReaderConfig.screenWidth - 10f, ReaderConfig.screenHeight - 10f)
                queueEvent {
                    glAnimation?.setTransform(ReaderConfig.screenWidth - 10f, ReaderConfig.screenHeight - 10f, 0f)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Stops the parent from intercepting later events of this gesture; the parent's
        // dispatchTouchEvent still sees them.
        parent.requestDisallowInterceptTouchEvent(true)
        if (event == null) {
            System.err.println("onTouchEvent event == null")
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onTouchDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onTouchMove(event)
            }
            MotionEvent.ACTION_UP -> {
                onTouchUp(event)
            }
        }
        // Every non-null event is claimed, including actions not handled above, such as
        // ACTION_CANCEL.
        return true
    }

    fun onTouchDown(event: MotionEvent) {
        getTracker().addMovement(event)
        val x = event.x
        val y = event.y
        // x and y are copied before queueing because the MotionEvent may be recycled once dispatch
        // returns.
        queueEvent {
            logger.debug("ACTION_DOWN")
            glAnimation?.onFingerMove(x, y)
        }
    }

    fun onTouchMove(event: MotionEvent) {
        postHideAd()
        getTracker().addMovement(event)
        val x = event.x
        val y = event.y
        queueEvent {
            glAnimation?.onFingerDown(x, y)
        }
    }

    fun onTouchUp(event: MotionEvent) {
        postHideAd()
        getTracker().addMovement(event)
        // Velocity is in pixels per second, with its magnitude capped at 10000.
        getTracker().computeCurrentVelocity(1000, 10000f)
        val velocity = getTracker().xVelocity
        val x = event.x
        val y = event.y
        queueEvent {
            logger.debug("ACTION_UP")
            glAnimation?.setTransform(x, y, velocity)
        }
        // Recycling is done after velocity is read; the queued runnable uses the copied value, not
        // the tracker.
        tracker?.recycle()
        tracker = null
    }

    fun getLastColor(): Int {
        return lastColor
    }

    fun setLastColor(c: Int) {
        lastColor = c
    }

    fun getNewColor(): Int {
        return newColor
    }

    fun setNewColor(d: Int) {
        newColor = d
    }

    fun getRed(): Float {
        return red
    }

    fun setRed(f: Float) {
        red = f
    }

    fun getGreen(): Float {
        return green
    }

    fun setGreen(g: Float) {
        green = g
    }

    fun getBlue(): Float {
        return blue
    }

    fun setBlue(h: Float) {
        blue = h
    }

    fun getLastTime(): Long {
        return lastTime
    }

    fun setLastTime(i: Long) {
        lastTime = i
    }

    fun getEvaluator(): ArgbEvaluator {
        return evaluator
    }

    fun setEvaluator(j: ArgbEvaluator) {
        evaluator = j
    }

    fun getGlAnimation(): GestureRenderer? {
        return glAnimation
    }

    fun setGlAnimation(b: GestureRenderer?) {
        glAnimation = b
    }

    /**
     * 翻页模式
     */
    enum class TurnMode {
        /**
         * 卷曲动画
         */
        CURL,

        /**
         * 覆盖动画
         */
        OVERLAP,

        /**
         * 平移动画
         */
        TRANSLATION,

        /**
         * 淡入淡出动画
         */
        FADE,
        /**
         * 列表模式
         */
        LIST,

        /**
         * 自动
         */
        AUTO,

        /**
         * PLAYLIKE has no branch in rebuildAnimation and gets the else renderer.
         */
        PLAYLIKE;
    }
}
