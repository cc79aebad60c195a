/*
 * Application setup for the app's processes, with a companion object that holds state shared
 * across the app. attachBaseContext runs first: it sets the night mode and the logging flag, works
 * out whether this is the main process, and stores the singleton. onCreate then starts the web
 * connector and Firebase in every process. Only the main process goes on to set up Repo, remote
 * config, ads, the crash handler, activity tracking and the event-to-analytics bridge. Activity
 * callbacks keep currentActivity and activityStack up to date for other code to read.
 */
package com.mivozo.eggyolk

import android.ad.adapter.AdAdapter
import android.ad.adapter.isLogable
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import app.base.BaseActivity
import app.base.App as BaseApp
import app.base.EventBus2
import app.base.EventListener
import app.base.enabled
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.mivozo.ireader.MyConfig
import app.base.ActivityLifecycleBase as ReaderLifecycleCallbacks
import com.mineno.Repo
import com.mineno.net.me.data.StatSession
import com.mineno.service.WebClientConnector
import io.reactivex.plugins.RxJavaPlugins
import ad.stat.AppAdStat
import app.util.runTimed
import java.util.LinkedList

class App : BaseApp() {
    companion object {
        /**
         * Captured when the companion is first initialised; SplashActivity prints the elapsed time
         * since this value.
         */
        val startTime = System.currentTimeMillis()
        /**
         * Assigned in attachBaseContext, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: App
            private set
        private val channelLazy = lazy {
            "default"
        }

        private val analyticsLazy = lazy {
            // Created on first access, which needs app to be assigned already.
            FirebaseAnalytics.getInstance(app)
        }
        val channel: String by channelLazy
        val analytics: FirebaseAnalytics by analyticsLazy
        /**
         * Stays true until attachBaseContext computes the real value, which onCreate then branches
         * on.
         */
        private var mainProcess = true
        /**
         * Set on create and resume, and cleared on stop; it can be null between screens.
         */
        var currentActivity: Activity? = null
        /**
         * Holds live activities in creation order; each one is removed when it is destroyed.
         */
        val activityStack = LinkedList<Activity>()
    }

    private val applicationInfoLazy = lazy {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    }

    override fun attachBaseContext(base: Context) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        super.attachBaseContext(base)
        runTimed("App attachBaseContext") {
            enabled = isLogable()
            // This must run before onCreate, which skips most setup when the process is not the
            // main one.
            mainProcess = isMainProcess(this)
            app = this
            // RxJava passes errors it cannot deliver to this handler, so they are logged instead
            // of being rethrown and crashing the process.
            RxJavaPlugins.setErrorHandler {
                Log.e("RxJava", it.message ?: "")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        WebClientConnector.init(this)
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        FirebaseMessaging.getInstance().subscribeToTopic("ALL")
                .addOnCompleteListener { task ->
                }
        if (mainProcess) {
            // A previously stored id is handed to Repo before Repo.init runs.
            prefs.getString("gaid", null)?.also {
                Repo.adid = it
            }
            // Repo.channel must be set before Repo.init; the channel is the lazily built
            // "default".
            Repo.channel = channel
            Repo.init(this)
            MyConfig.init(this, channel)

            BaseActivity.homeActivityClass = "com.mivozo.eggyolk.Home2Activity"
            runTimed("App onCreate") {
                val oldExHandler = Thread.getDefaultUncaughtExceptionHandler()
                // Exceptions on background threads are only printed; main-thread exceptions are
                // also passed to the previous handler, if there was one.
                Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                    if (thread != Looper.getMainLooper().thread) {
                        throwable.printStackTrace();
                    } else {
                        throwable.printStackTrace();
                        oldExHandler?.uncaughtException(thread, throwable);
                    }
                }
                AdAdapter.mInnerActivityPerfix.add("com.mivozo");

                AdAdapter.adStatistics = AppAdStat(this);
                // Needs MyConfig.init to have run, since both the mute flag and the ad config JSON
                // come from MyConfig.
                AdAdapter.init(this, MyConfig.getBooleanValue("ad_mute"), MyConfig.toAdConfigJson());

                registerActivityLifecycleCallbacks(object : ReaderLifecycleCallbacks() {

                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        activityStack.add(activity)
                        currentActivity = activity
                        // The update handler is skipped for the splash screen, matched by simple
                        // class name.
                        if (activity.javaClass.simpleName != "SplashActivity") {
                            AppUpdateChecker.updateHandler?.invoke(activity)
                        }
                    }

                    override fun onActivityDestroyed(activity: Activity) {
                        super.onActivityDestroyed(activity)
                        activityStack.remove(activity)
                    }

                    override fun onActivityPaused(activity: Activity) {
                        super.onActivityPaused(activity)
                        StatSession.enable()
                    }

                    override fun onActivityResumed(activity: Activity) {
                        super.onActivityResumed(activity)
                        currentActivity = activity
                    }

                    override fun onActivityStopped(activity: Activity) {
                        // The next activity's resume can set currentActivity before the previous
                        // one stops, so it is cleared only if it still points at this activity.
                        if (currentActivity == activity) {
                            currentActivity = null
                        }
                    }
                })

                EventBus2.setListener(object : EventListener {
                    override fun onEvent(eventType: String, data: String?) {
                        // Events with null data are dropped; the data is sent to analytics under
                        // the "type" key.
                        data ?: return
                        val evt = HashMap<String, String>()
                        evt.put("type", data)
                        val bundle = Bundle()
                        bundle.putString("type", data)
                        analytics.logEvent(eventType, bundle)
                    }
                })
            }
        }
    }

    /**
     * Finds this process's name by matching its pid against the running-process list. Returns null
     * if the list is null, nothing matches, or the lookup throws.
     */
    fun getCurrentProcessName(context: Context): String? {
        try {
            val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val pid = Process.myPid()
            val runningApps = am.runningAppProcesses ?: return null
            for (info in runningApps) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun isMainProcess(context: Context): Boolean {
        // A null process name never equals packageName, so it counts as a secondary process.
        return packageName == getCurrentProcessName(context)
    }
}
