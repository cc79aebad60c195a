/*
 * Holds one novel entry parsed by Gson, with each constructor property bound to a JSON key by its
 * annotation. Every value is kept as a string, including counts and scores.
 */
package com.mineno.repository.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Novel(
    @SerializedName("preview")
    var preview: String,
    @SerializedName("latest_chapter_time")
    var updateTime: String,
    @SerializedName("thumbnail_conver_url")
    var cover: String,
    @SerializedName("author")
    var author: String,

    @SerializedName("recommendation")
    var recom: String,
    @SerializedName("title")
    var name: String,

    @SerializedName("tags")
    var tags: String,
    @SerializedName("hh_hot")
    var hot: String,

    @SerializedName("mark_score")
    var score: String,
    @SerializedName("word_byte_count")
    var wordCount: String,

    @SerializedName("latest_chapter")
    var latestChapter: String,
    @SerializedName("category")
    var category: String,

    @SerializedName("second_category")
    var secondCategory: String
) {
    /**
     * Declared in the body, so the data-class equals, hashCode, toString and copy ignore it.
     */
    @SerializedName("id")
    var id: String = ""
}
