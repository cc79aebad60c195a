/*
 * Runs one ad request for a slot across several platforms. It registers itself as each platform's
 * callback, so every load result passes through it before reaching the caller. The constructor
 * starts loading lastIPlatform and sets a timeout. onError adds the failed platform to the failure
 * chain, removes it from platforms and picks the next one to load. It picks either through
 * Dispatcher.selectPlatform or, for currency requests once none remain, by cycling through the
 * platforms already loaded. isFinished is set by the first success, final error or timeout, so the
 * caller gets at most one result.
 */
package android.ad.adapter

import android.ad.ADSize
import android.ad.Callback
import android.ad.IAD
import android.ad.adapter.cfg.AdConfig
import android.ad.adapter.cfg.AdType
import app.util.runInMainDelayed
import android.app.Activity
import android.view.ViewGroup

/**
 * The platforms list is shrunk in place as platforms fail. timeOut at or below zero selects the
 * fifteen-minute cap instead of a caller timeout.
 */
class SupplementDispatcher<T : IAD>(
        val act: Activity,
        val slot: String,
        val adType: AdType,
        var lastIPlatform: IPlatform?,
        val platforms: ArrayList<IPlatform>,
        val callback: Callback<T>,
        val timeOut: Long = -1,

        val container: ViewGroup? = null,
        val adSize: ADSize? = null,
        val limit: Int = AdConfig.limit_type,
        val currency: Boolean = false
) : Callback<T> {
    // 是否回调
    private var isFinished = false

    //已加载索引
    private var loadIndex = 0

    // 失败链
    private var chain = ""

    // 已加载的平台
    private val loadedPlatforms = ArrayList<IPlatform>()

    init {
        // The copy is taken before any onError removes entries, so the timeout fallback still sees
        // every candidate.
        val tmp = ArrayList(platforms)
        // Suffix for TimedKeeper keys of the form "<platform name>:<type>". For example, a
        // REWARDED_VIDEO request looks up "<name>:rewarded".
        val tmpType = when (adType) {
            AdType.SPLASH -> "splash"
            AdType.INTERSTITIAL -> "interstitial"
            AdType.REWARDED_VIDEO -> "rewarded"
            AdType.BANNER -> "banner"
            else -> "else"
        }
        load()
        if (timeOut > 0) {
            // Fires one second after timeOut. For example, a timeOut of 5000 gives up at 6000 ms
            // if nothing has finished.
            runInMainDelayed(timeOut + 1000) {
                if (!isFinished) {
                    isFinished = true
                    // 补投放的时候是否从回调池里面选广告
                    if (currency && tmp.isNotEmpty()) {
                        // Candidates are checked in their original order, and the first kept ad is
                        // delivered as a success instead of the timeout error.
                        for (i in tmp.indices) {
                            val key = "${tmp[i].name}:$tmpType"
                            val ad = TimedKeeper.get(key)
                            if (null != ad) {
                                logw(Dispatcher.TAG, "use TimedKeeper ad $key by other timeouted")
                                callback.onLoaded(ad as T)
                                return@runInMainDelayed Unit
                            }
                        }
                    }
                    callback.onError("time out")
                }
            }
        } else {
            // With no positive timeOut, a cap of 900000 ms (15 minutes) still ends the request.
            runInMainDelayed(15 * 60 * 1000L) {
                if (!isFinished) {
                    isFinished = true
                    callback.onError("time out")
                }
            }
        }
    }

    private fun load() {
        if (!isFinished) {
            if (null != lastIPlatform) {
                lastIPlatform?.apply {
                    // Each platform enters loadedPlatforms once, on its first load, and that order
                    // is the order used when cycling.
                    if (!loadedPlatforms.contains(this)) loadedPlatforms.add(this)
                    when (adType) {
                        // Requires a non-null unit ID from AdConfig and a non-null container; a
                        // null makes !! throw. The banner branch needs adSize in the same way.
                        AdType.SPLASH -> splash(
                                currency,
                                act,
                                AdConfig.getEableAdUnitID(slot, AdType.SPLASH, this, limit = limit)!!,
                                container!!,
                                timeOut,
                                this@SupplementDispatcher as Callback<BaseSplash>
                        )
                        AdType.INTERSTITIAL -> interstitial(
                                currency,
                                act,
                                AdConfig.getEableAdUnitID(slot, AdType.INTERSTITIAL, this, limit = limit)!!,
                                this@SupplementDispatcher as Callback<BaseInterstitial>
                        )
                        AdType.REWARDED_VIDEO -> rewardedVideo(
                                currency,
                                act,
                                AdConfig.getEableAdUnitID(slot, AdType.REWARDED_VIDEO, this, limit = limit)!!,
                                this@SupplementDispatcher as Callback<BaseRewardedVideo>
                        )
                        AdType.BANNER -> banner(
                                act,
                                AdConfig.getEableAdUnitID(slot, AdType.BANNER, this, adSize, limit)!!,
                                adSize!!,
                                this@SupplementDispatcher as Callback<BaseBanner>
                        )
                        else -> onError("not find load ${adType.name} ad method")
                    }
                }
            } else {
                // A null lastIPlatform means onError found nothing left to try.
                isFinished = true
                callback.onError("no success platform")
            }
        }
    }

    override fun onError(msg: String) {
        logw(Dispatcher.TAG, "$slot ${lastIPlatform?.name} load error: $msg")
        if (!isFinished) {
            lastIPlatform?.let {
                // 失败链
                chain += "${it.name} -> "
                // 移除已加载过的平台
                platforms.remove(it)
            }
            // 加载延迟
            var fixDelay = 500L
            // 补投放请求，当所有平台都加载过的时候，参考首次投放的结果
            if (currency && platforms.isEmpty() && loadedPlatforms.isNotEmpty()) {
                // Example: with loadedPlatforms [A, B] and loadIndex 0, the first pick is A after
                // 500 ms, the next is B after 1 ms, then A again after 500 ms.
                val currentIndex = loadIndex % loadedPlatforms.size
                lastIPlatform = loadedPlatforms[currentIndex]
                loadIndex++
                // 重新加载同个平台广告延迟时间
                if (currentIndex != 0) fixDelay = 1
                logw("${Dispatcher.TAG}", "$slot selected($loadIndex) $chain ${lastIPlatform!!.name}")
                // 补投放请求，按优先级逐个加载
            } else if (platforms.isNotEmpty()) {
                // 重新从剩下的平台按权重选择一个平台
                lastIPlatform = Dispatcher.selectPlatform(slot, adType, chain, platforms, adSize, limit)
                if (null == lastIPlatform) {
                    // 补投放按优先级加载
                    if (currency) {
                        // 取消，全部按优先级轮询
                        platforms.clear()
                        if (loadedPlatforms.isNotEmpty()) {
                            val currentIndex = loadIndex % loadedPlatforms.size
                            lastIPlatform = loadedPlatforms[currentIndex]
                            loadIndex++
                            // 重新加载同个平台广告延迟时间
                            if (currentIndex != 0) fixDelay = 1
                            logw("${Dispatcher.TAG}", "$slot selected($loadIndex) $chain ${lastIPlatform!!.name}")
                        } else fixDelay = 1
                    } else fixDelay = 1
                } else fixDelay = 1
            } else {
                // With nothing left to try, the next load reports "no success platform" to the
                // caller.
                lastIPlatform = null
                fixDelay = 1
            }
            // 加载下一个平台广告
            runInMainDelayed(fixDelay) { load() }
        }
    }

    override fun onLoaded(ad: T): Boolean {
        logw(Dispatcher.TAG, "$slot ${lastIPlatform?.name} load success")
        // A success arriving after a timeout or final error returns false and does not reach the
        // caller.
        if (!isFinished) {
            isFinished = true
            return callback.onLoaded(ad)
        }
        return false
    }
}
