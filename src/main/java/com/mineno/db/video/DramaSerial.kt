/*
 * ObjectBox entity for one series record: its sid, source, name, type, info page URL and update
 * text, with a toString that lists every column for logs.
 */
package com.mineno.db.video

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

/**
 * 电视剧集
 * */
@Entity
@Keep
class DramaSerial {
    @Id
    @NameInDb("_id")
    var _id: Long = 0

    /**
     * String key kept apart from the store-assigned _id. It is unique, so two rows with the same
     * id, including the empty default, violate the constraint.
     */
    @NameInDb("id")
    @Unique
    var id: String = ""

    @NameInDb("sid")
    var sid: String = ""

    @NameInDb("source")
    var source: String = ""

    @NameInDb("name")
    var name: String = ""

    @NameInDb("type")
    var type: String = ""

    @NameInDb("infoUrl")
    var infoUrl: String = ""

    @NameInDb("update")
    var update: String = ""

    override fun toString(): String {
        return "DramaSerial(_id=$_id, id='$id', sid='$sid', source='$source', name='$name', type='$type', infoUrl='$infoUrl', update='$update')"
    }
}
