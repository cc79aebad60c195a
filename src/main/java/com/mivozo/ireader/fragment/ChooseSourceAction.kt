/*
 * Handles a popup menu choice by closing the popup, storing the chosen book in
 * ReaderManager.currentBook and opening ReaderChooseSourceActivity with the book's name, its cover
 * and an action code of 2.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.mivozo.ireader.ReaderChooseSourceActivity
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.repository.model.Book

class ChooseSourceAction(
    private val window: PopupWindow,
    private val book: Book,
    private val view: BookShelfDirView,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        // Shared state is set before the launch; the book itself is not passed as an extra.
        ReaderManager.currentBook = book
        val intent = Intent(view.context, ReaderChooseSourceActivity::class.java)
        intent.putExtra("name", book.name)
        intent.putExtra("img", book.cover)
        intent.putExtra("action", 2)
        view.context.startActivity(intent)
    }
}
