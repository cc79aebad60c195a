/*
 * Adapts an AppLovin banner view to the shared banner base. Construction wires the view's click
 * and display callbacks into event reporting and adds the view as a child. Attaching to a window
 * ties the view's teardown to an activity being destroyed.
 */
package android.ad.applovin

import android.ad.adapter.AdAdapter
import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.app.Activity
import android.widget.FrameLayout

import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener

class AppLovinBanner(public var mAdView: AppLovinAdView)
    : BaseBanner(mAdView.context) {
    override val plat: String
        get() = "applovin"

    init {
        mAdView.setAdClickListener(object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                event(IADStat.EVENT.CLICK)
            }
        })

        mAdView.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                event(IADStat.EVENT.SHOW)
            }

            // Hiding is not reported for banners; only show and click reach event().
            override fun adHidden(ad: AppLovinAd?) {
            }
        })

        // The ad fills the container's width, and its height follows the ad's own content.
        addView(mAdView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Prefers the adapter's current activity and falls back to this view's context only when
        // that is an Activity; otherwise act is null and no teardown hook is registered.
        var act = AdAdapter.curActivity ?: (context as? Activity)
        // Release the ad view once the hosting activity is destroyed
        act?.let {
            object : ActivityLifeCallback(it) {
                override fun onDestroyed() {
                    removeAllViews()
                    mAdView.destroy()
                }
            }
        }
    }

}
