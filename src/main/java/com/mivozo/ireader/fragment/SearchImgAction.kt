/*
 * Closes the popup and shows SearchImgDialogFragment, with the book passed as a serializable
 * argument. When the dialog reports success, only this book's row in the shelf adapter is redrawn.
 */
package com.mivozo.ireader.fragment

import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.mineno.repository.model.Book

class SearchImgAction(
    private val window: PopupWindow,
    private val book: Book,
    private val view: BookShelfDirView,
    private val holder: BookShelfDirView.ShelfHolder,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        val dialog = SearchImgDialogFragment()
        val opt = Bundle()
        opt.putSerializable("book", book)
        dialog.arguments = opt
        // The view's context must be an AppCompatActivity, or this cast throws.
        val fragmentManager = (view.context as AppCompatActivity).supportFragmentManager
        dialog.show(fragmentManager) { success ->
            if (!success) return@show

            // The position is read when the callback runs, not when the dialog opened.
            view.adapter.notifyItemChanged(holder.adapterPosition)
        }
    }
}
