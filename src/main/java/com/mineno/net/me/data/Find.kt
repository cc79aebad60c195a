/*
 * Holds one entry that Gson fills from JSON, with every field defaulting to an empty string, and
 * turns it into a repository Book.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mineno.repository.model.Book
import app.util.extractHost

@Keep
data class Find(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("author")
    var author: String = "",
    @SerializedName("desc")
    var desc: String = "",
    @SerializedName("latestChapter")
    var latestChapter: String = "",
    @SerializedName("originUrl")
    var originUrl: String = "",
) {
    fun toBook(): Book {
        return Book().apply {
            this.name = this@Find.name
            this.id = this@Find.id
            this.author = this@Find.author
            // A blank latestChapter leaves the new Book's lastChapterName as it was rather than
            // setting it to blank text.
            if (this@Find.latestChapter.isNotBlank()) {
                this.lastChapterName = this@Find.latestChapter
            }
            // The source keeps only the host of originUrl, while infoUrl keeps the whole URL.
            this.source = this@Find.originUrl.extractHost()
            this.infoUrl = this@Find.originUrl
        }
    }
}
