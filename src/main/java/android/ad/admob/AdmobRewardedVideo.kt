/*
 * Adapts a loaded AdMob RewardedAd to BaseRewardedVideo. show emits SHOW and then REWARDED with
 * true when the SDK reports that the user earned the reward. If showing throws, it emits REWARDED
 * with false instead.
 */
package android.ad.admob

import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd

class AdmobRewardedVideo(val rewardedAd: RewardedAd, val act: Activity) : BaseRewardedVideo() {
    override val plat: String
        get() = "admob"

    override fun show() {
        event(IADStat.EVENT.SHOW)
        try {
            rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback(){
                override fun onAdImpression() {
                }
            }
            // The activity is resolved at show time, preferring AdAdapter's current one over the
            // activity the ad was loaded with.
            val act = AdAdapter.curActivity ?: this.act
            if(act != null) {
                rewardedAd.show(act, OnUserEarnedRewardListener {
                    event(IADStat.EVENT.REWARDED, true)
                })
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            event(IADStat.EVENT.REWARDED, false)
        }
    }
}
