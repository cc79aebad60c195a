/*
 * Runs a book search screen: a floating search bar gives history and remote suggestions, a
 * hot-word panel offers preset queries, and a result list shows grouped search hits. A search
 * streams batches of books from Repo.search into resultMap, where books are grouped by name into
 * BookGroup entries. Each batch triggers loadResults, which filters and ranks the map on a
 * background thread and then replaces the adapter contents on the main thread. The stream's
 * completion or error triggers one last unfiltered pass. The searching flag, page, query and the
 * three disposables are shared by the listeners and must stay in step so that late callbacks do
 * not reopen suggestions or stale results.
 */
package com.mivozo.ireader

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivitySearch2Binding
import com.mivozo.ireader.databinding.ReaderHotWordLayoutBinding
import com.mivozo.ireader.databinding.ReaderItemHotWordBinding
import com.mivozo.ireader.databinding.ReaderItemSearchBinding
import com.mivozo.ireader.fragment.SourceSettingFragment
import com.mineno.Repo
import com.mineno.net.jsoup.extractShortName
import com.mineno.repository.model.BookGroup
import io.reactivex.disposables.Disposable
import java.util.Random
import kotlin.math.abs
import com.mineno.net.jsoup.similarity
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion as SearchSuggestionItem
import app.base.EventBus2
import app.util.doAsync
import app.util.formatDuration
import app.util.observableIoToMain
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showLongToast
import app.util.singleIoToMain
import app.util.subscribeObservable
import app.util.subscribeWithResult
import app.widget.DebouncedTextWatcher

class ReaderSearchActivity2 : BaseReaderActivity() {
    companion object {
        /**
         * Lives in the companion, so the 30-minute hot-word refresh throttle covers every instance
         * of this activity in the process, not only the current one.
         */
        private var lastHotWordsFetch: Long = 0
        /**
         * Shared by all instances and shown as suggestions whenever the bar gains focus or is
         * cleared; addToHistory keeps it to at most five entries, newest first.
         */
        var history: MutableList<TextSuggestion> = mutableListOf()
            private set
        /**
         * Seed hot words shown straight away; a successful Repo.hotWords fetch replaces the
         * contents in place, so later instances start from the fetched words.
         */
        val hotWords = mutableListOf(
            "时光与你共缠绵",
            "恰似寒光遇骄阳",
            "神秘老公，深夜来",
            "神医嫡女",
            "绝配娇妻",
            "元尊",
            "一世倾城",
            "总裁大人，体力好！",
            "神医凰后",
            "修真聊天群"
        )
        /**
         * Sixteen color resources that HotWordHolder picks from at random for each hot word.
         */
        val colors = arrayOf(
            R.color.md_red_500,
            R.color.md_pink_500,
            R.color.md_purple_500,
            R.color.md_deep_purple_500,
            R.color.md_indigo_500,
            R.color.md_blue_500,
            R.color.md_cyan_500,
            R.color.md_teal_500,
            R.color.md_green_500,
            R.color.md_light_green_500,
            R.color.md_lime_500,
            R.color.md_orange_500,
            R.color.md_deep_orange_500,
            R.color.md_brown_500,
            R.color.md_grey_500,
            R.color.md_blue_grey_500
        )
    }

    val binding by lazy {
        ReaderActivitySearch2Binding.inflate(layoutInflater)
    }
    val searchView by lazy { binding.searchView }
    val hotWordBinding: ReaderHotWordLayoutBinding by lazy { binding.readerHotWordLayout }
    val hotWordList: RecyclerView by lazy { hotWordBinding.recyHotWord }

    private var query = ""
    private val retAdapter = object : BindingRecycleAdapter<BookGroup, ReaderItemSearchBinding, Holder>() {}
    private var page = 1
    private var searchDisposable: Disposable? = null
    private var lastUpdateTime = 0L

    private var suggestDisposable: Disposable? = null
    /**
     * Besides any direct text input, it is fed by hand from the query-change listener. Each
     * non-blank text cancels the previous suggestion request. The result is swapped in only if the
     * search view still has focus, so a reply that arrives after a search has started does not
     * reopen the suggestion list.
     */
    private val suggestTextWatcher = DebouncedTextWatcher {
        if (!it.isBlank()) {
            suggestDisposable?.dispose()
            suggestDisposable = Repo.assist(it)
                .singleIoToMain()
                .subscribeWithResult { result ->
                    if (result.isSuccess() && searchView.hasFocus()) {
                        searchView.swapSuggestions(result.data.map { word -> TextSuggestion(word.toString()) })
                    }
                }
        }
    }

    /**
     * False while history is listed, which makes the bind callback draw the history icon; true
     * once the user types and remote suggestions take over.
     */
    private var searching = false

    private var loadMoreHolder: RecyclerView.ViewHolder? = null

    /**
     * Guarded with synchronized because search fills it from the stream callback while
     * filterResults reads it on a doAsync thread.
     */
    val resultMap = mutableMapOf<String, BookGroup>()

    private fun setupSearchView() {
        binding.rcySearch.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val viewLoadMore = layoutInflater.inflate(R.layout.reader_item_load_more, null)
        viewLoadMore.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        loadMoreHolder = object : RecyclerView.ViewHolder(viewLoadMore) {}
        binding.rcySearch.adapter = retAdapter
        // A query emptied by the user (old text non-empty, new text empty) brings back the history
        // list; any other change asks for remote suggestions.
        searchView.setOnQueryChangeListener { oldQuery, newQuery->
            if (oldQuery != "" && newQuery == "") {
                searching = false
                searchView.swapSuggestions(history.toMutableList())
            } else {
                searching = true
                suggestTextWatcher.afterTextChanged(SpannableStringBuilder(newQuery))
            }
        }
        searchView.setOnSearchListener(object : FloatingSearchView.OnSearchListener {
            override fun onSearchAction(queryStr: String) {
                query = queryStr
                // A typed search always starts over at page 1, which makes search clear old
                // results and record history.
                setSearchPage(1)
                searchView.clearSuggestions()
                search()
                EventBus2.onEvent("search", query)
            }

            override fun onSuggestionClicked(searchSuggestion: SearchSuggestionItem) {
                query = searchSuggestion.body
                search()
                EventBus2.onEvent("search", query)
                searchView.setSearchText(query)
            }

        })
        searchView.setOnFocusChangeListener(object : FloatingSearchView.OnFocusChangeListener {
            override fun onFocus() {
                searching = false
                searchView.swapSuggestions(history.toMutableList())
            }

            override fun onFocusCleared() {
                searchView.setSearchBarTitle(query)
            }

        })
        searchView.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_setting) {
                SourceSettingFragment().apply {
                    dismissCallback = {
                    }
                }.show(supportFragmentManager, "source_setting")
            }
        }
        searchView.setOnHomeActionClickListener {
            onBackPressed()
        }
        searchView.setOnBindSuggestionCallback { suggestionView, leftIcon, textView, item, itemPosition ->
            if (!searching) {
                leftIcon.setImageDrawable(AppCompatResources.getDrawable(this@ReaderSearchActivity2, R.drawable.reader_ic_history))
            }
        }
        searchView.setOnSuggestionsListHeightChanged {
            // Shifts the result list down by the height of the suggestion dropdown so the two do
            // not overlap.
            binding.rcySearch.translationY = it
        }
        searchView.setOnClearSearchActionListener {
        }
    }

    private fun setupHotWord() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        hotWordList.layoutManager = layoutManager
        val hotAdapter = object : BindingRecycleAdapter<String, ReaderItemHotWordBinding, HotWordHolder>(this) {}
        hotWordList.adapter = hotAdapter
        hotAdapter.datas.addAll(hotWords)
        hotAdapter.notifyDataSetChanged()

        //每半小时更新一次
        if (System.currentTimeMillis() - lastHotWordsFetch > 30 * 60 * 1000) {
            lastHotWordsFetch = System.currentTimeMillis()
            Repo.hotWords()
                .singleIoToMain()
                .subscribeWithResult {
                    if (it.isSuccess()) {
                        hotWords.clear()
                        hotWords.addAll(it.data)
                        hotAdapter.datas.clear()
                        hotAdapter.datas.addAll(hotWords)
                        hotAdapter.notifyDataSetChanged()
                    } else {
                        it.exception.printStackTrace()
                    }
                }
        }
    }

    /**
     * Disposing the search and suggestion streams stops their callbacks from touching views after
     * the activity is gone.
     */
    override fun onDestroy() {
        searchDisposable?.dispose()
        suggestTextWatcher.disposable?.dispose()
        suggestDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Trims before inserting so the list never passes five. With [a,b,c,d,e] and query f it
     * becomes [a,b,c,d] and then [f,a,b,c,d]. A repeated query is not moved to the front, and the
     * list is still trimmed to four.
     */
    private fun addToHistory(query: String) {
        if (history.size >= 5) {
            history = history.subList(0, 4)
        }
        val destText = TextSuggestion(query)
        if (!history.contains(destText)) {
            history.add(0, destText)
        }
    }

    /**
     * On page 1 it resets resultMap and the list and records the query in history and through
     * Repo.reportSearch. It then cancels pending suggestions and any earlier search, hides the
     * hot-word panel and starts a new stream for the query after extractShortName(7).
     */
    private fun search(callback: (() -> Unit)? = null) {
        suggestDisposable?.dispose()
        if (page == 1) {
            synchronized(resultMap) { resultMap.clear() }
            retAdapter.datas.clear()
            retAdapter.notifyDataSetChanged()
            addToHistory(query)
            Repo.reportSearch(query)
        }
        searchView.clearFocus()
        hotWordBinding.rlHotword.visibility = View.GONE
        val now = System.currentTimeMillis()

        searchDisposable?.dispose()
        searchDisposable = Repo.search(query.extractShortName(7), page)
                .doOnSubscribe { runInMain { searchView.showProgress() } }
                .observableIoToMain()
                .subscribeObservable({ books->
                    synchronized(resultMap) {
                        // Groups incoming books by s.name, so same-named books from several
                        // sources merge into one BookGroup, which the row shows as its source
                        // count.
                        for (s in books) {
                            val source = s.name
                            var sourceGroup: BookGroup? = resultMap[source]
                            if (sourceGroup == null) {
                                sourceGroup = BookGroup()
                            }
                            sourceGroup.addBook(s)
                            resultMap[source] = sourceGroup
                        }
                    }
                    // Partial refresh: groups flagged isQidianOnly stay hidden until the stream
                    // ends.
                    loadResults()
                }, {
                    // An error is handled like completion: whatever arrived is shown unfiltered,
                    // progress stops and the elapsed time is toasted.
                    it.printStackTrace()
                    loadResults(true)
                    searchView.hideProgress()
                    showLongToast("共用时" + formatDuration(System.currentTimeMillis() - now))
                }, {
                    loadResults(true)
                    searchView.hideProgress()
                    showLongToast("共用时" + formatDuration(System.currentTimeMillis() - now))
                })

    }

    private fun loadResults(all: Boolean = false) {
        doAsync {
            val items = synchronized(resultMap) { filterResults(all) }
            // The final pass waits 500 ms and partial passes 100 ms, so a partial update queued
            // shortly before completion usually lands first and does not overwrite the final list.
            runInMainDelayed(if(all)500L else 100L) {
                // replay the fall-down animation at most every two seconds, or for the final result
                if (System.currentTimeMillis() - lastUpdateTime > 2000L || all) {
                    lastUpdateTime = System.currentTimeMillis()
                    val controller = AnimationUtils.loadLayoutAnimation(this@ReaderSearchActivity2, R.anim.layout_fall_down)
                    binding.rcySearch.layoutAnimation = controller
                }
                retAdapter.datas.clear()
                retAdapter.datas.addAll(items)
                retAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Must run while holding the resultMap lock. It drops isQidianOnly groups unless all is true,
     * sorts by book count in descending order, then re-sorts by score. The re-sort is stable, so
     * groups with equal scores keep the larger-count-first order.
     */
    private fun filterResults(all: Boolean): MutableList<BookGroup> {
        val list = resultMap.values.filter {
            if (it.isQidianOnly && !(all == true)) {
                return@filter false
            }
            return@filter true
        }.toMutableList()
        list.sortWith { o1, o2 ->
            o2.books.size - o1.books.size
        }
        // Scores are keyed by firstBookName, so groups that share a first book name share one
        // score.
        val scoreMap = mutableMapOf<String, Double>()
        list.forEach {
            if (it.isQidianOnly) {
                scoreMap[it.firstBookName] = 0.0
            }else if (it.firstBookName.trim() == query.trim()) {
                scoreMap[it.firstBookName] = 100.0
            } else {
                scoreMap[it.firstBookName] = abs(similarity(query, it.firstBookName))
            }
        }

        list.sortWith { o1, o2 ->
            val scoreOne = scoreMap[o1.firstBookName] ?: 0.0
            val scoreTwo = scoreMap[o2.firstBookName] ?: 0.0
            (scoreTwo - scoreOne).let {
                // Returns the sign of the difference instead of truncating it to Int. Otherwise
                // scores of 0.3 and 0.1 would differ by 0.2, truncate to 0 and compare as equal.
                return@sortWith if (it > 0) 1 else if (it < 0) -1 else 0
            }
        }
        return list
    }

    /**
     * A blank key resets the screen to the hot-word panel; any other key starts a fresh search
     * from page 1. Callers set query before calling, so the search bar text matches.
     */
    fun setSearchKeyword(key: String) {
        searchView.setSearchText(query)
        if (key.isBlank()) {
            retAdapter.datas.clear()
            retAdapter.notifyDataSetChanged()
            searchView.clearFocus()
            searchView.hideProgress()
            hotWordBinding.rlHotword.visibility = View.VISIBLE
        } else {
            page = 1
            query = key
            search()
        }
    }

    fun setSearchPage(page: Int) {
        this.page = page
    }

    /**
     * While a query is active, the first back press cancels the search and returns to the hot-word
     * panel; only a second press leaves the activity.
     */
    override fun onBackPressed() {
        if (query.isNotBlank()) {
            searchDisposable?.dispose()
            query = ""
            setSearchKeyword("")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A non-blank "search" extra, such as the one sent by a hot-word click, replaces the current
     * query and searches; a missing or blank extra leaves the screen as it is.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            var query = intent.getStringExtra("search")
            if (query.isNullOrBlank()) {
                return
            }
            this.query = query
            setSearchKeyword(query)
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // Colors the status bar with the theme's colorBackground, or 0xFF00FF if the attribute is
        // missing, and asks for dark status bar icons.
        var typedArray = theme.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
        var backgroundColor = typedArray.getColor(0, 0xFF00FF)
        typedArray.recycle()
        window.statusBarColor = backgroundColor
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(binding.root)
        setupSearchView()
        setupHotWord()

        // Opening with a non-blank "search" extra searches at once; otherwise the hot-word panel
        // stays in view.
        var query = intent?.getStringExtra("search") ?: ""
        this.query = query
        if (query.isNotBlank()) {
            setSearchKeyword(this.query)
        }
    }

    /**
     * A history or suggestion entry whose identity is its text alone: equals and hashCode use
     * body, so history.contains finds repeats. It is written to and read from a Parcel as a single
     * string.
     */
    class TextSuggestion : SearchSuggestionItem {
        private val body: String

        companion object CREATOR : Parcelable.Creator<TextSuggestion> {
            override fun createFromParcel(parcel: Parcel): TextSuggestion {
                return TextSuggestion(parcel)
            }

            override fun newArray(size: Int): Array<TextSuggestion?> {
                return arrayOfNulls(size)
            }
        }

        override fun getBody(): String {
            return body
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(body)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(mBody: String) {
            this.body = mBody
        }

        constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun equals(other: Any?): Boolean {
            return if (other != null && other is TextSuggestion) {
                getBody() == other.getBody()
            } else false

        }

        override fun hashCode(): Int {
            return getBody().hashCode()
        }
    }

    /**
     * Each holder keeps its own random source and record of recently used colors.
     */
    @Keep
    class HotWordHolder(itemView: View) : BindingRecycleHolder<ReaderItemHotWordBinding, String>(itemView) {
        val random = Random()
        val usedColors = mutableListOf<Int>()

        override fun bindData(data: String, payloads: List<Any>) {
            (itemView as TextView).setTextLocalized(data)

            // Picks a color index not among the ones this holder used recently. The record is
            // cleared once it reaches 10, so at most 9 of the 16 colors are excluded and the loop
            // always finds one.
            var colorIndex = random.nextInt(colors.size)
            while (usedColors.contains(colorIndex)) {
                colorIndex = random.nextInt(colors.size)
            }
            usedColors.add(colorIndex)
            if (usedColors.size >= 10) {
                usedColors.clear()
            }
            (itemView as TextView).also {
                it.setTextColor(itemView.context.resources.getColor(colors[colorIndex]))
            }

            itemView.setOnClickListener {
                // Restarts the activity class of contextData with the word as the "search" extra,
                // which reaches onNewIntent or restoreState.
                itemView.context.startActivity(Intent(itemView.context, contextData!!::class.java).apply {
                    this.putExtra("search", data)
                })
            }
        }

    }

    /**
     * Shows one BookGroup row: cover, title, author, tags, source count and latest chapter. A
     * debounced click opens ReaderCoverActivity with the group's first book identity and the list
     * from sortBooks.
     */
    @SuppressLint("SetTextI18n")
    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemSearchBinding, BookGroup>(itemView) {

        override fun bindData(data: BookGroup, payloads: List<Any>) {
            binding.imgCover.bindCover(data.firstBookName, data.coverUrl)
            binding.txtTitle.setTextLocalized(data.firstBookName)
            binding.txtAuthor.setTextLocalized(data.author)

            if (data.tagSummaries.isNotEmpty()) {
                binding.txtTags.setTextLocalized(data.tagSummaries.toString())
            } else {
                binding.txtTags.text = ""
            }
            // The count of merged books is shown as the group's number of sources.
            binding.txtSources.text = "${data.books.size}源"
            binding.txtLastchapter.setTextLocalized(data.latestChapterName)

            itemView.setOnAntiShakeClick { v->
                val bookList = data.sortBooks()
                val intent = Intent(v.context, ReaderCoverActivity::class.java)
                intent.putExtra("name", data.firstBookName)
                intent.putExtra("author", data.author)
                intent.putExtra("img", data.coverUrl)
                intent.putExtra("id", data.firstBookId)
                // Passes the group's books in the order sortBooks returns them, so the cover
                // screen receives every source for this title.
                intent.putExtra("books", bookList)
                v.context.startActivity(intent)
            }
        }

    }

}
