/*
 * Drives the account, sync, remote config, asset, report, ranking, proxy and location clients
 * against the test server, and reads back both the local store and the server's own records.
 * Callback-based calls are turned into blocking results with awaitCallback, and Rx results are
 * read with await and awaitError. setUp empties the store, reloads UserManager's session from
 * preferences and logs out. It also gives each test an email made from nanoTime, so a registration
 * does not clash with an earlier one. Tests that change server routes or Rx hooks put them back
 * afterwards.
 */
package com.mineno.net.sync

import com.google.gson.Gson
import com.mineno.Repo
import com.mineno.ReportSender
import com.mineno.db.BookShelfDb
import com.mineno.db.SpStore
import com.mineno.db.browser.BookMark
import com.mineno.net.me.data.Ret
import com.mineno.net.me.data.StatSession
import io.reactivex.SingleObserver
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import com.mineno.repository.model.Book
import com.mivozo.ireader.LocationFetcher
import com.mivozo.ireader.MyConfig
import com.mivozo.net.PageFetcher
import com.mivozo.net.ProxyInterceptor
import app.base.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner
import testing.await
import testing.awaitCallback
import testing.awaitError
import testing.emptyStore
import testing.server
import testing.waitUntil

/** The calls to the app's own server, from UserManager, SyncManager and the other clients, against the stand-in. */
@RunWith(AppTestRunner::class)
class ApiJobsTest {
    private var email = ""

    @Before
    fun setUp() {
        emptyStore()
        UserManager.loadFromPrefs()
        UserManager.logout()
        email = "reader${System.nanoTime()}@example.test"
    }

    @After
    fun tearDown() = server.web.restore()

    /**
     * Registers with the current email. The Boolean is success and the String is the server's
     * message.
     */
    private fun register(): Pair<Boolean, String> =
        awaitCallback { done -> UserManager.register("读者", "pw-1", email) { ok, msg -> done(ok to msg) } }

    /** A fresh start of the process: UserManager reads its session again. */
    private fun restartSession() {
        // Clearing the private loaded flag by reflection and blanking the id and token lets
        // loadFromPrefs read the stored session again instead of keeping what is in memory.
        UserManager::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(null, false)
        UserManager.userId = ""
        UserManager.token = ""
        UserManager.loadFromPrefs()
    }

    @Test
    fun anAccountRegistersLogsInResetsItsPasswordAndIsDeleted() {
        assertTrue(register().first)
        // Registering the same email a second time fails with the address-taken message.
        assertEquals(false to "邮箱已被占用!", register())
        val id = UserManager.userId

        UserManager.logout()
        assertEquals(false to "用户名或密码错误~", awaitCallback<Pair<Boolean, String>> { done -> UserManager.login(email, "wrong") { ok, m -> done(ok to m) } })
        assertTrue(awaitCallback<Boolean> { done -> UserManager.login(email, "pw-1") { ok, _ -> done(ok) } })
        // After the restart the user is still logged in with the same id, so login must have
        // stored the session in preferences.
        restartSession()
        assertTrue(UserManager.isLoggedIn)
        assertEquals(id, UserManager.userId)

        assertEquals(true to "Success", awaitCallback<Pair<Boolean, String>> { done -> UserManager.checkEmailAvailable(email) { ok, m -> done(ok to m) } })
        // A wrong reset code fails; the code from server.api.safeCode(email) is accepted.
        assertFalse(awaitCallback<Boolean> { done -> UserManager.changePassword(email, "pw-2", "000000x") { ok, _ -> done(ok) } })
        assertTrue(awaitCallback<Boolean> { done -> UserManager.changePassword(email, "pw-2", server.api.safeCode(email)) { ok, _ -> done(ok) } })

        // The account is deleted on the server with the new password. The next fetch fails, and
        // the test expects that failure to log the user out locally.
        assertTrue(PageFetcher.postText("https://app.example/delete_account/", "email=$email&passwd=pw-2", 0L).contains("账号已删除"))
        assertFalse(awaitCallback<Boolean> { done -> UserManager.fetchUserBooks(done) })
        assertFalse(UserManager.isLoggedIn)
    }

    @Test
    fun theShelfAndBookmarksSyncBothWaysWithEditsAndDeletes() {
        register()
        val kept = Book().apply { id = "k"; name = "留下"; author = "甲" }
        val gone = Book().apply { id = "g"; name = "删掉"; author = "乙" }
        BookShelfDb.addBook(kept)
        BookShelfDb.addBook(gone)
        // Pushing with true sends the books just added: afterwards the server holds records k and
        // g for this user.
        assertTrue(awaitCallback<Boolean> { done -> UserManager.pushBookShelf(true, done) })
        assertEquals(setOf("k", "g"), server.api.recordIds(UserManager.userId, "bookshelf"))
        assertTrue(awaitCallback<Boolean> { done -> UserManager.fetchBookShelf(false, done) })

        // Changes from another device are written straight to the server with lastModify a minute
        // ahead of now, so they are newer than the local rows. They rename k and mark g deleted.
        val later = System.currentTimeMillis() + 60_000
        val otherDevice = listOf(
            mapOf("id" to "k", "lastModify" to later, "isDeleted" to false, "data" to mapOf("id" to "k", "name" to "新名", "author" to "甲", "inBookShelf" to true)),
            mapOf("id" to "g", "lastModify" to later, "isDeleted" to true))
        SyncServiceProvider.getService().pushSync(UserManager.userId, UserManager.token, "bookshelf", Gson().toJson(otherDevice)).await()
        assertTrue(awaitCallback<Boolean> { done -> UserManager.fetchBookShelf(false, done) })
        // The fetched delete removes g, possibly after the callback has returned, hence the wait.
        // k is updated in place and keeps its local _id instead of being reinserted.
        waitUntil { BookShelfDb.bookBox.all.none { it.id == "g" } }
        val edited = BookShelfDb.bookBox.all.single()
        assertEquals("新名", edited.name)
        assertEquals(kept._id, edited._id)
        BookShelfDb.refreshShelf()
        assertEquals(listOf("新名"), BookShelfDb.shelfBooks.map { it.name })

        BookShelfDb.bookMarkBox.put(BookMark().apply { id = "m"; title = "书签"; url = "https://www.shuhai.test/book/1/" })
        // Bookmarks go through the all-changes push and fetch. After a local removeAll,
        // fetchAllChanges(true) brings back the one bookmark from the server.
        assertTrue(awaitCallback<Boolean> { done -> UserManager.pushAllChanges(false, done) })
        BookShelfDb.bookMarkBox.removeAll()
        assertTrue(awaitCallback<Boolean> { done -> UserManager.fetchAllChanges(true, done) })
        waitUntil { BookShelfDb.bookMarkBox.count() == 1L }
        assertEquals("书签", BookShelfDb.bookMarkBox.all.single().title)
    }

    @Test
    fun anEditMadeWhileAPushIsUnderwayGoesOutWithTheNextPush() {
        register()
        val book = Book().apply { id = "e"; name = "旧名"; inBookShelf = true }
        BookShelfDb.addBook(book)
        // The reader renames the book while the push's answer is on its way back.
        RxJavaPlugins.setOnSingleSubscribe { _, observer ->
            @Suppress("UNCHECKED_CAST") val next = observer as SingleObserver<Any>
            // Wraps each Single subscriber. On the first Ret result it unhooks itself, moves the
            // clock 10 ms on and renames the book, all before the push's own success handler runs.
            object : SingleObserver<Any> by next {
                override fun onSuccess(t: Any) {
                    if (t is Ret<*>) {
                        RxJavaPlugins.setOnSingleSubscribe(null)
                        // Advancing the clock gives the rename a later time than the push that is
                        // finishing.
                        ShadowSystemClock.advanceBy(Duration.ofMillis(10))
                        BookShelfDb.markBookDirty(book.apply { name = "新名" })
                    }
                    next.onSuccess(t)
                }
            }
        }
        try {
            assertTrue(awaitCallback<Boolean> { done -> UserManager.pushBookShelf(false, done) })
        } finally {
            // The hook is also cleared in finally, so a failed push does not leave it active for
            // later tests.
            RxJavaPlugins.setOnSingleSubscribe(null)
        }
        // The book stays dirty because it changed after the push was sent. A second push sends it,
        // clears the flag and puts the new name in the server's patches.
        assertTrue(BookShelfDb.bookBox.all.single().dirty)
        assertTrue(awaitCallback<Boolean> { done -> UserManager.pushBookShelf(false, done) })
        assertFalse(BookShelfDb.bookBox.all.single().dirty)
        val patches = SyncServiceProvider.getService().fetchSyncPatches(UserManager.userId, UserManager.token, "bookshelf", 0L).await()
        assertTrue(Gson().toJson(patches).contains("新名"))
    }

    @Test
    fun syncFailsWithAnExpiredTokenAndSucceedsWhenNothingChanged() {
        register()
        assertTrue(awaitCallback<Boolean> { done -> UserManager.fetchAllChanges(false, done) })
        assertEquals(0L, BookShelfDb.bookMarkBox.count())
        // With a bad token, both fetch and push fail and the new book keeps its dirty flag. Before
        // that, a fetch with nothing to pull succeeds and adds no bookmarks.
        UserManager.token = "expired"
        BookShelfDb.addBook(Book().apply { id = "x"; name = "书" })
        assertFalse(awaitCallback<Boolean> { done -> UserManager.fetchBookShelf(false, done) })
        assertFalse(awaitCallback<Boolean> { done -> UserManager.pushBookShelf(true, done) })
        assertTrue(BookShelfDb.bookBox.all.single().dirty)
    }

    @Test
    fun theRemoteConfigOverridesTheLocalOne() {
        // The local ad_limit_type is 3. Once the server sets ad_cache_expire to 25, fetchRemote
        // picks it up in the background, and toAdConfigJson reports it as cache_expire while
        // limit_type stays 3.
        assertEquals(3, MyConfig.getIntValue("ad_limit_type", 0))
        server.api.config["ad_cache_expire"] = "25"
        MyConfig.fetchRemote()
        waitUntil { MyConfig.getIntValue("ad_cache_expire", 0) == 25 }
        assertEquals(25, MyConfig.toAdConfigJson().getInt("cache_expire"))
        assertEquals(3, MyConfig.toAdConfigJson().getInt("limit_type"))
    }

    @Test
    fun newerAssetsFromTheServerReplaceTheBundledOnes() {
        // Polls for up to 60 s until json/site.json contains text that the server's copy carries.
        waitUntil(60_000) { NetAssets.readAsset("json/site.json").contains("完本榜") }
    }

    @Test
    fun usageAndAdStatisticsAreSentOnce() {
        // A search report is queued under report_search and sent by ReportSender, and the queue
        // then empties. A second send must add no report, and the 300 ms sleep gives any extra
        // send time to arrive.
        Repo.reportSearch("青山")
        ReportSender.instance.invoke()
        waitUntil { server.api.reports.any { it["kind"] == "useReader" && it.getValue("data").contains("青山") } }
        val sent = server.api.reports.size
        waitUntil { SpStore.count("report_search") == 0L }
        ReportSender.instance.invoke()
        Thread.sleep(300)
        assertEquals(sent, server.api.reports.size)

        // The private enabled flag is cleared by reflection and a slot map is stored in prefs.
        // flush sends that map as one stat report and then stores an empty map, so the second
        // flush sends nothing.
        StatSession::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, false)
        App.prefs.edit().putString("statsession_slot", "{\"splash\":{\"show\":1}}").commit()
        StatSession.flush()
        waitUntil { server.api.reports.any { it["kind"] == "stat" && it.getValue("slotCountMap").contains("splash") } }
        waitUntil { App.prefs.getString("statsession_slot", null) == "{}" }
        StatSession.flush()
        Thread.sleep(300)
        assertEquals(1, server.api.reports.count { it["kind"] == "stat" })
    }

    @Test
    fun ranksHotWordsProxiedPagesAndTheLocationComeBack() {
        val rank = MeRank("server", mapOf("人气" to "hot"))
        // Ranks are paged. The first page's nextPage fetches the next two names, an unknown rank
        // key errors, and hotWords returns the names of both pages in order.
        val first = rank.getRankList("hot").await()
        assertEquals(listOf("青山剑客", "星海归途"), first.books.map { it.name })
        assertEquals(listOf("长安夜雨", "极品刀客"), rank.getRankList(first.nextPage!!).await().books.map { it.name })
        assertNotNull(rank.getRankList("nosuch").awaitError())
        assertEquals(listOf("青山剑客", "星海归途", "长安夜雨", "极品刀客"), Repo.hotWords().await())

        // With the host marked unreachable, the page must still load through MeProxy, and the
        // request log must show the path was served. The proxy is cleared afterwards.
        ProxyInterceptor.setProxy(MeProxy())
        server.web.unreachable.add("www.shuhai.test")
        assertTrue(PageFetcher.getText("https://www.shuhai.test/book/2/", 0L, null, true).contains("星海归途"))
        assertTrue(server.web.requests.contains("www.shuhai.test/book/2/"))
        ProxyInterceptor.setProxy(null)

        // The location is fetched in the background, so the test polls until Repo.location holds
        // the city the server gives.
        LocationFetcher.fetchLocation()
        waitUntil { Repo.location.contains("city=本机") }
    }
}
