package testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.ConfigSite
import com.mineno.repository.model.Book
import com.standin.server.StandInServer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/** Waits for work that ends on other threads or on the main looper, whose clock moves on meanwhile. */
fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
        Thread.sleep(5)
    }
}

/** The Single's value; its error fails the test. */
fun <T : Any> Single<T>.await(): T {
    val result = AtomicReference<Any>()
    subscribe({ result.set(it) }, { result.set(it) })
    waitUntil { result.get() != null }
    (result.get() as? Throwable)?.let { throw AssertionError("failed: $it", it) }
    @Suppress("UNCHECKED_CAST")
    return result.get() as T
}

/** The Single's error; a value fails the test. */
fun <T : Any> Single<T>.awaitError(): Throwable {
    val result = AtomicReference<Any>()
    subscribe({ result.set(it) }, { result.set(it) })
    waitUntil { result.get() != null }
    return result.get() as? Throwable ?: throw AssertionError("expected an error, got ${result.get()}")
}

/** Everything the Observable emits until it completes, subscribed off the main thread. */
fun <T : Any> Observable<T>.awaitAll(): List<T> = subscribeOn(Schedulers.io()).toList().await()

/** A callback's answer, once it comes. */
fun <T : Any> awaitCallback(start: ((T) -> Unit) -> Unit): T {
    val result = AtomicReference<T>()
    start { result.set(it) }
    waitUntil { result.get() != null }
    return result.get()
}

val server: StandInServer get() = StandInServer.start()

/** An empty store and shelf: the store stays open across tests, as in one run of the app. */
fun emptyStore() {
    BookShelfDb.boxStore.removeAllObjects()
    BookShelfDb.shelfBooks.clear()
}

/** Two of the stand-in's sample books on the shelf, as a returning reader's would be. */
fun twoShelfBooks(): List<Book> = listOf("青山", "星海").map { word ->
    ConfigSite.siteHtmlList.first().search(word, 1).await().single().also { BookShelfDb.addBook(it) }
}

/** Draws the activity's window once, as the screen shows it, so that a view which throws while drawing fails the test. */
fun draw(activity: Activity) {
    val root = activity.window.decorView
    root.draw(Canvas(Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)))
}
