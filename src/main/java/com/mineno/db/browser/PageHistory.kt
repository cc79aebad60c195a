/*
 * Page history entity that adds nothing to the shared page fields or sync payload.
 */
package com.mineno.db.browser

import androidx.annotation.Keep
import io.objectbox.annotation.Entity

@Keep
@Entity
class PageHistory : PagePojo() {

}
