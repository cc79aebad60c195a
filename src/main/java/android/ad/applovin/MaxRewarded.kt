/*
 * Adapts MaxRewardedAd to BaseRewardedVideo as its listener. Load results go to callback, and
 * clicks, hides and shows are recorded as events. The base class's onReward handler receives true
 * when the user is rewarded and false when display fails.
 */
package android.ad.applovin

import android.ad.Callback
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

class MaxRewarded(
    val rewardedAd: MaxRewardedAd, val callback: Callback<BaseRewardedVideo>,
) : BaseRewardedVideo(), MaxRewardedAdListener {
    override val plat: String = "applovin"

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
        event(IADStat.EVENT.CLICK)
    }

    override fun onAdHidden(ad: MaxAd) {
        event(IADStat.EVENT.CLOSE)
    }

    override fun onAdLoaded(ad: MaxAd) {
        // When the ad is not ready, neither onLoaded nor onError is called here, unlike the
        // interstitial's "not ready" report.
        if (rewardedAd.isReady) {
            callback.onLoaded(this@MaxRewarded)
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // With no onReward handler set, a display failure produces no signal.
        onReward?.invoke(false)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // A null message becomes "error unknown", so the callback always receives text.
        callback.onError(error.message ?: "error unknown")
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        onReward?.invoke(true)
    }

    override fun onRewardedVideoStarted(ad: MaxAd) {
    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {
    }

    override fun show() {
        // SHOW is recorded before showAd, independent of whether display or reward follows.
        event(IADStat.EVENT.SHOW)
        rewardedAd.showAd()
    }
}
