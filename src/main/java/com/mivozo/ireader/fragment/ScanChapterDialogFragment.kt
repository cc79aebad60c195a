/*
 * Shows a dialog that imports a user-picked text file as a local book. It detects the file's
 * charset, reads the file into lines, splits them into chapters at heading lines and lists the
 * chapters. The OK button saves the book and its chapters to the shelf database. onCreateView must
 * run first, because onActivityCreated uses the inflated layout.
 */
package com.mivozo.ireader.fragment

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.dpToPx
import app.util.md5Hex
import app.util.setOnAntiShakeClick
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderDialogScanChapterBinding
import com.mivozo.ireader.databinding.ReaderItemCatalogBinding
import com.mivozo.ireader.reader.CharsetDetector
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

class ScanChapterDialogFragment : BaseDialogFragment() {
    lateinit var layout: ReaderDialogScanChapterBinding

    private val adapter =
        object : BindingRecycleAdapter<Chapter, ReaderItemCatalogBinding, Holder>() {

        }

    /**
     * 字符集
     */
    var charsetName: String = "UTF-8"

    /**
     * The text file chosen by the user, taken from the "path" argument
     */
    val file by lazy {
        // Throws if the "path" argument is missing or no DocumentFile can be made from it.
        DocumentFile.fromSingleUri(
            requireContext(),
            Uri.parse(requireArguments().getString("path")!!)
        )!!
    }

    /**
     * Insets are 32dp on the left and right and 64dp on the top and bottom.
     */
    override fun getDialogPadding(): Rect {
        return Rect(
            requireActivity().dpToPx(32),
            requireActivity().dpToPx(64),
            requireActivity().dpToPx(32),
            requireActivity().dpToPx(64)
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The descriptor is used both for charset detection and for reading the lines. It is
        // closed only after the lines are read.
        val pfd = requireContext().contentResolver.openFileDescriptor(file.uri, "r")
        val fd = pfd!!.fileDescriptor
        (CharsetDetector.detectCharset(fd).singleIoToMain()).subscribeWithResult() {
            if (it.isSuccess()) {
                charsetName = it.data.name()
            }
            // The whole file is held in memory. Each line counts as one unit in the chapter
            // offsets.
            val lines = FileInputStream(fd).use { stream ->
                InputStreamReader(stream, Charset.forName(charsetName)).readLines()
            }
            pfd.close()
            parseChapterList(file.name!!, lines)
        }
        layout.btnCancel.setOnAntiShakeClick {
            requireActivity().apply {
                dismiss()
                finish()
            }
        }
        // Stays disabled until parseChapterList has filled the adapter.
        layout.btnOk.isEnabled = false
        layout.btnOk.setOnAntiShakeClick {
            val book = Book()
            // The id is the MD5 of the URI string, so importing the same URI again gives the same
            // id.
            book.id = file.uri.toString().md5Hex()
            book.isLocal = true
            book.charset = charsetName
            book.name = file.name!!
            book.author = "本地导入"
            book.path = file.uri.toString()
            ReaderManager.addToShelf(book)
            // Chapters get their book id only here, after the book exists.
            adapter.datas.forEach {
                it.book_id = book.id
            }
            BookShelfDb.insertChapters(adapter.datas)
            requireActivity().apply {
                dismiss()
                finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = ReaderDialogScanChapterBinding.inflate(inflater, container, false)
        return layout.root
    }

    /**
     * 分章节
     */
    private fun parseChapterList(name: String, lines: List<String>) {
        // The trimmed line must match entirely. That means an optional 第, then 1 to 6 Chinese or
        // digit numerals, then one unit character such as 章 or 卷, then any text.
        val regex =
            Regex("(第?\\s*[一二两三四五六七八九十○零百千万亿0-9１２３４５６７８９０]{1,6}\\s*[章回卷节折篇幕集]\\s*.*?)[_,-]?")
        // This leading chapter has id "0" and takes the file name. It holds the lines before the
        // first heading.
        var chapter = Chapter()
        chapter.id = 0.toString()
        chapter.isLocal = true
        chapter.offset_start = 0
        chapter.name = name
        chapter.cached = true
        var cursor = 0
        var chapterIndex = 1
        // Example with lines intro, 第一章 A, text, 第二章 B, x. This gives chapters [0,1), [2,3) and
        // [4,5). The ranges are end-exclusive, and heading lines are excluded.
        lines.forEach { line ->
            val isCatalog = regex.matches(line.trim())
            if (isCatalog) {
                // If the first line is a heading, cursor is 0 and the leading chapter is dropped.
                // Two consecutive headings still produce an empty chapter.
                if (cursor > 0) {
                    chapter.offset_end = cursor
                    adapter.datas.add(chapter)
                }
                cursor += 1
                chapter = Chapter()
                chapter.id = chapterIndex.toString()
                chapter.isLocal = true
                chapter.offset_start = cursor
                chapter.name = line
                chapter.cached = true
                chapterIndex++
            } else {
                cursor += 1
            }
        }
        // A heading on the last line gives no chapter. An empty file gives none at all.
        if (chapter.offset_start < cursor) {
            chapter.offset_end = cursor
            adapter.datas.add(chapter)
        }
        // The index is the list position, so it can differ from id. For example, when the leading
        // chapter is dropped, ids start at 1.
        adapter.datas.forEachIndexed { index, chapter ->
            chapter.index = index.toLong()
        }
        layout.recyChapters.layoutManager = LinearLayoutManager(activity)
        layout.recyChapters.adapter = adapter
        layout.rlLoading.visibility = View.GONE
        layout.btnOk.isEnabled = true
    }

    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemCatalogBinding, Chapter>(
        itemView
    ) {
        override fun bindData(data: Chapter, payloads: List<Any>) {
            binding.txtName.text = "${data.index} ${data.name}"
        }
    }

}
