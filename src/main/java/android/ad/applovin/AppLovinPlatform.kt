/*
 * Adapts the AppLovin MAX SDK to the IPlatform interface. init builds one AppLovinSdk from the
 * "applovin_id" parameter and initializes it. The three load methods create MAX ad objects bound
 * to that instance and wrap them in MaxBanner, MaxInterstitial or MaxRewarded, which report
 * results through the caller's Callback. init must succeed before any load call, because every
 * load reads the lateinit appLovinSdk.
 */
package android.ad.applovin

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.BaseBanner
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IPlatform
import app.util.isDebuggable
import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.applovin.sdk.AppLovinSdkUtils
import java.util.HashMap

class AppLovinPlatform : IPlatform() {
    override val name: String
        get() = "applovin"
    /**
     * Assigned only in init. Reading it before init, or after init returned early for a missing
     * id, throws UninitializedPropertyAccessException.
     */
    private lateinit var appLovinSdk: AppLovinSdk

    override fun init(
        app: Application,
        mute: Boolean,
        params: HashMap<String, String>,
        callback: (Boolean) -> Unit,
    ) {
        // Without an app key no SDK is created, and the callback reports false synchronously.
        if (!params.containsKey("applovin_id")) {
            callback.invoke(false)
            return
        }
        // Both privacy flags are set to false for every user before the SDK instance is obtained.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, app)
        AppLovinPrivacySettings.setDoNotSell(false, app)
        val settings = AppLovinSdkSettings(app)
        // Verbose SDK logging is on exactly when the app is debuggable.
        settings.setVerboseLogging(app.isDebuggable())
        settings.isMuted = mute
        appLovinSdk = AppLovinSdk.getInstance(
            params["applovin_id"]!!,
            settings,
            app,
        )
        appLovinSdk.setMediationProvider("max")
        // The callback is reported as true only from this completion block, so success arrives
        // asynchronously. Consent is set to true only when the configuration says the consent
        // dialog applies.
        appLovinSdk.initializeSdk {
            if (it.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                AppLovinPrivacySettings.setHasUserConsent(true, app)
            }
            callback.invoke(true)
        }
    }

    override fun loadBanner(
        act: Activity,
        id: String,
        adSize: ADSize,
        callback: Callback<BaseBanner>,
    ) {
        // SMALL gives a full-width banner, and every other ADSize gives a fixed 300x250 dp MREC.
        if (adSize == ADSize.SMALL) {
            val adView = MaxAdView(id, MaxAdFormat.BANNER, appLovinSdk, act)
            // The height is 90 dp on tablets and 50 dp elsewhere, converted to pixels. For
            // example, at density 2.0 a phone banner is 100 px tall.
            val heightPx =
                AppLovinSdkUtils.dpToPx(act, if (AppLovinSdkUtils.isTablet(act)) 90 else 50)
            adView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx
            )
            // MaxBanner's constructor attaches the listener and starts loading, so the result
            // reaches callback rather than being returned here.
            MaxBanner(adView, callback)
        } else {
            val mrecAdView = MaxAdView(id, MaxAdFormat.MREC, appLovinSdk, act)
            val widthPx = AppLovinSdkUtils.dpToPx(act, 300)
            val heightPx = AppLovinSdkUtils.dpToPx(act, 250)
            mrecAdView.layoutParams = FrameLayout.LayoutParams(widthPx, heightPx)
            MaxBanner(mrecAdView, callback)
        }
    }

    override fun loadInterstitial(
        act: Activity,
        id: String,
        callback: Callback<BaseInterstitial>,
    ) {
        // The wrapper is set as listener before loadAd so that every load event is forwarded to
        // callback.
        val interstitial = MaxInterstitialAd(id, appLovinSdk, act)
        interstitial.setListener(MaxInterstitial(interstitial, callback))
        interstitial.loadAd()
    }

    override fun loadRewardVideo(
        act: Activity,
        id: String,
        callback: Callback<BaseRewardedVideo>,
    ) {
        // A new MaxRewarded wrapper replaces the listener on the obtained instance before each
        // load.
        val rewardedAd = MaxRewardedAd.getInstance(id, appLovinSdk, act)
        rewardedAd.setListener(MaxRewarded(rewardedAd, callback))
        rewardedAd.loadAd()
    }

}
