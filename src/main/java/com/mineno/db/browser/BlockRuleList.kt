/*
 * Entity describing a rule list with a rule count and an enabled flag; name and url are each
 * unique, so no two rows may share either value.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

@Keep
@Entity
class BlockRuleList {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @NameInDb("rule_count")
    var rule_count = 0

    @Unique
    @NameInDb("name")
    var name = ""

    @Unique
    @NameInDb("url")
    var url = ""

    @NameInDb("enable")
    var enable = true

}
