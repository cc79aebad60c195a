package com.mineno

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import androidx.annotation.Keep
import app.base.ContentSelector
import app.base.Logger
import app.base.ParallelConsumer
import app.util.doAsync
import app.util.extractHost
import app.util.mergeSingles
import app.util.runTimed
import app.util.safeSingle
import cache.BookCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mivozo.net.PageFetcher
import com.mivozo.net.StringTypeAdapter
import com.mineno.db.BookShelfDb
import com.mineno.db.SpStore
import com.mineno.net.jsoup.ConfigSite
import com.mineno.net.jsoup.ISite
import com.mineno.net.jsoup.SiteByAnalysis
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.sites.UUKanShu
import com.mineno.net.sites.Xs20
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookUpdate
import com.mineno.repository.model.Chapter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
@Keep
object Repo {
    @Keep
    lateinit var application: Application
        private set

    @Keep
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .create()

    var adid = "0"
    var location: String = ""
    var channel: String = ""

    val mirrorSites = mutableListOf<ISite>()

    val sp: SharedPreferences by lazy(PreferencesProvider.instance)
    val logger: Logger by lazy(LoggerProvider.instance)

    private fun getSiteSearchGroup(
        keyword: String, page: Int = 1, useAll: Boolean
    ): List<Pair<String, Single<List<Book>>>> {
        // Page 1 queries all sources. Later pages query only the fixed set.
        return if (page == 1) {
            runTimed("getSiteSearchGroup", SearchAllSources(keyword, page, useAll))
        } else {
            runTimed("getSiteSearchGroup", SearchFixedSources(keyword, page))
        }
    }

    /**
     * 返回更新队列
     */
    fun update(): Single<List<BookUpdate>> {
        return BookShelfDb.shelfBooks.filter {
            it.lastChapterId != null && it.canAutoUpdate()
        }.let(Repo::update)
    }

    var isUpdating = false
    fun update(books: List<Book>): Single<List<BookUpdate>> {
        // An empty shelf is reported as an error, not as an empty update list.
        if (books.isEmpty()) {
            return Single.error(IllegalArgumentException("has no book need update"))
        }
        return books.map { book ->
            update(book).doOnSubscribe {
                Repo.logger.error("updating: ${book.name}[${book.source}]")
            }.doOnSuccess {
                // The catalogue is only rewritten when new chapters were found.
                if (it.chapters.isNotEmpty()) {
                    BookShelfDb.bookCatalog(book.id, book.version, it.chapters)
                }
            }.doOnError {
                Repo.logger.error("failed: ${book.name}[${book.source}]\n..${it.message}")

                if (BuildConfig.DEBUG) {
                    it.printStackTrace()
                }
            }.subscribeOn(Schedulers.single())
        }.mergeSingles()
    }

    fun update(book: Book): Single<BookUpdate> {
        val site = selectNet(book.source, false)
        return if (site is SiteByAnalysis) {
            logger.debug("update by : CommonSite")
            safeSingle<BookUpdate>(AnalysisSiteUpdater(book, site))
        } else {
            site.catalogue(book).map(CatalogueUpdateMapper(book))
        }
    }

    internal fun mapUpdate(
        book: Book, catalog: List<Chapter>, chapters: List<Chapter>
    ): BookUpdate {
        val bu = BookUpdate(book, book.version)
        if (isAAllContainInB(catalog, chapters)) {
            // The stored catalogue is a prefix-style subset of the fetched list, so the extra tail
            // is the new chapters: 100 stored and 103 fetched gives subList(100, 103), three
            // chapters.
            if (catalog.size < chapters.size) {
                book.updated = true
                val newChapters = chapters.subList(catalog.size, chapters.size)
                bu.version = book.version
                bu.chapters = newChapters
            }
        } else {
            // The lists diverge, so no tail is taken. Only a gain of more than five chapters
            // counts as an update, and it bumps the part before the first dot, e.g. "3.2" becomes
            // "4.2". The version needs at least two dot-separated parts with a numeric first part,
            // or this throws.
            if (chapters.size - catalog.size > 5) {
                book.updated = true
                val version = book.version.split(".")
                bu.version = "${version[0].toInt() + 1}.${version[1]}"
            }
        }
        // This reads the book's flag, so a flag already true before this call also refreshes
        // updateTime.
        if (book.updated) {
            book.ext["updateTime"] = System.currentTimeMillis().toString()
        }
        return bu
    }

    /**
     * An empty listA always yields true. contains makes this O(a × b).
     */
    fun <T> isAAllContainInB(listA: List<T>, listB: List<T>): Boolean {
        return listA.filter { !listB.contains(it) }.isEmpty()
    }

    /**
     * 搜索
     */
    fun search(
        keyword: String, page: Int, useAll: Boolean = false
    ): Observable<List<Book>> = Observable.create<List<Book>> { emitter ->
        val consumer = ParallelConsumer<Pair<String, Single<List<Book>>>>(10)

        val siteGroup = getSiteSearchGroup(keyword, page, useAll)
        val sopNames = ArrayList(siteGroup.map {
            it.first
        })
        logger.debug("siteSearchGroup size: ${siteGroup.size}")
        // Blocks the emitting thread until up to ten parallel site searches finish, and only then
        // completes.
        val downloader = PairDownloader(counter = AtomicInteger(0), sopNames, emitter)
        consumer.consumeAll(siteGroup.iterator(), downloader)
        consumer.awaitDone()

        emitter.onComplete()
    }

    fun assist(word: String): Single<List<CharSequence>> = safeSingle<List<CharSequence>> { emi ->
        PageFetcher.fetchText(
            "https://m.baidu.com/sugrec?pre=1&p=3&ie=utf-8&json=1&prod=wise&from=wise_web&os=2&wd=${URLEncoder.encode(word)}&_=${System.currentTimeMillis()}",
            null,
            0L
        ).let(::JSONObject).run {
            getJSONArray("g")
        }.let { array ->
            mutableListOf<CharSequence>().apply {
                (0 until array.length()).forEach { index ->
                    val obj = array.getJSONObject(index)
                    // Only "sug" entries that carry a "q" field become suggestions. Any failure
                    // falls back to SuggestionSearch.
                    if (obj.getString("type") == "sug" && obj.has("q")) {
                        add(obj.getString("q"))
                    }
                }
            }.let {
                emi.onSuccess(it)
            }
        }
    }.onErrorResumeNext(safeSingle<List<CharSequence>>(SuggestionSearch(word)))

    /**
     * 提供更新信息的目录
     */
    fun catalogue(book: Book, forceNet: Boolean = false): Single<List<Chapter>> {
        // The stored catalogue is trusted only while the pending version equals the current one.
        // Otherwise the network catalogue is fetched and upgraded.
        return if (!forceNet && book.tobe_version == book.version) {
            BookShelfDb.fetchCatalog(book)
                .onErrorResumeNext(
                    selectNet(book.source, false).catalogue(book)
                        .map(ChapterIndexer(book))
                )
        } else {
            selectNet(book.source, false).catalogue(book)
                .map(BookUpgrade(book))
        }
    }

    /**
     * 获取章节内容
     */
    fun content(
        book: Book, chapter: Chapter, catalogue: List<Chapter>
    ): Single<String> = if (chapter.isLocal) {
        safeSingle<String>(ChapterReader(chapter))
    } else {
        if (book.inBookShelf) {
            BookCache.readChapter(chapter)
                .onErrorResumeNext(
                    selectNet(chapter.source, true)
                        .content(chapter, catalogue)
                )
                .doOnSuccess(ChapterCacher(chapter))
        } else {
            selectNet(chapter.source, true).content(chapter, catalogue)
        }
    }.map(HtmlStripper)

    val enableSources
        get() = mirrorSites.filter { getSourceEnable(it) }

    /**
     * A site never toggled counts as enabled. The key is the site NAME.
     */
    fun getSourceEnable(site: ISite) = sp.getBoolean(site.NAME, true)

    fun hotWords(): Single<List<String>> {
        return SyncServiceProvider.getSingle()
    }

    var lastReportTime = 0L
    fun init(application: Application) {
        // Repeated calls are ignored, so the application and sites are set once.
        if (isInited) return
        isInited = true

        Repo.application = application
        // Keeps an adid that was set before init. A missing "gaid" leaves it at "0".
        if (adid == "0") {
            adid = ContentSelector.instance().getString("gaid", "0")!!
        }
        cacheDir = File(application.filesDir, "cache")

        runTimed("DB.initDB", InitDbLogger.instance())

        loadWebsiteClass()

        report()
    }

    private var isInited = false
    fun loadWebsiteClass() {
        // Clearing first lets a reload replace the list instead of appending duplicates.
        mirrorSites.clear()
        ConfigSite.loadSites().let {
            mirrorSites.addAll(ConfigSite.getSites())
            mirrorSites.addAll(ConfigSite.getExtraSites())
        }
        mirrorSites.add(Xs20())
        mirrorSites.add(UUKanShu())
    }

    fun report() {
        // Throttled to one report per five minutes (300,000 ms).
        if (System.currentTimeMillis() - lastReportTime < 5 * 60_000) return
        lastReportTime = System.currentTimeMillis()
        doAsync(ReportTask.instance())
    }

    fun reportAddBookShelf(book: Book) {
        SpStore.save(
            "report_addShelf",
            Gson().toJson(
                mapOf(
                    "name" to book.name,
                    "author" to book.author,
                    "host" to (book.infoUrl?.extractHost() ?: ""),
                    "url" to (book.infoUrl ?: "")
                )
            )
        )
    }

    fun reportSearch(word: String) {
        SpStore.save("report_search", word)
    }

    fun reportCantAnalysis(book: Book) {
        SpStore.save(
            "report_cantAnalysis",
            Gson().toJson(
                mapOf(
                    "name" to book.name,
                    "author" to book.author,
                    "host" to book.infoUrl!!.extractHost(),
                    "url" to book.infoUrl!!
                )
            )
        )
    }

    fun reportReading(book: Book) {
        SpStore.save(
            "report_readed", Gson().toJson(
                mapOf(
                    "name" to book.name,
                    "author" to book.author,
                    "host" to (book.infoUrl?.extractHost() ?: ""),
                    "url" to (book.infoUrl ?: "")
                )
            )
        )
    }

    fun reportCantAnalysis(chapter: Chapter) {
        SpStore.save(
            "report_cantAnalysis",
            Gson().toJson(
                mapOf(
                    "name" to "",
                    "author" to "",
                    "host" to (chapter.url?.extractHost() ?: ""),
                    "url" to (chapter.url ?: "")
                )
            )
        )
    }

    @Keep
    var cacheDir: File = File("./cache")
        private set

    fun resolveHolderChapter(
        chapter: Chapter, catalogue: List<Chapter>
    ): Single<List<Chapter>> {
        // Read before the request so the save uses the values held at call time.
        val pageUrl = chapter.pageUrl
        val index = chapter.index
        return selectNet(chapter.source, false)
            .resolveHolderChapter(chapter, catalogue)
            .doOnSuccess(SaveChaptersAction(pageUrl, index))
    }

    fun selectNet(source: String, isContent: Boolean): ISite {
        val matchs = mutableListOf<ISite>()

        // The first match in mirrorSites order wins. Config sites come before the built-in Xs20
        // and UUKanShu, so a config entry for the same host takes precedence.
        for (site in mirrorSites) {
            if (site.HOST == source) {
                if (isContent) {
                    if (site.hasContentMethod) matchs.add(site)
                } else {
                    if (site.hasCatalogueMethod) matchs.add(site)
                }
            }
        }

        // An unmatched host, or a match without the needed method, falls back to generic analysis
        // of that source.
        return matchs.firstOrNull() ?: SiteByAnalysis(source)
    }

    fun setSourceEnable(site: ISite, status: Boolean) {
        sp.edit().putBoolean(site.NAME, status).apply()
    }
}
