/*
 * Checks the rule-based parsers, both on Jsoup documents built here and on pages from the test
 * server. It covers catalogue detection and its next-page holder chapter, the thresholds for
 * extracting chapter text, charset detection, and the order in which the search engines fall back.
 * Some tests change the server's web routes, so tearDown restores them after each test.
 */
package com.mineno.net.jsoup

import com.mivozo.net.PageFetcher
import org.jsoup.Jsoup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner
import testing.await
import testing.awaitError
import testing.server

/** The parsing rules that the web-source jobs rest on. */
@RunWith(AppTestRunner::class)
class ParsingRulesTest {
    @After
    fun tearDown() = server.web.restore()

    private fun page(links: List<String>, extra: String = "") = Jsoup.parse(
        "<html><head><title>目录</title></head><body><div class=\"nav\"><a href=\"/\">首页</a><a href=\"/top/\">排行</a></div><ul>" +
                links.mapIndexed { i, t -> "<li><a href=\"/b/1/${1000 + i}.html\">$t</a></li>" }.joinToString("") + "</ul>$extra</body></html>",
        "https://site.test/b/1/")

    @Test
    fun aCatalogueIsTheLinkGroupMostOfWhoseTitlesAreChapters() {
        // Twelve chapter-style titles give twelve chapters and a safe result, and the nav link 首页
        // is left out.
        val chapters = parseCatalogue(page((1..12).map { "第${it}章 标题" }))
        assertEquals(12, chapters.count)
        assertTrue(chapters.safe)
        assertFalse(chapters.chapterMap.values.contains("首页"))

        // When only 5 of the 12 titles look like chapters, the result is no longer marked safe.
        val fewChapters = parseCatalogue(page((1..12).map { if (it <= 5) "第${it}章 标题" else "杂谈篇目" }))
        assertFalse(fewChapters.safe)
    }

    @Test
    fun aNextPageLinkBecomesAHolderChapterThatKeepsTheSelector() {
        val ret = parseCatalogue(page((1..12).map { "第${it}章 标题" }, "<a href=\"/b/1/index_2.html\">下一页</a>"))
        assertEquals("https://site.test/b/1/index_2.html", ret.nextPage)
        // buildChapters appends one holder after the twelve parsed chapters, at index 12, and
        // keeps the catalogue selector in ext under CATALOGUE-SELECTOR.
        val chapters = buildChapters(ret, "B", "site.test", 0L, emptyList())
        val holder = chapters.last()
        assertTrue(holder.isHolder)
        assertEquals(12L, holder.index)
        assertEquals(ret.selector, holder.ext["CATALOGUE-SELECTOR"])

        // Passing the first three built chapters as already known leaves 10: the nine remaining
        // parsed chapters plus the holder.
        val known = buildChapters(ret, "B", "site.test", 0L, chapters.take(3))
        assertEquals(10, known.size)
    }

    @Test
    fun chapterTextNeedsThreeParagraphsOrAFiveHundredCharacterBlock() {
        val long = "字".repeat(520)
        // A 520-character block is taken whole with a CRLF ending, while a 400-character one gives
        // empty text and no selector. Three p tags in one div give one line each, and the p
        // outside that div is left out.
        val block = parseDocument(Jsoup.parse("<body><div id=a><div id=b>$long</div></div><div>短</div></body>", "https://site.test/b/1/1.html"), null)
        assertEquals(long + "\r\n", block.text)
        val short = parseDocument(Jsoup.parse("<body><div>${"字".repeat(400)}</div></body>", "https://site.test/b/1/1.html"), null)
        assertEquals("", short.text)
        assertNull(short.selector)
        val paragraphs = parseDocument(Jsoup.parse("<body><div id=c><p>一</p><p>二</p><p>三</p></div><p>外</p></body>", "https://site.test/b/1/1.html"), null)
        assertEquals("一\r\n二\r\n三\r\n", paragraphs.text)
    }

    @Test
    fun pagesAreReadInTheirOwnCharset() {
        // The two pages are served in different encodings and both titles must decode.
        // detectCharset on GBK-encoded bytes reports GB18030.
        val gbk = PageFetcher.fetchDocument("https://www.uukanshu.com/b/2/", 0L)
        assertEquals("星海归途最新章节_UU看书", gbk.title())
        val utf8 = PageFetcher.fetchDocument("https://www.shuhai.test/book/2/", 0L)
        assertTrue(utf8.title().startsWith("星海归途最新章节"))
        assertEquals("GB18030", PageFetcher.detectCharset("长安的雨下了三天，坊门早早关闭，街上只剩下巡夜的更夫".toByteArray(charset("GBK"))))
    }

    @Test
    fun enginesFallBackWhenTheirPageParsesToNothing() {
        // With the desktop result page blank, the first engine must still find the book, and the
        // request log must show its mobile page. A second-page search on either of the first and
        // third engines fails with IllegalStateException.
        server.web.blank("www.baidu.com/s")
        server.web.requests.clear()
        assertEquals("星海归途", Baidu.search("星海", 1).await().single().name)
        assertTrue(server.web.requests.contains("m.baidu.com/s"))
        assertTrue(Baidu.search("星海", 2).awaitError() is IllegalStateException)
        assertTrue(Yahoo.search("星海", 2).awaitError() is IllegalStateException)

        // With its page blanked, the second engine's single result reports GoogleProxy as its
        // source. A blanked page for the third engine still yields a result with an info URL.
        server.web.blank("www.google.com/search")
        assertEquals("GoogleProxy", Google.search("星海", 1).await().single().from)

        server.web.blank("search.yahoo.com/search")
        assertEquals("https://www.20xs.org/book/2/", Yahoo.search("星海", 1).await().single().infoUrl)
    }
}
