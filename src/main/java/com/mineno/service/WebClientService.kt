/*
 * Runs page loads in WebDriver instances on behalf of clients that talk to this service through a
 * Messenger. Client messages reach the main-looper handler, which either submits an Action or
 * releases one. At most ten drivers run at once, counted by availableSlots. Extra actions wait in
 * pendingMessengers in the order they arrived. When a driver finishes, it sends the result to the
 * client's Messenger and then either takes the oldest waiting action or is destroyed and gives its
 * slot back.
 */
package com.mineno.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.webview.WebDriver
import app.util.isDebuggable
import app.util.runInMainDelayed
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class WebClientService : Service() {
    companion object

    /**
     * Insertion order is kept, so keys.first() always returns the longest-waiting action and the
     * queue behaves first-in, first-out.
     */
    private val pendingMessengers: MutableMap<Action, Messenger> = LinkedHashMap()
    // 运行的WebDriver
    private val drivers: MutableMap<Action, WebDriver> = HashMap()
    // 可用WebDriver数量
    private val availableSlots: AtomicInteger = AtomicInteger(10)

    /**
     * Message code 100 submits and code 101 releases; both read a serialized Action under the key
     * "action", and a submit replies to msg.replyTo.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    val action = msg.data.getSerializable("action") as Action
                    submitAction(action, msg.replyTo)
                }
                101 -> {
                    val action = msg.data.getSerializable("action") as Action
                    release(action)
                }
            }
        }
    }

    private val messenger = Messenger(handler)

    /**
     * Each Action draws its id from one counter shared by the process, so two actions with the
     * same url are still different map keys; the default js returns the page's full HTML.
     */
    class Action(
        val url: String,
        val js: String = "(function(){return document.documentElement.outerHTML;})();",
        val preJs: String? = null,
        val data: String? = null,
        val id: Long = nextId.getAndIncrement(),
    ): Serializable {
        companion object {
            private val nextId = AtomicLong()
        }

        // Only the id decides equality, which keeps map lookups in line with hashCode.
        override fun equals(other: Any?): Boolean {
            return other != null && other is Action  && id == other.id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "Action(url=$url, js=$js, preJs=$preJs, data=$data, id=$id)"
        }
    }

    /**
     * A null data field means a GET request; anything else is sent as a POST body. Passing a
     * driver lets a finished action hand its live driver to the next one instead of creating a new
     * one.
     */
    private fun runAction(action: Action, messenger: Messenger, driver: WebDriver? = null) {
        if(action.data == null) {
            val d = driver ?: WebDriver(applicationContext)
            drivers[action] = d
            d.queueGet(action.url, action.preJs, action.js) { isSuccess, res ->
                if(drivers.containsKey(action)) {
                    // 回复
                    val msg = Message.obtain()
                    msg.what = if (isSuccess) 0x1 else -0x1
                    val data = Bundle()
                    data.putString("ret", res)
                    msg.data = data
                    try {
                        messenger.send(msg)
                    } catch (e: RemoteException) {
                        // Client is gone; still hand on or release the driver below.
                    }

                    // 运行或释放
                    drivers.remove(action)
                    // Handing the driver on keeps the slot in use; for example, with 0 slots free
                    // and 3 waiting, each completion starts one waiting action and the count stays
                    // at 0.
                    val nextAction = pendingMessengers.keys.firstOrNull()
                    if (nextAction != null) {
                        val nextMessenger = pendingMessengers.remove(nextAction)!!
                        runAction(nextAction, nextMessenger, d)
                    } else {
                        // In debuggable builds the driver is destroyed later through
                        // runInMainDelayed instead of at once.
                        if (isDebuggable()) {
                            // 如果是测试 通知到主线程销毁
                            runInMainDelayed(600000) { d.destroy() }
                        } else {
                            d.destroy()
                        }
                        availableSlots.incrementAndGet()
                    }
                }
            }
        }else {
            val d = driver ?: WebDriver(applicationContext)
            drivers[action] = d
            // Same flow as the GET branch, except the driver entry is removed before the reply is
            // sent.
            d.queuePost(action.url, action.data, action.preJs, action.js) { isSuccess, res ->
                if(drivers.containsKey(action)) {
                    // 运行或释放
                    drivers.remove(action)

                    // 回复
                    val msg = Message.obtain()
                    msg.what = if (isSuccess) 0x1 else -0x1
                    val data = Bundle()
                    data.putString("ret", res)
                    msg.data = data
                    messenger.send(msg)

                    val nextAction = pendingMessengers.keys.firstOrNull()
                    if (nextAction != null) {
                        val nextMessenger = pendingMessengers.remove(nextAction)!!
                        runAction(nextAction, nextMessenger, d)
                    } else {
                        if (isDebuggable()) {
                            // 如果是测试 通知到主线程销毁
                            runInMainDelayed(600000) { d.destroy() }
                        } else {
                            d.destroy()
                        }
                        availableSlots.incrementAndGet()
                    }
                }
            }
        }
    }
  

    /**
     * A released action that is still running loses its driver, so its callback later finds no
     * entry in drivers and sends nothing. Then, if a slot is free, the oldest waiting action
     * starts on a new driver.
     */
    fun release(action: Action) {
        pendingMessengers.remove(action)
        val d = drivers.remove(action)
        if (d != null) {
            d.destroy()
            availableSlots.incrementAndGet()
        }
        if (availableSlots.get() > 0 && !pendingMessengers.isEmpty()) {
            availableSlots.decrementAndGet()
            val nextAction = pendingMessengers.keys.first()
            val nextMessenger = pendingMessengers.remove(nextAction)!!
            runAction(nextAction, nextMessenger)
        }
    }

    /**
     * With no free slot, the action waits until a completion or a release frees one.
     */
    fun submitAction(action: Action, replyTo: Messenger) {
         // 先判断资源是否足够
         if (availableSlots.get() > 0) {
            availableSlots.decrementAndGet()
            runAction(action, replyTo)
        } else {
            pendingMessengers[action] = replyTo
        }
    }

    /**
     * Clients reach the handler only through this Messenger's binder.
     */
    override fun onBind(intent: Intent?): IBinder {
        return messenger.binder
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Only clients still waiting in the queue get the -0x1 reply here; running actions get none
     * from this method.
     */
    override fun onDestroy() {
        for (entry in pendingMessengers.entries) {
            val msg = Message.obtain()
            msg.what = -0x1
            val data = Bundle()
            data.putString("ret", "service destory")
            msg.data = data
            entry.value.send(msg)
        }
        super.onDestroy()
    }
}
