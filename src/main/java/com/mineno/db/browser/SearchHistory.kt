/*
 * Search history entity that stores a typed word as string data with the INPUT type.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity

@Keep
@Entity
class SearchHistory : StringPojo {
    constructor() : super()

    constructor(word: String) : super() {
        type = PojoType.INPUT
        data = word
    }
}
