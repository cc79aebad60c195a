/*
 * Stores one read book as an ObjectBox entity, with field annotations fixing the column names. It
 * converts to and from Book so history entries and search results can be exchanged. Identity rests
 * on the unique id string, which equals and hashCode use alone, while _id is the database key. The
 * tags list and ext map are each kept in one String column through a converter.
 */
package com.mineno.repository.model

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique
import io.objectbox.converter.PropertyConverter

import java.io.Serializable

/**
 * 缓存的书籍记录
 */
@Entity
@Keep
class History : Serializable {

    /**
     * Because assignable is true, ObjectBox writes under a nonzero value as given, and zero asks
     * it to assign a new key.
     */
    @field:Id(assignable = true)
    @field:NameInDb(value = "_id")
    var _id: Long = 0

    /**
     * With the unique constraint, putting a second stored record with the same id string fails
     * instead of adding a row.
     */
    @field:NameInDb(value = "id")
    @field:Unique
    var id: String = ""

    /**
     * 小说源ID
     */
    @field:NameInDb(value = "sid")
    var sid: String = ""

    /**
     * 小说源
     */
    @field:NameInDb(value = "source")
    var source: String = ""

    /**
     * 书名
     */
    @field:NameInDb(value = "name")
    var name: String = ""

    /**
     * 作者名
     */
    @field:NameInDb(value = "author")
    var author: String = ""

    /**
     * 小说url
     */
    @field:NameInDb(value = "infoUrl")
    var infoUrl: String? = null

    /**
     * 简介
     */
    @field:NameInDb(value = "desc")
    var desc: String? = null

    /**
     * 封面
     */
    @field:NameInDb(value = "img")
    var img: String? = null

    @Convert(converter = TagConverter::class, dbType = String::class)
    @field:NameInDb(value = "tags")
    var tags: ArrayList<String> = arrayListOf()

    /**
     * 搜索结果来源
     */
    @Convert(converter = HashMapConverter::class, dbType = String::class)
    @field:NameInDb("ext")
    var ext: HashMap<String, String> = hashMapOf()

    /**
     * 最后一章名称
     */
    @field:NameInDb(value = "lastChapterName")
    var lastChapterName: String? = null

    /**
     * 上次阅读章节索引
     * Record the last reading position
     */
    @field:NameInDb(value = "read_position")
    var read_position = -1

    /**
     * 上次阅读章节页码
     * Record the last reading position
     */
    @field:NameInDb(value = "read_position_offset")
    var read_position_offset = 0

    /**
     * Two records with the same id are equal even when their _id, reading position or other fields
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is History) return false
        return this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Copies the plain fields into a new Book. ext is the same map object, not a copy, so changes
     * through either side show in both.
     */
    fun toBook(): Book {
        val book = Book()
        book.id = id
        book.sid = sid
        book.source = source
        book.infoUrl = infoUrl
        book.name = name
        book.author = author
        book.img = img
        book.desc = desc
        book.ext = ext
        book.lastChapterName = lastChapterName
        book.read_position = read_position
        book.read_position_offset = read_position_offset
        return book
    }

    companion object {
        const val serialVersionUID: Long = 1L

        /**
         * img is filled from book.cover here. ext is again shared with the Book rather than
         * copied.
         */
        fun fromBook(book: Book): History {
            val history = History()
            history.id = book.id
            history.sid = book.sid
            history.source = book.source
            history.infoUrl = book.infoUrl
            history.name = book.name
            history.author = book.author
            history.img = book.cover
            history.desc = book.desc
            history.ext = book.ext
            history.lastChapterName = book.lastChapterName
            history.read_position = book.read_position
            history.read_position_offset = book.read_position_offset
            return history
        }
    }

    /**
     * A shorter form than toString that leaves out _id, desc and img.
     */
    fun toStr(): String {
        return "History(id='$id', source='$source', name='$name', author='$author', lastChapterName=$lastChapterName, ext='$ext', read_position=$read_position, read_position_offset=$read_position_offset)"
    }

    override fun toString(): String {
        return "History(_id=${_id}, id='$id', source='$source', name='$name', author='$author', desc='$desc', lastChapterName=$lastChapterName, ext='$ext', mg=$img, read_position=$read_position, read_position_offset=$read_position_offset)"
    }

    /**
     * Define a custom type for a property using a PropertyConverter
     */
    class TagConverter : PropertyConverter<ArrayList<String>, String> {
        /**
         * Reads the column as a JSON array of strings, e.g. ["a","b"] becomes a two-element list.
         * A null column gives an empty list.
         */
        override fun convertToEntityProperty(databaseValue: String?): ArrayList<String> {
            return if (databaseValue == null) {
                arrayListOf()
            } else {
                Gson().fromJson<ArrayList<String>>(
                    databaseValue,
                    object : TypeToken<ArrayList<String>>() {}.type
                )!!
            }
        }

        /**
         * Writes the list as JSON text. A null list is stored as an empty string.
         */
        override fun convertToDatabaseValue(entityProperty: ArrayList<String>?): String {
            return if (entityProperty == null) {
                ""
            } else {
                Gson().toJson(entityProperty)!!
            }
        }
    }

}
