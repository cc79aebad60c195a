/*
 * Exercises the app's local store on an emptied database. Each test starts from emptyStore(),
 * builds books and chapters with the two factory helpers, and drives BookShelfDb, SpStore, the
 * content provider or the property converters. It then checks the boxes and the shelf list
 * directly. Work that finishes in the background, such as the shelf observer's emissions and
 * scheduleCleanup, is checked by polling with waitUntil rather than by a direct assertion.
 */
package com.mineno.db

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import com.mineno.Repo
import com.mineno.db.browser.PageHistory
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import com.mineno.repository.model.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner
import testing.await
import testing.emptyStore
import testing.waitUntil
import java.util.concurrent.CopyOnWriteArrayList
import com.mineno.repository.model.HashMapConverter as ModelHashMapConverter

/** The data jobs through BookShelfDb, Repo and DBProvider, as the app calls them. */
@RunWith(AppTestRunner::class)
class DataLayerTest {
    /**
     * Clearing the store before each test keeps exact counts such as bookBox.count() meaningful;
     * rows from an earlier test would otherwise shift them.
     */
    @Before
    fun setUp() = emptyStore()

    /**
     * Builds an unsaved book. A non-null dir goes into ext under "dir", and the shelf test expects
     * collectDirs to report that value.
     */
    private fun book(id: String, dir: String? = null) = Book().apply {
        this.id = id; name = "书$id"; author = "作者"; source = "www.shuhai.test"
        dir?.let { ext["dir"] = it }
    }

    /**
     * Chapter ids are the book id, an underscore and the list index, so chapters("c", x, y, z)
     * ends with c_2, the lastChapterId that the catalog test expects.
     */
    private fun chapters(bookId: String, vararg names: String) = names.mapIndexed { i, n ->
        Chapter().apply { id = "${bookId}_$i"; book_id = bookId; name = n; url = "https://www.shuhai.test/$bookId/$i.html" }
    }

    @Test
    fun theShelfAddsUpdatesRemovesRestoresAndReportsItsBooks() {
        // A CopyOnWriteArrayList lets the subscription add lists while waitUntil reads them, even
        // if the two run on different threads.
        val seen = CopyOnWriteArrayList<List<Book>>()
        val watch = BookShelfDb.observeShelf().subscribe { seen.add(it) }
        val a = book("a")
        val b = book("b", dir = "武侠")
        BookShelfDb.addBook(a)
        BookShelfDb.addBook(b)
        // Newly added books go to the front: b was added last yet is listed first, and the sort
        // numbers follow list position, 0 then 1.
        assertEquals(listOf("b", "a"), BookShelfDb.shelfBooks.map { it.id })
        assertEquals(listOf(0, 1), BookShelfDb.shelfBooks.map { it.sort })
        assertEquals(setOf("武侠"), BookShelfDb.collectDirs())
        // The observer gets the two-book list only after some delay, so this waits instead of
        // asserting at once.
        waitUntil { seen.any { it.size == 2 } }

        a.name = "改名"
        // Changing the name in memory is not enough; markBookDirty is what writes it, so
        // bookBox.get by _id returns the new name.
        BookShelfDb.markBookDirty(a)
        assertEquals("改名", BookShelfDb.bookBox.get(a._id).name)

        BookShelfDb.insertChapters(chapters("b", "一", "二"))
        // Removal takes b off the shelf list but keeps its row, flagged isDeleted and dirty. It
        // also drops its chapters, so the two inserted just before bring the chapter count to 0.
        BookShelfDb.removeFromShelf(b)
        assertEquals(listOf("a"), BookShelfDb.shelfBooks.map { it.id })
        val kept = BookShelfDb.bookBox.get(b._id)
        assertTrue(kept.isDeleted && kept.dirty)
        assertEquals(0L, BookShelfDb.chapterBox.count())

        // Adding a fresh Book with the same id revives the kept row instead of inserting another:
        // the count stays at 2 and no row is left marked deleted.
        BookShelfDb.addBook(book("b"))
        assertEquals(2, BookShelfDb.bookBox.count())
        assertFalse(BookShelfDb.bookBox.all.any { it.isDeleted })
        // Clearing the in-memory list and then calling refreshShelf shows that the shelf is
        // rebuilt from the store.
        BookShelfDb.shelfBooks.clear()
        BookShelfDb.refreshShelf()
        assertEquals(setOf("a", "b"), BookShelfDb.shelfBooks.map { it.id }.toSet())
        watch.dispose()
    }

    @Test
    fun chaptersAreStoredReadBackInOrderAndReplaced() {
        val b = book("c")
        BookShelfDb.addBook(b)
        BookShelfDb.insertChapters(chapters("c", "第一章", "第二章", "第三章"))
        // fetchCatalog is asynchronous and read with await; it returns the chapters in insertion
        // order. The insert also updates the same Book object, giving chapterCount 3 and
        // lastChapterId c_2.
        assertEquals(listOf("第一章", "第二章", "第三章"), BookShelfDb.fetchCatalog(b).await().map { it.name })
        assertEquals(3, b.chapterCount)
        assertEquals("c_2", b.lastChapterId)

        // ChapterIndexer replaces the whole catalog: the three old chapters are gone, and the two
        // new ones get index 0 and 1 in list order.
        Repo.ChapterIndexer(b).invoke(chapters("c", "序", "正文"))
        assertEquals(listOf("序", "正文"), BookShelfDb.findChapters(b).map { it.name })
        assertEquals(listOf(0L, 1L), BookShelfDb.findChapters(b).map { it.index })
    }

    @Test
    fun readingHistoryIsAddedListedByPageAndDeleted() {
        (1..45).forEach { BookShelfDb.historyBox.put(History.fromBook(book("h$it"))) }
        // Pages are read by offset page × 20 with limit 20, so 45 rows split into 20, 20 and 5.
        // Page 1 starts at the 21st row put, h21, which shows the query returns rows in insertion
        // order.
        val pages = (0..2).map { page -> BookShelfDb.historyBox.query().build().find(page * 20L, 20L) }
        assertEquals(listOf(20, 20, 5), pages.map { it.size })
        assertEquals("h21", pages[1].first().id)
        // toBook rebuilds a Book from the history row and keeps the name that book() gave it, 书
        // followed by the id.
        assertEquals("书h21", pages[1].first().toBook().name)

        BookShelfDb.historyBox.remove(pages[0].first())
        assertEquals(44, BookShelfDb.historyBox.count())
        BookShelfDb.historyBox.removeAll()
        assertEquals(0, BookShelfDb.historyBox.count())
    }

    @Test
    fun keyValueItemsAreSavedListedAndRemovedByType() {
        // save appends under a type. The keys it makes are the type, an underscore and a running
        // number from 0.
        SpStore.save("search", "青山")
        SpStore.save("search", "星海")
        assertEquals(listOf("search_0" to "青山", "search_1" to "星海"), SpStore.listAll("search"))
        // upsert on an existing key overwrites the value without adding a row, so the count stays
        // 2. remove by type returns how many rows it dropped.
        SpStore.upsert("search_1", "长安", "search")
        assertEquals("长安", SpStore.getValue("search_1", "search"))
        assertEquals(2L, SpStore.count("search"))
        assertEquals(2L, SpStore.remove("search"))
        assertNull(SpStore.getValue("search_0", "search"))
    }

    @Test
    fun theProviderListsTheShelfAndTakesChapters() {
        val b = book("p")
        BookShelfDb.addBook(b)
        // The calls go through the platform ContentResolver to the provider's authority. They use
        // the method names getAllBook and insertChapters and pass data under the Bundle key
        // "data".
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = Uri.parse("content://com.mineno.eggyolk.dbprovider")
        @Suppress("DEPRECATION")
        val books = resolver.call(uri, "getAllBook", null, null)!!.getSerializable("data") as ArrayList<*>
        assertEquals("p", (books.single() as Book).id)

        // Chapters travel as a serializable ArrayList under "data"; the two sent must afterwards
        // be found by findChapters.
        resolver.call(uri, "insertChapters", null, Bundle().apply { putSerializable("data", ArrayList(chapters("p", "一", "二"))) })
        assertEquals(2, BookShelfDb.findChapters(b).size)
    }

    @Test
    fun hostScoresAndPageHistoryOlderThanAWeekAreCleanedUp() {
        // A host with no stored row reads 75. Once a HostScore row exists for it, the score reads
        // 150.
        assertEquals(75, BookShelfDb.getHostScore("www.shuhai.test"))
        // Ten days back in milliseconds: 10 × 24 × 3,600,000 = 864,000,000 ms before now, beyond
        // the week named in the test.
        val old = System.currentTimeMillis() - 10 * 24 * 3600_000L
        BookShelfDb.hostScoreBox.put(HostScore().apply { host = "www.shuhai.test" })
        BookShelfDb.hostScoreBox.put(HostScore().apply { host = "old.test"; lastUseTime = old })
        BookShelfDb.pageHistoryBox.put(PageHistory().apply { id = "new"; url = "https://a.test/" })
        BookShelfDb.pageHistoryBox.put(PageHistory().apply { id = "old"; url = "https://b.test/"; time = old })
        assertEquals(150, BookShelfDb.getHostScore("www.shuhai.test"))

        // Cleanup runs in the background, so the test polls until each box has one row left. The
        // old host and the old page go, and the rows left at their default times stay.
        BookShelfDb.scheduleCleanup()
        waitUntil { BookShelfDb.hostScoreBox.count() == 1L && BookShelfDb.pageHistoryBox.count() == 1L }
        assertEquals("https://a.test/", BookShelfDb.pageHistoryBox.all.single().url)
    }

    @Test
    fun convertersRoundTripAndReadNullAsEmpty() {
        val map = hashMapOf("dir" to "武侠")
        val db = HashMapConverter()
        // Each converter must round-trip its value, and the database-side and model
        // HashMapConverter are checked separately. A null written through the map or list
        // converter reads back as an empty collection rather than null.
        assertEquals(map, db.convertToEntityProperty(db.convertToDatabaseValue(map)))
        assertEquals(HashMap<String, String>(), db.convertToEntityProperty(db.convertToDatabaseValue(null)))
        val model = ModelHashMapConverter()
        assertEquals(map, model.convertToEntityProperty(model.convertToDatabaseValue(map)))

        val list = ArrayListConverter()
        assertEquals(arrayListOf("a", "b"), list.convertToEntityProperty(list.convertToDatabaseValue(arrayListOf("a", "b"))))
        assertEquals(ArrayList<String>(), list.convertToEntityProperty(list.convertToDatabaseValue(null)))

        val icon = FaviconConverter()
        // A 4×4 red bitmap is encoded and decoded, and pixel (1, 1) must still be red; a null
        // bitmap encodes to null.
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val back = icon.convertToEntityProperty(icon.convertToDatabaseValue(bitmap))!!
        assertEquals(Color.RED, back.getPixel(1, 1))
        assertNull(icon.convertToDatabaseValue(null))
    }
}
