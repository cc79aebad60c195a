/*
 * Shows a dialog listing a book's chapters under its name and author, with buttons to close it or
 * open the reader for that book. Callers go through showChapters, which stores the list and book
 * before showing. onCreateView inflates the layout, then onActivityCreated fills the list and
 * wires the buttons, or closes at once when no chapters were passed.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.NoTitleDialogFragment
import app.util.setOnAntiShakeClick
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.databinding.ReaderFragShowchaptersBinding
import com.mivozo.ireader.databinding.ReaderItemShowchaptersBinding
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter

class ShowChaptersFragment : NoTitleDialogFragment() {

    /**
     * Each showChapters call appends to this list rather than replacing it.
     */
    private var chapters = ArrayList<Chapter>()
    lateinit var layout: ReaderFragShowchaptersBinding
    var book: Book? = null
        private set

    /**
     * Use this instead of plain show, because onActivityCreated expects book to be set whenever
     * chapters are present.
     */
    fun showChapters(manager: FragmentManager, list: List<Chapter>, book: Book) {
        chapters.addAll(list)
        this.book = book
        super.show(manager, "showchapters")
    }

    private val adapter =
        object : BindingRecycleAdapter<Chapter, ReaderItemShowchaptersBinding, Holder>() {}

    class Holder(itemView: View) :
        BindingRecycleHolder<ReaderItemShowchaptersBinding, Chapter>(itemView) {
        override fun bindData(data: Chapter, payloads: List<Any>) {
            binding.txtName.text = data.name
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An empty list dismisses right away, so the book!! reads below run only after
        // showChapters has set book.
        if (chapters.isEmpty()) {
            dismiss()
        } else {
            // A book named "Name" by "Author" shows as "Name(Author)".
            layout.txtBookinfo.text = "${book!!.name}(${book!!.author})"
            adapter.datas.addAll(chapters)
            layout.rcyList.layoutManager = LinearLayoutManager(activity)
            layout.rcyList.adapter = adapter

            layout.btnCancel.setOnAntiShakeClick { dismiss() }
            layout.btnError.setOnAntiShakeClick { dismiss() }

            layout.btnRead.setOnAntiShakeClick {
                // A failure while building or starting the intent is only printed, and this button
                // never dismisses the dialog.
                kotlin.runCatching {
                    val intent = Intent(activity, ReaderActivity::class.java)
                    intent.putExtra("book", book)
                    requireActivity().startActivity(intent)
                }.onFailure {
                    it.printStackTrace()
                }
            }

        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // This assigns the lateinit layout, which onActivityCreated reads afterwards.
        layout = ReaderFragShowchaptersBinding.inflate(inflater, container, false)
        return layout.root
    }
}
