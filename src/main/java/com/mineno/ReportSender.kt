/*
 * Uploads the locally queued usage reports in a single request. It reads four SpStore lists:
 * search entries as plain strings and the other three as JSON that Gson decodes into string maps.
 * When all four are empty it sends nothing. All four keys are removed only after the service
 * reports success, so a failed upload leaves them queued for the next call.
 */
package com.mineno

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mineno.db.SpStore
import com.mineno.net.sync.SyncServiceProvider
import app.util.subscribeIoSingle
import app.util.subscribeWithResult

class ReportSender : () -> Unit {
    override fun invoke() {
        reportAll()
    }

    companion object {
        val instance = ReportSender()
    }

    fun reportAll() {
        val searchs = SpStore.listAll("report_search").map { it.second as String }
        // The anonymous TypeToken keeps the generic type, so Gson builds HashMap<String, String>
        // instead of an untyped map.
        val reading = SpStore.listAll("report_readed").map { Repo.gson.fromJson<HashMap<String, String>>(it.second as String, object : TypeToken<HashMap<String, String>>() {}.type) }
        val addShelf = SpStore.listAll("report_addShelf").map { Repo.gson.fromJson<HashMap<String, String>>(it.second as String, object : TypeToken<HashMap<String, String>>() {}.type) }
        val cantAnalysis = SpStore.listAll("report_cantAnalysis").map { Repo.gson.fromJson<HashMap<String, String>>(it.second as String, object : TypeToken<HashMap<String, String>>() {}.type) }

        if (searchs.isEmpty() &&
                reading.isEmpty() &&
                addShelf.isEmpty() &&
                cantAnalysis.isEmpty()) {
            return
        }

        // The body is one JSON object with four arrays, keyed searchs, reading, addShelf and
        // cantAnalysis.
        SyncServiceProvider.getService().logReaderUsage(Gson().toJson(mapOf(
                "searchs" to searchs,
                "reading" to reading,
                "addShelf" to addShelf,
                "cantAnalysis" to cantAnalysis
        )))
                .subscribeIoSingle()
                .subscribeWithResult {
                    // On failure nothing is removed, and the queued reports are sent again on a
                    // later call.
                    if (it.isSuccess()) {
                        SpStore.apply {
                            remove("report_search")
                            remove("report_readed")
                            remove("report_addShelf")
                            remove("report_cantAnalysis")
                        }
                    }
                }


    }
}
