/*
 * Base class for page entities, holding time, title and url and deriving the sync id from the url.
 * It extends Syncable and turns its state into a map for sync.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import app.util.md5Hex
import com.google.gson.annotations.SerializedName
import com.mineno.db.sync.Syncable
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

@Keep
@BaseEntity
open class PagePojo : Syncable() {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @SerializedName("id")
    @NameInDb("id")
    override var id = ""

    @SerializedName("time")
    @NameInDb("time")
    var time = System.currentTimeMillis()

    @SerializedName("title")
    @NameInDb("title")
    var title = ""

    /**
     * Unique and indexed, so each entity can have only one row per url.
     */
    @SerializedName("url")
    @NameInDb("url")
    @Index
    @Unique
    var url = ""
        set(value) {
            // Setting url also resets id to the url's md5Hex value, so an id assigned before the
            // url is overwritten.
            field = value
            id = value.md5Hex()
        }

    override fun toString(): String {
        return "title='$title'\n" +
                "url='$url')"
    }

    override fun toSyncObj(): MutableMap<String, Any> {
        val data = HashMap<String, Any>()
        data["id"] = this.id
        data["lastModify"] = this.lastModify
        data["isDeleted"] = this.isDeleted
        // A deleted item carries only id, lastModify and isDeleted, while a live one also gets a
        // data map with the page fields.
        if (!this.isDeleted) {
            val data2 = HashMap<String, Any>()
            data2["id"] = this.id
            data2["lastModify"] = this.lastModify
            data2["time"] = this.time
            data2["title"] = this.title
            data2["url"] = this.url
            data["data"] = data2
        }
        return data
    }
}
