/*
 * Serves book-shelf data to other processes through ContentProvider.call. "getAllBook" returns the
 * shelf books under the Bundle key "data". "insertChapters" reads a serialized chapter list from
 * the same key and passes it to BookShelfDb. The query, insert, update and delete entry points
 * return fixed values and read or write no data.
 */
package com.mineno.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Chapter

class DBProvider : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val result = Bundle()

        // Any other method name matches no branch, so the caller gets an empty Bundle back.
        when (method) {
            "getAllBook" -> {
                // Copies the shelf into an ArrayList, which is Serializable and so can go into the
                // Bundle; the caller receives a snapshot, not the live collection.
                val data = ArrayList(BookShelfDb.shelfBooks)
                result.putSerializable("data", data)
            }
            "insertChapters" -> {
                // Without extras nothing is inserted, and the result is still an empty Bundle.
                if (extras != null) {
                    @Suppress("UNCHECKED_CAST")
                    val data = extras.getSerializable("data") as List<Chapter>

                    // Logs the owning book's name from the first chapter plus the list size; an
                    // empty list logs "update : null: 0".
                    System.err.println("update : "+data.firstOrNull()?.let { BookShelfDb.findBookById(it.book_id)?.name }+": "+data.size)
                    BookShelfDb.insertChapters(data)
                }
            }
        }

        return result
    }

    override fun getType(uri: Uri): String {
        return String::class.java.name
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Inserts nothing; it only appends id 0 to the given uri.
        return ContentUris.withAppendedId(uri, 0)
    }

    override fun query(
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?
    ): Cursor? {
        return null;
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<String>?
    ): Int {
        return 0;
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0;
    }

    override fun onCreate(): Boolean {
        // Returning true reports the provider as loaded.
        return true;
    }
}
