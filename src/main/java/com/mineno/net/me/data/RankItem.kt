/*
 * Holds one ranking entry that Gson reads from JSON and turns it into a Book through toBook,
 * copying name, author, cover, description and the types list.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mineno.repository.model.Book

/**
 * 排行榜项目数据类
 * 用于表示排行榜上的一本书籍
 */
@Keep
data class RankItem(
    @SerializedName("name")
    val name: String,
    
    @SerializedName("author")
    val author: String,
    
    @SerializedName("img")
    val img: String?,
    
    @SerializedName("desc")
    val desc: String?,
    
    @SerializedName("state")
    val state: String?,
    
    @SerializedName("types")
    val types: List<String>
) {
    /**
     * Builds a fresh Book on each call; the state field is not copied, and the types become the
     * book's tags.
     */
    fun toBook(): Book {
        val book = Book()
        book.name = name
        book.author = author
        book.img = img
        book.desc = desc
        book.tags.addAll(types)
        return book
    }
}
