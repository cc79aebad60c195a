/*
 * Shows ranking lists. Rank sources come from Repo.rankSites, extended by a fetched site config,
 * and each source becomes a tab. The chosen source's categories fill the nav list. The chosen
 * category's books are loaded page by page into the main list, with an auto-load footer. The order
 * is onActivityCreated → loadRankSites → setupViews → selectTab → loadRank. Loads asked for while
 * the fragment is hidden are parked in _pendingLoad and run from setUserVisibleHint.
 * loadGeneration lets delayed UI updates notice they are stale.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.mivozo.CenterLayoutManager
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mivozo.adapter.CommonRecyclerAdapter
import com.mivozo.ireader.R.anim as AnimRes
import com.mivozo.ireader.ReaderCoverActivity
import com.mivozo.ireader.ViewIds as IdRes2
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.view.BookCoverView
import com.mineno.Repo
import com.mineno.net.jsoup.IRank
import com.mineno.net.sync.MeRank
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.repository.model.Book

import app.base.BaseActivity
import app.util.doAsync
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import app.widget.AutoLoadView

import io.reactivex.disposables.Disposable

class RankTabFragment : Fragment() {

    //当前站点索引位置
    var siteIndex = 0

    //当前导航索引
    var navIndex = 0

    //下一页分页链接
    var nextPage : String? = null
    /**
     * Assigned only in setupViews. loadRank's delayed success block reads it, so every load path
     * has to start after setupViews has run.
     */
    lateinit var loadMoreHolder: Holder
    val loadMoreView by lazy { AutoLoadView(requireContext()) }
    /**
     * Disposed at the start of every loadRank, so only the newest page request can deliver
     * results.
     */
    private var loadDisposable: Disposable? = null
    private var siteDisposable: Disposable? = null
    /**
     * Increased on every loadRank call and in onDestroyView. A delayed success block applies its
     * data only if the generation it captured is still current.
     */
    private var loadGeneration = 0


    //是否可见
    private var isVisiable = false

    /**
     * Items are (display name, rank URL) pairs copied from the current site's rankMap. first is
     * shown, second is passed to loadRank.
     */
    val navAdapter = object : CommonRecyclerAdapter<Pair<String, String>, NavHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavHolder {
            val view = requireActivity().layoutInflater.inflate(LayoutIds.reader_item_rank_nav, parent, false)
            return NavHolder(view)
        }
    }

    /**
     * 加载排行榜
     * @param url 排行榜排行的链接
     */
    private fun loadRank(url: String, listener: ((Boolean) -> Unit)? = null) {
        // The dispose and the generation bump happen even when the load is deferred just below. So
        // going hidden cancels any in-flight request and any pending delayed update.
        loadDisposable?.dispose()
        val gen = ++loadGeneration
        // Only the latest deferred call is kept, because _pendingLoad is overwritten.
        if (!isVisiable) {
            _pendingLoad = Runnable { loadRank(url, listener) }
            return
        }
        //没有下一页分页链接说明是第一页加载
        if (nextPage == null) {
            (activity as BaseActivity).showLoadingDialog()
            // First-page load: clear the old books, the footer and the recycled views, so the new
            // category starts from an empty list.
            bookAdapter.datas.clear()
            bookAdapter.footerHolder = null
            bookAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(IdRes2.rcy_rank).recycledViewPool.clear()
            loadMoreView.setLoading(false)
        }
        // Stops any fling before the data changes under the list.
        requireView().findViewById<RecyclerView>(IdRes2.rcy_rank).stopScroll()
        // 创建请求对象
        loadDisposable = (Repo.rankSites[siteIndex] as IRank).getRankList(nextPage ?: url)
                .retry(2)
                .singleIoToMain()
                .subscribeWithResult {
                    // 回调成功状态
                    listener?.invoke(it.isSuccess())
                    // Success hides the dialog right away. The data itself is applied inside the
                    // delayed block.
                    if (it.isSuccess()) {
                        // 隐藏加载/错误状态
                        (activity as? BaseActivity)?.dismissLoading()
                        // 延时200ms刷新数据
                        runInMainDelayed(200) {
                            // Another loadRank call or onDestroyView has happened since this
                            // request started, so these results are dropped.
                            if (gen != loadGeneration) return@runInMainDelayed Unit
                            // 如果是第一页加载
                            if (nextPage == null) {
                                // nextPage still holds the value from before this response here.
                                // So the fall-down animation is used only when the first page
                                // arrives, which is why this check must stay above the assignment
                                // below.
                                val controller = AnimationUtils.loadLayoutAnimation(activity, AnimRes.layout_fall_down)
                                requireView().findViewById<RecyclerView>(IdRes2.rcy_rank).layoutAnimation = controller
                            }
                            // 数据满10个且有下一页时显示加载更多
                            if (it.data.books.size >= 10 && it.data.nextPage != null) {
                                // The footer, and with it further paging, is shown only when the
                                // page has at least 10 books and a next link. For example, 8 books
                                // with a next link ends paging.
                                bookAdapter.footerHolder = loadMoreHolder
                            } else {
                                bookAdapter.footerHolder = null
                            }
                            // Becomes null on the last page, so a later loadRank would start again
                            // from the first page.
                            nextPage = it.data.nextPage
                            bookAdapter.datas.addAll(it.data.books)
                            bookAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // Failures on later pages leave the list as it is. Only an empty list gets
                        // the error dialog.
                        it.exception.printStackTrace()
                        if (bookAdapter.datas.isEmpty()) {
                            (activity as? BaseActivity)?.showErrorDialog(null) {
                                if (it) {
                                    // Retrying uses the same url, and nextPage has not changed, so
                                    // the same page is requested again.
                                    loadRank(url, listener)
                                }
                            }
                        }
                    }
                }
    }


    /**
     * Rows are bound by Holder. Its datas list is cleared and appended to directly by loadRank.
     */
    private val bookAdapter = object : BaseRecycleAdapter<Book, Holder>(LayoutIds.reader_item_rank_list) {}

    /**
     * 选择tablayout
     * @param index 被选择的索引
     */
    private fun selectTab(index: Int) {
        // Switching site resets the category to the first one and drops paging, so the load below
        // fetches that category's first page.
        siteIndex = index
        navIndex = 0
        nextPage = null //每次切换站点都需要重置分页
        navAdapter.list.clear()
        navAdapter.list.addAll((Repo.rankSites[siteIndex] as IRank).rankMap.toList())
        navAdapter.notifyDataSetChanged()
        loadRank((Repo.rankSites[siteIndex] as IRank).rankMap.toList()[navIndex].second)
    }

    /**
     * 加载头部排行榜站点
     */
    fun loadRankSites() {
        // Same deferral as loadRank. Any earlier pending load is replaced.
        if (!isVisiable) {
            _pendingLoad = Runnable { loadRankSites() }
            return
        }
        (activity as BaseActivity).showLoadingDialog()
        // The config result maps a site name to a map of category name → URL.
        siteDisposable = SyncServiceProvider.getService().rankSiteConfig().singleIoToMain().subscribeWithResult { result ->
            (activity as BaseActivity).dismissLoading()
            // 切换线程
            doAsync {
                if (result.isSuccess()) {
                    val list = result.data.map {
                        // Entries keyed "全部" are dropped from the category map before building the
                        // MeRank.
                        if (it.value.keys.contains("全部")) {
                            val map = hashMapOf<String, String>()
                            it.value.forEach { m ->
                                if (!m.key.equals("全部")) map.put(m.key, m.value)
                            }
                            MeRank(it.key, map)
                        } else {
                            MeRank(it.key, it.value)
                        }
                    }
                    list.forEach {
                        // Each new site is inserted at index 0. So for a fetched list [A, B], the
                        // order becomes [B, A, existing…].
                        if (!Repo.rankSites.contains(it)) {
                            Repo.rankSites.add(0, it)
                        }
                    }
                }
                // setupViews runs even when the config request fails, as long as the view still
                // exists. The tabs then come from the sites already in Repo.rankSites.
                runInMain {
                    if (view != null) setupViews()
                }
            }

        }
    }

    /**
     * Builds one tab per rank site and wires both lists. Then it triggers the first load through
     * selectTab(0).
     */
    fun setupViews() {
        // 加载tablayout
        Repo.rankSites.forEach {
            val tabLayout = requireView().findViewById<TabLayout>(IdRes2.tab_layout)
            tabLayout.addTab(tabLayout.newTab().also { tab -> tab.text = (it as IRank).NAME })
        }
        // 对于单源类型不用显示排行榜站点
        if (Repo.rankSites.size == 1) {
            requireView().findViewById<TabLayout>(IdRes2.tab_layout).visibility = View.GONE
        }
        //站点切换事件
        requireView().findViewById<TabLayout>(IdRes2.tab_layout).setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                selectTab(tab.position)
            }
        })
        // Passes the current category URL, but nextPage is non-null while the footer is shown, so
        // loadRank fetches the next page. The callback tells AutoLoadView the load has finished,
        // whether it succeeded or failed.
        loadMoreView.onAutoLoad = {
            loadRank((Repo.rankSites[siteIndex] as IRank).rankMap.toList()[navIndex].second) { success ->
                it()
            }
        }
        loadMoreHolder = object : Holder(loadMoreView) {}
        requireView().findViewById<RecyclerView>(IdRes2.rcy_rank).layoutManager = CenterLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false, 2000)
        requireView().findViewById<RecyclerView>(IdRes2.rcy_rank).adapter = bookAdapter
        requireView().findViewById<RecyclerView>(IdRes2.rcy_nav).layoutManager = CenterLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(IdRes2.rcy_nav).adapter = navAdapter

        selectTab(0)
    }

    /**
     * Clicking a row opens ReaderCoverActivity with name, author and cover. When infoUrl is set,
     * the book itself and a "store" source are passed too.
     */
    open class Holder(itemView: View) :
        BaseRecycleHolder<Book>(itemView) {
        override fun bindData(data: Book, payloads: List<Any>) {
            itemView.findViewById<TextView>(IdRes2.txt_name).setTextLocalized(data.name)
            itemView.findViewById<TextView>(IdRes2.txt_author).setTextLocalized(data.author)
            itemView.findViewById<TextView>(IdRes2.txt_desc).setTextLocalized(data.desc)
            itemView.findViewById<BookCoverView>(IdRes2.img_cover).bindBook(data)
            itemView.setOnAntiShakeClick {
                if (data.infoUrl != null) {
                    itemView.context.startActivity(Intent(itemView.context, ReaderCoverActivity::class.java).also {
                        it.putExtra("name", data.name)
                        it.putExtra("author", data.author)
                        it.putExtra("img", data.cover)
                        it.putExtra("books", arrayListOf(data))
                        it.putExtra("from", "store")
                    })
                } else {
                    itemView.context.startActivity(Intent(itemView.context, ReaderCoverActivity::class.java).also {
                        it.putExtra("name", data.name)
                        it.putExtra("author", data.author)
                        it.putExtra("img", data.cover)
                    })
                }
            }
        }
    }

    /**
     * Inner, so it reads the fragment's navIndex and can start loads.
     */
    inner class NavHolder(itemView: View) :
        CommonRecyclerAdapter.EditableViewHolder<Pair<String, String>>(itemView, 0) {

        val txtView: TextView = itemView.findViewById(IdRes2.txt_nav)
        val indicate: View = itemView.findViewById(IdRes2.v_indicate)

        override fun onBindData(position: Int, data: Pair<String, String>, payloads: List<Any>) {
            txtView.setTextLocalized(data.first)
            // Bold text and the indicator mark only the row whose position equals navIndex.
            txtView.paint.isFakeBoldText = navIndex == position
            indicate.visibility = if (navIndex == position) View.VISIBLE else View.GONE
            itemView.setOnAntiShakeClick {
                // Clicking the already-selected category does nothing.
                if (navIndex != position) {
                    val oldIndex = navIndex
                    navIndex = position
                    // Rebinds both the old and the new row, so the highlight moves.
                    navAdapter.notifyItemChanged(oldIndex)
                    navAdapter.notifyItemChanged(navIndex)
                    requireView().findViewById<RecyclerView>(IdRes2.rcy_nav).smoothScrollToPosition(navIndex)
                    nextPage = null //切换导航分类需要重置分页
                    loadRank(data.second)
                }
            }
        }

        override fun canEdit(): Boolean = false

    }

    /**
     * Holds at most one deferred load. It is run and cleared once the fragment becomes visible.
     */
    private var _pendingLoad: Runnable? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The starting visibility comes from the "visiable" argument and defaults to hidden.
        isVisiable = arguments?.getBoolean("visiable", false) == true
        loadRankSites()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.reader_frag_rank_tab, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisiable = isVisibleToUser
        if (isVisibleToUser) {
            // Runs the deferred load before clearing the field. A load that defers itself again in
            // between is then lost, because the field is nulled afterwards.
            _pendingLoad?.run()
            _pendingLoad = null
        }
    }

    override fun onDestroyView() {
        loadDisposable?.dispose()
        siteDisposable?.dispose()
        // Makes any delayed success block that is still queued skip its view access.
        loadGeneration++
        super.onDestroyView()
    }
}
