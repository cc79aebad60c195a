/*
 * Connects the Vungle SDK to the IPlatform interface. init() reads the app id from params and
 * starts the SDK. Each load method builds a Vungle ad object for the given placement id. It then
 * wraps that object in the matching adapter class, which reports load results to the caller's
 * callback.
 */
package android.ad.vungle

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.BaseBanner
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IPlatform
import android.app.Activity
import android.app.Application

import androidx.annotation.Keep

import com.vungle.ads.AdConfig
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdSize
import com.vungle.ads.InitializationListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

import java.util.HashMap

@Keep
class VunglePlatform : IPlatform() {
    override val name: String = "vungle"

    override fun init(
        app: Application,
        mute: Boolean,
        params: HashMap<String, String>,
        callback: (success: Boolean) -> Unit
    ) {
        // Without a "vungle_id" entry the SDK is never started, and the callback gets false
        // straight away.
        if (!params.containsKey("vungle_id")) {
            System.err.println("ADA-$name: error $params")
            callback(false)
            return
        }
        // The callback runs from the SDK listener, with true on success and false after printing
        // the error.
        VungleAds.init(app, params["vungle_id"]!!, object : InitializationListener {
            override fun onSuccess() {
                callback(true)
            }

            override fun onError(exception: VungleError) {
                exception.printStackTrace()
                callback(false)
            }
        })
    }

    override fun loadBanner(
        act: Activity, id: String,
        adSize: ADSize, callback: Callback<BaseBanner>
    ) {
        val ad = BannerAd(
            act, id, if (adSize == ADSize.BIG) BannerAdSize.VUNGLE_MREC
            else BannerAdSize.BANNER
        )
        val b = VungleBanner(ad, callback)
        // VungleBanner's constructor has already set itself as the listener and called load().
        // This line sets the same listener again, and no second load() is made here.
        ad.adListener = b
    }

    override fun loadInterstitial(
        act: Activity,
        id: String,
        callback: Callback<BaseInterstitial>
    ) {
        val ad = InterstitialAd(act, id, AdConfig())
        val i = VungleInterstitial(ad, callback)
        // The listener is attached before load() so that the load callback reaches the adapter.
        ad.adListener = i
        ad.load()
    }

    override fun loadRewardVideo(
        act: Activity,
        id: String,
        callback: Callback<BaseRewardedVideo>
    ) {
        val ad = RewardedAd(act, id, AdConfig())
        val r = VungleRewarded(ad, callback)
        ad.adListener = r
        ad.load()
    }
}
