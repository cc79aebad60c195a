/*
 * Shows a full-screen dialog with a two-page pager. The first page lists copies of a book found by
 * searching sources for a keyword. The second page lists the chapter catalogue of one chosen copy
 * and opens it in the reader. onActivityCreated sets up a fixed-duration scroller, the pager
 * adapter and a page listener, then initSourceList starts searchBooks, which merges results into
 * sourceBookManager and copies its sorted list into the shared sourceBooks and the list adapter.
 * Tapping a copy runs showCatalogue; confirming, or tapping a chapter, goes through openReader;
 * onDismiss disposes both loads and passes the final list and book to onResult when one is set.
 */
package com.mivozo.ireader.fragment

import android.ad.ADSize
import android.ad.adapter.AdAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Scroller
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.R
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.ReaderBrowserActivity
import com.mivozo.ireader.databinding.ReaderFragSourceCatalogueBinding
import com.mivozo.ireader.databinding.ReaderItemCatalogBinding
import com.mivozo.ireader.databinding.ReaderItemSelectSourceBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.extractShortName
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookGroup
import com.mineno.repository.model.Chapter

import io.reactivex.disposables.Disposable

import app.base.MessageDialog
import app.base.TraditionalConverter
import app.base.createLogger

import app.util.ThrottleConsumer
import app.util.localize
import app.util.setTextLocalized
import app.util.setOnAntiShakeClick
import app.util.dpToPx
import app.util.isDebuggable
import app.util.showShortToast
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.observableIoToMain
import app.util.singleIoToMain
import app.util.subscribeWithResult

/**
 * When the system recreates a fragment it calls the no-argument constructor, so these parameters
 * fall back to their defaults there: an empty keyword, no cover and an empty list.
 */
@SuppressLint("ValidFragment")
class ChooseOrChangeSourceFragment(
    private val mOrigin: String = "",
    val img: String? = null,
    private val books: List<Book> = listOf()
) : DialogFragment() {

    /**
     * Picks the openReader path: true replaces the current shelf book after a confirmation dialog,
     * false only opens the chosen copy; it also picks the confirm button's label in showCatalogue.
     */
    private var changeSource = true
    val logger by lazy {
        "ChSrcFrag".createLogger()
    }
    /**
     * Starts as the origin name; searchBooks derives the search term from it, and
     * refreshSourceList passes it to the browser prompt when no copy was found.
     */
    var keyword = mOrigin
        private set
    /**
     * Both subscriptions are disposed in onDismiss; the catalogue one is also disposed when the
     * user goes back to the source page.
     */
    private var searchDisposable: Disposable? = null
    var catalogueDisposable: Disposable? = null
        private set
    /**
     * Inflated against the pager without attaching, because the pager adapter adds it itself in
     * instantiateItem; the first access needs layout, so it must come after onCreateView.
     */
    private val sourcePageView by lazy {
        requireActivity()
            .layoutInflater
            .inflate(
                R.layout.reader_item_frag_change_source_page,
                layout.pagerSourceCataloue,
                false
            )
    }
    /**
     * Starts hidden; the page listener shows it only once a scroll settles on page 1 and hides it
     * again once a scroll settles on page 0.
     */
    private val cataloguePageView by lazy {
        requireActivity()
            .layoutInflater
            .inflate(
                R.layout.reader_item_frag_change_source_catalogue_page,
                layout.pagerSourceCataloue,
                false
            )
            .apply {
                visibility = View.GONE
            }
    }

    /**
     * Lives in the companion, so every instance of this fragment shares one list and the list
     * outlasts the dialog; openBookById looks books up here, and openReader copies it into
     * ReaderManager.cacheConfig.
     */
    companion object {
        val sourceBooks = mutableListOf<Book>()
    }

    /**
     * Unlike catalogueAdapter, this adapter gets no constructor argument; BookHolder is an inner
     * class and reaches the fragment directly.
     */
    val recyAdapter by lazy {
        object :
            BindingRecycleAdapter<Book, ReaderItemSelectSourceBinding, BookHolder>() {
        }
    }

    /**
     * Collects every matching book across all search emissions and retries; its sorted output
     * replaces sourceBooks, and its size decides whether searchBooks queries again.
     */
    val sourceBookManager = BookGroup()
    /**
     * Gets this fragment as its argument; ChapterHolder casts its contextData back to this
     * fragment type when a chapter is tapped.
     */
    private val catalogueAdapter =
        object :
            BindingRecycleAdapter<Chapter, ReaderItemCatalogBinding, ChapterHolder>(this@ChooseOrChangeSourceFragment) {

        }
    private var onResult: ((List<Book>, Book?) -> Unit)? = null
    /**
     * When this is still null at dismiss time, onDismiss reports the first source book instead, or
     * null if the list is empty.
     */
    private var book: Book? = null
    lateinit var layout: ReaderFragSourceCatalogueBinding
    /**
     * The decor view gets 32 dp of padding on the left, right and bottom but none on top, and the
     * window is stretched to match the parent in both directions, so that padding is the only
     * inset around the content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.style_dialog_notitle)
        val window = dialog.window!!
        window.apply {
            setWindowAnimations(R.style.fadeAnim)
            setGravity(17)
            decorView.setPadding(requireActivity().dpToPx(32), 0, requireActivity().dpToPx(32), requireActivity().dpToPx(32))
            val params: WindowManager.LayoutParams = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT

            attributes = params
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before either lazy page view is touched, since both inflate into
        // layout.pagerSourceCataloue.
        layout =
            ReaderFragSourceCatalogueBinding.inflate(inflater, container, false)

        return layout.root
    }

    /**
     * Finds the source copy whose id equals the chapter's book_id and opens the reader at that
     * chapter index.
     */
    private fun openBookById(bookid: String, position: Int) {
        openReader(sourceBooks.filter { it.id == bookid }.first(), position)
    }

    /**
     * With changeSource set, nothing changes until the user confirms. Then the read position comes
     * from the explicit index. Without one, the current book's position is carried over only if it
     * is inside the loaded catalogue. For example, with 120 loaded chapters a position of 50 is
     * copied, but 130 fails 130 <= 119 and the copy keeps its own. Without changeSource, the book
     * keeps its own position unless an index is given, and the shelf is left alone.
     */
    private fun openReader(book: Book, index: Int? = null) {
        if (changeSource) {
            MessageDialog(requireActivity(), "Warning!", requireActivity().localize("换源后会清除当前缓存， 确认换源吗？")).apply {
                withOkButton("OK") {
                    if (index != null) {
                        book.read_position = index
                    } else {
                        if (ReaderManager.currentBook.read_position <= catalogueAdapter.datas.size - 1) {
                            book.read_position = ReaderManager.currentBook.read_position
                        }
                    }
                    // Clears the offset inside the chapter so reading starts at the beginning of
                    // the chosen chapter.
                    book.read_position_offset = 0
                    // The current book is removed from the shelf first; adding the new copy,
                    // storing its chapters and starting the reader all wait for that callback and
                    // run on the main thread.
                    ReaderManager.removeFromShelf(ReaderManager.currentBook) {
                        runInMain {
                            if (book.img == null) {
                                book.img = ReaderManager.currentBook.cover
                            }
                            Repo.reportAddBookShelf(book)
                            ReaderManager.addToShelf(book)
                            // Stores the chapters currently in the catalogue list, which are the
                            // ones loaded for this book by showCatalogue.
                            BookShelfDb.insertChapters(catalogueAdapter.datas)
                            ReaderManager.cacheConfig = BookGroup().apply {
                                sourceBooks.forEach { addBook(it) }
                            }
                            startActivity(Intent(getActivity(), ReaderActivity::class.java).apply {
                                putExtra("book", book)
                                // Brings an existing ReaderActivity to the front instead of
                                // stacking a new one on top of it.
                                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

                            })
                            dismiss()
                        }
                    }
                }
            }.show()
        } else {
            if (index != null) {
                book.read_position = index
            }
            ReaderManager.cacheConfig = BookGroup().apply {
                sourceBooks.forEach { addBook(it) }
            }
            activity?.startActivity(Intent(getActivity(), ReaderActivity::class.java).apply {
                putExtra("book", book)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            })
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCatalogue(book: Book) {
        // Switches to the catalogue page at once and wipes the previous book's chapters, leaving
        // only the spinner visible until the load ends.
        layout.pagerSourceCataloue.setCurrentItem(1, true)
        catalogueAdapter.datas.clear()
        catalogueAdapter.notifyDataSetChanged()
        cataloguePageView.findViewById<TextView>(R.id.txt_title).setTextLocalized("章节目录")
        cataloguePageView.findViewById<TextView>(R.id.txt_booksource).text =
            book.source.toString()
        cataloguePageView.findViewById<View>(R.id.refresh).visibility = View.VISIBLE
        cataloguePageView.findViewById<View>(R.id.ll_msg).visibility =
            View.INVISIBLE
        cataloguePageView.findViewById<RecyclerView>(R.id.recy_source).visibility =
            View.INVISIBLE
        // Both sort buttons act only while the list is visible, which happens only after a
        // successful load; one orders chapters by ascending index and the other by descending
        // index.
        cataloguePageView.findViewById<View>(R.id.btn_zheng).setOnAntiShakeClick {
            if (cataloguePageView.findViewById<RecyclerView>(R.id.recy_source).visibility == View.VISIBLE) {
                catalogueAdapter.datas.sortWith(
                    Comparator { o1, o2 -> (o1.index - o2.index).toInt() })
                catalogueAdapter.notifyDataSetChanged()
            }
        }
        cataloguePageView.findViewById<View>(R.id.btn_dao).setOnAntiShakeClick {
            if (cataloguePageView.findViewById<RecyclerView>(R.id.recy_source).visibility == View.VISIBLE) {
                catalogueAdapter.datas.sortWith(
                    Comparator { o1, o2 -> (o2.index - o1.index).toInt() })
                catalogueAdapter.notifyDataSetChanged()
            }
        }
        cataloguePageView.findViewById<TextView>(R.id.btn_cancel).setTextLocalized("返回书源")
        // Going back cancels a load that is still running, so its result cannot fill the hidden
        // page later.
        cataloguePageView.findViewById<View>(R.id.btn_cancel).setOnAntiShakeClick {
            catalogueDisposable?.dispose()
            layout.pagerSourceCataloue.setCurrentItem(0, true)
        }
        cataloguePageView.findViewById<Button>(R.id.btn_ok).visibility = View.GONE
        cataloguePageView.findViewById<RecyclerView>(R.id.recy_source).apply {
            layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        }
        cataloguePageView.findViewById<RecyclerView>(R.id.recy_source).adapter = catalogueAdapter
        AdPosition.CHANGE_SOURCE.let {
            if (it.shouldShowAd()) {
                // showCatalogue can run many times per dialog, so earlier banners are removed
                // before a new one is added.
                AdAdapter.loadBanner(
                    requireActivity(),
                    it.placement,
                    ADSize.SMALL
                ).subscribeWithResult { result ->
                    if (result.isSuccess()) {
                        cataloguePageView.findViewById<ViewGroup>(R.id.ad_container).removeAllViews()
                        cataloguePageView.findViewById<ViewGroup>(R.id.ad_container)
                            .addView(result.data as View)
                    }
                }
            }
        }
        // retry(2) with a predicate that always returns true resubscribes at most twice after an
        // error, so the catalogue is requested up to three times; each retry posts a toast through
        // runInMain because the predicate may not run on the main thread.
        catalogueDisposable = Repo.catalogue(book, true)
            .retry(2) {
                runInMain {
                    context?.showShortToast("正在努力加载~")
                }
                true
            }.singleIoToMain()
            .subscribeWithResult { result ->
            cataloguePageView.findViewById<View>(R.id.refresh).visibility = View.INVISIBLE
            if (result.isSuccess()) {
                cataloguePageView.findViewById<RecyclerView>(R.id.recy_source).visibility =
                    View.VISIBLE
                // When the last chapter is a holder, the title shows a fixed paged-catalogue label
                // instead of the chapter count.
                if (result.data.last().isHolder) {
                    cataloguePageView.findViewById<TextView>(R.id.txt_title)
                        .setTextLocalized("分页章节数据")
                } else {
                    cataloguePageView.findViewById<TextView>(R.id.txt_title)
                        .setTextLocalized("共" + result.data.size + "章")
                }
                catalogueAdapter.datas.addAll(result.data)
                catalogueAdapter.notifyDataSetChanged()
                cataloguePageView.findViewById<Button>(R.id.btn_ok).visibility =
                    View.VISIBLE
                if (isChangeSource()) {
                    cataloguePageView.findViewById<TextView>(R.id.btn_ok)
                        .setTextLocalized("确认换源！")
                } else {
                    cataloguePageView.findViewById<TextView>(R.id.btn_ok)
                        .setTextLocalized("转码阅读")
                }
                // The confirm button opens the book with no index, so openReader keeps or carries
                // over the read position as described there.
                cataloguePageView.findViewById<View>(R.id.btn_ok).setOnAntiShakeClick {
                    openReader(book)
                }
            } else {
                // On failure the message panel offers a full reload through showCatalogue, and the
                // book's info URL can be opened in the in-app browser.
                cataloguePageView.findViewById<View>(R.id.ll_msg).visibility =
                    View.VISIBLE
                cataloguePageView.findViewById<View>(R.id.layout_empty)
                    .setOnAntiShakeClick {
                        cataloguePageView.findViewById<View>(R.id.ll_msg).visibility =
                            View.INVISIBLE
                        showCatalogue(book)
                    }
                cataloguePageView.findViewById<TextView>(R.id.txt_infourl).text =
                    book.infoUrl
                cataloguePageView.findViewById<View>(R.id.txt_infourl).setOnAntiShakeClick {
                    startActivity(
                        Intent(
                            activity,
                            ReaderBrowserActivity::class.java
                        ).apply {
                            putExtra("OPEN_URL", book.infoUrl)
                        })
                }
            }
        }
    }

    fun isChangeSource(): Boolean {
        return changeSource
    }

    private fun initSourceList() {
        // Cancel is the only way to close the dialog from this page, because onActivityCreated
        // makes it non-cancelable.
        sourcePageView.findViewById<View>(R.id.btn_cancel).setOnAntiShakeClick {
            dismiss()
        }
        sourcePageView.findViewById<RecyclerView>(R.id.recy_source).apply {
            layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
            // Fills the list at once with whatever sourceBooks already holds, which may come from
            // an earlier dialog because the list is shared.
            recyAdapter.datas.clear()
            recyAdapter.datas.addAll(sourceBooks)
            adapter = recyAdapter
        }
        AdPosition.CHANGE_SOURCE.let {
            if (it.shouldShowAd()) {
                AdAdapter.loadBanner(
                    requireActivity(),
                    it.placement,
                    ADSize.SMALL
                ).subscribeWithResult { result ->
                    if (result.isSuccess()) {
                        // This runs once per onActivityCreated, so unlike the catalogue page it
                        // adds the banner without clearing the container first.
                        sourcePageView.findViewById<FrameLayout>(R.id.ad_container)
                            .addView(result.data as View)
                    }
                }
            }
        }
        searchBooks()
    }

    /**
     * Both startScroll overloads ignore the duration they receive and always use 500 ms, so every
     * animated page switch takes the same time.
     */
    class PagerScroller(context: Context, interpolator: Interpolator) :
        Scroller(context, interpolator) {

        private var scrollDuration = 500
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside touches do not close the dialog; only the cancel button and
        // openReader do.
        setCancelable(false)
        try {

            val idleState = ViewPager.SCROLL_STATE_IDLE
            // Swaps the pager's private mScroller field for PagerScroller through reflection; if
            // that fails the error is only logged and the pager keeps its default scroller.
            val mScroller =
                ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val pagerScroller =
                PagerScroller(requireActivity(), AccelerateDecelerateInterpolator())
            mScroller[layout.pagerSourceCataloue] = pagerScroller
        } catch (e: Throwable) {
            logger.error(e)
        }

        // Serves exactly two fixed pages and reuses the same two view instances; each view is its
        // own key, which isViewFromObject compares against.
        layout.pagerSourceCataloue.adapter = object : PagerAdapter() {
            override fun isViewFromObject(p0: View, p1: Any): Boolean {
                return p0 == p1
            }

            override fun getCount(): Int {
                return 2
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                if (position == 0) {
                    container.removeView(sourcePageView)
                } else {
                    container.removeView(cataloguePageView)
                }
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return if (position == 0) {
                    container.addView(sourcePageView)
                    sourcePageView
                } else {
                    container.addView(cataloguePageView)
                    cataloguePageView
                }
            }
        }

        layout.pagerSourceCataloue.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // Keeps the last selected page so that visibility changes happen only once a scroll
            // has settled.
            private var selectedPage = 0
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE && selectedPage == 0) {
                    cataloguePageView.visibility = View.GONE
                }
                if (state == ViewPager.SCROLL_STATE_IDLE && selectedPage == 1) {
                    cataloguePageView.visibility = View.VISIBLE
                }
            }

            override fun onPageSelected(position: Int) {
                selectedPage = position
                layout.pagerSourceCataloue.isCataloguePage = position == 1
            }
        })
        // Runs last, after the adapter exists, so the source page is attached before the search
        // starts filling it.
        initSourceList()
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        searchDisposable?.dispose()
        catalogueDisposable?.dispose()
        // Runs after both loads are disposed, so no late result changes sourceBooks after it has
        // been reported.
        onResult?.let { it(sourceBooks, book ?: sourceBooks.firstOrNull()) }
    }

    /**
     * Called on both completion and error of the search, after a 300 ms delay. An empty result
     * shows the retry panel and the browser prompt; otherwise the list is rebuilt from
     * sortBooks(true).
     */
    private fun refreshSourceList() {
        runInMainDelayed(300L) {
            sourcePageView.findViewById<ProgressBar>(R.id.refresh).visibility = View.GONE
            if (sourceBooks.isEmpty()) {
                sourcePageView.findViewById<View>(R.id.ll_msg).visibility =
                    View.VISIBLE
                sourcePageView.findViewById<View>(R.id.layout_empty)
                    .setOnAntiShakeClick {
                        sourcePageView.findViewById<View>(R.id.ll_msg).visibility =
                            View.INVISIBLE
                        searchBooks()
                    }
                showBrowserPrompt(keyword)
            } else {
                sourceBooks.clear()
                sourceBooks.addAll(
                    sourceBookManager.sortBooks(true)
                )
                recyAdapter.datas.clear()
                recyAdapter.datas.addAll(sourceBooks)
                sourcePageView.findViewById<RecyclerView>(R.id.recy_source)
                    .adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Queries only while fewer than 6 copies are collected, showing those already found first;
     * with 6 or more it just shows the sorted collection and never queries. The search term is the
     * shortened keyword. convert_word becomes its simplified form only when converting the term to
     * traditional leaves it unchanged; otherwise it equals the term. Results are kept when their
     * name contains either form.
     */
    private fun searchBooks() {
        if (sourceBookManager.books.size < 6) {
            sourcePageView.findViewById<ProgressBar>(R.id.refresh).visibility = View.VISIBLE
            if (sourceBookManager.books.isNotEmpty()) {
                sourcePageView.findViewById<RecyclerView>(R.id.recy_source).visibility =
                    View.VISIBLE
                val sortBooks =
                    sourceBookManager.sortBooks(true)
                runInMain {
                    sourceBooks.clear()
                    sourceBooks.addAll(sortBooks)
                    recyAdapter.datas.clear()
                    recyAdapter.datas.addAll(sourceBooks)
                    sourcePageView.findViewById<RecyclerView>(R.id.recy_source)
                        .adapter?.notifyDataSetChanged()
                }
            }
            //先动态计算书籍搜索名字
            val key_word: String = keyword.extractShortName(7)
            var convert_word = key_word
            if (key_word == TraditionalConverter.toTraditional(key_word)) {
                convert_word = TraditionalConverter.toSimplified(key_word)
            }
            //根据书名关键字过滤搜索结果，这里直接允许两种转换格式的书名
            searchDisposable =
                Repo.search(key_word, 1, true)
                    .map { it.filter { it.name.contains(key_word) || it.name.contains(convert_word) } }
                    .observableIoToMain()
                    .subscribe(
                        ThrottleConsumer(200L) {
                            // Skips updates once the fragment is no longer added, since the page
                            // views need a live activity.
                            if (it.isNotEmpty() && isAdded) {
                                sourcePageView.findViewById<RecyclerView>(R.id.recy_source)
                                    .visibility = View.VISIBLE
                                for (books in it) {
                                    // Each inner list holds the books of one search; a null one throws.
                                    for (book in books as List<Book>) {
                                        // Copies that arrive without a cover get the cover passed
                                        // to the constructor.
                                        if (book.img == null) {
                                            book.img = img
                                        }
                                        sourceBookManager.addBook(book)
                                    }
                                }
                                val sortBooks =
                                    sourceBookManager.sortBooks()
                                logger.debug("source.books: " + sourceBookManager.books.size + ", sortedBooks: " + sortBooks.size)
                                sourceBooks.clear()
                                sourceBooks.addAll(sortBooks)
                                recyAdapter.datas.clear()
                                recyAdapter.datas.addAll(sourceBooks)
                                sourcePageView.findViewById<RecyclerView>(R.id.recy_source)
                                    .adapter?.notifyDataSetChanged()
                            }
                        }, {
                            // The error and completion handlers both lead to refreshSourceList, so
                            // the empty case is handled the same way whichever one ends the
                            // stream.
                            refreshSourceList()
                        }, {
                            refreshSourceList()
                        })

        } else {
            sourcePageView.findViewById<ProgressBar>(R.id.refresh).visibility = View.INVISIBLE
            sourcePageView.findViewById<RecyclerView>(R.id.recy_source).visibility = View.VISIBLE
            val sortBooks =
                sourceBookManager.sortBooks(true)
            runInMain {
                sourceBooks.clear()
                sourceBooks.addAll(sortBooks)
                recyAdapter.datas.clear()
                recyAdapter.datas.addAll(sourceBooks)
                sourcePageView.findViewById<RecyclerView>(R.id.recy_source)
                    .adapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * Offers the in-app browser when no source was found; the OPEN_URL extra carries the given
     * name as it is, not a link.
     */
    fun showBrowserPrompt(name: String) {
        MessageDialog(requireActivity(), requireActivity().localize("遇到点障碍~"), requireActivity().localize("亲!可以使用内置浏览器查找站点内容哦~会自动提示进入阅读模式的!")).apply {
            withOkButton("进入浏览器") {
                //跳转到内置浏览器搜索
                startActivity(
                    Intent(
                        activity,
                        ReaderBrowserActivity::class.java
                    ).apply {
                        putExtra(
                            "OPEN_URL",
                            name
                        )
                    })
            }
        }.show()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * As a nested class it has no reference to the fragment, so the tap handler gets the fragment
     * from contextData. Each row shows the chapter index, a dot, a tab and the name, and a tap
     * opens the reader at that chapter.
     */
    class ChapterHolder(itemView: View) :
        BindingRecycleHolder<ReaderItemCatalogBinding, Chapter>(
            itemView
        ) {
        override fun bindData(data: Chapter, payloads: List<Any>) {

            binding.txtName.text = data.index.toString() + ".  \t" + data.name
            itemView.setOnAntiShakeClick {
                (contextData as ChooseOrChangeSourceFragment).openBookById(data.book_id, data.index.toInt())
            }
        }

    }

    /**
     * Shows the name with the author in brackets when the author isn't blank, so name X by author
     * Y appears as X(Y). Debuggable builds also show the source's score from BookShelfDb. A tap on
     * the row or its description opens the catalogue page. A long press opens the book's info URL
     * in the browser and returns true, which consumes the press so no click follows.
     */
    inner class BookHolder(itemView: View) :
        BindingRecycleHolder<ReaderItemSelectSourceBinding, Book>(
            itemView
        ) {
        @SuppressLint("SetTextI18n")
        override fun bindData(book: Book, payloads: List<Any>) {
            binding.imgCover.bindBook(book)
            binding.txtName.setTextLocalized(book.name + (if (book.author.isNotBlank()) "(" + book.author + ")" else ""))
            if (itemView.context.isDebuggable()) {
                binding.txtSource.setTextLocalized("来源：" + book.source + "(评分：" + BookShelfDb.getHostScore(book.source) + ")")
            } else {
                binding.txtSource.setTextLocalized("来源：" + book.source)
            }
            binding.txtDesc.setTextLocalized(book.lastChapterName ?: "点击查看章节目录")
            binding.txtDesc.setOnAntiShakeClick {
                showCatalogue(book)
            }
            itemView.setOnLongClickListener {
                itemView.context.startActivity(
                    Intent(
                        itemView.context,
                        ReaderBrowserActivity::class.java
                    ).apply {
                        putExtra("OPEN_URL", book.infoUrl)
                    })
                true
            }
            itemView.setOnAntiShakeClick {
                showCatalogue(book)
            }
        }
    }

}
