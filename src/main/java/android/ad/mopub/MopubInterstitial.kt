/*
 * Shows a MoPubInterstitial and reports its lifecycle. show sets a listener that reports shown,
 * clicked and dismissed as SHOW, CLICK and CLOSE, then calls show on the wrapped ad. Failure and
 * dismissal destroy the ad inside runInMain. A throw from show destroys it at once and reports
 * CLOSE.
 */
package android.ad.mopub

import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat
import app.util.runInMain

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial

class MopubInterstitial(val intersititial: MoPubInterstitial) : BaseInterstitial() {
    override val plat = "mopub"
    override fun release() {
        intersititial.destroy()
    }

    override fun show() {
        // The listener is set only when show is called, so no events are reported before then.
        intersititial.setInterstitialAdListener(object : MoPubInterstitial.InterstitialAdListener {
            override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {

            }

            override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
                runInMain {
                    intersititial.destroy()
                }
            }

            override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                event(IADStat.EVENT.SHOW)
            }

            override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                event(IADStat.EVENT.CLICK)
            }

            override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                runInMain {
                    intersititial.destroy()
                }
                event(IADStat.EVENT.CLOSE)
            }
        })
        try {
            intersititial.show()
        } catch (e: Throwable) {
            e.printStackTrace()
            intersititial.destroy()
            event(IADStat.EVENT.CLOSE)
        }
    }

}
