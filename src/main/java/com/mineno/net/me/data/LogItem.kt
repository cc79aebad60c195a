/*
 * Log entry of four string fields, each serialized by Gson under its own name. Its constructor is
 * private, so only code inside the class can create one.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import app.base.App
import com.google.gson.annotations.SerializedName
import com.mineno.Repo

@Keep
class LogItem private constructor(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
) {
    companion object {
        /**
         * Read once on first access from the "device_id" preference, falling back to Repo.adid.
         * Later changes to that preference are not seen.
         */
        val device_id: String by lazy { App.prefs.getString("device_id", Repo.adid)!! }
    }
}
