package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 登录信息数据类
 */
@Keep
data class LoginInfo(
    @SerializedName("createTime")
    val createTime: Long? = null,
    
    @SerializedName("nickName")
    val nickName: String,
    
    @SerializedName("name")
    val name: String,
    
    @SerializedName("icon")
    val icon: String? = null,
    
    @SerializedName("id")
    val id: String,
    
    @SerializedName("email")
    val email: String,
    
    @SerializedName("points")
    val points: Long = 0L,
    
    @SerializedName("token")
    var token: String
)
