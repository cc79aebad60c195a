/*
 * Shows a bookshelf as a horizontal tab strip above a ViewPager2, with one BookShelfDirView page
 * per tab. The tab names in tabAdapter.datas and the pages in dirAdapter.datas are kept
 * index-aligned: refesh rebuilds both, dragging swaps both, deleting removes from both, and
 * DirAddedEvent appends to both. Positions 0 and 1 are treated as fixed tabs, and everything after
 * them is stored in App.prefs under "book_shelf_dirs" as a JSON array. The view setup registers on
 * EventBus, refreshes after 300 ms, and loads at most one undismissed tip into the banner, while
 * onDestroyView unregisters and releases the pages.
 */
package com.mivozo.ireader.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.App
import app.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.CenterLayoutManager
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mivozo.adapter.EditableRecyclerAdapter
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.databinding.ReaderFragBookshelf2Binding
import app.ids.ColorRes
import com.mivozo.ireader.DrawableIds
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.R.string as StringResources
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.mineno.db.BookShelfDb
import com.mineno.net.sync.EventSync
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.showLongToast
import app.util.doAsync
import app.util.md5Hex
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import java.util.Random
import java.util.concurrent.Future

class BookShelfFragment : Fragment() {
    private var refreshTask: Future<*>? = null
    /**
     * Tab the pager should jump to when a drag ends; -1 means none.
     */
    var pendingTabIndex = -1
    /**
     * Index of the selected page, which is also the tab index, since both lists share positions.
     */
    var currentPage = 0
    /**
     * Set while a tab is being dragged so onPageSelected ignores the page moves the drag causes.
     */
    var dragging = false

    val tabAdapter: EditableRecyclerAdapter<String, Holder> =
        object : EditableRecyclerAdapter<String, Holder>(LayoutIds.reader_frag_bookshelf2_tab, this, true, true, false) {
            // Called when the drag ends: the pager lands on the moved tab's final position, or on
            // the drag start if the move was refused.
            override fun onClear() {
                super.onClear()
                dragging = false
                if (pendingTabIndex >= 0) pager.setCurrentItem(pendingTabIndex, true)
                pendingTabIndex = -1
                notifyDataSetChanged()
            }

            override fun onEditModeChange(b: Boolean) {
                // Entering edit mode swaps the add icon for a delete icon, and leaving it drops
                // any checked tabs so a later delete starts empty.
                if (b) {
                    requireActivity().showLongToast("长按后可拖动排序")
                    addBtn.setImageResource(DrawableIds.reader_ic_delete_24)

                } else {
                    selectedDirs.clear()

                    addBtn.setImageResource(DrawableIds.reader_ic_add_24dp)
                }
                super.onEditModeChange(b)
            }

            override fun onMove(viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                dragging = true
                val from = viewHolder.layoutPosition
                val to = target.layoutPosition
                // Holds the start position, so a refused move still leaves onClear a valid tab to
                // return to.
                pendingTabIndex = from
                // Positions 0 and 1 can neither move nor be displaced.
                if (from == 0 || to == 0) return false
                if (from == 1 || to == 1) return false
                // The item moves by neighbour swaps in both lists so they stay aligned; e.g. from
                // 4 to 2 swaps (4,3) then (3,2).
                if (from < to) {
                    for (i in from until to) {
                        java.util.Collections.swap(datas, i, i + 1)
                        java.util.Collections.swap(dirAdapter.datas, i, i + 1)
                    }
                } else {
                    for (i in from downTo to + 1) {
                        java.util.Collections.swap(datas, i, i - 1)
                        java.util.Collections.swap(dirAdapter.datas, i, i - 1)
                    }
                }
                doAsync {
                    // Only the user tabs, from index 2 on, are stored, matching what refesh reads
                    // back after the default tabs.
                    val userDirs = datas.subList(2, datas.size)
                    App.prefs.edit()
                        .putString("book_shelf_dirs", Gson().toJson(userDirs))
                        .apply()

                }
                pager.adapter?.notifyItemMoved(from, to)
                pendingTabIndex = to
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val pos = viewHolder.layoutPosition
                // Fixed tabs cannot be swiped away.
                if (pos == 0 || pos == 1) return
                val dir = datas[pos]
                listOf(dir).deleteDirs()

            }
        }

    val tabsView: RecyclerView by lazy { requireActivity().findViewById(ViewIds.reader_rcy_tabs) }
    val addBtn: ImageButton by lazy { requireActivity().findViewById(ViewIds.reader_rcy_tabs_add) }
    val selectedDirs = ArrayList<String>()
    lateinit var layout: ReaderFragBookshelf2Binding
    /** Read from the current layout each time, as the view is built again after it is destroyed. */
    val pager: ViewPager2
        get() = layout.pager

    fun toggleGridMode() {
        try {
            if (activity != null) {
                // Flips the stored flag, whose default is true, so the first call stores false;
                // the pages are then rebound so they read the new mode.
                prefs.edit().putBoolean("isGrid", !prefs.getBoolean("isGrid", true)).apply()
                dirAdapter.notifyDataSetChanged()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @Suppress("UNCHECKED_CAST")
    val banner: Banner<String, BannerAdapter<String, TipsHolder>>
        get() = layout.banner as Banner<String, BannerAdapter<String, TipsHolder>>
    val tipsList = ArrayList<String>()
    /**
     * Starts with no data; the tip to show is gathered into tipsList in onViewCreated.
     */
    val tipsAdapter = object : BannerAdapter<String, TipsHolder>(emptyList()) {

        override fun onBindView(holder: TipsHolder, data: String, position: Int, size: Int) {
            holder.bindTip(data)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): TipsHolder {
            return TipsHolder(layoutInflater.inflate(LayoutIds.reader_item_tips, parent, false))
        }

    }
    val defaultDirs: List<String> by lazy { BookShelfTabs().tabs() }

    val dirAdapter: BaseRecycleAdapter<BookShelfDirView, DirHolder> = DirAdapter()
    /**
     * Activity-scoped preferences, kept apart from App.prefs. Dismissed tips are stored here,
     * keyed by the MD5 of their text.
     */
    private val prefs by lazy {
        requireActivity().getPreferences(0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        println("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,

    ): View {
        println("onCreateView")
        layout = ReaderFragBookshelf2Binding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onDestroyView() {
        println("onDestroyView")
        // Unregistering here stops sync and add events from reaching a fragment whose layout is
        // gone; onViewCreated registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView()
        // The pages stop following the shelf; binding them to the next view subscribes them again.
        dirAdapter.datas.forEach { it.disposable?.dispose() }
        refreshTask?.cancel(false)
        // Cleared so the next onViewCreated collects tips from scratch instead of adding to old
        // ones.
        tipsList.clear()
    }

    override fun onResume() {
        super.onResume()
        println("onResume")
        refreshTask?.cancel(false)
        super.onStart()
    }

    override fun onStop() {
        println("onStop")
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncSuccess(evt: EventSync) {
        // Only flagged sync events refresh, after a 100 ms delay and with scrolling enabled.
        if (evt.isFlag) {
            runInMainDelayed(100) {
                this.refesh(true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserDirAdded(evt: DirAddedEvent) {
        // Appends the new directory to both lists at the same index so its tab and page match.
        this.tabAdapter.datas.add(evt.dir)
        this.dirAdapter.datas.add(BookShelfDirView(requireActivity() as BaseActivity, evt.dir))
        this.tabAdapter.notifyItemInserted(this.tabAdapter.datas.size - 1)
        this.dirAdapter.notifyItemInserted(this.dirAdapter.datas.size - 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("onViewCreated")
        addBtn.setOnAntiShakeClick {
            // In edit mode the button deletes the checked tabs; otherwise it opens the dialog for
            // creating a directory.
            if (tabAdapter.isEditMode) {
                selectedDirs.deleteDirs()
                return@setOnAntiShakeClick
            }
            CreateDirDialogFragment().show(childFragmentManager, "CreateDirDialogFragment")
        }
        tabsView.layoutManager = CenterLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // While dragging, page moves come from notifyItemMoved and must not change the
                // selection.
                if (dragging) return
                if (currentPage != position) {
                    // Rebinds the old and new tabs so the highlight moves, then scrolls the strip
                    // to the new tab.
                    tabAdapter.notifyItemChanged(currentPage)
                    tabAdapter.notifyItemChanged(position)
                    currentPage = position
                    tabsView.smoothScrollToPosition(position)
                }
            }
        })

        doAsync {
            try {
                // Reads the remote "tips" JSON array, or an empty one when the value is null.
                val tipsArray = Gson().fromJson<ArrayList<String>>(
                    MyConfig.getStringValue("tips") ?: "[]",
                    object : TypeToken<ArrayList<String>>() {}.type
                )
                // A tip counts as dismissed when the activity prefs hold true under the MD5 of its
                // text; only the first other tip is kept.
                val displayed = tipsArray.filterNot { prefs.getBoolean(it.md5Hex(), false) }
                displayed.firstOrNull()?.let { tipsList.add(it) }
                // When no remote tip is left, the first non-blank, undismissed line of the asset
                // file is used instead.
                if (tipsList.isEmpty()) {
                    requireActivity().assets.open("function_tips.txt").use { inputStream ->
                        inputStream.reader()
                            .readLines().forEach { line ->
                            line.replace("\\r\\n", "\n").replace("\\n", "\n").let {
                                if (it.isNotBlank()) {
                                    val hash = it.md5Hex()
                                    if (
                                        !prefs.getBoolean(hash, false) && tipsList.isEmpty()
                                    ) {
                                        tipsList.add(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // Any failure while loading ends the task without posting TipsRunnable.
                return@doAsync null
            }
            try {
                runInMain(TipsRunnable(this))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        runInMainDelayed(300) {
            this.refesh()
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns true if the current page handles the key or edit mode was on; edit mode is left on
     * any key. Returns false when currentPage has no page, e.g. while the list is empty.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        var handled = false
        if (currentPage < dirAdapter.datas.size) {
            if (dirAdapter.datas[currentPage].handleBack(keyCode) || tabAdapter.isEditMode) {
                handled = true
            }
            tabAdapter.exitEditMode()
        }
        return handled
    }


    /**
     * Removes the named tabs and every page whose dir matches, refreshes both adapters, then runs
     * DeleteDirsTask in the background with the same names.
     */
    private fun List<String>.deleteDirs() {
        val allRemoved = mutableListOf<BookShelfDirView>()
        val dirsPosition = this.map { dir -> tabAdapter.datas.indexOf(dir) }
        for (dir in this) {
            // remove drops only the first matching tab name, while the filter collects every
            // matching page.
            tabAdapter.datas.remove(dir)
            allRemoved.addAll(dirAdapter.datas.filter { bookShelfDirView -> bookShelfDirView.dir == dir })
        }
        dirAdapter.datas.removeAll(allRemoved)
        tabAdapter.notifyDataSetChanged()
        dirAdapter.notifyDataSetChanged()
        doAsync(DeleteDirsTask(this, this@BookShelfFragment))
    }


    /**
     * Rebuilds both lists in order: built-in tabs first, then the saved user tabs. Any directory
     * found in BookShelfDb that is missing from the saved list is added to it, and the list is
     * saved again. Names already present are skipped, and one page is created per tab. It runs on
     * the main thread, where the tab strip and the pager read these lists.
     */
    private fun refesh(scroll: Boolean = false) {
        runInMain {
            tabAdapter.datas.clear()
            tabAdapter.datas.addAll(this@BookShelfFragment.defaultDirs)
            // The saved list is read fresh each time; e.g. saved ["A"] plus ["A","B"] from
            // BookShelfDb gives ["A","B"], which is written back.
            val userDirs = Gson().fromJson<ArrayList<String>>(
                App.prefs.getString("book_shelf_dirs", "[]"),
                object : TypeToken<ArrayList<String>>() {}.type
            )
            var added = false
            BookShelfDb.collectDirs().forEach { dir ->
                if (!userDirs.contains(dir)) {
                    userDirs.add(dir)
                    added = true
                }
            }
            if (added) {
                App.prefs.edit().putString("book_shelf_dirs", Gson().toJson(userDirs)).apply()
            }
            userDirs.forEach {
                if (!tabAdapter.datas.contains(it)) {
                    tabAdapter.datas.add(it)
                }
            }
            // Old pages are disposed before they are dropped so they stop following the shelf.
            this@BookShelfFragment.dirAdapter.datas.forEach { it.disposable?.dispose() }
            this@BookShelfFragment.dirAdapter.datas.clear()
            tabAdapter.datas.forEach { dir ->
                this@BookShelfFragment.dirAdapter.datas.add(
                    BookShelfDirView(
                        requireActivity() as BaseActivity,
                        dir
                    )
                )
            }

            runInMain(RefreshDirsTask(this@BookShelfFragment, scroll))
        }
    }

    class Holder(itemView: View) : EditableRecyclerAdapter.EditableHolder<String>(itemView) {
        var canEdit = false
        val random = Random()
        var inflater: LayoutInflater? = null
        val hotWordColors = arrayOf(
            ColorRes.md_red_500,
            ColorRes.md_orange_500,
            ColorRes.md_lime_A100,
            ColorRes.md_green_500,
            ColorRes.md_blue_500,
            ColorRes.md_indigo_500,
            ColorRes.md_purple_500,
            ColorRes.md_teal_500
        )

        override fun onBindData(t: String, payloads: List<Any>?, isEditMode: Boolean) {
            // Positions 0 and 1 are never editable, so they show no checkbox even in edit mode.
            canEdit = layoutPosition != 0 && layoutPosition != 1
            itemView.findViewById<CheckBox>(ViewIds.ckb_option)
                .setVisibility(if (!canEdit || !isEditMode) View.GONE else View.VISIBLE)
            // The old listener is cleared before isChecked is set, so a recycled holder does not
            // edit selectedDirs for the item it showed before.
            itemView.findViewById<CheckBox>(ViewIds.ckb_option).setOnCheckedChangeListener(null)

            if (isEditMode) {

                val frag = this.contextData as BookShelfFragment
                itemView.findViewById<CheckBox>(ViewIds.ckb_option).isChecked = frag.selectedDirs.contains(t)
                // Checking or unchecking keeps selectedDirs in step with the boxes; the add button
                // deletes exactly this list.
                itemView.findViewById<CheckBox>(ViewIds.ckb_option).setOnCheckedChangeListener { p0, p1 ->
                    val frag = this.contextData as BookShelfFragment
                    if (p1) {
                        frag.selectedDirs.add(t)
                    } else {
                        frag.selectedDirs.remove(t)
                    }
                }
            }
            val txt = itemView.findViewById<TextView>(ViewIds.txt_title)
            val frag = this.contextData as BookShelfFragment
            // The selected tab is full size with a coloured indicator picked by position; e.g.
            // position 10 uses 10 % 8 = 2, md_lime_A100.
            if (frag.currentPage == layoutPosition) {
                txt.alpha = 1.0f
                txt.scaleX = 1.0f
                txt.scaleY = 1.0f
                itemView.findViewById<View>(ViewIds.indicator)
                    .setBackgroundResource(hotWordColors[layoutPosition % hotWordColors.size])
            } else {
                // Unselected tabs shrink to 0.8 only outside edit mode.
                if (!isEditMode) {
                    txt.alpha = 0.8f
                    txt.scaleX = 0.8f
                    txt.scaleY = 0.8f
                } else {
                    txt.alpha = 1.0f
                    txt.scaleX = 1.0f
                    txt.scaleY = 1.0f
                }
                itemView.findViewById<View>(ViewIds.indicator).background = null
            }
            // The fixed tabs show localized titles; other tabs show the directory name itself.
            when (layoutPosition) {

                0 -> {
                    txt.text = itemView.resources.getText(StringResources.reader_shelf)
                }

                1 -> {
                    txt.text = itemView.resources.getText(StringResources.reader_favorite)
                }

                else -> {
                    txt.text = t

                }
            }
            itemView.setOnAntiShakeClick(HolderClick(isEditMode, this))
        }

        override fun canEdit(): Boolean {
            return canEdit
        }

    }

    inner class TipsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shows the tip text, and the dismiss button passes the same text to TipsClick.
         */
        fun bindTip(msg: String) {
            val textView = itemView.findViewById<TextView>(ViewIds.txt_tips)
            textView.setTextLocalized(msg)

            val dismissButton = itemView.findViewById<View>(ViewIds.btn_hidetips)
            dismissButton.setOnAntiShakeClick(TipsClick(this@BookShelfFragment, msg, this))
        }
    }

    class DirHolder(itemView: View) : BaseRecycleHolder<BookShelfDirView>(itemView) {
        override fun bindData(t: BookShelfDirView, payloads: List<Any>) {
            println("DirHolder bindData")
            // The page view is detached from any earlier parent first, because a view can have
            // only one parent and addView would throw otherwise.
            t.removeAllViews()
            (t.parent as ViewGroup?)?.removeView(t)
            (itemView as ViewGroup).removeAllViews()
            ((itemView as ViewGroup).addView(
                t,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            ))
            // Called after the page is attached and filling the item, then a layout pass is
            // requested.
            t.initView()
            t.requestLayout()

        }

    }
}
