/*
 * Counts events per slot and per platform in memory. enable stores both maps as JSON in
 * preferences, and flush uploads the stored copy. The count methods and that serialization lock
 * the same object, so the JSON never captures a half-updated map.
 */
package com.mineno.net.me.data

import androidx.core.content.edit
import app.base.App
import app.util.doAsync
import app.util.singleIoToMain
import com.google.gson.Gson
import com.mineno.net.sync.SyncServiceProvider

object StatSession {
    /**
     * Only enable sets this, and nothing shown resets it.
     */
    private var enabled = false
    private val slotCounts = HashMap<String, HashMap<String, Int>>()
    private val platCounts = HashMap<String, HashMap<String, Int>>()

    @Synchronized
    fun countPlat(plat: String, type: String, e: String) {
        // Type and e are joined with an underscore, so type click with e show is counted under
        // click_show.
        val key = "${type}_$e"
        val hash = platCounts[plat] ?: HashMap()
        hash[key] = (hash[key] ?: 0) + 1
        platCounts[plat] = hash
    }

    @Synchronized
    fun countSlot(slot: String, event: String) {
        val hash = slotCounts[slot] ?: HashMap()
        hash[event] = (hash[event] ?: 0) + 1
        slotCounts[slot] = hash
    }

    fun enable() {
        enabled = true
        doAsync {
            val gson = Gson()
            App.prefs.edit().apply {
                // The lock stops counts from changing while Gson walks the maps, and apply then
                // writes to disk in the background.
                synchronized(this@StatSession) {
                    putString("statsession_slot", gson.toJson(slotCounts))
                    putString("statsession_plat", gson.toJson(platCounts))
                }
                apply()
            }
        }
    }

    // Uploads the persisted counters; they are cleared afterwards unless counting was enabled meanwhile.
    fun flush() {
        val prefs = App.prefs
        val slotCountsJson = prefs.getString("statsession_slot", "{}")!!
        val platCountsJson = prefs.getString("statsession_plat", "{}")!!
        // Both values still hold the default or cleared empty object, so no request is made.
        if (slotCountsJson == "{}" && platCountsJson == "{}") return
        SyncServiceProvider.getService()
                .logStats(LogItem.device_id, slotCountsJson, platCountsJson)
                .singleIoToMain()
                .retry(2)
                .subscribe { _: Boolean?, _: Throwable? ->
                    if (!enabled) {
                        App.prefs.edit {
                            putString("statsession_slot", "{}")
                            putString("statsession_plat", "{}")
                        }
                    }
                }
    }
}
