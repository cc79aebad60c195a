/*
 * Adapts a loaded AdMob AppOpenAd to BaseSplash. show emits SHOW at once, then CLOSE when the SDK
 * reports the ad was dismissed.
 */
package android.ad.admob

import android.ad.adapter.BaseSplash
import android.ad.adapter.IADStat
import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

class AdmobSplash(val splash: AppOpenAd) : BaseSplash() {
    override val plat: String
        get() = "admob"

    override fun show(activity: Activity?) {
        event(IADStat.EVENT.SHOW)
        // The callback is installed before splash.show, so the dismissal that follows is reported
        // as CLOSE.
        splash.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                event(IADStat.EVENT.CLOSE)
            }

            override fun onAdShowedFullScreenContent() {
            }
        }
        splash.show(activity)
    }

    override fun canCache(): Boolean {
        return true
    }
}
