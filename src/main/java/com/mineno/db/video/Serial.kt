/*
 * ObjectBox entity for one episode entry with a name, a position index, a page and a url. It is
 * grouped by the drama_id string, a plain column with no ObjectBox relation or index.
 */
package com.mineno.db.video

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.NameInDb

@Entity
@Keep
class Serial {
    @Id
    @NameInDb("_id")
    var _id: Long = 0L

    @NameInDb("drama_id")
    var drama_id: String = ""

    @NameInDb("name")
    var name: String = ""

    /**
     * Defaults to 0 when not set.
     */
    @NameInDb("index")
    var index: Int = 0

    @NameInDb("page")
    var page: String = ""

    @NameInDb("url")
    var url: String = ""

    override fun toString(): String {
        return "Serial(_id=$_id, drama_id='$drama_id', name='$name', index=$index, page='$page', url='$url')"
    }
}
