/*
 * Identifies a reading position by chapter and page index, with book id, page count, progress and
 * line count carried along. Equality and hashing use only chapterIndex and pageIndex. nextPosition
 * and previousPosition step one page, crossing into the neighbouring chapter at the ends.
 */
package com.mivozo.ireader.reader

data class Position(
    val book_id: String,
    val chapterIndex: Int = -1,
    var pageIndex: Int = 0,
    var pageCount: Int = -1,
) {
    /**
     * Declared outside the constructor, so the data class's copy and component functions do not
     * carry them.
     */
    var progress: Int = 0
    var lineCount: Int = 0
    /**
     * Positions of different books with the same indices compare equal; a null or non-Position
     * argument is logged to stderr.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Position) {
            System.err.println("Position not equal $this != (other)$other")
            return false
        }
        return this.chapterIndex == other.chapterIndex && this.pageIndex == other.pageIndex
    }

    override fun hashCode(): Int {
        // A sum, so (1,2) and (2,1) collide, which is still consistent with equals.
        return this.chapterIndex + this.pageIndex
    }

    override fun toString(): String {
        return "$chapterIndex:$pageIndex"
    }

    /**
     * With pageCount 5, page 4 moves to chapter + 1, page 0; with pageCount -1 the test is never
     * true, so it always moves to the next chapter.
     */
    fun nextPosition(): Position {
        return if (pageIndex < pageCount - 1) Position(
            book_id,
            chapterIndex,
            pageIndex + 1,
            pageCount
        ) else Position(
            book_id,
            chapterIndex + 1,
            0
        )
    }


    /**
     * From page 0 it moves to the previous chapter with pageIndex -1 and the default pageCount -1,
     * since that chapter's length is not known here.
     */
    fun previousPosition(): Position {
        return if (pageIndex == 0) Position(
            book_id,
            chapterIndex - 1,
            -1,
        ) else Position(
            book_id,
            chapterIndex,
            pageIndex - 1,
            pageCount
        )
    }

}

/** The reader's name for a Position. */
typealias ReaderPosition = Position

/** The state of a page turn in the renderers. */
typealias PageTurnState = ScrollState
