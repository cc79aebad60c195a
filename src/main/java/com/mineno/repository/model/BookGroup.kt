/*
 * Collects copies of one book found at different sources and refuses a second copy from a source
 * already present. addBook is the only way books enter. It updates the source flag and an author
 * tally, and it may fill in blank authors. The read-only properties take the first book that has a
 * value, so insertion order decides which copy wins.
 */
package com.mineno.repository.model

import com.mineno.db.BookShelfDb

/**
 * Groups copies of one book found at different sources, at most one per source.
 */
class BookGroup {
    val books = mutableListOf<Book>()
    private val authorCounts = HashMap<String, Int>()
    var author: String = ""
        private set
    /**
     * This is cleared by any book passed to addBook whose source differs from that exact string.
     * That includes a book later rejected as a duplicate, because this check runs first.
     */
    var isQidianOnly = true
        private set

    /**
     * @param book new book to add to the group
     * @return false if a book from the same source is already in the group, true if it was added
     */
    fun addBook(book: Book) : Boolean {
        if(book.source != "https://www.qidian.com/") {
            isQidianOnly = false
        }
        for(b in books) {
            if(b.source == book.source) {
                return false
            }
        }

        books.add(book)

        if (book.author.isNotBlank()) {
            // The most-counted non-blank author becomes the group author. The sort is stable, so
            // ties keep HashMap iteration order.
            val count = authorCounts[book.author] ?: 1
            authorCounts[book.author] = count + 1
            val bestAuthor = authorCounts.entries.sortedWith { a, b -> b.value - a.value }.first().key
            if(bestAuthor != this.author) {
                this.author = bestAuthor

                // Blank authors are filled only when the leading author changes. A blank-author
                // book added afterwards waits for the next change or for sortBooks(true).
                for(aBook in books) {
                    if(aBook.author.isNullOrBlank()) {
                        aBook.author = this.author
                    }
                }
            }
        }

        return true
    }

    /**
     * Throws if the group is empty. firstBookName does the same.
     */
    val firstBookId: String get() {
        return books[0].id
    }

    val coverUrl: String? get() {
        return books
            .filter { it.img != null }
            .firstOrNull()?.img
    }

    val latestChapterName: String? get() {
        return books
            .filter { it.lastChapterName != null }
            .firstOrNull()?.lastChapterName
    }


    val firstBookName: String get() {
        return books[0].name
    }

    fun sortBooks(fillBlankAuthors: Boolean = false): ArrayList<Book> {
        return ArrayList(books
            .map {
                if(fillBlankAuthors && it.author.isBlank()) {
                    it.author = author
                }

                Pair(
                    it,
                    BookShelfDb.getHostScore(
                        if(it.source.startsWith(
                                "http",
                                ignoreCase = true
                            )
                        ) it.source.split("://")[1]
                        else it.source
                    )
                )
            }
            .sortedWith { first, second -> first.second - second.second }
            .map { it.first })
    }

    val tagSummaries: List<String> get() {
        return books
            .asSequence()
            .filter { it.tags.isNotEmpty() }
            .map {
                val sb = StringBuilder()
                it.tags
                    .filter { tag -> tag.isNotBlank()}
                    .forEach { tag -> sb.append(tag, ", ") }
                // Drops the trailing ", " separator, e.g. tags ["a", " ", "b"] give "a, b". A book
                // with only blank tags yields an empty string, and identical summaries are merged
                // by distinct.
                if(sb.length > 2) {
                    sb.substring(0, sb.length - 2)
                } else {
                    sb.toString()
                }
            }
            .distinct()
            .toList()
    }

}
