/*
 * Holds the ad configuration that setConfig parses from a JSON object, replacing every field at
 * once, and answers two questions from it. getAdUnitWeight picks a weight for an ad unit and
 * platform: first by hour-of-day range, then by unit, then by platform, falling back to 1.
 * getEableAdUnitID uses that weight, the per-platform, per-type show limits checked against
 * Statistics, and the slot lists to choose an ad unit ID or null. Until setConfig runs, every map
 * and list is empty.
 */
package android.ad.adapter.cfg

import android.ad.ADSize
import android.ad.adapter.IPlatform
import android.ad.adapter.Statistics
import android.ad.adapter.logw
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

object AdConfig {


    /**
     * 平台权重，根据权重采用择优展示广告的平台
     */
    private var weight = HashMap<String, Int>()

    /**
     * 广告单元权重，根据权重择优展示单元的平台
     */
    private var adunit_weight = HashMap<String, HashMap<String, Int>>()

    /**
     * Keyed by ad unit, then by an hour range written as start-end (such as 8-20), then by
     * platform name; only getAdUnitWeight reads it.
     */
    private var timed_unit_weight = HashMap<String, HashMap<String, HashMap<String, Int>>>()

    /**
     * 平台展示限制类型
     * 0 不限制
     * 1 限制展示次数
     * 2 限制展示时间间隔
     * 3 同时限制展示次数与展示时间间隔
     */
    var limit_type = 0
        /**
         * Only setConfig changes it.
         */
        private set


    /**
     * 平台广告类型限制
     */
    private var plat_type_limit = HashMap<String, HashMap<String, HashMap<String, Long>>>()


    /**
     * 平台广告币种模式
     */
    private var currency_mode = "none"

    /**
     * 平台参数（id等）
     */
    private var params = HashMap<String, String>()

    /**
     * 广告Slot信息
     * key 平台名
     * value 广告单元或广告类型到Slot列表的映射
     */
    private var slot_ids = HashMap<String, HashMap<String, ArrayList<String>>>()


    /**
     * 广告缓存时间
     */
    private var cache_expire = 30

    /**
     * 预加载插屏平台列表
     */
    private var preload_inter_plats = ArrayList<String>()
    /**
     * Platform names listed under preload_rewarded_plats in the config.
     */
    private var preload_rewarded_plats = ArrayList<String>()

    /**
     * These getters return the live collections, so a caller that modifies one changes the
     * configuration itself.
     */
    fun getPreload_inter_plats() = preload_inter_plats
    fun getPreload_rewarded_plats() = preload_rewarded_plats

    fun setPreload_inter_plats(preload_inter_plats: ArrayList<String>) {
        this.preload_inter_plats = preload_inter_plats
    }

    fun setPreload_rewarded_plats(preload_rewarded_plats: ArrayList<String>) {
        this.preload_rewarded_plats = preload_rewarded_plats
    }

    fun getParams() = params
    fun getSlot_ids() = slot_ids
    fun getWeight() = weight
    fun getCurrency_mode() = currency_mode
    fun getPlat_type_limit() = plat_type_limit

    fun getTimed_unit_weight() = timed_unit_weight

    /**
     * 输出各平台广告单元Id权重为0则不可用
     */
    fun getAdunit_weight() = adunit_weight
    /**
     * This is 30 until setConfig runs; after that a missing cache_expire key yields 60.
     */
    fun getCache_expire() = cache_expire

    /**
     * 获取广告单元权重；
     * 优先级为：时间权重>单元权重>平台权重；
     * 时间权重：当前小时所在时间段内 单元.时间段.平台 的权重；
     * 单元权重：在时间权重未定义的情况下， 单元.平台 的权重；
     * 平台权重：在时间与单元权重都未定义的情况下，平台的权重，不存在则以1
     * @param name String
     * @param platform IPlatform
     * @return Int
     */
    fun getAdUnitWeight(name: String, platform: IPlatform): Int {
        // Hour in the range 0 to 23, used to match the ranges in timed_unit_weight.
        val time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // If ranges overlap, which one wins depends on HashMap iteration order; a matching range
        // without this platform gives null.
        var defaultWeight = timed_unit_weight[name]?.let { its ->
            its.filter {
                // The start is inclusive and the end exclusive, and start above end wraps past
                // midnight: 22-6 matches hours 23 and 3 but not 6. A key that is not
                // number-dash-number throws here.
                val (s, e) = it.key.split("-").map { it.toInt() }
                if (s > e) time >= s || time < e
                else time >= s && time < e
            }.keys.firstOrNull()?.let { its[it]?.get(platform.name) }
        }
        // A null from the timed lookup falls through to the unit weight, then to the platform
        // weight.
        if (null == defaultWeight) defaultWeight = adunit_weight[name]?.get(platform.name)
        if (null == defaultWeight) defaultWeight = weight[platform.name]
        return defaultWeight ?: 1
    }

    /**
     * Returns null when the weight is 0 or below, when a show limit blocks, or when no slot ID is
     * found.
     */
    fun getEableAdUnitID(
        adUnit: String,
        type: AdType,
        platform: IPlatform,
        adSize: ADSize? = null,
        limit: Int = 0
    ): String? {
        if (getAdUnitWeight(adUnit, platform) <= 0) {
            logw("cfg", "${platform.name} as weidht == 0")
            return null
        }
        // Limits sit under platform name, then lowercased type (for example rewarded_video); a
        // missing maxCount means no cap and a missing minInterval means 0 ms.
        val m = plat_type_limit[platform.name]?.let { it[type.name.lowercase()]?.let { it["maxCount"] } } ?: Long.MAX_VALUE
        val t = plat_type_limit[platform.name]?.let { it[type.name.lowercase()]?.let { it["minInterval"] } } ?: 0L
        // The count check applies only for limit 1 or 3. For example, with maxCount 5 and five
        // shows recorded, cc is false.
        val cc = (limit != 1 && limit != 3) || (Statistics.getPlatTypeShowCount(platform.name, type) < m)
        // The interval check applies only for limit 2 or 3. For example, with minInterval 60000
        // and the last show 30 s ago, tt is false.
        val tt = (limit != 2 && limit != 3) || (System.currentTimeMillis() - Statistics.getPlatTypeLastShowTime(platform.name, type) >= t)
        // Limit 0 always passes. Values other than 1 to 3 also pass, because cc and tt are then
        // both true.
        if (!(limit == 0 || (cc && tt))) {
            logw(
                "cfg",
                "${platform.name} limited by $limit \r\n\tlimit: 0：不限制， 1：限制次数， 2：限制时间间隔， 3：全限制"
            )
            return null
        }

        // A slot list for the ad unit name wins, with one ID picked at random; an empty list
        // counts as none.
        var adUnitId = slot_ids[platform.name]?.get(adUnit)?.let { if (it.isEmpty()) null else it.random() }

        // Falls back to lists keyed by the lowercased type. Banners with SMALL or BIG size use
        // banner_small or banner_big, with no further fallback to plain banner.
        if (null == adUnitId) {
            if (type == AdType.BANNER && adSize != null) {
                if (adSize == ADSize.SMALL) {
                    slot_ids[platform.name]?.get(type.name.lowercase() + "_small")?.let { adUnitId = if (it.isEmpty()) null else it.random() }
                } else if (adSize == ADSize.BIG) {
                    slot_ids[platform.name]?.get(type.name.lowercase() + "_big")?.let { adUnitId = if (it.isEmpty()) null else it.random() }
                } else {
                    slot_ids[platform.name]?.get(type.name.lowercase())?.let { adUnitId = if (it.isEmpty()) null else it.random() }
                }
            } else {
                slot_ids[platform.name]?.get(type.name.lowercase())?.let { adUnitId = if (it.isEmpty()) null else it.random() }
            }
        }
        return adUnitId
    }


    /**
     * Each missing key yields an empty map or list rather than keeping the old value. The JSON key
     * plat_unit_limit feeds plat_type_limit and platform_ids feeds params; Gson throws if a value
     * has the wrong shape.
     */
    fun setConfig(jsonConfig: JSONObject) {
        val gson = Gson()
        weight = gson.fromJson(jsonConfig.optJSONObject("platform_weight")?.toString() ?: "{}", object : TypeToken<HashMap<String, Int>>() {}.type)

        adunit_weight = gson.fromJson(jsonConfig.optJSONObject("adunit_weight")?.toString() ?: "{}", object : TypeToken<HashMap<String, HashMap<String, Int>>>() {}.type)

        timed_unit_weight = gson.fromJson(jsonConfig.optJSONObject("timed_unit_weight")?.toString() ?: "{}", object : TypeToken<HashMap<String, HashMap<String, HashMap<String, Int>>>>() {}.type)

        limit_type = jsonConfig.optInt("limit_type", 0)
        plat_type_limit = gson.fromJson(jsonConfig.optJSONObject("plat_unit_limit")?.toString() ?: "{}", object :
            TypeToken<HashMap<String, HashMap<String, HashMap<String, Long>>>>() {}.type)
        currency_mode = jsonConfig.optString("currency_mode", "none")
        params = gson.fromJson(jsonConfig.optJSONObject("platform_ids")?.toString() ?: "{}", object : TypeToken<HashMap<String, String>>() {}.type)
        slot_ids = gson.fromJson(
            jsonConfig.optJSONObject("slot_ids")?.toString() ?: "{}", object : TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>() {}.type
        )
        cache_expire = jsonConfig.optInt("cache_expire", 60)

        preload_inter_plats = gson.fromJson(
            jsonConfig.optJSONArray("preload_inter_plats")?.toString() ?: "[]", object : TypeToken<ArrayList<String>>() {}.type
        )
        preload_rewarded_plats = gson.fromJson(
            jsonConfig.optJSONArray("preload_rewarded_plats")?.toString() ?: "[]", object : TypeToken<ArrayList<String>>() {}.type
        )
    }

    override fun toString(): String {
        // Prints only some fields, and labels slot_ids as platform_dis.
        return "AdConfig(weight=$weight, adunit_weight=$adunit_weight, params=$params, platform_dis=$slot_ids, cache_expire=$cache_expire)"
    }

}
