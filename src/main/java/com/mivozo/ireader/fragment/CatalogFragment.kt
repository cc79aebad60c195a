/*
 * Shows the chapter list of the book open in ReaderManager, highlights the current chapter and
 * scrolls to it. refreshCatalog rebuilds the list from ReaderManager.chapters, then scrolls; it
 * runs on every EvConfig and on a successful EvLoading while the page is marked visible. Tapping a
 * row closes the drawer and posts an EvConfig jump, and that event comes back here as a refresh.
 * The text colors live in the companion so the nested Holder can read them; loadColors fills them
 * in onCreateView and again at the start of each refresh.
 */
package com.mivozo.ireader.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.event.EvConfig
import app.event.EvDrawer
import app.event.EvLoading
import app.util.registerBusSafely
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.unregisterBusSafely
import com.mivozo.CenterLayoutManager
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import app.ids.ColorRes
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.databinding.ReaderFragCatalogBinding
import com.mivozo.ireader.databinding.ReaderItemCatalogBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.ReaderPosition
import com.mineno.repository.model.Chapter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CatalogFragment : Fragment() {
    lateinit var layout: ReaderFragCatalogBinding;
    val adapter = object :
        BindingRecycleAdapter<Chapter, ReaderItemCatalogBinding, Holder>() {
    }
    /**
     * Set only from setUserVisibleHint; it gates the EvLoading refresh so finished loads don't
     * rebuild the list while the page is hidden.
     */
    private var isVisibleLoaded = false;
    /**
     * Chapter index seen at the last refresh; its distance to the new index picks between a direct
     * jump and a two-step scroll.
     */
    private var lastPosition = 0;
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleLoaded = isVisibleToUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecieveEvent(ev: EvLoading) {
        if (ev.type == EvLoading.LoadingType.SUCCESS && isVisibleLoaded == true) {
            refreshCatalog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecieveEvent(ev: EvConfig) {
        // Any config event, including the JUMP posted by a row tap, rebuilds the list so the
        // highlight follows the new chapter.
        refreshCatalog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an activity the fragment never registers on the bus, so no refresh can arrive.
        activity ?: return
        layout.rcyCatalog.layoutManager = CenterLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        layout.rcyCatalog.adapter = adapter

        layout.rcyCatalog.setOnTouchListener(View.OnTouchListener { v, event ->
            return@OnTouchListener handleTouch(v, event)
        })
        layout.recyFastScroll.setRecyclerView(layout.rcyCatalog)
        layout.recyFastScroll.setScrollbarView(ViewIds.img_scrollbar)
        // Registered here and unregistered in onDestroyView, so events only reach the fragment
        // while the view binding exists.
        registerBusSafely(this)
    }

    override fun onDestroyView() {
        unregisterBusSafely(this)
        super.onDestroyView()
    }

    private fun handleTouch(v: View?, event: MotionEvent): Boolean {
        // On touch down, parent views are asked not to intercept, so vertical drags scroll the
        // list rather than an enclosing container; returning false still leaves the event to the
        // RecyclerView.
        if (event.action == MotionEvent.ACTION_DOWN) {
            layout.rcyCatalog.requestDisallowInterceptTouchEvent(true);
        }
        return false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        loadColors();
        layout = ReaderFragCatalogBinding.inflate(inflater, container, false)
        return layout.root;
    }

    private fun scrollToCurrentChapter() {
        // Clamped into 0..itemCount-1: a chapter index of -1 goes to row 0, and an index past the
        // list goes to the last row.
        layout.rcyCatalog?.smoothScrollToPosition(
            min(adapter.itemCount - 1, max(0, ReaderManager.position.chapterIndex))
        )
    }


    class Holder(item: View) : BindingRecycleHolder<ReaderItemCatalogBinding, Chapter>(item) {
        override fun bindData(data: Chapter, payloads: List<Any>) {
            // Holders are recycled, so alpha and color are reset on every bind before the
            // current-chapter style may override them.
            binding.txtName.alpha = 1f
            binding.txtName.setTextLocalized(data.name)
            // Cached chapters use the dark color, the rest the light one.
            if (data.cached) {
                binding.txtName.setTextColor(darkTextColor)
            } else {
                binding.txtName.setTextColor(lightTextColor)
            }
            // The row matching the reader's current chapter gets the accent color at 0.7 alpha.
            if (adapterPosition == ReaderManager.position.chapterIndex) {
                binding.txtName.setTextColor(itemView.context.resources.getColor(ColorRes.colorAccent))
                binding.txtName.alpha = 0.7f
            }
            // A placeholder chapter with a blank name gets a numbered label from its zero-based
            // index plus one, e.g. index 4 is shown as chapter 5.
            if (data.isHolder && data.name.isBlank()) {
                binding.txtName.setTextLocalized("第${data.index + 1}章（名称延迟解析）")
            }
            itemView.setOnAntiShakeClick {
                // The drawer closes first, then the jump is posted with the book id and this row's
                // position.
                EventBus.getDefault().post(EvDrawer(EvDrawer.DrawerType.CLOSE));
                val position = ReaderPosition(data.book_id, this.position)
                EventBus.getDefault()
                    .post(EvConfig(EvConfig.ConfigType.JUMP, position))
            }
        }
    }

    private fun loadColors() {
        val theme = requireActivity().resources
        darkTextColor = theme.getColor(ColorRes.txt_dark);
        lightTextColor = theme.getColor(ColorRes.txt_light);
    }

    companion object {
        /**
         * Read by Holder, which is nested and holds no fragment reference; both stay 0 until
         * loadColors runs.
         */
        var darkTextColor = 0
            private set
        var lightTextColor = 0
            private set
    }

    @SuppressLint("SetTextI18n")
    fun refreshCatalog() {
        loadColors();
        try {
            // While any placeholder chapter exists, the total isn't final, so only the book name
            // is shown; otherwise the chapter count is appended.
            if (ReaderManager.chapters.filter { it.isHolder }.isNotEmpty()) {
                layout.txtName?.setTextLocalized(ReaderManager.currentBook.name.toString())
            } else {
                layout.txtName?.setTextLocalized(
                    ReaderManager.currentBook.name + " (共" + ReaderManager.chapters.size + "章)"
                )
            }
            if (ReaderManager.chapters.isNotEmpty()) {
                adapter.datas.clear()
                // list chapters up to and including the first placeholder chapter
                var holderAdded = false;
                // For chapters [A, B, P1, P2] where P1 and P2 are placeholders, the list ends up
                // as A, B, P1.
                for (item in ReaderManager.chapters) {
                    if (holderAdded) {
                        break;
                    }
                    adapter.datas.add(item)
                    if (item.isHolder) {
                        holderAdded = true;
                    }
                }
                adapter.notifyDataSetChanged()
                // Within 20 chapters of the last refresh, the list jumps straight to the current
                // row, clamped to the list bounds.
                if (abs(lastPosition - ReaderManager.position.chapterIndex) < 20) {
                    layout.rcyCatalog.scrollToPosition(
                        min(
                            adapter.itemCount - 1,
                            max(0, ReaderManager.position.chapterIndex)
                        )
                    )
                } else {
                    // jump close to the current chapter first, then smooth-scroll the rest
                    val idx = if (lastPosition > ReaderManager.position.chapterIndex) {
                        // E.g. moving from 300 back to 100 lands on 120, and moving from 100 to
                        // 300 lands on 280; the delayed smooth scroll then covers the last 20
                        // rows.
                        ReaderManager.position.chapterIndex + 20
                    } else {
                        ReaderManager.position.chapterIndex - 20
                    }
                    layout.rcyCatalog.scrollToPosition(
                        min(
                            adapter.itemCount - 1,
                            max(0, idx)
                        )
                    )
                    // Posted 100 ms later so the smooth scroll starts after the jump; txtName only
                    // supplies the handler.
                    layout.txtName.postDelayed({ scrollToCurrentChapter() }, 100)
                }
                // Updated only when chapters exist, so an empty catalog keeps the previous index.
                lastPosition = ReaderManager.position.chapterIndex;
            }
        } catch (e: Throwable) {
            // Any failure during the rebuild is printed and not rethrown.
            e.printStackTrace()
        }
    }

}
