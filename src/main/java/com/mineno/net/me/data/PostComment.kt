package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 评论数据类
 */
@Keep
data class PostComment(
    @SerializedName("pid")
    var pid: String,
    
    @SerializedName("cid")
    var cid: String?,
    
    @SerializedName("pcuid")
    var pcuid: String,
    
    @SerializedName("uid")
    var uid: String,
    
    @SerializedName("ip")
    var ip: String,
    
    @SerializedName("ua")
    var ua: String,
    
    @SerializedName("uname")
    var uname: String,
    
    @SerializedName("uemail")
    var uemail: String,
    
    @SerializedName("content")
    var content: String,
    
    @SerializedName("readed")
    var readed: Boolean = false,
    
    @SerializedName("ctime")
    var ctime: Long = System.currentTimeMillis(),
    
    @SerializedName("hide")
    var hide: Boolean = false,
    
    @SerializedName("_id")
    var id: String
)
