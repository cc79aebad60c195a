/*
 * Turns touch input into a GL page-curl animation over the bitmaps that ReaderPageManager
 * supplies. onFingerMove records the gesture origin and clears the drag flags. Once horizontal
 * travel passes the touch slop, onFingerDown picks a direction, loads the page textures through
 * tryTurnPage and starts sliding, with a Scroller easing the corner toward the finger. On release,
 * setTransform decides whether the page completes its turn and tells ReaderPageManager to flip.
 * reset advances the scroller and flip, and drops back to BEGIN with on-demand rendering once the
 * flip finishes; dragStarted, turnBlocked and downPoint carry state from one callback to the next.
 */
package com.mivozo.ireader.reader

import android.graphics.Point
import android.graphics.PointF
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.SoundEffectConstants
import android.widget.Scroller
import com.mivozo.ireader.AppHelper
import app.event.EvLoading
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import app.util.runInMain
import view.PageRendererBase

class PageSlideRenderer(glSurfaceView: GLSurfaceView) : PageRendererBase(glSurfaceView.context),
    GestureRenderer {

    lateinit var glSurfaceView: GLSurfaceView

    /**
     * True once the current gesture has moved past the touch slop; cleared by onFingerMove.
     */
    private var dragStarted = false
    val scroller: Scroller by lazy { Scroller(this.glSurfaceView.context) }
    /**
     * Gesture origin set by onFingerMove; travel and the quarter-width turn threshold are measured
     * from it.
     */
    private val downPoint = PointF()
    /**
     * Set when the first slop crossing found no page in that direction, which suppresses movement
     * and release handling until the next onFingerMove.
     */
    private var turnBlocked = false

    init {
        this.glSurfaceView = glSurfaceView
    }

    /**
     * Returns true only when ReaderPageManager has the neighbour page ready, after loading it as a
     * texture: the current page and the right page for next, or the left page and the current page
     * for previous. For example, with 10 chapters, chapterIndex 9, pageCount 5 and pageIndex 4, a
     * failed next turn with checkBookend set posts GO_TO_BOOKEND and still returns false.
     */
    internal fun tryTurnPage(toNext:Boolean,checkBookend:Boolean=true):Boolean{
        if(toNext) {
            if(ReaderPageManager.refreshRightIfNeeded()) {
                getPageTextures().apply {
                    setFirstPage(ReaderPageManager.currentPage.getBitmap())
                    setSecondPage(ReaderPageManager.rightPage.getBitmap())
                }
                return true
            }else if(checkBookend&&ReaderPageManager.currentPage.position.chapterIndex == ReaderManager.chapters.size - 1 && ReaderPageManager.currentPage.position.pageIndex == ReaderPageManager.currentPage.position.pageCount - 1){
                // last page of the last chapter: no next page to turn to
                EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.GO_TO_BOOKEND))
            }
        }else {
            if(ReaderPageManager.refreshLeftIfNeeded()){
                getPageTextures().apply {
                    setFirstPage(ReaderPageManager.leftPage.getBitmap())
                    setSecondPage(ReaderPageManager.currentPage.getBitmap())
                }
                return true
            }
        }
        return false
    }
    /**
     * Acts only in the flying and back states; it aborts the auto scroller and returns to BEGIN so
     * that a new drag starts from a static page.
     */
    fun stopAnimation() {
        if(isFlying()) {
            setAnimating(false)
            getAutoScroller().abortAnimation()
            setState(PageTurnState.BEGIN)
        }
    }

    fun isDragStarted() = dragStarted


    fun isFlying(): Boolean =
        (getState() == PageTurnState.FLYING_TO_LEFT
                || getState() == PageTurnState.FLYING_TO_RIGHT
                || getState() == PageTurnState.BACK_TO_LEFT
                || getState() == PageTurnState.BACK_TO_RIGHT)

    override fun reset() {
        // The corner scroller is advanced first so that this frame uses its latest position.
        if(scroller.computeScrollOffset()) {
            handleMove(scroller.currX.toFloat(),scroller.currY.toFloat())
        }
        if(getState()==PageTurnState.BEGIN) {
            getPageTextures().setFirstPage(ReaderPageManager.currentPage.getBitmap())
            drawStaticFrame()
        }else {
            drawFlipFrame()
        }
        if(isFlying()) {
            // A false result from computeFlip means the flight is over, so the state returns to
            // BEGIN, rendering goes on demand and an ad is requested.
            if (!computeFlip()) {
                setState(PageTurnState.BEGIN)
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
                EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.SHOW_AD))
            }
            glSurfaceView.requestRender()
        }
    }


    override fun onFingerDown(x: Float, y: Float) {
        val dx = x - downPoint.x
        // Only the first slop crossing decides the direction: a negative dx (finger moved left)
        // tries the next page, and a positive dx tries the previous page without the bookend
        // check.
        if (!dragStarted && abs(dx) > AppHelper.touchSlop) {
            dragStarted = true
            if (dx < 0){
                turnBlocked = !tryTurnPage(true)
            } else {
                turnBlocked = !tryTurnPage(false,false)
            }
            if (dragStarted&&!turnBlocked) {
                stopAnimation()
                glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            }
            if (dragStarted&&!turnBlocked) {
                startSlide(x, y)
                // Sliding left animates over 600 ms from the bottom-right pixel to the finger; on
                // a 1080x1920 surface with the finger at (700,1500), the scroll starts at
                // (1079,1919) with deltas (-379,-419).
                if (getState() == PageTurnState.SLIDING_TO_LEFT) {
                    // animate the page corner from the bottom-right edge towards the finger
                    val point = Point(glSurfaceView.width - 1, glSurfaceView.height - 1)
                    scroller.startScroll(point.x,point.y,x.toInt()-point.x,y.toInt()-point.y,600)
                    handleMove(point.x.toFloat(),point.y.toFloat())
                }
            }
        }

        // While that scroll is running, its end point is retargeted to follow the finger;
        // afterwards the finger drives the corner directly.
        if(dragStarted&&!turnBlocked)
            if(!scroller.isFinished) {
                scroller.setFinalX(x.toInt())
                scroller.setFinalY(y.toInt())
            }else {
                handleMove(x,y)
            }
    }

    override fun onFingerMove(x: Float, y: Float) {
        downPoint.set(x,y)
        dragStarted = false
        turnBlocked = false
        handleDown(x,y)
    }

    override fun onFingerUp() {
        getPageProgram().release()
        getEdgeShadowProgram().release()
        getBaseShadowProgram().release()
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
    }

    override fun setTransform(x: Float, y: Float, velocity: Float) {
        // The scroller is stopped so that it no longer moves the corner after release.
        scroller.abortAnimation()
        if (!turnBlocked) {
            // Without a drag, this is a tap: a tap on the right half of the surface tries the next
            // page, and one on the left half tries the previous page.
            if (dragStarted||tryTurnPage (x> glSurfaceView.width/2)) {
                runInMain {
                    if(!dragStarted) {
                        glSurfaceView.playSoundEffect(SoundEffectConstants.CLICK)
                    }
                }
                stopAnimation()
                // By default a turn needs more than a quarter of the width in travel; on a
                // 1080-pixel surface that is 270 pixels.
                var shouldTurn = abs(x - downPoint.x) > glSurfaceView.width / 4
                if (dragStarted) {
                    // A fast fling decides by velocity sign against the slide direction; a slower
                    // release turns when the finger is past the middle in the slide direction or
                    // the travel threshold was met.
                    if (abs(velocity) >= AppHelper.MIN_FLYING_VELOCITY) {
                        shouldTurn = if (getState() == PageTurnState.SLIDING_TO_LEFT) velocity < 0 else velocity > 0
                    } else {
                        shouldTurn =
                            (if (getState() == PageTurnState.SLIDING_TO_LEFT) x.toInt() < glSurfaceView.width / 2 else x.toInt() > glSurfaceView.width / 2) || shouldTurn
                    }
                }
                // With full-page click enabled, a tap from BEGIN queues two nested GL tasks: the
                // first sets a gesture origin near the bottom-right corner, and the second tries a
                // forward turn and forces handleUp to complete it.
                if(getState()==PageTurnState.BEGIN&&!dragStarted && ReaderConfig.fullPageClick) {
                    // a tap turns to the next page as if dragged from the bottom-right corner
                    AppHelper.runInGL {
                        onFingerMove(ReaderConfig.screenWidth-10f, ReaderConfig.screenHeight-10f)
                        AppHelper.runInGL {
                            scroller.abortAnimation()
                            stopAnimation()
                            if (tryTurnPage (true)) {
                                handleUp(ReaderConfig.screenWidth-10f, ReaderConfig.screenHeight-10f, true)
                                ReaderPageManager.flipToPrevious()
                            }
                        }
                    }
                }else {
                    handleUp(x, y, shouldTurn)
                    // The state left by handleUp shows which way the page is flying, and
                    // ReaderPageManager flips to match.
                    if (getState() == PageTurnState.FLYING_TO_LEFT) {
                        ReaderPageManager.flipToPrevious()
                    } else if (getState() == PageTurnState.FLYING_TO_RIGHT) {
                        ReaderPageManager.flipToNext()
                    }
                }
            }
            // Continuous rendering keeps frames coming while the page flies.
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY)
        }
    }

    override fun onDrawFrame(gl: GL10) {
        // On every call, this configures the shadow and mesh parameters, initialises the renderer
        // for the current surface size, and reloads the current and right pages as textures.
        setSemiPerimeterRatio(1f)
            .setEdgeShadowWidth(1f, 30f, 0.2f)
            .setEdgeShadowColor(0f, 0.15f, 0f, 0f)
            .setBaseShadowWidth(80f, 220F, 1.0f)
            .setBaseShadowColor(0f, 0.4f, 0f, 0f)
            .setMeshPixels(10)
        initRenderer()
        setSurfaceSize(glSurfaceView.width, glSurfaceView.height)
        getPageTextures().apply {
            setFirstPage(ReaderPageManager.currentPage.getBitmap())
            setSecondPage(ReaderPageManager.rightPage.getBitmap())
        }
    }
}
