/*
 * Launcher screen: it goes fullscreen, runs one-time global setup, applies the optional password
 * lock, then routes onward. init runs the setup block only while BaseActivity.isReady is false,
 * and on success calls checkLock. checkLock either opens LockActivity for a result or calls
 * proceedToHome directly. onActivityResult relaunches the lock until it returns OK. proceedToHome
 * forwards a validated "jump" intent, or opens Home2Activity after the splash ad; when the
 * activity is not its task's root, it just finishes. showAdEnabled carries the task-root result
 * from onCreate into proceedToHome.
 */
package com.mivozo.eggyolk

import android.ad.ISplash
import android.ad.adapter.AdAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseActivity
import app.base.App as BaseApp
import app.base.EventBus2
import app.base.SettingsStore
import app.base.TraditionalConverter
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.logging.FLog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.mivozo.LockActivity
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.GuideHelper
import com.mivozo.ireader.LocationFetcher
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.BillingManager as SubscriptionManager
import com.mivozo.net.ProxyInterceptor
import com.mineno.Repo
import com.mineno.eggyolk.R
import com.mineno.net.sync.MeProxy
import com.mineno.net.sync.UserManager
import com.mineno.net.me.data.StatSession
import app.util.isDebuggable
import app.util.runTimed
import app.util.safeSingle
import app.util.showLongToast
import app.util.singleIoToMain
import app.util.subscribeWithFlag
import java.io.File
import java.util.UUID

class SplashActivity : AppCompatActivity() {
    private var splashStarted = false
    /**
     * Request code matched in onActivityResult to recognise the lock screen's result.
     */
    private val lockRequestCode = 101
    /**
     * Set to false in onCreate when this activity is not the task root; this suppresses the ad and
     * Home2Activity on the non-jump path.
     */
    private var showAdEnabled = true

    private fun init() {
        // isReady is set near the end of the setup block, so later launches skip it and go
        // straight to checkLock.
        if (!BaseActivity.isReady) {
            (safeSingle<Boolean> { emi ->
                runTimed("global init") {
                    LocationFetcher.fetchLocation()
                    this@SplashActivity.apply {
                        val lastVersion = getSharedPreferences("lastVersion", Context.MODE_PRIVATE)
                        val lastVersionCode = lastVersion.getInt("lastVersionCode", 0)
                        // On first run the stored code is 0, which also differs from 533, so the
                        // two files are deleted and 533 is recorded. This happens once per change
                        // of the stored value. lastVersionCode keeps the old value for the
                        // install-time check below.
                        if (lastVersionCode != 533) {
                            File(filesDir, "webview/webview_new.apk").delete()
                            File(filesDir, "webview/webview.apk").delete()
                            lastVersion.edit().putInt("lastVersionCode", 533).apply()
                        }
                        TraditionalConverter.loadMappings(this)
                        initFresco()
                        SubscriptionManager.loadSubscriptionState()
                        var firstInstallTime = lastVersion.getLong("firstInstallTime", 0)
                        if (firstInstallTime == 0L) {
                            // An update from an earlier version counts as installed more than two days ago
                            firstInstallTime = if (lastVersionCode != 0) {
                                System.currentTimeMillis() - (24 * 3600 * 1000 *2 + 1)
                            } else {
                                System.currentTimeMillis() - 100
                            }
                            lastVersion.edit().putLong("firstInstallTime", firstInstallTime).apply()
                        }
                        val timeDiff = System.currentTimeMillis() - firstInstallTime
                        if (!isDebuggable()) {
                            // Disabled during the first two days after install
                            if (timeDiff < 24 * 3600 * 1000 * 2L && timeDiff >= 0) {
                                SettingsStore.defaultEnabled = false
                            }
                        }
                        if (isDebuggable()) {
                            // In debuggable builds the two-day rule is not applied; instead, the
                            // "force_no_ad" preference can force defaultEnabled off.
                            SettingsStore.defaultEnabled = (!BaseApp.prefs.getBoolean("force_no_ad", false)) && SettingsStore.defaultEnabled
                        }
                        var deviceId = BaseApp.prefs.getString("device_id", null)
                        // The device id is resolved in this order: stored device_id, then the
                        // stored "gaid" value or the advertising id. If neither is available,
                        // Repo.adid becomes "0" and nothing is saved. Any exception from the
                        // advertising-id lookup is printed and falls through to the next step.
                        if (deviceId == null) {
                            try {
                                Repo.adid = BaseApp.prefs.getString("gaid", null)
                                        ?: AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id ?: "0"
                                if (Repo.adid != "0") {
                                    deviceId = Repo.adid
                                    BaseApp.prefs.edit().putString("device_id", Repo.adid).apply()
                                    BaseApp.prefs.edit().putString("gaid", Repo.adid).apply()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        if (deviceId == null) {
                            val androidId = Settings.System.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
                            // Otherwise the id is "ANID-" plus ANDROID_ID, or the stored "gaid"
                            // value, or "UUID-" plus a random UUID. It is saved, so later launches
                            // reuse it.
                            deviceId = if (androidId != null) {
                                "ANID-$androidId"
                            } else {
                                BaseApp.prefs.getString("gaid", null) ?: "UUID-" + UUID.randomUUID()
                            }
                            BaseApp.prefs.edit().putString("device_id", deviceId).apply()
                        }
                        Repo.loadWebsiteClass()
                        GuideHelper.init(this)
                        MyConfig.fetchRemote()
                        AppUpdateChecker.checkForUpdate()
                        BaseActivity.isReady = true
                        ProxyInterceptor.setProxy(MeProxy())
                        UserManager.loadFromPrefs()
                        // Pending stat data is flushed only when the remote "stat_log" flag is on.
                        if (MyConfig.getBooleanValue("stat_log")) {
                            StatSession.flush()
                        }
                    }
                }
                // A true result goes to checkLock on success; a false result shows a toast and
                // exits the process.
                emi.onSuccess(true)
            }.singleIoToMain()).subscribeWithFlag() { success ->
                if (success) {
                    checkLock()
                } else {
                    showLongToast("Oops! seems to be something wrong")
                    System.exit(0)
                }
            }
        } else {
            checkLock()
        }
    }

    private fun checkLock() {
        if (SettingsStore.passwdEnabled) {
            startActivityForResult(Intent(this, LockActivity::class.java), lockRequestCode)
        } else {
            proceedToHome()
        }
    }

    private fun proceedToHome() {
        // Callbacks such as the ad result can arrive after the activity has started finishing, so
        // they stop here.
        if (isFinishing) return
        
        // The "jump" extra is used only if it resolves to an activity in this package. URI grant
        // flags are then stripped, so relaunching it passes on no URI permissions.
        val jumpIntent: Intent? = intent.getParcelableExtra<Intent>("jump")?.takeIf { isOwnActivity(it) }
        jumpIntent?.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
        if (jumpIntent != null) {
            System.err.println("jump to $jumpIntent")
            // The jump path ignores showAdEnabled; whether an ad was shown goes to the target as
            // "shownSplashAd".
            loadSplashAd { shownSplashAd ->
                jumpIntent.putExtra("shownSplashAd", shownSplashAd)
                startActivity(jumpIntent)
                overridePendingTransition(R.anim.right_in, R.anim.left_out)
                finish()
            }
        } else {
            splashStarted = true
            EventBus2.onEvent("splash", showAdEnabled.toString())
            if (showAdEnabled) {
                loadSplashAd {
                    startActivity(Intent(this, Home2Activity::class.java))
                    overridePendingTransition(R.anim.right_in, R.anim.left_out)
                    finish()
                }
            } else {
                // With no ad shown, finishing reveals the task that was already running
                // underneath.
                finish()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    private fun isOwnActivity(target: Intent): Boolean {
        // An intent that resolves to no activity is rejected.
        val component = target.resolveActivity(packageManager) ?: return false
        return component.packageName == packageName
    }

    private fun initFresco() {
        FLog.setMinimumLoggingLevel(FLog.WARN)
        val diskCacheConfig = DiskCacheConfig.newBuilder(applicationContext)
        val cacheDir = File(externalCacheDir, "fresco")
        cacheDir.mkdirs()
        diskCacheConfig.setBaseDirectoryPath(cacheDir)
        // 50 * 1024 * 1024 is 52,428,800 bytes, computed as Int and then widened to Long.
        diskCacheConfig.setMaxCacheSize((50 * 1024 * 1024).toLong())
        val requestListeners = HashSet<RequestListener>()
        val freccoConfig = ImagePipelineConfig.newBuilder(applicationContext)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig.build())
                .setRequestListeners(requestListeners)
                .build()
        Fresco.initialize(applicationContext, freccoConfig)
    }

    private fun loadSplashAd(callback: (Boolean) -> Unit) {
        val placeholder = AdPosition.SPLASH
        // When the ad placement says not to show, the callback runs at once with false.
        if (placeholder.shouldShowAd()) {
            val placement = placeholder.placement
            val container = findViewById<ViewGroup>(R.id.ad_container)
            // 3000L is passed to loadSplash as its time limit in milliseconds.
            val splashAd = AdAdapter.loadSplash(this, placement, container, 3000L)
            splashAd.subscribe { splash: ISplash?, e: Throwable? ->
                if (splash == null) {
                    callback(false)
                } else {
                    splash.onClose = {
                        callback(true)
                    }
                }
            }
        } else {
            callback(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the lock request is handled here; every result code is still passed to super.
        if (requestCode == lockRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                proceedToHome()
            } else {
                // Still locked, show lock screen again
                startActivityForResult(Intent(this, LockActivity::class.java), lockRequestCode)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        System.err.println("start time: " + (System.currentTimeMillis() - App.startTime))

        // Must be called before setContentView, otherwise the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Launched on top of an existing task: a plain launcher MAIN intent just finishes so the
        // running task shows. Any other intent continues without the ad.
        if (!isTaskRoot) {
            showAdEnabled = false
            val intent = intent
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                val action = intent.action
                if (Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) // hide nav bar
        setContentView(R.layout.reader_activity_splash)
        getSharedPreferences("disclaimer", Context.MODE_PRIVATE)
        init()
    }
}
