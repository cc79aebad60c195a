/*
 * Result of a rank or tag listing: the books and an optional next-page value.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import com.mineno.repository.model.Book

@Keep
data class RankClassRet(
    val books: List<Book>,
    val nextPage: String?
)
