/*
 * Shows one small banner for the given slot and reserves 90dp for it. Construction registers a
 * destroy callback and starts the first load. Each finished load marks the view loaded and calls
 * the listener. A successful load also swaps the old banner for the new one. Each detach queues
 * another load until the activity is destroyed; then the destroyed flag stops reloads and the
 * banner is released.
 */
package com.mivozo.ireader.reader

import android.ad.ADSize
import android.ad.IBanner
import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.AdAdapter
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.util.runInMain
import app.util.subscribeWithResult
import com.mivozo.ireader.AppHelper

class SmallBannerView(activity: Activity, name: String) : AdView2(activity) {
    private var loaded: Boolean = false
    private var loadListener: (() -> Unit)? = null
    private var banner: IBanner? = null
    /**
     * Set only by the destroy callback and read in onDetachedFromWindow to stop further reloads.
     */
    private var destroyed: Boolean = false
    val slot: String = name

    init {
        // Releases the banner once the host activity is destroyed
        object : ActivityLifeCallback(activity) {
            override fun onDestroyed() {
                destroyed = true
                removeAllViews()
                releaseBanner()
            }
        }
        loadBanner()
    }

    private fun loadBanner() = runInMain {
        this@SmallBannerView.run {
            (AdAdapter.loadBanner(
                    context as Activity, slot, ADSize.SMALL
                )).subscribeWithResult() {
                // Runs on failure too, so loaded means a result came back, not that a banner is
                // showing.
                setLoaded(true)
                loadListener?.invoke()
                if (it.isSuccess()) {
                    // Clearing and releasing happen only on success, so a failed reload leaves the
                    // current banner in place.
                    removeAllViews()
                    banner?.release()
                    banner = null
                    // The result data is cast to both IBanner and View, so it must be both.
                    banner = it.data as IBanner
                    addView(
                        it.data as View, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                        )
                    )
                }
            }
        }
    }

    override fun setLoadListener(listener: (() -> Unit)?) {
        loadListener = listener
    }

    private fun postReload() = runInMain {
        loadBanner()
    }


    override fun getLoadListener(): (() -> Unit)? {
        return loadListener
    }

    override fun getNeedHeight(): Int {
        return AppHelper.dp2px(90)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each detach before the host is destroyed queues a fresh load, so the next attach can show a new banner.
        if (!destroyed) {
            postReload()
        }
    }

    override fun setLoaded(value: Boolean) {
        loaded = value
    }

    override fun isLoaded(): Boolean {
        return loaded
    }


    fun releaseBanner() {
        banner?.release()
        banner = null
    }
}
