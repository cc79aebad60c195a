package app.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.util.runTimed
import app.widget.JsWebView
import com.mivozo.net.PageFetcher
import java.io.File
import java.util.WeakHashMap

abstract class App : BaseApplication() {

    companion object {

        /**
         * Set at the start of attachBaseContext, before anything else there runs. The lazy members
         * below read it on first use.
         */
        lateinit var app: Application

        /**
         * The last resumed AppCompatActivity. It is null when that activity stopped without
         * another one resuming.
         */
        var currentActivity: AppCompatActivity? = null

        var cacheDir: File = File("./cache")

        val cacheStore : JsWebView by lazy { return@lazy JsWebView(app) }

        /**
         * Weak keys mean the map never keeps an activity alive. Values are the elapsedRealtime of
         * its last create, start or resume.
         */
        val activityTimes: WeakHashMap<Activity, Long> = WeakHashMap()

        private val prefsLazy by lazy {
            app.getSharedPreferences("app_default", Context.MODE_PRIVATE)
        }
        val prefs get() = prefsLazy
    }

    class ActivityTimeTracker : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityTimes.put(activity, SystemClock.elapsedRealtime())
        }

        override fun onActivityStarted(activity: Activity) {
            activityTimes.put(activity, SystemClock.elapsedRealtime())
        }

        override fun onActivityResumed(activity: Activity) {
            if (activity is AppCompatActivity) {
                currentActivity = activity
            }
            activityTimes.put(activity, SystemClock.elapsedRealtime())
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            // The next activity resumes before the previous one stops, so this clears only when
            // the stopping activity is still the recorded one.
            if (currentActivity == activity) {
                currentActivity = null
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            activityTimes.remove(activity)
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityTimeTracker())
    }

    override fun attachBaseContext(base: Context) {
        app = this
        runTimed("attachBaseContext") {
            super.attachBaseContext(base)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName = Application.getProcessName()
                // On P and later, each process that uses WebView needs its own data directory. A
                // secondary process such as "pkg:web" gets the suffix "web".
                if (packageName != processName) {
                    val split = processName.split(":")
                    if (split.size > 1) {
                        WebView.setDataDirectorySuffix(split[1])
                    } else {
                        WebView.setDataDirectorySuffix(processName)
                    }
                }
            }
            SettingsStore.init(this)
            val externalCacheDir = externalCacheDir
            // Prefers the external cache when it exists. The page fetcher's disk cache goes under
            // whichever directory is chosen, so that must be set after this.
            if (externalCacheDir != null && externalCacheDir.exists()) {
                App.cacheDir = externalCacheDir
            } else {
                App.cacheDir = getCacheDir()
            }
            println("cache : ${App.cacheDir}")

            val diskCachePath = File(App.cacheDir, "netclient_cache").absolutePath
            PageFetcher.enableDiskCache(diskCachePath)

        }
    }

}
