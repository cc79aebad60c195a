/*
 * Shows one tab and one list row per site in Repo.classesSites, and keeps the tab strip and the
 * vertical list in step in both directions. Scrolling the list selects the tab of the row that
 * fills most of the top. Tapping a tab smooth-scrolls the list to that row. The scroll listener
 * and the tab listener share scrollIdle and skipScrollSync so that neither direction triggers the
 * other. Holder binds each row and lays out the site's tags as coloured buttons that open
 * ReaderStoreActivity.
 */
package com.mivozo.ireader.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mivozo.CenterLayoutManager
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.ViewIds as IdRes2
import com.mivozo.ireader.LayoutIds
import app.ids.ColorRes as MaterialColors
import com.mivozo.ireader.ReaderStoreActivity
import com.mivozo.ireader.view.ZLayout
import com.mineno.Repo
import com.mineno.net.jsoup.IStore
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import java.util.Random

class BookStoreFragment : Fragment() {

    /**
     * All wiring happens here, after onCreateView, so view is already inflated. Tabs and adapter
     * rows are both filled from Repo.classesSites in the same order.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var map: HashMap<IStore, Map<String, String>> =  LinkedHashMap()
        Repo.classesSites.forEach {
            view!!.findViewById<TabLayout>(IdRes2.tab_site).addTab(
                view!!.findViewById<TabLayout>(IdRes2.tab_site).newTab().setText(it.NAME)
            )
            map.put(it, it.tagMap)
        }




        // Kept in a local so onScrolled can ask it for the first visible position and child.
        val recyListLayoutManager = CenterLayoutManager(requireActivity(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(IdRes2.recy_list).setLayoutManager(recyListLayoutManager)
        val reader_item_store = LayoutIds.reader_item_store
        // Anonymous adapter over layout reader_item_store with null context data. Its rows are
        // bound by Holder.
        val adapter = object : BaseRecycleAdapter<IStore, Holder>(reader_item_store, null){}
        view!!.findViewById<RecyclerView>(IdRes2.recy_list).setAdapter(adapter)
        adapter.datas.addAll(Repo.classesSites)

        view!!.findViewById<RecyclerView>(IdRes2.recy_list).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This is false while the list is dragging or settling. That lets onTabSelected
                // tell a tab that onScrolled selected during movement from one the user tapped
                // while the list was at rest.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE
                // Syncing turns back on once a tab-driven smooth scroll stops or the user drags.
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) skipScrollSync = true
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A tab tap clears this flag before its smooth scroll, so scroll callbacks during
                // that scroll do not reselect a tab.
                if(!skipScrollSync){
                    return
                }
                // 获取当前可见的第一个位置
                var firstVisiblePosition: Int = recyListLayoutManager.findFirstVisibleItemPosition()
                // 获取第一个可见位置的视图
                var firstVisibleView: View? = recyListLayoutManager.getChildAt(0)

                // 计算一半高度
                var halfHeight = (firstVisibleView?.height ?: 0) / 2
                // 获取第一个可见位置视图的顶部坐标
                var top = (firstVisibleView?.y ?: 0F).toInt()

                // 如果顶部坐标的绝对值大于一半高度
                if (Math.abs(top) > halfHeight) {
                    // 改用下一个位置
                    firstVisiblePosition += 1
                }
                // Example: if the first visible row is 200px tall, halfHeight is 100. At y = -130
                // the next row's tab is selected, and at y = -60 the row's own tab stays selected.
                // getTabAt returns null past the last tab, and then nothing is selected.
                view!!.findViewById<TabLayout>(IdRes2.tab_site).getTabAt(firstVisiblePosition)?.select()
            }
        })

        // A tab selected by onScrolled also arrives here. The list is not idle at that moment, so
        // only a selection made while the list is at rest starts a scroll.
        view!!.findViewById<TabLayout>(IdRes2.tab_site).setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(scrollIdle) {
                    skipScrollSync = false
                    // The tab index is used directly as the adapter position. This holds because
                    // both were filled in the same order.
                    view!!.findViewById<RecyclerView>(IdRes2.recy_list)
                        .smoothScrollToPosition(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * True only while the list's scroll state is idle. onScrollStateChanged sets it and
     * onTabSelected reads it.
     */
    var scrollIdle = true

    /**
     * When true, onScrolled drives tab selection. onTabSelected sets it false for its own smooth
     * scroll, and any scroll state other than settling sets it back to true.
     */
    var skipScrollSync = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.reader_frag_bookstore, null)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds one site row: a title with a pale random background, plus one tag button per tagMap
     * entry.
     */
    class Holder(itemView: View) : BaseRecycleHolder<IStore>(itemView) {
        /**
         * Created on the first bind from the item's context, then reused for every later tag
         * inflation in this holder.
         */
        var inflater: LayoutInflater? = null
        val random = Random()
        /**
         * Sixteen palette colours. Each bind picks from them at random, so a row's colours change
         * whenever it is rebound.
         */
        val hotWordColors =  arrayOf(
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
            MaterialColors.md_blue_grey_500
        )

        override fun bindData(data: IStore, payloads: List<Any>) {

            itemView.findViewById<ZLayout>(IdRes2.zlayout).setLineSpacing(AppHelper.dp2px(8))
            if (inflater == null) inflater = LayoutInflater.from(itemView.context)

            itemView.findViewById<TextView>(IdRes2.txt_title).setTextLocalized(data.NAME)

            // With alpha 55 out of 255, the random colour shows at roughly a fifth of its strength
            // behind the title.
            val hotcolor = itemView.context.resources.getColor(hotWordColors[random.nextInt(hotWordColors.size)])
            itemView.findViewById<TextView>(IdRes2.txt_title).setBackgroundColor(Color.argb(55, Color.red(hotcolor), Color.green(hotcolor), Color.blue(hotcolor)))

            // Holders are recycled, so the previous site's tag views are removed before this
            // site's tags are added.
            itemView.findViewById<ZLayout>(IdRes2.zlayout).removeAllViews()
            // Each key becomes the button label, and its value is the url passed on.
            for(tagmap in data.tagMap){
                val tagView = inflater!!.inflate(LayoutIds.reader_item_store_tag, null)
                tagView.findViewById<Button>(IdRes2.btn_tag).setTextLocalized(tagmap.key)
                val color = itemView.context.resources.getColor(hotWordColors[random.nextInt(hotWordColors.size)])
                tagView.findViewById<Button>(IdRes2.btn_tag).setTextColor(color)
                itemView.findViewById<ZLayout>(IdRes2.zlayout).addView(tagView, ZLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(AppHelper.dp2px(8),0,AppHelper.dp2px(8),0)
                })
                // Entries with a blank value still get a button, but clicking it does nothing.
                tagView.findViewById<Button>(IdRes2.btn_tag).setOnAntiShakeClick {
                    if(tagmap.value.isNotBlank()) {
                        // The extras site and host come from the IStore, and url and tag come from
                        // this entry.
                        val intent = Intent(itemView.context, ReaderStoreActivity::class.java)
                        intent.putExtra("site", data.NAME)
                        intent.putExtra("host", data.HOST)
                        intent.putExtra("url", tagmap.value)
                        intent.putExtra("tag", tagmap.key)
                        itemView.context.startActivity(intent)
                    }
                }
            }
        }
    }
}
