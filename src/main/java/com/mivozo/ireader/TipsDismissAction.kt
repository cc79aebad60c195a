/*
 * A callback that does nothing, for places that need a () -> Unit action.
 */
package com.mivozo.ireader

object TipsDismissAction : () -> Unit {
    override fun invoke() {

    }
}
