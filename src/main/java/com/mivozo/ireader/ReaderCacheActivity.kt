/*
 * Shows a three-column grid with one cache downloader per bookshelf book. Each cell can start or
 * stop that book's chapter download, and swiping a cell clears the book's cache. The downloaders
 * live in a list held by the companion object. Every onResume reconciles that list with the shelf
 * on an IO thread, sorts it and copies it into the adapter. Downloader progress events arrive
 * through EventBus and rebind only the affected cell with a "progress" payload. restoreState must
 * attach the adapter before loadCacheData fills it.
 */
package com.mivozo.ireader

import com.mivozo.ireader.R.string as StringsResReader
import android.ad.adapter.AdAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.EventBus2
import app.base.MessageDialog
import app.base.SessionPrefs
import app.base.SettingsStore
import app.download.BookCacheDownloader
import app.util.runInMainDelayed
import app.util.showLongToast
import app.util.localize
import app.util.safeSingle
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mivozo.adapter.EditableRecyclerAdapter
import com.mivozo.ireader.databinding.ReaderActivityCacheBinding
import com.mivozo.ireader.databinding.ReaderItemCacheGridBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.db.BookShelfDb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReaderCacheActivity : BaseReaderActivity() {

    val binding: ReaderActivityCacheBinding by lazy {
        ReaderActivityCacheBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        loadCacheData()
    }

    /**
     * Opens the loading dialog before the background work starts. Both outcomes close it, but on
     * success the close waits 500 ms after the grid is refreshed.
     */
    private fun loadCacheData() {
        showLoadingDialog()
        app.util.safeSingle { emitter ->
                // drop downloaders of books that are no longer on the shelf
                getCacheList()
                    .filter { !it.book.inBookShelf }
                    .forEach {
                        // filter returned a separate list, so removing entries from the shared
                        // list here does not disturb this iteration. Each removed downloader is
                        // also stopped.
                        getCacheList().remove(it)
                        it.stop()
                    }
                // A downloader is added only for shelf books that have none yet, matched by book
                // equality, so repeated resumes never duplicate entries. Its chapter list is read
                // once, when it is created.
                getCacheList().addAll(BookShelfDb.shelfBooks.filter { book -> getCacheList().filter { it.book == book }.isEmpty() }.map { BookCacheDownloader(it, BookShelfDb.findChapters(it)) })
                // Sorts ascending by book.sort. For sorts 3 and 5 the comparator returns -2, so
                // the book with sort 3 comes first.
                getCacheList().sortWith(java.util.Comparator { o1, o2 -> o1.book.sort - o2.book.sort })
                // Emits the shared list itself. The success branch then clears datas and refills
                // it from this list.
                emitter.onSuccess(getCacheList())
            }.singleIoToMain().subscribeWithResult { result ->
            if (result.isSuccess()) {
                adapter.apply {
                    datas.clear()
                    datas.addAll(result.data)
                    notifyChange()
                }
                runInMainDelayed(500) { dismissLoading() }
            } else {
                dismissLoading()
                showLongToast("数据错误！")
            }
        }
    }

    /**
     * Builds each holder from a freshly inflated item binding. Swiping asks before clearing the
     * book's cache.
     */
    val adapter: EditableRecyclerAdapter<BookCacheDownloader, Holder> =
        object : EditableRecyclerAdapter<BookCacheDownloader, Holder>(0, null, false, false, true) {
            override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
                val itemBinding = ReaderItemCacheGridBinding.inflate(layoutInflater)
                return Holder(itemBinding.root, itemBinding)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Resolves the swiped downloader by its adapter position at swipe time.
                val rxDownloader = datas[viewHolder.adapterPosition]
                // Declining by cancel button or by dismissal calls notifyChange, which refreshes
                // the list after the swipe.
                MessageDialog(
                    this@ReaderCacheActivity,
                    this@ReaderCacheActivity.localize("清除缓存"),
                    this@ReaderCacheActivity.localize("要清除${rxDownloader.book.name}的缓存吗？")
                )
                    .withCancelable(true)
                    .withCancelListener { notifyChange() }
                    .withCancelButton(this@ReaderCacheActivity.localize("取消")) { notifyChange() }
                    .withOkButton("OK") {
                        // Drops and stops the downloader before the cache is cleared. The reload
                        // then finds the book without a downloader and creates a new one with
                        // freshly read chapters.
                        getCacheList().remove(rxDownloader)
                        rxDownloader.stop()
                        showLoadingDialog()
                        ReaderManager
                            .clearCacheRx(rxDownloader.book)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { loadCacheData() }
                    }
                    .show()
            }
        }

    /**
     * Holders report canEdit as false, so cells take no edit-mode actions.
     */
    inner class Holder(item: View, val binding: ReaderItemCacheGridBinding) :
        EditableRecyclerAdapter.EditableHolder<BookCacheDownloader>(item) {
        override fun canEdit(): Boolean {
            return false
        }

        override fun onBindData(data: BookCacheDownloader, payloads: List<Any>?, isEditMode: Boolean) {
            // The button icon is set before the payload check, so progress-only rebinds also keep
            // it in step with the running state.
            if (data.isRunning) {
                binding.btnCache.setImageResource(R.drawable.reader_ic_pause)
            } else {
                binding.btnCache.setImageResource(R.drawable.reader_ic_download)
            }
            // a "progress" payload only refreshes the progress views
            if (null != payloads && payloads.filter { "progress" == it }.isNotEmpty()) {
                binding.progCache.progress = data.progress
                binding.txtProgress.setTextLocalized(data.progressText.toString())
                return
            }
            itemView.findViewById<TextView>(com.mivozo.ireader.R.id.txt_title)
                .setTextLocalized(data.book.name)
            binding.imgCover.bindBook(data.book)
            binding.progCache.progress = data.progress
            binding.txtProgress.setTextLocalized(data.progressText.toString())
            // A running download is stopped at once. Otherwise a dialog picks the start chapter:
            // the positive button uses book.read_position and the negative button uses 0.
            binding.btnCache.setOnAntiShakeClick {
                if (data.isRunning) {
                    data.stop()
                } else {
                    val rxDownloader = data
                    EventBus2.onEvent("cache", "manager")
                    val builder = AlertDialog.Builder(this@ReaderCacheActivity)
                    builder.setTitle(this@ReaderCacheActivity.localize("缓存章节"))
                    builder.setMessage(this@ReaderCacheActivity.localize("选择从哪开始缓存？"))
                    builder.setPositiveButton(this@ReaderCacheActivity.localize("从未阅读开始")) { _, _ ->
                        showReward(rxDownloader, rxDownloader.book.read_position)
                    }
                    builder.setNegativeButton(this@ReaderCacheActivity.localize("全本缓存（慢）")) { _, _ -> showReward(rxDownloader, 0) }
                    builder.setCancelable(true)
                    builder.show()
                }
            }
        }

        /**
         * An ad prompt appears only when three things hold: more than 600,000 ms have passed since
         * the time stored under the book id, the downloader is idle, and AdPosition.CACHE allows
         * an ad. With a stored 1,000,000 and now at 1,500,000, the gap of 500,000 is too small, so
         * caching starts directly. A missing entry defaults to 0 and passes the time test.
         */
        fun showReward(rxDownloader: BookCacheDownloader, startIndex: Int = 0) {
            // ask for an ad at most once every ten minutes per book
            val needAd = System.currentTimeMillis() - SessionPrefs.getLong(rxDownloader.book.id, 0) > 600_000L && !rxDownloader.isRunning && AdPosition.CACHE.shouldShowAd()
            if (needAd) {
                showRewardTips {
                    if (!SettingsStore.hintShown) {
                        showLoadingDialog()
                        // Requests a reward video with a 10,000 ms timeout, and the subscription
                        // is added to disposables. The book's timestamp is stored only when an ad
                        // is actually shown. If the request fails, a cached interstitial is tried
                        // instead; if none is cached, the loading dialog just closes.
                        disposables.add(AdAdapter.loadRewardVideo(
                            this@ReaderCacheActivity,
                            AdPosition.CACHE.placement,
                            10_000
                        ).subscribeWithResult { result ->
                            if (result.isSuccess()) {
                                dismissLoading()
                                result.data.show()
                                SessionPrefs.putLong(
                                    rxDownloader.book.id,
                                    System.currentTimeMillis()
                                )
                            } else {
                                if (AdAdapter.isInterstitialCached()) {
                                    disposables.add(
                                        AdAdapter.loadInterstitial(
                                            this@ReaderCacheActivity,
                                            "reward_supple",
                                            10000
                                        ).subscribeWithResult {
                                            dismissLoading()
                                            if (it.isSuccess()) {
                                                it.data.show()
                                                SessionPrefs.putLong(
                                                    rxDownloader.book.id,
                                                    System.currentTimeMillis()
                                                )
                                            }
                                        }
                                    )
                                } else {
                                    dismissLoading()
                                }
                            }
                        })
                    }
                    // Runs as soon as the ad request is issued, without waiting for its result,
                    // and also when SettingsStore.hintShown skips the ad.
                    cache(rxDownloader, startIndex)
                }
            } else {
                cache(rxDownloader, startIndex)
            }
        }

        /**
         * Auto-dismiss is off, so only the OK handler closes the dialog. The subscription button
         * appears only when "subject_enable" is set, and it opens the subscription fragment while
         * the dialog stays open.
         */
        private fun showRewardTips(callback: () -> Unit) {
            val title = getString(StringsResReader.reader_need_known)
            val message = getString(StringsResReader.reader_give_a_support)

            val dialog = MessageDialog(this@ReaderCacheActivity, title, message)
            dialog.also { it.setAutoDismiss(false) }.apply {
                    if (MyConfig.getBooleanValue("subject_enable")) {
                        withCancelButton(this@ReaderCacheActivity.localize("订阅免广告")) {
                            SubscriptionFragment().show(
                                supportFragmentManager,
                                "subscription"
                            )
                        }
                    }
                }
                .withOkButton("Ok") {
                    callback()
                    dialog.dismiss()
                }.show()
        }

        /**
         * Toggles the downloader: startChapter is assigned before start() so the run begins at the
         * chosen index. A running downloader is stopped instead.
         */
        fun cache(rxDownloader: BookCacheDownloader, startIndex: Int = 0) {
            if (!rxDownloader.isRunning) {
                rxDownloader.startChapter = startIndex
                rxDownloader.start()
            } else {
                rxDownloader.stop()
            }
        }
    }

    /**
     * Runs on the main thread. The cell is found by the downloader reference, and events from
     * downloaders no longer in the adapter are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BookCacheDownloader.Event) {
        val position = adapter.datas.indexOf(event.downloader)
        if (position >= 0) {
            adapter.notifyItemChanged(position, "progress")
        }
    }

    /**
     * Sets the layout and toolbar with an up button, then attaches the adapter to a three-column
     * grid.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.rcyCache.layoutManager =
            GridLayoutManager(this, 3)
        binding.rcyCache.adapter = adapter

    }

    companion object {
        /**
         * Lives in the companion object, so every instance of this activity in the process shares
         * the same downloaders. loadCacheData changes it on an IO thread, and the swipe handler
         * changes it on the main thread.
         */
        private val cacheList: MutableList<BookCacheDownloader> = mutableListOf()
        fun getCacheList() = cacheList
    }
}
