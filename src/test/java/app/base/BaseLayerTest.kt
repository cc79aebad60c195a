/*
 * Checks one job from each base-layer helper: script conversion, the Rx helpers, the event bus,
 * the byte and file caches, the page fetcher's disk cache, relative-time text and the message
 * dialog. The tests share the Robolectric Application. tearDown restores any web host that a test
 * blanked.
 */
package app.base

import android.app.Activity
import android.widget.TextView
import app.util.formatTimeAgo
import app.util.mergeSingles
import app.util.safeSingle
import app.util.subscribeWithResult
import cache.ByteCache
import cache.FileCache
import app.ids.R
import com.mivozo.net.PageFetcher
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testing.AppTestRunner
import testing.await
import testing.awaitCallback
import testing.awaitError
import testing.server
import java.io.File

/** The jobs that the base layer offers its callers. */
@RunWith(AppTestRunner::class)
class BaseLayerTest {
    /**
     * A getter, so each use reads the current Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.web.restore()

    @Test
    fun textTurnsTraditionalAndBack() {
        // The mappings must be loaded before either conversion runs.
        TraditionalConverter.loadMappings(app)
        assertEquals("長安書話", TraditionalConverter.toTraditional("长安书话"))
        assertEquals("长安书话", TraditionalConverter.toSimplified("長安書話"))
    }

    @Test
    fun rxHelpersReportValuesAndErrors() {
        val broken = IllegalStateException("broken")
        // mergeSingles keeps the values of the sources that succeed, in order, and drops the ones
        // that fail. For example, [1, error, 3] gives [1, 3].
        assertEquals(listOf(1, 3), mergeSingles<Int>(listOf<Single<Int>>(Single.just(1), Single.error(broken), Single.just(3))).await())
        // An exception thrown inside the block becomes the Single's error, and it is the same
        // instance.
        assertEquals(broken, safeSingle<Int> { throw broken }.awaitError())
        // subscribeWithResult reports through the callback with an AdResult, which holds data on
        // success and the same exception on failure.
        val result = awaitCallback<app.util.AdResult<Int>> { done -> Single.just(5).subscribeWithResult(done) }
        assertTrue(result.isSuccess())
        assertEquals(5, result.data)
        assertEquals(broken, awaitCallback<app.util.AdResult<Int>> { done -> Single.error<Int>(broken).subscribeWithResult(done) }.exception)
    }

    @Test
    fun eventsReachTheListener() {
        val seen = ArrayList<Pair<String, String?>>()
        EventBus2.setListener(object : EventListener {
            override fun onEvent(eventType: String, data: String?) {
                seen.add(eventType to data)
            }
        })
        EventBus2.onEvent("splash", "true")
        assertEquals(listOf("splash" to "true"), seen)
        // The listener is cleared so that it doesn't receive events from later tests.
        EventBus2.setListener(null)
    }

    @Test
    fun bytesAndFilesAreCachedAndDropped() {
        // ByteCache keeps a string next to the bytes under one key. remove drops both.
        ByteCache.put("asset", "7", "内容".toByteArray())
        assertEquals("7", ByteCache.getString("asset"))
        assertArrayEquals("内容".toByteArray(), ByteCache.getBytes("asset"))
        ByteCache.remove("asset")
        assertNull(ByteCache.getBytes("asset"))

        val dir = File(app.cacheDir, "files-test").absolutePath
        val text = "章".repeat(60).toByteArray()
        // writeBytes reports success through its callback. Separate FileCache instances over the
        // same directory see the same files.
        assertTrue(awaitCallback<Boolean> { done -> FileCache(dir).writeBytes("c1", text, done) })
        assertArrayEquals(text, FileCache(dir).readBytes("c1").await())
        FileCache(dir).clear().blockingAwait()
        assertFalse(FileCache(dir).contains("c1"))
    }

    @Test
    fun pagesFetchedWithACacheTimeAreServedFromTheDiskCache() {
        val url = "https://www.shuhai.test/book/3/"
        // With a one-hour cache time, the second fetch comes from disk even though the host is
        // blanked. A cache time of 0 goes to the network and gets the blank page.
        assertTrue(PageFetcher.fetchText(url, null, 3_600_000L).contains("长安夜雨"))
        server.web.blank("www.shuhai.test")
        assertTrue(PageFetcher.fetchText(url, null, 3_600_000L).contains("长安夜雨"))
        assertFalse(PageFetcher.fetchText(url, null, 0L).contains("长安夜雨"))
    }

    @Test
    fun timesReadAsHowLongAgo() {
        // One extra second keeps each value clear of a unit boundary.
        assertEquals("3小时前", formatTimeAgo(System.currentTimeMillis() - 3 * 3600_000L - 1000))
        assertEquals("2天前", formatTimeAgo(System.currentTimeMillis() - 2 * 86_400_000L - 1000))
        assertEquals("刚刚", formatTimeAgo(System.currentTimeMillis()))
    }

    @Test
    fun aMessageDialogShowsItsTextAndRunsItsButtons() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        var ok = false
        MessageDialog(activity, "提示", "内容").withOkButton("好") { ok = true }.show()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("内容", dialog.findViewById<TextView>(R.id.txt_message).text)
        dialog.findViewById<TextView>(R.id.btn_ok).performClick()
        assertTrue(ok)
        // Clicking ok runs its action and also closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
