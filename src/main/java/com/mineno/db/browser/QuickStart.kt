/*
 * Quick-start entity on the shared page fields, adding a sort value that is also sent in the sync
 * payload.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.NameInDb

@Keep
@Entity
class QuickStart : PagePojo() {
    //排序字段
    @NameInDb("sort")
    var sort = Int.MAX_VALUE

    override fun toSyncObj(): MutableMap<String, Any> {
        val data = HashMap<String,Any>()
        data["id"] = this.id
        data["lastModify"] = this.lastModify
        data["isDeleted"] = this.isDeleted
        if (!this.isDeleted){
            val data2 = HashMap<String,Any>()
            data2["id"] = this.id
            data2["lastModify"] = this.lastModify
            data2["time"] = this.time
            data2["title"] = this.title
            data2["url"] = this.url
            data2["sort"] = this.sort
            data["data"] = data2
        }
        return data
    }
}
