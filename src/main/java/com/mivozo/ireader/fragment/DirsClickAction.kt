/*
 * Lets the user move a shelf book into another folder. The saved folder names are read from
 * preferences off the main thread and merged behind the shelf and favorite labels. They are then
 * shown in a list dialog on the main thread. The picked entry decides book.ext["dir"], after which
 * the book is marked dirty and the shelf is told it changed.
 */
package com.mivozo.ireader.fragment

import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import app.base.App
import app.util.runInMain
import app.util.doAsync
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.ireader.R.string as StringResources
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book

class DirsClickAction(
    private val window: PopupWindow,
    private val view: BookShelfDirView,
    private val book: Book,
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        window.dismiss()
        doAsync {
            // Carrega pastas salvas
            val userDirs: ArrayList<String> =
                Gson().fromJson(
                    App.prefs.getString("book_shelf_dirs", "[]"),
                    object : TypeToken<ArrayList<String>>() {}.type,
                )
            // Fixed entries come first so that positions 0 and 1 map to shelf and favorite. With
            // saved folders ["A", "B"] the list becomes [shelf label, favorite label, "A", "B"],
            // and with no saved key the default "[]" leaves only the two labels.
            val dirs: MutableList<String> =
                mutableListOf(
                    view.resources.getText(StringResources.reader_shelf).toString(),
                    view.resources.getText(StringResources.reader_favorite).toString(),
                )
            // Saved names equal to an entry already in the list are skipped, so no label appears
            // twice.
            userDirs.forEach {
                if (!dirs.contains(it)) dirs.add(it)
            }
            dirs.remove("favorite")
            runInMain {
                AlertDialog.Builder(view.context)
                    .setTitle("移动到")
                    .setItems(
                        dirs.toTypedArray(),
                    ) { which, index ->
                        which.dismiss()
                        // 0: estante, 1: favoritos, demais: pastas do usuario
                        when (index) {
                            0 -> {
                                // The shelf choice stores no folder name; the key is simply
                                // removed.
                                book.ext.remove("dir")
                            }

                            1 -> {
                                book.ext["dir"] = "favorite"
                            }

                            else -> {
                                // User folders are stored by their display name; in the example
                                // above, picking index 2 stores "A".
                                book.ext["dir"] = dirs[index]
                            }
                        }
                        // The book is marked dirty first and the shelf is notified second, for
                        // every choice including the shelf.
                        BookShelfDb.markBookDirty(book)
                        BookShelfDb.notifyShelfChanged()
                    }
                    .setNegativeButton(StringResources.cancel) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }
}
