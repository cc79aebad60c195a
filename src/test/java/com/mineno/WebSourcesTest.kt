/*
 * Runs Repo's web-source jobs against the test server's sites, as the screens call them: search,
 * suggestions, catalogue, chapter text, page analysis, rank and class lists, the update check and
 * download. Each test starts from an empty store and ends by restoring any host it blanked.
 * Blanking a host is how a test shows that a result came from a cache or the database rather than
 * the network.
 */
package com.mineno

import cache.BookCache
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.ConfigSite
import com.mineno.net.jsoup.SiteByAnalysis
import com.mineno.net.sites.UUKanShu
import com.mineno.net.sites.Xs20
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.download.BookCacheDownloader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import com.mivozo.net.PageFetcher
import testing.AppTestRunner
import testing.await
import testing.awaitAll
import testing.emptyStore
import testing.server
import testing.waitUntil
import java.io.File

/** The web-source jobs through Repo, as the screens call it, against the stand-in web. */
@RunWith(AppTestRunner::class)
class WebSourcesTest {
    @Before
    fun setUp() = emptyStore()

    @After
    fun tearDown() = server.web.restore()

    /**
     * Takes the first result from page 1 that comes from the analysed site and whose info url is a
     * book page.
     */
    private fun found(keyword: String): Book = Repo.search(keyword, 1).awaitAll().flatten()
        .first { it.source == "www.shuhai.test" && it.infoUrl!!.contains("/book/") }

    @Test
    fun searchAsksEveryEngineAndSiteOnPageOneAndOnlyTheEnginesLater() {
        // Page 1 asks every search engine and every site.
        val lists = Repo.search("青山", 1).awaitAll()
        val books = lists.flatten()
        assertTrue(books.all { it.name == "青山剑客" })
        val sources = books.map { it.source }.toSet()
        assertTrue(sources.containsAll(listOf("www.shuhai.test", "www.taoshu.test", "https://m.20xs.org", "https://www.uukanshu.com/")))
        assertTrue(books.first { it.source == "www.taoshu.test" }.author == "林远")

        // The log is cleared so only page 2's requests remain. Each request's host is the part
        // before the first '/'.
        server.web.requests.clear()
        Repo.search("青山", 2).awaitAll()
        val asked = server.web.requests.map { it.substringBefore('/') }.toSet()
        assertTrue(asked.contains("www.baidu.com"))
        assertFalse(asked.contains("www.taoshu.test") || asked.contains("m.20xs.org"))
    }

    @Test
    fun suggestionsComeFromBaiduAndFromSogouWhenBaiduFails() {
        assertTrue(Repo.assist("星海").await().contains("星海归途"))
        // When the first engine's suggestion endpoint is blank, assist falls back to the second
        // engine. That engine's answer differs, and the request log shows it was asked.
        server.web.blank("m.baidu.com/sugrec")
        server.web.requests.clear()
        assertTrue(Repo.assist("星海").await().contains("星海归途 最新章节"))
        assertTrue(server.web.requests.any { it.startsWith("wap.sogou.com/") })
    }

    @Test
    fun catalogueComesFromTheSiteInPagesThenFromTheDatabase() {
        val book = found("青山")
        val first = Repo.catalogue(book).await()
        // The first catalogue page gives 20 chapters plus a holder entry at the end that stands
        // for the rest.
        assertEquals(21, first.size)
        assertEquals("第一章 初入", first[0].name)
        val holder = first.last()
        assertTrue(holder.isHolder)

        // Resolving the holder fetches the remaining pages. The holder gets the next chapter's
        // name, and 10 chapters come back, ending with chapter thirty.
        val rest = Repo.resolveHolderChapter(holder, first).await()
        assertEquals(10, rest.size)
        assertFalse(holder.isHolder)
        assertEquals("第二十一章 决断", holder.name)
        assertEquals("第三十章 远行", rest.last().name)

        // Once the book is on the shelf, its catalogue is saved. With the host blanked, the same
        // 21 entries are read back from the database.
        BookShelfDb.addBook(book)
        Repo.catalogue(book).await()
        server.web.blank("www.shuhai.test")
        assertEquals(21, Repo.catalogue(book).await().size)
    }

    @Test
    fun chapterTextComesFromTheNetworkThenFromTheCacheAndFromLocalFiles() {
        val book = found("星海")
        val chapters = Repo.catalogue(book).await()
        val text = Repo.content(book, chapters[2], chapters).await()
        assertTrue(text.contains("舷窗外是无边的黑暗"))

        // For a shelf book, the chapter is written to BookCache after loading. The wait covers
        // that write, and blanking the host then shows the text comes from the cache.
        BookShelfDb.addBook(book)
        Repo.content(book, chapters[3], chapters).await()
        waitUntil { BookCache.isCached(chapters[3]) }
        server.web.blank("www.shuhai.test")
        assertTrue(Repo.content(book, chapters[3], chapters).await().contains("旧约。"))

        val file = File(RuntimeEnvironment.getApplication().filesDir, "local.txt").apply { writeText("第一章\n甲\n乙\n第二章\n丙\nGate; salt & quotes.\n") }
        val local = Book().apply { id = "local"; name = "本地"; path = android.net.Uri.fromFile(file).toString() }
        BookShelfDb.addBook(local)
        val second = Chapter().apply { book_id = "local"; isLocal = true; offset_start = 3; offset_end = 5 }
        assertEquals("第二章\r\n丙\r\n", Repo.content(local, second, listOf(second)).await())
        val plain = Chapter().apply { book_id = "local"; isLocal = true; offset_start = 5; offset_end = 6 }
        assertEquals("Gate; salt & quotes.\r\n", Repo.content(local, plain, listOf(plain)).await())
    }

    @Test
    fun anUnknownSiteIsReadByPageAnalysis() {
        // A host with no parser of its own is read by page analysis.
        val site = Repo.selectNet("www.shuhai.test", false)
        assertTrue(site is SiteByAnalysis)
        val info = site.bookInfo("https://www.shuhai.test/book/3/").await()
        assertEquals("长安夜雨", info.name)
        assertEquals("陈默", info.author)
        assertTrue(info.tags.contains("历史"))
    }

    @Test
    fun theConfiguredSiteSearchesAndReadsItsOwnMarkup() {
        // The first mirror site reads pages through its configured rules. This covers search,
        // catalogue and chapter text.
        val site = Repo.mirrorSites.first() as ConfigSite
        assertEquals("www.taoshu.test", site.HOST)
        val book = site.search("星海", 1).await().single()
        assertEquals("第十二章 新程", book.lastChapterName)
        assertTrue(book.tags.contains("科幻"))
        val chapters = Repo.catalogue(book).await()
        assertEquals(12, chapters.size)
        val text = Repo.content(book, chapters[0], chapters).await()
        assertTrue(text.startsWith("初入。舷窗外是无边的黑暗"))
        // After trimming, the chapter text is exactly 16 lines.
        assertEquals(16, text.trim().lines().size)
    }

    @Test
    fun rankAndClassListsPageThroughTheSitesLists() {
        // Rank and tag lists page forward through nextPage, which is null on the last page.
        val rank = ConfigSite.siteRankList.first()
        val top = rank.getRankList(rank.rankMap.getValue("人气榜")).await()
        assertEquals(listOf("青山剑客", "星海归途"), top.books.map { it.name })
        val last = rank.getRankList(top.nextPage!!).await()
        assertEquals(listOf("长安夜雨", "极品刀客"), last.books.map { it.name })
        assertNull(last.nextPage)

        val classes = ConfigSite.siteClassList.first()
        val wuxia = classes.getTagList(classes.tagMap.getValue("武侠")).await()
        assertEquals(listOf("青山剑客"), wuxia.books.map { it.name })
        assertEquals(listOf("极品刀客"), classes.getTagList(wuxia.nextPage!!).await().books.map { it.name })

        // These two sites use their own parsers rather than configured rules.
        val xs20 = Xs20()
        val xsBooks = xs20.getTagList(xs20.tagMap.getValue("科幻未来")).await().books
        assertEquals("https://www.20xs.org/book/2/", xsBooks.single().infoUrl)
        val uu = UUKanShu()
        val uuBooks = uu.getTagList(uu.tagMap.getValue("完结总榜")).await().books
        assertEquals("陈默", uuBooks.single().author)
    }

    @Test
    fun theUpdateCheckFindsNewChaptersAndSavesThem() {
        val book = ConfigSite.siteHtmlList.first().search("长安", 1).await().single()
        BookShelfDb.addBook(book)
        val before = Repo.catalogue(book).await().size
        // A new chapter is added on the server, and the cached info page is evicted so that the
        // update check fetches it again.
        server.library.addChapter(server.library.book(3))
        PageFetcher.evictCached(book.infoUrl!!)

        // The update gives one result per book, holding only the new chapter. It also marks the
        // book updated, saves the chapter to the database and raises chapterCount.
        val update = Repo.update(listOf(book)).await().single()
        assertEquals(1, update.chapters.size)
        assertTrue(book.updated)
        assertEquals(before + 1, BookShelfDb.findChapters(book).size)
        assertEquals(before + 1, book.chapterCount)
    }

    @Test
    fun aDownloadedBookReadsOffline() {
        val book = found("星海")
        BookShelfDb.addBook(book)
        val chapters = Repo.catalogue(book).await()
        val downloader = BookCacheDownloader(book, chapters)
        // The download runs in the background. The wait allows up to 60 s for it to stop at 100%.
        downloader.start()
        waitUntil(60_000) { !downloader.isRunning && downloader.progress == 100 }

        // With the host blanked, every stored chapter must be marked cached, and the last one must
        // read from the cache.
        server.web.blank("www.shuhai.test")
        val stored = BookShelfDb.findChapters(book)
        assertTrue(stored.all { it.cached })
        assertTrue(Repo.content(book, stored.last(), stored).await().contains("新程"))
    }
}
