/*
 * Counts ad events in a private SharedPreferences file, per slot and per platform and ad type, and
 * forwards each event to AdAdapter.adStatistics. Once the stored "day" falls on a different day
 * from now, checkDailyEvent turns those counters into an IADStat.Daily and passes it to the
 * listener on the main thread. It then wipes the file and stores the new day. platform also keeps
 * a show count and a last show time per platform and type, which the two getters read back. The
 * writing methods are synchronized on the object, so no two read-increment-write steps interleave.
 */
package android.ad.adapter

import android.ad.adapter.cfg.AdType
import app.util.runInMain
import android.ad.adapter.ext.toDay
import android.app.Activity

object Statistics {
    private val sp by lazy { AdAdapter.context.getSharedPreferences("stat_ad", Activity.MODE_PRIVATE) }

    // 广告位事件计数
    @Synchronized
    fun adEvent(slot: String, event: IADStat.EVENT, msg: String? = null) {
        // Key layout is slot_<slot>_<EVENT>; slot and event names may hold "_" themselves, so
        // checkDailyEvent reads the event as the known name that ends the key.
        val key = "slot_${slot}_${event.name}"
        // A missing key reads as 0, so the first event for a slot stores 1.
        val count = sp.getInt(key, 0) + 1
        sp.edit().putInt(key, count).apply()
        if (msg != null)
            loge("stat", "slot-$slot: ${event.name}($count) -> $msg")
        else
            logi("stat", "slot-$slot: ${event.name}($count)")
        // 回调
        AdAdapter.adStatistics?.adEvent(slot, event, msg)
    }

    @Synchronized
    fun checkDailyEvent() {
        // 是否是新一天
        if (sp.getLong("day", 0).toDay() != System.currentTimeMillis().toDay()) {
            // This branch is only reached when the day has changed. A "day" of 0 (never stored)
            // normally differs from today, so the first call sends a report built from whatever
            // counters exist.
            val daily = IADStat.Daily()
            sp.all.forEach { (k, _) ->
                // The known event name that ends a slot_ or plat_ key; other keys have none.
                val event = IADStat.EVENT.values().firstOrNull { k.endsWith("_${it.name}") }?.name
                // Keys starting with "day", "count_" or "time_" match neither branch and are
                // skipped.
                when {
                    k.startsWith("slot") -> {
                        // Example: the key "slot_home_SHOW" gives slot "home", event "SHOW", and
                        // the stored count.
                        daily.adEvent(k.removePrefix("slot_").removeSuffix("_$event"), event!!, sp.getInt(k, 0))
                    }
                    k.startsWith("plat") -> {
                        // plat_<plat>_<type>_<EVENT>, the type in lower case
                        val (plat, type) = k.removePrefix("plat_").removeSuffix("_$event").split("_", limit = 2)
                        // Example: "plat_p_rewarded_video_SHOW" splits at the first "_" into "p"
                        // and "rewarded_video", which gives the type "REWARDED_VIDEO".
                        daily.platform(plat, type.uppercase(), event!!, sp.getInt(k, 0))
                    }
                }
            }
            // 回调
            runInMain { AdAdapter.adStatistics?.daily(daily) }
            // 清空昨日数据
            sp.edit().clear().apply()
            // 缓存时间
            sp.edit().putLong("day", System.currentTimeMillis()).apply()
        }
    }

    /**
     * Returns 0 when no show has been recorded since the last daily wipe.
     */
    fun getPlatTypeLastShowTime(plat: String, type: AdType) = sp.getLong("time_${plat}_${type.name.lowercase()}", 0)

    internal fun getPlatTypeShowCount(plat: String, type: AdType) = sp.getInt("count_${plat}_${type.name.lowercase()}", 0)

    // 单个广告平台调用
    @Synchronized
    fun platform(plat: String, type: AdType, event: IADStat.EVENT, msg: String? = null) {
        // 记录展示数量和最后展示时间
        if (IADStat.EVENT.SHOW == event) {
            // Only SHOW events update these two keys, which are read by the getters above.
            val keyCount = "count_${plat}_${type.name.lowercase()}"
            val keyTime = "time_${plat}_${type.name.lowercase()}"
            val count = sp.getInt(keyCount, 0) + 1
            sp.edit().putInt(keyCount, count).putLong(keyTime, System.currentTimeMillis()).apply()
        }
        // 记录事件
        val key = "plat_${plat}_${type.name.lowercase()}_${event.name}"
        val count = sp.getInt(key, 0) + 1
        sp.edit().putInt(key, count).apply()
        if (msg != null)
            logi("stat", "plat-$plat-${type.name.lowercase()}: ${event.name}($count) -> $msg")
        else
            logi("stat", "plat-$plat-${type.name.lowercase()}: ${event.name}($count)")
        // 回调
        AdAdapter.adStatistics?.platform(plat, type, event, msg)
    }
}
