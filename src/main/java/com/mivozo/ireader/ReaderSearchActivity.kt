/*
 * Runs a book search screen that shows a hot-word list while idle and a result list built by
 * querying every origin site and enabled source at once. A keyword can come from the intent extra
 * "search", the submit button, the search icon or a tapped hot word. Each one reaches search,
 * which stores the keyword and calls loadSearchResults. That method merges each source's Single
 * and folds the returned books into booksByKey, so one book found on several sources becomes a
 * single BookGroup. When the merged request ends, animateResults re-sorts the rows and replays a
 * layout animation. booksByKey is cleared only by the submit and search-click handlers, so calling
 * search alone adds to the existing groups.
 */
package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b4.RefreshDirection
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mivozo.ireader.fragment.SourceSettingFragment
import com.mivozo.ireader.view.BookCoverView
import com.mineno.Repo
import e6.BookGroup
import t7.Emitter
import io.reactivex.Single
import java.util.Random
import n4.Logger
import n4.showLoading
import u4.AsyncRequest
import u4.AsyncRunner
import u4.HashUtils
import u4.RxCompat
import u4.RxHelper
import u4.bindText
import u4.onClick
import w4.KeywordMatcher

class ReaderSearchActivity : BaseActivity() {
    /**
     * Holds the BookGroup rows drawn by Holder. Its data list is rebuilt on every source emission
     * and sorted again in place by animateResults.
     */
    val retAdapter = object : BaseRecycleAdapter<BookGroup, Holder>(
        LayoutIds.reader_item_search,
    ) {}
    private var keyword = ""
    private var page = 1
    /**
     * Maps a grouping key to the group that collects that book from each source. Entries build up
     * over emissions, so a group's source count grows as slower sources answer.
     */
    val booksByKey: MutableMap<String, BookGroup> = mutableMapOf()
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen and reports the key as consumed, so the superclass never sees it.
        // Other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(LayoutIds.reader_activity_search)
        setSupportActionBar(findViewById<Toolbar>(IdRes2.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupSearchView()
        setupHotWord()
        // A non-blank keyword from the intent starts a search right away. This is how a screen
        // opened from a tapped hot word arrives with results.
        keyword = intent?.getStringExtra("search") ?: ""
        if (keyword.isNotBlank()) {
            search(keyword)
        }
        // The label shows enabled sources over mirror sites, for example "3/10 " when 3 of 10 are
        // on.
        findViewById<Button>(IdRes2.btn_source).text =
            "${Repo.enableSources.size}/${Repo.mirrorSites.size} "
        findViewById<Button>(IdRes2.btn_source).onClick {
            SourceSettingFragment()
                .apply {
                    // The label is recomputed whenever the settings dialog reports a source
                    // change, so it tracks the dialog's edits.
                    setOnSourceChanged {
                        findViewById<Button>(IdRes2.btn_source).text =
                            (
                                "${Repo.enableSources.size}/${Repo.mirrorSites.size} "
                            )
                    }
                }.show(supportFragmentManager, "source_setting")
        }
    }

    private fun loadSearchResults(onComplete: (() -> Unit)? = null) {
        // Hides the hot-word panel and drops search focus, so the result list takes over the
        // screen.
        findViewById<RelativeLayout>(IdRes2.rl_hotword).visibility = View.GONE
        findViewById<SearchView>(IdRes2.searchView).clearFocus()
        // Builds one wrapped Single per origin site and then one per enabled source, all searching
        // the same stored keyword.
        val sources = Repo.originSites
            .map {
                val sr =
                    RxHelper.wrapSingle(it.search(keyword))
                sr
            }.toMutableList()
        sources.addAll(
            Repo.enableSources
                .map {
                    val sr = RxHelper.wrapSingle(it.search(keyword))
                    sr
                },
        )
        // mergeDelayError passes each source's result on as it arrives and holds errors back until
        // every source has finished, so one failing source does not cut off the others.
        val req =
            sources
                .let { Single.mergeDelayError(it) }
                .doOnSubscribe { v -> showLoadingDialog(this@ReaderSearchActivity, v) }
        // The second and third callbacks both run animateResults and dismissLoading, so the final
        // sort and the hiding of the loader happen either way.
        RxHelper.subscribeBy(
            RxCompat.ioToMain(req),
            {
                // Each emission is one source's batch of books.
                it.forEach { it2 ->
                    // books from "zn_" sources are grouped by name and author instead of id
                    val k =
                        if (it2.getSource().startsWith("zn_")) {
                            HashUtils.hash("${it2.getName()}:${it2.getAuthor()}")
                        } else {
                            it2.getId()
                        }
                    booksByKey.getOrPut(k, {
                        BookGroup()
                    }).addBook(it2)
                }
                // The visible list is replaced by all groups, sorted by source count in descending
                // order. Groups with 3, 1 and 2 sources show as 3, 2, 1.
                retAdapter.getDatas().clear()
                retAdapter.getDatas().addAll(
                    booksByKey.values.toMutableList().also {
                        it.sortWith { g1, g2 ->
                            g2.sources.size - g1.sources.size
                        }
                    },
                )
                retAdapter.notifyDataSetChanged()
            },
            {
                animateResults()
                dismissLoading()
            },
            {
                animateResults()
                dismissLoading()
            },
        )
    }

    /**
     * Raises the loading indicator through runOnUi, so it appears on the UI thread whatever thread
     * the subscription runs on.
     */
    private fun showLoadingDialog(
        activity: ReaderSearchActivity,
        emitter: Emitter,
    ) {
        AsyncRequest.runOnUi {
            activity.showLoading()
        }
    }

    private fun animateResults() {
        // Scores each group name by the absolute value of the matcher's result against the current
        // keyword.
        val keywordMatcher = KeywordMatcher(listOf(keyword))
        val scoreMap =
            mutableMapOf<String, Double>().also { map ->
                retAdapter.getDatas().forEach {
                    map[it.name] =
                        Math.abs(
                            keywordMatcher.match(
                                it.name,
                                0,
                            ),
                        )
                }
            }
        // Sorts by score in descending order. Comparing the sign of the difference avoids
        // converting fractions such as 0.4 to an integer 0.
        retAdapter.getDatas().sortWith { a, b ->
            val sa = scoreMap[a.name] ?: 0.0
            val sb = scoreMap[b.name] ?: 0.0
            if (sb - sa > 0) {
                1
            } else if (sb - sa < 0) {
                -1
            } else {
                0
            }
        }
        // Kotlin's sortWith on a MutableList is stable, so this second pass orders by source count
        // and keeps score order within ties. Two 2-source groups scoring 0.9 and 0.3 stay in that
        // order.
        retAdapter.getDatas().sortWith { a, b ->
            b.sources.size - a.sources.size
        }
        // After 300 ms the fall-down layout animation is set before notifying, so all rows replay
        // it in their new order.
        AsyncRequest.runOnUiDelayed(300) {
            findViewById<RecyclerView>(IdRes2.rcy_search).layoutAnimation =
                AnimationUtils.loadLayoutAnimation(this, AnimRes.layout_fall_down)
            retAdapter.notifyDataSetChanged()
        }
    }

    private fun setupSearchView() {
        findViewById<SearchView>(IdRes2.searchView).setIconifiedByDefault(true)
        findViewById<SearchView>(IdRes2.searchView).onActionViewExpanded()
        findViewById<SearchView>(IdRes2.searchView).setSubmitButtonEnabled(true)
        findViewById<SearchView>(IdRes2.searchView).isFocusable = false
        findViewById<SearchView>(IdRes2.searchView).isIconified = false
        findViewById<RecyclerView>(IdRes2.rcy_search).setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false,
            ),
        )
        loadMoreHolder =
            object : RecyclerView.ViewHolder(
                layoutInflater.inflate(LayoutIds.reader_item_load_more, null).apply {
                    // Layout params are set by hand because inflating with a null parent applies
                    // none.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                },
            ) {}
        // The pull gesture is turned off, though the refresh listener is still registered below.
        findViewById<SwipyRefreshLayout>(IdRes2.swipe_refresh).isEnabled = false
        findViewById<RecyclerView>(IdRes2.rcy_search).adapter = retAdapter
        findViewById<SwipyRefreshLayout>(IdRes2.swipe_refresh).setOnRefreshListener {
            onRefresh(it)
        }
        findViewById<SearchView>(IdRes2.searchView).setOnQueryTextListener(
            object :
                SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(word: String): Boolean {
                    // Submitting clears the old groups and rows first, so results for an earlier
                    // keyword do not merge into the new ones. Returning false leaves SearchView's
                    // own submit handling in place.
                    booksByKey.clear()
                    retAdapter.getDatas().clear()
                    retAdapter.notifyDataSetChanged()
                    search(word)
                    return false
                }

                // Typing alone never starts a search.
                override fun onQueryTextChange(newText: String): Boolean = false
            },
        )
        findViewById<SearchView>(IdRes2.searchView).setOnSearchClickListener {
            onSearchClick(it)
        }
    }

    private fun onRefresh(it: RefreshDirection) {
        // Shows the refresh indicator and advances page before reloading with the stored keyword.
        findViewById<SwipyRefreshLayout>(IdRes2.swipe_refresh).isRefreshing = true
        page += 1
        loadSearchResults {
            findViewById<SwipyRefreshLayout>(IdRes2.swipe_refresh).isRefreshing = false
        }
    }

    private fun onSearchClick(view: View) {
        // Resets results the same way as submit, then searches with the box's current text.
        booksByKey.clear()
        retAdapter.getDatas().clear()
        retAdapter.notifyDataSetChanged()
        search(
            findViewById<SearchView>(IdRes2.searchView).query.toString(),
        )
    }

    private fun setupHotWord() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(IdRes2.recy_hot_word).setLayoutManager(linearLayoutManager)
        val hotAdapter =
            object : BaseRecycleAdapter<String, HotWordHolder>(
                LayoutIds.reader_item_hot_word,
                this@ReaderSearchActivity,
            ) {}
        findViewById<RecyclerView>(IdRes2.recy_hot_word).adapter = hotAdapter
        // Shows the cached hot words at once, before any server refresh.
        hotAdapter.getDatas().addAll(hotWords)
        hotAdapter.notifyDataSetChanged()
        // refresh the hot words from the server at most every 30 minutes
        if ((System.currentTimeMillis() - lastHotWordFetch) > 1000 * 60 * 30) {
            // The timestamp is set before the request and lives in the companion. A failed or slow
            // fetch therefore still blocks retries for 30 minutes across every instance of this
            // screen.
            lastHotWordFetch = System.currentTimeMillis()
            RxHelper.subscribeSingle(
                RxCompat.ioToMainSingle(
                    Repo.hotWords(),
                ),
                {
                    // On success the shared list and this adapter are both replaced. Otherwise the
                    // response message is shown.
                    if (it.isSuccess) {
                        hotWords.clear()
                        hotWords.addAll(it.data)
                        hotAdapter.getDatas().clear()
                        hotAdapter.getDatas().addAll(hotWords)
                        hotAdapter.notifyDataSetChanged()
                    } else {
                        Logger.showMessage(this, it.message)
                    }
                },
            )
        }
    }

    fun search(key: String) {
        keyword = key
        // Passing false fills the box without submitting, so the submit listener does not fire and
        // booksByKey is not cleared.
        findViewById<SearchView>(IdRes2.searchView).setQuery(keyword, false)
        loadSearchResults()
    }

    private var loadMoreHolder: RecyclerView.ViewHolder? = null

    companion object {
        /**
         * Hot-word text colors, indexed by HotWordHolder's random picks.
         */
        val colorPalette =
            arrayOf(
                MaterialColors.md_red_500,
                MaterialColors.md_pink_500,
                MaterialColors.md_purple_500,
                MaterialColors.md_deep_purple_500,
                MaterialColors.md_indigo_500,
                MaterialColors.md_blue_500,
                MaterialColors.md_cyan_500,
                MaterialColors.md_teal_500,
                MaterialColors.md_green_500,
                MaterialColors.md_light_green_500,
                MaterialColors.md_lime_500,
                MaterialColors.md_orange_500,
                MaterialColors.md_deep_orange_500,
                MaterialColors.md_brown_500,
                MaterialColors.md_grey_500,
                MaterialColors.md_blue_grey_500,
            )
        /**
         * Shared by all instances. These entries are shown until a successful fetch replaces them.
         */
        val hotWords =
            mutableListOf(
                "时光与你共缠绵",
                "恰似寒光遇骄阳",
                "神秘老公，深夜来",
                "神医嫡女",
                "绝配娇妻",
                "元尊",
                "一世倾城",
                "总裁大人，体力好！",
                "神医凰后",
                "修真聊天群",
            )
        /**
         * Starting at 0 makes the first setupHotWord call fetch.
         */
        var lastHotWordFetch: Long = 0
    }

    @Keep
    class HotWordHolder(
        itemView: View,
    ) : BaseRecycleHolder<String>(itemView) {
        val random = Random()
        /**
         * Each holder keeps its own used-color list, so colors avoid repeats only across rebinds
         * of that one holder.
         */
        val usedColors: MutableList<Int> = ArrayList()

        override fun bindData(
            data: String,
            payload: String?,
        ) {
            // Draws again until it gets an index this holder has not used. The list is cleared
            // once it reaches 10, so at most 9 of the 16 colors are taken at any draw and the loop
            // always ends.
            var color = random.nextInt(colorPalette.size)

            while (usedColors.contains(color)) {
                color = random.nextInt(colorPalette.size)
            }
            usedColors.add(color)

            if (usedColors.size >= 10) {
                usedColors.clear()
            }

            (itemView as TextView).setTextColor(itemView.resources.getColor(colorPalette[color]))
            (itemView as TextView).bindText(data)
            // A tap starts the class of contextData with the word as the "search" extra.
            itemView.setOnClickListener {
                it.context.startActivity(
                    Intent(it.context, (contextData as Any)::class.java).apply {
                        putExtra("search", data)
                    },
                )
            }
        }
    }

    class Holder(
        itemView: View,
    ) : BaseRecycleHolder<BookGroup>(itemView) {
        override fun bindData(
            data: BookGroup,
            payload: String?,
        ) {
            itemView
                .findViewById<BookCoverView>(IdRes2.img_cover)
                .setBook(
                    data.name,
                    data.cover,
                )
            itemView.findViewById<TextView>(IdRes2.txt_title).bindText(
                data.name,
            )
            itemView.findViewById<TextView>(IdRes2.txt_author).bindText(
                data.author,
            )
            // Tags are shown through toString, or blanked explicitly so a recycled row does not
            // keep stale tags.
            if (data.tags.isNotEmpty()) {
                itemView.findViewById<TextView>(IdRes2.txt_tags).bindText(
                    data.tags.toString(),
                )
            } else {
                itemView.findViewById<TextView>(IdRes2.txt_tags).text = ""
            }
            // Shows the number of sources in the group followed by a suffix.
            itemView.findViewById<TextView>(IdRes2.txt_sources).text =
                "${data.sources.size}源"
            itemView.findViewById<TextView>(IdRes2.txt_lastchapter).bindText(
                data.lastChapter,
            )
            itemView.onClick {
                // toBookList runs in the background. CoverActivity is then started on the UI
                // thread with the group's fields and that list.
                AsyncRunner.runInBackground {
                    val books = data.toBookList()
                    AsyncRequest.runOnUi {
                        it.context.startActivity(
                            Intent(it.context, CoverActivity::class.java).apply {
                                putExtra("name", data.name)
                                putExtra("author", data.author)
                                putExtra("img", data.cover)
                                putExtra("id", data.id)
                                putExtra("books", books)
                            },
                        )
                    }
                }
            }
        }
    }
}
