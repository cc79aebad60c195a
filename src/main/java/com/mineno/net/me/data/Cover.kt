/*
 * Groups a book's Info with two Recom lists, same-author works and recommendations, all filled by
 * Gson from JSON.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Cover(
    @SerializedName("info")
    var info: Info,
    @SerializedName("same_authors")
    var sameAuthors: MutableList<Recom>,
    @SerializedName("recoms")
    var recoms: MutableList<Recom>,
)
