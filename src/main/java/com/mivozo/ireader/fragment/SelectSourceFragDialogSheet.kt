/*
 * A bottom sheet that lists candidate sources for one book and keeps them in a list shared by
 * every instance. onCreateView inflates the binding, and onActivityCreated then wires the list and
 * an optional ad banner before calling populateList. populateList either reuses the shared list,
 * takes the books passed in, or searches the repository and merges the matches into a BookGroup.
 * The sorted result replaces both sharedBooks and the adapter data. On dismiss, the pending search
 * is disposed and any registered listener receives the shared list and a chosen book.
 */
package com.mivozo.ireader.fragment

import android.ad.ADSize
import android.ad.adapter.AdAdapter
import app.util.isDebuggable
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.ReaderBrowserActivity
import com.mivozo.ireader.databinding.ReaderItemSelectSourceBinding
import com.mivozo.ireader.databinding.ReaderSelectSourceSheetBinding
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.extractBookTitle
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookGroup
import app.base.MessageDialog as TipsDialog
import app.base.TraditionalConverter
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.ThrottleConsumer
import app.util.localize
import app.util.observableIoToMain
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.subscribeWithResult
import io.reactivex.disposables.Disposable

@SuppressLint("ValidFragment")
class SelectSourceFragDialogSheet(private val mOrigin: String = "", val img: String? = null, private val books: List<Book> = listOf()) :
    BottomSheetDialogFragment() {

    companion object {
        /**
         * Lives in the companion, so it outlasts a single sheet: a later sheet with more than five
         * entries here shows them without searching.
         */
        val sharedBooks = mutableListOf<Book>()
    }
    
    private var onSelected: ((List<Book>, Book?) -> Unit)? = null
    private var selectedBook: Book? = null
    lateinit var layout: ReaderSelectSourceSheetBinding
    var keyword = mOrigin
        private set
    val rcyAdapater =
        object : BindingRecycleAdapter<Book, ReaderItemSelectSourceBinding, BookHolder>() {}
    /**
     * True keeps only results whose name equals the keyword or its converted form; false keeps
     * results whose name contains the extracted title or its converted form.
     */
    var exactMatch = true
        private set
    private var searchDisposable: Disposable? = null
    /**
     * Collects every book shown by this sheet; sortBooks gives the order that is copied into
     * sharedBooks and the adapter.
     */
    val source = BookGroup()

    /**
     * Offers the built-in browser when no source was found; the OK button passes name as OPEN_URL,
     * and showFallbackResults calls this with the keyword.
     */
    fun browseBySourceUrl(name: String) {
        val tipsDialog = TipsDialog(
            requireActivity(), requireActivity().localize("遇到点障碍~"), requireActivity().localize("亲!可以使用内置浏览器查找站点内容哦~会自动提示进入阅读模式的!")
        )
        tipsDialog.withOkButton("进入浏览器") {
            val intent = Intent(activity, ReaderBrowserActivity::class.java)
            intent.putExtra("OPEN_URL", name)
            startActivity(intent)
        }
        tipsDialog.show()
    }
    
    /**
     * layout is assigned in onCreateView, which runs before this, so the binding is ready here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        layout.btnCancel.setOnAntiShakeClick {
            this.dismiss()
        }

        layout.recySource.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        layout.recySource.adapter = rcyAdapater

        // 加载对应位置的广告
        AdPosition.CHANGE_SOURCE.takeIf { it.shouldShowAd() }?.let { pos ->
            AdAdapter.loadBanner(requireActivity(), pos.placement, ADSize.SMALL).subscribeWithResult {
                // Only a successful load adds the banner, with its data cast to a View; a failure
                // leaves the container empty.
                if (it.isSuccess()) layout.adContainer.addView(it.data as View)
            }
        }

        // 刷新数据
        populateList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        layout = ReaderSelectSourceSheetBinding.inflate(inflater, container, false)
        return layout.root
    }

    /**
     * Disposing first stops search callbacks after the sheet is gone; the listener gets
     * selectedBook, or else the first shared book, which is null when the list is empty.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        searchDisposable?.dispose()
        onSelected?.invoke(sharedBooks, selectedBook ?: sharedBooks.firstOrNull())
    }

    /**
     * Picks one of three paths. With 6 shared books, it shows them as they are. With 0 shared and
     * 8 passed books, it appends the 8 and shows them. With 0 shared and 3 passed books, it shows
     * the 3 and also starts a search, so the spinner stays visible.
     */
    private fun populateList() {
        if (sharedBooks.size > 5) {
            layout.refresh.visibility = View.INVISIBLE
            layout.recySource.visibility = View.VISIBLE
            rcyAdapater.datas.clear()
            rcyAdapater.datas.addAll(sharedBooks)
            layout.recySource.adapter?.notifyDataSetChanged()
        } else if (books.isNotEmpty() && books.size >= 6) {
            layout.refresh.visibility = View.INVISIBLE
            layout.recySource.visibility = View.VISIBLE
            sharedBooks.addAll(books)
            rcyAdapater.datas.clear()
            rcyAdapater.datas.addAll(sharedBooks)
            layout.recySource.adapter?.notifyDataSetChanged()
        } else {
            layout.refresh.visibility = View.VISIBLE
            if (books.isNotEmpty()) {
                books.forEach {
                    source.addBook(it)
                }
                layout.recySource.visibility = View.VISIBLE
                sharedBooks.addAll(books)
                rcyAdapater.datas.clear()
                rcyAdapater.datas.addAll(sharedBooks)
                layout.recySource.adapter?.notifyDataSetChanged()
            }

            // The search and the contains checks use the title taken from the keyword, not the raw
            // keyword.
            val keywordToSearch = keyword.extractBookTitle()

            var s = keywordToSearch
            // If converting to traditional leaves the keyword unchanged, s becomes its simplified
            // form. Otherwise s becomes its traditional form, so matching tries both scripts.
            if (keywordToSearch == TraditionalConverter.toTraditional(keywordToSearch)) {
                s = TraditionalConverter.toSimplified(keywordToSearch)
            } else {
                s = TraditionalConverter.toTraditional(keywordToSearch)
            }

            // Requests page 1 and filters each emitted result list on the IO side before it
            // reaches the main thread.
            searchDisposable = Repo.search(keywordToSearch, 1, true).map {
                val matchedBooks = mutableListOf<Book>()
                it.forEach {
                    // Exact mode compares against the raw keyword and s, not against
                    // keywordToSearch.
                    if (exactMatch && (it.name == keyword || it.name == s)) {
                        matchedBooks.add(it)
                    } else if (!exactMatch && (it.name.contains(keywordToSearch) || it.name.contains(s))) {
                        matchedBooks.add(it)
                    }
                }
                matchedBooks
            }.observableIoToMain().subscribe(ThrottleConsumer(200, {
                if (it.isNotEmpty() && this.isAdded) {
                    layout.recySource.visibility = View.VISIBLE
                    it.forEach { result ->
                        (result as List<Book>).forEach {
                            if (it.img == null) {
                                // 书源没有封面使用默认的
                                it.img = img
                            }
                            source.addBook(it)
                        }
                    }
                    val sortedBooks = source.sortBooks()
                    println("source.books: ${source.books.size}, sortedBooks: ${sortedBooks.size}")
                    // The shared list is cleared and refilled from the sorted group, so books
                    // added earlier stay only if the group still holds them.
                    sharedBooks.clear()
                    sharedBooks.addAll(sortedBooks)
                    rcyAdapater.datas.clear()
                    rcyAdapater.datas.addAll(sharedBooks)
                    layout.recySource.adapter?.notifyDataSetChanged()
                }
            }), {
                // Errors and completion both lead to the same delayed final refresh.
                showFallbackResults()
            }, {
                showFallbackResults()
            })
        }
    }

    private fun showFallbackResults() {
        // 搜索结束后延迟刷新结果列表
        runInMainDelayed(300) {
            // The delayed block can run after the sheet is detached, so it does nothing in that
            // case.
            if (!isAdded) return@runInMainDelayed Unit
            layout.refresh.visibility = View.GONE
            if (sharedBooks.isEmpty()) {
                layout.llMsg.visibility = View.VISIBLE
                // Tapping the empty view hides the message and runs populateList again; with an
                // empty shared list, that usually starts a new search.
                layout.layoutEmpty.setOnAntiShakeClick {
                    layout.llMsg.visibility = View.INVISIBLE
                    populateList()
                }
                browseBySourceUrl(keyword)
            } else {
                // 有搜索结果，显示排序后的结果
                val sortedBooks = source.sortBooks(true)
                // Re-sorts with the true flag once the search ends and republishes the result to
                // the shared list and the adapter.
                sharedBooks.clear()
                sharedBooks.addAll(sortedBooks)
                rcyAdapater.datas.clear()
                rcyAdapater.datas.addAll(sharedBooks)
                layout.recySource.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Binds one book row; the click handlers are set again on each bind, so a recycled row always
     * acts on its current book.
     */
    class BookHolder(itemView: View) :
        BindingRecycleHolder<ReaderItemSelectSourceBinding, Book>(itemView) {
        override fun bindData(book: Book, payloads: List<Any>) {
            binding.imgCover.bindBook(book)
            // A blank author gives just the name, and "Name" with author "A" shows as "Name(A)".
            binding.txtName.setTextLocalized(book.name + if (book.author.isBlank()) ("") else ("(${book.author})"))
            if (itemView.context.isDebuggable()) {
                // Debuggable builds also show the stored score for the book's source host.
                binding.txtSource.setTextLocalized("来源：${book.source}(评分：${BookShelfDb.getHostScore(book.source)})")
            } else {
                binding.txtSource.setTextLocalized("来源：${book.source}")
            }
            binding.txtDesc.setTextLocalized(
                book.lastChapterName ?: "点击查看章节目录"
            )
            // A long press opens the book's info page in the built-in browser and returns true, so
            // the long press is consumed.
            itemView.setOnLongClickListener {
                val intent = Intent(itemView.context, ReaderBrowserActivity::class.java)
                intent.putExtra("OPEN_URL", book.infoUrl)
                itemView.context.startActivity(intent)
                true
            }
            itemView.setOnAntiShakeClick {
                // 单击不做处理
            }
        }
    }
}
