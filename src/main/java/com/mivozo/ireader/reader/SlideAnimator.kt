/*
 * Drives a two-page slide animation on a GLSurfaceView from touch calls. onFingerMove records an
 * anchor and arms a gesture. Once horizontal travel passes the touch slop, onFingerDown asks
 * ReaderPageManager for the neighbouring page, enters a SLIDING state and clamps the drag point.
 * setTransform turns the release velocity, or the tap position, into a FLYING or BACK state, flips
 * the manager and starts the Scroller toward endPoint. reset pulls the Scroller position, lets
 * subclasses draw, and after a flip reloads the current/right page pair and returns to BEGIN.
 */
package com.mivozo.ireader.reader

import android.graphics.PointF
import android.opengl.GLSurfaceView
import android.view.SoundEffectConstants
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Scroller
import com.mivozo.ireader.AppHelper
import app.event.EvLoading
import app.util.runInMain
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

abstract class SlideAnimator(val glSurfaceView: GLSurfaceView) : GestureRenderer {
    /**
     * Width and height are read once at construction, so later resizes of the view are not seen
     * here.
     */
    val viewWidth: Int = glSurfaceView.width
    val viewHeight: Int = glSurfaceView.height
    /**
     * BEGIN means idle, SLIDING_* means a drag is being followed, and the FLYING_* and BACK_*
     * states are Scroller-driven (see isFlipping).
     */
    var state: ScrollState = ScrollState.BEGIN; private set
    var scrollDuration: Int = 400  //ms
    /**
     * Written by onFingerMove and used as the origin for the slop test and as startPoint.
     */
    private val downPoint = PointF()
    val startPoint = PointF()
    /**
     * Target of the Scroller animation; onFingerDown also overwrites it with the latest finger
     * position.
     */
    private val endPoint = PointF()
    val currentPoint = PointF()
    open val scroller: Scroller = Scroller(AppHelper.app, AccelerateDecelerateInterpolator())
    /**
     * The notNull delegate throws if read before the init block assigns it.
     */
    var firstPage: PageTexture by Delegates.notNull()
    var secondPage: PageTexture by Delegates.notNull()
    /**
     * True once a neighbouring page has been obtained for the current gesture; setTransform clears
     * it at the end.
     */
    private var pageChanged = false
    /**
     * True while the gesture has not yet crossed the slop; onFingerMove and setTransform set it
     * again.
     */
    private var gestureStart: Boolean = true

    init {
        firstPage = ReaderPageManager.currentPage
        secondPage = ReaderPageManager.rightPage
    }

    protected abstract fun updateAnimation()

    /**
     * Acts only in a Scroller-driven state whose animation has ended. ReaderPageManager was
     * already flipped in setTransform, so current/right now show the new position. WHEN_DIRTY
     * stops continuous rendering until the next gesture.
     */
    private fun finishAnimationIfDone() {
        if (isFlipping() && scroller.isFinished) {
            System.err.println("onDrawFrameEnd")
            firstPage = ReaderPageManager.currentPage
            secondPage = ReaderPageManager.rightPage
            // Called before state returns to BEGIN, so a subclass still sees the finished flip
            // state.
            onPageSettled()
            state = ScrollState.BEGIN
            currentPoint.set(0f, 0f)
            startPoint.set(0f, 0f)
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
            EventBus.getDefault()
                .post(EvLoading(EvLoading.LoadingType.SHOW_AD))
        }
    }

    abstract fun onPageSettled()

    /** Shift pages forward: leftPage->firstPage, current->secondPage. */
    private fun shiftPagesForward() {
        // Used when sliding right, so the left page and the current page become the drawn pair.
        firstPage = ReaderPageManager.leftPage
        secondPage = ReaderPageManager.currentPage
    }

    /** Reset pages to default: current/right. */
    private fun resetPages() {
        firstPage = ReaderPageManager.currentPage
        secondPage = ReaderPageManager.rightPage
    }

    override fun reset() {
        if (!scroller.isFinished) {
            // While an animation is running, currentPoint follows the Scroller. After the
            // animation is aborted or finished, the value set by the touch calls is kept.
            scroller.computeScrollOffset()
            currentPoint.x = scroller.currX.toFloat()
            currentPoint.y = scroller.currY.toFloat()
        }
        drawPages()
        updateAnimation()
        finishAnimationIfDone()
    }

    abstract fun drawPages()

    /**
     * Example: downPoint.x 500, curX 470 and slop 24 give dx -30, so the drag slides left and
     * needs a right page.
     */
    override fun onFingerDown(curX: Float, curY: Float) {
        endPoint.set(curX, curY)
        if (gestureStart &&
            abs(curX - downPoint.x) > AppHelper.touchSlop
        ) {
            gestureStart = false
            val dx = curX - downPoint.x
            currentPoint.set(curX, curY)
            startPoint.set(downPoint)
            // A previous animation is still running. A drag in the same direction as that
            // animation requests a fresh neighbour page.
            if (!scroller.isFinished) {
                var animated = false
                if (dx < 0f && (
                            state == ScrollState.FLYING_TO_LEFT ||
                                    state == ScrollState.BACK_TO_LEFT
                            )
                ) {
                    pageChanged = ReaderPageManager.refreshRightIfNeeded()
                    if (pageChanged) resetPages()
                    animated = true
                }
                if (!animated && dx > 0f && (
                            state == ScrollState.FLYING_TO_RIGHT ||
                                    state == ScrollState.BACK_TO_RIGHT
                            )
                ) {
                    pageChanged = ReaderPageManager.refreshLeftIfNeeded()
                    if (pageChanged) shiftPagesForward()
                    animated = true
                }
                // A drag against the running animation requests no page; the current pair is
                // reused and the slide goes on anyway.
                if (!animated) pageChanged = true
                if (pageChanged) {
                    state = if (dx < 0f) ScrollState.SLIDING_TO_LEFT
                    else ScrollState.SLIDING_TO_RIGHT
                }
            } else if (dx < 0f) {
                pageChanged = ReaderPageManager.refreshRightIfNeeded()
                if (pageChanged) state = ScrollState.SLIDING_TO_LEFT
            } else {
                pageChanged = ReaderPageManager.refreshLeftIfNeeded()
                if (pageChanged) {
                    state = ScrollState.SLIDING_TO_RIGHT
                    shiftPagesForward()
                }
            }
            if (pageChanged) {
                prepareSlide()
                // Aborting the Scroller stops reset from writing its position over currentPoint
                // during the drag.
                scroller.abortAnimation()
            }
        }

        if (pageChanged && !gestureStart) {
            currentPoint.set(curX, curY)
            // Example: a left slide with startPoint.x 500 and curX 520 keeps currentPoint.x at
            // 500.
            if (state == ScrollState.SLIDING_TO_LEFT) {
                currentPoint.x = min(startPoint.x, currentPoint.x)
            } else if (state == ScrollState.SLIDING_TO_RIGHT) {
                currentPoint.x = max(startPoint.x, currentPoint.x)
            }
        } else if (!gestureStart && !ChapterLoader.isValidChapter(ReaderPageManager.rightPage.position.chapterIndex))
            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.GO_TO_BOOKEND))
    }

    abstract fun prepareSlide()

    override fun onFingerMove(curX: Float, curY: Float) {
        downPoint.set(curX, curY)
        // Later onFingerDown calls measure travel from this point.
        gestureStart = true
    }

    /**
     * Scales how far past the view edge a slide target lies.
     */
    abstract val slideFactor: Float

    override fun setTransform(curX: Float, curY: Float, velocity: Float) {

        val inputX = downPoint.x
        // Above the minimum fling velocity the release counts as a fling.
        val shouldAddPage = abs(velocity) > AppHelper.MIN_FLYING_VELOCITY
        when (state) {
            ScrollState.SLIDING_TO_LEFT -> {
                if (!shouldAddPage) {
                    if (velocity < 0) {
                        endPoint.x = this.viewWidth - this.viewWidth * (1 + this.slideFactor) - (this.viewWidth - startPoint.x)
                        endPoint.y = 0f
                        state = ScrollState.FLYING_TO_LEFT
                    } else {
                        endPoint.x = startPoint.x
                        endPoint.y = 0f
                        state = ScrollState.BACK_TO_RIGHT
                    }
                } else {
                    // Example with a minimum of 1000: a fling of velocity 1500 still completes the
                    // left flip, while one of 2500 sends the page back.
                    if (velocity < 0 || abs(velocity) < 2 * AppHelper.MIN_FLYING_VELOCITY) {
                        // Simplifies to startPoint.x minus viewWidth times (1 + slideFactor).
                        // Example: width 1080, factor 0.2 and startPoint.x 900 give -396.
                        endPoint.x = this.viewWidth - this.viewWidth * (1 + this.slideFactor) - (this.viewWidth - startPoint.x)
                        endPoint.y = 0f
                        state = ScrollState.FLYING_TO_LEFT
                    } else {
                        endPoint.x = startPoint.x
                        endPoint.y = 0f
                        state = ScrollState.BACK_TO_RIGHT
                    }
                }
            }

            ScrollState.SLIDING_TO_RIGHT -> {
                if (!shouldAddPage) {
                    if (velocity > 0) {
                        endPoint.x = viewWidth + startPoint.x
                        endPoint.y = 0f
                        state = ScrollState.FLYING_TO_RIGHT
                    } else {
                        endPoint.x = startPoint.x - viewWidth * slideFactor
                        endPoint.y = 0f
                        state = ScrollState.BACK_TO_LEFT
                    }
                } else {
                    // Mirror of the left case: a leftward fling below twice the minimum still
                    // completes the right flip.
                    if (velocity > 0 || abs(velocity) < 2 * AppHelper.MIN_FLYING_VELOCITY) {
                        endPoint.x = viewWidth + startPoint.x
                        endPoint.y = 0f
                        state = ScrollState.FLYING_TO_RIGHT
                    } else {
                        endPoint.x = startPoint.x - viewWidth * slideFactor
                        endPoint.y = 0f
                        state = ScrollState.BACK_TO_LEFT
                    }
                }
            }

            else -> {
                // Any other state is a tap: the animation starts from the right edge whatever the
                // current state.
                startPoint.set(viewWidth.toFloat(), 0f)
                currentPoint.set(startPoint)
                // With integer halving, width 1081 makes x 540 and above the right half.
                if (curX >= viewWidth / 2 ||
                    ReaderConfig.fullPageClick
                ) {
                    pageChanged = ReaderPageManager.refreshRightIfNeeded()
                    if (pageChanged) {
                        // Example: width 1080 and factor 0.2 give -216, a travel of -1296 from the
                        // right edge.
                        endPoint.x = 0 - viewWidth * slideFactor
                        endPoint.y = 0f
                        state = ScrollState.FLYING_TO_LEFT
                        resetPages()
                    } else if (ReaderPageManager.currentPage.position.chapterIndex == ReaderManager.chapters.size - 1 &&
                        ReaderPageManager.currentPage.position.pageIndex == ReaderPageManager.currentPage.position.pageCount - 1) {
                        EventBus.getDefault()
                            .post(EvLoading(EvLoading.LoadingType.GO_TO_BOOKEND))
                    }
                } else {
                    pageChanged = ReaderPageManager.refreshLeftIfNeeded()
                    if (pageChanged) {
                        // Starting at viewWidth, this is a travel of exactly one view width.
                        endPoint.x = startPoint.x + viewWidth
                        endPoint.y = 0f
                        state = ScrollState.FLYING_TO_RIGHT
                        shiftPagesForward()
                    }
                }
                if (pageChanged) {
                    prepareSlide()
                    runInMain {
                        glSurfaceView.playSoundEffect(SoundEffectConstants.CLICK)
                    }
                }
            }
        }

        if (pageChanged) {
            scroller.abortAnimation()

            // FLYING_TO_LEFT calls flipToPrevious and FLYING_TO_RIGHT calls flipToNext; the BACK
            // states leave the manager where it was.
            if (state == ScrollState.FLYING_TO_LEFT)
                ReaderPageManager.flipToPrevious()
            if (state == ScrollState.FLYING_TO_RIGHT)
                ReaderPageManager.flipToNext()

            val startX = currentPoint.x.toInt()
            val startY = currentPoint.y.toInt()
            // Distances are truncated to Int. Example: currentPoint.x 700 and endPoint.x -396 give
            // -1096.
            val distanceX = (endPoint.x - currentPoint.x).toInt()
            val distanceY = (endPoint.y - currentPoint.y).toInt()
            scroller.startScroll(startX, startY, distanceX, distanceY, scrollDuration)
        }
        // Runs whether or not a page changed, so every release ends the gesture.
        gestureStart = true
        pageChanged = false
    }

    /**
     * finishAnimationIfDone acts only in these four Scroller-driven states.
     */
    fun isFlipping(): Boolean =
        state == ScrollState.FLYING_TO_LEFT || state == ScrollState.FLYING_TO_RIGHT ||
                state == ScrollState.BACK_TO_LEFT || state == ScrollState.BACK_TO_RIGHT
}
