/*
 * Wraps RxJava Single and Observable subscriptions so that failures are logged and reach callers
 * as AdResult values, booleans or optional error callbacks. safeSingle turns an exception thrown
 * by the emitter callback into onError. subscribeWithResult maps success or error into an
 * AdResult, and subscribeWithFlag builds on it to reduce that result to a boolean. mergeSingles
 * combines safeSingle with mergeDelayError to gather results into one list.
 */
@file:JvmName("AdLoader")

package app.util

import logging.LogSink
import logging.LogSinkFactory
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

private val LOG = LogSinkFactory.create("RxExt")

// Fixed pool of 10 threads; not used by the functions in this file
private val scheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(10))

fun getLogger(): LogSink {
    return LOG
}

fun <T : Any> safeSingle(callback: (SingleEmitter<T>) -> Unit): Single<T> {
    // Captures the caller's stack so a failure can be logged with it
    val err = Exception("safeSingle")
    return Single.create<T> { emitSafely(callback, err, it) }
}

private fun <T : Any> emitSafely(callback: (SingleEmitter<T>) -> Unit, err: Exception, emi: SingleEmitter<T>) {
    try {
        callback(emi)
    } catch (th: Throwable) {
        getLogger().error("safeSingle", err)
        emi.onError(th)
    }
}

fun <T : Any> Single<T>.subscribeWithResult(callback: (AdResult<T>) -> Unit): Disposable {
    val err = Throwable("Single.subBy")
    return subscribe { result: T?, th: Throwable? ->
        singleSubby(callback, err, result, th)
    }
}

private fun <T : Any> singleSubby(
    callback: (AdResult<T>) -> Unit,
    err: Throwable,
    result: T?,
    th: Throwable?
) {
    // A null result means the error branch fired, so th is taken as non-null and wrapped, with the
    // trace captured at the subscription site logged.
    if (result == null) {
        getLogger().error("subBy", err)
        callback(AdResult(th!!))
    } else {
        callback(AdResult(result))
    }
}

fun <T : Any> Single<T>.subscribeWithFlag(callback: (Boolean) -> Unit): Disposable {
    val err = Throwable("Single.subFlag")
    return subscribeWithResult { handleFlag(callback, err, it) }
}

private fun handleFlag(callback: (Boolean) -> Unit, err: Throwable, result: AdResult<*>) {
    // Only a successful result whose data is true gives true. A successful false gives false
    // without logging, and an error is first attached as suppressed to the captured trace and
    // logged.
    if (result.isSuccess() && result.data as Boolean) {
        callback(true)
    } else {
        if (!result.isSuccess()) {
            err.addSuppressed(result.exception)
            getLogger().error("subFlag", err)
        }
        callback(false)
    }
}

fun <T : Any> Observable<T>.subscribeObservable(
    onNext: (T) -> Unit,
    event: ((Throwable) -> Unit)? = null,
    message: (() -> Unit)? = null
): Disposable {
    // The error and completion handlers do nothing when their optional callbacks are null.
    return subscribe(
        { onNext(it) },
        { if (event != null) event(it) },
        { notifyComplete(message) })
}

fun <T : Any> Single<T>.subscribeSingle(
    onSuccess: (T) -> Unit,
    event: ((Throwable) -> Unit)?
): Disposable {
    return subscribe({ onSuccess(it) }, { if (event != null) event(it) })
}

private fun notifyComplete(message: (() -> Unit)?) {
    if (message != null) message()
}

fun <T : Any> Observable<T>.subscribeIoObservable(): Observable<T> {
    return subscribeOn(Schedulers.io())
}

fun <T : Any> Single<T>.subscribeIoSingle(): Single<T> {
    return subscribeOn(Schedulers.io())
}

// Collects every successful item; on an error it logs it and emits what was collected so far
fun <T : Any> mergeSingles(sources: Iterable<Single<T>>): Single<List<T>> {
    return safeSingle<List<T>> { emi ->
        val list = ArrayList<T>()
        // mergeDelayError keeps running the other sources after one fails and reports the error
        // only at the end, so the list already holds every successful item when onSuccess is
        // called.
        emi.setDisposable(Single.mergeDelayError(sources).subscribe(
            { list.add(it) },
            {
                getLogger().error("zipIgnoreError", it)
                emi.onSuccess(list)
            },
            { emi.onSuccess(list) }))
    }
}
