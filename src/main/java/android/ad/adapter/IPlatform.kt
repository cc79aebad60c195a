/*
 * Base class for an ad network adapter. Subclasses supply init and the per-format loaders, and the
 * internal methods wrap those loaders to record Statistics events. In currency mode they first
 * look in TimedKeeper for an ad kept under a key of the form name:format. When nothing is kept,
 * the caller gets an error at once and a background load starts that stores its ad for a later
 * request; interstitial and rewarded background loads retry on a fixed delay chain, splash loads
 * do not. The isLoading flags and timer handles are shared between the request methods and the
 * timed loaders, so a flag set before scheduling must be cleared by the timed block on every path.
 */
package android.ad.adapter

import android.ad.ADSize
import android.ad.Callback
import android.ad.adapter.cfg.AdConfig
import android.ad.adapter.cfg.AdType
import app.util.runInMainDelayed
import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import java.util.HashMap
import java.util.concurrent.Future

abstract class IPlatform {
    /**
     * 平台名称
     */
    abstract val name: String

    abstract fun init(app: Application, mute: Boolean, params: HashMap<String, String>, callback: (Boolean) -> Unit)

    /**
     * By default this reports "not support" through onError, so a subclass without splash ads
     * needs no override; splash() then forwards that error, or in currency mode only clears
     * isLoadingSplash.
     */
    open fun loadSplash(act: Activity, id: String, container: ViewGroup, timeOut: Long, callback: Callback<BaseSplash>) {
        callback.onError("not support")
    }

    abstract fun loadInterstitial(act: Activity, id: String, callback: Callback<BaseInterstitial>)

    abstract fun loadRewardVideo(act: Activity, id: String, callback: Callback<BaseRewardedVideo>)

    abstract fun loadBanner(act: Activity, id: String, adSize: ADSize, callback: Callback<BaseBanner>)

    /**
     * 是否正在加载插页
     */
    private var isLoadingInterstitial: Boolean = false

    /**
     * 是否正在加载激励
     */
    private var isLoadingRewarded: Boolean = false

    /**
     * Guards the currency splash load in splash(). Unlike the other two flags it has no timer, so
     * only the loader's callbacks clear it.
     */
    private var isLoadingSplash: Boolean = false

    // 加载失败后的下一次重试延迟
    private val delayMap: Map<Long, Long> = mapOf(
        1L to 30000L,
        30000L to 60000L,
        60000L to 60001L,
        60001L to 60002L
    )

    /**
     * Runs init and always forwards its result to callback. Only on success, and only for formats
     * whose preload flag is set and for which AdConfig returns a unit id, does it start the timed
     * background load at the shortest delay. The block dereferences AdAdapter.curActivity with !!,
     * so it throws if that is null when the block runs.
     */
    internal fun initAndPreLoad(
        app: Application, mute: Boolean, params: HashMap<String, String>,
        preLoadInter: Boolean = false, preLoadRewarded: Boolean = false, callback: (Boolean) -> Unit
    ) {
        init(app, mute, params) { isLoaded: Boolean ->
            if (isLoaded) {
                AdAdapter.runOnHasActivity {
                    val interId = AdConfig.getEableAdUnitID(
                        "init", AdType.INTERSTITIAL, this@IPlatform
                    )
                    if (interId != null && preLoadInter) {
                        timerLoadInterstitial(
                            "${this@IPlatform.name}:interstitial", AdAdapter.curActivity!!,
                            interId
                        )
                    }
                    val rewardId = AdConfig.getEableAdUnitID(
                        "init", AdType.REWARDED_VIDEO, this@IPlatform
                    )
                    if (rewardId != null && preLoadRewarded) {
                        timerLoadRewarded(
                            "${this@IPlatform.name}:rewarded", AdAdapter.curActivity!!,
                            rewardId
                        )
                    }
                }
            }
            callback.invoke(isLoaded)
        }
    }

    /**
     * Takes one of three paths. A kept ad under name:interstitial is returned at once. In currency
     * mode with nothing kept, the caller gets "currency loading", or "still loading" if a
     * background load is already flagged, and the ad is loaded into TimedKeeper for a later call.
     * Otherwise the ad is loaded directly and passed through, with load and error statistics
     * recorded.
     */
    internal fun interstitial(currency: Boolean, act: Activity, id: String, callback: Callback<BaseInterstitial>) {
        val key = "${name}:interstitial"
        (TimedKeeper[key] as BaseInterstitial?).let {
            if (it != null) {
                logw(this.name, "use TimedKeeper ad $key")
                callback.onLoaded(it)
            } else if (currency) {
                if (!isLoadingInterstitial) {
                    // The flag is set before scheduling so that a second call during the delay
                    // gets "still loading". Any pending retry timer is cancelled without
                    // interrupting, so only the new chain, starting at delay 1, runs.
                    isLoadingInterstitial = true
                    timerLoadInterstitialHandle?.cancel(false)
                    callback.onError("currency loading")
                    timerLoadInterstitial(key, act, id)
                } else {
                    callback.onError("still loading")
                }
            } else {
                loadInterstitial(act, id, object : Callback<BaseInterstitial> {
                    override fun onLoaded(ad: BaseInterstitial): Boolean {
                        Statistics.platform(this@IPlatform.name, AdType.INTERSTITIAL, IADStat.EVENT.LOADED)
                        return callback.onLoaded(ad)
                    }

                    override fun onError(msg: String) {
                        Statistics.platform(this@IPlatform.name, AdType.INTERSTITIAL, IADStat.EVENT.ERROR, msg)
                        callback.onError(msg)
                    }
                })
            }
        }
    }

    /**
     * Handle of the latest scheduled interstitial load, kept so interstitial() can cancel a
     * pending retry before starting a fresh chain.
     */
    private var timerLoadInterstitialHandle: Future<*>? = null

    private fun timerLoadInterstitial(key: String, act: Activity, id: String, delay: Long = 1) {
        timerLoadInterstitialHandle = runInMainDelayed(delay) {
            // The load is skipped when an ad is already kept under the key or the activity is
            // finishing. The else branch must clear the flag, or later currency requests would
            // keep answering "still loading".
            if (!TimedKeeper.keepedKeys().contains(key) && !act.isFinishing) {
                isLoadingInterstitial = true
                loadInterstitial(act, id, object : Callback<BaseInterstitial> {
                    override fun onLoaded(ad: BaseInterstitial): Boolean {
                        logw(name, "$key currency onLoaded")
                        Statistics.platform(this@IPlatform.name, AdType.INTERSTITIAL, IADStat.EVENT.LOADED)
                        // The ad is stored for the next interstitial() call instead of being
                        // handed to a caller.
                        TimedKeeper.keep(key, ad)
                        isLoadingInterstitial = false
                        return true
                    }

                    override fun onError(msg: String) {
                        logw(name, "$key currency load error: $msg")
                        Statistics.platform(this@IPlatform.name, AdType.INTERSTITIAL, IADStat.EVENT.ERROR, msg)
                        isLoadingInterstitial = false
                        loge(name, msg)
                        // Retry delays follow delayMap from the delay just used: 1, 30000, 60000,
                        // 60001, 60002. A failure at 60002 finds no entry and stops, so one chain
                        // makes at most five attempts. The retry uses the current activity when
                        // one is set, otherwise the original act.
                        delayMap[delay]?.let {
                            if (it > 0) {
                                timerLoadInterstitial(key, AdAdapter.curActivity ?: act, id, it)
                            }
                        }
                    }
                })
            } else {
                isLoadingInterstitial = false
            }
        }
    }

    /**
     * Counterpart of timerLoadInterstitialHandle for rewarded loads, cancelled in rewardedVideo().
     */
    private var timerLoadRewardedHanle: Future<*>? = null

    /**
     * Same flow as timerLoadInterstitial, storing rewarded ads under name:rewarded and using the
     * same delayMap chain.
     */
    private fun timerLoadRewarded(key: String, act: Activity, id: String, delay: Long = 1) {
        timerLoadRewardedHanle = runInMainDelayed(delay) {
            if (!TimedKeeper.keepedKeys().contains(key) && !act.isFinishing) {
                isLoadingRewarded = true
                loadRewardVideo(act, id, object : Callback<BaseRewardedVideo> {
                    override fun onLoaded(ad: BaseRewardedVideo): Boolean {
                        logw(name, "$key currency onLoaded")
                        Statistics.platform(this@IPlatform.name, AdType.REWARDED_VIDEO, IADStat.EVENT.LOADED)
                        TimedKeeper.keep(key, ad)
                        isLoadingRewarded = false
                        return true
                    }

                    override fun onError(msg: String) {
                        logw(name, "$key currency load error: $msg")
                        Statistics.platform(this@IPlatform.name, AdType.REWARDED_VIDEO, IADStat.EVENT.ERROR, msg)
                        isLoadingRewarded = false
                        loge(name, msg)
                        delayMap[delay]?.let {
                            if (it > 0) {
                                timerLoadRewarded(key, AdAdapter.curActivity ?: act, id, it)
                            }
                        }
                    }
                })
            } else {
                isLoadingRewarded = false
            }
        }
    }

    /**
     * Mirrors interstitial() for rewarded ads, using isLoadingRewarded and timerLoadRewardedHanle.
     */
    internal fun rewardedVideo(currency: Boolean, act: Activity, id: String, callback: Callback<BaseRewardedVideo>) {
        val key = "${name}:rewarded"
        (TimedKeeper[key] as BaseRewardedVideo?).let {
            if (it != null) {
                logw(name, "use TimedKeeper ad $key")
                callback.onLoaded(it)
            } else if (currency) {
                if (!isLoadingRewarded) {
                    isLoadingRewarded = true
                    timerLoadRewardedHanle?.cancel(false)
                    callback.onError("currency loading")
                    timerLoadRewarded(key, act, id)
                } else {
                    callback.onError("still loading")
                }
            } else {
                loadRewardVideo(act, id, object : Callback<BaseRewardedVideo> {
                    override fun onLoaded(ad: BaseRewardedVideo): Boolean {
                        Statistics.platform(this@IPlatform.name, AdType.REWARDED_VIDEO, IADStat.EVENT.LOADED)
                        return callback.onLoaded(ad)
                    }

                    override fun onError(msg: String) {
                        Statistics.platform(this@IPlatform.name, AdType.REWARDED_VIDEO, IADStat.EVENT.ERROR, msg)
                        callback.onError(msg)
                    }
                })
            }
        }
    }

    /**
     * Banners are never kept or preloaded. Each call loads directly and only adds statistics
     * around the caller's callback.
     */
    internal fun banner(act: Activity, id: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        loadBanner(act, id, adSize, object : Callback<BaseBanner> {
            override fun onLoaded(ad: BaseBanner): Boolean {
                 Statistics.platform(this@IPlatform.name, AdType.BANNER, IADStat.EVENT.LOADED)
               return callback.onLoaded(ad)
            }

            override fun onError(msg: String) {
                Statistics.platform(this@IPlatform.name, AdType.BANNER, IADStat.EVENT.ERROR, msg)
                callback.onError(msg)
            }
        })
    }

    /**
     * Works like interstitial(), except that the currency load starts immediately rather than
     * through a timer. A failure only clears isLoadingSplash, with no retry, so the next currency
     * call starts a new attempt.
     */
    internal fun splash(
        currency: Boolean, act: Activity, id: String, container: ViewGroup, timeOut: Long,
        callback: Callback<BaseSplash>
    ) {
        val key = "${name}:splash"
        (TimedKeeper[key] as BaseSplash?).let {
            if (it != null) {
                logw(name, "use TimedKeeper ad $key")
                callback.onLoaded(it)
            } else if (currency) {
                if (!isLoadingSplash) {
                    isLoadingSplash = true
                    // The caller is answered before the load starts, because this load only fills
                    // TimedKeeper.
                    callback.onError("currency loading")
                    loadSplash(act, id, container, timeOut, object : Callback<BaseSplash> {
                        override fun onLoaded(ad: BaseSplash): Boolean {
                            logw(name, "$key currency onLoaded")
                            Statistics.platform(this@IPlatform.name, AdType.SPLASH, IADStat.EVENT.LOADED)
                            TimedKeeper.keep(key, ad)
                            isLoadingSplash = false
                            return true
                        }

                        override fun onError(msg: String) {
                            logw(name, "$key currency load error: $msg")
                            Statistics.platform(this@IPlatform.name, AdType.SPLASH, IADStat.EVENT.ERROR, msg)
                            isLoadingSplash = false
                        }
                    })
                } else {
                    callback.onError("still loading")
                }
            } else {
                loadSplash(act, id, container, timeOut, object : Callback<BaseSplash> {
                    override fun onLoaded(ad: BaseSplash): Boolean {
                        Statistics.platform(this@IPlatform.name, AdType.SPLASH, IADStat.EVENT.LOADED)
                        return callback.onLoaded(ad)
                    }

                    override fun onError(msg: String) {
                        Statistics.platform(this@IPlatform.name, AdType.SPLASH, IADStat.EVENT.ERROR, msg)
                        callback.onError(msg)
                    }
                })
            }
        }
    }
}
