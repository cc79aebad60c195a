/*
 * Asks, in a cancelable dialog, whether to delete a book, and offers either full removal from the
 * shelf or clearing only its cache. Either button shows the base activity's loading dialog and
 * hides it 500 ms after the work reports back. If baseActivity is null, both showing and hiding
 * are skipped.
 */
package com.mivozo.ireader.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.PopupWindow
import app.util.runInMainDelayed
import app.util.localize
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.repository.model.Book
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteBookAction(
    private val window: PopupWindow,
    private val view: BookShelfDirView,
    private val book: Book,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        val builder: AlertDialog.Builder = AlertDialog.Builder(view.context)
        builder.setTitle(view.context.localize("删除书籍"))
        builder.setMessage(view.context.localize("要删除" + book.name.toString() + "吗？"))
        builder.setCancelable(true)
        builder.setPositiveButton(
            "OK",
        ) { _, _ ->
            view.baseActivity?.showLoadingDialog()
            // Loading ends only in the completion callback, so the dialog stays up for the whole
            // removal plus the delay.
            ReaderManager.removeFromShelf(book) {
                runInMainDelayed(500) {
                    view.baseActivity?.dismissLoading()
                }
            }
        }
        builder.setNegativeButton(view.context.localize("只清缓存")) { _, _ ->
            view.baseActivity?.showLoadingDialog()
            // Cache clearing is subscribed on the io scheduler and observed on the main thread,
            // and only an emitted value triggers the delayed hide.
            ReaderManager.clearCacheRx(book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    runInMainDelayed(500) {
                        view.baseActivity?.dismissLoading()
                    }
                }
        }
        builder.show()
    }
}
