/*
 * Shows a book's chapter catalogue in a full-screen dialog and hands the chosen chapter back to
 * the caller. showDialog stores the callback and shows the dialog. onCreateView creates the
 * binding, and onActivityCreated then runs loadChapters. loadChapters reads the arguments, sets up
 * the buttons, may add a banner, and fetches the catalogue. A successful fetch fills the adapter;
 * a failed one reports the book and offers a retry and a browser link. A tap on a row or on the
 * confirm button goes through selectChapter, which invokes the callback and closes the dialog.
 */
package com.mivozo.ireader.fragment

import android.ad.ADSize
import android.ad.adapter.AdAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.runInMain
import app.util.dpToPx
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showShortToast
import app.util.singleIoToMain
import app.util.subscribeWithFlag
import app.util.subscribeWithResult
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.ReaderBrowserActivity
import app.ids.StyleRes as ResourceIds
import com.mivozo.ireader.databinding.ReaderFragShowSourceCatalogueBinding
import com.mivozo.ireader.databinding.ReaderItemCatalogBinding
import com.mineno.Repo
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.disposables.Disposable
import java.net.URL

class ShowSourceCatalogueFragment : DialogFragment() {
    lateinit var layout: ReaderFragShowSourceCatalogueBinding

    lateinit var targetBook: Book

    /**
     * Its datas list is shared: loading fills it and the two sort buttons reorder it in place.
     */
    private val catalogueAdapter = object : BindingRecycleAdapter<Chapter, ReaderItemCatalogBinding, ChapterHolder>(this) {}

    /**
     * Kept only in memory, not in the arguments, so a recreated dialog has no callback and
     * selecting does nothing but dismiss.
     */
    private var selectCallback: ((Book, Int?) -> Unit)? = null

    class ChapterHolder(itemView: View) : BindingRecycleHolder<ReaderItemCatalogBinding, Chapter>(itemView) {
        override fun bindData(data: Chapter, payloads: List<Any>) {
            this.binding.txtName.text = "${data.index}.  \t${data.name}"
            this.itemView.setOnAntiShakeClick {
                // This cast assumes contextData is the hosting fragment, which is what the adapter
                // receives in its constructor.
                val fragment = this.contextData as ShowSourceCatalogueFragment
                fragment.selectChapter(data.index.toInt())
            }
        }

    }

    /**
     * Disposed in onDismiss, so a late result no longer reaches the views after the dialog closes.
     */
    private var loadDisposable: Disposable? = null

    /**
     * A null index means the user confirmed without picking a row; a row tap passes that chapter's
     * index.
     */
    private fun selectChapter(tarIdx: Int? = null) {
        this.selectCallback?.invoke(this.targetBook, tarIdx)
        this.dismiss()
    }

    private fun loadChapters() {
        // The "action" argument is required, because the !! throws if it is absent; either "book"
        // or "url" must also be supplied.
        val buttonLabel = arguments?.getString("action")!!
        val book = arguments?.getSerializable("book") as Book?
        val targetUrl = arguments?.getString("url")
        if (book == null && targetUrl == null) {
            this.dismiss()
            return
        }
        // With no book argument, a placeholder Book is built from the URL, and its source is only
        // the URL's host part.
        this.targetBook = book ?: Book().apply {
            this.name = ""
            this.author = ""
            this.infoUrl = targetUrl
            this.source = "${Uri.parse(targetUrl).host}"
        }
        // Clearing matters because loadChapters runs again from the retry area; otherwise the old
        // rows would stay and new ones would be appended.
        this.catalogueAdapter.datas.clear()
        this.catalogueAdapter.notifyDataSetChanged()
        layout.txtTitle.setTextLocalized("章节目录")
        layout.txtBooksource.text = "${this.targetBook.source}"

        layout.refresh.visibility = View.VISIBLE
        layout.llMsg.visibility = View.INVISIBLE
        layout.recySource.visibility = View.INVISIBLE
        layout.btnZheng.setOnAntiShakeClick {
            if (layout.recySource.visibility == View.VISIBLE) {
                // Ascending by index: for indices 3 and 7 the comparator returns -4, so 3 comes
                // first. Sorting only happens once the list is visible.
                this.catalogueAdapter.datas.sortWith { a, b ->
                    (a.index - b.index).toInt()
                }
                this.catalogueAdapter.notifyDataSetChanged()
            }
        }
        layout.btnDao.setOnAntiShakeClick {
            if (layout.recySource.visibility == View.VISIBLE) {
                // Same as above with the operands swapped, giving descending order.
                this.catalogueAdapter.datas.sortWith { a, b ->
                    (b.index - a.index).toInt()
                }
                this.catalogueAdapter.notifyDataSetChanged()
            }
        }
        layout.btnCancel.setOnAntiShakeClick {
            this.dismiss()
        }
        layout.btnOk.setTextLocalized(buttonLabel)
        // Stays hidden until a catalogue loads, so a null-index confirm is only possible after
        // success.
        layout.btnOk.visibility = View.GONE

        layout.recySource.layoutManager = LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false)
        layout.recySource.adapter = this.catalogueAdapter

        if (AdPosition.CHANGE_SOURCE.shouldShowAd()) {
            (AdAdapter.loadBanner(this.requireActivity(), AdPosition.CHANGE_SOURCE.placement, ADSize.SMALL)).subscribeWithResult() {
                if (it.isSuccess()) {
                    this.layout.adContainer.addView(it.data)
                }
            }
        }
        // forceNet skips cached data. retry(2) allows up to two extra attempts, and the predicate
        // always returns true, showing a toast before each one.
        loadDisposable = (Repo.catalogue(this.targetBook, forceNet = true).retry(2) {
            runInMain {
                context?.showShortToast("正在努力加载~")
            }
            true
        }.singleIoToMain()).subscribeWithResult() {
            layout.refresh.visibility = View.INVISIBLE
            if (it.isSuccess()) {
                layout.recySource.visibility = View.VISIBLE
                // A trailing holder chapter means the list is paged, so a count of rows would not
                // be the real total; otherwise 120 rows give a title of 120 chapters.
                if (it.data!!.lastOrNull()?.isHolder == true) {
                    layout.txtTitle.setTextLocalized("分页章节数据")
                } else {
                    layout.txtTitle.setTextLocalized("共${it.data!!.size}章")
                }

                this.catalogueAdapter.datas.addAll(it.data!!)
                this.catalogueAdapter.notifyDataSetChanged()
                layout.btnOk.visibility = View.VISIBLE
                layout.btnOk.setOnAntiShakeClick {
                    this.selectChapter()
                }
            } else {
                // Report the book whose catalogue could not be loaded; failures are ignored
                kotlin.runCatching {
                    // URL() throws on a null or malformed infoUrl; runCatching absorbs that, and
                    // the error screen is still shown.
                    val host = URL(targetBook.infoUrl).host
                    SyncServiceProvider.getService().reportUncatalogued(host, targetBook.infoUrl ?: "", targetBook.name)
                        .singleIoToMain().subscribeWithFlag {

                        }
                }
                layout.llMsg.visibility = View.VISIBLE
                // Tapping the empty area hides the message and reloads from scratch through the
                // same method.
                layout.layoutEmpty.setOnAntiShakeClick {
                    layout.llMsg.visibility = View.INVISIBLE
                    this.loadChapters()
                }
                layout.txtInfourl.paint.flags = Paint.UNDERLINE_TEXT_FLAG

                layout.txtInfourl.text = this.targetBook.infoUrl
                // Opens the book's info page in the in-app browser so the user can check the
                // source.
                layout.txtInfourl.setOnAntiShakeClick {
                    val intent = Intent(activity, ReaderBrowserActivity::class.java)
                    intent.putExtra("OPEN_URL", this.targetBook.infoUrl)
                    this.startActivity(intent)
                }
            }
        }
    }


    fun showDialog(manager: FragmentManager, callback: ((Book, Int?) -> Unit)?) {
        this.selectCallback = callback
        // Shown under a fixed tag, so every instance registers with the manager under the same
        // name.
        super.show(manager, "source_catalogue_dialog")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts here because by now onCreateView has set layout, which loadChapters uses
        // right away.
        this.loadChapters()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(this.requireActivity(), ResourceIds.style_dialog_notitle).also { dialog ->
            dialog.window!!.apply {
                this.setWindowAnimations(ResourceIds.fadeAnim)
                this.setGravity(Gravity.CENTER)
                // Insets of 32dp on the left, right and bottom, with none at the top, sit inside a
                // window stretched to fill the screen.
                this.decorView.setPadding(this@ShowSourceCatalogueFragment.requireActivity().dpToPx(32), 0,
                    this@ShowSourceCatalogueFragment.requireActivity().dpToPx(32), this@ShowSourceCatalogueFragment.requireActivity().dpToPx(32))
                this.attributes = this.attributes.apply {
                    this.width = ViewGroup.LayoutParams.MATCH_PARENT
                    this.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = ReaderFragShowSourceCatalogueBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cancels a catalogue request that is still in flight.
        loadDisposable?.dispose()
        super.onDismiss(dialog)
    }

}
