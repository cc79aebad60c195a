/*
 * Connects the ad adapter layer to the MoPub SDK. init starts the SDK and forwards activity
 * lifecycle events. The three load methods build MoPub banner, interstitial and rewarded video
 * requests and report the outcome through a Callback, as wrapper objects. In debuggable builds
 * each load swaps the caller's ad unit id for a fixed one. Rewarded video loads are serialized by
 * the isLoadingRewardVideo flag, which the MopubRewardedVideo wrapper clears through the closed
 * lambda it receives.
 */
package android.ad.mopub

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.AdAdapter
import app.base.ActivityLifecycleBase
import android.ad.adapter.BaseBanner
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IPlatform
import app.util.isDebuggable
import android.ad.adapter.logv
import android.ad.adapter.loge
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.Keep
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos
import com.mopub.mobileads.MoPubView

@Keep
class MopubPlatform: IPlatform() {
    override val name = "mopub"
    /**
     * Set just before a rewarded load starts. It is cleared on a matching load failure or when the
     * loaded video's closed lambda runs, so a second load in the meantime is rejected.
     */
    private var isLoadingRewardVideo = false
    override fun init(
        app: Application,
        mute: Boolean,
        params: HashMap<String, String>,
        callback: (Boolean) -> Unit
    ) {
        // Without mopub_id the SDK cannot be configured, so init reports failure at once and
        // registers no lifecycle callbacks.
        if (!params.containsKey("mopub_id")) {
            System.err.println("ADA-$name: error $params")
            callback(false)
            return
        }
        // SDK initialization waits until an activity is created, because initializeSdk is given
        // that Activity. callback(true) is only called from the SDK's completion listener.
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleBase() {
            // Makes initializeSdk run for the first created activity only.
            var inited = false
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (!inited) {
                    inited = true
                    MoPub.initializeSdk(
                        activity, SdkConfiguration.Builder(params["mopub_id"]!!)
                            .withLogLevel(if (activity.isDebuggable()) MoPubLog.LogLevel.DEBUG else MoPubLog.LogLevel.INFO)
                            .build()
                    ) {
                        callback(true)
                    }
                }
                // The filter keeps every prefix the activity's class name starts with, and the
                // break stops after the first one. So MoPub.onCreate runs once if any prefix
                // matches and not at all otherwise. The other lifecycle hooks use the same
                // pattern.
                for (i in AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }) {
                    logv(name, "MoPub.onCreate ${activity.javaClass.simpleName}")
                    MoPub.onCreate(activity)
                    break
                }
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                for (i in AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }) {
                    logv(name, "MoPub.onResume ${activity.javaClass.simpleName}")
                    MoPub.onResume(activity)
                    break
                }
            }

            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)
                for (i in AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }) {
                    logv(name, "MoPub.onPause ${activity.javaClass.simpleName}")
                    MoPub.onPause(activity)
                    break
                }
            }

            override fun onActivityStarted(activity: Activity) {
                super.onActivityStarted(activity)
                for (i in AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }) {
                    logv(name, "MoPub.onStart ${activity.javaClass.simpleName}")
                    MoPub.onStart(activity)
                    break
                }
            }

            override fun onActivityStopped(activity: Activity) {
                super.onActivityStopped(activity)
                for (i in AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }) {
                    logv(name, "MoPub.onStop ${activity.javaClass.simpleName}")
                    MoPub.onStop(activity)
                    break
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                for (i in AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }) {
                    logv(name, "MoPub.onDestroy ${activity.javaClass.simpleName}")
                    MoPub.onDestroy(activity)
                    break
                }
            }
        })
    }

    override fun loadBanner(
        act: Activity,
        id: String,
        adSize: ADSize,
        callback: Callback<BaseBanner>
    ) {
        // ADSize.SMALL maps to HEIGHT_90, and every other size gets HEIGHT_280.
        val size = if (adSize == ADSize.SMALL) MoPubView.MoPubAdSize.HEIGHT_90
        else MoPubView.MoPubAdSize.HEIGHT_280
        val view = MoPubView(act.applicationContext)
        // Debuggable builds ignore id and pick one of two fixed ad unit ids by the chosen size.
        if (act.isDebuggable()) {
            if (size == MoPubView.MoPubAdSize.HEIGHT_280) {
                view.setAdUnitId("252412d5e9364a05ab77d9396346d73d")
            } else {
                view.setAdUnitId("b195f8dd8ded45fe847ad89ed1d016da")
            }
        } else {
            view.setAdUnitId(id)
        }
        view.setAdSize(size)
        view.setBannerAdListener(object : MoPubView.BannerAdListener {
            override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode?) {
                // A failed banner is destroyed before the error goes out, so only loaded banners
                // reach the caller. A null errorCode becomes the text "null".
                banner.destroy()
                callback.onError(errorCode.toString())
            }

            override fun onBannerLoaded(banner: MoPubView) {
                callback.onLoaded(MopubBanner(banner))
            }

            override fun onBannerClicked(banner: MoPubView) {}
            override fun onBannerCollapsed(banner: MoPubView) {}
            override fun onBannerExpanded(banner: MoPubView) {}
        })
        // Results arrive only through the listener set above.
        view.loadAd()
    }

    override fun loadInterstitial(act: Activity, id: String, callback: Callback<BaseInterstitial>) {
        // The interstitial is bound to the activity itself, and in debuggable builds to a fixed ad
        // unit id.
        val ad = MoPubInterstitial(act, if (act.isDebuggable()) "24534e1901884e398f1253216226017e" else id)
        ad.setInterstitialAdListener(object: MoPubInterstitial.InterstitialAdListener {
            override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                // Wraps the captured ad, not the listener's nullable argument, so the wrapper
                // holds a non-null instance.
                callback.onLoaded(MopubInterstitial(ad))
            }

            override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {

            }

            override fun onInterstitialShown(interstitial: MoPubInterstitial?) {

            }

            override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
                callback.onError(errorCode.toString())
            }

            override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {

            }
        })
        ad.load()
    }

    override fun loadRewardVideo(
        act: Activity,
        id: String,
        callback: Callback<BaseRewardedVideo>
    ) {
        // A second request made while one is in flight fails immediately with "in loading" instead
        // of replacing the listener.
        if(isLoadingRewardVideo) {
            callback.onError("in loading")
            return
        }
        val adunit = if (act.isDebuggable()) "920b6145fb1546cf8b5cf2ac34638bb7" else id
        if (MoPubRewardedVideos.hasRewardedVideo(adunit)) return
        MoPubRewardedVideos.setRewardedVideoListener(object: MoPubRewardedVideoListener {
            override fun onRewardedVideoStarted(adUnitId: String) {

            }

            override fun onRewardedVideoClicked(adUnitId: String) {

            }

            override fun onRewardedVideoLoadSuccess(adUnitId: String) {
                // Only a matching id completes this request. isLoadingRewardVideo stays set until
                // the wrapper's closed lambda runs, either after playback or from its fallback
                // timer.
                if (adUnitId == adunit)
                    callback.onLoaded(MopubRewardedVideo(adunit){
                        isLoadingRewardVideo = false
                    })
                else loge("mopub", "$adUnitId != $adunit")
            }

            override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {
            }

            override fun onRewardedVideoCompleted(
                adUnitIds: Set<String>,
                reward: MoPubReward
            ) {
            }

            override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
                // A matching failure releases the loading flag right away, since no wrapper exists
                // to release it.
                if (adUnitId == adunit) {
                    isLoadingRewardVideo = false
                    callback.onError(errorCode.toString())
                } else loge("mopub", "$adUnitId != $adunit")
            }

            override fun onRewardedVideoClosed(adUnitId: String) {
            }

        })
        // The flag is raised only after the listener is in place, just before loading starts.
        isLoadingRewardVideo = true
        MoPubRewardedVideos.loadRewardedVideo(adunit)
    }
}
