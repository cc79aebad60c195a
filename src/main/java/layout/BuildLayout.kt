package layout

import com.mivozo.ireader.reader.textlayout.TextLayoutEngine
import com.mivozo.ireader.reader.textlayout.TextPage
import com.mineno.repository.model.Book

/**
 * Lays a chapter's text out into pages. keepLayout lays it out without ad slots, so that the pages
 * stay where they were.
 */
fun buildLayout(book: Book, index: Int, content: String, title: String, keepLayout: Boolean = false): List<TextPage> =
    TextLayoutEngine().layout(book, index, title, content, keepLayout)
