/*
 * Builds the image view that shows a BookCoverView's cover and ties its load callbacks to the
 * view's coverView overlay. The three callbacks share one futureRef per image view. onLoading
 * schedules the overlay; onLoaded cancels it and hides the overlay. onFailed cancels it, then
 * either binds the default cover URL if it differs from the current one, or shows the localized
 * book name.
 */
package com.mivozo.ireader.view

import android.view.View
import android.widget.ImageView
import app.util.localize
import app.util.runInMain
import app.util.runInMainDelayed
import app.widget.FadeImageView
import java.util.concurrent.Future

internal class CoverImageFactory(private val view: BookCoverView) : () -> FadeImageView {
    override fun invoke(): FadeImageView {
        return FadeImageView(view.context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            faceDuration = 300
            var futureRef: Future<*>? = null
            onLoading = {
                futureRef = runInMainDelayed(500L) {
                    view.coverView.centerText = "Loading"
                    view.coverView.visibility = View.VISIBLE
                }
            }
            onLoaded = {
                futureRef?.cancel(false)
                runInMain {
                    view.coverView.visibility = View.GONE
                }
            }
            onFailed = {
                futureRef?.cancel(false)
                if (view.defaultCoverUrl != null
                    && view.coverUrl != view.defaultCoverUrl) {
                    view.bindCover(view.bookName, view.defaultCoverUrl, view.colorMask)
                } else {
                    runInMain {
                        view.coverView.name = view.context.localize(view.bookName)
                        view.coverView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
