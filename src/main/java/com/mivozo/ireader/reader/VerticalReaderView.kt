/*
 * Shows a book as a vertical pager with one VerticalChapterView per chapter and shares the reading
 * position through ReaderManager.position. showReader builds the pager, fades it in and subscribes
 * to config events and ChapterLoader callbacks. hideReader unsubscribes and fades the view out, so
 * the two calls must alternate. ChapterLoader callbacks either refresh the current chapter view or
 * rebuild the pager, and page selection writes the chosen chapter back into the shared position.
 */
package com.mivozo.ireader.reader

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import app.event.EvConfig
import app.event.EvLoading
import app.util.dpToPx
import app.util.runInMain
import com.mivozo.ireader.view.ReaderPagerAdapter
import com.mivozo.ireader.view.VerticalChapterView
import com.mivozo.ireader.view.VerticalViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerticalReaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ChapterLoader.ReaderListener {
    //向上滚动ViewPager翻页
    lateinit var pager: VerticalViewPager
    /**
     * Maps a chapter index to its live view; it is filled in instantiateItem, emptied in
     * destroyItem and on rebuild, and read for pager.currentItem when navigating.
     */
    val pageMap = hashMapOf<Int, VerticalChapterView>()

    private var showAnimator: ViewPropertyAnimator? = null
    private var hideAnimator: ViewPropertyAnimator? = null

    /**
     * Re-applies the shared position to the visible chapter view on the main thread, relying on
     * that view being in pageMap.
     */
    override fun onCurrentPage() {
        runInMain {
            pageMap[pager.currentItem]!!.setChapter(ReaderManager.position)
        }
    }

    override fun onPositionChanged(position: Position) {
        // The incoming position is rebuilt through ChapterLoader.createPosition from its book,
        // chapter and progress.
        ReaderManager.position = ChapterLoader.createPosition(position.book_id, position.chapterIndex, position.progress)
        runInMain {
            // The old pager is removed and a new one is built at the new position, which also
            // resets pageMap.
            removeAllViews()
            rebuildPager(ReaderManager.position)
        }
    }

    override fun onAdLoaded() {
        runInMain {
            pageMap[pager.currentItem]!!.setChapter(ReaderManager.position)
        }
    }

    fun hideReader() {
        // Listeners are removed first, so no callback rebuilds the pager during the fade.
        ChapterLoader.listeners.remove(this)
        EventBus.getDefault().unregister(this)
        showAnimator?.cancel()
        // Content is removed at once; only the empty view fades.
        removeAllViews()
        // Fades to 0.01 over 500 ms. The end hides the view and restores alpha 1 so the next show
        // starts opaque, and a cancel clears the reference and restores alpha.
        hideAnimator = animate().alpha(0.01f).setDuration(500).setListener(object : Animator.AnimatorListener {
							override fun onAnimationRepeat(animation: Animator) {

							}

							override fun onAnimationEnd(animation: Animator) {
								visibility = View.GONE
								alpha = 1F

							}

							override fun onAnimationCancel(animation: Animator) {
								hideAnimator = null
								alpha = 1F
							}

							override fun onAnimationStart(animation: Animator) {

							}

        })
        hideAnimator!!.start()
    }

    private fun rebuildPager(position: Position) {
        pageMap.clear()
        pager = VerticalViewPager(context)
        pager.setOnPageChangeListener(PageSelectionListener())
        pager.adapter = object : ReaderPagerAdapter() {
            override fun instantiateItem(container: ViewGroup, index: Int): Any {
                val chapterView = VerticalChapterView(context)
                pageMap[index] = chapterView
                // Only the chapter being opened gets the full position with its progress; other
                // chapters start from Position(bookId, index).
                if (index == position.chapterIndex) {
                    chapterView.setChapter(position)
                } else {
                    chapterView.setChapter(Position(ReaderManager.currentBook.id, index))
                }
                container.addView(chapterView, ViewGroup.LayoutParams(-1, -1))
                // The offset is taken against ReaderManager.position at creation time, which page
                // selection updates, not against the captured position: with chapter 5 current,
                // index 4 is TOP, 6 is BOTTOM and 5 is MIDDLE.
                chapterView.setOffsetPosition(
								when {
                    index < ReaderManager.position.chapterIndex -> VerticalChapterView.ChapterOffset.TOP
                    index > ReaderManager.position.chapterIndex -> VerticalChapterView.ChapterOffset.BOTTOM
                    else -> VerticalChapterView.ChapterOffset.MIDDLE
                }
								)
                return chapterView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
                // Keeps pageMap limited to the views the pager still holds.
                pageMap.remove(position)
            }

            override fun getCount(): Int {
                // One page per chapter, so the count follows ReaderManager.chapters.
                return ReaderManager.chapters.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }
        }
        addView(pager, FrameLayout.LayoutParams(-1, -1))
        // Opens the pager at the chapter of the given position.
        pager.selectItem(position.chapterIndex, false)
    }

    fun previousPage() {
        // Within a chapter the view scrolls back a page; at page 0 it moves to the previous
        // chapter, and at the first page of the first chapter nothing happens.
        if (ReaderManager.position.pageIndex > 0) {
            pageMap[pager.currentItem]!!.scrollToPrevPage()
        } else if (pager.currentItem > 0) {
            pager.currentItem = pager.currentItem - 1
        }
    }

    fun nextPage() {
        // With pageCount 10, pageIndex 0 to 8 scroll within the chapter; at 9 it moves to the next
        // chapter or, on the last chapter, posts GO_TO_BOOKEND.
        if (ReaderManager.position.pageIndex < ReaderManager.position.pageCount - 1) {
            pageMap[pager.currentItem]!!.scrollToNextPage()
        } else if (pager.currentItem < ReaderManager.chapters.size - 1) {
            pager.currentItem = pager.currentItem + 1
        } else {
            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.GO_TO_BOOKEND))
        }
    }


    fun showReader(position: Position) {
        // A running hide is canceled before the view is made visible again further down, so the
        // reader ends up shown.
        clearAnimation()
        hideAnimator?.cancel()
        hideAnimator = null
        alpha = 1F

        ReaderManager.position = position
        (ReaderConfig.backgroundBitmap)?.let {
            background = BitmapDrawable(it)
        } ?: let {
            setBackgroundColor(ReaderConfig.backgroundColor)
        }
        // Insets the pager 45 dp from the top and 35 dp from the bottom.
        setPadding(0, context.dpToPx(45), 0, context.dpToPx(35))

        rebuildPager(position)
        visibility = View.VISIBLE
        // The pager starts almost transparent and fades to full over 500 ms.
        pager.alpha = 0.01f
        showAnimator = pager.animate().alpha(1f).setDuration(500).setListener(object : Animator.AnimatorListener {
							override fun onAnimationRepeat(animation: Animator) {

							}

							override fun onAnimationEnd(animation: Animator) {
								pager.alpha = 1F
							}

							override fun onAnimationCancel(animation: Animator) {

							}

							override fun onAnimationStart(animation: Animator) {

							}

        })
        showAnimator!!.start()


        // Subscriptions come last, so callbacks arrive only once the pager exists; EventBus
        // rejects a second register of the same subscriber, so this must not run twice without
        // hideReader in between.
        EventBus.getDefault().register(this)
        ChapterLoader.listeners.add(this)
    }

    /**
     * Delivered on the main thread; page and refresh config changes reapply the background bitmap
     * or color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecieveEvent(event: EvConfig) {
        when (event.type) {
            EvConfig.ConfigType.CURRENT_PAGE,
            EvConfig.ConfigType.REFRESH,
            EvConfig.ConfigType.PAGE -> {
                // 更新配置
                (ReaderConfig.backgroundBitmap)?.let {
                    background = BitmapDrawable(it)
                } ?: let {
                    setBackgroundColor(ReaderConfig.backgroundColor)
                }
            }
            else -> {}
        }
    }

    /**
     * Nested rather than inner, so it touches only ReaderManager; selecting chapter i moves the
     * shared position to that chapter, normalized by ChapterLoader.
     */
    class PageSelectionListener : VerticalViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(i: Int) {
            val position = Position(ReaderManager.currentBook.id, i)
            ChapterLoader.normalizePosition(position)
            ReaderManager.position = position
        }
    }
}
