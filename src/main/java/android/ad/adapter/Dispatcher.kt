/*
 * Routes load requests for banner, interstitial, rewarded video and splash ads. Each load serves a
 * valid cached ad when it can, and otherwise picks a platform and hands the request to
 * SupplementDispatcher. If the caller's onLoaded returns false, the ad is kept in adCaches: one
 * insertion-ordered map per lowercased ad type, holding the time each ad was stored.
 * checkInvalidate drops entries past the configured minutes before reuse. selectPlatform chooses
 * among platforms with an enabled ad unit for the slot, either by a weighted random draw or by
 * highest weight.
 */
package android.ad.adapter

import android.ad.ADSize
import android.ad.Callback
import android.ad.IAD
import android.ad.adapter.cfg.AdConfig
import android.ad.adapter.cfg.AdType
import android.app.Activity
import android.view.ViewGroup
import java.util.Random

object Dispatcher {
    val TAG = "Dispatcher"
    /**
     * Registered platforms. Each SupplementDispatcher request gets its own copy, so later
     * additions or removals here do not alter the list that request holds.
     */
    val platforms = ArrayList<IPlatform>()
    val random = Random()
    /**
     * Keyed by AdType name in lowercase. Each value maps an ad to the millisecond time it was
     * stored, and insertion order makes the first key the earliest stored.
     */
    val adCaches = HashMap<String, LinkedHashMap<IAD, Long>>()

    /**
     * True when any cached ad of this type has the given plat name. Expiry is not checked here, so
     * callers run checkInvalidate first.
     */
    private fun hasPlatCached(plat: String, adType: AdType): Boolean {
        return adCaches.get(adType.name.lowercase())?.keys?.filter { it.plat == plat }?.isNotEmpty() ?: false
    }

    /**
     * Removes and returns the oldest unexpired ad of this type, of the platform `plat` when one is
     * given, or null. The cast to T is unchecked.
     */
    private fun <T: IAD> popCached(adType: AdType, plat: String? = null): T? {
        val typeStr = adType.name.lowercase()
        val caches = adCaches[typeStr] ?: return null
        // Expired entries are purged first, and if none remain the result is null.
        if(checkInvalidate(adType)) {
            val ret = caches.keys.firstOrNull { plat == null || it.plat == plat }
            ret?.also {
                logv(TAG, "cache hit -> ${ret::class.java.simpleName}")
                caches.remove(it)
            }
            return ret as T
        }
        return null
    }

    /**
     * Keeps only entries younger than getCache_expire minutes. For example, a value of 30 gives a
     * 1,800,000 ms window, so an ad stored 31 minutes ago is removed. Survivors are copied out and
     * back, so their order is kept. Returns true only if the type's map exists and still has
     * entries.
     */
    fun checkInvalidate(adType: AdType): Boolean {
        val typeStr = adType.name.lowercase()
        val caches = adCaches[typeStr] ?: return false
        val newQ = LinkedHashMap<IAD, Long>()
        caches.entries.forEach {
            val entry = it.value
            if (System.currentTimeMillis() - entry < AdConfig.getCache_expire() * 60 * 1000L) {
                newQ[it.key] = it.value
            }
        }
        caches.clear()
        caches.putAll(newQ)
        return caches.isNotEmpty()
    }

    fun loadBanner(act: Activity, slot: String, adSize: ADSize, callback: Callback<BaseBanner>) {
        // Any platform's cached banner may be used. USE_CACHE is logged before the caller decides,
        // and a declined banner is stored again with a fresh timestamp at the end of the queue.
        adCaches[AdType.BANNER.name.lowercase()]?.also {
            val cache = popCached<BaseBanner>(AdType.BANNER)
            cache?.also {
                Statistics.adEvent(slot, IADStat.EVENT.USE_CACHE)
                if(!callback.onLoaded(it)) {
                    putCache(AdType.BANNER, it)
                }
                return
            }
        }
        val platform = selectPlatform(slot, AdType.BANNER, adSize = adSize)
        if(platform == null) {
            callback.onError("no platform")
            return
        }
        // The wrapper always reports success to SupplementDispatcher. A banner the caller declines
        // is cached for a later request instead of being dropped.
        SupplementDispatcher(act, slot, AdType.BANNER, platform, ArrayList(platforms), object : Callback<BaseBanner> {
            override fun onError(msg: String) {
                callback.onError(msg)
            }

            override fun onLoaded(ad: BaseBanner): Boolean {
                if(!callback.onLoaded(ad)) {
                    Statistics.adEvent(slot, IADStat.EVENT.SAVE_CACHE)
                    putCache(AdType.BANNER, ad)
                }
                return true
            }
        }, adSize = adSize)
    }

    /**
     * Once set to 1, nothing in this object resets it.
     */
    private var currencyInterstitialCount = 0
    fun loadInterstitial(act: Activity, slot: String, callback: Callback<BaseInterstitial>, wait: Long = 5000L, plat: IPlatform? = null) {
        // The platform is chosen before the cache is consulted. A request with no enabled platform
        // therefore fails with "no platform" even when valid interstitials are cached.
        val platform = plat ?: selectPlatform(slot, AdType.INTERSTITIAL)
        if(platform == null) {
            callback.onError("no platform")
            return
        }
        // With an explicit platform, the cache is used only if that platform has an ad cached, and
        // popCached returns that platform's oldest ad.
        if(checkInvalidate(AdType.INTERSTITIAL) && (plat == null || hasPlatCached(plat.name, AdType.INTERSTITIAL))) {
            var cache = popCached<BaseInterstitial>(AdType.INTERSTITIAL, plat?.name)
            if(!callback.onLoaded(cache!!)) {
                putCache(AdType.INTERSTITIAL, cache!!)
            } else {
                // Unlike loadBanner, USE_CACHE is logged only when the caller accepts the cached
                // ad.
                Statistics.adEvent(slot, IADStat.EVENT.USE_CACHE)
            }
            return
        }

        if (plat == null) {
            // In "first" mode only the first interstitial load counts as currency
            val isCurrency = if (AdConfig.getCurrency_mode() == "all") {
                true
            } else if (AdConfig.getCurrency_mode() == "first" && currencyInterstitialCount == 0) {
                currencyInterstitialCount = 1
                true
            } else {
                false
            }
            SupplementDispatcher(act, slot, AdType.INTERSTITIAL, platform, ArrayList(platforms), object : Callback<BaseInterstitial> {
                override fun onError(msg: String) {
                    callback.onError(msg)
                }

                override fun onLoaded(ad: BaseInterstitial): Boolean {
                    if(!callback.onLoaded(ad)) {
                        Statistics.adEvent(slot, IADStat.EVENT.SAVE_CACHE)
                        putCache(AdType.INTERSTITIAL, ad)
                    }
                    return true
                }
            }, timeOut = wait, currency = isCurrency)
        } else {
            // An explicit platform is loaded directly, without SupplementDispatcher. There is no
            // fallback to other platforms, the wait timeout is not applied, and an ad unit id must
            // be configured for that platform and slot.
            val id = AdConfig.getEableAdUnitID(slot, AdType.INTERSTITIAL, platform)!!
            platform.interstitial(false, act, id, object : Callback<BaseInterstitial> {
                override fun onError(msg: String) {
                    callback.onError(msg)
                }

                override fun onLoaded(ad: BaseInterstitial): Boolean {
                    if (!callback.onLoaded(ad)) {
                        Statistics.adEvent(slot, IADStat.EVENT.SAVE_CACHE)
                        putCache(AdType.INTERSTITIAL, ad)
                    }
                    return true
                }
            })
        }
    }

    /**
     * Follows loadInterstitial step by step, with its own currency counter and the REWARDED_VIDEO
     * cache.
     */
    private var currencyRewardedVideoCount = 0
    fun loadRewardVideo(act: Activity, slot: String, callback: Callback<BaseRewardedVideo>, wait: Long = 5000L, plat: IPlatform? = null) {
        val platform = plat ?: selectPlatform(slot, AdType.REWARDED_VIDEO)
        if(platform == null) {
            callback.onError("no platform")
            return
        }
        // When plat is given, only that platform's cached videos qualify, and the oldest of them
        // is served.
        if(checkInvalidate(AdType.REWARDED_VIDEO) && (plat == null || hasPlatCached(plat.name, AdType.REWARDED_VIDEO))) {
            var cache = popCached<BaseRewardedVideo>(AdType.REWARDED_VIDEO, plat?.name)
            if(!callback.onLoaded(cache!!)) {
                putCache(AdType.REWARDED_VIDEO, cache!!)
            } else {
                Statistics.adEvent(slot, IADStat.EVENT.USE_CACHE)
            }
            return
        }
        if (plat == null) {
            // In "first" mode only the first rewarded video load counts as currency
            val isCurrency = if (AdConfig.getCurrency_mode() == "all") {
                true
            } else if (AdConfig.getCurrency_mode() == "first" && currencyRewardedVideoCount == 0) {
                currencyRewardedVideoCount = 1
                true
            } else {
                false
            }
            SupplementDispatcher(act, slot, AdType.REWARDED_VIDEO, platform, ArrayList(platforms), object : Callback<BaseRewardedVideo> {
                override fun onError(msg: String) {
                    callback.onError(msg)
                }

                override fun onLoaded(ad: BaseRewardedVideo): Boolean {
                    if(!callback.onLoaded(ad)) {
                        Statistics.adEvent(slot, IADStat.EVENT.SAVE_CACHE)
                        putCache(AdType.REWARDED_VIDEO, ad)
                    }
                    return true
                }
            }, timeOut = wait, currency = isCurrency)
        } else {
            // Direct load on the requested platform, with no fallback and no timeout.
            val id = AdConfig.getEableAdUnitID(slot, AdType.REWARDED_VIDEO, platform)!!
            platform.rewardedVideo(false, act, id, object : Callback<BaseRewardedVideo> {
                override fun onError(msg: String) {
                    callback.onError(msg)
                }

                override fun onLoaded(ad: BaseRewardedVideo): Boolean {
                    if (!callback.onLoaded(ad)) {
                        Statistics.adEvent(slot, IADStat.EVENT.SAVE_CACHE)
                        putCache(AdType.REWARDED_VIDEO, ad)
                    }
                    return true
                }
            })
        }
    }

    fun loadSplash(activity: Activity, slot: String, container: ViewGroup, callback: Callback<BaseSplash>, timeOut: Long = 6000L) {
        // Same cache path as loadBanner: any platform's splash may be served, and USE_CACHE is
        // logged before the caller decides.
        adCaches[AdType.SPLASH.name.lowercase()]?.also {
            val cache = popCached<BaseSplash>(AdType.SPLASH)
            cache?.also {
                Statistics.adEvent(slot, IADStat.EVENT.USE_CACHE)
                if(!callback.onLoaded(it)) {
                    putCache(AdType.SPLASH, it)
                }
                return
            }
        }

        var isCurrency = false
        val platform = selectPlatform(slot, AdType.SPLASH)
        if(platform == null) {
            callback.onError("no platform")
            return
        }

        // 在 all 与 first 模式下开屏广告均为货币广告
        if(AdConfig.getCurrency_mode() == "all" || AdConfig.getCurrency_mode() == "first") {
            isCurrency = true
        }
        // SupplementDispatcher gets 500 ms less than the caller's budget, so the default 6000
        // becomes 5500.
        SupplementDispatcher(activity, slot, AdType.SPLASH, platform, ArrayList(platforms), object : Callback<BaseSplash> {
            override fun onError(msg: String) {
                callback.onError(msg)
            }

            override fun onLoaded(ad: BaseSplash): Boolean {
                if(!callback.onLoaded(ad)) {
                    // A declined splash is cached only if it reports canCache(); otherwise it is
                    // dropped.
                    if(ad.canCache()) {
                        Statistics.adEvent(slot, IADStat.EVENT.SAVE_CACHE)
                        putCache(AdType.SPLASH, ad)
                    }
                }
                return true
            }
        }, timeOut = timeOut - 500, container = container, currency = isCurrency)
    }

    /**
     * Creates the type's map on first use. Putting an ad that is already present updates its
     * timestamp but keeps its position. A popped ad that is put back goes to the end.
     */
    internal fun <T: IAD>putCache(adType: AdType, ad: T) {
        val caches = adCaches[adType.name.lowercase()] ?: LinkedHashMap<IAD, Long>()
        caches[ad] = System.currentTimeMillis()
        adCaches[adType.name.lowercase()] = caches
    }

    /**
     * Returns null when the list is empty, when no platform has an enabled ad unit under any tried
     * limit, or when the weight total is not positive.
     */
    fun selectPlatform(name: String, adType: AdType, chain: String = "", list: List<IPlatform> = platforms, adSize: ADSize? = null, limitType: Int = AdConfig.limit_type): IPlatform? {
        if(list.isEmpty()) {
            loge(TAG, "$name selected $chain platforms not fill")
            return null
        }
        // A configured single platform overrides config and weights. It returns the first list
        // entry with that name, or null if none matches.
        if(AdAdapter.singlePlatform != null) {
            val ret = list.filter { it.name == AdAdapter.singlePlatform }.firstOrNull()
            logw(TAG, "$name selected $chain ${ret?.name}")
            return ret
        }
        // Tries limitType first, then switches: 1 becomes 0, and any other value becomes 1.
        // Traces: 2 tries 2, then 1, then 0 before giving up; 1 tries 1 then 0; 0 gives up after
        // one try.
        var limit: Int = limitType
        var enablePlats = list.filter { AdConfig.getEableAdUnitID(name, adType, it, adSize = adSize, limit = limit) != null }
        while (enablePlats.isEmpty()) {
            if(limit == 0) {
                loge(TAG, "$name selected $chain no enable platform")
                return null
            }
            limit = if (limit == 1) 0 else 1
            enablePlats = list.filter { AdConfig.getEableAdUnitID(name, adType, it, adSize = adSize, limit = limit) != null }
        }

        var totalWeight = 0
        var weightMap = HashMap<IPlatform, Int>()
        enablePlats.forEach {
            val weight = AdConfig.getAdUnitWeight(name, it)
            weightMap[it] = weight
            totalWeight += weight
        }
        // Sorted by descending weight. The order of equal weights follows HashMap iteration.
        val orderPlatforms = weightMap.entries.sortedWith { a, b -> b.value - a.value }
        // Weighted random draw is used for splash, for banner, or once the limit has fallen to 0.
        // Other cases take the highest weight.
        if(limit == 0 || adType == AdType.SPLASH || adType == AdType.BANNER) {
            logw(TAG, "$name selected platform use weight")
            if(totalWeight <= 0) {
                loge(TAG, "$name selected $chain null")
                return null
            }
            // Cumulative walk. With weights A=3 and B=1, the total is 4, so draws 0 to 2 pick A
            // and draw 3 picks B.
            val ranNum = random.nextInt(totalWeight)
            var weight = 0
            var i = 0
            while (i < enablePlats.size) {
                val present = enablePlats[i]
                val presentWeight = AdConfig.getAdUnitWeight(name, present)
                weight += presentWeight
                if(weight > ranNum) {
                    break
                }
                i++
            }
            if(i < enablePlats.size) {
                val ret = enablePlats[i];
                logw(TAG, "$name selected $chain ${ret.name}")
                return ret
            } else {
                loge(TAG, "$name selected $chain null")
                return null
            }
        } else {
            logw(TAG, "$name selected platform use order")
            val ret = orderPlatforms.first().key;
            logw(TAG, "$name selected $chain ${ret.name}")
            return ret
        }
    }
}
