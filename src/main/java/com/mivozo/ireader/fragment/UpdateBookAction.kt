/*
 * Closes the popup and asks Repo to update the book, then handles the result through
 * singleIoToMain and subscribeWithResult. On success, any chapters in the returned BookUpdate are
 * stored in BookShelfDb. Either way, a short toast names the book and says whether the update
 * succeeded.
 */
package com.mivozo.ireader.fragment

import android.view.View
import android.widget.PopupWindow
import app.util.showShortToast
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookUpdate

class UpdateBookAction(
    private val window: PopupWindow,
    private val book: Book,
    private val view: BookShelfDirView,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        Repo.update(book)
            .singleIoToMain()
            .subscribeWithResult { result ->
                if (result.isSuccess()) {
                    val rb: BookUpdate = result.data
                    // An empty chapter list skips the insert, but the success toast still appears.
                    if (rb.chapters.isNotEmpty()) {
                        BookShelfDb.insertChapters(rb.chapters)
                    }
                    view.context.showShortToast("${book.name} update success")
                } else {
                    view.context.showShortToast("${book.name} update error")
                }
            }
    }
}
