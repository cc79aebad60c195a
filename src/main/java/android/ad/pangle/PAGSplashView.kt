/*
 * Loads a Pangle app-open ad as the BaseSplash implementation, with the request timeout taken from
 * timeOut (6000 when the caller omits it). On success the ad is kept in ttSplashAd, its click and
 * dismiss callbacks become CLICK and CLOSE events, and the caller receives this wrapper. show then
 * displays the ad over the activity passed to it. canCache always returns true.
 */
package android.ad.pangle

import android.ad.Callback
import android.ad.adapter.BaseSplash
import android.ad.adapter.IADStat
import android.annotation.SuppressLint
import android.app.Activity

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

@SuppressLint("ViewConstructor")
internal class PAGSplashView : BaseSplash() {
    var ttSplashAd: PAGAppOpenAd? = null
    override val plat: String = "pangle"
    fun loadSplashView(slotId: String, callback: Callback<BaseSplash>, timeOut: Long = 6000) {
        val request = PAGAppOpenRequest()
        // The Long is narrowed to Int for the SDK request; the default of 6000 passes through
        // unchanged.
        request.setTimeout(timeOut.toInt())
        PAGAppOpenAd.loadAd(slotId, request, object : PAGAppOpenAdLoadListener {
            override fun onError(code: Int, message: String) {
                // Unlike the other wrappers, the message is only the code and the SDK text, with
                // no prefix.
                callback.onError("$code : $message")
            }

            override fun onAdLoaded(appOpenAd: PAGAppOpenAd) {
                ttSplashAd = appOpenAd
                appOpenAd.setAdInteractionListener(object : PAGAppOpenAdInteractionListener {
                    override fun onAdShowed() {
                    }

                    override fun onAdClicked() {
                        event(IADStat.EVENT.CLICK)
                    }

                    override fun onAdDismissed() {
                        event(IADStat.EVENT.CLOSE)
                    }

                })
                callback.onLoaded(this@PAGSplashView)
            }

        })
    }

    override fun release() {
        // Release only detaches the listener, so the ad stays referenced, but later clicks or
        // dismissals no longer produce events.
        ttSplashAd?.setAdInteractionListener(null)
    }

    override fun show(activity: Activity?) {
        // SHOW is recorded even when no ad has loaded, because the show call is skipped silently
        // on null.
        event(IADStat.EVENT.SHOW)
        ttSplashAd?.show(activity)
    }

    override fun canCache(): Boolean {
        return true
    }
}
