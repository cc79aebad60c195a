/*
 * Defines the contract for reporting ad statistics per slot and per platform and ad type, plus a
 * daily snapshot whose nested maps are filled from string names and counts.
 */
package android.ad.adapter

import android.ad.adapter.cfg.AdType

interface IADStat {
    /**
     * 每日统计事件
     * [daily] 日期相关的事件统计对象
     */
    fun daily(daily: Daily)

    /**
     * 记录广告事件
     * 不同广告单元的事件统计
     */
    fun adEvent(slot: String, event: EVENT, msg: String?=null)

    /**
     * 记录平台事件
     * 不同平台广告类型的事件
     */
    fun platform(plat: String, type: AdType, event: EVENT, msg: String? = null)

    /**
     * 广告事件类型
     */
    enum class EVENT {
        LOADED,
        ERROR,
        SHOW,
        CLICK,
        CLOSE,
        REWARDED,
        SAVE_CACHE,
        USE_CACHE,
    }

    /**
     * 广告统计对象
     * 按广告单元和平台记录的事件次数
     */
    data class Daily(
        val slotEvents: HashMap<String, HashMap<EVENT, Int>> = HashMap(),
        val platEvents: HashMap<String, HashMap<AdType, HashMap<EVENT, Int>>> = HashMap(),
    ) {
        /**
         * Stores the count under slot, then event, replacing any earlier count rather than adding
         * to it; an event name not in EVENT makes valueOf throw IllegalArgumentException.
         */
        fun adEvent(slot: String, event: String, count: Int) {
            var events = slotEvents[slot]
            if (events == null) {
                events = HashMap()
            }
            events[EVENT.valueOf(event)] = count
            // Writing the map back is what keeps a newly created inner map.
            slotEvents[slot] = events
        }

        /**
         * Nests plat, then AdType, then EVENT; either enum lookup throws on an unknown name, and
         * the count overwrites.
         */
        fun platform(plat: String, type: String, event: String, count: Int) {
            var events = platEvents[plat]
            if (events == null) {
                events = HashMap()
            }
            var types = events[AdType.valueOf(type)]
            if (types == null) {
                types = HashMap()
            }
            types[EVENT.valueOf(event)] = count
            events[AdType.valueOf(type)] = types

            platEvents[plat] = events
        }
    }
}
