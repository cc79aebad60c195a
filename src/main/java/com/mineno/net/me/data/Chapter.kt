/*
 * Holds one chapter that Gson fills from JSON, pairing its name, id and source id with the
 * chapter's text.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Chapter(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("book_source_id")
    val source: String,
    @SerializedName("content")
    val content: String,
)
