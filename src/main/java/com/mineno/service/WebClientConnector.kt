/*
 * Keeps the web client service running and bound, and turns each web request into a `Single`
 * answered by that service or, failing that, by `App.cacheStore`. Registered as lifecycle
 * callbacks by `init`, it tracks created activities and starts `WebClientService` once the app is
 * in the foreground. `requestAction` and `postAction` go through `connect`, which binds lazily and
 * queues callbacks in `pendingCallback` until `onServiceConnected` runs them. A request sends code
 * 100 with a reply `Messenger`, and disposing it before a reply sends code 101 with the same
 * action.
 */
package com.mineno.service

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.base.ActivityLifecycleBase
import app.base.App
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.safeSingle
import io.reactivex.Single
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Binds to [WebClientService] and forwards web actions to it through a [Messenger].
 * Message codes: 100 runs an action (reply 1 = result, -1 = error), 101 cancels it.
 */
object WebClientConnector : ActivityLifecycleBase(), ServiceConnection {
    /**
     * Set only by `init`. If a request runs first, reading it inside `connect`'s try block throws,
     * which is caught and reported as not connected, so the request falls back to the cache store.
     */
    private lateinit var application: Application
    /**
     * Assigned in `onServiceConnected`; read only after `connect` has reported true.
     */
    private lateinit var service: Messenger
    private var connected = false
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Weak references, so this list does not keep activities alive; the last entry is treated as
     * the top activity.
     */
    private val activities = ArrayList<WeakReference<Activity>>()

    /**
     * Looks for a running process named after the package with foreground importance; gives false
     * when no live top activity is tracked or the process list is null.
     */
    private fun isAppForeground(): Boolean {
        val activity = getTopActivity() ?: return false
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = activity.packageName
        val processInfos = activityManager.runningAppProcesses ?: return false
        processInfos.forEach {
            if (it.processName == packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    // The service may only be started while the app is in the foreground; otherwise retry later.
    private fun startServiceIfForeground(activity: Activity) {
        // Retries every 100 ms with no limit until a start call returns normally; each retry uses
        // the current top activity, or the original one if none is tracked.
        if (isAppForeground()) {
            try {
                activity.startService(Intent(activity, WebClientService::class.java))
            } catch (thr: Throwable) {
                thr.printStackTrace()
                runInMainDelayed(100) {
                    startServiceIfForeground(getTopActivity() ?: activity)
                }
            }
        } else {
            runInMainDelayed(100) {
                startServiceIfForeground(getTopActivity() ?: activity)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
        // Appended, so the most recently created activity is what `getTopActivity` returns.
        activities.add(WeakReference(activity))
        startServiceIfForeground(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // Stale entries are collected first and removed after the loop, since removing during
        // `forEach` would throw `ConcurrentModificationException`. This prunes every cleared or
        // finishing entry, not only the destroyed activity.
        val depose = ArrayList<WeakReference<Activity>>()
        activities.forEach {
            val act = it.get()
            if (act == null || act.isFinishing) {
                depose.add(it)
            }
        }
        depose.forEach {
            activities.remove(it)
        }
    }

    /**
     * Calls back with true once bound, or with false if binding is refused or throws. Calls made
     * before the connection arrives are all kept and run once it does.
     */
    private fun connect(function: (Boolean) -> Unit) {
        if (connected) {
            function(true)
        } else {
            // Chains callbacks, for example pending A and then call B gives `{ A(); B(true) }`, so
            // they run in call order once connected.
            val previous = pendingCallback
            pendingCallback = { previous?.invoke(); function(true) }
            try {
                val bindIntent = Intent(application, WebClientService::class.java)
                // Called again on every `connect` while not yet connected.
                val binding = application.bindService(bindIntent, this, Context.BIND_AUTO_CREATE)
                if (!binding) {
                    // Restoring `previous` drops this call's callback, so `onServiceConnected`
                    // will not later call it with true after it already got false.
                    function(false)
                    pendingCallback = previous
                }
            } catch (thr: Throwable) {
                thr.printStackTrace()
                function(false)
                pendingCallback = previous
            }
        }
    }

    /**
     * Gives null when the newest entry's activity has been collected, even if older entries are
     * still alive.
     */
    fun getTopActivity(): Activity? {
        val last = activities.lastOrNull()
        return last?.get()
    }

    fun init(app: Application) {
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * On subscribe, connects on the main thread. If binding fails or `willCancel` is set, the
     * request goes to `App.cacheStore.queueGet`; otherwise it is sent to the service as code 100.
     */
    fun requestAction(url: String, s: String?, js: String, willCancel: Boolean = false): Single<String> {
        val action = WebClientService.Action(url, js, s)
        return safeSingle { emi ->
            val isFinished = Ref.BooleanRef()
            // On dispose before any reply, sends code 101 with an equal `Action` so the service
            // can stop it. The message is dropped if binding fails.
            emi.setCancellable {
                if (!isFinished.element) {
                    runInMain {
                        connect { connected ->
                            val msgToService = Message.obtain().apply {
                                what = 101
                                data = Bundle().apply {
                                    putSerializable("action", action)
                                }
                            }
                            if (connected) service.send(msgToService)
                        }
                    }
                }
            }
            // Posting to the main thread keeps `connect`, `connected` and `pendingCallback` on the
            // same thread as the service connection callbacks.
            runInMain {
                connect { connected ->
                    if (!emi.isDisposed) {
                        // `willCancel` routes to the cache store even when the service is bound.
                        if (!connected || willCancel) {
                            App.cacheStore.queueGet(url, s, js, null) { ok, result: String ->
                                if (ok) {
                                    emi.onSuccess(result)
                                } else {
                                    emi.onError(IOException(result))
                                }
                            }
                        } else {
                            val msgToService = Message.obtain().apply {
                                what = 100
                                // Replies arrive on the main looper. `isFinished` is set before
                                // handling the reply, so a later dispose sends no code 101.
                                replyTo = Messenger(object : android.os.Handler(Looper.getMainLooper()) {
                                    override fun handleMessage(msg: Message) {
                                        super.handleMessage(msg)
                                        isFinished.element = true
                                        when (msg.what) {
                                            1 -> {
                                                // A success reply must carry a non-null "ret"
                                                // string.
                                                emi.onSuccess(msg.data.getString("ret")!!)
                                            }
                                            -1 -> {
                                                emi.onError(IOException(msg.data.getString("ret")))
                                            }
                                        }
                                    }
                                })
                                data = Bundle().apply {
                                    putSerializable("action", action)
                                }
                            }
                            service.send(msgToService)
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like `requestAction`, but the `Action` carries the post body and the fallback is
     * `queuePost`.
     */
    fun postAction(url: String, post: String, s: String?, js: String, willCancel: Boolean): Single<String> {
        val action = WebClientService.Action(url, js, s, post)
        return safeSingle { emi ->
            val isFinished = Ref.BooleanRef()
            emi.setCancellable {
                if (!isFinished.element) {
                    runInMain {
                        connect { connected ->
                            val msgToService = Message.obtain().apply {
                                what = 101
                                data = Bundle().apply {
                                    putSerializable("action", action)
                                }
                            }
                            if (connected) service.send(msgToService)
                        }
                    }
                }
            }
            runInMain {
                connect { connected ->
                    if (!emi.isDisposed) {
                        if (!connected || willCancel) {
                            App.cacheStore.queuePost(url, post, s, js, null) { ok, result: String? ->
                                if (ok) {
                                    emi.onSuccess(result!!)
                                } else {
                                    // The template turns a null result into the text "null" rather
                                    // than a null message.
                                    emi.onError(IOException("$result"))
                                }
                            }
                        } else {
                            val msgToService = Message.obtain().apply {
                                what = 100
                                replyTo = Messenger(object : android.os.Handler(Looper.getMainLooper()) {
                                    override fun handleMessage(msg: Message) {
                                        super.handleMessage(msg)
                                        isFinished.element = true
                                        when (msg.what) {
                                            1 -> {
                                                emi.onSuccess(msg.data.getString("ret")!!)
                                            }
                                            -1 -> {
                                                emi.onError(IOException(msg.data.getString("ret")))
                                            }
                                        }
                                    }
                                })
                                data = Bundle().apply {
                                    putSerializable("action", action)
                                }
                            }
                            service.send(msgToService)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs every queued callback in order with true, then clears the queue so none runs twice.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = Messenger(binder)
        connected = true
        pendingCallback?.invoke()
        pendingCallback = null
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only the flag is reset and `service` keeps the old messenger, so the next `connect`
        // binds again before sending.
        connected = false
    }
}
