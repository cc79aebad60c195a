/*
 * Invoking the shared companion instance as a function returns a logger created for the tag
 * "FlutterWebView".
 */
package com.mivozo.ireader.view

import app.base.createLogger
import app.base.Logger

private class FlutterWebViewLoader : () -> Logger {
    override fun invoke(): Logger {
        return "FlutterWebView".createLogger()
    }

    companion object {
        val instance = FlutterWebViewLoader()
    }


}
