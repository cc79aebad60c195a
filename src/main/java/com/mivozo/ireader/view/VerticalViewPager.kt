/*
 * Puts a horizontal ViewPager on its side so that pages stack vertically and turn by swiping up or
 * down. The inner pager's page transformer cancels each page's horizontal slide and moves it
 * vertically instead. Its touch handlers swap each event's x and y, scaled to the view's size, so
 * a vertical drag reads as a horizontal one. Setting adapter wraps a ReaderPagerAdapter in a
 * PagerAdapter that forwards the item, update and position calls to it. The current item, item
 * selection and page-change listener pass straight through to the inner pager.
 */
package com.mivozo.ireader.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A pager whose pages are stacked vertically and turned by swiping up or down. Its pages come from a
 * ReaderPagerAdapter.
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    open class SimpleOnPageChangeListener : ViewPager.SimpleOnPageChangeListener()

    /** A horizontal pager turned on its side: each page is shifted back and moved vertically, and touches are swapped x for y. */
    private class Pager(context: Context) : ViewPager(context) {
        init {
            // Position is the page's offset in pages from the current one. A translationX of width
            // * -position undoes the pager's own horizontal placement. Pages between -1 and 1 move
            // down by position * height, so position 0.5 sits half a page lower. Pages further out
            // get no vertical shift.
            setPageTransformer(true) { page, position ->
                page.translationX = page.width * -position
                page.translationY = if (position in -1f..1f) position * page.height else 0f
            }
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        /**
         * Puts y on the x range and x on the y range, so a drag down by half the height becomes a
         * drag right by half the width; it changes ev in place and returns the same event.
         */
        private fun swapXY(ev: MotionEvent): MotionEvent {
            val width = width.toFloat()
            val height = height.toFloat()
            ev.setLocation(ev.y / height * width, ev.x / width * height)
            return ev
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // Swapping a second time restores the original coordinates, so children that receive
            // this event next see it unchanged.
            val intercepted = super.onInterceptTouchEvent(swapXY(ev))
            swapXY(ev)
            return intercepted
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))
    }

    private val pager = Pager(context)

    init {
        // -1 is MATCH_PARENT, so the inner pager fills the frame in both directions.
        addView(pager, LayoutParams(-1, -1))
    }

    var adapter: ReaderPagerAdapter? = null
        set(value) {
            field = value
            // A null adapter clears the inner pager's adapter too.
            pager.adapter = value?.let { source ->
                object : PagerAdapter() {
                    override fun getCount() = source.count
                    override fun isViewFromObject(view: View, obj: Any) = source.isViewFromObject(view, obj)
                    override fun instantiateItem(container: ViewGroup, position: Int) = source.instantiateItem(container, position)
                    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = source.destroyItem(container, position, obj)
                    override fun startUpdate(container: ViewGroup) = source.startUpdate(container)
                    override fun finishUpdate(container: ViewGroup) = source.finishUpdate(container)
                    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) = source.setPrimaryItem(container, position, obj)
                    // ReaderPagerAdapter's default of -1 equals PagerAdapter.POSITION_UNCHANGED,
                    // so by default items keep their positions on a data change.
                    override fun getItemPosition(obj: Any) = source.getItemPosition(obj)
                }
            }
        }

    var currentItem: Int
        get() = pager.currentItem
        set(value) {
            pager.currentItem = value
        }

    fun selectItem(item: Int, smoothScroll: Boolean) {
        pager.setCurrentItem(item, smoothScroll)
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        // Earlier listeners are dropped, so only the latest one hears page changes.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(listener)
    }
}
