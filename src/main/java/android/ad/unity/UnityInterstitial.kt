/*
 * Adapts a Unity Ads interstitial placement to BaseInterstitial. load() requests the placement
 * with this object as load listener, and the result goes to the caller's Callback as onLoaded or
 * onError. show() reports SHOW, then displays the ad through the current activity with this object
 * as show listener. Clicks become CLICK, and both completion and failure become CLOSE.
 */
package android.ad.unity

import android.ad.Callback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityInterstitial(val adUnitId: String,val callback: Callback<BaseInterstitial>) : BaseInterstitial(), IUnityAdsLoadListener, IUnityAdsShowListener {
    override val plat: String = "unity"

    fun load() {
        UnityAds.load(adUnitId, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        callback.onLoaded(this)
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        // Sends the SDK message, or the error value's text when the message is null.
        callback.onError(message?:"$error")
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        event(IADStat.EVENT.CLICK)
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        event(IADStat.EVENT.CLOSE)
    }

    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        event(IADStat.EVENT.CLOSE)
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        //IGNORE
    }

    override fun show() {
        event(IADStat.EVENT.SHOW)
        try {
            // With no current activity nothing is displayed, though SHOW has already been reported
            // above.
            AdAdapter.curActivity?.let { UnityAds.show(it, adUnitId,this) }
        } catch (e : Throwable){
            e.printStackTrace()
        }
    }
}
