/*
 * Bottom sheet listing the books handed to show(), each row with name, author, latest chapter and
 * update age. show() passes the list as a serializable argument and opens the sheet on the current
 * activity. loadBooks fills the adapter when the activity is created, but the adapter is only
 * attached to the RecyclerView 150 ms after the dialog shows, so the rows enter with the fall-up
 * layout animation. Each row either opens ReaderChooseSourceActivity for its book or marks the
 * book ignored and removes it from the sheet.
 */
package com.mivozo.ireader.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.formatTimeAgo
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.base.App
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.R.anim as AnimRes
import com.mivozo.ireader.ReaderChooseSourceActivity
import com.mivozo.ireader.databinding.ReaderFragBottomsheetCheckothersourceBinding
import com.mivozo.ireader.databinding.ReaderItemCheckothersourceBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class CheckOtherSourceBottomDialogFragment : BottomSheetDialogFragment() {
    companion object {
        fun show(books: ArrayList<Book>) {
            val bundle = Bundle()
            bundle.putSerializable("books", books)
            val frag = CheckOtherSourceBottomDialogFragment()
            frag.arguments = bundle;
            // Nothing is shown when no activity is current.
            App.currentActivity?.let {
                frag.show(it.supportFragmentManager, "CheckOtherSourceBottomDialogFragment")
            }
        }
    }

    lateinit var layout: ReaderFragBottomsheetCheckothersourceBinding
    val adapter =
        object : BindingRecycleAdapter<Book, ReaderItemCheckothersourceBinding, Holder>(this) {

        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout =
            ReaderFragBottomsheetCheckothersourceBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        layout.ibtnClose.setOnAntiShakeClick {
            this.dismiss();
        }
        loadBooks();
        dialog?.setOnShowListener { di ->
            onShow(di)
        }
    }

    private fun onShow(di: DialogInterface) {
        // Delayed so the layout animation plays on a sheet that is already visible.
        runInMainDelayed(150) {
            layout.rcyList.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(requireContext(), AnimRes.layout_fall_up)
            layout.rcyList.adapter = adapter
            adapter.notifyDataSetChanged()
        };
    }

    fun loadBooks() {
        // A missing argument yields an empty list; the books are appended to any rows already
        // held.
        adapter.datas.addAll((arguments?.getSerializable("books") ?: arrayListOf<Book>()) as ArrayList<Book>)
        layout.rcyList.layoutManager = LinearLayoutManager(requireContext());
        adapter.notifyDataSetChanged()
    }

    open class Holder(itemView: View) :
        BindingRecycleHolder<ReaderItemCheckothersourceBinding, Book>(itemView) {
        var dispose: Disposable? = null
        override fun bindData(data: Book, payloads: List<Any>) {
            binding.txtName.setTextLocalized(data.name)
            binding.txtAuthor.setTextLocalized(data.author)
            binding.txtLastchapter.setTextLocalized("当前：${data.lastChapterName}");
            binding.txtUpdatetime.text = formatTimeAgo(
                (data.ext["updateTime"] ?: "0").toLong()
            )
            binding.btnCheck.setOnAntiShakeClick {
                // The chosen book becomes ReaderManager.currentBook before the source chooser
                // opens with action 2.
                ReaderManager.currentBook = data
                itemView.context.startActivity(
                    Intent(itemView.context, ReaderChooseSourceActivity::class.java)
                        .putExtra("name", data.name)
                        .putExtra("img", data.cover)
                        .putExtra("action", 2)
                )
            }
            binding.btnIgnore.setOnAntiShakeClick {
                // The ignore flag is stored in the book's ext map and the book is marked dirty in
                // BookShelfDb; the row is then removed from this sheet's adapter.
                data.ext["ignoreNotifyCheckOhterUpdate"]="true";
                BookShelfDb.markBookDirty(data)
                (contextData as CheckOtherSourceBottomDialogFragment).adapter.datas.remove(data)
                (contextData as CheckOtherSourceBottomDialogFragment).adapter.notifyItemRemoved(
                    adapterPosition
                )
            }
            itemView.setOnAntiShakeClick {
                // Tapping anywhere on the row does the same as the check button.
                binding.btnCheck.performClick()
            }
        }
    }
}
