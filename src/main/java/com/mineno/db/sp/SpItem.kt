/*
 * Stores one preference entry as a type, key and string value. type and key are indexed for
 * lookups, and callers turn other value types into strings themselves.
 */
package com.mineno.db.sp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb

@Entity
@Keep
class SpItem {
    @Id
    @NameInDb("_id")
    var _id: Long = 0L

    @SerializedName("type")
    @NameInDb("type")
    @Index
    var type: String = ""

    @SerializedName("key")
    @NameInDb("key")
    @Index
    var key: String = ""

    @SerializedName("value")
    @NameInDb("value")
    var value: String = ""
}
