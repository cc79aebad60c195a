/*
 * Entity holding per-host ad-blocking data: blocked hosts, blocked URLs, node rules and scripts,
 * each stored as a single JSON text column through the list and map converters.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import com.mineno.db.ArrayListConverter
import com.mineno.db.HashMapConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

/**
 * 广告拦截数据表，网站Host作为唯一索引
 */
@Keep
@Entity
class BlockAD {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @Unique
    @Index
    @NameInDb("host")
    var host = ""

    /**
     * The list columns go through ArrayListConverter, so an empty list is saved as "[]".
     */
    @NameInDb("blockHosts")
    @Convert(converter = ArrayListConverter::class, dbType = String::class)
    var blockHosts = ArrayList<String>()

    @NameInDb("blockUrls")
    @Convert(converter = ArrayListConverter::class, dbType = String::class)
    var blockUrls = ArrayList<String>()

    /**
     * The map is saved as a JSON object string through HashMapConverter.
     */
    @NameInDb("blockNodes")
    @Convert(converter = HashMapConverter::class, dbType = String::class)
    var blockNodes = HashMap<String, String>()

    @NameInDb("scripts")
    @Convert(converter = ArrayListConverter::class, dbType = String::class)
    var scripts = ArrayList<String>()

}
