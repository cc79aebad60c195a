/*
 * Decides whether to show an ad when the user comes back to this activity from the background, and
 * preloads an interstitial when it stops. onResume either calls showSwitchAd when enough time has
 * passed or runs a queued onBackCallback. showSwitchAd prefers a cached splash, and otherwise
 * loads an interstitial, either straight away or after the warning dialog from showWarnDialog.
 * lastAdTime joins the interstitial and splash timestamps kept by AdAdapter, and the interval
 * checks measure from it.
 */
package com.mivozo.ireader

import android.ad.ISplash
import android.ad.adapter.AdAdapter
import android.widget.FrameLayout
import app.base.App
import app.base.BaseActivity
import app.base.EventBus2
import app.base.MessageDialog
import app.base.SessionPrefs
import app.base.SettingsStore
import com.mineno.Repo
import app.util.runInMainDelayed
import app.util.showShortToast
import app.util.localize
import app.util.subscribeWithResult

abstract class AdBaseActivity : BaseActivity() {
    val lastAdTime: Long
        get() = maxOf(AdAdapter.lastInterstitialTime, AdAdapter.lastSplashTime)
    /**
     * Subclasses return false here to turn off the whole return-from-background ad path in
     * onResume.
     */
    open fun canShowAd() = true

    /**
     * Only showWarnDialog assigns this, so other classes can read it but not replace it.
     */
    var warnDialog: MessageDialog? = null
        private set

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Resetting wasBackgrounded here means only the first resume after a return reaches the ad
        // logic.
        if (wasBackgrounded && canShowAd()) {
            wasBackgrounded = false
            // The value is the milliseconds since startTime divided by 10,000, capped at 1000; for
            // example, 125,000 ms gives "12".
            EventBus2.onEvent("back_from_background", minOf(1000, (System.currentTimeMillis() - startTime) / (10 * 1000)).toString())
            val position = AdPosition.SWITCH
            val config = MyConfig
            // True when the remote mode is "force", or when it is "custom" and the user pref is
            // on; returning early also leaves onBackCallback as it is.
            val postSwipeAd = (config.getStringValue("reader_swipe_ad_mode") == "force") ||
                    (config.getStringValue("reader_swipe_ad_mode") == "custom" &&
                            App.prefs.getBoolean("use_swipe_ad_mode", false))

            if (postSwipeAd) {
                return
            } else if (position.shouldShowAd()) {
                // An interstitial that loaded while the activity was in the background is shown by
                // its queued callback instead of loading a new ad.
                if (onBackCallback == null) {
                    // The config value is in seconds and is scaled to milliseconds, so with the
                    // default of 60 an absence of 90 s shows an ad.
                    if (System.currentTimeMillis() - startTime > config.getIntValue("ad_switch_interval_second", 60) * 1000) {
                        showSwitchAd()
                    } else {
                        val count = SessionPrefs.getLong("ad_interstitial_count", 0)
                        // Both intervals are in milliseconds. If count is 20 and nothing is
                        // cached, an ad appears only after 600,000 ms; with count 3 it appears
                        // after 300,000 ms.
                        val minIntervalPassed = System.currentTimeMillis() - lastAdTime > config.getIntValue("ad_min_ad_interval", 300_000)
                        val maxIntervalPassed = System.currentTimeMillis() - lastAdTime > config.getIntValue("ad_max_ad_interval", 600_000)
                        val belowStage2Count = count < config.getIntValue("ad_switch_stage2_count", 15)
                        if (minIntervalPassed && belowStage2Count || minIntervalPassed && AdAdapter.isInterstitialCached() || maxIntervalPassed) {
                            showSwitchAd()
                        }
                    }
                } else {
                    onBackCallback?.let { it() }
                }
            }
        }
        // This is cleared on every resume that gets this far, so a queued show runs at most once.
        onBackCallback = null
    }

    override fun onStop() {
        super.onStop()
        // Preloading while the activity is backgrounded can leave an interstitial cached on
        // return, which the check in onResume takes into account.
        if (wasBackgrounded) {
            val position = AdPosition.SWITCH
            if (position.shouldShowAd() && !isFinishing) {
                AdAdapter.preLoadInter(this, position.placement)
            }
        }
        if (wasBackgrounded) {
            Repo.report()
        }
    }

    /**
     * This callback ignores both the splash and the error, so the splash path never calls
     * listener.
     */
    private object NoopSplashCallback : (ISplash?, Throwable?) -> Unit {
        override fun invoke(splash: ISplash?, error: Throwable?) {
        }
    }

    override fun showSwitchAd(event: String, timer: Boolean, listener: ((Boolean) -> Unit)?) {
        val position = AdPosition.SWITCH
        if (position.shouldShowAd()) {
            // A cached splash wins over the interstitial; it loads after 100 ms into a FrameLayout
            // that belongs to no view.
            if (AdPosition.SPLASH.shouldShowAd() && AdAdapter.isSplashCached()) {
                runInMainDelayed(100) {
                    AdAdapter.loadSplash(this, AdPosition.SPLASH.placement, FrameLayout(this), 3000).subscribe(NoopSplashCallback)
                }
            } else {
                EventBus2.onEvent(event, null)
                // With timer set, loading starts only once the warning dialog invokes its
                // callback.
                if (timer) {
                    showWarnDialog {
                        disposables.add((AdAdapter.loadInterstitial(this, AdPosition.SWITCH.placement, 30_000)).subscribeWithResult() { r ->
                            if (r.isSuccess()) {
                                // If the app went to the background while loading, the show is
                                // handed to onResume through onBackCallback.
                                if (wasBackgrounded) {
                                    onBackCallback = {
                                        r.data.show()
                                    }
                                } else {
                                    r.data.show()
                                }
                            }
                            // The listener hears the outcome whether the ad was shown or only
                            // queued.
                            listener?.invoke(r.isSuccess())
                        })
                    }
                } else {
                    // The toast appears only if the load takes longer than 5000 ms; the result
                    // handler cancels it.
                    val future = runInMainDelayed(5000) {
                        showShortToast("可能～有广告!")
                    }
                    disposables.add((AdAdapter.loadInterstitial(this, position.placement, 30_000)).subscribeWithResult() { r ->
                        future.cancel(false)
                        if (r.isSuccess()) {
                            r.data.show()
                        }
                        listener?.invoke(r.isSuccess())
                    })
                }
            }
        }
    }

    fun showWarnDialog(callback: (Boolean) -> Unit) {
        // This keeps a second dialog from stacking on one that is still showing.
        if (warnDialog?.isShowing() == true) return
        // The flag is stored as the string "true" or "false"; when it is "true", no dialog is
        // shown and the ad proceeds at once.
        if (SettingsStore.getString2("dont_warn_show_ad", "false") == "true") {
            callback(true)
            return
        }
        val dialog = MessageDialog(this@AdBaseActivity, localize("有广告哦！"), localize("😘亲亲亲~\n现有一条极好的广告,来看一下吧~\n可能会发出声音,请及时调节音量~"))
        warnDialog = dialog
        dialog.setCancelable2(true)
        // Auto-dismiss is off, so the OK handler dismisses the dialog itself and the subscription
        // button leaves it open.
        dialog.setAutoDismiss(false)
        dialog.setCheckBox(localize("别在提示我了~"), false)
        dialog.withCancelListener {
            // Both cancel and OK save the checkbox state, so ticking it skips the dialog on later
            // calls; callback runs only while SettingsStore.hintShown is false.
            SettingsStore.putString2("dont_warn_show_ad", warnDialog!!.checked.toString())
            if (!SettingsStore.hintShown) callback(true)
        }
        dialog.withOkButton("OK") {
            SettingsStore.putString2("dont_warn_show_ad", warnDialog!!.checked.toString())
            if (!SettingsStore.hintShown) callback(true)
            warnDialog!!.dismiss()
        }
        dialog.withCancelButton(localize("订阅免广告")) {
            SubscriptionFragment().show(supportFragmentManager, "subscription")
        }
        dialog.show()
    }
}
