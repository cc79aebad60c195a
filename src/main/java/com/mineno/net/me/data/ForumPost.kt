/*
 * Gson-mapped forum topic record that pairs poster details with topic content, counters,
 * timestamps and a hide flag. Each field is bound to a JSON key by @SerializedName, and the id
 * property is read from and written to the "_id" key.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The user fields, the topic fields up to content, and id have no defaults and must be passed in
 * Kotlin. Both timestamps default to the construction time.
 */
@Keep
data class ForumPost(
    // 用户信息
    @SerializedName("uid") var uid: String,
    @SerializedName("uname") var uname: String,
    @SerializedName("uemail") var uemail: String,
    @SerializedName("ip") var ip: String,
    @SerializedName("ua") var ua: String,

    // 话题信息
    @SerializedName("type") var type: String,
    @SerializedName("subType") var subType: String,
    @SerializedName("title") var title: String,
    @SerializedName("content") var content: String,
    @SerializedName("keywords") var keywords: List<String> = emptyList(),
    @SerializedName("ext") var ext: HashMap<String, String>? = null,
    @SerializedName("commentCount") var commentCount: Long = 0L,

    // 创建/修改时间
    @SerializedName("ctime") var ctime: Long = System.currentTimeMillis(),
    @SerializedName("uptime") var uptime: Long = System.currentTimeMillis(),

    // 状态
    @SerializedName("hide") var hide: Boolean = false,

    @SerializedName("_id") var id: String
)
