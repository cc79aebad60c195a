/*
 * Holds either a value or a throwable, depending on which constructor was used; reading the unset
 * one throws, because Delegates.notNull fails until a value is assigned.
 */
package app.util

import kotlin.properties.Delegates

class AdResult<T : Any> {
    private var success: Boolean = true
    var data: T by Delegates.notNull()
        private set
    var exception: Throwable by Delegates.notNull()
        private set

    constructor(result: T) {
        data = result
    }

    constructor(throwable: Throwable) {
        success = false
        exception = throwable
    }

    fun isSuccess(): Boolean = success

    override fun toString(): String {
        // For a failure, the stack trace is also printed.
        if (!success) exception.printStackTrace()
        return (if (success) data else exception).toString()
    }
}
