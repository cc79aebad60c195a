/*
 * Wraps a loaded AdMob AdView in a BaseBanner container. Clicks are reported as CLICK events, and
 * the view is torn down either by release or when the hosting activity is destroyed. The
 * constructor adds the AdView as a full-width child, so the view must not already have a parent.
 */
package android.ad.admob

import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.ad.adapter.logd
import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

class AdmobBanner(adView: AdView) : BaseBanner(adView.context) {
    override val plat: String
        get() = "admob"

    var mAdView: AdView? = adView

    init {
        mAdView = adView
        // This replaces the listener AdmobPlatform set while loading, so from here on only clicks
        // are reported.
        adView.adListener = object : AdListener() {
            override fun onAdImpression() {
            }

            override fun onAdClicked() {
                event(IADStat.EVENT.CLICK)
            }
        }
        addView(adView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Falls back to the view's own context when AdAdapter has no current activity; with
        // neither, no destroy hook is created.
        val act = AdAdapter.curActivity ?: if (context is Activity) context as Activity else null
        if (act == null)
            return
        object : ActivityLifeCallback(act) {
            override fun onDestroyed() {
                removeAllViews()
                logd("admob", "banner destoryed")
                // Nulling mAdView makes a later release or a second onDestroyed skip destroy
                // through the safe call, though removeAllViews still runs each time.
                mAdView?.destroy()
                mAdView = null
            }
        }
    }

    override fun release() {
        removeAllViews()
        logd("admob", "banner destoryed")
        mAdView?.destroy()
        mAdView = null
    }
}
