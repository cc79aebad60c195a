/*
 * Book is the persisted record of one book, stored by ObjectBox and mapped to JSON by Gson through
 * the SerializedName keys. It has two identities: _id is the local store key, and the unique
 * string id drives equality, hashing and sync. The tags and ext collections are stored as JSON
 * text by converters, and ext also holds flags read here: replaced_img, auto_update, updateTime
 * and ignoreNotifyCheckOhterUpdate. The chapterCount setter raises the updated flag, and toSyncObj
 * builds the map that is handed to sync.
 */
package com.mineno.repository.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.mineno.db.sync.Syncable
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique
import io.objectbox.converter.PropertyConverter

@Keep
@Entity
class Book : Syncable() {
    /**
     * ObjectBox assigns this key on put; 0 marks an object that has not been stored yet.
     */
    @Id
    @NameInDb("_id")
    var _id: Long = 0

    /**
     * Only this field is compared by equals and hashCode, so two books that both keep the default
     * empty id compare equal.
     */
    @NameInDb("id")
    @Unique
    @SerializedName("id")
    override var id: String = ""

    /**
     * 搜索产生的id
     */
    @NameInDb("sid")
    @SerializedName("sid")
    var sid: String = ""

    /**
     * 搜索/订阅 产生的源  订阅产生的源 形如PointEntity
     */
    @NameInDb("source")
    @SerializedName("source")
    var source: String = ""

    @NameInDb("name")
    @SerializedName("name")
    var name: String = ""
    @NameInDb("author")
    @SerializedName("author")
    var author: String = ""
    @NameInDb("desc")
    @SerializedName("desc")
    var desc: String? = null
    //如果是横向滚动的tag，那么json的时候会带上滚动的参数比如 cp参数
    @Convert(converter = TagConverter::class, dbType = String::class)
    @NameInDb("tags")
    @SerializedName("tags")
    var tags: ArrayList<String> = arrayListOf()

    @NameInDb("lastChapterName")
    @SerializedName("lastChapterName")
    var lastChapterName: String? = null
    @NameInDb("lastChapterId")
    @SerializedName("lastChapterId")
    var lastChapterId: String? = null

    /**
     * 服务器版本 更新的时候会变化,去服务器获取的 本地的lastVersion更新后会和服务器同步
     */
    @NameInDb("version")
    @SerializedName("version")
    var version: String = "-1.-1"//主源

    /**
     * 更新服务器版本
     * 更新这个版本之后和本地VERSION有区别的时候为书籍有更新
     * 而这时本地VERSION不变，更新完成之后再拉取书籍目录  更新本地的VERSION和tobe_version一致
     */
    @NameInDb("tobe_version")
    @SerializedName("tobe_version")
    var tobe_version: String = "-1.-1"//主源

    @NameInDb("img")
    @SerializedName("img")
    var img: String? = null
    @NameInDb("infoUrl")
    @SerializedName("infoUrl")
    var infoUrl: String? = null
    @NameInDb("isLocal")
    @SerializedName("isLocal")
    var isLocal: Boolean = false

    /**
     * Stored as one JSON text column through HashMapConverter, so any key written here persists
     * with the book and also travels in toSyncObj.
     */
    @Convert(converter = HashMapConverter::class, dbType = String::class)
    @NameInDb("ext")
    @SerializedName("ext")
    var ext: HashMap<String, String> = hashMapOf()//扩展字段 主要用于不同的版本的存储

    /**
     * Holds STASUS_SERIAL (0) or STASUS_FINISH (1).
     */
    @NameInDb("status")
    @SerializedName("status")
    var status = STASUS_SERIAL//1完结书籍 0连载书籍
    @NameInDb("chapterCount")
    @SerializedName("chapterCount")
    var chapterCount: Int = -1
        set(chapterCount) {
            // Flags an update only when a positive count was already known and it changes. For
            // example, 120 to 125 sets updated, while the initial -1 to 125 does not. The setter
            // never clears updated.
            if (field > 0 && field != chapterCount) {
                updated = true
            }
            field = chapterCount
        }
    @NameInDb("updated")
    @SerializedName("updated")
    var updated: Boolean = false//更新状态
    @NameInDb("sort")
    @SerializedName("sort")
    var sort: Int = -1//排序字段
    @NameInDb("inBookShelf")
    @SerializedName("inBookShelf")
    var inBookShelf: Boolean = false// 在不在书架上显示
    @NameInDb("read_position")
    @SerializedName("read_position")
    var read_position = 0
    @NameInDb("read_position_offset")
    @SerializedName("read_position_offset")
    var read_position_offset = 0 //当前阅读页对应的Charpter在起始位置偏移
    @NameInDb("charset")
    @SerializedName("charset")
    var charset: String = "UTF-8"
    @NameInDb("path")
    @SerializedName("path")
    var path: String = ""//路径，如果是闭源的java源则为其源
    /**
     * Kept in memory only; ObjectBox does not persist it.
     */
    @Transient
    var from: String = ""//程序内存存用用于区分单本还是多表


    val cover:String?
    get(){
        // A cover set through replaceCover wins, and img itself stays untouched as the fallback.
        return ext["replaced_img"]?:img
    }

    fun replaceCover(url:String){
        // Goes into ext so the override is stored and synced without changing img.
        ext["replaced_img"]=url
    }

    /**
     * Not persisted by ObjectBox.
     */
    @Transient
    var isAd: Boolean = false//是否是广告

    /**
     * Stores tags as JSON text. A null list is written as "", and a null column is read back as an
     * empty list.
     */
    class TagConverter : PropertyConverter<ArrayList<String>, String> {

        override fun convertToDatabaseValue(entityProperty: ArrayList<String>?): String {

            return if (entityProperty == null) {
                ""
            } else {
                Gson().toJson(entityProperty)
            }
        }

        override fun convertToEntityProperty(databaseValue: String?): ArrayList<String> {
            return if (databaseValue == null) {
                arrayListOf()
            } else {
                // The anonymous TypeToken subclass keeps the ArrayList<String> type at runtime, so
                // Gson builds a list of strings.
                Gson().fromJson<ArrayList<String>>(databaseValue, object : TypeToken<ArrayList<String>>() {

                }.type)
            }
        }
    }


    override fun equals(other: Any?): Boolean {
        if (other != null && other is Book) {
            return this.id == (other as Book).id
        } else
            return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


    /**
     * Auto-update is on unless ext holds exactly "false"; a missing key counts as on.
     * setAutoUpdate writes the matching "true"/"false" strings.
     */
    fun canAutoUpdate(): Boolean {
        return ext["auto_update"] != "false"
    }

    fun needCheckOtherSource(): Boolean {
        // True when the ignore flag is absent and updateTime is missing or more than
        // 24*2*60*60*1000 = 172,800,000 ms (48 hours) in the past. An update stamped 50 hours ago
        // yields true; one stamped 10 hours ago yields false.
        return ext["ignoreNotifyCheckOhterUpdate"] == null &&
                ( ext["updateTime"] == null || System.currentTimeMillis() - (ext["updateTime"] ?: "0").toLong() > (24 * 2 * 60 * 60 * 1000))
    }

    fun setAutoUpdate(auto: Boolean) {
        ext["auto_update"] = "$auto"
    }

    /**
     * A shorter form than toString, limited to identity, source, reading progress and ext.
     */
    fun toStr(): String {
        return "Book(id='$id', source='$source', name='$name', author='$author', lastChapterName=$lastChapterName, ext='$ext', read_position=$read_position, read_position_offset=$read_position_offset)"

    }

    override fun toString(): String {
        return "Book(_id=$_id, id='$id', source='$source', name='$name', author='$author', desc='$desc', lastChapterName=$lastChapterName, lastChapterId=$lastChapterId, version='$version', tobe_version='$tobe_version', status=$status, ext='$ext', chapterCount=$chapterCount, updated=$updated, img=$img, cover=$cover, sort=$sort, inBookShelf=$inBookShelf, read_position=$read_position, read_position_offset=$read_position_offset)"
    }


    companion object {
        const val serialVersionUID = 1L
        const val STASUS_SERIAL = 0
        const val STASUS_FINISH = 1
    }
    /**
     * Always sends id, lastModify and isDeleted. The full data map is added only for live books,
     * so a deletion goes out as those three fields alone. chapterCount, version, tobe_version,
     * lastChapterName, lastChapterId, updated, isLocal, charset and path are not included.
     */
    override fun toSyncObj(): Map<String, Any?> {
        return HashMap<String,Any?>().apply {
            this["id"] = id
            this["lastModify"] = lastModify
            this["isDeleted"] = isDeleted
            if (!isDeleted) {
                this["data"] = hashMapOf<String, Any?>(
                        "id" to id,
                        "lastModify" to lastModify,
                        "sid" to sid,
                        "source" to source,
                        "name" to name,
                        "author" to author,
                        "img" to img,
                        "desc" to desc,
                        "tags" to tags,
                        "infoUrl" to infoUrl,
                        "ext" to ext,
                        "status" to status,
                        "sort" to sort,
                        "inBookShelf" to inBookShelf,
                        "read_position" to read_position,
                        "read_position_offset" to read_position_offset
                )
            }
        }
    }

}
