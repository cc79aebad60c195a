/*
 * Shows one directory of the user's book shelf as a swipe-to-refresh list or grid. initView must
 * run first: it inflates the layout, sets up the RecyclerView and subscribes to BookShelfDb, and
 * each emission replaces books and refreshes the adapter through loadAd. Drag reordering changes
 * books in place and is saved with new sort values. Swiping an item opens a delete or clear-cache
 * dialog, while pull-to-refresh asks Repo for chapter updates. The view registers with EventBus
 * only while it is attached, so that opening the damping panel can switch swiping off.
 */
package com.mivozo.ireader.fragment

import android.ad.ADSize
import android.ad.adapter.AdAdapter
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.base.App
import app.base.BaseActivity
import app.base.MessageDialog
import widget.Handle
import app.util.localize
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult

import com.mivozo.adapter.EditableRecyclerAdapter
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.ReaderSearchActivity2
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.view.BookCoverView
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookShelfDirView(baseActivity: BaseActivity, dir: String) : FrameLayout(baseActivity) {
    lateinit var baseActivity: BaseActivity
    lateinit var layoutView: View
    val dir: String
    /**
     * Set by setupRecycler to a three-column grid or a vertical list, following the "isGrid"
     * preference.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Holds the shelf subscription from initView, which disposes it before it subscribes again.
     */
    var disposable: Disposable? = null
    val refresh: SwipeRefreshLayout get() =
        layoutView.findViewById(ViewIds.refresh) as SwipeRefreshLayout
    /**
     * Time of the last banner that loaded. Because it starts at 0, the first call to loadAd always
     * passes the 60-second check.
     */
    var lastLoadAdTime = 0L

    companion object {
        var handle: Handle? = null
    }

    /**
     * The filtered books of this dir, in shelf order. The adapter shows a copy of this list in
     * datas, which refreshAdapter makes.
     */
    val books = ArrayList<Book>()
    val adapter: EditableRecyclerAdapter<Book, ShelfHolder> = object : EditableRecyclerAdapter<Book, ShelfHolder>(0, null, false, true, true) {
        override fun onMove(from: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Adjacent swaps carry the dragged book to the target slot and shift the books in
            // between by one. For example, moving from 1 to 4 swaps (1,2), (2,3), (3,4), and the
            // books that were at 2..4 end up at 1..3. Only books is changed here.
            val fromPos = from.adapterPosition
            val toPos = target.adapterPosition
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(books, i, i + 1)
                }
            } else {
                for (i in fromPos downTo toPos + 1) {
                    Collections.swap(books, i, i - 1)
                }
            }
            return true
        }

        override fun onClear() {
            // Writes each book's index as its sort and marks dirty only the books whose sort
            // changed. It then sorts the adapter's datas by that sort so they follow the new order
            // of books, and saves the whole list.
            super.onClear()
            for ((index, book) in books.withIndex()) {
                if (book.sort != index) {
                    book.sort = index
                    book.dirty = true
                }
            }
            datas.sortBy {
                it.sort
            }
            BookShelfDb.saveBooksAsync(books)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The swipe position indexes books directly, so it assumes that books and the adapter
            // rows are in the same order.
            val book = books[viewHolder.adapterPosition]
            context.let {
                val dialog = AlertDialog.Builder(it)
                dialog.setTitle(it.localize("删除书籍"))
                dialog.setMessage(it.localize("要删除" + book.name + "吗？"))
                dialog.setCancelable(true)
                // The dialog may close without any action, and the notifyChange on dismiss then
                // redraws the row that was swiped away.
                dialog.setOnDismissListener {
                    notifyChange()
                }
                dialog.setPositiveButton("OK") { dlg, id ->
                    this@BookShelfDirView.baseActivity.showLoadingDialog()
                    ReaderManager.removeFromShelf(book, BookRemovedCallback(this@BookShelfDirView))
                }
                dialog.setNegativeButton(it.localize("只清缓存")) { dlg, id ->
                    this@BookShelfDirView.baseActivity.showLoadingDialog()
                    // Clears the book's cache on the io scheduler. The result arrives on the main
                    // thread, and a reload is then scheduled 500 ms later.
                    ReaderManager.clearCacheRx(book).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            runInMainDelayed(500L, DelayedReload(this@BookShelfDirView))
                        }
                }

                dialog.show()
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ShelfHolder {
            // Reads the same "isGrid" key as setupRecycler, so the item layout matches the chosen
            // layout manager.
            val holderView = if (perferences.getBoolean("isGrid", true)) {
                LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.reader_item_bookshelf_grid, parent, false)
            } else {
                LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.reader_item_bookshelf_list, parent, false)
            }
            // Each cover view gets its own ShelfOutlineProvider instance.
            val outline = ShelfOutlineProvider()
            val imgCover = holderView.findViewById<BookCoverView>(ViewIds.img_cover)
            imgCover.outlineProvider = outline

            return ShelfHolder(holderView)
        }

    }
    /**
     * Delay before the next banner retry. It doubles on every failure (5000, then 10000, 20000 ms)
     * and resets to 5000 after a success.
     */
    var retryTime = 5000L

    init {
        this.baseActivity = baseActivity
        this.dir = dir
    }

    internal fun loadAd() {
        val adPos = AdPosition.BOOK_SHELF
        // A new banner is requested only when the position allows ads and more than 60000 ms have
        // passed since the last successful load. Failed loads do not change lastLoadAdTime, so a
        // retry is not blocked by this check.
        if (adPos.shouldShowAd()) {
            val elapsed = System.currentTimeMillis() - lastLoadAdTime
            if (elapsed > 60000) {
                val adObservable = AdAdapter.loadBanner(this.baseActivity, adPos.placement, ADSize.SMALL)
                adObservable.subscribeWithResult {
                    if (it.isSuccess()) {
                        lastLoadAdTime = System.currentTimeMillis()
                        retryTime = 5000L
                        // The old banner is removed before the new one is added, so the container
                        // holds at most one ad view.
                        layoutView.findViewById<RelativeLayout>(ViewIds.ad_container)?.removeAllViews()
                        layoutView.findViewById<RelativeLayout>(ViewIds.ad_container)?.addView(it.data as View)
                    } else {
                        // back off before the next banner attempt
                        retryTime *= 2
                        runInMainDelayed(retryTime, RetryLoadAd(this@BookShelfDirView))
                    }
                }
            }
        }
        // Runs whether or not an ad was requested, so each database emission reaches the adapter
        // through this call.
        refreshAdapter()
    }

    private fun refreshAdapter() {
        adapter.datas.clear()
        adapter.datas.addAll(books)
        adapter.notifyChange()
    }

    private fun updateBooks() {
        refresh.isRefreshing = true
        // Repo.update runs with singleIoToMain, and stopping the spinner is posted whatever the
        // result.
        Repo.update(books).singleIoToMain().subscribeWithResult { r ->
            runInMain(StopRefreshing(this@BookShelfDirView))
            if (r.isSuccess()) {
                // A toast is posted if any returned item's book is flagged as updated.
                val updatedBooks = r.data.filter { it.book.updated }
                if (updatedBooks.isNotEmpty()) {
                    runInMain(ShowUpdatedBooksToast(this@BookShelfDirView))
                }
            }
            if (r.isSuccess()) {
                // After a successful update, books that still need an alternate-source check are
                // handed to the bottom dialog as a new ArrayList copy.
                val newAddedList = books.filter { it.needCheckOtherSource() }
                if (newAddedList.isNotEmpty()) {
                    CheckOtherSourceBottomDialogFragment.show(ArrayList(newAddedList))
                }
            }

        }
    }

    private fun refreshBooks() {
        // While Repo is already updating, only a notice is posted and no second update starts.
        if (Repo.isUpdating) {
            runInMain(UpdatingNotice(this))
            return
        }
        // When "no_fresh" is set, no update runs. A dialog that cannot be cancelled explains the
        // manual path, and its OK button stops the spinner.
        val isNoFresh = App.prefs.getBoolean("no_fresh", false)
        if (isNoFresh) {
            val dialog = MessageDialog(
                this.context,
                "Tips",
                this.context.localize("您已经禁用自动更新章节功能, 请点击书籍条目的更多按钮(图片右上角三个点)中的更新按钮,手动更新吧!")
            )
            dialog.withCancelable(false)
            dialog.withOkButton("Ok") { refresh.isRefreshing = false }
            dialog.show()
        } else {
            updateBooks()
        }
    }

    /**
     * Lazily reads the activity's private preferences, which is why it first needs baseActivity.
     */
    private val perferences: SharedPreferences by lazy {
        this.baseActivity.getPreferences(Context.MODE_PRIVATE)
    }

    fun handleBack(keyCode: Int): Boolean {
        // Returns true only when the back key leaves edit mode, so the caller should do its normal
        // back handling on false.
        return if (adapter.isEditMode && keyCode == KeyEvent.KEYCODE_BACK) {
            adapter.exitEditMode()
            true
        } else
            false
    }

    override fun onAttachedToWindow() {
        // The isRegistered check keeps repeated attaches from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCanSwipe(event: DampingBehavior.OpenStateEvent) {
        // Swiping is turned off while the panel reports that it is open, and turned back on when
        // it closes.
        adapter.canSwipe = !event.opened
    }

    fun initView() {
        println("BookShelfDirView:childCount:" + childCount)
        // Clearing the children and disposing the old subscription lets initView run again without
        // stacking layouts or subscriptions.
        removeAllViews()
        disposable?.let {
            it.dispose()
        }
        layoutView = baseActivity.layoutInflater.inflate(LayoutIds.reader_frag_bookshelf_dir, this, false)
        addView(layoutView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        layoutView.findViewById<TextView>(ViewIds.txt_empty)?.setOnAntiShakeClick {
            context.startActivity(Intent(context, ReaderSearchActivity2::class.java))
        }
        setupRecycler()
        refresh.setOnRefreshListener {
            refreshBooks()
        }
        val fromDb =
            BookShelfDb.observeShelf().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { list ->
                list.filter {
                    // the main shelf holds the books that have no dir set
                    if (dir == "shelf") {
                        it.ext["dir"] == null
                    } else {
                        it.ext["dir"] == dir
                    }
                }
            }
        disposable = fromDb.subscribe {
            books.clear()
            this.books.addAll(it)
            // The empty-state view is shown only when the filtered list is empty.
            if (it.isNotEmpty()) {
                layoutView.findViewById<NestedScrollView>(ViewIds.layout_empty).visibility = View.GONE
            } else {
                layoutView.findViewById<NestedScrollView>(ViewIds.layout_empty).visibility = View.VISIBLE
            }
            loadAd()
            // DelayedShelfRefresh is posted 300 ms after each emission, after loadAd has already
            // refreshed the adapter.
            runInMainDelayed(300L, DelayedShelfRefresh(this))
        }
    }

    fun setupRecycler() {
        if (perferences.getBoolean("isGrid", true)) {
            layoutManager = GridLayoutManager(baseActivity, 3)
        } else {
            layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        }
        layoutView.findViewById<RecyclerView>(ViewIds.rcy_bookshelf).layoutManager = layoutManager
        layoutView.findViewById<RecyclerView>(ViewIds.rcy_bookshelf).adapter = adapter
    }

    inner class ShelfHolder(itemView: View) :
        EditableRecyclerAdapter.EditableHolder<Book>(itemView) {
        override fun canEdit(): Boolean {
            // Ad entries cannot be edited.
            return !(book.isAd)
        }

        lateinit var book: Book
        override fun onBindData(book: Book, payloads: List<Any>?, isEditMode: Boolean) {
            this.book = book

            val cv = itemView.findViewById<View>(ViewIds.cl_book)
            cv?.visibility = View.VISIBLE
            itemView.findViewById<BookCoverView>(ViewIds.img_cover).bindBook(book)
            val txtName = itemView.findViewById<TextView>(ViewIds.txt_name)
            txtName.setTextLocalized(book.name)
            itemView.findViewById<ImageView>(ViewIds.img_new).visibility = if (book.updated) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(ViewIds.txt_author)?.let {
                it.setTextLocalized("作者:" + book.author)
            }
            itemView.findViewById<TextView>(ViewIds.txt_lastchapter)?.let {
                it.setTextLocalized("最新:" + book.lastChapterName)
            }
            // Integer percentage of chapters read. For example, read_position 37 of 120 chapters
            // gives 3700 / 120 = 30. Books with no chapters show 0.
            val readedP = if (book.chapterCount > 0) book.read_position * 100 / book.chapterCount else 0
            // Whatever BookShelfDb.getReadProgress returns is shown as the secondary bar and as
            // the cached percentage text.
            val cachedP = BookShelfDb.getReadProgress(book)
            itemView.findViewById<ProgressBar>(ViewIds.progress).apply {
                visibility = View.VISIBLE
                progress = readedP
                secondaryProgress = cachedP
            }
            itemView.findViewById<TextView>(ViewIds.txt_readed).setTextLocalized("已读" + readedP + "%")
            itemView.findViewById<TextView>(ViewIds.txt_cached).setTextLocalized("缓存" + cachedP + "%")

            // Click handlers are replaced on each bind so that they capture the book now bound to
            // this holder.
            itemView.setOnAntiShakeClick(ShelfBookClickHandler(book, this@BookShelfDirView, this))

            itemView.findViewById<View>(ViewIds.ibtn_option).setOnAntiShakeClick(
                OptionClickHandler(
                    book,
                    this@BookShelfDirView,
                    this
                )
            )
        }
    }
}
