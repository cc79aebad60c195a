/*
 * When the user proceeds past an SSL error dialog, stores true under the key if the box is
 * checked, then lets the load continue.
 */
package com.mivozo.ireader.view

import android.webkit.SslErrorHandler
import app.base.BaseApplication
import app.base.MessageDialog

class SslProceedAction(private val dialog: MessageDialog, private val handler: SslErrorHandler?, private val rememberKey: String) :
    () -> Unit {
    override fun invoke() {
        if (dialog.checked) {
            BaseApplication.prefs
                .edit()
                .putBoolean(rememberKey, true)
                .apply()
        }

        handler?.proceed()
    }
}
