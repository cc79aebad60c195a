/*
 * Shows the reading history as a three-column grid, newest first, loading twenty rows at a time
 * from BookShelfDb.historyBox. The histories list is kept oldest first and is the source of truth;
 * each load rebuilds adapter.datas from it in reverse. An AutoLoadView footer asks for the next
 * page, onResume restarts from the first page, and a clear button and swipe-to-delete remove rows
 * from the box and both lists after a confirmation dialog. footHolder is lateinit, so restoreState
 * must assign it before loadHistories first runs.
 */
package com.mivozo.ireader

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base.MessageDialog
import app.util.runInMainDelayed
import app.util.localize
import app.util.setOnAntiShakeClick
import app.widget.AutoLoadView
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivityHistoryBinding
import com.mivozo.ireader.databinding.ReaderItemHistoryBinding
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.History
import com.mineno.repository.model.HistoryEntityInfo

class ReaderHistoryActivity : BaseReaderActivity() {

    val binding by lazy {
        ReaderActivityHistoryBinding.inflate(layoutInflater)
    }

    /**
     * Loaded rows, oldest first; its size is also the query offset for the next page.
     */
    private val histories = arrayListOf<History>()



    private val adapter = object : BindingRecycleAdapter<History, ReaderItemHistoryBinding, Holder>() {}

    /**
     * Open so that the footer holder can be an anonymous subclass wrapping an AutoLoadView.
     */
    open class Holder(itemView: View) :
        BindingRecycleHolder<ReaderItemHistoryBinding, History>(itemView) {
        override fun bindData(data: History, payloads: List<Any>) =
            with(binding) {
                txtTitle.text = data.name
                imgCover.bindBook(data.toBook())
                // The click listener is set again on every bind, so a recycled view always opens
                // the book it currently shows.
                itemView.setOnAntiShakeClick {
                    val intent = Intent(itemView.context, ReaderActivity::class.java)
                    intent.putExtra("book", data.toBook())
                    // REORDER_TO_FRONT brings an existing ReaderActivity in the task forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    itemView.context.startActivity(intent)
                }
            }
    }

    lateinit var footHolder: Holder

    fun loadHistories() {
        // Newest first, each page going on from the rows already loaded; histories is kept oldest
        // first for the reversed adapter list below.
        val items = BookShelfDb.historyBox.run {
            // find(offset, limit) skips the rows already loaded. For example, with 45 rows in the
            // box and 20 loaded, it returns the 21st to 40th newest, and the footer stays because
            // 45 > 40. The next call returns the last 5, and 45 > 45 is false, so the footer is
            // removed.
            query().orderDesc(HistoryEntityInfo.primaryKeyProperty).build().find(histories.size.toLong(), 20L)
        }.also { histories.addAll(0, it.asReversed()) }

        // The auto-load footer stays attached only while the box holds more rows than have been
        // loaded so far; otherwise it is removed.
        if (BookShelfDb.historyBox.count() > histories.size) {
            // Setting the footer shows the AutoLoadView at the end of the grid, which triggers the
            // next load.
            adapter.footerHolder = footHolder
        } else {
            adapter.footerHolder = null
        }

        // The adapter list is rebuilt in full and reversed, so the newest row comes first and a
        // loaded page goes on at the end.
        adapter.datas.clear()
        adapter.datas.addAll(histories)
        adapter.datas.reverse()
        adapter.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Paging restarts from the first page on every resume, so returning from the reader reloads the
     * list from scratch.
     */
    override fun onResume() {
        super.onResume()
        // Without clearing, the offset would carry over and the query would skip the rows already
        // loaded.
        histories.clear()
        loadHistories()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        with(binding) {
            setContentView(root)
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
            // Clearing removes every row from the box and empties both lists. Cancelling only
            // redraws the list.
            btnClear.setOnAntiShakeClick {
                MessageDialog(
                    this@ReaderHistoryActivity,
                    localize("\u6e05\u7a7a\u6240\u6709\u6d4f\u89c8\u5386\u53f2\uff1f"),
                    localize("\u6ed1\u52a8\u6761\u76ee\u53ef\u5355\u6761\u5220\u9664\u54e6\uff01")
                ).apply {
                    withCancelable(true)
                    withCancelListener {
                        rcyHistory.adapter?.notifyDataSetChanged()
                    }
                    withOkButton("OK"){
                        BookShelfDb.historyBox.removeAll()
                        histories.clear()
                        adapter.datas.clear()
                        rcyHistory.adapter?.notifyDataSetChanged()
                    }
                    show()
                }
            }
            // Footer wiring: the AutoLoadView passes a completion callback, which is called 200 ms
            // after the next page has been loaded.
            rcyHistory.layoutManager = GridLayoutManager(this@ReaderHistoryActivity, 3)
            footHolder = object : Holder(AutoLoadView(this@ReaderHistoryActivity).also {
                it.onAutoLoad = { cb ->
                    loadHistories()
                    runInMainDelayed(200) {
                        cb()
                    }
                }
            }) {}
            rcyHistory.adapter = adapter

            // Items can be swiped left or right but not dragged; a swipe asks for confirmation
            // before deleting.
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    val position = viewHolder.adapterPosition
                    // adapterPosition indexes adapter.datas, which holds the rows newest first.
                    val be = adapter.datas[position]

                    AlertDialog.Builder(this@ReaderHistoryActivity).apply {
                        setTitle(localize("\u5220\u9664\u4e66\u7c4d"))
                        setMessage(localize("\u8981\u5220\u9664${be.name}\u5417\uff1f"))
                        setCancelable(true)
                        // The dialog is dismissed on OK as well as on cancel, so this always
                        // rebinds. After a cancel, that brings the swiped-away card back; after
                        // OK, it drops the removed row.
                        setOnDismissListener {
                            binding.rcyHistory.adapter?.notifyDataSetChanged()
                        }
                        // The same History object is removed from the adapter list, from histories
                        // and from the box.
                        setPositiveButton("OK") { _, _ ->
                            adapter.datas.remove(be)
                            histories.remove(be)
                            BookShelfDb.historyBox.remove(be)
                        }
                    }.show()
                }
            }).attachToRecyclerView(rcyHistory)
        }
    }
}
