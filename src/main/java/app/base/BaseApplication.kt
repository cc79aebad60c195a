/*
 * Holds process-wide app state and startup setup for every app built on this base.
 * `attachBaseContext` stores the instance in `app`. It turns logging on when a `logable.txt` file
 * sits in the external files directory, loading that file as `Properties` into `Config.config`, or
 * when the build is debuggable. On Android P and later it gives `WebView` a data-directory suffix
 * in secondary processes. `onCreate` points the `PageFetcher` disk cache at `cache-net` and
 * registers lifecycle callbacks that fill `activityTimes` and `currentActivity`, which
 * `getTopActivity` then reads.
 */
package app.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex
import app.util.isDebuggable
import com.mivozo.net.PageFetcher
import config.Config
import config.PropertiesConfig
import java.io.File
import java.util.Properties
import java.util.WeakHashMap

//项目启动Application，用于启动必要的初始化
abstract class BaseApplication : Application() {

    /**
     * `app` is only assigned in `attachBaseContext`, so `prefs` and anything else reading `app`
     * must not be touched before then.
     */
    companion object AppHolder {
        lateinit var app: Application

        /**
         * Weak keys let finished activities be collected; each value is the `elapsedRealtime` of
         * the activity's last create, start or resume.
         */
        val activityTimes: WeakHashMap<Activity, Long> = WeakHashMap()

        /**
         * The first access calls `app`, so it needs `attachBaseContext` to have run; later reads
         * reuse the same `SharedPreferences`.
         */
        val prefs by lazy {
            app.getSharedPreferences("app_default", Context.MODE_PRIVATE)
        }

        /**
         * Set on resume for `AppCompatActivity` instances only, and cleared on stop only when the
         * stopped activity is this same instance.
         */
        var currentActivity: AppCompatActivity? = null

        //按最近活动时间倒序排列
        private fun compareTimes(e1: Map.Entry<Activity, Long>, e2: Map.Entry<Activity, Long>): Int {
            // Arguments are swapped to give descending order; with values 500 and 900, the entry
            // with 900 sorts first.
            return e2.value.compareTo(e1.value)
        }

        /**
         * Falls back to the most recently stamped activity when nothing is current, and returns
         * null when the map is empty; pause and stop do not update stamps, so the fallback may be
         * a stopped activity.
         */
        fun getTopActivity(): Activity? {
            currentActivity?.apply {
                return this
            }
            // `toList` copies the entries first, so the sort works on a snapshot rather than the
            // live weak map.
            return activityTimes.entries.toList().sortedWith { e1, e2 -> compareTimes(e1, e2) }
                .firstOrNull()?.key
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        app = this
        // Only the file's presence matters for enabling logs; its contents are parsed as
        // `key=value` properties.
        val logable = File(app.getExternalFilesDir(null), "logable.txt")
        if (logable.exists()) {
            enabled = true
            val prop = Properties()
            logable.inputStream().use { prop.load(it) }

            val config = PropertiesConfig(prop)
            Config.config = config
        } else if (app.isDebuggable()) {
            enabled = true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only processes whose name differs from the package get a suffix: "pkg:remote" gives
            // "remote", while a name without a colon is used whole.
            if (packageName != getProcessName()) {
                val name = getProcessName()
                //多进程的apk默认会存在进程名，在访问webview的有些信息时，就需要设置APP信息隔离。
                val strs = name.split(":")
                if (strs.size > 1) {
                    WebView.setDataDirectorySuffix(strs[1])
                } else {
                    WebView.setDataDirectorySuffix(name)
                }
            }

        }
    }

    override fun onCreate() {
        super.onCreate()
        // `externalCacheDir` is null when external storage is unavailable, so the internal cache
        // directory is used instead.
        if (externalCacheDir != null) {
            val cacheBase = File(externalCacheDir, "cache-net")
            PageFetcher.enableDiskCache(cacheBase.absolutePath)
        } else {
            val cacheBase = File(cacheDir, "cache-net")
            PageFetcher.enableDiskCache(cacheBase.absolutePath)
        }

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityTimes[activity] = SystemClock.elapsedRealtime()
            }

            override fun onActivityStarted(activity: Activity) {
                activityTimes[activity] = SystemClock.elapsedRealtime()
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is AppCompatActivity) {
                    currentActivity = activity
                }
                activityTimes[activity] = SystemClock.elapsedRealtime()
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                // When A starts B, B resumes (current = B) before A stops, so this check keeps B
                // as current.
                if (currentActivity == activity) {
                    currentActivity = null

                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Removing the entry stops `getTopActivity` from returning a destroyed activity.
                activityTimes.remove(activity)
            }
        })
    }
}
