/*
 * Lets the user switch a shelved book to another source. The old book comes from the intent's
 * "id", and the new one from the serialized "book" extra. The new book's catalogue is fetched
 * through Repo and listed in reverse order. Confirming removes the old shelf entry, adds the new
 * book with its chapters, and opens ReaderActivity. The catalogue request is kept in one field so
 * onDestroy can dispose it.
 */
package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.MessageDialog
import app.util.runInMain
import app.util.localize
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mivozo.CenterLayoutManager
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivitySourceBinding
import com.mivozo.ireader.databinding.ReaderItemCatalogBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.disposables.Disposable

class SourceActivity : BaseReaderActivity() {

    class Holder(
        item: View
    ) : BindingRecycleHolder<ReaderItemCatalogBinding, Chapter>(item) {
        /**
         * Placeholder chapters get a numbered label built from index + 1, so a chapter at index 0
         * is shown as chapter 1.
         */
        override fun bindData(data: Chapter, payloads: List<Any>) {
            binding.txtName.setTextLocalized(data.name)
            if (data.isHolder) {
                binding.txtName.setTextLocalized("第${data.index + 1L}章（名称延迟解析）")
            }
        }
    }

    /**
     * Each retry of loadCatalogue overwrites this field, so only the latest request is disposed in
     * onDestroy.
     */
    private var subscription: Disposable? = null
    val adapter = object :
        BindingRecycleAdapter<Chapter, ReaderItemCatalogBinding, Holder>() {}
    val binding by lazy { ReaderActivitySourceBinding.inflate(layoutInflater) }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    private fun loadCatalogue(book: Book) {
        showLoadingDialog()
        // The result is handled on the main thread, and the list shows the catalogue in reverse
        // order. btnOk is enabled only after a successful load.
        subscription = Repo.catalogue(book, true).singleIoToMain().subscribeWithResult {
            if (it.isSuccess()) {
                dismissLoading()
                binding.btnOk.isEnabled = true
                adapter.datas.clear()
                adapter.datas += it.data.reversed()
                adapter.notifyDataSetChanged()
            } else {
                // A true answer retries with the same book; any other answer closes the screen.
                showErrorDialog(null) {
                    if (it) loadCatalogue(book)
                    else finish()
                }
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.rcyCatalog.layoutManager = CenterLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rcyCatalog.adapter = adapter
        binding.recyFastScroll.setRecyclerView(binding.rcyCatalog)
        binding.recyFastScroll.setScrollbarView(ViewIds.img_scrollbar)
        val id = intent.getStringExtra("id")
        if (id == null) {
            finish()
            return
        }
        // The shelf lookup falls back to the reader's current book, and both the old and the new
        // book must exist to continue.
        val bk = (BookShelfDb.findBookById(id)
            ?: ReaderManager.currentBook)
        val book = intent.getSerializableExtra("book") as Book?
        if (bk == null || book == null) {
            finish()
            return
        }
        loadCatalogue(book)
        supportActionBar?.title = bk.name
        binding.btnCancel.setOnAntiShakeClick {
            finish()
        }
        binding.btnOk.setOnAntiShakeClick {
            if (adapter.datas.isNotEmpty()) {
                val dialog = MessageDialog(this, "Warning!", localize("换源后会清除当前缓存， 确认换源吗？"))
                dialog.withOkButton("OK") {
                    // The old position is copied only if it is below the last index of the new
                    // list. For example, position 120 with 100 chapters is not copied.
                    if (bk.read_position < adapter.datas.size - 1) {
                        book.read_position = bk.read_position
                    }
                    ReaderManager.removeFromShelf(bk) {
                        // After the old entry is removed, the shelf changes and navigation run
                        // through runInMain.
                        runInMain {
                            if (book.img == null) {
                                book.img = bk.cover
                            }
                            Repo.reportAddBookShelf(book)
                            ReaderManager.addToShelf(book)
                            // Reversing again restores the order in which Repo returned the
                            // chapters.
                            BookShelfDb.insertChapters(adapter.datas.reversed())
                            val intent = Intent(this, ReaderActivity::class.java)
                            intent.putExtra("book", book)
                            // An existing ReaderActivity is brought forward rather than stacked
                            // again.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                dialog.show()
            } else {
                // With no chapters loaded, the screen closes without changing the shelf.
                finish()
            }
        }
    }
}
