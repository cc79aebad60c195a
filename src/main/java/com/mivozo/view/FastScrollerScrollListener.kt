/*
 * Forwards each scroll event of the attached RecyclerView to RecyclerViewFastScroller.update, so
 * the scroller is refreshed on every scroll; dx and dy are ignored.
 */
package com.mivozo.view

import androidx.recyclerview.widget.RecyclerView

class FastScrollerScrollListener internal constructor(private val scroller: RecyclerViewFastScroller) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        RecyclerViewFastScroller.update(scroller)
    }
}
