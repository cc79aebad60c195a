package com.mivozo.ireader.view

import app.base.LogConfig
import app.base.Logger

/**
 * Logger factory for the "FlutterWebView" tag. instance is shared.
 */
private class FlutterWebViewLoader : () -> Logger {
    override fun invoke(): Logger {
        return LogConfig.getLogger("FlutterWebView")
    }

    companion object {
        val instance = FlutterWebViewLoader()
    }


}
