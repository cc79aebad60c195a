/*
 * Closes the popup and opens ReaderEndActivity for the book, passing only its name and its author;
 * unlike the cover action, the author is sent whether or not the book is local.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.mivozo.ireader.ReaderEndActivity
import com.mineno.repository.model.Book

class ReaderEndAction(
    private val window: PopupWindow,
    private val view: BookShelfDirView,
    private val book: Book,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        val intent = Intent(view.context, ReaderEndActivity::class.java)
        intent.putExtra("name", book.name)
        intent.putExtra("author", book.author)
        view.context.startActivity(intent)
    }
}
