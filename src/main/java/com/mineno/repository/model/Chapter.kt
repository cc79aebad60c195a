/*
 * Chapter is the persisted record of one chapter, stored by ObjectBox and Serializable so a
 * chapter list can pass through a Bundle to the provider. The book_id and index fields are indexed
 * so a book's chapters can be fetched and ordered by position. Equality and hashing use only the
 * chapter id, and ext is stored as JSON text by HashMapConverter.
 */
package com.mineno.repository.model

import androidx.annotation.Keep
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import java.io.Serializable

@Keep
@Entity
class Chapter : Serializable {
    @Id
    @NameInDb("_id")
    var _id: Long = 0L

    /**
     * Indexed for lookups of all chapters owned by one book; DBProvider resolves the book name
     * from this value.
     */
    @Index
    @NameInDb("book_id")
    var book_id: String = ""

    @NameInDb("id")
    var id: String = ""
    @NameInDb("sid")
    var sid: String = ""
    @NameInDb("name")
    var name: String = ""
    /**
     * 如果是代理
     */
    @NameInDb("url")
    var url: String? = null

    /**
     * Position of the chapter in the book's list, indexed for ordered queries.
     */
    @Index
    @NameInDb("index")
    var index: Long = 0//下标

    //如果是代理 则为一级目录的名子  前面加.
    //也有可能是自定义  自定义路径的话需要用  /或者\
    @NameInDb("source")
    var source: String = ""
    @NameInDb("cached")
    var cached: Boolean = false//是否缓存
    @NameInDb("updateTime")
    var updateTime: Long = 0L

    /**
     * Free-form string map kept as JSON text in a single column.
     */
    @Convert(converter = HashMapConverter::class, dbType = String::class)
    @NameInDb("ext")
    var ext: HashMap<String, String> = hashMapOf()

    /**
     * When set, toString reports pageUrl and pageIndex instead of url.
     */
    @NameInDb("isHolder")
    var isHolder: Boolean = false//占位章节
    @NameInDb("isLocal")
    var isLocal: Boolean = false//是否是本地章节
    @NameInDb("pageIndex")
    var pageIndex = 0//分页下标
    @NameInDb("pageUrl")
    var pageUrl: String = ""//分页

    /** 分卷持续化范围　*/
    @NameInDb("offset_start")
    var offset_start = 0
    @NameInDb("offset_end")
    var offset_end = 0

    /**
     * 不再被使用
     */
    @NameInDb("originUrl")
    @Deprecated("不再被使用")
    var originUrl:String? = null

    /**
     * Only id is compared, so chapters with the same id compare equal even when their book_id
     * values differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is Chapter) {
            return this.id == (other as Chapter).id
        } else
            return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Chapter(book_id='$book_id', id='$id', name='$name', index=$index, cached=$cached, ${if (isHolder) "pageUrl=$pageUrl, pageIndex=$pageIndex" else "url=$url"}"
    }
    companion object {
        /**
         * Compiled as a static field on Chapter that fixes the serialization version used when
         * chapter lists are serialized.
         */
        const val serialVersionUID = 1L
    }


}
