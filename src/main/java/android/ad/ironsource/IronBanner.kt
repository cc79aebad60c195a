package android.ad.ironsource

import android.ad.adapter.AdAdapter
import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

/**
 * Wraps a banner layout that has already loaded; IronSourcePlatform creates it only from
 * onBannerAdLoaded, so the layout always holds an ad.
 */
class IronBanner(adView: IronSourceBannerLayout) : BaseBanner(adView.context) {

    override val plat: String = "ironsource"

    var mAdView: IronSourceBannerLayout = adView

    init {
        // This replaces the listener set in loadBanner, so once wrapped only clicks are reported,
        // through this banner's event.
        adView.bannerListener = object : BannerListener {

            override fun onBannerAdLoaded() {
                // Called after a banner ad has been successfully loaded
            }

            override fun onBannerAdLoadFailed(error: IronSourceError?) {
                // Called after a banner has attempted to load an ad but failed.
            }

            override fun onBannerAdClicked() {
                // Called after a banner has been clicked.
                event(IADStat.EVENT.CLICK)
            }

            override fun onBannerAdScreenPresented() {
                // Called when a banner is about to present a full screen content.
            }

            override fun onBannerAdScreenDismissed() {
                // Called after a full screen content has been dismissed
            }

            override fun onBannerAdLeftApplication() {
                // Called when a user would be taken out of the application context.
            }
        }
        addView(adView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (AdAdapter.curActivity ?: context as? Activity)?.run {
            object : ActivityLifeCallback(this) {
                override fun onDestroyed() {
                    this@IronBanner.removeAllViews()
                    // The check skips a second destroyBanner on a layout that loadBanner already
                    // tore down when it replaced this banner.
                    if (!this@IronBanner.mAdView.isDestroyed) {
                        IronSource.destroyBanner(mAdView)
                    }
                }
            }
        }
    }
}
