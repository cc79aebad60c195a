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

/**
 * Container for one large banner in the given slot, reserving 250dp. Loading starts at
 * construction and repeats after each detach while the host activity lives.
 */
class LargeBannerView(activity: Activity, name: String) :
    AdView2(activity) {
    private var loaded: Boolean = false
    private var loadListener: (() -> Unit)? = null
    private var banner: IBanner? = null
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
        this.run {
            // The held banner and its view stay until a success replaces them.
            (AdAdapter.loadBanner(
                    context as Activity, slot, ADSize.BIG
                )).subscribeWithResult() { result ->
                setLoaded(true)
                // Runs on failure too, after loaded is set, so callers learn the attempt has
                // ended.
                loadListener?.invoke()
                if (result.isSuccess()) {
                    banner?.release()
                    banner = result.data as IBanner
                    removeAllViews()
                    addView(
                        result.data as View, FrameLayout.LayoutParams(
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
        return AppHelper.dp2px(250)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each detach before the host is destroyed queues a fresh load for the next time the view is shown.
        if (!destroyed) postReload()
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
