package android.ad.ironsource

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.AdAdapter
import app.base.ActivityLifecycleBase
import android.ad.adapter.BaseBanner
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import android.ad.adapter.IPlatform
import app.util.isDebuggable
import android.ad.adapter.logv
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

/**
 * Interstitial and rewarded video share one loading flag, so a pending load of either makes both
 * loaders answer "on loading".
 */
class IronSourcePlatform : IPlatform() {

    override val name: String = "ironsource"

    private var isInited = false

    override fun init(
        app: Application,
        mute: Boolean,
        params: HashMap<String, String>,
        callback: (Boolean) -> Unit
    ) {
        // Without the app id, fail at once and register no listeners or lifecycle hooks.
        if (!params.containsKey("ironsource_id")) {
            callback(false)
            return
        }

        // These listeners are global to the SDK; events go to whichever IronInterstitial was
        // handed out last, held in interCallback.
        IronSource.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialAdShowSucceeded() {
                logv(name, "onInterstitialAdShowSucceeded")
            }

            override fun onInterstitialAdOpened() {
                logv(name, "onInterstitialAdOpened")
                // Invoked when the ad starts to show on the screen. (aka Impression)
            }

            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                logv(name, "onInterstitialAdShowFailed: ${error.toString()}")
                // Invoked in case of shows failed. It provides an IronSourceError object with the failure details.
                interCallback?.adEvent(IADStat.EVENT.CLOSE)
                // Dropping the wrapper sends later events for this show nowhere; clearing the flag
                // lets a new load start.
                interCallback = null
                setLoading(false)
            }

            override fun onInterstitialAdReady() {
                logv(name, "onInterstitialAdReady")
                // Invoked when Interstitial ad is ready to be shown after load function. In other words, when there are available ads to show.
                setLoading(false)
            }

            override fun onInterstitialAdClosed() {
                logv(name, "onInterstitialAdClosed")
                interCallback?.adEvent(IADStat.EVENT.CLOSE)
                interCallback = null
                setLoading(false)
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                logv(name, "onInterstitialAdLoadFailed")
                // Invoked when Interstitial Ad fails to load. It provides an IronSourceError object with the error details.
                setLoading(false)
            }

            override fun onInterstitialAdClicked() {
                logv(name, "onInterstitialAdClicked")
                // Invoked when the ad has been clicked and the user is about to be returned to the app. (aka Click)
                interCallback?.adEvent(IADStat.EVENT.CLICK)
            }
        })
        IronSource.setRewardedVideoListener(object : RewardedVideoListener {
            override fun onRewardedVideoAdOpened() {
                logv(name, "onRewardedVideoAdOpened")
                // Invoked when the RewardedVideo ad view is about to be presented on the screen. (aka Impression)
            }

            override fun onRewardedVideoAdClosed() {
                logv(name, "onRewardedVideoAdClosed")
                // Close reports REWARDED with rewarded false. If onRewardedVideoAdRewarded came
                // first, rewardCallback is already null and this does nothing, so each show is
                // reported once.
                rewardCallback?.adEvent(IADStat.EVENT.REWARDED)
                rewardCallback = null
                setLoading(false)
                // Invoked when the RewardedVideo ad view has closed and the user must be returned to the application.
            }

            override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                logv(name, "onRewardedVideoAvailabilityChanged: $available")
                // Invoked when the Rewarded Video availability status is changed to available.
                setLoading(false)
            }

            override fun onRewardedVideoAdStarted() {
                logv(name, "onRewardedVideoAdStarted")
                // Invoked when the Rewarded Video ad view has started playing.
            }

            override fun onRewardedVideoAdRewarded(placement: Placement?) {
                logv(name, "onRewardedVideoAdRewarded")
                // Invoked when the user completed the video and should be rewarded.
                rewardCallback?.adEvent(IADStat.EVENT.REWARDED, true)
                rewardCallback = null
                setLoading(false)
            }

            override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
                logv(name, "onRewardedVideoAdShowFailed: ${error}")
                // Invoked when RewardedVideo failed to show. It provides an IronSourceError object with the failure details.
                rewardCallback?.adEvent(IADStat.EVENT.CLOSE)
                rewardCallback = null
                setLoading(false)
            }

            override fun onRewardedVideoAdClicked(placement: Placement?) {
                logv(name, "onRewardedVideoAdClicked")
                // Invoked when RewardedVideo is clicked and the user is about to be returned to the app.
                rewardCallback?.adEvent(IADStat.EVENT.CLICK)
            }

            override fun onRewardedVideoAdEnded() {
                logv(name, "onRewardedVideoAdEnded")
                // Invoked when the Rewarded Video ad view has ended. This callback function is relevant for ads that sent a reward.
            }
        })

        // SDK init needs an Activity, so it waits for the first created one; callback(true) fires
        // then, not when init returns.
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleBase() {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only the first activity created after registration initialises the SDK.
                if (isInited) return
                isInited = true
                // A failure here is only logged; SDK init still runs, just without the user id.
                try {
                    // first time
                    IronSource.getAdvertiserId(activity)
                    IronSource.shouldTrackNetworkState(activity, true)
                    IronSource.setUserId(IronSource.getAdvertiserId(activity))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // The key was checked at the top of init, so the value is present.
                IronSource.init(activity, params["ironsource_id"]!!)
                if (activity.isDebuggable()) {
                    // only requires in debug
                    IntegrationHelper.validateIntegration(activity)
                }
                callback(true)
            }

            override fun onActivityResumed(activity: Activity) {
                // Only activities whose class name starts with one of the prefixes forward resume
                // and pause to the SDK.
                if (AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }.isNotEmpty()) {
                    IronSource.onResume(activity)
                    logv(name, "IronSource.onResume")
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (AdAdapter.mInnerActivityPerfix.filter { activity.javaClass.name.startsWith(it) }.isNotEmpty()) {
                    IronSource.onPause(activity)
                    logv(name, "IronSource.onPause")
                }
            }
        })
    }

    var lastBanner: IronBanner? = null
    override fun loadBanner(act: Activity, id: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        val adView = when (adSize) {
            ADSize.SMALL -> IronSource.createBanner(act, ISBannerSize.SMART)
            else -> IronSource.createBanner(act, ISBannerSize.RECTANGLE)
        }
        // force remove last ad
        lastBanner?.removeAllViews()
        // Only one banner lives at a time. The isDestroyed check avoids destroying a layout that
        // IronBanner already destroyed along with its activity.
        lastBanner?.mAdView?.let { bannerView ->
            if (!bannerView.isDestroyed) {
                IronSource.destroyBanner(bannerView)
            }
        }
        lastBanner = null

        // Only load results matter here; IronBanner installs its own listener once it wraps the
        // layout.
        adView.bannerListener = object : BannerListener {

            override fun onBannerAdLoaded() {
                // Called after a banner ad has been successfully loaded
                lastBanner = IronBanner(adView)
                callback.onLoaded(lastBanner!!)
            }

            override fun onBannerAdLoadFailed(error: IronSourceError?) {
                // Called after a banner has attempted to load an ad but failed.
                callback.onError("$error")
                // A failed layout is never wrapped, so it is destroyed here and lastBanner stays
                // null.
                IronSource.destroyBanner(adView)
            }

            override fun onBannerAdClicked() {
                // Called after a banner has been clicked.
            }

            override fun onBannerAdScreenPresented() {
                // Called when a banner is about to present a full screen content.
            }

            override fun onBannerAdScreenDismissed() {
                // Called after a full screen content has been dismissed
            }

            override fun onBannerAdLeftApplication() {
                // Called when a user would be taken out of the application context.
            }
        }

        IronSource.loadBanner(adView)
    }

    var interCallback: IronInterstitial? = null
    override fun loadInterstitial(act: Activity, id: String, callback: Callback<BaseInterstitial>) {
        // A request during a pending load is refused until the flag clears or expires.
        if (isLoading()) {
            callback.onError("on loading")
            return
        }
        if (IronSource.isInterstitialReady()) {
            interCallback = IronInterstitial()
            callback.onLoaded(interCallback!!)
        } else {
            // With no ad ready, a load starts and the caller still gets an error; a later call
            // finds the ad ready. Ready, load-failure, close or show-failure callbacks clear the flag; otherwise
            // it expires after three minutes.
            setLoading(true)
            IronSource.loadInterstitial()
            callback.onError("not ready")
        }
    }

    var rewardCallback: IronRewardedVideo? = null
    override fun loadRewardVideo(act: Activity, id: String, callback: Callback<BaseRewardedVideo>) {
        if (isLoading()) {
            callback.onError("on loading")
            return
        }
        if (IronSource.isRewardedVideoAvailable()) {
            rewardCallback = IronRewardedVideo()
            callback.onLoaded(rewardCallback!!)
        } else {
            setLoading(true)
            IronSource.loadRewardedVideo()
            callback.onError("not ready")
        }
    }

    private var isLoading = false
    private var startLoadTime = 0L
    /**
     * The flag counts only for 3 * 60 * 1000 = 180000 ms (three minutes) after setLoading(true);
     * after that, loading reads false even if no callback cleared it.
     */
    private fun isLoading(): Boolean = isLoading && ((System.currentTimeMillis() - startLoadTime) < (3 * 60 * 1000))
    private fun setLoading(v: Boolean) {
        isLoading = v
        // Only true restarts the timer; after clearing, the old time is ignored because isLoading
        // checks the flag first.
        if (v) startLoadTime = System.currentTimeMillis()
    }
}
