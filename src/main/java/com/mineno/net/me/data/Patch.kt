package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mineno.db.sync.Syncable
import com.mineno.net.sync.ApiConfig

/**
 * Patch数据类
 */
@Keep
class Patch {
    @SerializedName("userId")
    var userId: String = ""
    
    @SerializedName("id")
    var id: String = ""
    
    @SerializedName("lastModify")
    var lastModify: Long = System.currentTimeMillis()
    
    @SerializedName("data")
    private var data: HashMap<String, Any> = HashMap()
    
    /**
     * 将data经JSON序列化后转换为指定类型
     */
    fun <T : Syncable> getTypeData(clazz: Class<T>): T {
        // Round-trips through JSON so that the untyped map Gson parsed into data is rebuilt as the
        // requested Syncable class.
        return ApiConfig.gson.fromJson(ApiConfig.gson.toJson(data), clazz)
    }

    /** The local row with this patch's fields laid over it; fields the patch lacks keep their local values. */
    fun <T : Syncable> mergeInto(local: T): T {
        val tree = ApiConfig.gson.toJsonTree(local).asJsonObject
        ApiConfig.gson.toJsonTree(data).asJsonObject.entrySet().forEach { tree.add(it.key, it.value) }
        return ApiConfig.gson.fromJson(tree, local.javaClass)
    }
}
