/*
 * Lays out items in a line, and on a smooth scroll request it moves the target item to the center
 * rather than just into view. smoothScrollToPosition builds a scroller that uses the manager's
 * duration, then starts it. The scroller works out the offset that centers the item and stretches
 * short scrolls up to that minimum time.
 */
package com.mivozo

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {
    /**
     * Minimum smooth-scroll time in milliseconds; the XML constructor leaves it at 500.
     */
    private var scrollDuration = 500

    constructor(context: Context, orientation: Int, reverseLayout: Boolean, duration: Int = 500) : super(context, orientation, reverseLayout) {
        scrollDuration = duration
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?, position: Int
    ) {
        val smoothScroller = CenterSmoothScroller(recyclerView.context, scrollDuration)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context, private val minDuration: Int) : LinearSmoothScroller(context) {
        // Aligns the center of the target view with the center of the box.
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Example: a box of 0..1000 and a view of 100..300 give 500 - 200 = 300, which moves
            // the view's center onto 500; snapPreference is ignored.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateTimeForDeceleration(dx: Int): Int {
            // Example: 120 ms from the base scroller with minDuration 500 becomes 500.
            return Math.max(minDuration, super.calculateTimeForDeceleration(dx))
        }

    }
}
