package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb

@Keep
@Entity
class BlockRule {
    @NameInDb
    @Id
    var _id = 0L

    /**
     * None of these columns is unique, so one host may hold many rules.
     */
    @Index
    @NameInDb
    var of = ""

    @Index
    @NameInDb
    var enable = true

    @Index
    @NameInDb
    var host = ""

}
