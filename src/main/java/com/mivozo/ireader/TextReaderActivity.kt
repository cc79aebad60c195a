/*
 * Opens a book and shows its chapters in a vertical pager. restoreState finds the book from an
 * "id" extra or a serialized "book" extra, stores it in ReaderManager, reports it through Repo and
 * calls loadContent. loadContent shows a loading dialog and waits for ReaderManager's chapter
 * callback. On the UI thread it then builds a start position from the book's saved progress and
 * passes it to setupPager. setupPager builds one VerticalChapterView per chapter and keeps the
 * selected chapter index in currentPage.
 */
package com.mivozo.ireader

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import com.mivozo.ireader.databinding.ReaderActivityTextReaderBinding
import com.mivozo.ireader.reader.ChapterLoader
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.ReaderPosition
import com.mivozo.ireader.view.ReaderPagerAdapter
import com.mivozo.ireader.view.VerticalChapterView
import com.mivozo.ireader.view.VerticalViewPager
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book

class TextReaderActivity : BaseReaderActivity() {
    /**
     * Selected chapter index; instantiateItem compares each page against it to pick the page's
     * offset.
     */
    var currentPage = 0
    val binding by lazy { ReaderActivityTextReaderBinding.inflate(layoutInflater) }
    lateinit var position: ReaderPosition

    private fun loadContent() {
        showLoadingDialog()
        ReaderManager.loadChapters {
            runOnUiThread {
                dismissLoading()
                // On a false result only a toast is shown, so no pager is built and position stays
                // uninitialized.
                if (!it) {
                    Toast.makeText(this, "数据准备错误, 请试试其他源信息!", Toast.LENGTH_SHORT).show()
                    return@runOnUiThread
                }
                // Resume from the book's saved reading progress
                position = ChapterLoader.createPosition(
                    ReaderManager.currentBook.id,
                    ReaderManager.currentBook.read_position,
                    ReaderManager.currentBook.read_position_offset
                )
                setupPager(position)
            }
        }
    }

    private fun setupPager(c: ReaderPosition) {
        // Set before the adapter is attached so pages built for the first layout compare against
        // the start chapter.
        currentPage = c.chapterIndex
        binding.pager.setOnPageChangeListener(object : VerticalViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(p: Int) {
                currentPage = p
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

        })
        binding.pager.adapter = object : ReaderPagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int = ReaderManager.chapters.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = VerticalChapterView(this@TextReaderActivity)
                // Only the start chapter gets the saved position with its offset; every other
                // chapter gets a position holding just the book id and its index.
                if (position == c.chapterIndex) {
                    view.setChapter(c)
                } else {
                    view.setChapter(
                        ReaderPosition(
                            ReaderManager.currentBook.id,
                            position
                        )
                    )
                }
                container.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // Chapters before the current one get TOP, later ones BOTTOM, and the current one
                // MIDDLE; with currentPage 5, page 4 is TOP, page 6 BOTTOM and page 5 MIDDLE.
                view.setOffsetPosition(
                    if (position < currentPage) VerticalChapterView.ChapterOffset.TOP
                    else if (position > currentPage) VerticalChapterView.ChapterOffset.BOTTOM
                    else VerticalChapterView.ChapterOffset.MIDDLE)
                return view
            }

            override fun isViewFromObject(p0: View, p1: Any): Boolean {
                return p0 == p1
            }
        }
        binding.pager.selectItem(c.chapterIndex, false)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)

        ReaderConfig.initFromActivity(this)
        // Cutout mode exists only from API 28; the attributes are assigned back so the window
        // applies the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.let {
                it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = it
            }
        }
        immersiveAction()
        val id = intent.getStringExtra("id")
        val book: Book? =
            if (id == null) {
                (intent.getSerializableExtra("book") as Book?)?.let {
                    // The shelf copy is preferred, falling back to the passed book when the shelf
                    // has no entry for its id.
                    BookShelfDb.findBookById(it.id) ?: it
                }
            } else {
                BookShelfDb.findBookById(id)
            }
        // Neither extra gave a book, so the activity closes before any loading starts.
        if (book == null) {
            finish()
            return
        }
        // Must be set before loadContent, because chapter loading and every page read the current
        // book.
        ReaderManager.currentBook = book
        Repo.reportReading(ReaderManager.currentBook)
        loadContent()
    }
}
