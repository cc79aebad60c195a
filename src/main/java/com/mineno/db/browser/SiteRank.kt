/*
 * Entity pairing a url with a star count; the url is indexed and unique, so each url has at most
 * one row.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

@Keep
@Entity
class SiteRank {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @NameInDb("star")
    var star = 0L

    @NameInDb("url")
    @Index
    @Unique
    var url = ""

    override fun toString(): String {
        return "star='$star'\n" +
                "url='$url')"
    }
}
