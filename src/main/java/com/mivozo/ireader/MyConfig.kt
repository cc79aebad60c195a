/*
 * Holds the app's ad settings, taking each key from server-supplied values first and from a
 * bundled JSON asset second, and passes the combined result to AdAdapter. init must run before any
 * other call, because it sets the lateinit channel and localJson. It then loads the last saved
 * remote map from SpStore and calls refresh. refresh reads every setting into the private fields
 * and hands toAdConfigJson's output to AdAdapter.setConfig. fetchRemote replaces the remote map
 * with the server's, saves it and refreshes again, or retries one minute later if the fetch fails.
 */
package com.mivozo.ireader

import android.ad.adapter.AdAdapter
import app.util.isDebuggable
import android.app.Application
import app.base.App
import app.base.createLogger
import app.util.getVersionCode
import app.util.runInMainDelayed
import app.base.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mineno.db.SpStore
import com.mineno.net.sync.SyncServiceProvider
import org.json.JSONArray
import org.json.JSONObject
import app.util.singleIoToMain
import app.util.subscribeWithResult

object MyConfig {

    /**
     * Key of the last successful remote map in SpStore's "remote_setting" store, so a later launch
     * can start from it before any fetch returns.
     */
    private const val CACHE_KEY = "my_remote_config"
    val logger: Logger by lazy { "MyConfig".createLogger() }

    private lateinit var mChannel: String
    /**
     * Server strings keyed by setting name; a blank or absent entry means the local asset value is
     * used instead.
     */
    private val remoteValues = HashMap<String, String>()

    private var enabled = true
    private var adSpace = ArrayList<String>()
    private var platformWeight = HashMap<String, Int>()
    private var adUnitWeight = HashMap<String, HashMap<String, Int>>()
    private var timedUnitWeight = HashMap<String, HashMap<String, HashMap<String, Int>>>()
    private var limitType = 0
    private var platTypeLimit = HashMap<String, HashMap<String, HashMap<String, Long>>>()
    private var currencyMode = "none"
    private var platformIds = HashMap<String, String>()
    private var slotIds = HashMap<String, HashMap<String, ArrayList<String>>>()
    private var cacheExpire = 30
    private var preloadInterPlats = ArrayList<String>()
    private var preloadRewardedPlats = ArrayList<String>()
    private lateinit var localJson: JSONObject


    /**
     * platformWeight must be parsed before the loop, since its keys decide which "ad_plat_<name>"
     * entries are read into slotIds.
     */
    private fun refresh() {
        val gson = Gson()
        enabled = getBooleanValue("ad_enable")
        adSpace = gson.fromJson(getStringValue("ad_adspace") ?: "[]", object : TypeToken<ArrayList<String>>() {}.type)
        platformWeight = gson.fromJson(getStringValue("ad_weight") ?: "{}", object : TypeToken<HashMap<String, Int>>() {}.type)
        adUnitWeight = gson.fromJson(getStringValue("ad_adunit_weight") ?: "{}", object : TypeToken<HashMap<String, HashMap<String, Int>>>() {}.type)
        timedUnitWeight = gson.fromJson(getStringValue("ad_timed_unit_weight") ?: "{}", object : TypeToken<HashMap<String, HashMap<String, HashMap<String, Int>>>>() {}.type)
        limitType = getIntValue("ad_limit_type", 0)
        platTypeLimit = gson.fromJson(getStringValue("ad_plat_type_limit") ?: "{}", object : TypeToken<HashMap<String, HashMap<String, HashMap<String, Long>>>>() {}.type)
        currencyMode = getStringValue("ad_currency_mode") ?: "none"
        platformIds = gson.fromJson(getStringValue("ad_params") ?: "{}", object : TypeToken<HashMap<String, String>>() {}.type)
        // For example, weights {"a":3,"b":1} read "ad_plat_a" and "ad_plat_b"; a key missing from
        // both sources parses "{}" into an empty map.
        for (adPlat in platformWeight.keys) {
            val disStr = getStringValue("ad_plat_$adPlat") ?: "{}"
            slotIds[adPlat] = gson.fromJson(disStr, object : TypeToken<HashMap<String, ArrayList<String>>>() {}.type)
        }
        cacheExpire = getIntValue("ad_cache_expire", 30)
        preloadInterPlats = gson.fromJson(getStringValue("ad_preload_inter_plats") ?: "[]", object : TypeToken<ArrayList<String>>() {}.type)
        preloadRewardedPlats = gson.fromJson(getStringValue("ad_preload_rewarded_plats") ?: "[]", object : TypeToken<ArrayList<String>>() {}.type)
        if (App.app.isDebuggable()) {
            logger.warn(toString())
        }
        AdAdapter.setConfig(toAdConfigJson())
    }

    @JvmStatic
    fun isAdUnitAllowed(adUnit: String): Boolean {
        return enabled && adSpace.contains(adUnit)
    }

    /**
     * Any failure leaves the current values in place, whether the call itself fails or the
     * server's own flag reports failure. In that case the method schedules itself again after
     * 60000 ms, with no limit on attempts. On success the map is cleared before putAll, so keys
     * the server stops sending fall back to localJson.
     */
    fun fetchRemote() {
        (SyncServiceProvider.getService().run {
            fetchConfig(mChannel, App.app.getVersionCode().toString(), App.app.packageName).singleIoToMain()
        }).subscribeWithResult() {
            if (it.isSuccess() && it.data.isSuccess) {
                logger.info("fetchRemote Success")
                remoteValues.clear()
                remoteValues.putAll(it.data.data)
                SpStore.upsert(CACHE_KEY, Gson().toJson(it.data.data), "remote_setting")
                refresh()
            } else {
                it.exception.printStackTrace()
                logger.info("fetchRemote failure")
                //重试
                runInMainDelayed(60000L) {
                    fetchRemote()
                }
            }
        }
    }

    /**
     * Each map or list goes through Gson to text and back into org.json, so nested values arrive
     * as JSONObject or JSONArray. platTypeLimit is emitted under "plat_unit_limit".
     */
    fun toAdConfigJson(): JSONObject {
        val gson = Gson()
        val obj = JSONObject()
        obj.put("platform_weight", JSONObject(gson.toJson(platformWeight)))
        obj.put("adunit_weight", JSONObject(gson.toJson(adUnitWeight)))
        obj.put("timed_unit_weight", JSONObject(gson.toJson(timedUnitWeight)))
        obj.put("limit_type", limitType)
        obj.put("plat_unit_limit", JSONObject(gson.toJson(platTypeLimit)))
        obj.put("currency_mode", currencyMode)
        obj.put("platform_ids", JSONObject(gson.toJson(platformIds)))
        obj.put("slot_ids", JSONObject(gson.toJson(slotIds)))
        obj.put("cache_expire", cacheExpire)
        obj.put("preload_inter_plats", JSONArray(gson.toJson(preloadInterPlats)))
        obj.put("preload_rewarded_plats", JSONArray(gson.toJson(preloadRewardedPlats)))
        return obj
    }

    /**
     * 远程->本地
     */
    fun getBooleanValue(key: String): Boolean {
        val remote = remoteValues[key]
        if (remote.isNullOrBlank()) {
            val value = localJson.optBoolean(key)
            logger.debug("use local: $key -> $value")
            return value
        } else {
            logger.debug("use remote: $key -> $remote")
        }
        return remote.toBoolean()
    }

    /**
     * 远程->本地
     */
    fun getIntValue(key: String, defaultValue: Int): Int {
        val remote = remoteValues[key]
        if (remote.isNullOrBlank()) {
            val value = localJson.optInt(key, defaultValue)
            logger.debug("use local: $key -> $value")
            return value
        } else {
            logger.debug("use remote: $key -> $remote")
        }
        return remote.runCatching {
            toInt()
        }.getOrElse {
            val value = localJson.optInt(key, defaultValue)
            logger.debug("use local: $key -> $value")
            return value
        }
    }

    /**
     * 远程->本地
     */
    fun getStringValue(key: String): String? {
        val remote = remoteValues[key]
        if (remote.isNullOrBlank()) {
            val value = localJson.opt(key)
            logger.debug("use local: $key -> $value")
            return value?.toString()
        } else {
            logger.debug("use remote: $key -> $remote")
        }
        return remote
    }

    /**
     * Reading the asset is not wrapped, so a missing or malformed adconfig.json throws. Only the
     * cached-map step is caught, which means a bad cache is logged and skipped.
     */
    fun init(application: Application, channel: String) {
        mChannel = channel
        localJson = application.assets.open("adconfig.json").bufferedReader().use {
            JSONObject(it.readText())
        }
        kotlin.runCatching {
            val remoteJson = SpStore.getValue(CACHE_KEY, "remote_setting") ?: "{}"

            val remoteMap: HashMap<String, String> = Gson().fromJson(remoteJson, object : TypeToken<HashMap<String, String>>() {}.type)
            remoteValues.putAll(remoteMap)
        }.onFailure {
            it.printStackTrace()
        }
        refresh()
    }

    /**
     * Summary printed on debuggable builds; it leaves out the limit, currency and preload fields.
     */
    override fun toString(): String {
        return "AdConfig(enable=$enabled, adspace=$adSpace, weight=$platformWeight, adunit_weight=$adUnitWeight, params=$platformIds, platform_dis=$slotIds, cache_expire=$cacheExpire)"
    }
}
