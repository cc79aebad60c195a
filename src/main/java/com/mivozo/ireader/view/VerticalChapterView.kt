/*
 * Shows one chapter of a book as a vertically scrolling list of text pages inside a frame.
 * setChapter fills the list from ChapterLoader's cached pages. If none are cached, it shows a
 * loading header, asks the loader for the chapter, and calls itself again once the pages exist.
 * While the user scrolls, the list writes the page it treats as current back into the shared
 * ReaderManager.position, and reaching the end of the last chapter posts an event on EventBus. The
 * chapterIndex field ties these paths together: scroll tracking and the load callback act only
 * when it matches their chapter.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.databinding.ReaderItemVerticalPageBinding
import com.mivozo.ireader.reader.ChapterLoader
import com.mivozo.ireader.reader.Position
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.textlayout.TextPage
import org.greenrobot.eventbus.EventBus
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.event.EvLoading

class VerticalChapterView(context: Context) : FrameLayout(context) {

    /**
     * Where the list should sit within the chapter; stored in mOffset and passed to
     * setOffsetPosition again after each setChapter.
     */
    enum class ChapterOffset {
        TOP, MIDDLE, BOTTOM
    }

    /**
     * Binds a TextPage to the page view, emptying the ad container first so a recycled row drops
     * the ad views of the page it showed before.
     */
    open class Holder(itemView: View) : BindingRecycleHolder<ReaderItemVerticalPageBinding, TextPage>(itemView) {
        override fun bindData(data: TextPage, payloads: List<Any>) {
            binding.page?.apply {
                setTextPage(data)

                binding.adContainer.removeAllViews()

                data.adView?.attachToContainer(binding.adContainer)
            }
        }
    }

    private val adapter = object : BindingRecycleAdapter<TextPage, ReaderItemVerticalPageBinding, Holder>(this) {
    }

    val rcy by lazy {
        RecyclerView(context).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only the list of the current chapter tells the reader where it stands.
                    if (chapterIndex != ReaderManager.position.chapterIndex) return
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    var position = lm.findFirstVisibleItemPosition()
                    val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: return

                    // The first visible page is current only while more than half of it is still shown
                    if (holder.itemView.bottom > holder.itemView.height / 2) {
                        // The new Position goes through ChapterLoader.normalizePosition before it
                        // is stored as the reader's current place.
                        ReaderManager.position = Position(ReaderManager.currentBook.id, ReaderManager.position.chapterIndex, position).also {
                            ChapterLoader.normalizePosition(it)
                        }
                    } else {
                        // Example: with pages 1000 px tall and the first visible page's bottom at
                        // 400, 400 is not above 500, so the next page, position + 1, becomes
                        // current.
                        position += 1

                        ReaderManager.position = Position(ReaderManager.currentBook.id, ReaderManager.position.chapterIndex, position).also {
                            ChapterLoader.normalizePosition(it)
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val manager = ReaderManager
                        val lastChapterIndex = manager.chapters.size - 1

                        // The end-of-book event is considered only in the last chapter, once
                        // scrolling has stopped and the list cannot scroll further down.
                        if (manager.position.chapterIndex != lastChapterIndex) return

                        if (!recyclerView.canScrollVertically(1)) {
                            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.GO_TO_BOOKEND))
                        }
                    }
                }
            })

            layoutManager = LinearLayoutManager(context)
            adapter = this@VerticalChapterView.adapter
        }
    }

    /**
     * Placeholder used as the list's header while a chapter is not loaded; created once and
     * reused, so its title, spinner and reload button keep whatever state the last load left.
     */
    val loadingView by lazy {
        LayoutInflater.from(context).inflate(LayoutIds.reader_item_vertical_page_reload, null).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    init {
        addRecycler()
    }

    fun addRecycler() {
        addView(rcy, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Both page steps count from the page stored in ReaderManager.position, not from this list's
     * own scroll state, and run on the main thread.
     */
    fun scrollToPrevPage() {
        runInMain {
            rcy.scrollToPosition(ReaderManager.position.pageIndex - 1)
        }
    }

    fun scrollToNextPage() {
        runInMain {
            rcy.scrollToPosition(ReaderManager.position.pageIndex + 1)
        }
    }

    /**
     * Chapter this view shows; -1 until setChapter is first called.
     */
    private var chapterIndex = -1

    /**
     * Rebuilds the list for position's chapter: cached pages are added and scrolled to
     * position.pageIndex, otherwise the list holds only the loading header until the load
     * finishes.
     */
    fun setChapter(position: Position) {
        chapterIndex = position.chapterIndex
        adapter.headerHolder = null
        adapter.datas.clear()

        val loader = ChapterLoader
        val chapterPages = loader.getChapterPages(position.chapterIndex)

        if (chapterPages != null) {
            adapter.datas.addAll(chapterPages)

            runInMain { rcy.scrollToPosition(position.pageIndex) }
        } else {
            loadingView.findViewById<TextView>(ViewIds.txt_title).text = ReaderManager.chapters[position.chapterIndex].name

            loader.loadChapter(position.chapterIndex) { success ->
                if (success) {
                    runInMain {
                        // The view may have been given another chapter while loading, so it
                        // rebuilds only if it still shows this one.
                        if (chapterIndex == position.chapterIndex) setChapter(position)
                    }
                } else {
                    // On failure, after 200 ms the spinner is swapped for a reload button;
                    // pressing it restores the spinner and retries the whole setChapter after
                    // another 200 ms.
                    runInMainDelayed (200) {
                        loadingView.findViewById<View>(ViewIds.progress).visibility = View.GONE
                        loadingView.findViewById<View>(ViewIds.btn_reload).visibility = View.VISIBLE
                        loadingView.findViewById<View>(ViewIds.btn_reload).setOnAntiShakeClick {
                            loadingView.findViewById<View>(ViewIds.progress).visibility = View.VISIBLE
                            loadingView.findViewById<Button>(ViewIds.btn_reload).visibility = View.GONE

                            runInMainDelayed(200) {
                                setChapter(position)
                            }
                        }
                    }
                }
            }

            if (adapter.headerHolder == null) {
                adapter.headerHolder = object : Holder(loadingView) {
                    override fun bindData(data: TextPage, payloads: List<Any>) {

                    }
                }
            }
        }

        adapter.notifyDataSetChanged()

        // Posted after the data change so the stored offset is applied to the rebuilt list.
        runInMain {
            setOffsetPosition(mOffset)
        }
    }

    var mOffset: ChapterOffset = ChapterOffset.MIDDLE
    fun setOffsetPosition(offset: ChapterOffset) {
        mOffset = offset

        if (adapter.datas.isEmpty()) {
            when(offset) {
                ChapterOffset.TOP -> rcy.scrollToPosition(adapter.datas.size - 1)
                ChapterOffset.BOTTOM -> rcy.scrollToPosition(0)
                else -> {}
            }
        }
    }

}
