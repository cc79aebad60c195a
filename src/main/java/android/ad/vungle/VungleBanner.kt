/*
 * Wraps a Vungle BannerAd in a BaseBanner view and drives its load. Construction makes this object
 * the ad's listener and starts loading. A successful load adds the SDK's banner view as a child
 * and passes this wrapper to the callback. A failed load sends the error's string to the callback.
 * Impressions and clicks become SHOW and CLICK stat events.
 */
package android.ad.vungle

import android.ad.Callback
import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.app.Activity

import com.vungle.ads.BannerAd
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.VungleError

class VungleBanner(
    adView: BannerAd,
    callback: Callback<BaseBanner>
) : BaseBanner(adView.context), BaseAdListener {
    override val plat: String = "vungle"
    var mAdView: BannerAd = adView
    var mCallback: Callback<BaseBanner> = callback
    private var lifeCallback: ActivityLifeCallback? = null

    init {
        // The listener is set before load() so that the load result comes back to this object.
        mAdView.adListener = this
        mAdView.load()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If AdAdapter.curActivity is null, the view's own context is used when it is an Activity.
        // If neither gives an activity, no lifecycle callback is made here, and a later attach
        // tries again.
        val act = AdAdapter.curActivity
            ?: (if (context is Activity) (context as Activity) else null)
        if (act != null && lifeCallback == null) {
            // Registered once, on the first attach with an activity. When the activity is destroyed,
            // the banner view is detached and the ad is finished.
            lifeCallback = object : ActivityLifeCallback(act) {
                override fun onDestroyed() {
                    removeAllViews()
                    mAdView.finishAd()
                }
            }
        }
    }

    override fun onAdImpression(baseAd: BaseAd) {
        event(IADStat.EVENT.SHOW)
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdClicked(baseAd: BaseAd) {
        event(IADStat.EVENT.CLICK)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        mCallback.onError(adError.toString())
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // The wrapper has no children until the load succeeds, so an attached banner shows nothing
        // before then.
        addView(mAdView.bannerView)
        mCallback.onLoaded(this)
    }
}
