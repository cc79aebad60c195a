/*
 * Wraps a server response whose code 0 means success and whose payload may be absent.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Ret<T> constructor(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("msg") val msg: String = "success",
        @SerializedName("data") val d: T? = null
) {
    /**
     * Throws when the payload is null; use d for nullable access.
     */
    val data: T
        get() = d!!

    val isSuccess: Boolean
        get() = code == 0
}
