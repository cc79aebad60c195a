/*
 * Serves as the static entry point of the ad mediation layer. init stores the Application, applies
 * the JSON config to AdConfig and tracks the current Activity through lifecycle callbacks. It then
 * creates each class named in Constant.PLATFORMS by reflection, and only platforms whose init
 * reports success join Dispatcher.platforms. The load methods wrap Dispatcher callbacks in RxJava
 * Singles, record events through Statistics and stamp the slot on each ad. The preload methods use
 * the same Dispatcher paths with one PreLoadCallback per ad type, so a new preload for a type
 * starts only after the previous one has finished.
 */
package android.ad.adapter

import android.ad.ADSize
import android.ad.Callback
import android.ad.IBanner
import android.ad.IInterstitial
import android.ad.IRewardedVideo
import android.ad.ISplash
import android.ad.adapter.cfg.AdConfig
import android.ad.adapter.cfg.AdType
import app.util.doAsync
import app.util.isDebuggable
import app.util.runInMain
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Keeping an Activity in a singleton field raises the lint warning suppressed here. curActivity is
 * cleared in onActivityDestroyed only when it is the Activity being destroyed.
 */
@SuppressLint("StaticFieldLeak")
object AdAdapter {

    private val TAG = "Mediation"

    private lateinit var mApplication: Application
    var curActivity: Activity? = null

    var singlePlatform: String? = null
        private set
    var adStatistics: IADStat? = null

    /**
     * Prefers the tracked Activity and falls back to the Application; reading it before init with
     * no Activity set throws, because mApplication is lateinit.
     */
    val context: Context
        get() = curActivity ?: mApplication

    /**
     * These six getters only forward the last shown platform and show time kept statically by the
     * base interstitial, rewarded and splash classes.
     */
    val lastInterstitialPlatform: String?
        get() = BaseInterstitial.lastShowPlatform

    val lastInterstitialTime: Long
        get() = BaseInterstitial.lastShowTime

    val lastRewardedPlatform: String?
        get() = BaseRewardedVideo.lastShowPlatform

    val lastRewardedTime: Long
        get() = BaseRewardedVideo.lastShowTime

    val lastSplashPlatform: String?
        get() = BaseSplash.lastShowPlatform

    val lastSplashTime: Long
        get() = BaseSplash.lastShowTime

    private var bannerPreLoadCallback: PreLoadCallback<BaseBanner>? = null  //预加载banner的回调
    private var interPreLoadCallback: PreLoadCallback<BaseInterstitial>? = null //预加载插屏的回调
    private var rewardPreLoadCallback: PreLoadCallback<BaseRewardedVideo>? = null //预加载激励的回调
    val mInnerActivityPerfix = arrayListOf<String>()

    /**
     * Holds actions queued by runOnHasActivity while no Activity is tracked; they are drained and
     * cleared on the next onActivityCreated.
     */
    internal val whenHasActivityRunnables = arrayListOf<(Activity) -> Unit>()

    @JvmStatic
    fun init(application: Application, mute: Boolean, jsonConfig: JSONObject) {
        mApplication = application
        AdConfig.setConfig(jsonConfig)
        mApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                curActivity = activity
                // Each queued action is handed to runInMain with the new Activity, and the list is
                // cleared right after the loop, so each action is taken from the queue once.
                for (runnable in whenHasActivityRunnables) {
                    runInMain {
                        runnable(activity)
                    }
                }
                whenHasActivityRunnables.clear()
            }

            override fun onActivityStarted(activity: Activity) {}

            // Resume also updates curActivity, so returning to an earlier Activity makes it
            // current again; the daily statistics check runs through doAsync on every resume.
            override fun onActivityResumed(activity: Activity) {
                curActivity = activity
                doAsync {
                    Statistics.checkDailyEvent()
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Clears only when the destroyed Activity is the current one, so destroying a
                // background Activity leaves the foreground one tracked.
                if (curActivity == activity) {
                    curActivity = null
                }
            }
        })
        // Logging follows the app's debuggable flag; otherwise it turns on when
        // /sdcard/logable.txt exists, and any error from that check is swallowed, which leaves
        // logging off.
        setLogable(application.isDebuggable())
        if (!isLogable()) {
            try {
                setLogable(File("/sdcard/logable.txt").exists())
            } catch (e: Throwable) {
            }
        }
        // Runs the daily check once at init as well, independent of any Activity resume.
        doAsync {
            Statistics.checkDailyEvent()
        }
        initPlatforms(mute)
    }

    /**
     * For each class name, the platform is loaded and AdConfig decides by its name whether
     * interstitials and rewarded videos are preloaded. For example, a name listed in
     * preload_inter_plats but not in preload_rewarded_plats gives preInter true and preRewarded
     * false. A platform joins Dispatcher.platforms only when its init callback passes true; a
     * missing or failing platform is only logged.
     */
    private fun initPlatforms(mute: Boolean) {
        for (name in Constant.PLATFORMS) {
            // name!! throws if the list holds a null entry.
            val p = loadPlatform(name!!)
            if (p != null) {
                val cfg = AdConfig
                val preInter = cfg.getPreload_inter_plats().contains(p.name)
                val preRewarded = cfg.getPreload_rewarded_plats().contains(p.name)
                logw(TAG, "use platform ${p.name} preInter:$preInter preRewarded:$preRewarded")
                p.initAndPreLoad(mApplication, mute, cfg.getParams(), preInter, preRewarded) {
                    if (it) {
                        logi(TAG, "init success platform ${p.name}")
                        Dispatcher.platforms.add(p)
                    } else {
                        loge(TAG, "init failed platform ${p.name}")
                    }
                }
            } else {
                logi(TAG, "not use platform $name")
            }
        }
    }

    private fun loadPlatform(className: String): IPlatform? {
        return try {
            // Any failure, such as a class absent from the build, no public no-arg constructor or
            // a type that is not IPlatform, yields null, and the caller logs the platform as
            // unused.
            Class.forName(className).newInstance() as IPlatform
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun isAdCached(adType: AdType): Boolean {
        // Uses a true result from Dispatcher.checkInvalidate as "an ad of this type is cached".
        return Dispatcher.checkInvalidate(adType)
    }

    @JvmStatic
    fun isInterstitialCached(): Boolean {
        // Besides the Dispatcher cache, any TimedKeeper key containing ":interstitial" counts as
        // cached; a single key such as "x:interstitial" makes this true.
        return Dispatcher.checkInvalidate(AdType.INTERSTITIAL) || TimedKeeper.keepedKeys()
                .filter {
                    it.contains(":interstitial")
                }.isNotEmpty()
    }

    @JvmStatic
    fun isRewardCached(): Boolean {
        // Same rule as for interstitials, with ":rewarded" as the key marker.
        return Dispatcher.checkInvalidate(AdType.REWARDED_VIDEO) || TimedKeeper.keepedKeys()
                .filter {
                    it.contains(":rewarded")
                }
                .isNotEmpty()
    }

    @JvmStatic
    fun isSplashCached(): Boolean {
        return Dispatcher.checkInvalidate(AdType.SPLASH)
    }

    @JvmStatic
    fun loadBanner(activity: Activity, slot: String, adSize: ADSize): Single<IBanner> {
        // The Dispatcher load starts when the Single is subscribed, not when loadBanner is called,
        // and each subscription starts a new load.
        return Single.create { emi: SingleEmitter<IBanner> ->
            Dispatcher.loadBanner(activity, slot, adSize, object : Callback<BaseBanner> {
                override fun onError(msg: String) {
                    Statistics.adEvent(slot, IADStat.EVENT.ERROR, msg)
                    // Errors after disposal are dropped, because onError on a disposed emitter
                    // would be routed to the global RxJava error handler.
                    if (!emi.isDisposed) emi.onError(IllegalStateException(msg))
                }

                override fun onLoaded(ad: BaseBanner): Boolean {
                    ad.slot = slot
                    Statistics.adEvent(slot, IADStat.EVENT.LOADED)
                    // read once: the emitter counts as disposed after onSuccess
                    val disposed = emi.isDisposed
                    if (!disposed) {
                        emi.onSuccess(ad)
                    }
                    // The return value reports whether the ad reached a subscriber; false means
                    // the Single was already disposed.
                    return !disposed
                }
            })
        }
    }

    @JvmStatic
    fun loadInterstitial(act: Activity, slot: String, wait: Long = 5_000): Single<IInterstitial> {
        return Single.create { emi: SingleEmitter<IInterstitial> ->
            Dispatcher.loadInterstitial(act, slot, object : Callback<BaseInterstitial> {
                override fun onError(msg: String) {
                    Statistics.adEvent(slot, IADStat.EVENT.ERROR, msg)
                    if (!emi.isDisposed) emi.onError(IllegalStateException(msg))
                }

                override fun onLoaded(ad: BaseInterstitial): Boolean {
                    ad.slot = slot
                    Statistics.adEvent(slot, IADStat.EVENT.LOADED)
                    val disposed = emi.isDisposed
                    if (!disposed) {
                        emi.onSuccess(ad)
                    }
                    return !disposed
                }
            }, wait)
        }
    }

    @JvmStatic
    fun loadRewardVideo(act: Activity, slot: String, wait: Long = 5_000): Single<IRewardedVideo> {
        return Single.create { emi: SingleEmitter<IRewardedVideo> ->
            Dispatcher.loadRewardVideo(act, slot, object : Callback<BaseRewardedVideo> {

                override fun onError(msg: String) {
                    Statistics.adEvent(slot, IADStat.EVENT.ERROR, msg)
                    if (!emi.isDisposed) emi.onError(IllegalStateException(msg))
                }

                override fun onLoaded(ad: BaseRewardedVideo): Boolean {
                    ad.slot = slot
                    Statistics.adEvent(slot, IADStat.EVENT.LOADED)
                    val disposed = emi.isDisposed
                    if (!disposed) {
                        emi.onSuccess(ad)
                    }
                    return !disposed
                }
            }, wait)
        }
    }

    @JvmStatic
    fun loadSplash(activity: Activity
                    , slot: String
                    , container: ViewGroup
                    , timeOut: Long = 5_000): Single<ISplash> {
        return Single.create { emi: SingleEmitter<ISplash> ->
            Dispatcher.loadSplash(activity, slot, container, object : Callback<BaseSplash> {
                override fun onError(msg: String) {
                    Statistics.adEvent(slot, IADStat.EVENT.ERROR, msg)
                    if (!emi.isDisposed) emi.onError(IllegalStateException(msg))
                }

                override fun onLoaded(ad: BaseSplash): Boolean {
                    ad.slot = slot
                    Statistics.adEvent(slot, IADStat.EVENT.LOADED)
                    val disposed = emi.isDisposed
                    if (!disposed) {
                        emi.onSuccess(ad)
                        // Unlike the other load methods, the splash is shown here right after
                        // onSuccess, and only when a subscriber was still attached.
                        ad.show(activity)
                    }
                    return !disposed
                }
            }, timeOut)
        }
    }

    /** 预缓存banner广告，加快第一次加载banner广告速率 */
    @JvmStatic
    fun preLoadBanner(activity: Activity, slot: String, adSize: ADSize) {
        // Skips when a banner is already cached. A null callback field fails the == false test, so
        // the first call always starts a preload.
        if (!Dispatcher.checkInvalidate(AdType.BANNER)) {
            if (bannerPreLoadCallback?.isFinished == false) {
                return
            }
            val preCallback = PreLoadCallback<BaseBanner>()
            bannerPreLoadCallback = preCallback
            Dispatcher.loadBanner(activity, slot, adSize, preCallback)
        }
    }

    /** 预缓存插屏广告，加快第一次加载插屏广告速率 */
    @JvmStatic
    fun preLoadInter(activity: Activity, slot: String) {
        if (!isInterstitialCached()) {
            if (interPreLoadCallback?.isFinished == false) {
                return
            }
            // limitType = 1 is passed to Dispatcher.selectPlatform; when no platform is found, no
            // callback is stored and no load starts.
            val platform = Dispatcher.selectPlatform(slot, AdType.INTERSTITIAL, limitType = 1)
            if (platform != null) {
                val preCallback = PreLoadCallback<BaseInterstitial>()
                interPreLoadCallback = preCallback
                preCallback.load {
                    // -1L goes in the wait position and the chosen platform is passed on, so the
                    // preload targets the platform picked above.
                    Dispatcher.loadInterstitial(activity, slot, interPreLoadCallback!!, -1L, platform)
                }
            }

        }
    }

    /** 预缓存激励广告，加快第一次加载激励广告速率 */
    @JvmStatic
    fun preLoadReward(activity: Activity, slot: String) {
        // Same flow as preLoadInter, gated on isRewardCached, so a rewarded TimedKeeper key also
        // suppresses the preload.
        if (!isRewardCached()) {
            if (rewardPreLoadCallback?.isFinished == false) {
                return
            }
            val platform = Dispatcher.selectPlatform(slot, AdType.REWARDED_VIDEO, limitType = 1)
            if (platform != null) {
                val preCallback = PreLoadCallback<BaseRewardedVideo>()
                rewardPreLoadCallback = preCallback
                preCallback.load {
                    Dispatcher.loadRewardVideo(activity, slot, rewardPreLoadCallback!!, -1L, platform)
                }
            }
        }
    }

    @JvmStatic
    fun releaseCache() {
        // Releases every ad held as a key of each inner map, then clears the outer map so no
        // released ad stays reachable through Dispatcher.
        Dispatcher.adCaches.forEach {
            it.value.forEach {
                it.key.release()
            }
        }
        Dispatcher.adCaches.clear()
    }

    @JvmStatic
    fun setConfig(jsonConfig: JSONObject) {
        // Replaces the config at any time; platforms that are already initialised are not created
        // again here.
        AdConfig.setConfig(jsonConfig)
    }

    internal fun runOnHasActivity(run: (Activity) -> Unit) {
        // Runs on the main thread. With a tracked Activity the action runs at once; otherwise it
        // waits for the next created Activity, because a resume alone does not drain the queue.
        runInMain {
            val act = curActivity
            if (act != null) {
                run(act)
            } else {
                whenHasActivityRunnables.add(run)
            }
        }
    }

    @JvmStatic
    fun setSinglePlatformMode(name: String?) {
        // Only stores the name; this object does not read singlePlatform itself.
        singlePlatform = name
    }
}
