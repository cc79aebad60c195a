/*
 * Adapts a Vungle InterstitialAd to BaseInterstitial. Load success and load failure are sent to
 * the callback. Clicks and show calls are recorded as stat events. Other SDK events are ignored.
 */
package android.ad.vungle

import android.ad.Callback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat

import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleError

class VungleInterstitial(
    val interstitialAd: InterstitialAd,
    val callback: Callback<BaseInterstitial>
) : BaseInterstitial(), BaseAdListener {
    override val plat: String = "vungle"

    override fun show() {
        // show() does nothing, and reports nothing, unless the SDK says the ad can play and there
        // is a current activity. SHOW is recorded when play() is requested, not in onAdImpression.
        if (interstitialAd.canPlayAd() && AdAdapter.curActivity != null) {
            event(IADStat.EVENT.SHOW)
            interstitialAd.play()
        }
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdClicked(baseAd: BaseAd) {
        event(IADStat.EVENT.CLICK)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        callback.onError(adError.toString())
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        callback.onLoaded(this)
    }
}
