/*
 * Wraps a Pangle banner ad in a BaseBanner view. loadNativeView picks an SDK size from ADSize and
 * requests the ad. On success it stores the ad, turns its click and dismiss callbacks into the
 * base class's CLICK and CLOSE events, adds the SDK's banner view as a child and hands this view
 * to the caller. On failure only callback.onError runs, so nothing is added and bannerAd stays
 * null; release destroys whatever ad was stored.
 */
package android.ad.pangle

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.annotation.SuppressLint
import android.content.Context

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize

@SuppressLint("ViewConstructor")
internal class PAGBannerView(context: Context) : BaseBanner(context) {
    override val plat: String = "pangle"
    /**
     * Assigned only inside onAdLoaded, so release finds null here when loading failed or never
     * finished.
     */
    var bannerAd: PAGBannerAd? = null
    fun loadNativeView(slotId: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        // ADSize.SMALL maps to 320x50; every other ADSize value falls back to 300x250.
        val size = if (adSize == ADSize.SMALL) PAGBannerSize.BANNER_W_320_H_50 else PAGBannerSize.BANNER_W_300_H_250
        PAGBannerAd.loadAd(slotId, PAGBannerRequest(size), object : PAGBannerAdLoadListener {
            override fun onError(code: Int, message: String) {
                callback.onError("Request native view ad error: $code : $message")
            }

            override fun onAdLoaded(ad: PAGBannerAd) {
                bannerAd = ad
                ad.setAdInteractionListener(object : PAGBannerAdInteractionListener {
                    override fun onAdClicked() {
                        event(IADStat.EVENT.CLICK)
                    }

                    override fun onAdDismissed() {
                        event(IADStat.EVENT.CLOSE)
                    }

                    override fun onAdShowed() {
                    }

                })
                // The SDK view is attached before onLoaded, so the caller already receives a view
                // that contains the ad.
                addView(ad.bannerView)
                callback.onLoaded(this@PAGBannerView)
            }

        })
    }

    override fun release() {
        bannerAd?.destroy()
    }

}
