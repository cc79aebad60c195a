/*
 * Keeps an ObjectBox table in step with the server. pull fetches patches newer than the newest
 * clean local row and applies them in one transaction. push uploads dirty rows, or every undeleted
 * row when full, and clears their dirty flags once the server accepts them. sync chains the two
 * through doSync, so push runs only after pull reports true. The dirty flag is the shared state:
 * pull leaves dirty rows untouched, and push clears it only on rows unchanged since they were
 * sent.
 */
package com.mineno.net.sync

import com.mineno.db.sync.Syncable
import com.mineno.net.me.data.Patch
import com.mineno.net.me.data.Ret
import io.objectbox.Box
import io.reactivex.Single
import io.reactivex.SingleEmitter

import app.util.doAsync
import app.util.safeSingle
import app.util.subscribeWithFlag
import app.util.subscribeWithResult

/**
 * 同步内容
 */
object SyncManager {

    /**
     * 拉取内容
     * 本地没有的数据，需要进行插入；本地未改动的数据，按服务器的修改或删除更新
     */
    fun <T : Syncable> pull(uid : String, token : String, table: String, clazz: Class<out Syncable>, box: Box<T>,
                     full: Boolean, shouldInsert: ((Syncable) -> Boolean)? = null)
            = safeSingle<Boolean> { emi ->
        val list = box.all
        // Zero asks for all patches. A full pull keeps zero; an incremental one uses the newest
        // lastModify among clean rows, so clean rows at 100 and 250 give 250.
        var last = 0L
        if (!full) {
            val sList = list.filter { !it.dirty }.sortedByDescending { it.lastModify }
            last = sList.firstOrNull()?.lastModify ?: 0
        }
        SyncServiceProvider.getService().fetchSyncPatches(uid, token, table, last).subscribeWithResult {
            //如果网络错误，service获取成功，但是裁决错误，业务获取失败
            if (it.isSuccess() && (it.data as Ret<List<Patch>>).isSuccess) {
                // An empty patch list leaves nothing to apply, so success is emitted without
                // opening a transaction.
                if ((it.data as Ret<List<Patch>>).data.isNotEmpty()) {
                    doAsync {
                        // Applying every patch inside one transaction means an exception partway
                        // through stores none of them.
                        box.store.runInTx {
                            (it.data as Ret<List<Patch>>).data.forEach {
                                val data = it.getTypeData(clazz)
                                // Matches against the snapshot read before the request.
                                val exists = list.filter { it.id == data.id }.firstOrNull()
                                // A patch for an id missing from the snapshot is inserted unless
                                // shouldInsert rejects it; with no filter, every new row is kept.
                                if (exists == null && (shouldInsert == null || shouldInsert(data))) {
                                    //插入前清除dirty标记
                                    data.dirty = false
                                    box.put(data as T)
                                } else if (exists != null && !exists.dirty) {
                                    // A row without local edits takes the server's edit, or goes
                                    // when the server deleted it; one with unpushed edits keeps them.
                                    val merged = it.mergeInto(exists)
                                    if (merged.isDeleted) {
                                        box.remove(exists as T)
                                    } else {
                                        merged.dirty = false
                                        box.put(merged as T)
                                    }
                                }
                            }
                        }
                        // Emitted only after runInTx returns, so subscribers see the applied rows.
                        emi.onSuccess(true)
                    }
                } else {
                    emi.onSuccess(true)
                }
            } else {
                // Only a transport success with a rejected Ret has a message to log. Either way
                // the pull reports false, which makes doSync skip the push.
                if (it.isSuccess() && !(it.data as Ret<*>).isSuccess) {
                    System.err.println((it.data as Ret<*>).msg)
                }
                emi.onSuccess(false)
            }
        }
    }

    /**
     * 推送内容
     */
    fun <T : Syncable> push(uid : String, token : String, table: String, box: Box<T>, full: Boolean) = safeSingle<Boolean> { emi ->
        val list = box.all
        //标记为删除的数据，推送成功后从本地移除
        val rList = list.filter { it.isDeleted }
        // With full, deleted rows are left out of the upload, yet they are still removed once the
        // push succeeds, because rList is taken from all rows.
        val pList = if (!full) {
            //如果不是全量更新，只更新脏数据
            list.filter { it.dirty }
        } else {
            //如果是全量更新操作，则只更新未删除的数据
            list.filterNot { it.isDeleted }
        }

        // Nothing to send counts as success with no request, so rows in rList are not removed on
        // this path.
        if (pList.isEmpty()) {
            emi.onSuccess(true)
        } else {
            SyncServiceProvider.getService()
                .pushSync(uid, token, table, ApiConfig.gson.toJson(pList.map { it.toSyncObj() })).subscribeWithResult {
                    // Removal and flag clearing commit together. The transaction is opened even
                    // after a failed push, and then it changes nothing.
                    box.store.runInTx {
                        if (it.isSuccess() && (it.data as Ret<*>).isSuccess) {
                            rList.forEach { box.remove(it) }
                            // Clears only rows sent as they stand now: a row edited during the
                            // request has a newer lastModify and stays dirty for the next push.
                            box.all.filter { row -> row.dirty && pList.any { it.id == row.id && it.lastModify == row.lastModify } }.forEach {
                                //上传全部数据，如果请求成功，则清除已上传的脏数据
                                it.dirty = false
                                box.put(it)
                            }
                        }
                    }
                    //如果网络错误，service获取成功，但是裁决错误，业务获取失败
                    if (it.isSuccess() && !(it.data as Ret<*>).isSuccess) {
                        System.err.println((it.data as Ret<*>).msg)
                    }
                    // A rejected result counts as a failure, like a network error.
                    emi.onSuccess(it.isSuccess() && (it.data as Ret<*>).isSuccess)
                }
        }
    }

    /**
     * Single.create runs doSync on each subscription, so every subscriber starts its own pull and
     * push.
     */
    fun sync(uid : String, token : String, table: String, clazz: Class<out Syncable>, box: Box<Syncable>,
             full: Boolean, shouldInsert: ((Syncable) -> Boolean)? = null) =
        Single.create<Boolean> { doSync(uid, token, table, clazz, box, full, shouldInsert, it) }

    //先拉取，拉取成功后再推送
    private fun doSync(uid : String, token : String, table: String, clazz: Class<out Syncable>, box: Box<Syncable>,
                       full: Boolean, shouldInsert: ((Syncable) -> Boolean)?, emitter: SingleEmitter<Boolean>) {
        // The result arrives only after both nested Singles finish. A false pull ends with false
        // and no push.
        pull(uid, token, table, clazz, box, full, shouldInsert).subscribeWithFlag {
            if (it) {
                push(uid, token, table, box, full).subscribeWithFlag {
                    emitter.onSuccess(it)
                }
            } else {
                //如果拉去出了问题，则提示结果无效
                emitter.onSuccess(false)
            }
        }
    }
}
