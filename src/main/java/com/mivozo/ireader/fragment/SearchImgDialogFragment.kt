/*
 * Shows a dialog that lets the user pick a new cover for the book passed in the arguments under
 * "book". A grid starts with one cover address built from the book's name and author, then adds
 * matching covers found by a search. One item can be selected at a time. OK gives the chosen image
 * to the book, marks it dirty in the shelf database and calls the callback with true. Cancel calls
 * it with false. The search subscription is disposed when the dialog is dismissed.
 */
package com.mivozo.ireader.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import app.util.ThrottleConsumer
import app.util.dpToPx
import app.util.md5Upper
import app.util.observableIoToMain
import app.util.runInMainDelayed
import app.util.runInMain
import app.util.setOnAntiShakeClick
import app.util.showShortToast
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import app.ids.StyleRes as ResourceIds
import com.mivozo.ireader.databinding.ReaderFragSearchImgBinding
import com.mivozo.ireader.databinding.ReaderItemBookshelfGridBinding
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.net.sync.ApiConfig
import com.mineno.repository.model.Book
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class SearchImgDialogFragment : DialogFragment() {
    var subscription: Disposable? = null
    var callback: ((isSave: Boolean) -> Unit)? = null

    /**
     * Stores the callback on the instance before showing, so the OK and Cancel handlers can use
     * it.
     */
    fun show(manager: FragmentManager, callback: ((isSave: Boolean) -> Unit)?) {
        this.callback = callback
        super.show(manager, tag)
    }

    class Holder(itemView: View) :
        BindingRecycleHolder<ReaderItemBookshelfGridBinding, Book>(itemView) {
        /**
         * Shows the checkbox only on the row whose adapter position equals the fragment's
         * selectedPosition, so only one item ever appears checked.
         */
        override fun bindData(data: Book, payloads: List<Any>) {
            val ctx = contextData as SearchImgDialogFragment
            binding.ibtnOption.visibility = View.GONE
            binding.imgCover.bindBook(data)
            binding.txtName.text = data.name

            if (ctx.selectedPosition == adapterPosition) {
                binding.cbItem.visibility = View.VISIBLE
                binding.cbItem.isChecked = true
            } else {
                binding.cbItem.visibility = View.GONE
            }

            // Redraws the old selection first, then records and redraws the new one, so a single
            // tap moves the check mark.
            itemView.setOnAntiShakeClick {
                if (ctx.selectedPosition != -1) {
                    ctx.adapter.notifyItemChanged(ctx.selectedPosition)
                }
                ctx.selectedPosition = adapterPosition
                runInMain {
                    ctx.adapter.notifyItemChanged(ctx.selectedPosition)
                }
            }
        }
    }

    lateinit var layout: ReaderFragSearchImgBinding
    private val adapter =
        object : BindingRecycleAdapter<Book, ReaderItemBookshelfGridBinding, Holder>(this) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This same object is both the first grid item and the book that gets the new cover, so
        // choosing item 0 assigns the cover address set just below.
        val book = requireArguments().getSerializable("book") as Book
        layout.recyImg.layoutManager = GridLayoutManager(activity, 3)
        layout.recyImg.adapter = adapter
        // Overwrites the book's img with an address made from the upper-case MD5 of "name:author"
        // under /static/covers/ on the API base URL.
        book.img = ApiConfig.baseUrl + "/static/covers/" + (book.name + ":" + book.author).md5Upper() + ".jpg"
        adapter.datas.add(book)
        runInMainDelayed(200L) {
            layout.refresh.setRefreshing(true)
            // Searches by the book's name and keeps only results with the exact same name and a
            // non-null img, so the img!! on OK holds for search items.
            subscription = Repo.search(book.name, 1, true)
                .map { srcList ->
                    srcList.filter {
                        it.name == book.name && it.img != null
                    }
                }.observableIoToMain().subscribe(ThrottleConsumer(200L) { pages ->
                    pages.forEach {
                        adapter.datas.addAll(it as List<Book>)
                    }
                    adapter.notifyDataSetChanged()
                }, Consumer<Throwable> {
                    layout.refresh.setRefreshing(false)
                    layout.refresh.setEnabled(false)
                }, Action {
                    layout.refresh.setRefreshing(false)
                    layout.refresh.setEnabled(false)
                })
        }
        layout.btnCancel.setOnAntiShakeClick {
            callback?.invoke(false)
            dismiss()
        }
        layout.btnOk.setOnAntiShakeClick {
            // A selectedPosition of -1 means nothing is chosen, so only a toast is shown.
            if (selectedPosition != -1) {
                val x = adapter.datas[selectedPosition]
                book.replaceCover(x.img!!)
                BookShelfDb.markBookDirty(book)
                callback?.invoke(true)
                dismiss()
            } else {
                activity?.let { it.showShortToast("还没有选择哦~") }
            }
        }
    }

    private var selectedPosition = -1

    /**
     * Builds a centered dialog as wide as the screen and as tall as its content, with 16dp padding
     * on every side.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val pd = requireActivity().dpToPx(16)
        val d = Dialog(requireActivity())
        d.window!!.apply {
            setWindowAnimations(ResourceIds.fadeAnim)
            setGravity(Gravity.CENTER)
            decorView.setPadding(pd, pd, pd, pd)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        return d
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Saves the binding in layout, which onActivityCreated reads later.
        return ReaderFragSearchImgBinding.inflate(inflater, container, false)
            .apply { layout = this }
            .root
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // Stops a search that is still running, so results cannot arrive after the dialog has
        // closed.
        subscription?.dispose()
    }
}
