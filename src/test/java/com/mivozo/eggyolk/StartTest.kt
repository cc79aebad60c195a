/*
 * Runs the app's real activities under Robolectric, with native graphics and a fixed 360×640 dp
 * screen. Before each test it clears the store, seeds two shelf books and resets the lock
 * settings. Activities are launched through open, which builds and sets up the activity, idles the
 * main looper and draws it once. Navigation is followed through the shadow application's queue of
 * started intents: nextStarted polls it, and opens checks the class and then launches that same
 * intent. Every controller opened is kept in opened and torn down newest first in tearDown.
 */
package com.mivozo.eggyolk

import android.ad.adapter.setLogable
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.base.BaseActivity
import app.base.SettingsStore
import com.mineno.eggyolk.R
import com.mivozo.LockActivity
import com.mivozo.ireader.ReaderBrowserActivity
import com.mivozo.ireader.ReaderCacheActivity
import com.mivozo.ireader.ReaderDisclaimerActivity
import com.mivozo.ireader.ReaderFeedbackActivity
import com.mivozo.ireader.ReaderFeedbackAdminActivity
import com.mivozo.ireader.ReaderHistoryActivity
import com.mivozo.ireader.ReaderNovelShortageActivity
import com.mivozo.ireader.ReaderScanUrlActivity
import com.mivozo.ireader.ReaderSearchActivity2
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.ReaderEndActivity
import com.mivozo.ireader.fragment.BookShelfFragment
import com.mivozo.ireader.fragment.ReaderMenuFragment
import com.mivozo.ireader.reader.GLReaderView
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.ReaderPosition
import com.mivozo.ireader.view.TextPageView
import app.event.EvConfig
import app.event.EvDrawer
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import layout.buildLayout
import org.greenrobot.eventbus.EventBus
import com.mivozo.view.GestureLockView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import testing.AppTestRunner
import testing.draw
import testing.emptyStore
import testing.server
import testing.twoShelfBooks
import testing.waitUntil
import java.time.Duration

/**
 * The start, App then SplashActivity then Home2Activity, and the screens the home screen opens, each drawn once
 * as the screen shows it, with two books on the shelf.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers in the order they were opened. tearDown pauses, stops and destroys them newest
     * first, ignoring failures from ones already finished.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // With isReady false, a screen opened directly finishes and restarts through the splash,
        // as the fresh-process test expects; going through the splash sets it true again.
        BaseActivity.isReady = false
        // The lock is turned off and its stored pattern cleared, so the splash goes straight on
        // unless a test turns the lock on.
        SettingsStore.passwdEnabled = false
        app.getSharedPreferences("lock", 0).edit().clear().commit()
        emptyStore()
        twoShelfBooks()
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Removes the version code that the drawer test adds to the server config.
        server.api.config.remove("new_verison_code")
    }

    /**
     * Runs queued main-looper work over ms of simulated time, 200 ms by default.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup takes the activity through create, start and resume to visible. The activity is then
     * idled and drawn once before it is returned.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get().also { idle(); draw(it) }

    /** The next activity the app starts, once it has started one. */
    private fun nextStarted(): Intent {
        var next: Intent? = null
        // Each read of nextStartedActivity removes the intent it returns, so every started intent
        // is seen only once.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Follows the next started activity: it must be of the given class, and it opens. */
    private fun opens(type: Class<out Activity>): Activity {
        val next = nextStarted()
        assertEquals(type.name, next.component!!.className)
        // Launches the intent the app started rather than a new one, so extras such as jump reach
        // the new activity.
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(next.component!!.className) as Class<Activity>, next).also { idle() }
    }

    private fun splash(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        open(SplashActivity::class.java, intent)

    private fun home(): Home2Activity {
        splash()
        return opens(Home2Activity::class.java) as Home2Activity
    }

    /** Draws a pattern across the lock's dots, given as (column, row) pairs. */
    private fun draw(lock: LockActivity, vararg dots: Pair<Int, Int>) {
        // The view is split into a 3×3 grid with cells width/3 wide, and dot (c, r) is the centre
        // of its cell. On a 300 px view, step is 100 and dot (2, 1) sits at (250, 150).
        val view: GestureLockView = lock.binding.gesture
        val step = view.width / 3f
        val points = dots.map { (c, r) -> step / 2 + c * step to step / 2 + r * step }
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // Events are 50 ms apart: down on the first dot and a move to each later one. An up on
            // the last dot follows, and then the lock gets a second of simulated time.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action, x, y, 0))
        }
        val (x, y) = points.last()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + points.size * 50, MotionEvent.ACTION_UP, x, y, 0))
        idle(1000)
    }

    @Test
    fun theLauncherGoesThroughTheSplashToTheShelf() {
        // Reaching home must set isReady, and the shelf fragment must end up resumed.
        val home = home()
        assertTrue(BaseActivity.isReady)
        waitUntil { home.supportFragmentManager.fragments.any { it is BookShelfFragment && it.isResumed } }
    }

    @Test
    fun withTheLockOnTheRightPatternIsNeededFirst() {
        // Opened with the type extra 1, the lock finishes after the same four-dot pattern is drawn
        // twice, and the later unlock accepts that pattern.
        val setting = open(LockActivity::class.java, Intent(app, LockActivity::class.java).putExtra("type", 1))
        idle()
        draw(setting, 0 to 0, 1 to 0, 2 to 0, 2 to 1)
        draw(setting, 0 to 0, 1 to 0, 2 to 0, 2 to 1)
        assertTrue(setting.isFinishing)
        SettingsStore.passwdEnabled = true

        // With the lock on, the splash goes to LockActivity. A wrong three-dot pattern leaves it
        // open, and the pattern set above finishes it.
        val splash = splash()
        val lock = opens(LockActivity::class.java) as LockActivity
        draw(lock, 0 to 0, 0 to 1, 0 to 2)
        assertFalse(lock.isFinishing)
        draw(lock, 0 to 0, 1 to 0, 2 to 0, 2 to 1)
        assertTrue(lock.isFinishing)
        // Robolectric does not pass results between separate controllers, so the lock's result
        // code is handed to the splash by hand before it moves on to home.
        shadowOf(splash).receiveResult(Intent(app, LockActivity::class.java), shadowOf(lock).resultCode, null)
        opens(Home2Activity::class.java)
    }

    @Test
    fun theJumpExtraOpensItsScreenInsteadOfHome() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A jump extra holding an Intent makes the splash open that screen instead of home.
        splash(launcher.putExtra("jump", Intent(app, ReaderHistoryActivity::class.java)))
        opens(ReaderHistoryActivity::class.java)
    }

    @Test
    fun aScreenStartedInAFreshProcessGoesBackThroughTheSplash() {
        // Opened without the splash, the history screen finishes at once and relaunches the splash
        // with itself as the jump extra. Replaying that intent lands back on history.
        val history = open(ReaderHistoryActivity::class.java)
        assertTrue(history.isFinishing)
        val relaunch = nextStarted()
        assertEquals(SplashActivity::class.java.name, relaunch.component!!.className)
        @Suppress("DEPRECATION")
        val jump = relaunch.getParcelableExtra<Intent>("jump")!!
        assertEquals(ReaderHistoryActivity::class.java.name, jump.component!!.className)
        splash(relaunch)
        opens(ReaderHistoryActivity::class.java)
    }

    @Test
    fun eachDrawerAndMenuItemOpensItsScreen() {
        setLogable(true)
        server.api.config["new_verison_code"] = "534"
        val home = home()
        val nav = home.drawerNavBinding
        val screens = listOf<Pair<View, Class<out Activity>>>(
            nav.txtManageCache to ReaderCacheActivity::class.java,
            nav.txtHistory to ReaderHistoryActivity::class.java,
            nav.txtFeedback to ReaderFeedbackActivity::class.java,
            nav.txtFeedbackAdmin to ReaderFeedbackAdminActivity::class.java,
            nav.txtDisclaimerStatement to ReaderDisclaimerActivity::class.java,
            nav.swtPasswd to LockActivity::class.java)
        // Each item gets a second of idle time before its click, and its activity must be the next
        // one started.
        for ((view, screen) in screens) {
            idle(1000)
            view.performClick()
            opens(screen)
        }

        // A long click on the version name is expected to reveal the test entries, and each must
        // be visible before it is clicked.
        nav.txtVersionName.performLongClick()
        val tests = listOf<Pair<View, Class<out Activity>>>(
            nav.txtTestAd to com.mivozo.ireader.test.TestAdActivity::class.java,
            nav.txtTestanalysis to com.mivozo.ireader.test.TestAnalysisActivity::class.java,
            nav.txtTestsearch to com.mivozo.ireader.test.TestSearchActivity::class.java,
            nav.txtTestsite to com.mivozo.ireader.test.TestSiteConfigActivity::class.java,
            nav.txtChecksource to com.mivozo.ireader.test.TestSourceActivity::class.java,
            nav.txtServStatus to ReaderBrowserActivity::class.java)
        for ((view, screen) in tests) {
            idle(1000)
            assertEquals(View.VISIBLE, view.visibility)
            view.performClick()
            opens(screen)
        }

        // These two items show a fragment on the home screen, found by tag, rather than starting
        // an activity.
        for ((view, tag) in listOf(nav.navUser to "auth", nav.txtSubscribe to "subscription")) {
            idle(1000)
            view.performClick()
            idle()
            assertNotNull(home.supportFragmentManager.findFragmentByTag(tag))
        }

        val menu = listOf(
            R.id.app_bar_search to ReaderSearchActivity2::class.java,
            R.id.app_bar_link to ReaderScanUrlActivity::class.java,
            R.id.app_bar_local to com.mivozo.ireader.ReaderScanLocalActivity::class.java,
            R.id.app_bar_reco to ReaderNovelShortageActivity::class.java)
        for ((item, screen) in menu) {
            idle(1000)
            // clickMenuItem returns whether the item was handled. Share starts a chooser rather
            // than a named activity.
            assertTrue(shadowOf(home).clickMenuItem(item))
            opens(screen)
        }
        assertTrue(shadowOf(home).clickMenuItem(R.id.app_bar_share))
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().action)
    }

    /** The keys a reader presses to turn pages. */
    private fun press(reader: Activity, key: Int) {
        // A full press is a down and an up, followed by 300 ms of idle so the page turn can
        // settle.
        reader.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        reader.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        idle(300)
    }

    /** The top and bottom of each glyph that a vertical page draws, in its list's coordinates. */
    private fun glyphRows(page: View): List<Pair<Float, Float>> {
        val rows = ArrayList<Pair<Float, Float>>()
        // Overrides drawText to record glyphs instead of drawing them. Each glyph's box is the
        // baseline plus ascent and descent, shifted by the canvas translation and the page's top.
        // A baseline at 40 with ascent −30 and descent 8, a 100 translation and top 0 gives the
        // row (110, 148).
        page.draw(object : Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) {
                @Suppress("DEPRECATION") val dy = FloatArray(9).also { matrix.getValues(it) }[Matrix.MTRANS_Y] + page.top
                rows += (y + paint.ascent() + dy) to (y + paint.descent() + dy)
            }
        })
        return rows
    }

    /** A line holds as many characters as fit across the page with the letter spacing in use, and no more. */
    private fun columnsFitTheSpacing() = with(ReaderConfig) {
        // n characters take n widths plus n−1 gaps of width × textSpace: width 20, space 0.1 and 5
        // columns give 100 + 8 = 108. The check holds when textColumns fit and one more does not.
        val used = { n: Int -> n * textCharWidth + (n - 1) * textCharWidth * textSpace }
        used(textColumns) <= pageWidth && used(textColumns + 1) > pageWidth
    }

    @Test
    fun aShelfBookIsReadInTheVerticalModeToItsEnd() {
        // Letter spacing 0.1 is stored before the app starts, so ReaderConfig loads it.
        app.getSharedPreferences("reader_config", 0).edit().putFloat("textSpace", 0.1f).commit()
        val home = home()
        val shelf = home.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        val rows = { shelf.dirAdapter.datas.first().layoutView.findViewById<RecyclerView>(R.id.rcy_bookshelf) }
        // Waits until the shelf's first directory page has laid out both books, then clicks the
        // row whose name matches.
        waitUntil { shelf.dirAdapter.datas.isNotEmpty() && rows().childCount == 2 }
        (0 until 2).map { rows().getChildAt(it) }.single { it.findViewById<TextView>(R.id.txt_name).text == "星海归途" }.performClick()
        var reader = opens(ReaderActivity::class.java) as ReaderActivity
        // The reader is ready once all 12 chapters of the book are loaded.
        waitUntil { ReaderManager.chapters.size == 12 }

        assertTrue(columnsFitTheSpacing())
        // In the menu the test enlarges the font, picks rbtnBgSixth and chooses vertical list
        // paging. It then expects a larger fontSize, theme 0 and the LIST turn mode.
        val menu = ReaderMenuFragment().also { it.show(reader.supportFragmentManager, "menu"); idle() }
        val fontSize = ReaderConfig.fontSize
        menu.layout.btnFontMax.performClick()
        menu.layout.rbtnBgSixth.performClick()
        menu.layout.rbVertical.performClick()
        menu.dismiss()
        idle(1000)
        assertTrue(ReaderConfig.fontSize > fontSize)
        assertEquals(0, ReaderConfig.theme)
        assertEquals(GLReaderView.TurnMode.LIST, ReaderConfig.animation)
        // Waits until the first page view in the chapter's list has a non-zero height, so the page
        // is laid out before it is drawn.
        waitUntil { reader.binding.verticalReader.pageMap[0]?.rcy?.getChildAt(0)?.findViewById<TextPageView>(R.id.page)?.height ?: 0 > 0 }
        draw(reader)

        // Page by page to the next chapter (the larger font may still be laying the chapter out
        // when the first page shows), then as many turns as the chapter has pages.
        var turned = 0
        // Each turn checks that the current page draws some glyphs and that every glyph row lies
        // inside the list. The cap of 50 ends the loop if the chapter never changes.
        while (ReaderManager.position.chapterIndex == 0 && turned < 50) {
            val list = reader.binding.verticalReader.pageMap[0]!!.rcy
            val rows = glyphRows(list.findViewHolderForAdapterPosition(ReaderManager.position.pageIndex)!!.itemView)
            assertTrue("page $turned: $rows in ${list.height}", rows.isNotEmpty() && rows.all { (top, bottom) -> top >= 0 && bottom <= list.height })
            press(reader, KeyEvent.KEYCODE_VOLUME_DOWN)
            turned++
        }
        // The last turn lands on page 0 of chapter 1, and the number of turns must equal the
        // chapter's page count in the list adapter. Volume up then goes back into chapter 0.
        assertEquals(1 to 0, ReaderManager.position.chapterIndex to ReaderManager.position.pageIndex)
        assertEquals(reader.binding.verticalReader.pageMap[0]!!.rcy.adapter!!.itemCount, turned)
        press(reader, KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals(0, ReaderManager.position.chapterIndex)

        // Opening the drawer through EventBus and clicking the fifth catalog row jumps to chapter
        // index 4, and one more turn reaches its page 1.
        EventBus.getDefault().post(EvDrawer(EvDrawer.DrawerType.OPEN))
        idle(500)
        reader.catalogFragment.layout.rcyCatalog.getChildAt(4).performClick()
        idle(1000)
        assertEquals(4, ReaderManager.position.chapterIndex)
        press(reader, KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(4 to 1, ReaderManager.position.chapterIndex to ReaderManager.position.pageIndex)
        // The reader is destroyed and reopened by book id, and the saved position (4, 1) must come
        // back. From page 1, pageCount − 1 further turns reach page 0 of chapter 5.
        opened.removeAt(opened.size - 1).pause().stop().destroy()
        reader = open(ReaderActivity::class.java, Intent(app, ReaderActivity::class.java).putExtra("id", ReaderManager.currentBook.id))
        waitUntil { ReaderManager.chapters.size == 12 }
        idle(1000)
        assertEquals(4 to 1, ReaderManager.position.chapterIndex to ReaderManager.position.pageIndex)
        repeat(ReaderManager.position.pageCount - 1) { press(reader, KeyEvent.KEYCODE_VOLUME_DOWN) }
        assertEquals(5 to 0, ReaderManager.position.chapterIndex to ReaderManager.position.pageIndex)

        // A JUMP event goes to chapter 11, the last of 12. Turning past all of its pages starts
        // ReaderEndActivity with the book's name and author.
        EventBus.getDefault().post(EvConfig(EvConfig.ConfigType.JUMP, ReaderPosition(ReaderManager.currentBook.id, 11)))
        idle(1000)
        repeat(ReaderManager.position.pageCount) { press(reader, KeyEvent.KEYCODE_VOLUME_DOWN) }
        val end = nextStarted()
        assertEquals(ReaderEndActivity::class.java.name, end.component!!.className)
        assertEquals("星海归途" to "苏晚", end.getStringExtra("name") to end.getStringExtra("author"))
        assertEquals(1, buildLayout(ReaderManager.currentBook, 3, "", "第四章").size)

        // After rbtnSpacing2535 is chosen, textColumns must again match the new spacing.
        ReaderMenuFragment().also { it.show(reader.supportFragmentManager, "menu"); idle() }.layout.rbtnSpacing2535.performClick()
        assertTrue(columnsFitTheSpacing())

        // Night mode turned on and off over the night background chosen above leaves the night theme.
        ReaderConfig.nightMode = true
        ReaderConfig.nightMode = false
        assertNotEquals(0, ReaderConfig.theme)
    }
}
