/*
 * Closes the popup and opens ReaderCoverActivity for one shelf book, sending its name and a
 * one-element book list as extras.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.mivozo.ireader.ReaderCoverActivity
import com.mineno.repository.model.Book

class CoverAction(
    private val window: PopupWindow,
    private val view: BookShelfDirView,
    private val book: Book,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        val intent = Intent(view.context, ReaderCoverActivity::class.java)
        intent.putExtra("name", book.name)
        // Author and cover are sent only for books that are not local, so a local book arrives
        // with just its name and the list.
        if (!book.isLocal) {
            intent.putExtra("author", book.author)
            intent.putExtra("img", book.cover)
        }
        // An ArrayList is used so that the list can go into the intent as a Serializable extra.
        val books = ArrayList<Book>()
        books.add(book)
        intent.putExtra("books", books)
        view.context.startActivity(intent)
    }
}
