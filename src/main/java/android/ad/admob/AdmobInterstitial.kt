/*
 * Adapts a loaded AdMob InterstitialAd to BaseInterstitial, turning SDK callbacks into IADStat
 * events. The content callback is installed once at construction, so it covers every later show
 * call.
 */
package android.ad.admob

import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdmobInterstitial(val intersititial: InterstitialAd) : BaseInterstitial() {

    override val plat: String
        get() = "admob"

    init {
        // A dismissal and a failure to show both map to CLOSE, so an interstitial that never
        // appears ends the same way as one the user closed.
        intersititial.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                event(IADStat.EVENT.CLOSE)
            }

            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                event(IADStat.EVENT.CLOSE)
            }

            override fun onAdImpression() {

            }
        }
    }

    override fun show() {
        event(IADStat.EVENT.SHOW)
        try {
            val act = AdAdapter.curActivity
            // With no current activity nothing is shown, so CLOSE follows the SHOW already
            // sent.
            if (act != null) {
                intersititial.show(act)
            } else {
                event(IADStat.EVENT.CLOSE)
            }
        } catch (t: Throwable) {
            // An exception from show also produces CLOSE, so the SHOW already sent is still paired
            // with a CLOSE.
            t.printStackTrace()
            event(IADStat.EVENT.CLOSE)
        }
    }
}
