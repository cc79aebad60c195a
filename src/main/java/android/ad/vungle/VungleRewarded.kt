/*
 * Adapts a Vungle RewardedAd to BaseRewardedVideo. Load success and load failure go to the
 * callback. Clicks, show calls and earned rewards are recorded as stat events. Play failures and
 * the other lifecycle events are ignored.
 */
package android.ad.vungle

import android.ad.Callback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat

import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

class VungleRewarded(
    val rewarded: RewardedAd,
    val callback: Callback<BaseRewardedVideo>
) : BaseRewardedVideo(), RewardedAdListener {
    override val plat: String = "vungle"

    override fun show() {
        // This is the same guard as the interstitial: without a playable ad and a current
        // activity, the call is a silent no-op.
        if (rewarded.canPlayAd() && AdAdapter.curActivity != null) {
            event(IADStat.EVENT.SHOW)
            rewarded.play()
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

    override fun onAdRewarded(baseAd: BaseAd) {
        // A reward is recorded as REWARDED, with the extra argument true.
        event(IADStat.EVENT.REWARDED, true)
    }

    override fun onAdFailedToLoad(
        baseAd: BaseAd,
        adError: VungleError
    ) {
        callback.onError(adError.toString())
    }

    /**
     * Play failures are not passed to the callback, which only hears about load results.
     */
    override fun onAdFailedToPlay(
        baseAd: BaseAd,
        adError: VungleError
    ) {
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        callback.onLoaded(this)
    }
}
