/*
 * Returns true when the client's recorded URL no longer matches the URL the view shows.
 */
package com.mivozo.ireader.view

class ThemeColorChangedCheck(
    private val client: FlutterWebViewClient,
    private val view: FlutterWebView
) : () -> Boolean {
    override fun invoke(): Boolean {
        return client.currentUrl() != view.url
    }
}
