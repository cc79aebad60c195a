/*
 * Opens ReaderActivity for a tapped shelf book by its id, first clearing the book's updated mark
 * if it is set; there is no popup to dismiss here.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.view.View
import com.mivozo.ireader.ReaderActivity
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book

class ShelfBookClickHandler(
    private val book: Book,
    private val view: BookShelfDirView,
    private val holder: BookShelfDirView.ShelfHolder,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        // Se livro atualizado, remove marca de "updated"
        if (book.updated) {
            book.updated = false
            BookShelfDb.markBookDirty(book)
            view.adapter.notifyItemChanged(holder.adapterPosition)
        }
        val intent = Intent(holder.itemView.context, ReaderActivity::class.java)
        intent.putExtra("id", book.id)
        intent.addFlags(0x00020000)
        holder.itemView.context.startActivity(intent)
    }
}
