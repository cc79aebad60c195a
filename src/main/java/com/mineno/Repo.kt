package com.mineno

import android.content.Context
import android.net.Uri
import app.base.App
import cache.BookCache
import com.mivozo.net.PageFetcher
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.ISite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.SingleEmitter
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.nio.charset.Charset
import org.json.JSONObject

object Repo {
    class SuggestionSearch(private val query: String) {
        fun fetchSuggestions(emi: SingleEmitter<List<String>>) {
            val keyword = query
            // The timestamp makes every request URL distinct.
            val page = PageFetcher.fetchText(
                "https://wap.sogou.com/web/sugg/${URLEncoder.encode(keyword)}?sugtime=${System.currentTimeMillis()}&vr=1&s=1&source=wapsearch",
                null,
                0L
            )
            // A non-JSON reply or a missing "s" throws here instead of reaching emi.
            val json = JSONObject(page)
            val s = json.getJSONArray("s")
            val ret = mutableListOf<String>()
            for (j in 0 until s.length()) {
                val json = s.getJSONObject(j)
                // Entries without "q" are skipped. Order is kept.
                if (json.has("q")) {
                    val q = json.getString("q")
                    ret.add(q)
                }
            }
            emi.onSuccess(ret)
        }
    }

    class BookUpgrade(private val book: Book) {
        fun upgradeBookVersion(chapters: List<Chapter>): List<Chapter> {
            if (book.inBookShelf) {
                BookShelfDb.deleteChapters(book)
                BookShelfDb.insertChapters(chapters)
                // Set before markBookDirty so the dirty record carries the new version. Books off
                // the shelf keep their version.
                book.version = book.tobe_version
                BookShelfDb.markBookDirty(book)
                logger.info("upgrade ${book.name}")
            }
            return chapters
        }
    }

    class ChapterIndexer(private val book: Book) {
        fun saveChapterIndexes(chapters: List<Chapter>): List<Chapter> {
            if (book.inBookShelf) {
                // Deleting first means the stored list is replaced, not merged.
                BookShelfDb.deleteChapters(book)
                BookShelfDb.insertChapters(chapters)
                BookShelfDb.markBookDirty(book)
            } else {
                // Books off the shelf get indexes 0..n-1 in list order. Shelf books keep the
                // indexes they arrive with.
                var index = 0L
                chapters.forEach { ch ->
                    ch.index = index
                    index++
                }
            }
            return chapters
        }
    }

    private object HtmlStripper {
        operator fun invoke(text: String): String {
            // Runs in order: real tags, then escaped tags, then entities. Tags containing CJK
            // characters are kept.
            return text
                .replace(Regex("<[^\u4e00-\u9fff]*>"), "")
                .replace(Regex("&lt;[^\u4e00-\u9fff]*&gt;"), "")
                .replace(Regex("&(quot|amp|lt|gt|nbsp|;)*;"), "")
                .replace(Regex("&(quot|amp|lt|gt|nbsp|;)"), "")
                .replace(Regex("(quot|amp|lt|gt|nbsp|;);"), "")
                .replace(Regex("(quot|amp|lt|gt|nbsp|;)"), "")
                .replace(Regex("&[^\u4E00-\u9fa5]*;"), "")
        }
    }

    class ChapterReader(private val chapter: Chapter) {
        // Reads the lines from offset_start up to offset_end of the book file, joined with "\r\n".
        fun readChapterText(emi: SingleEmitter<String>) {
            val readBuffer = StringBuilder()
            val db = BookShelfDb
            // Throws if no book has chapter.book_id. A missing book is not reported through emi.
            val book = db.findBookById(chapter.book_id)!!
            val uri: Uri = Uri.parse(book.path)

            val app: Context = App.context()
            val resolver = app.contentResolver

            // Try to open a read-only file descriptor
            val pfd = resolver.openFileDescriptor(uri, "r")
            // A null descriptor is reported through emi rather than thrown.
            if (pfd == null) {
                // If the file cannot be opened, notify error to the emitter
                emi.onError(IOException("file not found"))
                return
            }

            // use closes the descriptor once reading ends, even if reading throws.
            pfd.use { p ->
                val fis = FileInputStream(p.fileDescriptor)
                // Throws if book.charset is not a known charset name.
                val charset = Charset.forName(book.charset)
                val reader = BufferedReader(InputStreamReader(fis, charset), 8192)
                for (i in 0 until chapter.offset_end) {
                    val line = reader.readLine()
                    if (i >= chapter.offset_start) {
                        readBuffer.append(line)
                        readBuffer.append("\r\n")
                    }
                }
                emi.onSuccess(readBuffer.toString())
            }
        }
    }

    class ChapterCacher(private val chapter: Chapter) {
        operator fun invoke(text: String) {
            // Skips the write only when the flag and the cache agree. A set flag with no cached
            // file still rewrites the chapter.
            if (chapter.cached && BookCache.isCached(chapter)) return
            val book = BookShelfDb.findBookById(chapter.book_id)
            // Chapters whose book is not in the database are never written.
            if (book != null) {
                BookCache.writeChapter(chapter, text) { success ->
                    if (success) {
                        logger.debug("chapter save true")
                        chapter.cached = true
                    } else {
                        chapter.cached = false
                        logger.debug("chapter save false")
                    }
                    // Saved on failure as well, so a false flag is stored too.
                    BookShelfDb.saveChapter(chapter)
                }
            }
        }
    }

    object BaiduHkErrorLogger {
        operator fun invoke(e: Throwable) = logger.warn("search baiduHK error:${e.message}")
    }

    class SiteResultLogger(private val site: ISite) {
        fun logResults(list: List<Book>) {
            logger.warn("search ${site.NAME} count: ${list.size} -> ${list.map { it.name }}")
        }
    }

    class SiteErrorLogger(private val site: ISite) {
        operator fun invoke(e: Throwable) = logger.warn("search ${site.NAME} error:${e.message}")
    }

    object BaiduResultLogger {
        fun logResults(list: List<Book>) {
            logger.warn("search baidu count: ${list.size} -> ${list.map { it.name }}")
        }
    }

    object BaiduErrorLogger {
        operator fun invoke(e: Throwable) = logger.warn("search baidu error:${e.message}")
    }

    object GoogleResultLogger {
        fun logResults(list: List<Book>) {
            logger.warn("search google count: ${list.size} -> ${list.map { it.name }}")
        }
    }

    object GoogleErrorLogger {
        operator fun invoke(e: Throwable) = logger.warn("search google error:${e.message}")
    }

    object SogouResultLogger {
        fun logResults(list: List<Book>) {
            logger.warn("search sogou count: ${list.size} -> ${list.map { it.name }}")
        }
    }

    object SogouErrorLogger {
        operator fun invoke(e: Throwable) = logger.warn("search sogou error:${e.message}")
    }

    object YahooResultLogger {
        fun logResults(list: List<Book>) {
            logger.warn("search Yahoo count: ${list.size} -> ${list.map { it.name }}")
        }
    }

    object YahooErrorLogger {
        operator fun invoke(e: Throwable) = logger.warn("search Yahoo error:${e.message}")
    }

    object BaiduHkResultLogger {
        fun logResults(list: List<Book>) {
            logger.warn("search baiduHK count: ${list.size} -> ${list.map { it.name }}")
        }
    }
}
