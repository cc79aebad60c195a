/*
 * Lets the reader select text in the current chapter and add it to a per-book list of blocked
 * phrases, previewing the chapter with those phrases removed. At start, the saved list is read
 * from the book's ext map as JSON. The adapter keeps each raw phrase, and replaceRegexes keeps the
 * pattern built from it by toLooseSearchPattern. Selecting a phrase and swiping one away both
 * change the two lists together. The chapter text loads after a 200 ms delay into content, which
 * the select handler also reads. Done writes the phrases back, or drops the key when none are
 * left, then marks the book in BookShelfDb and finishes.
 */
package com.mivozo.ireader

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.base.MessageDialog
import app.selection.TextSelectionController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivityTxtReplaceBinding
import com.mivozo.ireader.databinding.ReaderItemDeleteTextBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.toHalfWidth
import com.mivozo.ireader.reader.toLooseSearchPattern
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import java.util.Locale
import app.util.localize
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.singleIoToMain
import app.util.subscribeWithResult

class TxtReplaceActivity : BaseReaderActivity() {
    /**
     * Shows one blocked phrase in its row.
     */
    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemDeleteTextBinding, String>(itemView) {
        override fun bindData(data: String, payloads: List<Any>) {
            binding.txtDelete.text = data
        }
    }

    companion object {
        /**
         * Fixed value 103, returned only through getRequestCode.
         */
        private const val REQUEST_CODE = 103
        fun getRequestCode(): Int {
            return REQUEST_CODE
        }
    }

    val binding by lazy {
        ReaderActivityTxtReplaceBinding.inflate(layoutInflater)
    }

    /**
     * Selection controller over txtContent. A new one is built each time the text is rendered
     * again.
     */
    lateinit var helper: TextSelectionController
    /**
     * Raw chapter text as loaded. Every render starts from this, not from the filtered text on
     * screen.
     */
    lateinit var content: String
    /**
     * Holds phrases as selected or loaded, added in the same order as their patterns in
     * replaceRegexes.
     */
    val adapter = object : BindingRecycleAdapter<String, ReaderItemDeleteTextBinding, Holder>() {
    }
    /**
     * Patterns applied to each line one after another, in list order.
     */
    val replaceRegexes = ArrayList<String>()
    /**
     * Back asks whether to save. Ok runs the Done handler, which stores the list and finishes. No
     * finishes without storing. The dialog can't be cancelled any other way.
     */
    override fun onBackPressed() {
        MessageDialog(this, "是否保存配置?", "亲~, 是否保存本次更改呢?").apply {
            withCancelable(false)
            withOkButton("Ok") {
                binding.btnDone.performClick()
            }
            withCancelButton("No") {
                finish()
            }
        }.show()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // Set up front, so both exits return RESULT_OK, whether the list was saved or not.
        setResult(Activity.RESULT_OK)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Floating view holding the select button, passed to each controller as its container.
        val view = layoutInflater.inflate(R.layout.reader_layout_select_text, null)
        val btnSelect = view.findViewById<View>(R.id.btn_select)!!
        btnSelect.setOnAntiShakeClick {
            // The selection is trimmed, then carriage returns and line feeds are removed. For
            // example, " foo\r\nbar " is stored as "foobar".
            val text = helper.selectedText.toString().trim().replace("\r", "").replace("\n", "")
            val pattern = toLooseSearchPattern(text)
            adapter.datas.add(text)
            adapter.notifyDataSetChanged()
            if (adapter.datas.isEmpty()) {
                binding.llDeletes.visibility = View.GONE
            } else {
                binding.llDeletes.visibility = View.VISIBLE
            }
            replaceRegexes.add(pattern)
            // After 200 ms, the chapter is rendered again from content with the new pattern
            // included.
            runInMainDelayed(200) {
                helper.saveSelection()
                val sb = StringBuilder()
                // every non-blank line is normalized, then stripped of all blocked patterns
                content.split("\n").filter { it.isNotBlank() }.forEach {
                    // Patterns run on this form of the line (toHalfWidth, lowercase in the default
                    // locale, spaces removed), not on the raw line.
                    var line = toHalfWidth(it).lowercase(Locale.getDefault()).replace(" ", "")
                    replaceRegexes.forEach { regex ->
                        line = regex.toRegex().replace(line, "")
                    }
                    // Each kept line becomes a paragraph indented by eight spaces and followed by
                    // a blank line.
                    sb.append("        " + line)
                    sb.append("\n\n")
                }
                binding.txtContent.setText(sb.toString(), TextView.BufferType.SPANNABLE)
                helper.onDetach()
                // Built fresh against the new text. The previous controller was detached just
                // above.
                helper = TextSelectionController.Builder(binding.txtContent).setContainer(view).setHandleSize(25f).setTouchPadding(10f).build()
                binding.txtContent.requestLayout()
            }
        }
        helper =
            TextSelectionController.Builder(binding.txtContent).setContainer(view).setHandleSize(25f).setTouchPadding(10f).build()


        (ReaderManager.currentBook.ext["replace"] as String?)?.also {
            if (it.isNotBlank()) {
                // Phrases are saved raw and turned into patterns here, the same way a new
                // selection is.
                val datas = Gson().fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type)!!
                datas.forEach { data ->
                    replaceRegexes.add(toLooseSearchPattern(data))
                }
                adapter.datas.addAll(datas)
            }
        }
        binding.rcyDeletes.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        binding.rcyDeletes.adapter = adapter
        if (adapter.datas.isEmpty()) {
            binding.llDeletes.visibility = View.GONE
        } else {
            binding.llDeletes.visibility = View.VISIBLE
        }
        // The chapter is fetched on the IO side and handled on the main thread. A failed load
        // closes the screen.
        runInMainDelayed(200) {
            (Repo.content(ReaderManager.currentBook, ReaderManager.currentChapter, ReaderManager.chapters).singleIoToMain()).subscribeWithResult() { r ->
                if (r.isSuccess()) {
                    content = r.data
                    val sb = StringBuilder()
                    // Same rendering as in the select handler, so the first preview already hides
                    // the saved phrases.
                    content.split("\n").filter { it.isNotBlank() }.forEach {
                        var line = toHalfWidth(it).lowercase(Locale.getDefault()).replace(" ", "")
                        replaceRegexes.forEach { regex ->
                            line = regex.toRegex().replace(line, "")
                        }
                        sb.append("        " + line)
                        sb.append("\n\n")
                    }
                    binding.txtContent.setText(sb.toString())
                } else {
                    finish()
                }
            }
        }

        // Rows can be swiped left or right but not dragged. A swipe asks for confirmation before
        // anything is removed.
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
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
                // The phrase is read at swipe time and removed by value. With duplicates, only the
                // first matching entry leaves each list.
                val text = adapter.datas[viewHolder.adapterPosition]
                AlertDialog.Builder(this@TxtReplaceActivity).apply {
                    setTitle(localize("删除替换"))
                    setMessage(localize("要删除\"${text}\"吗？"))
                    setCancelable(true)
                    // a cancelled swipe is undone by redrawing the list
                    setOnDismissListener {
                        adapter.notifyDataSetChanged()
                        if (adapter.datas.isEmpty()) {
                            binding.llDeletes.visibility = View.GONE
                        }
                    }
                    setPositiveButton("OK") { _, _ ->
                        adapter.datas.remove(text)
                        // The pattern is rebuilt from the phrase to find its entry, because only
                        // raw text is kept in the adapter.
                        replaceRegexes.remove(toLooseSearchPattern(text))
                    }
                    show()
                }
            }
        }).attachToRecyclerView(binding.rcyDeletes)

        // Stores raw phrases, not patterns. An empty list removes the key instead of saving an
        // empty array.
        binding.btnDone.setOnAntiShakeClick {
            if (adapter.datas.isNotEmpty()) {
                ReaderManager.currentBook.ext["replace"] = Gson().toJson(ArrayList(adapter.datas))
            } else {
                ReaderManager.currentBook.ext.remove("replace")
            }
            // Reports the book to BookShelfDb after its ext map changed.
            BookShelfDb.markBookDirty(ReaderManager.currentBook)
            finish()
        }

        // Tip shown after 200 ms: long-press to select text, then tap the block button. Dismissing
        // it does nothing more.
        runInMainDelayed(200) {
            MessageDialog(this, "Tips", localize("长按后进入文字选择模式, 然后点击屏蔽按钮加入屏蔽列表中")). apply {
                withOkButton("Ok", TipsDismissAction)
            }.show()
        }
    }
}
