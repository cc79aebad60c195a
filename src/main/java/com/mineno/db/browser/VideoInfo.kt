/*
 * Keeps one browsed video as an ObjectBox row that Gson can also read and write, with the sync
 * flags inherited from Syncable. Each new instance gets a fresh random id and the current time in
 * init. toSyncObj turns the synced fields into the nested map used for sync. progress, size, cache
 * and cache_path carry no SerializedName and are left out of that map, so they stay local to the
 * device.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mineno.db.sync.Syncable
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique
import java.util.HashMap
import java.util.UUID

@Entity
@Keep
class VideoInfo : Syncable() {
    /**
     * Local key assigned by ObjectBox, where 0 marks an object not yet stored; it is separate from
     * the string id used for sync.
     */
    @Id
    @NameInDb("_id")
    var _id: Long = 0L

    /**
     * Set in init to a random UUID with its four dashes removed, giving a 32-character hex string.
     */
    @SerializedName("id")
    @NameInDb("id")
    override var id: String = ""

    @SerializedName("time")
    @NameInDb("time")
    var time: Long = 0L

    @SerializedName("title")
    @NameInDb("title")
    var title: String = ""

    @SerializedName("page")
    @NameInDb("page")
    var page: String = ""

    /**
     * Unique across all rows, so putting a second row with an equal url violates the constraint;
     * the empty default counts as a value too.
     */
    @SerializedName("url")
    @NameInDb("url")
    @Unique
    @Index
    var url: String = ""

    /**
     * The header map is kept in one string column through HashMapConverter.
     */
    @SerializedName("headers")
    @NameInDb("headers")
    @Convert(converter = com.mineno.db.HashMapConverter::class, dbType = String::class)
    var headers: HashMap<String, String> = HashMap()

    @SerializedName("preview")
    @NameInDb("preview")
    var preview: String? = null


    @NameInDb("progress")
    var progress: Int = 0

    @NameInDb("size")
    var size: Long = 0

    @NameInDb("cache")
    var cache: Boolean = false

    @NameInDb("cache_path")
    var cache_path: String = ""

    /**
     * Runs after the property initializers, so the id and time set here replace the empty and zero
     * defaults; the other assignments repeat their defaults.
     */
    init {
        id = UUID.randomUUID().toString().replace("-", "")
        time = System.currentTimeMillis()
        title = ""
        page = ""
        url = ""
        headers = HashMap()
        cache_path = ""
    }

    override fun toString(): String {
        return "VideoInfo(_id=$_id, time=$time, title='$title', page='$page', url='$url', size=$size)"
    }

    /**
     * The map holds the headers object itself rather than a copy, so later edits to headers show
     * up in a map built earlier.
     */
    override fun toSyncObj(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["id"] = id
        map["lastModify"] = lastModify
        map["isDeleted"] = isDeleted
        // A deleted record is sent as a tombstone with only id, lastModify and isDeleted=true. A
        // live one also gets "data", which repeats id and lastModify beside time, title, url,
        // page, headers and preview.
        if (!isDeleted) {
            val dataMap = HashMap<String, Any?>()
            dataMap["id"] = id
            dataMap["lastModify"] = lastModify
            dataMap["time"] = time
            dataMap["title"] = title
            dataMap["url"] = url
            dataMap["page"] = page
            dataMap["headers"] = headers
            dataMap["preview"] = preview
            map["data"] = dataMap
        }
        return map
    }
}
