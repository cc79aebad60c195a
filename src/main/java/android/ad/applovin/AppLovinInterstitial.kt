/*
 * Shows a loaded AppLovin interstitial ad, with the ad and SDK supplied at construction. Each
 * show() call builds a fresh dialog against the adapter's context, attaches display, click and
 * video listeners, then renders the ad on the main thread. Display and hide map to SHOW and CLOSE
 * events and clicks map to CLICK, while video playback start and end are only logged.
 */
package android.ad.applovin

import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat
import android.ad.adapter.logi
import android.ad.adapter.ext.runInMain

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk

class AppLovinInterstitial(val interstitial: AppLovinAd, val appLovinSdk: AppLovinSdk)
    : BaseInterstitial() {
    override val plat: String
        get() = "applovin"

    override fun show() {
        // A new dialog is created on every call, so listeners from an earlier show() are not
        // carried over; the dialog uses AdAdapter.context rather than a caller-supplied activity.
        var dialog = AppLovinInterstitialAd.create(appLovinSdk, AdAdapter.context)

        dialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                logi(plat, "adDisplayed")
                event(IADStat.EVENT.SHOW)
            }

            override fun adHidden(ad: AppLovinAd?) {
                logi(plat, "adHidden")
                event(IADStat.EVENT.CLOSE)
            }

        })

        dialog.setAdClickListener(object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                logi(plat, "clicked")
                event(IADStat.EVENT.CLICK)
            }
        })

        dialog.setAdVideoPlaybackListener(object : AppLovinAdVideoPlaybackListener {
            override fun videoPlaybackBegan(ad: AppLovinAd?) {
                logi(plat, "videoPlaybackBegan")

            }

            // percentViewed and fullyWatched are ignored, so playback progress never changes the
            // reported events.
            override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
                logi(plat, "videoPlaybackEnded")
            }
        })

        // All listeners are set before showAndRender runs, so callbacks raised during rendering
        // find them in place.
        runInMain {
            dialog.showAndRender(interstitial)
        }

    }
}
