/*
 * Implements IPlatform for AdMob: init starts the Mobile Ads SDK, and each load method requests
 * one ad format and passes the result to the given Callback wrapped in the matching Admob adapter
 * class. Every load failure reaches onError as the SDK error code and message joined by a colon.
 * When isDebuggable reports true for the activity, each loader swaps the caller's id for a fixed
 * ad unit id.
 */
package android.ad.admob

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.BaseBanner
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.BaseSplash
import android.ad.adapter.IPlatform
import app.util.doAsync
import app.util.isDebuggable
import android.ad.adapter.logv
import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.HashMap

@Keep
class AdmobPlatform : IPlatform() {
    override val name: String
        get() = "admob"

    /**
     * admob_id: admob 的id
     */
    override fun init(app: Application, mute: Boolean, params: HashMap<String, String>, callback: (Boolean) -> Unit) {
        // Only the presence of the admob_id key is checked here. Without it, the whole params map
        // is printed to stderr and callback receives false at once.
        if (!params.containsKey("admob_id")) {
            System.err.println("ADA-$name: error $params")
            callback(false)
            return
        }
        // The SDK is started inside doAsync. callback(true) comes only from the SDK's completion
        // listener, after each adapter's state and description are logged and the mute flag is
        // applied.
        doAsync {
            MobileAds.initialize(app) { initializationStatus ->
                val statusMap = initializationStatus.adapterStatusMap
                statusMap?.let {
                    for ((adapter, status) in it.entries) {
                        logv("ADA-admob",
                            adapter + " -> " + status.initializationState.name + ":" + status.description
                        )
                    }
                }
                MobileAds.setAppMuted(mute)
                callback(true)
            }
        }

    }

    override fun loadBanner(act: Activity, id: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        var adView = AdView(act)
        if (act.isDebuggable())
            adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        else
            adView.adUnitId = id
        // SMALL maps to SMART_BANNER; every other ADSize value maps to MEDIUM_RECTANGLE.
        adView.adSize = if (adSize == ADSize.SMALL) AdSize.SMART_BANNER else AdSize.MEDIUM_RECTANGLE
        // AdmobBanner's constructor installs its own listener on adView. So this one reports only
        // the first load or failure, and later reloads of the same view never reach callback.
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(e: LoadAdError) {
                // For example, code 2 with message "Network error" gives "2:Network error".
                callback.onError("${e.code}:${e.message}")
            }

            override fun onAdLoaded() {
                callback.onLoaded(AdmobBanner(adView))
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }


    override fun loadInterstitial(act: Activity, id: String, callback: Callback<BaseInterstitial>) {
        var path = id
        if(act.isDebuggable())
            path = "ca-app-pub-3940256099942544/1033173712"
        val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The adapter is created only after a successful load, so callers never receive an
                // interstitial that has nothing to show.
                callback.onLoaded(AdmobInterstitial(interstitialAd))
            }

            override fun onAdFailedToLoad(e: LoadAdError) {
                callback.onError("${e.code}:${e.message}")
            }
        }
        InterstitialAd.load(act, path, AdRequest.Builder().build(), interstitialAdLoadCallback)
    }

    override fun loadRewardVideo(act: Activity, id: String, callback: Callback<BaseRewardedVideo>) {
        var path = id
        if (act.isDebuggable()) {
            path = "ca-app-pub-3940256099942544/5224354917"
        }
        val le = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // The loading activity is kept in the adapter as a fallback for when AdAdapter
                // knows no current activity at show time.
                callback.onLoaded(AdmobRewardedVideo(rewardedAd, act))
            }

            override fun onAdFailedToLoad(p0: LoadAdError) {
                callback.onError("${p0.code}:${p0.message}")
            }

        }
        RewardedAd.load(act, path , AdRequest.Builder().build(), le)
    }

    override fun loadSplash(act: Activity, id: String, container: ViewGroup, timeOut: Long,
                            callback: Callback<BaseSplash>) {
        var path = id
        if(act.isDebuggable())
            path = "ca-app-pub-3940256099942544/3419835294"
        // Orientation is always requested as portrait, whatever the activity's own orientation.
        AppOpenAd.load(act, path, AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback(){
                override fun onAdLoaded(ad: AppOpenAd) {
                    // The loaded ad is handed over unshown; showing it and reporting its events is
                    // left to AdmobSplash.show.
                    callback.onLoaded(AdmobSplash(ad))
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    callback.onError("${loadAdError.code}:${loadAdError.message}")
                }
            })
    }
}
