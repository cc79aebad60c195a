/*
 * Adapts a Pangle rewarded ad to BaseRewardedVideo. loadRewardVideoView requests the ad for a
 * slot, stores it, maps the SDK's interaction callbacks to stat events and then passes this
 * wrapper to the caller. show reports SHOW and displays the stored ad over the activity given at
 * construction. The reward outcome is a single REWARDED event carrying a flag: true when the user
 * earned the reward, and false when the SDK reports a reward failure.
 */
package android.ad.pangle

import android.ad.Callback
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import android.app.Activity

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

internal class PAGRewardedVideoView(private val activity: Activity) : BaseRewardedVideo() {
    override val plat: String = "pangle"
    /**
     * Set only by a successful load and cleared by release; show does nothing visible while it is
     * null.
     */
    private var rewardedVideoAd: PAGRewardedAd? = null
    fun loadRewardVideoView(slotId: String, callback: Callback<BaseRewardedVideo>) {
        PAGRewardedAd.loadAd(slotId, PAGRewardedRequest(), object : PAGRewardedAdLoadListener {
            override fun onError(code: Int, message: String) {
                // Only the message is forwarded; the numeric code is discarded.
                callback.onError("Request rewarded video ad error: $message")
            }

            override fun onAdLoaded(rewardedAd: PAGRewardedAd) {
                rewardedVideoAd = rewardedAd
                rewardedAd.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
                    override fun onAdShowed() {

                    }

                    override fun onAdClicked() {
                        event(IADStat.EVENT.CLICK)
                    }

                    override fun onAdDismissed() {
                        event(IADStat.EVENT.CLOSE)
                    }

                    override fun onUserEarnedReward(item: PAGRewardItem) {
                        // The contents of the reward item are ignored; only the fact that it was
                        // earned is reported.
                        event(IADStat.EVENT.REWARDED, true)
                    }

                    override fun onUserEarnedRewardFail(errorCode: Int, errorMsg: String) {
                        // The error code and message are dropped; consumers see only the false
                        // flag.
                        event(IADStat.EVENT.REWARDED, false)
                    }

                })
                callback.onLoaded(this@PAGRewardedVideoView)
            }

        })
    }

    override fun release() {
        rewardedVideoAd = null
    }

    override fun show() {
        // SHOW is counted before the null check, so it is reported even if no ad was loaded.
        event(IADStat.EVENT.SHOW)
        rewardedVideoAd?.show(activity)
    }
}
