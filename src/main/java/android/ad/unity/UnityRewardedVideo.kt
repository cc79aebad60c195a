/*
 * Adapts a Unity Ads rewarded placement to BaseRewardedVideo. load() requests the placement with
 * this object as listener and passes success, or the error text, to the Callback. show() reports
 * SHOW and displays the ad through the current activity. Every outcome of show, whether
 * completion, show failure, no activity or a thrown error, ends in a REWARDED event that carries
 * whether the reward was earned.
 */
package android.ad.unity

import android.ad.Callback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityRewardedVideo(val adUnitId: String, val callback: Callback<BaseRewardedVideo>) : BaseRewardedVideo(), IUnityAdsLoadListener, IUnityAdsShowListener {
    override val plat: String = "unity"

    fun load() {
        UnityAds.load(adUnitId, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        callback.onLoaded(this)
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        callback.onError(message?:"$error")
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        
    }

    /**
     * CLOSE is sent before REWARDED. Only a completed show earns the reward; a skipped one does not.
     */
    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        event(IADStat.EVENT.CLOSE)
        event(IADStat.EVENT.REWARDED, state == UnityAds.UnityAdsShowCompletionState.COMPLETED)
    }

    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        // A failed show still closes and reports no reward, so whatever waits on REWARDED gets an
        // answer.
        event(IADStat.EVENT.CLOSE)
        event(IADStat.EVENT.REWARDED, false)
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        
    }

    override fun show() {
        event(IADStat.EVENT.SHOW)
        try {
            // With no current activity, let yields null and the elvis branch reports no reward.
            // UnityAds.show returns Unit, so a started show never reaches that branch.
            AdAdapter.curActivity?.let { UnityAds.show(it, adUnitId,this) }?:event(IADStat.EVENT.REWARDED, false);
        } catch (e : Throwable){
            e.printStackTrace()
            // A throw while showing reports no reward, but sends no CLOSE.
            event(IADStat.EVENT.REWARDED, false)
        }
    }
}
