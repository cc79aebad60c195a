/*
 * Bookmark entity on the shared page fields, adding a dir column that is also sent in the sync
 * payload.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.NameInDb

/**
 * 书签
 */
@Keep
@Entity
class BookMark : PagePojo() {
    //所在目录
    @NameInDb("dir")
    @SerializedName("dir")
    var dir :String?=null

    /**
     * Same shape as the base payload plus dir; the inner map accepts null values because dir may
     * be null, and a deleted bookmark sends only id, lastModify and isDeleted.
     */
    override fun toSyncObj(): MutableMap<String, Any> {
        val data = HashMap<String,Any>()
        data["id"] = this.id
        data["lastModify"] = this.lastModify
        data["isDeleted"] = this.isDeleted
        if (!this.isDeleted){
            val data2 = HashMap<String,Any?>()
            data2["id"] = this.id
            data2["lastModify"] = this.lastModify
            data2["time"] = this.time
            data2["title"] = this.title
            data2["url"] = this.url
            data2["dir"] = this.dir
            data["data"] = data2
        }
        return data
    }
}
