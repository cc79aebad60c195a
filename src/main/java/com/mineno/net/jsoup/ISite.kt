/*
 * Contract that each book source implements: search, book details, catalogue and chapter content,
 * each returned as an RxJava Single. The hasCatalogueMethod and hasContentMethod flags tell
 * whether the matching call is supported; Google sets both to false.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single

@Keep
interface ISite {
    val HOST: String
    val NAME: String
    val CHARSET: String

    fun bookInfo(url: String): Single<Book>

    fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>>

    fun search(word: String, page: Int = 1): Single<List<Book>>

    val hasCatalogueMethod: Boolean
    fun catalogue(book: Book): Single<List<Chapter>>

    val hasContentMethod: Boolean
    fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String>
}
