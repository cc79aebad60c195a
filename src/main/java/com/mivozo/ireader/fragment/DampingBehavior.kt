/*
 * Drives an AppBarLayout from its own offsets. It tracks whether the bar is fully open or fully
 * closed, turns touch on or off for a pager view found through the pager_id attribute, and posts
 * OpenStateEvent on the default EventBus each time either end is first reached. The first offset
 * it is given is taken as the full collapse height (targetHeight). After that, an offset of 0
 * means open, the full height means closed, and anything between clears both flags. The
 * nested-scroll callbacks use isEdge to refuse flings and fling-driven scrolls between the ends,
 * and shrink downward drags while damping is on.
 */
package com.mivozo.ireader.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.mivozo.ireader.R.styleable as ResStyleables
import com.mivozo.ireader.view.BlockViewPager2TouchLayout as TouchFrameLayout
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

@Keep
class DampingBehavior : AppBarLayout.Behavior {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // context is force-unwrapped, so a context must be supplied; a missing pager_id leaves
        // pagerId at 0, and then no pager is ever looked up.
        context!!.obtainStyledAttributes(attrs, ResStyleables.DampingBehavior).apply {
            pagerId = getResourceId(
                ResStyleables.DampingBehavior_pager_id, 0
            )
            recycle()
        }
    }

    var pager: TouchFrameLayout? = null
    var isOpened = false
    var isClosed = true

    /**
     * True at either end; it starts true because isClosed starts true.
     */
    val isEdge: Boolean
        get() {
            return isClosed || isOpened
        }

    override fun onAttachedToLayoutParams(params: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(params)
    }

    /**
     * Example: if the first call passes -600, targetHeight becomes 600, and later offsets of 0,
     * -600 and -300 mark the bar open, closed and neither.
     */
    override fun setTopAndBottomOffset(offset: Int): Boolean {
        if (targetHeight == null) {
            targetHeight = abs(offset)
        } else if (targetHeight != abs(offset)) {
            //target is open if the topBottomOffset == 0;
            if (offset == 0) {
                pager?.setCanTouch(true)
                if (!isOpened) {
                    println("opened")
                    isOpened = true
                    EventBus.getDefault().post(OpenStateEvent(true))
                }
            } else {
                // Clearing both flags mid-travel lets the next arrival at either end post its
                // event again.
                isClosed = false
                isOpened = false
            }
        } else {
            // offset equals the full height: the bar is collapsed
            pager?.setCanTouch(false)
            if (!isClosed) {
                println("closed")
                isClosed = true
                EventBus.getDefault().post(OpenStateEvent(false))
            }
        }
        return super.setTopAndBottomOffset(offset)
    }

    var targetHeight: Int? = null
    var pagerId: Int = 0
    val dampRatio = 5
    var damping = true

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        abl: AppBarLayout, layoutDirection: Int
    ): Boolean {
        // The pager is looked up again on every layout pass, so a pager added after the first
        // layout is still picked up.
        if (pagerId != 0) {
            pager = parent.findViewById(pagerId)
        }
        return super.onLayoutChild(parent, abl, layoutDirection)
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float, velocityY: Float
    ): Boolean {
        // Between the ends this returns true, reporting the fling as consumed so the scrolling
        // child does not fling; at either end the child flings normally.
        return !isEdge
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View,
        target: View, nestedScrollAxes: Int, type: Int
    ): Boolean {
        var result = super.onStartNestedScroll(parent, child, directTargetChild,
            target, nestedScrollAxes, type)
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Non-touch scrolls are accepted only between the ends, so momentum stops at a fully
            // open or fully closed bar.
            result = result && !isEdge
        }
        return result
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: AppBarLayout,
        target: View, dx: Int, dy: Int,
        consumed: IntArray, type: Int
    ) {
        // The parent sees only half of dy, and consumed[1] is then overwritten below.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy / 2, consumed, type)
        if (dy < 0) {
            //scroll down
            if (damping) {
                // Example with dampRatio 5: a dy of -50 gives 4 * -50 / 5 = -40 consumed, leaving
                // -10 for the child; integer division truncates toward zero.
                consumed[1] = (dampRatio - 1) * dy / dampRatio
            }
        } else {
            //scroll up
            if (consumed[1] != 0) {
                // If the parent moved at all for the halved dy, the whole dy is reported as
                // consumed, so the child does not scroll as well.
                consumed[1] = dy
            }
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout, target: View,
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
        dyUnconsumed: Int, type: Int, consumed: IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout, child, target, dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed, type, consumed
        )
        // Damping stays on for the next downward pre-scroll only if the parent took some of this
        // pass's leftover scroll.
        damping = consumed[1] != 0
    }

    class OpenStateEvent(val opened: Boolean)
}
