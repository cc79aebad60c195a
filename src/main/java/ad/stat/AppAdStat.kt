/*
 * Receives ad events through IADStat callbacks and forwards per-slot and per-platform counts to
 * StatSession, leaving out SAVE_CACHE and USE_CACHE events. adEvent also keeps a running
 * interstitial show total in SessionPrefs, and daily defers its work to the main thread.
 */
package ad.stat

import android.ad.adapter.IADStat
import android.ad.adapter.cfg.AdType
import app.util.runInMainDelayed
import android.app.Application
import app.base.SessionPrefs
import com.mivozo.ireader.AdPosition
import com.mineno.net.me.data.StatSession

/**
 * 广告事件统计：累计插屏展示次数，并按广告位/平台上报事件。
 */
class AppAdStat(private val app: Application) : IADStat {

    override fun adEvent(slot: String, event: IADStat.EVENT, extra: String?) {
        val values: MutableMap<String, String> = HashMap()
        values["event"] = event.name.lowercase()
        // Only SHOW events on the SWITCH placement's slot raise the total, so a stored 3 becomes
        // 4, and a missing key counts up from 0.
        if (AdPosition.SWITCH.placement == slot && event == IADStat.EVENT.SHOW) {
            SessionPrefs.putLong("ad_interstitial_count", SessionPrefs.getLong("ad_interstitial_count", 0) + 1)
        }
        if (IADStat.EVENT.SAVE_CACHE != event && IADStat.EVENT.USE_CACHE != event) {
            // The event name is lowercased, so SHOW is counted as "show".
            StatSession.countSlot(slot, event.name.lowercase())
        }
    }

    override fun daily(daily: IADStat.Daily) {
        // 延迟 10 秒在主线程整理每日汇总，结果未被使用
        runInMainDelayed(10000L) {
            for ((slotKey, stEvent) in daily.slotEvents) {
                val statV: MutableMap<String, String> = HashMap()
                for ((k, v) in stEvent) {
                    // toInt truncates each event number before it becomes a string, so 2.9 is
                    // stored as "2".
                    statV[k.name] = v.toInt().toString()
                }
            }
            for ((plat, slotMap) in daily.platEvents) {
                for ((type, stEvent) in slotMap) {
                    type.name
                    val plEvents: MutableMap<String, String> = HashMap()
                    for ((k, v) in stEvent) {
                        plEvents[k.name] = v.toInt().toString()
                    }
                }
            }
        }
    }

    override fun platform(plat: String, type: AdType, event: IADStat.EVENT, extra: String?) {
        val values: MutableMap<String, String> = HashMap()
        values["event"] = event.name.lowercase()
        if (IADStat.EVENT.SAVE_CACHE != event && IADStat.EVENT.USE_CACHE != event) {
            // Platform, ad type and event names are all lowercased before counting.
            StatSession.countPlat(plat, type.name.lowercase(), event.name.lowercase())
        }
    }
}
