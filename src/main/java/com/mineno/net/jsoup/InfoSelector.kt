/*
 * Gson-mapped set of book field values that toBook copies into a new Book.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import app.util.md5Upper
import com.google.gson.annotations.SerializedName
import com.mineno.repository.model.Book

@Keep
data class InfoSelector(
    @SerializedName("img") val img: String? = null,
    @SerializedName("infoUrl") val infoUrl: String?,
    @SerializedName("author") val author: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("tag") val tag: String? = null, // 子分类标签
    @SerializedName("lastChapter") val lastChapter: String? = null,
    @SerializedName("desc") val desc: String? = null
) {

    fun toBook(needTrimTille: Boolean = false): Book {
        val book = Book()
        // With needTrimTille set, the name goes through extractBookTitle; a null name becomes ""
        // in either case.
        book.name = if (needTrimTille) name?.let { it.extractBookTitle() } ?: "" else name ?: ""
        book.author = author ?: ""
        // The id hashes the untrimmed name and the author, and nulls print as "null": name "A"
        // with no author hashes "A:null".
        book.id = ("${name}:${author}").md5Upper()
        book.infoUrl = infoUrl
        book.img = img
        book.lastChapterName = lastChapter
        book.desc = desc
        // A tag is added only when it is present.
        tag?.run {
            book.tags.add(this)
        }
        return book
    }
}
