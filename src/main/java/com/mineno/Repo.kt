/*
 * Repo is the app-wide entry point for book data. It searches several sites in parallel, updates
 * shelf books, serves catalogues and chapter text, and keeps the site lists and report records.
 * Callers must run init first: it sets application, adid and cacheDir, then builds mirrorSites,
 * classesSites and rankSites through loadWebsiteClass. Site work always goes through selectNet,
 * which picks the first matching site in mirrorSites by host and capability, or else a
 * SiteByAnalysis for that host. Catalogue and content calls read BookShelfDb or BookCache before
 * the network, and write fetched results back for shelf books.
 */
package com.mineno

import android.content.Context
import android.net.Uri
import app.base.App
import cache.BookCache
import com.mivozo.net.PageFetcher
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.IRank
import com.mineno.net.jsoup.ISite
import com.mineno.net.jsoup.IStore
import com.mineno.net.jsoup.RankClassRet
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
import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import androidx.annotation.Keep
import app.base.Logger
import app.base.ParallelConsumer
import app.util.doAsync
import app.util.extractHost
import app.util.mergeSingles
import app.util.runTimed
import app.util.safeSingle
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mivozo.net.StringTypeAdapter
import com.mineno.db.SpStore
import com.mineno.net.jsoup.ConfigSite
import com.mineno.net.jsoup.SiteByAnalysis
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.sites.UUKanShu
import com.mineno.net.sites.Xs20
import com.mineno.repository.model.BookUpdate
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * StaticFieldLeak is suppressed because this singleton keeps the Application, a Context, in a
 * static field.
 */
@SuppressLint("StaticFieldLeak")
@Keep
object Repo {
    /**
     * It is set only in init, so reading it earlier throws UninitializedPropertyAccessException.
     */
    @Keep
    lateinit var application: Application
        private set

    /**
     * Every String value that this instance handles goes through StringTypeAdapter; the report
     * methods below build a plain Gson() instead.
     */
    @Keep
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .create()

    /**
     * "0" means unset, and init replaces it with the "gaid" preference only while it still holds
     * "0".
     */
    var adid = "0"
    var location: String = ""
    var channel: String = ""

    /**
     * Order matters: selectNet takes the first match, so config sites win over the two built-in
     * sites appended last in loadWebsiteClass.
     */
    val mirrorSites = mutableListOf<ISite>()

    val sp: SharedPreferences by lazy(PreferencesProvider.instance)
    val logger: Logger by lazy(LoggerProvider)

    private fun getSiteSearchGroup(
        keyword: String, page: Int = 1, useAll: Boolean
    ): List<Pair<String, Single<List<Book>>>> {
        // The first page asks all sources, limited by useAll; later pages use SearchFixedSources;
        // each pair is a source name with its search Single.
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
        // Only books that already have a lastChapterId and allow auto update are checked; if none
        // qualify, update(books) returns an error.
        return BookShelfDb.shelfBooks.filter {
            it.lastChapterId != null && it.canAutoUpdate()
        }.let(Repo::update)
    }

    var isUpdating = false
    /**
     * Each book's update subscribes on Schedulers.single(), so the per-book requests share one
     * thread and run one after another.
     */
    fun update(books: List<Book>): Single<List<BookUpdate>> {
        // An empty list yields an error, not an empty result, so subscribers must handle onError
        // for "nothing to update".
        if (books.isEmpty()) {
            return Single.error(IllegalArgumentException("has no book need update"))
        }
        return mergeSingles(books.map { book ->
            update(book).doOnSubscribe {
                Repo.logger.info("updating: ${book.name}[${book.source}]")
            }.doOnSuccess {
                // New chapters are stored as each book finishes, before mergeSingles combines the
                // results.
                if (it.chapters.isNotEmpty()) {
                    BookShelfDb.insertChapters(it.chapters)
                }
            }.doOnError {
                Repo.logger.error("failed: ${book.name}[${book.source}]\n..${it.message}", it)

                if (BuildConfig.DEBUG) {
                    it.printStackTrace()
                }
            }.subscribeOn(Schedulers.single())
        })
    }

    fun update(book: Book): Single<BookUpdate> {
        // isContent is false, so only sites with a catalogue method qualify; with no such site
        // this is a SiteByAnalysis, which goes through PagingUpdater.
        val site = selectNet(book.source, false)
        return if (site is SiteByAnalysis) {
            logger.debug("update by : CommonSite")
            safeSingle<BookUpdate>(PagingUpdater(book, site))
        } else {
            site.catalogue(book).map(UpdateMapper(book))
        }
    }

    /**
     * Compares the stored catalog with the freshly fetched chapters using equals. If every stored
     * chapter is still present and the list grew, the tail is new: 100 stored and 103 fetched
     * gives subList(100, 103), three chapters, with the version unchanged. If some stored chapter
     * vanished and more than 5 were added, the major version is bumped instead and no chapters are
     * set here. Any other case changes nothing in the book or in bu.
     */
    internal fun mapUpdate(
        book: Book, catalog: List<Chapter>, chapters: List<Chapter>
    ): BookUpdate {
        val bu = BookUpdate(book, book.version)
        if (isAAllContainInB(catalog, chapters)) {
            if (catalog.size < chapters.size) {
                book.updated = true
                val newChapters = chapters.subList(catalog.size, chapters.size)
                bu.version = book.version
                bu.chapters = newChapters
            }
        } else {
            // 100 stored and 106 fetched passes (6 > 5); 100 and 105 does not.
            if (chapters.size - catalog.size > 5) {
                book.updated = true
                // The version must be "major.minor"; for example "3.2" becomes "4.2", which
                // catalogue later sees as a pending upgrade through tobe_version.
                val version = book.version.split(".")
                bu.version = "${version[0].toInt() + 1}.${version[1]}"
            }
        }
        if (book.updated) {
            // This is wall-clock milliseconds as a string; updated is only ever set here, so a
            // flag left true from before also refreshes the time.
            book.ext["updateTime"] = System.currentTimeMillis().toString()
        }
        return bu
    }

    /**
     * True when every element of listA occurs in listB, ignoring order and counts; an empty listA
     * is always true. The cost is size(A)·size(B) equals calls.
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
        val consumer = ParallelConsumer(10)

        // The groups are consumed by a ParallelConsumer with capacity 10.
        val siteGroup = getSiteSearchGroup(keyword, page, useAll)
        // A mutable copy of the source names is handed to PairDownloader together with the
        // emitter.
        val sopNames = ArrayList(siteGroup.map {
            it.first
        })
        logger.debug("siteSearchGroup size: ${siteGroup.size}")
        // The counter starts at zero and is shared across the parallel consumers, hence
        // AtomicInteger.
        val downloader = PairDownloader(counter = AtomicInteger(0), sopNames, emitter)
        // consumeAll feeds every group to the downloader, and awaitDone blocks the subscribing
        // thread until they finish.
        consumer.consumeAll(siteGroup.iterator(), downloader)
        consumer.awaitDone()

        // Completion is signalled only after awaitDone returns, so every group has been handled
        // before subscribers see onComplete.
        emitter.onComplete()
    }

    /**
     * Fetches search suggestions for word, URL-encoded with the one-argument encoder and with the
     * current time appended so each request URL differs. Any error from this chain switches to
     * SuggestionSearch, which queries a second suggestion service.
     */
    fun assist(word: String): Single<List<CharSequence>> = safeSingle<List<CharSequence>> { emi ->
        PageFetcher.fetchText(
            "https://m.baidu.com/sugrec?pre=1&p=3&ie=utf-8&json=1&prod=wise&from=wise_web&os=2&wd=${URLEncoder.encode(word)}&_=${System.currentTimeMillis()}",
            null,
            0L
        ).let(::JSONObject).run {
            // The response must be a JSON object with array "g"; a missing key throws
            // JSONException.
            getJSONArray("g")
        }.let { array ->
            mutableListOf<CharSequence>().apply {
                (0 until array.length()).forEach { index ->
                    val obj = array.getJSONObject(index)
                    // Only entries of type "sug" that carry "q" are kept, in response order.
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
        // When no upgrade is pending (tobe_version equals version) and forceNet is false, the
        // stored catalog is used, with the network as fallback if the DB read fails. Otherwise the
        // network result goes through BookUpgrade. selectNet and catalogue(book) for the fallback
        // are called while the chain is built, even when the DB read succeeds.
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
        // Local chapters are read from the imported file. Shelf chapters try BookCache first and
        // fall back to the network. Every path ends in HtmlStripper.
        safeSingle<String>(ChapterReader(chapter))
    } else {
        if (book.inBookShelf) {
            // ChapterCacher also runs after a cache hit; it returns early when the chapter is
            // flagged cached and the cache confirms it.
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

    /**
     * Recomputed on each access from preferences, so toggles take effect at once.
     */
    val enableSources
        get() = mirrorSites.filter { getSourceEnable(it) }

    /** The stores whose tag lists the book store shows: the config sites with classes, then the built-in sites. */
    val classesSites = mutableListOf<IStore>()

    /** The sites with rank lists: the config sites with ranks; the rank tab adds the server's. */
    val rankSites = mutableListOf<IRank>()

    /** One page of a store's tag list (its books and the next page), from the store at this host. */
    fun getStoreList(host: String, url: String): Single<RankClassRet> =
        classesSites.firstOrNull { it.HOST == host }?.getTagList(url)
            ?: Single.error(IllegalArgumentException("no store at $host"))

    /**
     * The key is site.NAME with a default of true, so unknown sites are enabled and sites sharing
     * a NAME share one toggle.
     */
    fun getSourceEnable(site: ISite) = sp.getBoolean(site.NAME, true)

    fun hotWords(): Single<List<String>> {
        return SyncServiceProvider.single
    }

    /**
     * This holds the time of the last report() send in milliseconds; 0 lets the first call
     * through.
     */
    var lastReportTime = 0L
    /**
     * Runs once per process: isInited makes later calls return at once. The order matters, because
     * loadWebsiteClass fills the site lists that selectNet and search rely on.
     */
    fun init(application: Application) {
        if (isInited) return
        isInited = true

        Repo.application = application
        if (adid == "0") {
            adid = App.prefs.getString("gaid", "0")!!
        }
        // Until init runs, cacheDir is the relative "./cache".
        cacheDir = File(application.filesDir, "cache")

        runTimed("DB.initDB", InitDbLogger)

        loadWebsiteClass()

        report()
    }

    private var isInited = false
    /**
     * Rebuilds all three site lists from scratch, so it can be called again to reload config.
     * ConfigSite.loadSites fills ConfigSite's lists, which are read afterwards; its return value
     * is ignored.
     */
    fun loadWebsiteClass() {
        mirrorSites.clear()
        ConfigSite.loadSites().let {
            mirrorSites.addAll(ConfigSite.siteHtmlList)
            mirrorSites.addAll(ConfigSite.siteWebList)
        }
        mirrorSites.add(Xs20())
        mirrorSites.add(UUKanShu())
        classesSites.clear()
        // The config class sites come first, then any mirror site that also implements IStore.
        classesSites.addAll(ConfigSite.siteClassList + mirrorSites.filterIsInstance<IStore>())
        rankSites.clear()
        rankSites.addAll(ConfigSite.siteRankList)
    }

    fun report() {
        // The throttle is 5 × 60,000 = 300,000 ms: a call 4 minutes after the last send returns
        // without doing anything.
        if (System.currentTimeMillis() - lastReportTime < 5 * 60_000) return
        // The time is stamped before sending, so a failed send still waits out the interval.
        lastReportTime = System.currentTimeMillis()
        doAsync(ReportSender.instance)
    }

    /**
     * The record is a JSON map of name, author, host and url, where a null infoUrl gives empty
     * host and url.
     */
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

    /**
     * infoUrl must be non-null, or the !! throws NullPointerException. It shares the
     * "report_cantAnalysis" key with the Chapter overload.
     */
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

    /**
     * The key spelling "report_readed" is what SpStore stores under; readers must use it as is.
     */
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

    /**
     * Only the chapter url is known here, so name and author are empty strings.
     */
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

    /**
     * pageUrl and index are read before the site call, so SaveChaptersAction gets the values as
     * they were at call time.
     */
    fun resolveHolderChapter(
        chapter: Chapter, catalogue: List<Chapter>
    ): Single<List<Chapter>> {
        val pageUrl = chapter.pageUrl
        val index = chapter.index
        return selectNet(chapter.source, false)
            .resolveHolderChapter(chapter, catalogue)
            .doOnSuccess(SaveChaptersAction(pageUrl, index))
    }

    /**
     * Matching needs an exact HOST equal to source plus the needed capability. For example, a
     * config site for the host with no content method is skipped when isContent is true. With no
     * match, a new SiteByAnalysis is built on every call.
     */
    fun selectNet(source: String, isContent: Boolean): ISite {
        val matchs = mutableListOf<ISite>()

        for (site in mirrorSites) {
            if (site.HOST == source) {
                if (isContent) {
                    if (site.hasContentMethod) matchs.add(site)
                } else {
                    if (site.hasCatalogueMethod) matchs.add(site)
                }
            }
        }

        return matchs.firstOrNull() ?: SiteByAnalysis(source)
    }

    /**
     * apply() writes asynchronously, but getSourceEnable sees the new value at once through the
     * same SharedPreferences.
     */
    fun setSourceEnable(site: ISite, status: Boolean) {
        sp.edit().putBoolean(site.NAME, status).apply()
    }

    /**
     * This is the fallback for assist. It reads array "s" and keeps every entry's "q" without any
     * type filter, in response order.
     */
    class SuggestionSearch(private val query: String) : (SingleEmitter<List<CharSequence>>) -> Unit {
        override fun invoke(emi: SingleEmitter<List<CharSequence>>) {
            val keyword = query
            val page = PageFetcher.fetchText(
                "https://wap.sogou.com/web/sugg/${URLEncoder.encode(keyword)}?sugtime=${System.currentTimeMillis()}&vr=1&s=1&source=wapsearch",
                null,
                0L
            )
            val json = JSONObject(page)
            val s = json.getJSONArray("s")
            val ret = mutableListOf<CharSequence>()
            for (j in 0 until s.length()) {
                val json = s.getJSONObject(j)
                if (json.has("q")) {
                    val q = json.getString("q")
                    ret.add(q)
                }
            }
            emi.onSuccess(ret)
        }
    }

    /**
     * For shelf books it replaces the stored chapters with the fetched list and promotes
     * tobe_version to version. After that, catalogue reads from the DB until the next version
     * bump. Books not on the shelf pass through untouched.
     */
    class BookUpgrade(private val book: Book) : (List<Chapter>) -> List<Chapter> {
        override fun invoke(chapters: List<Chapter>): List<Chapter> {
            if (book.inBookShelf) {
                BookShelfDb.deleteChapters(book)
                BookShelfDb.insertChapters(chapters)
                book.version = book.tobe_version
                BookShelfDb.markBookDirty(book)
                logger.info("upgrade ${book.name}")
            }
            return chapters
        }
    }

    /**
     * Shelf books get their stored chapters replaced without a version change. Other books only
     * get list positions as indexes: three chapters receive 0, 1 and 2.
     */
    class ChapterIndexer(private val book: Book) : (List<Chapter>) -> List<Chapter> {
        override fun invoke(chapters: List<Chapter>): List<Chapter> {
            if (book.inBookShelf) {
                BookShelfDb.deleteChapters(book)
                BookShelfDb.insertChapters(chapters)
                BookShelfDb.markBookDirty(book)
            } else {
                var index = 0L
                chapters.forEach { ch ->
                    ch.index = index
                    index++
                }
            }
            return chapters
        }
    }

    private object HtmlStripper : (String) -> String {
        override fun invoke(text: String): String {
            return text
                .replace(Regex("<[^\u4e00-\u9fff]*>"), "")
                .replace(Regex("&lt;[^\u4e00-\u9fff]*&gt;"), "")
                .replace(Regex("&(quot|amp|lt|gt|nbsp|;)*;"), "")
                .replace(Regex("&(quot|amp|lt|gt|nbsp|;)"), "")
                .replace(Regex("&(quot|amp|lt|gt|nbsp);"), "")
                .replace(Regex("&(quot|amp|lt|gt|nbsp)"), "")
                .replace(Regex("&[^\u4E00-\u9fa5]*;"), "")
        }
    }

    /**
     * The book must exist in BookShelfDb (!!), and its path must parse to a Uri that
     * ContentResolver can open.
     */
    class ChapterReader(private val chapter: Chapter) : (SingleEmitter<String>) -> Unit {
        // Reads the lines from offset_start up to offset_end of the book file, joined with "\r\n".
        override fun invoke(emi: SingleEmitter<String>) {
            val readBuffer = StringBuilder()
            val db = BookShelfDb
            val book = db.findBookById(chapter.book_id)!!
            val uri: Uri = Uri.parse(book.path)

            val app: Context = App.app
            val resolver = app.contentResolver

            // Try to open a read-only file descriptor
            val pfd = resolver.openFileDescriptor(uri, "r")
            if (pfd == null) {
                // If the file cannot be opened, notify error to the emitter
                emi.onError(IOException("file not found"))
                return
            }

            pfd.use { p ->
                val fis = FileInputStream(p.fileDescriptor)
                // book.charset must name a charset the platform knows, or Charset.forName throws.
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

    /**
     * It writes only when the chapter's book is still in BookShelfDb. In the callback, the cached
     * flag follows the write result, and the chapter is saved either way.
     */
    class ChapterCacher(private val chapter: Chapter) : (String) -> Unit {
        override fun invoke(text: String) {
            if (chapter.cached && BookCache.isCached(chapter)) return
            val book = BookShelfDb.findBookById(chapter.book_id)
            if (book != null) {
                BookCache.writeChapter(chapter, text) { success ->
                    if (success) {
                        logger.debug("chapter save true")
                        chapter.cached = true
                    } else {
                        chapter.cached = false
                        logger.debug("chapter save false")
                    }
                    BookShelfDb.saveChapter(chapter)
                }
            }
        }
    }

    /**
     * Search failure loggers like this one log only the message at warn level, without the stack
     * trace.
     */
    object BaiduHkErrorLogger {
        operator fun invoke(e: Throwable) = logger.warn("search baiduHK error:${e.message}")
    }

    /**
     * Each result logger logs the count and the list of book names at warn level.
     */
    class SiteResultLogger(private val site: ISite) : (List<Book>) -> Unit {
        override fun invoke(list: List<Book>) {
            logger.warn("search ${site.NAME} count: ${list.size} -> ${list.map { it.name }}")
        }
    }

    class SiteErrorLogger(private val site: ISite) : (Throwable) -> Unit {
        override fun invoke(e: Throwable) = logger.warn("search ${site.NAME} error:${e.message}")
    }

    /**
     * It uses the same format as SiteResultLogger with a fixed label; the objects below repeat
     * that pattern per label.
     */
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

    /**
     * It is the result counterpart of BaiduHkErrorLogger.
     */
    object BaiduHkResultLogger {
        fun logResults(list: List<Book>) {
            logger.warn("search baiduHK count: ${list.size} -> ${list.map { it.name }}")
        }
    }
}
