/*
 * Turns one site description from JSON into the ISite operations: catalogue listing, chapter
 * content, resolving placeholder catalogue entries, and search. Each operation branches on the
 * site's type. "html" sites are fetched and parsed directly with the Jsoup-based helpers. Other
 * types go through WebClientConnector, which runs a pre-script and an extraction script on the
 * page, and the returned HTML or JSON is parsed afterwards. Results are RxJava Singles built with
 * safeSingle, and each nested request is disposed through the emitter's cancellable, so disposing
 * the outer Single also stops the inner request. The companion reads every site description once
 * into shared lists split by type, and it also builds the rank and class providers.
 */
package com.mineno.net.jsoup

import android.net.Uri
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.net.PageFetcher
import com.mineno.net.sync.NetAssets
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import com.mineno.service.WebClientConnector
import io.reactivex.Single
import java.io.IOException
import java.net.URLEncoder
import app.base.createLogger
import org.jsoup.Jsoup
import app.util.doAsync
import app.util.md5Upper
import app.util.runInMain
import app.util.safeSingle
import app.util.subscribeWithResult

/**
 * Wraps a single SiteJson entry, and every WebClientConnector request this class makes passes
 * useWebView through unchanged.
 */
@Keep
class ConfigSite(private val site: SiteJson, private val useWebView: Boolean = false) : ISite {

	override val HOST = site.host
	override val NAME = site.name
	override val CHARSET = site.charset
	override val hasCatalogueMethod = site.hasCatalogueMethod()
	override val hasContentMethod = site.hasContentMethod()


	override fun bookInfo(url: String): Single<Book> {

		return Single.error(IllegalAccessException("not impl"))
	}

	private fun catalogueByJs(book: Book): Single<List<Chapter>> {
		// The page is loaded with the site's chapterPreScript, or with the bundled asset script
		// when that is null. The script result is the rendered outerHTML, which Jsoup parses with
		// infoUrl as base URI so relative chapter links resolve. Unlike the html branch of
		// catalogue, an empty chapter list is emitted as success here.
		return WebClientConnector.requestAction(book.infoUrl!!, site.chapterPreScript ?: NetAssets.readAsset("js/site_pre_show_all_catalogue.js"), "document.documentElement.outerHTML;", useWebView).map {
			val document = Jsoup.parse(it, book.infoUrl)
			val c = parseCatalogue(document, false, true, site.chapterSelector)
			fillBookInfo(book, c)
			buildChapters(c, book.id, site.host, 0, arrayListOf())
		}
	}

	override fun catalogue(book: Book): Single<List<Chapter>> {
		if (site.type.equals("html", true)) {
			return safeSingle {
				val c = fetchCatalogue(book.infoUrl!!, false, false, site.chapterSelector)
				fillBookInfo(book, c)
				// Chapters are numbered from index 0 with no prior catalogue to merge into.
				val list = buildChapters(c, book.id, site.host, 0L, arrayListOf())
				if (list.isNotEmpty()) {
					val last = list.last()
					// A trailing holder entry stands for a catalogue page not yet resolved (see
					// resolveHolderChapter). In that case chapterCount and lastChapterName are
					// left as they were, because the list is still incomplete.
					if (!last.isHolder) {
						book.chapterCount = list.size
						book.lastChapterName = last.name
					}
					it.onSuccess(list)
				} else {
					it.onError(Exception("${NAME} analysCatalogue empty"))
				}
			}
		} else {
			return catalogueByJs(book)
		}
	}

	override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
		return safeSingle { emi ->
			val a = catalogue.filter { !it.isHolder }
			// Content is fetched directly when the site is "html" or when it has no
			// contentSelector. A null selector means no TxtSelector is passed. isBr counts only
			// when it is exactly true, so null is treated as false.
			if (site.type.equals("html", true) || site.contentSelector == null) {
				val content = parseContentFromUrl(chapter.url!!, a, site.contentSelector?.let { TxtSelector(it, site.isBr == true) })
				if (!content.text.isBlank()) {
					emi.onSuccess(content.text)
				} else {
					emi.onError(IOException("cant get content :" + chapter.url))
				}

			} else {

				// A selector containing ';' is taken as a script to evaluate in the page, and its
				// string result is the chapter text itself. For example, "#content" goes to the
				// text branch, while "document.body.innerText;" goes here.
				if (site.contentSelector.contains(";")) {
					logger.debug("use contentSelector js")
					val d = WebClientConnector.requestAction(chapter.url!!, site.contentPreScript, site.contentSelector, useWebView)
						.subscribeWithResult {
							if (it.isSuccess()) {
								emi.onSuccess(it.data as String)
							} else {
								emi.onError(IOException("content is empty"))
							}
						}
					// Disposing the outer Single cancels the page request still in flight.
					emi.setCancellable {
						d.dispose()
					}
				} else {
					logger.debug("use contentSelector text")
					// In this branch the page's HTML is fetched and the CSS-style selector is
					// applied locally with Jsoup.
					val d = WebClientConnector.requestAction(chapter.url!!, site.contentPreScript, "document.documentElement.outerHTML;", useWebView)
						.subscribeWithResult {
							if (it.isSuccess()) {
								// Parsing runs in doAsync. Any throwable from it is logged and
								// reported as an IOException, so the Single always terminates.
								doAsync {
									try {
										val document = Jsoup.parse(it.data as String, chapter.url)
										val contentParsed = parseDocument(document, catalogue, TxtSelector(site.contentSelector!!, site.isBr == true), true).text
										if (contentParsed == null || contentParsed.isBlank()) {
											emi.onError(IOException("content isEmpty: " + chapter.url))
										} else {
											emi.onSuccess(contentParsed)
										}
									} catch (e: Throwable) {
										logger.error(e)
										emi.onError(IOException(e))
									}
								}
							} else {
								emi.onError(IOException("cant get content: " + chapter.url))
							}
						}
					emi.setCancellable {
						d.dispose()
					}
				}

			}

		}

	}

	/**
	 * The holder's pageUrl is fetched and its chapters are numbered from the holder's index
	 * against the existing catalogue. The holder chapter is then changed in place: it stops being
	 * a holder and takes the first new chapter's name and url. The whole new list is emitted so
	 * the caller can splice it in.
	 */
	override fun resolveHolderChapter(chapter: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> {
		return safeSingle { emi ->
			if (site.type.equals("html", true) || site.chapterSelector == null) {

				// In html mode, the selector comes from the holder's own ext entry rather than
				// from site.chapterSelector.
				val c = buildChapters(fetchCatalogue(chapter.pageUrl!!, false, false, chapter.ext["CATALOGUE-SELECTOR"] as String?), chapter.book_id, site.host, chapter.index, catalogue)
				if (c.isNotEmpty()) {
					val f = c.first()
					chapter.isHolder = false
					chapter.name = f.name
					chapter.url = f.url
					emi.onSuccess(c)
				} else {
					emi.onError(IOException("catalogue isEmpty: " + chapter.pageUrl))
				}

			} else {

				val d = WebClientConnector.requestAction(chapter.pageUrl!!, site.chapterPreScript, "document.documentElement.outerHTML;", useWebView)
						.subscribeWithResult {
					if (it.isSuccess()) {
						doAsync {
							try {
								val document = Jsoup.parse(it.data as String, chapter.pageUrl)
								val c = buildChapters(parseCatalogue(document, false, true, site.chapterSelector), chapter.book_id, site.host, chapter.index, catalogue)
								if (c.isNotEmpty()) {
									val f = c.first()
									chapter.isHolder = false
									chapter.name = f.name
									chapter.url = f.url
									emi.onSuccess(c)
								} else {
									emi.onError(IOException("catalogue isEmpty: " + chapter.pageUrl))
								}
							} catch (e: Throwable) {
								logger.error(e)
								emi.onError(IOException(e))
							}
						}
					} else {
						emi.onError(IOException("cant get catalogue: " + chapter.pageUrl))
					}
				}
				emi.setCancellable {
					d.dispose()
				}

			}


		}
	}


	/**
	 * In html mode the search runs synchronously inside safeSingle. Otherwise an inner Single
	 * drives a page script and relays its outcome to outEmi.
	 */
	override fun search(word: String, page: Int): Single<List<Book>> {
		return safeSingle { outEmi ->
			if (site.type.equals("html", true)) {
				try {
					outEmi.onSuccess(searchHtml(word, site))
				} catch (e: Throwable) {
					logger.error(e)
					outEmi.onError(IllegalStateException(e))
				}
			} else {
				val d = safeSingle<List<Book>> { emi ->
					val js = """var jswebview_searchUrl = '${site.searchUrl}';
var jswebview_searchSelector = '${site.searchSelector}';
${buildJsSearchInfoScript(site.infoSelector)}
${buildJsSearchInfoScript(site.infoSelector302, "302")}""" + NetAssets.readAsset("js/site_list_bookinfo.js")
					// The request and the inner cancellable are both set up inside runInMain, so
					// cancellation is wired only after that block has run.
					runInMain {
						val d = when {
							// The GET URL is searchUrl + "?" + searchParams with {KEY_WORD}
							// replaced by the URL-encoded word in site.charset. For example,
							// "q={KEY_WORD}&p=1" with word "a b" becomes "q=a+b&p=1".
							site.searchMethod.equals("get", true) -> WebClientConnector.requestAction("${site.searchUrl}?${site.searchParams.replace("{KEY_WORD}", URLEncoder.encode(word, site.charset))}", site.searchPreScript, js, useWebView)
								.subscribeWithResult {
									if (it.isSuccess()) {
										val b = it.data as String
										// The JSON is mapped to books on a new plain Thread, and
										// any failure there becomes an IOException on the inner
										// emitter.
										Thread {
											try {
											// Items missing infoUrl or name are dropped. If
											// resolving a redirect fails, the original infoUrl is
											// kept silently.
											val idd = Gson().fromJson<ArrayList<InfoSelector>>(b, object : TypeToken<ArrayList<InfoSelector>>() {}.type).filter { it.infoUrl != null && it.name != null }.map {
												val b = it.toBook(!hasCatalogueMethod)
												try {
													if (site.needRealUrl == true) {
														b.infoUrl = PageFetcher.resolveRedirect(b.infoUrl!!)
													}
												} catch (e: Throwable) {
												}
												// Sites with their own catalogue method keep their
												// host as source; otherwise the source is the host
												// of the book's info URL.
												b.source = if (site.hasCatalogueMethod()) {
													site.host
												} else Uri.parse(b.infoUrl).host!!
												b.from = NAME
												b
											}
											// In the GET branch an empty result is an error,
											// whereas the POST branch below emits an empty list as
											// success.
											if (idd.isNotEmpty()) {
												emi.onSuccess(idd)
											} else {
												emi.onError(IOException("books is empty"))
											}
											} catch (e: Throwable) {
												logger.error(e)
												emi.onError(IOException(e))
											}
										}.start()
									} else {
										emi.onError(IOException("flag = false"))
									}
								}
							else -> WebClientConnector.postAction(site.searchUrl, site.searchParams.replace("{KEY_WORD}", URLEncoder.encode(word, site.charset)), site.searchPreScript, js, useWebView)
								.subscribeWithResult {
									if (it.isSuccess()) {
										val b = it.data as String
										Thread {
											try {
											val idd = Gson().fromJson<ArrayList<InfoSelector>>(b, object : TypeToken<ArrayList<InfoSelector>>() {}.type).filter { it.name != null && it.infoUrl != null }.map {
												val b = it.toBook(!hasCatalogueMethod)
												try {
													if (site.needRealUrl == true) {
														b.infoUrl = PageFetcher.resolveRedirect(b.infoUrl!!)
													}
												} catch (e: Throwable) {
												}
												b.source = if (site.hasCatalogueMethod()) {
													site.host
												} else Uri.parse(b.infoUrl).host!!
												b.from = NAME
												b
											}
											emi.onSuccess(idd)
											} catch (e: Throwable) {
												logger.error(e)
												emi.onError(IOException(e))
											}
										}.start()
									} else {
										emi.onError(IOException("site_list_bookinfo.js error"))
									}
								}
						}
						emi.setCancellable {
							d.dispose()
						}
					}
				}.subscribeWithResult {
					// Relays the inner Single's result or exception to the outer emitter
					// unchanged.
					if (it.isSuccess()) {
						outEmi.onSuccess(it.data as List<Book>)
					} else {
						outEmi.onError(it.exception)
					}
				}
				outEmi.setCancellable {
					d.dispose()
				}
			}
		}
	}


	companion object {
		val logger by lazy { "CfgSite".createLogger() }
		val siteWebList = arrayListOf<ConfigSite>()
		val siteHtmlList = arrayListOf<ConfigSite>()
		val siteClassList = arrayListOf<IStore>()
		val siteRankList = arrayListOf<IRank>()
		/**
		 * Stays 0 until every site has been added, and is set to 1 afterwards, so later calls to
		 * loadSites do nothing.
		 */
		private var initStatus = 0
		fun loadSites() {
			if (initStatus == 0) {
				val sites = Gson().fromJson<ArrayList<SiteJson>>(NetAssets.readAsset("json/site.json"), object : TypeToken<ArrayList<SiteJson>>() {}.type)
				sites.forEach {
					if (it.type.equals("html", true)) {
						siteHtmlList.add(ConfigSite(it))
					} else {
						siteWebList.add(ConfigSite(it))
					}
					val rankClassInfo = it.rankClassInfo
					// When a site has both ranks and classes, two separate CommonRankClasses
					// instances are created, one for each list.
					if (rankClassInfo != null) {
						if (rankClassInfo?.ranks != null) {
							siteRankList.add(CommonRankClasses(rankClassInfo, it.host, it.name, it.charset))
						}
						if (rankClassInfo?.classes != null) {
							siteClassList.add(CommonRankClasses(rankClassInfo, it.host, it.name, it.charset))
						}
					}
				}
				initStatus = 1
			}
		}

		private fun searchHtml(word: String, site: SiteJson): List<Book> {
			val document = if (site.searchMethod.equals("get", true)) {
				// Unlike script search, a blank charset falls back to "utf-8" for encoding the
				// keyword.
				PageFetcher.fetchDocument("${site.searchUrl}?${site.searchParams.replace("{KEY_WORD}", URLEncoder.encode(word, if (!site.charset.isNullOrBlank()) site.charset else "utf-8"))}", 3600000L, null, true)
			} else {
				PageFetcher.postDocument(site.searchUrl, site.searchParams.replace("{KEY_WORD}", URLEncoder.encode(word, if (!site.charset.isNullOrBlank()) site.charset else "utf-8")), 3600000L, null, true)
			}
			val books = arrayListOf<Book>()
			// If the final document address still starts with searchUrl, the page is a result list
			// and is read row by row. Otherwise the response is treated as a single book page and
			// read with infoSelector302, if the site has one.
			if (document.baseUri().startsWith(site.searchUrl)) {
				val infoSelector = site.infoSelector
				logger.debug("use infoSelector: " + site.searchSelector)
				document.select(site.searchSelector).forEach {
					try {
						// Each row sits in its own try block. A row where infoUrl, name or author
						// matches nothing makes first() return null and throw, so that row is
						// logged and skipped while the others are kept.
						var infoUrl = it.select(infoSelector.infoUrl).first().absUrl("href")
						try {
							if (site.needRealUrl == true) {
								infoUrl = PageFetcher.resolveRedirect(infoUrl)
							}
						} catch (e: Throwable) {
						}
						val name = it.select(infoSelector.name).first().text()
						// Spaces and the "作者：" label are stripped, so "作者：X Y" becomes "XY".
						val author = it.select(infoSelector.author).first().text().replace(" ", "").replace("作者：", "")
						val imgUrl = if (!infoSelector.img.isNullOrBlank()) {
							infoSelector.img?.let { p -> it.select(p).firstOrNull()?.absUrl("src") }
						} else {
							null
						}
						val last = if (!infoSelector.lastChapter.isNullOrBlank()) {
							infoSelector.lastChapter?.let { p -> it.select(p)?.text()?.extractValue() }
						} else {
							null
						}
						val tag = if (!infoSelector.tag.isNullOrBlank()) {
							infoSelector.tag?.let { p -> it.select(p)?.text()?.extractValue() }
						} else {
							null
						}
						val desc = if (!infoSelector.desc.isNullOrBlank()) {
							infoSelector.desc?.let { p -> it.select(p)?.text() }
						} else {
							null
						}
						val book = Book().also { b ->
							b.name = name
							b.author = author
							// The id depends only on name and author, so the same book found on
							// different sites gets the same id.
							b.id = "$name:$author".md5Upper()
							b.infoUrl = infoUrl
							b.img = imgUrl
							b.lastChapterName = last
							b.desc = desc
							if (tag != null) {
								b.tags.add(tag)
							}
							b.source = if (site.hasCatalogueMethod()) {
								site.host
							} else Uri.parse(infoUrl).host!!
							b.from = site.name
						}
						books.add(book)
					} catch (e: Throwable) {
						logger.error(e)
					}
				}
			} else if (site.infoSelector302 != null) {
				logger.debug("use infoSelector302: " + site.infoSelector302)
				// Selectors are applied to the whole body, which yields at most one book, and any
				// failure leaves the list empty.
				val infoSelector = document.body()
				try {
					site.infoSelector302?.let {
						var infoUrl = infoSelector.select(it.infoUrl).first().absUrl("href")
						try {
							if (site.needRealUrl == true) {
								infoUrl = PageFetcher.resolveRedirect(infoUrl)
							}
						} catch (e: Throwable) {
						}
						val name = infoSelector.select(it.name).first().text()
						val author = infoSelector.select(it.author).first().text().replace(" ", "").replace("作者：", "")
						val imgUrl = if (!it.img.isNullOrBlank()) {
							it.img?.let { p -> infoSelector.select(p).firstOrNull()?.absUrl("src") }
						} else {
							null
						}
						val last = if (!it.lastChapter.isNullOrBlank()) {
							it.lastChapter?.let { p -> infoSelector.select(p)?.text()?.extractValue() }
						} else {
							null
						}
						val tag = if (!it.tag.isNullOrBlank()) {
							it.tag?.let { p -> infoSelector.select(p)?.text()?.extractValue() }
						} else {
							null
						}
						val desc = if (!it.desc.isNullOrBlank()) {
							it.desc?.let { p -> infoSelector.select(p)?.text() }
						} else {
							null
						}
						books.add(Book().also { b ->
							b.name = name
							b.author = author
							b.id = "$name:$author".md5Upper()
							b.infoUrl = infoUrl
							b.img = imgUrl
							b.lastChapterName = last
							b.desc = desc
							if (tag != null) {
								b.tags.add(tag)
							}
							b.source = if (site.hasCatalogueMethod()) {
								site.host
							} else Uri.parse(infoUrl).host!!
							b.from = site.name
						})
					}
				} catch (e: Throwable) {
					logger.error(e)
				}
			}

			return books
		}

		// Keeps only the value of a "label: value" text, trying each separator in turn
		fun String.extractValue(): String {

			// Blank input is returned untouched. If no separator yields two parts longer than one
			// character, the trimmed text is returned.
			if (isBlank()) return this
			var result = trim()
			for (d in listOf("：", ":", " ")) {
				// Example: for "x: abc", splitting on ':' leaves only "abc" because "x" is too
				// short. Splitting on ' ' then gives "x:" and "abc", so the result is "abc".
				val a = result.split(d).map { it.trim() }.filter { it.length > 1 }
				if (a.size >= 2) {
					result = a.last()
					break
				}
			}
			return result
		}
	}

	// Selectors that are already script code are used as they are, others are wrapped in the page-side helper calls
	private fun buildJsSearchInfoScript(infoSelector: InfoSelector?, perfix: String = ""): String {
		// For example, a name selector "h3 a" becomes var jswebview_name = 'jswebview_txt("h3
		// a")'. With perfix "302" the variable becomes jswebview_name302. The value is a string
		// literal that the page script is left to evaluate.
		return (if (isJaveScript(infoSelector?.infoUrl)) "var jswebview_infoUrl$perfix = '${infoSelector?.infoUrl}';\n" else "var jswebview_infoUrl$perfix = 'jswebview_href(\"${infoSelector?.infoUrl}\")';\n") +
				(if (isJaveScript(infoSelector?.name)) "var jswebview_name$perfix = '${infoSelector?.name}';\n" else "var jswebview_name$perfix = 'jswebview_txt(\"${infoSelector?.name}\")';\n") +
				(if (isJaveScript(infoSelector?.author)) "var jswebview_author$perfix = '${infoSelector?.author}';\n" else "var jswebview_author$perfix = 'jswebview_txt(\"${infoSelector?.author}\")';\n") +
				(if (isJaveScript(infoSelector?.img)) "var jswebview_cover$perfix = '${infoSelector?.img}';\n" else "var jswebview_cover$perfix = 'jswebview_img(\"${infoSelector?.img}\")';\n") +
				(if (isJaveScript(infoSelector?.lastChapter)) "var jswebview_lastChapter$perfix = '${infoSelector?.lastChapter}';\n" else "var jswebview_lastChapter$perfix = 'jswebview_txt(\"${infoSelector?.lastChapter}\")';\n") +
				(if (isJaveScript(infoSelector?.tag)) "var jswebview_tag$perfix = '${infoSelector?.tag}';\n" else "var jswebview_tag$perfix = 'jswebview_txt(\"${infoSelector?.tag}\")';\n") +
				(if (isJaveScript(infoSelector?.desc)) "var jswebview_desc$perfix = '${infoSelector?.desc}';" else "var jswebview_desc$perfix = 'jswebview_txt(\"${infoSelector?.desc}\")';")
	}

	/**
	 * Books already on the shelf are never changed. If the catalogue page is marked isOgNovelSite,
	 * its name, author, last chapter and description overwrite the book's. The cover is used only
	 * when the book has none, and the tag is appended. Otherwise only a blank name or author is
	 * filled in.
	 */
	private fun fillBookInfo(book: Book, c: CatalogueRet) {
		if (!book.inBookShelf) {
			if (c.isOgNovelSite && !book.inBookShelf) {
				book.name = c.name
				book.author = c.author
				book.img = book.img ?: c.img
				book.lastChapterName = c.lastChapterName
				if (c.update != null) {
					book.ext["site_update_time"] = c.update!!
				}
				book.desc = c.desc
				if (c.tag != null) {
					book.tags.add(c.tag!!)
				}
			} else {
				if (book.name.isBlank() && c.name != null) {
					book.name = c.name
				}
				if (book.author.isBlank() && c.author != null) {
					book.author = c.author
				}
			}
		}
	}

	private fun isJaveScript(value: String?): Boolean {
		// Example: "h3 a" is treated as a selector, while "jswebview_txt('x')" or anything
		// containing ';' is used as script.
		return value?.startsWith("jswebview_") == true || value?.startsWith("(function") == true || value?.contains(";") == true
	}
}
