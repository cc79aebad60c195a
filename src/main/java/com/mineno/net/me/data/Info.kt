/*
 * Gson-mapped book record in which every field defaults to an empty string or an empty list, so
 * Info() can be built with no arguments. The cover address is derived from the shared API base
 * rather than stored.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mineno.net.sync.ApiConfig

/**
 * img() reads ApiConfig.baseUrl on every call, so a changed base takes effect at once. For id "42"
 * it returns the base followed by /static/covers/42.jpg.
 */
@Keep
data class Info(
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
    @SerializedName("cate")
    var cate: String = "",
    @SerializedName("score")
    var score: String = "",
    @SerializedName("preview")
    var preview: String = "",
    @SerializedName("tags")
    var tags: ArrayList<String> = ArrayList(),
    @SerializedName("fromUrl")
    var fromUrl: String = "",  //来源网址
    @SerializedName("originUrl")
    var originUrl: String = ""  //原书地址
) {
    // 封面图片地址
    fun img(): String = "${ApiConfig.baseUrl}/static/covers/${id}.jpg"
}
