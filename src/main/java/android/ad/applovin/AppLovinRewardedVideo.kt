/*
 * Shows a preloaded AppLovin incentivized interstitial on the main thread and converts its
 * callbacks into the base class's events. The single show call passes, after the context, a reward
 * listener, null for the playback listener, a display listener and a click listener. Only a
 * verified or rejected reward produces a REWARDED event, carrying true or false. Over-quota and
 * validation failures are only logged, so no reward outcome is reported for them.
 */
package android.ad.applovin

import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import android.ad.adapter.logi
import android.ad.adapter.ext.runInMain

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdRewardListener

class AppLovinRewardedVideo(val rewardedVideo: AppLovinIncentivizedInterstitial)
    : BaseRewardedVideo() {
    override val plat: String
        get() = "applovin"

    override fun show() {
        runInMain {
            rewardedVideo.show(AdAdapter.context, object : AppLovinAdRewardListener {
                // No REWARDED event is sent for an over-quota reply, and the response map is not
                // read.
                override fun userOverQuota(ad: AppLovinAd?, response: MutableMap<String, String>?) {
                    logi(plat, "userOverQuota")
                }

                override fun userRewardRejected(ad: AppLovinAd?, response: MutableMap<String, String>?) {
                    logi(plat, "userRewardRejected")
                    // The second argument carries the outcome: false here and true on
                    // verification, both under the same REWARDED event.
                    event(IADStat.EVENT.REWARDED, false)
                }

                override fun userRewardVerified(ad: AppLovinAd?, response: MutableMap<String, String>?) {
                    logi(plat, "userRewardVerified")
                    event(IADStat.EVENT.REWARDED, true)
                }

                // errorCode is dropped; like userOverQuota, this path reports nothing to the base
                // class.
                override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
                    logi(plat, "validationRequestFailed")
                }
            }, null,
                object : AppLovinAdDisplayListener {
                    override fun adDisplayed(ad: AppLovinAd?) {
                        logi(plat, "adDisplayed")
                        event(IADStat.EVENT.SHOW)
                    }

                    // Closing the video is not reported, unlike the interstitial, which sends
                    // CLOSE from adHidden.
                    override fun adHidden(ad: AppLovinAd?) {
                    }

                },
                object : AppLovinAdClickListener {
                    override fun adClicked(ad: AppLovinAd?) {
                        logi(plat, "adClicked")
                        event(IADStat.EVENT.CLICK)
                    }

                })
        }
    }

}
