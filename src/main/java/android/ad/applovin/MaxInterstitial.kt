/*
 * Adapts MaxInterstitialAd to BaseInterstitial while acting as its listener. Load outcomes go to
 * callback, clicks and hides are recorded as CLICK and CLOSE events, and show records SHOW before
 * displaying the ad.
 */
package android.ad.applovin

import android.ad.Callback
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

class MaxInterstitial(
    val interstitial: MaxInterstitialAd, val callback: Callback<BaseInterstitial>,
) :
    BaseInterstitial(), MaxAdListener {
    override val plat: String = "applovin"

    override fun onAdLoaded(ad: MaxAd) {
        // A load counts as success only if the ad also reports ready. Otherwise the caller
        // receives "not ready".
        if (interstitial.isReady) {
            callback.onLoaded(this)
        } else {
            callback.onError("not ready")
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
        event(IADStat.EVENT.CLICK)
    }

    override fun onAdHidden(ad: MaxAd) {
        event(IADStat.EVENT.CLOSE)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        callback.onError(error.message ?: "error unknown")
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun show() {
        // SHOW is recorded before showAd runs, whatever the display outcome.
        event(IADStat.EVENT.SHOW)
        interstitial.showAd()
    }
}
