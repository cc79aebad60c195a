package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mineno.net.sync.ApiConfig

/**
 * 推荐书籍数据类
 * 用于表示推荐书籍信息
 */
@Keep
data class Recom(
    @SerializedName("id")
    var id: String = "",
    
    @SerializedName("name")
    var name: String = "",
    
    @SerializedName("author")
    var author: String = "",
    
    @SerializedName("desc")
    var desc: String = ""
) {
    /**
     * 获取书籍封面图片URL
     */
    fun img(): String {
        // Plain concatenation, so id "42" gives baseUrl + "/static/covers/42.jpg"; no
        // separator is added or trimmed.
        return ApiConfig.baseUrl + "/static/covers/" + id + ".jpg"
    }
}
