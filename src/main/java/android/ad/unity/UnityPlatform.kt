/*
 * Plugs Unity Ads into the adapter as a platform. init stores the game ID and the caller's
 * callback, then waits for an activity to be created before starting the SDK. Each load method
 * also calls checkInit, so the SDK is started at most once whichever comes first. Banners share a
 * single view that the SDK's banner listener stores in bannerView. Interstitials and rewarded
 * videos are handed to their own wrapper classes.
 */
package android.ad.unity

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
import app.util.runInMainWhen
import app.util.runInMainDelayed
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.annotation.Keep

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.IUnityBannerListener
import com.unity3d.services.banners.UnityBanners
import com.unity3d.services.banners.view.BannerPosition

import java.util.HashMap

@Keep
class UnityPlatform : IPlatform() {
    override val name: String = "unity"
    private var isInited = false;
    // 启动时间
    private var startLoadTime = 0L
    private var gameID = ""
    private var iniedCallback : ((isInited: Boolean) -> Unit)? = null

    /**
     * Returns true only on the first call and false on every later one. The flag is set before
     * initializing, so later calls skip setup even while the SDK is still starting.
     */
    private fun checkInit(act: Activity): Boolean {
        if (!isInited) {
            isInited = true
            initUnity(act)
            //banner
            UnityBanners.setBannerListener(object : IUnityBannerListener {
                override fun onUnityBannerLoaded(placementId: String?, view: View?) {
                    // Stores the loaded view; loadBanner polls this field and reuses it for every
                    // later banner.
                    bannerView = view
                }
                override fun onUnityBannerUnloaded(placementId: String?) {

                }
                override fun onUnityBannerShow(placementId: String?) {

                }
                override fun onUnityBannerHide(placementId: String?) {

                }
                override fun onUnityBannerClick(placementId: String?) {
                    (bannerView?.parent as? UnityBanner)?.event(IADStat.EVENT.CLICK)
                }
                override fun onUnityBannerError(message: String?) {

                }

            })

            return true;
        }
        return false
    }

    fun initUnity(act : Context){
        UnityAds.initialize(act, gameID, act.isDebuggable(), object : IUnityAdsInitializationListener {
            override fun onInitializationComplete() {
                iniedCallback?.invoke(true)
            }

            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
                // On failure, retries after 5000 ms with the application context and with no
                // limit, so iniedCallback is only ever invoked with true from here.
                runInMainDelayed(5000){
                    initUnity(AdAdapter.context)
                }
            }
        })
    }

    override fun init(app: Application, mute: Boolean, params: HashMap<String, String>, callback: (Boolean) -> Unit) {
        // Without unity_id the platform reports failure at once and never registers for activity
        // events.
        if (!params.containsKey("unity_id")) {
            System.err.println("ADA-${name}: error ${params}")
            callback(false)
            return;
        }
        gameID = params["unity_id"]!!
        iniedCallback = callback
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleBase() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The first created activity starts the SDK and keeps this callback registered. A
                // later creation, or the first one if a load call already started the SDK, gets
                // false and unregisters it.
                if (!checkInit(activity)) {
                    app.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }

    override fun loadBanner(act: Activity, id: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        checkInit(act)
        // BIG is rejected only after checkInit, so the SDK still gets started.
        if (adSize == ADSize.BIG) {
            callback.onError("not support big banner")
            return
        }
        // 加载
        if (bannerView != null) {
            callback.onLoaded(UnityBanner(bannerView!!))
        } else {
            UnityBanners.setBannerPosition(BannerPosition.CENTER)
            UnityBanners.loadBanner(act, id)
            // Waits on the main thread until the listener fills bannerView or runInMainWhen gives
            // up; ready tells which happened.
            runInMainWhen(10, { bannerView != null },500) { ready ->
                if (ready) {
                    callback.onLoaded(UnityBanner(bannerView!!))
                } else {
                    callback.onError("not ready")
                }
            }
        }
    }

    var interstitialListener : UnityInterstitial?= null
    override fun loadInterstitial(act: Activity, id: String, callback: Callback<BaseInterstitial>) {
        checkInit(act)
        UnityInterstitial(id, callback).load()
    }

    override fun loadRewardVideo(act: Activity, id: String, callback: Callback<BaseRewardedVideo>) {
        checkInit(act)
        UnityRewardedVideo(id, callback).load()
    }

    /**
     * Set only by the banner listener and never cleared here, so once a banner loads, that same
     * view is reused.
     */
    var bannerView : View ?= null
}
