package com.mivozo.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A scrollbar beside a list: its handle view follows the list's position, and dragging along the
 * bar scrolls the list to the same place.
 */
class RecyclerViewFastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var recyclerView: RecyclerView? = null
    private var handle: View? = null

    fun setRecyclerView(view: RecyclerView) {
        recyclerView = view
        view.addOnScrollListener(FastScrollerScrollListener(this))
    }

    /** The handle is the view with this id, inside the scroller or else on the same screen. */
    fun setScrollbarView(id: Int) {
        handle = findViewById(id) ?: rootView.findViewById(id)
        update(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val count = list.adapter?.itemCount ?: 0
                if (count == 0 || height == 0) return true
                val fraction = (event.y / height).coerceIn(0f, 1f)
                list.scrollToPosition(((count - 1) * fraction).toInt())
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        /** Moves the handle to where the list is scrolled. */
        fun update(scroller: RecyclerViewFastScroller) {
            val list = scroller.recyclerView ?: return
            val handle = scroller.handle ?: return
            val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
            val fraction = if (range <= 0) 0f else list.computeVerticalScrollOffset().toFloat() / range
            handle.translationY = (scroller.height - handle.height) * fraction
        }
    }
}
