/*
 * Holds one catalogue entry that Gson fills from JSON, with each field bound to the key named in
 * its annotation.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CatalogueItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("book_souce_id")
    val source: String,
    @SerializedName("url")
    val url: String,
)
