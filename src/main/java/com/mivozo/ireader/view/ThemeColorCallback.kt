/*
 * Handles a theme colour read from the page: a value starting with # becomes a ThemeColor with
 * contrasting text, and anything else makes the client run its script again and schedules palette
 * sampling.
 */
package com.mivozo.ireader.view

import android.graphics.Color
import app.util.runInMainWhen

class ThemeColorCallback(
    private val view: FlutterWebView,
    private val client: FlutterWebViewClient,
    private val url: String
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // A null value also takes this branch.
        if (value?.startsWith("#") != true) {
            client.evaluateScript(url)
            runInMainWhen(
                10,
                ThemeColorChangedCheck(client, view),
                200,
                PaletteSampler(view)
            )
        } else {
            view.getLogger().info("theme-color = $value")
            val color = try {
                // A value parseColor rejects, such as the short form #f00, ends the call without
                // any callback.
                Color.parseColor(value.trim())
            } catch (e: IllegalArgumentException) {
                return
            }
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            val v: FlutterWebView.ThemeColor =
                if (hsv[2] < 0.5 || hsv[1] > 0.5) {
                    FlutterWebView.ThemeColor(
                        color,
                        Color.WHITE,
                        false
                    )
                } else {
                    FlutterWebView.ThemeColor(
                        color,
                        Color.BLACK,
                        true
                    )
                }
            view.getOnThemeColor()?.invoke(v)
        }
    }

}
