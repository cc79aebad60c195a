package com.mivozo.ireader.view

import android.webkit.SslErrorHandler
import app.base.BaseApplication
import app.base.MessageDialog

class SslCancelAction(private val dialog: MessageDialog, private val handler: SslErrorHandler?) :
    () -> Unit {
    override fun invoke() {
        if (dialog.checked) {
            BaseApplication.prefs
                .edit()
                .putBoolean("browserview_auto_proceed_sslerror", false)
                .apply()
        }

        handler?.cancel()
    }
}
