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
    @NameInDb
    var _id: Long = 0

    /**
     * Only id is unique here, so a lookup by id returns at most one series. sid, source and name
     * may repeat.
     */
    @NameInDb
    @Unique
    var id: String = ""

    @NameInDb
    var sid: String = ""

    @NameInDb
    var source: String = ""

    @NameInDb
    var name: String = ""

    @NameInDb
    var type: String = ""

    @NameInDb
    var infoUrl: String = ""

    @NameInDb
    var update: String = ""

    override fun toString(): String {
        return "DramaSerial(_id=$_id, id='$id', sid='$sid', source='$source', name='$name', type='$type', infoUrl='$infoUrl', update='$update')"
    }
}
