/*
 * Registers the Pangle SDK as an IPlatform. init builds a PAGConfig from the app id in params,
 * starts the SDK and reports the outcome to callback as a boolean. Each load method creates a
 * fresh wrapper for one ad format and forwards the slot id and callback to it. In debuggable
 * builds the app id and every slot id are replaced by fixed values, so params and the id arguments
 * take effect only in non-debuggable builds.
 */
package android.ad.pangle

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.BaseBanner
import android.ad.adapter.BaseInterstitial
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.BaseSplash
import android.ad.adapter.IPlatform
import app.util.isDebuggable
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.view.ViewGroup

import androidx.annotation.Keep

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

import java.util.HashMap

@Keep
class PAGPlatform : IPlatform() {
    override val name: String
        get() = "pangle"

    override fun init(app: Application, mute: Boolean, params: HashMap<String, String>, callback: (success: Boolean) -> Unit) {
        // The id is read under the key "pangle_id"; without it a non-debuggable app goes straight
        // to callback(false).
        var appId = params["pangle_id"]
        // This overrides any id from params, so appId is never null on the debuggable path.
        if (app.isDebuggable()) {
            appId = "8025677"
        }
        if (appId != null) {
            val builder = PAGConfig.Builder()
                .appId(appId)
                .useTextureView(false)
            val packageInfo = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_META_DATA)
            // The application's icon resource from its package info is passed to the SDK as the
            // app icon.
            val applicationInfo = packageInfo.applicationInfo!!
            builder.appIcon(applicationInfo.icon)
                .setChildDirected(0)
                .setGDPRConsent(1)
                .setDoNotSell(1)
                .titleBarTheme(1)
                .debugLog(app.isDebuggable())
            val config = builder.build()
            // Both SDK outcomes collapse to a boolean; the failure code and message are not passed
            // on.
            PAGSdk.init(app, config, object : PAGSdk.PAGInitCallback {
                override fun success() {
                    callback(true)
                }

                override fun fail(code: Int, message: String?) {
                    callback(false)
                }

            })
        } else {
            callback(false)
        }
    }

    override fun loadBanner(act: Activity, id: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        // The Activity doubles as the view's Context; the debuggable check picks the fixed slot
        // over id.
        PAGBannerView(act).loadNativeView(if (act.isDebuggable()) "980099802" else id, adSize, callback)
    }

    override fun loadInterstitial(act: Activity, id: String, callback: Callback<BaseInterstitial>) {
        PAGInterstitialView(act).loadInterstitialView(if (act.isDebuggable()) "980088188" else id, callback)
    }

    override fun loadRewardVideo(act: Activity, id: String, callback: Callback<BaseRewardedVideo>) {
        PAGRewardedVideoView(act).loadRewardVideoView(if (act.isDebuggable()) "980088192" else id, callback)
    }

    override fun loadSplash(act: Activity, id: String, container: ViewGroup, timeOut: Long, callback: Callback<BaseSplash>) {
        // container is not passed on; timeOut becomes the request timeout, and the ad is displayed
        // later through the wrapper's show(activity).
        PAGSplashView().loadSplashView(if (act.isDebuggable()) "890000078" else id, callback, timeOut)
    }
}
