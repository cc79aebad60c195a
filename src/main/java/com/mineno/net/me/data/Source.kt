/*
 * Maps the JSON fields id and book_source_id to id and source.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Source {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("book_source_id")
    var source: String = ""
}
