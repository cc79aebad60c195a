package com.mineno.db

import app.base.BaseApplication
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import testing.AppTestRunner

@RunWith(AppTestRunner::class)
class ScratchDbTest {
    @Test
    fun addBook() {
        BaseApplication.app = RuntimeEnvironment.getApplication()
        val b = Book().apply { id = "b1"; name = "n"; author = "a"; tags.add("t") }
        BookShelfDb.addBook(b)
        val c = Chapter().apply { id = "c1"; book_id = "b1"; name = "ch1"; url = "http://x/1" }
        BookShelfDb.insertChapters(listOf(c))
        val all = BookShelfDb.bookBox.all
        println("books: " + all.map { it.name + it.tags + it.ext })
        println("chapters: " + BookShelfDb.findChapters(all[0]))
        assertEquals(1, all.size)
        SpStore.save("t", "v")
        println(SpStore.listAll("t"))
    }
}
