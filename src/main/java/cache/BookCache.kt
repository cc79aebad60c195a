/*
 * Maps books and chapters onto per-book directories under the app cache dir and hands chapter
 * reads, writes, existence checks and removal to FileCache. Each chapter file is named by
 * getChapterKey, so all chapter operations must use that key to find the same file.
 */
package cache

import app.base.App
import app.util.md5Hex
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Completable
import io.reactivex.Single

object BookCache {

    fun removeBook(book: Book): Completable = FileCache(getBookDir(book)).clear()

    fun getBookDir(book: Book) = "${App.app.cacheDir.absolutePath}/book/${book.id}"
    fun getChapterDir(chapter: Chapter) =
            "${App.app.cacheDir.absolutePath}/book/${chapter.book_id}"

    /**
     * The file name is the MD5 hex of the chapter URL, or the chapter id when url is null.
     */
    private fun getChapterKey(chapter: Chapter): String {
        return chapter.url?.md5Hex() ?: chapter.id
    }

    fun isCached(chapter: Chapter): Boolean {
        return FileCache(getChapterDir(chapter)).contains(getChapterKey(chapter))
    }

    /**
     * Bytes are decoded as UTF-8, matching toByteArray in writeChapter.
     */
    fun readChapter(chapter: Chapter): Single<String> {
        return FileCache(getChapterDir(chapter)).readBytes(
                getChapterKey(chapter)).map { String(it) }
    }

    /**
     * The callback runs synchronously on the caller's thread.
     */
    fun writeChapter(chapter: Chapter, content: String, function: ((Boolean) -> Unit)?) {
        FileCache(getChapterDir(chapter)).writeBytes(
                getChapterKey(chapter), content.toByteArray(), function)
    }
}
