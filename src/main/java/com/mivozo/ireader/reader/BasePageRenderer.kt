package com.mivozo.ireader.reader

import android.graphics.PointF
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import app.event.EvLoading
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.ReaderResourceIds
import org.greenrobot.eventbus.EventBus
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs

/**
 * Base of the renderers that slide a page over the page beneath it. It runs the turn (the
 * GestureRenderer roles as GLReaderView calls them: onFingerMove starts a gesture, onFingerDown
 * follows the finger, setTransform ends it, reset draws a frame, onDrawFrame sets up and onFingerUp
 * releases) and draws both pages; subclasses place the turning page through pageMatrix.
 */
abstract class BasePageRenderer(private val glSurfaceView: GLSurfaceView) : GestureRenderer {
    private val quad = PageQuad(ReaderResourceIds.reader_vertex_shader, ReaderResourceIds.reader_fragment_shader)
    private val pageMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val touchPoint = PointF()
    private val downPoint = PointF()
    private var turnState = PageTurnState.BEGIN
    private val scroller = Scroller(AppHelper.app, DecelerateInterpolator())
    private var firstPage: PageTexture = ReaderPageManager.currentPage
    private var secondPage: PageTexture = ReaderPageManager.rightPage

    fun textureUniform() = quad.textureUniform
    fun matrixUniform() = quad.matrixUniform
    fun positionAttribute() = quad.positionAttribute
    fun texCoordAttribute() = quad.texCoordAttribute
    fun pageMatrix() = pageMatrix
    fun viewMatrix() = viewMatrix
    fun touchPoint() = touchPoint
    fun downPoint() = downPoint
    fun turnState() = turnState
    fun surfaceView() = glSurfaceView
    fun viewWidth() = glSurfaceView.width

    /** Places the turning page for the current touch point. */
    abstract fun updateMatrices()

    /** Puts the pages back at rest. */
    abstract fun resetMatrices()

    /** How far past the page's edge its drawing reaches, in view widths; a flown page travels that much further. */
    abstract fun getPageWidth(): Float

    open fun requestRender() {
        glSurfaceView.requestRender()
    }

    open fun releaseTexture() {
        quad.release()
    }

    open fun onSurfaceCreated(gl: GL10) {
        quad.create()
    }

    private fun drawPage(page: PageTexture, matrix: FloatArray) {
        if (page.ready.get()) quad.draw(page, matrix)
    }

    /** The page beneath at rest, then the turning page where pageMatrix puts it. */
    open fun drawFrame() {
        quad.use()
        if (turnState == PageTurnState.BEGIN) {
            drawPage(ReaderPageManager.currentPage, viewMatrix)
        } else {
            drawPage(secondPage, viewMatrix)
            drawPage(firstPage, pageMatrix)
        }
    }

    override fun onDrawFrame(gl: GL10) {
        onSurfaceCreated(gl)
    }

    override fun onFingerUp() {
        releaseTexture()
    }

    override fun onFingerMove(x: Float, y: Float) {
        scroller.abortAnimation()
        settle()
        downPoint.set(x, y)
        touchPoint.set(x, y)
    }

    /** Picks the pages for a turn: forward the current page leaves to the left, backward the previous one comes in. */
    private fun startTurn(forward: Boolean): Boolean {
        if (forward && ReaderPageManager.refreshRightIfNeeded()) {
            firstPage = ReaderPageManager.currentPage
            secondPage = ReaderPageManager.rightPage
            turnState = PageTurnState.SLIDING_TO_LEFT
        } else if (!forward && ReaderPageManager.refreshLeftIfNeeded()) {
            firstPage = ReaderPageManager.leftPage
            secondPage = ReaderPageManager.currentPage
            turnState = PageTurnState.SLIDING_TO_RIGHT
        } else {
            if (forward && ReaderManager.isLoaded() &&
                ReaderPageManager.currentPage.position.chapterIndex == ReaderManager.chapters.size - 1 &&
                ReaderPageManager.currentPage.position.pageIndex == ReaderPageManager.currentPage.position.pageCount - 1
            ) {
                EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.GO_TO_BOOKEND))
            }
            return false
        }
        requestRender()
        return true
    }

    override fun onFingerDown(x: Float, y: Float) {
        if (turnState == PageTurnState.BEGIN && abs(x - downPoint.x) > AppHelper.touchSlop) {
            startTurn(x < downPoint.x)
        }
        if (turnState == PageTurnState.SLIDING_TO_LEFT || turnState == PageTurnState.SLIDING_TO_RIGHT) {
            touchPoint.set(x, y)
            updateMatrices()
        }
    }

    override fun setTransform(x: Float, y: Float, velocity: Float) {
        if (turnState == PageTurnState.BEGIN) {
            // A tap: the right half, or anywhere with full-page click, turns forward.
            val forward = x >= viewWidth() / 2 || ReaderConfig.fullPageClick
            if (!startTurn(forward)) return
            fly(true)
            return
        }
        if (turnState != PageTurnState.SLIDING_TO_LEFT && turnState != PageTurnState.SLIDING_TO_RIGHT) return
        touchPoint.set(x, y)
        val travel = x - downPoint.x
        val turn = if (abs(velocity) > AppHelper.MIN_FLYING_VELOCITY) {
            if (turnState == PageTurnState.SLIDING_TO_LEFT) velocity < 0 else velocity > 0
        } else {
            abs(travel) > viewWidth() / 4
        }
        fly(turn)
    }

    private fun fly(turn: Boolean) {
        val width = viewWidth().toFloat()
        val left = turnState == PageTurnState.SLIDING_TO_LEFT
        val target = when {
            turn && left -> downPoint.x - width * (1 + getPageWidth())
            turn -> downPoint.x + width
            else -> downPoint.x
        }
        turnState = when {
            turn && left -> PageTurnState.FLYING_TO_LEFT
            turn -> PageTurnState.FLYING_TO_RIGHT
            left -> PageTurnState.BACK_TO_RIGHT
            else -> PageTurnState.BACK_TO_LEFT
        }
        // The manager's names are the reverse of the direction: a forward turn is flipToPrevious.
        if (turnState == PageTurnState.FLYING_TO_LEFT) ReaderPageManager.flipToPrevious()
        if (turnState == PageTurnState.FLYING_TO_RIGHT) ReaderPageManager.flipToNext()
        scroller.startScroll(touchPoint.x.toInt(), 0, (target - touchPoint.x).toInt(), 0, 400)
        requestRender()
    }

    private fun settle() {
        turnState = PageTurnState.BEGIN
        resetMatrices()
    }

    override fun reset() {
        if (scroller.computeScrollOffset()) {
            touchPoint.x = scroller.currX.toFloat()
            updateMatrices()
        }
        drawFrame()
        if (turnState != PageTurnState.BEGIN && turnState != PageTurnState.SLIDING_TO_LEFT &&
            turnState != PageTurnState.SLIDING_TO_RIGHT && scroller.isFinished
        ) {
            settle()
            glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
            glSurfaceView.requestRender()
            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.SHOW_AD))
        }
    }

    init {
        Matrix.setIdentityM(pageMatrix, 0)
        Matrix.setIdentityM(viewMatrix, 0)
    }
}
