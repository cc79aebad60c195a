/*
 * Drives the app's secondary screens under Robolectric the way a reader would, starting each test
 * from a splash start over an empty store and cleared settings. Every activity built through
 * open() is recorded in opened so that tearDown can wind each one down in reverse order, then
 * reset ReaderManager and restore server.web. The helpers idle, rows, texts, pull and tap act as
 * the passing of main-looper time, reading the rows a list has laid out, and user gestures. Some
 * tests read private listener or callback fields by reflection to fire a refresh or swipe as a
 * gesture would. Steps that depend on the server are polled with waitUntil rather than assumed to
 * have finished.
 */
package com.mivozo.ireader

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import ad.stat.AuthDialog
import app.base.App
import app.widget.AutoLoadView
import com.mivozo.adapter.BindingRecycleAdapter
import com.mineno.repository.model.Book
import com.mineno.repository.model.History
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.eggyolk.R
import com.mineno.net.jsoup.ConfigSite
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.sync.UserManager
import com.mivozo.net.PageFetcher
import com.mivozo.eggyolk.SplashActivity
import com.mivozo.ireader.fragment.BookShelfDirView
import com.mivozo.ireader.fragment.FloatingSpeechFragment
import com.mivozo.ireader.fragment.ScanChapterDialogFragment
import com.mivozo.ireader.fragment.SelectSourceFragDialogSheet
import com.mivozo.ireader.fragment.TestSelectJsonSiteBottomDialog
import com.mivozo.ireader.test.SelectSiteFragment
import com.mivozo.ireader.test.TestSearchActivity
import com.mivozo.ireader.test.TestSiteConfigActivity
import com.mivozo.ireader.test.TestSourceActivity
import com.mivozo.ireader.test.TestSourceBottomSheet
import com.mivozo.ireader.view.TextPageView
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.TTSWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.await
import testing.draw
import testing.emptyStore
import testing.server
import testing.twoShelfBooks
import testing.waitUntil
import java.io.File
import java.nio.charset.Charset
import java.time.Duration

/** The screens the home screen's menus lead on to, used as a reader would, after the app has started. */
@RunWith(testing.AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreensTest {
    /**
     * Read through a getter, so each use returns the application Robolectric set up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller built in setUp or open(), so tearDown can destroy each one even when
     * its test fails partway.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // The store and the preferences are emptied before the splash starts, so no books, history
        // or settings carry over from an earlier test.
        emptyStore()
        App.prefs.edit().clear().commit()
        // The splash controller is recorded in opened too, so tearDown also destroys it.
        Robolectric.buildActivity(SplashActivity::class.java).setup().also { opened.add(it) }
        // The test only waits for the splash to ask for the next screen and never opens it.
        // Robolectric's nextStartedActivity removes the intent it returns, so later checks see
        // only the starts the test itself causes.
        waitUntil { shadowOf(app).nextStartedActivity != null }
    }

    @After
    fun tearDown() {
        // Reverse order destroys screens opened later first. runCatching lets the rest be
        // destroyed when one controller throws, for example one a test has already destroyed
        // itself.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // ReaderManager keeps the current book and its chapters across tests, so it is cleared
        // here.
        ReaderManager.reset()
        server.web.restore()
    }

    /**
     * Moves the main looper's clock forward by ms, 300 by default, and runs every message that
     * falls due in that time.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() takes the activity through create, start and resume. The idle and draw calls that
     * follow lay out and measure its views before a test reads rows or sizes. Pass an intent to
     * add extras or to reuse one an activity started.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it); idle(); draw(it.get()) }

    /**
     * Returns only the rows the RecyclerView has laid out as children, not every item in its
     * adapter.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Reads the text of the view with this id in each laid-out row, in on-screen order.
     */
    private fun RecyclerView.texts(id: Int) = rows(this).map { it.findViewById<TextView>(id).text.toString() }

    /** What a pull on the refresh layout starts. */
    private fun pull(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * For a UTF-8 file and a GBK file in turn, writes chapters until the file reaches 70,000 bytes
     * in its own charset. It imports the file through the document picker and checks the chapter
     * split and the text read back.
     */
    @Test
    fun localTextFilesAreImportedInTheirOwnCharset() {
        for ((name, charset) in listOf("本地UTF8.txt" to Charsets.UTF_8, "本地GBK.txt" to Charset.forName("GBK"))) {
            val text = StringBuilder()
            var n = 1
            // The size is measured in the target charset, so the GBK file needs more chapters than
            // the UTF-8 one. When the loop ends, n is one past the last chapter written: after
            // chapters 1 to k, n is k+1, which is why n - 1 chapters are expected.
            while (text.toString().toByteArray(charset).size < 70_000) {
                text.append("第${n}章 标题$n\n")
                // Each chapter is one heading line followed by 20 body lines numbered 0 to 19. The
                // body line checked for chapter 4 is therefore its last line.
                repeat(20) { text.append("这是第${n}章的第${it}段正文。\n") }
                n++
            }
            val file = File(app.cacheDir, name).apply { writeBytes(text.toString().toByteArray(charset)) }
            // The authority has to match a FileProvider the app declares, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(app, "com.mineno.eggyolk.fileprovider", file)

            val screen = open(ReaderScanLocalActivity::class.java)
            // The screen asks for a document as soon as it starts, and this reads back the request
            // it made.
            val picker = shadowOf(screen.get()).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            // The result is delivered against the same intent, so it reaches the request the
            // screen made.
            shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
            // The chapter dialog is looked up only after the screen has passed through pause and
            // resume.
            screen.pause().resume()
            val dialog = screen.get().supportFragmentManager.findFragmentByTag("chapters") as ScanChapterDialogFragment
            // The confirm button is polled until it is enabled, which marks the point where the
            // scan can be accepted.
            waitUntil { dialog.layout.btnOk.isEnabled }
            dialog.layout.btnOk.performClick()
            idle()
            // Confirming the scanned chapters closes the import screen.
            assertTrue(screen.get().isFinishing)

            val book = BookShelfDb.shelfBooks.single { it.name == name }
            val chapters = BookShelfDb.findChapters(book)
            // The stored chapters must equal the headings written, so no heading is lost or split.
            assertEquals(n - 1, chapters.size)
            assertEquals("第4章 标题4", chapters[3].name)
            // The chapter is read back through Repo, so the decoded text must match what was
            // written in that charset.
            assertTrue(Repo.content(book, chapters[3], chapters).await().contains("这是第4章的第19段正文。"))
        }
    }

    /**
     * Checks that an incomplete post is refused without another dialog appearing, and that two
     * posts each show up in the list exactly once.
     */
    @Test
    fun feedbackIsRefusedUntilCompleteAndEachPostIsListedOnce() {
        val screen = open(ReaderFeedbackActivity::class.java).get()
        // Each call first presses OK on the empty form, which must leave the dialog open. It then
        // fills every field, lets a second of looper time pass and submits.
        fun post(title: String) {
            val dialog = screen.supportFragmentManager.findFragmentByTag("feedback") as com.mivozo.ireader.fragment.FeedbackDialogFragment
            dialog.layout.btnOk.performClick()
            idle()
            assertTrue(dialog.isAdded)
            // Any other dialog still showing, such as a separate error box, fails the check. Only
            // the feedback dialog itself may be up.
            assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it !== dialog.dialog })
            dialog.layout.etxtTitle.setText(title)
            dialog.layout.etxtMsg.setText("$title 的内容")
            dialog.layout.etxtNick.setText("读者")
            dialog.layout.etxtAddr.setText("reader@example.test")
            idle(1000)
            dialog.layout.btnOk.performClick()
            // The dialog is removed only once the post has been accepted.
            waitUntil { !dialog.isAdded }
        }
        post("第一条反馈")
        waitUntil { screen.binding.rcyList.childCount == 1 }
        idle(1000)
        // A new dialog opens under the same "feedback" tag, which post() looks up again.
        screen.binding.btnNew.performClick()
        idle()
        post("第二条反馈")
        val titles = { screen.binding.rcyList.texts(R.id.txt_title).toSet() }
        // Titles are compared as a set so the order of the list does not matter.
        waitUntil { titles() == setOf("第一条反馈", "第二条反馈") }
        // The item count catches a duplicate row that the set comparison above would hide.
        assertEquals(2, screen.binding.rcyList.adapter!!.itemCount)
    }

    /**
     * Posts two items through the sync API and replies to one. The console must list only the
     * unreplied one at first, then both on the third tab.
     */
    @Test
    fun theAdminConsoleListsUnrepliedPostsThenAllOfThem() {
        val api = SyncServiceProvider.getService()
        // submitFeedback's data is used as the post's identifier; only the first post's is kept
        // for the reply.
        val (answered, _) = listOf("已回复的反馈", "未回复的反馈").map { title ->
            api.submitFeedback("app", "读者", title, "内容", "reader@example.test", "adid_test", "1", "", emptyMap()).await().data
        }
        // replyFeedback resolves to true when the reply is stored.
        assertTrue(api.replyFeedback(answered, null, "adid_test", "admin", "管理员", "admin@example.test", "已处理").await())

        val console = open(ReaderFeedbackAdminActivity::class.java).get()
        val titles = { console.binding.rcyList.texts(R.id.txt_title) }
        waitUntil { titles().isNotEmpty() }
        assertTrue("未回复的反馈" in titles())
        assertFalse("已回复的反馈" in titles())
        // The tab at index 2 is expected to list both replied and unreplied posts.
        console.binding.tablayout.getTabAt(2)!!.select()
        waitUntil { "已回复的反馈" in titles() }
        assertTrue("未回复的反馈" in titles())
    }

    /**
     * Opens the check sheet for every site row and requires a non-zero length summary. It then
     * runs a search from a site config asset and opens the catalogue dialog for the first result.
     */
    @Test
    fun theDebugSiteRowsOpenTheirChecks() {
        val screen = open(TestSourceActivity::class.java).get()
        val list = screen.binding.rcySource
        assertTrue(list.childCount > 1)
        for (row in rows(list)) {
            row.performClick()
            idle()
            // The sheet a row opens is the most recently added fragment.
            val sheet = screen.supportFragmentManager.fragments.last() as TestSourceBottomSheet
            // The summary text changes to its final prefix once the check has finished.
            waitUntil { sheet.binding.txtContentLength.text.startsWith("共") }
            assertFalse(sheet.binding.txtContentLength.text.startsWith("共0字"))
            sheet.dismiss()
            idle()
        }

        val config = open(TestSiteConfigActivity::class.java).get()
        config.binding.urlEtxt.setText("json/baidu.json")
        config.binding.wordEtxt.setText("星海")
        config.binding.btnGo.performClick()
        waitUntil { config.binding.rcyCatalog.childCount > 0 }
        config.binding.rcyCatalog.getChildAt(0).performClick()
        idle()
        // The catalogue dialog is found by its tag and must still be added after the tap.
        assertTrue(config.supportFragmentManager.findFragmentByTag("source_catalogue_dialog")!!.isAdded)
    }

    /**
     * Registers through the sign-in dialog with an address whose local part contains an
     * underscore, and expects to end up logged in.
     */
    @Test
    fun theSignInDialogRegistersAnAddressWithAnUnderscore() {
        // Starting logged out means the dialog's registration path is used.
        UserManager.logout()
        val host = open(ReaderHistoryActivity::class.java).get()
        val dialog = AuthDialog().also { it.show(host.supportFragmentManager, "auth") }
        idle(1000)
        dialog.layout.etxtRegistUsername.setText("读者")
        dialog.layout.etxtRegistPassword.setText("pw-1")
        dialog.layout.etxtRegistPassword2.setText("pw-1")
        // nanoTime makes the address new on every run, so the server does not reject it as already
        // taken.
        dialog.layout.etxtRegistEmail.setText("first_last${System.nanoTime()}@example.test")
        dialog.layout.btnRegist.performClick()
        waitUntil { !dialog.isAdded }
        assertTrue(UserManager.isLoggedIn)
        // Logs out again so later tests do not start logged in.
        UserManager.logout()
    }

    /**
     * Stores 45 history entries, then checks paging, swipe-to-delete and clear-all.
     */
    @Test
    fun theHistoryListsTheNewestFirstAndDeletedOrClearedRowsStayGone() {
        (1..45).forEach { BookShelfDb.historyBox.put(History.fromBook(Book().apply { id = "h$it"; name = "书$it" })) }
        val screen = open(ReaderHistoryActivity::class.java).get()
        val list = screen.binding.rcyHistory
        val names = { (list.adapter as BindingRecycleAdapter<*, *, *>).datas.map { (it as History).name } }
        val loadNextPage = { (screen.footHolder.itemView as AutoLoadView).onAutoLoad!!.invoke {} }
        // The first page holds the 20 newest entries, 45 down to 26.
        assertEquals((45 downTo 26).map { "书$it" }, names())

        // The ItemTouchHelper is the list's first item decoration, and its callback is private, so
        // it is read by reflection.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Swiping the top row left (entry 45) asks for confirmation, and the positive button
        // confirms it.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        loadNextPage()
        // 19 entries remain from the first page (44 to 26) and the next page adds 20 more (25 to
        // 6), giving 44 down to 6.
        assertEquals((44 downTo 6).map { "书$it" }, names())

        screen.binding.btnClear.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // Loading another page after clearing must bring no deleted rows back.
        loadNextPage()
        assertEquals(emptyList<String>(), names())
    }

    /**
     * Accepts and remembers a certificate warning on one host, then expects no new warning on
     * another path of that host and a new warning on a different host.
     */
    @Test
    fun aCertificateWarningAcceptedAndRememberedOnOneSiteIsAskedAgainOnAnother() {
        val browser = open(ReaderBrowserActivity::class.java).get().browser
        val client = shadowOf(browser).webViewClient
        // Counts shown dialogs whose remember checkbox is visible. The first warning keeps
        // counting after it is dismissed, so the expected totals are 1 and then 2.
        val warnings = { ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.ckb_option)?.visibility == View.VISIBLE } }
        @Suppress("DEPRECATION") val certificate = SslCertificate("site", "issuer", "20260101000000Z", "20270101000000Z")
        client.onReceivedSslError(browser, null, SslError(SslError.SSL_UNTRUSTED, certificate, "https://a.example/"))
        idle()
        // The remember option is ticked before OK, so the choice is stored for that host.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ckb_option).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // Same host, different path: no second warning is expected.
        client.onReceivedSslError(browser, null, SslError(SslError.SSL_UNTRUSTED, certificate, "https://a.example/next"))
        idle()
        assertEquals(1, warnings())
        // A different host warns again despite the remembered choice.
        client.onReceivedSslError(browser, null, SslError(SslError.SSL_UNTRUSTED, certificate, "https://b.example/"))
        idle()
        assertEquals(2, warnings())
    }

    /**
     * Opens the source sheet for one book name and expects every result to carry that name.
     */
    @Test
    fun theSourceSheetSearchesTheSitesForTheBookItIsOpenedWith() {
        // sharedBooks persists across tests, so it is cleared first; otherwise earlier results
        // could satisfy the wait.
        SelectSourceFragDialogSheet.sharedBooks.clear()
        val host = open(ReaderHistoryActivity::class.java).get()
        val sheet = SelectSourceFragDialogSheet("星海归途").also { it.show(host.supportFragmentManager, "source") }
        waitUntil { sheet.rcyAdapater.datas.isNotEmpty() }
        assertTrue(sheet.rcyAdapater.datas.all { it.name == "星海归途" })
    }

    @Test
    fun theDebugSearchShowsAPageForEveryChosenSite() {
        val screen = open(TestSearchActivity::class.java).get()
        val choice = screen.supportFragmentManager.findFragmentByTag("selelctSize") as SelectSiteFragment
        // The preselected sites are copied before OK so the comparison uses the sites actually
        // chosen.
        val chosen = choice.selectedSites.toList()
        choice.layout.btnOk.performClick()
        idle()
        screen.binding.urlEtxt.setText("星海")
        screen.binding.btnGo.performClick()
        // The search button becomes visible again once every site's search has returned.
        waitUntil { screen.binding.btnGo.visibility == View.VISIBLE }
        idle()
        // Exactly one result page must exist per chosen site, matched by site NAME regardless of
        // order.
        assertEquals(chosen.map { it.NAME }.sorted(), screen.pageAdapter.datas.map { it.first }.sorted())
        assertEquals(chosen.size, screen.binding.tabLayout.tabCount)
    }

    /**
     * Puts two searched books on the shelf, adds a chapter to one on the server, and checks that a
     * pull marks only that book. It then checks that a pull does nothing when updates are off, and
     * that the shelf rebuilds cleanly after detach and attach.
     */
    @Test
    fun aPullMarksTheShelfBooksThatGotNewChapters() {
        // Each word must find exactly one book on the first HTML site. Loading its catalogue
        // records the chapter count a later refresh compares against.
        val books = listOf("青山", "极品").map { word ->
            ConfigSite.siteHtmlList.first().search(word, 1).await().single().also { BookShelfDb.addBook(it); Repo.catalogue(it).await() }
        }
        val home = open(com.mivozo.eggyolk.Home2Activity::class.java).get()
        val shelf = home.supportFragmentManager.fragments.filterIsInstance<com.mivozo.ireader.fragment.BookShelfFragment>().single()
        val dir = { shelf.dirAdapter.datas.first() as BookShelfDirView }
        val list = { dir().layoutView.findViewById<RecyclerView>(R.id.rcy_bookshelf) }
        // runCatching is used because the shelf page or its list may not exist yet, and the lookup
        // throws until it does.
        waitUntil { runCatching { list().childCount == 2 }.getOrDefault(false) }

        // The pager binds the page again, which lays the shelf out anew; the pull is on the new layout.
        shelf.dirAdapter.notifyDataSetChanged()
        waitUntil { runCatching { list().childCount == 2 }.getOrDefault(false) }
        val shown = { dir().layoutView.findViewById<SwipeRefreshLayout>(R.id.refresh) }
        // Adds a chapter to the one book whose title matches on the server side.
        server.library.addChapter(server.library.all().single { it.title == "极品刀客" })
        // The cached info page is dropped so the refresh fetches the book again and sees the new
        // chapter.
        PageFetcher.evictCached(books.last().infoUrl!!)
        pull(shown())
        val marked = { rows(list()).filter { it.findViewById<View>(R.id.img_new).visibility == View.VISIBLE } }
        // Waits both for a marked row and for the spinner to stop, so the refresh has fully ended.
        waitUntil { marked().isNotEmpty() && !shown().isRefreshing }
        assertEquals(listOf("极品刀客"), marked().map { it.findViewById<TextView>(R.id.txt_name).text.toString() })

        // With updates turned off in the drawer, a pull only says how to update by hand.
        home.drawerNavBinding.noFresh.isChecked = false
        // The spinner is turned on first so the test can check that the refused pull turns it off.
        shown().isRefreshing = true
        pull(shown())
        assertFalse(Repo.isUpdating)
        // Dismissing the message is what clears the spinner.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(shown().isRefreshing)

        // The shelf's view built anew (as on return from the back stack) shows the shelf again, and
        // the pages it left stop following the shelf.
        val left = shelf.dirAdapter.datas.toList()
        // Detaching and then attaching the shelf fragment destroys and recreates its view.
        home.supportFragmentManager.beginTransaction().detach(shelf).commitNow()
        home.supportFragmentManager.beginTransaction().attach(shelf).commitNow()
        waitUntil { runCatching { list().isAttachedToWindow && list().childCount == 2 }.getOrDefault(false) }
        // A page with no subscription, or one already disposed, both pass.
        assertTrue(left.all { it.disposable?.isDisposed != false })
    }

    /**
     * Loads a site file into the workbench, then searches, reads a chapter, views ranks, and
     * follows a store tag to a paged list. It also rebuilds the class dialog after a rotation, and
     * finally checks that the app's own site lists are unchanged.
     */
    @Test
    fun theSiteWorkbenchSearchesReadsRanksAndOpensItsStoreTagsPageByPage() {
        // Counts the rank and class sources for this host, so the end of the test can confirm the
        // workbench added none to the app's lists.
        val sourcesOfTheSite = { Repo.rankSites.count { it.HOST == "www.taoshu.test" } to Repo.classesSites.count { it.HOST == "www.taoshu.test" } }
        val appSources = sourcesOfTheSite()
        // A saved site file that is gone: the screen asks for another.
        App.prefs.edit().putString("test_site_json", "file:///sdcard/gone.json").commit()
        val workbench = open(ReaderTestJsonSiteActivity::class.java)
        val bench = workbench.get()
        // The stored file cannot be opened, so the screen starts a document request as it opens.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(bench).nextStartedActivityForResult.intent.action)
        bench.binding.ibtnSelect.performClick()
        idle()
        val sheet = bench.supportFragmentManager.findFragmentByTag("select") as TestSelectJsonSiteBottomDialog
        // Choosing the first bundled site loads it and shows its host as the title.
        rows(sheet.requireView().findViewById(R.id.rcy_list)).first().performClick()
        idle()
        assertEquals("www.taoshu.test", bench.binding.txtTitle.text)

        bench.binding.etxtInput.setText("星海")
        bench.binding.btnSearch.performClick()
        // books becomes non-null once the search has answered.
        waitUntil { bench.books != null }
        idle()
        rows(bench.binding.rcyList).first().performClick()
        waitUntil { bench.chapters != null }
        idle()
        // After a book is tapped, the count label shows the size of its loaded catalogue.
        assertEquals(bench.chapters!!.size.toString(), bench.binding.txtCount.text)
        rows(bench.binding.rcyList).first().performClick()
        // A chapter tap replaces the list with a single string, the chapter text, which must be
        // longer than 200 characters.
        waitUntil { bench.adapter.datas.size == 1 && (bench.adapter.datas.single() as String).length > 200 }
        // Back on the search results, a book opens its catalogue again.
        bench.binding.btnShowsearch.performClick()
        idle()
        rows(bench.binding.rcyList).first().performClick()
        waitUntil { bench.adapter.datas.size == bench.chapters!!.size }

        bench.binding.btnRank.performClick()
        idle(1000)
        val rank = bench.supportFragmentManager.findFragmentByTag("rank") as DialogFragment
        val ranked = { rank.requireView().findViewById<RecyclerView>(R.id.rcy_rank).texts(R.id.txt_name) }
        waitUntil { ranked().isNotEmpty() }
        // Every ranked name must be a title the server's library holds.
        assertTrue(ranked().all { name -> server.library.all().any { it.title == name } })
        rank.dismiss()
        idle()

        bench.binding.btnClass.performClick()
        idle(1000)
        val store = bench.supportFragmentManager.findFragmentByTag("class")!!
        val tags = ArrayList<Button>()
        // Collects every tag button in the store dialog, searching the view tree depth first.
        fun walk(v: View) { if (v.id == R.id.btn_tag) tags.add(v as Button); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(store.requireView())
        val tag = tags.first()
        // The first tag must be at least partly on screen, not just present in the tree.
        assertTrue(tag.getGlobalVisibleRect(android.graphics.Rect()))
        tag.performClick()
        // The tap is expected to start ReaderStoreActivity with the tag in its extras, and that
        // intent is reused to open it.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ReaderStoreActivity::class.java.name, next.component!!.className)

        val list = open(ReaderStoreActivity::class.java, next).get()
        val names = { list.adapter.datas.map { it.name } }
        waitUntil { names().isNotEmpty() }
        assertTrue(list.binding.swipeRefresh.isEnabled)
        (SwipyRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(list.binding.swipeRefresh)
            as SwipyRefreshLayout.OnRefreshListener).onRefresh(SwipyRefreshLayoutDirection.BOTTOM)
        // The store turns swipe refresh off once no pages remain.
        waitUntil { !list.binding.swipeRefresh.isEnabled }
        idle()
        val category = server.library.byCategory(next.getStringExtra("tag")).map { it.title }
        assertEquals(category, names())
        // Both the adapter and the laid-out rows must hold the whole category in the server's
        // order.
        assertEquals(category, list.binding.rcyList.texts(R.id.txt_name))

        // A site with store classes and no ranks offers its classes alone.
        val site = org.json.JSONArray(app.assets.open("json/site.json").reader().readText()).getJSONObject(0)
        site.getJSONObject("rankClassInfo").remove("ranks")
        bench.selectSite(site.toString())
        assertEquals(View.GONE, bench.binding.btnRank.visibility)
        assertEquals(View.VISIBLE, bench.binding.btnClass.visibility)
        // Turned with the class dialog open, the screen shows the dialog with its one store list.
        bench.binding.btnClass.performClick()
        idle(1000)
        // Recreating the controller rebuilds the activity with the class dialog still open.
        workbench.recreate()
        idle()
        assertTrue(workbench.get().supportFragmentManager.findFragmentByTag("class")!!.childFragmentManager.fragments.single().requireView().isAttachedToWindow)
        // The workbench is destroyed here so the closing check runs after it; tearDown's second
        // destroy is absorbed by its runCatching.
        workbench.pause().stop().destroy()
        assertEquals(appSources, sourcesOfTheSite())
    }

    /** A tap at a point of the window, as the screen takes it. */
    private fun tap(activity: Activity, x: Float, y: Float) {
        // Both events share one down time and carry an event time 50 ms later, as a short tap
        // would.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The events enter at the decor view, so whatever lies on top at that point receives
            // them first.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, x, y, 0))
        }
        // Lets posted work, such as a started activity or a click handler, run before the test
        // checks results.
        idle()
    }

    /**
     * With speech running from a shelf book, the floating bubble must appear over a reader screen.
     * A tap on the toolbar beside the bubble must still reach the toolbar, and a tap on the bubble
     * must open SpeechActivity.
     */
    @Test
    fun speechGoingOnInTheBackgroundShowsItsBubbleOverReaderScreens() {
        val book = twoShelfBooks().last()
        // Speech starts from chapter 0 at position 0 before any screen is opened.
        TTSWrapper.start("background", book, Repo.catalogue(book).await(), 0, 0)
        try {
            val screen = open(ReaderHistoryActivity::class.java).get()
            val bubble = screen.supportFragmentManager.fragments.filterIsInstance<FloatingSpeechFragment>().single().contentView
            // Waits until the bubble is both visible and measured, since its position is read from
            // its size.
            waitUntil { bubble.visibility == View.VISIBLE && bubble.width > 0 }
            idle(1000)

            var beneath = 0
            // The listener counts touches reaching the toolbar and returns false, so the toolbar's
            // own handling still runs.
            val toolbar = screen.findViewById<View>(R.id.toolbar).apply { setOnTouchListener { _, _ -> beneath++; false } }
            val below = IntArray(2).also { toolbar.getLocationInWindow(it) }
            // Tapping the toolbar's centre checks that touches away from the bubble still pass
            // through to the screen.
            tap(screen, below[0] + toolbar.width / 2f, below[1] + toolbar.height / 2f)
            assertTrue(beneath > 0)

            val at = IntArray(2).also { bubble.getLocationInWindow(it) }
            tap(screen, at[0] + bubble.width / 2f, at[1] + bubble.height / 2f)
            assertEquals(SpeechActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            // Speech is stopped even when an assertion fails, so it does not continue into the
            // next test.
            TTSWrapper.stop()
        }
    }

    @Test
    fun theChapterPagerShowsTheBooksText() {
        val book = twoShelfBooks().last()
        // The reader finds the book through the "id" extra.
        val screen = open(TextReaderActivity::class.java, Intent(app, TextReaderActivity::class.java).putExtra("id", book.id)).get()
        // The reader is ready once ReaderManager holds this book and a non-empty chapter list.
        waitUntil { ReaderManager.currentBook.id == book.id && ReaderManager.chapters.isNotEmpty() }
        // The page view is null or zero-height until the pager has laid a page out.
        waitUntil { (screen.binding.pager.findViewById<TextPageView>(R.id.page)?.height ?: 0) > 0 }
        // Drawing the page after layout must complete without an exception.
        draw(screen)
    }
}
