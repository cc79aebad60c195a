/*
 * Loads a Pangle interstitial for a slot and adapts it to BaseInterstitial. On success the ad is
 * kept in videoAd, its click and dismiss callbacks become CLICK and CLOSE events, and the caller's
 * callback gets this wrapper. show displays the stored ad over the activity given at construction.
 * Before a successful load, or after release, show only reports SHOW.
 */
package android.ad.pangle

import android.ad.Callback
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat
import android.app.Activity

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest

internal class PAGInterstitialView(private val activity: Activity) : BaseInterstitial() {
    override val plat: String = "pangle"
    private var videoAd: PAGInterstitialAd? = null
    fun loadInterstitialView(slotId: String, callback: Callback<BaseInterstitial>) {
        PAGInterstitialAd.loadAd(slotId, PAGInterstitialRequest(), object : PAGInterstitialAdLoadListener {
            override fun onError(code: Int, message: String) {
                // The error code is dropped; only the SDK message, with a fixed prefix, reaches
                // the caller.
                callback.onError("Request interstitial ad error: $message")
            }

            override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
                videoAd = interstitialAd
                interstitialAd.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
                    override fun onAdShowed() {
                    }

                    override fun onAdClicked() {
                        event(IADStat.EVENT.CLICK)
                    }

                    override fun onAdDismissed() {
                        event(IADStat.EVENT.CLOSE)
                    }

                })
                callback.onLoaded(this@PAGInterstitialView)
            }

        })
    }

    override fun release() {
        // Clearing the reference means any later show call reports SHOW but displays nothing.
        videoAd = null
    }

    override fun show() {
        // SHOW is recorded before the null check, so it is reported even when no ad is held.
        event(IADStat.EVENT.SHOW)
        videoAd?.show(activity)
    }
}
