/*
 * Entity for one blocking rule, with indexed of, enable and host columns so rules can be queried
 * by any of them.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb

@Keep
@Entity
class BlockRule {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @Index
    @NameInDb("of")
    var of = ""

    @Index
    @NameInDb("enable")
    var enable = true

    @Index
    @NameInDb("host")
    var host = ""

}
