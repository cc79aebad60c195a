/*
 * Wraps a MaxAdView in a BaseBanner view that also listens to it. Construction registers the
 * listener, starts the load and adds the ad view as a child. A load then reports this banner, or
 * an error message, to the callback. Each time the banner is attached to a window, the ad view's
 * destruction is tied to an activity's destroy event.
 */
package android.ad.applovin

import android.ad.Callback
import android.ad.adapter.AdAdapter
import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView

class MaxBanner(var mAdView: MaxAdView, var mCallback: Callback<BaseBanner>) :
    BaseBanner(
        mAdView.context,
    ), MaxAdViewAdListener {
    override val plat: String = "applovin"

    init {
        // The listener is set before loadAd so that the load result is delivered here.
        mAdView.setListener(this)
        mAdView.loadAd()
        this.addView(mAdView)
    }

    override fun onAdLoaded(ad: MaxAd) {
        mCallback.onLoaded(this)
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
        event(IADStat.EVENT.CLICK)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // A null message becomes "error unknown", so the callback always receives text.
        mCallback.onError(error.message ?: "error unknown")
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // AdAdapter.curActivity is preferred, falling back to the view's own context when it is an
        // Activity. With neither, no cleanup is registered.
        var act = AdAdapter.curActivity
        if (act == null && context is Activity) {
            act = context as Activity
        }
        act?.let {
            // The callback object is not stored. On destroy it removes the child views and
            // destroys the ad view.
            object : ActivityLifeCallback(it) {
                override fun onDestroyed() {
                    removeAllViews()
                    mAdView.destroy()
                }
            }
        }
    }
}
