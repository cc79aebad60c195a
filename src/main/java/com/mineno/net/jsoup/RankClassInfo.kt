/*
 * Gson-mapped configuration for a ranking or category listing: a type, a list selector with its
 * InfoSelector, a next-page value, and optional rank-only and class-only selectors with their
 * ordered name maps. The nullable fields can be absent from the JSON, while the others are
 * declared non-null.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

@Keep
class RankClassInfo(
    @SerializedName("type") val type: String,
    @SerializedName("listSelector") val listSelector: String,
    @SerializedName("infoSelector") val infoSelector: InfoSelector,
    @SerializedName("next") val nextPage: String,
    @SerializedName("rankListSelector") val rankListSelector: String?, // rank only
    @SerializedName("rankInfoSelector") val rankInfoSelector: InfoSelector?, // rank only
    @SerializedName("ranks") val ranks: LinkedHashMap<String, String>?,
    @SerializedName("classListSelector") val classListSelector: String?, // class only
    @SerializedName("classInfoSelector") val classInfoSelector: InfoSelector?, // class only
    @SerializedName("classes") val classes: LinkedHashMap<String, String>?
) {
    /**
     * The rank-only and class-only selectors are left out of this text.
     */
    override fun toString(): String {
        return "RankClassInfo(type='$type', listSelector='$listSelector', nextPage='$nextPage', infoSelector=$infoSelector, ranks=$ranks, classes=$classes)"
    }
}
