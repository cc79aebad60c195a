/*
 * Base entity for records that take part in sync. ObjectBox copies its columns into each subclass,
 * and each subclass supplies a string id and the map that toSyncObj builds.
 */
package com.mineno.db.sync

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.NameInDb
import java.io.Serializable

@BaseEntity
@Keep
@Suppress("PropertyName")
abstract class Syncable : Serializable {
    abstract var id: String

    @NameInDb("isDeleted")
    @SerializedName("isDeleted")
    var isDeleted: Boolean = false

    /**
     * Starts true, so every new object counts as not yet synced. With Expose(serialize = false),
     * Gson leaves it out of output only when Gson is set to honour Expose.
     */
    @NameInDb("dirty")
    @Expose(serialize = false)
    var dirty: Boolean = true

    @NameInDb("lastModify")
    @SerializedName("lastModify")
    var lastModify: Long = System.currentTimeMillis()

    abstract fun toSyncObj(): Map<String, Any?>
}
