/*
 * Base activity for the app's screens, adding process-restart handling, an optional lock screen
 * and a shared loading/error dialog on top of BaseImmersiveActivity. onCreate checks the companion
 * flag isReady: when it is set, state goes to subclasses through restoreState; when it is not, the
 * activity forwards its intent to the launcher activity and finishes. onStop records whether the
 * app left the foreground, and onRestart then opens LockActivity when a password is enabled. The
 * loading dialog and the error dialog share one loadingDialog field, so at most one of them is
 * tracked at a time and dismissLoading clears either.
 */
package app.base

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.mivozo.LockActivity
import com.zyao89.view.zloading.LoadingDialog
import com.zyao89.view.zloading.Z_TYPE
import io.reactivex.disposables.CompositeDisposable
import res.R.anim as AnimRes
import app.ids.ColorRes
import com.mivozo.ireader.ViewIds as IdRes
import res.R.layout as LayoutIds
import app.ids.StyleRes as LayoutLoadingRes
import app.util.localize
import app.util.registerBusSafely
import app.util.unregisterBusSafely

abstract class BaseActivity : BaseImmersiveActivity() {
    companion object {
        /**
         * Fully qualified class name that finish loads with Class.forName; while it is null,
         * finishing never opens a home activity.
         */
        var homeActivityClass: String? = null
        /** Set once the splash has run the app's one-time init in this process. */
        var isReady = false
    }

    private val logger by lazy { "BaseAct".createLogger() }
    private var loadingDialog: Dialog? = null
    val disposables = CompositeDisposable()
    var onBackCallback: (() -> Unit)? = null
    /**
     * Set at construction and reset on every onStop, so it holds the time of the last stop.
     */
    var startTime = System.currentTimeMillis()
        private set
    /**
     * Written in onStop and read in onRestart to decide whether to show the lock screen.
     */
    var wasBackgrounded = false
    /**
     * True only if a running process named after this package has IMPORTANCE_FOREGROUND; a null
     * process list gives false through the == true comparison.
     */
    fun isAppRunningInForeground(): Boolean {
        val activityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = applicationContext.packageName
        return activityManager.runningAppProcesses?.any { processInfo ->
            processInfo.processName == packageName &&
                    processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }

    // Return true to finish without opening the home activity
    open fun shouldFinishToHome() = false


    /**
     * When the last activity of the task finishes, the home activity is started first, so the app
     * leaves the user on home instead of closing.
     */
    override fun finish() {
        if (isTaskRoot() && !shouldFinishToHome() && homeActivityClass != null) {
            logger.info("isTaskRoot return Home")
            startActivity(Intent(this, Class.forName(homeActivityClass!!)))
            super.finish()
            overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out)
        } else super.finish()
    }

    abstract fun restoreState(savedInstanceState: Bundle?)

    /**
     * Final, so subclasses restore through restoreState. With isReady false, the activity
     * finishes and relaunches the launcher activity in a cleared task, passing its own intent as
     * "jump".
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        // Posted in both branches, including the one that only restarts the app.
        EventBus2.onEvent("create_activity", localClassName)

        if (isReady) {
            logger.warn("onCreate ${this::class.java.simpleName}")
            super.onCreate(savedInstanceState)
            val saved = intent.getBundleExtra("saved")
            val fromSystem = intent.getBooleanExtra("fromSystem", false)
            // The bundle carried in the "saved" extra by the relaunch branch takes priority over
            // the system's own bundle.
            restoreState(saved ?: savedInstanceState)
            // The "shownSplashAd" default is true, so the switch ad shows only when a relaunch
            // happened and the extra is explicitly false.
            if (fromSystem && !intent.getBooleanExtra("shownSplashAd", true)) {
                showSwitchAd("switch", false)
            }
            registerBusSafely(this)
        } else {
            // Passing null keeps the framework from restoring views and fragments before the app's
            // one-time init has run.
            super.onCreate(null)
            logger.info("onCreate ${this::class.java.simpleName} need restart")
            // Relaunch the app from its launcher activity, passing this intent along
            if (savedInstanceState != null) {
                // The bundle travels inside the intent, so the relaunched copy of this activity
                // receives it in restoreState.
                intent.putExtra("saved", savedInstanceState)
            }
            intent.putExtra("fromSystem", true)
            val jumpIntent = packageManager.getLaunchIntentForPackage(packageName)
            // getLaunchIntentForPackage can return null, in which case this throws. NEW_TASK plus
            // CLEAR_TASK removes every activity of the old task.
            jumpIntent!!.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            jumpIntent.putExtra("jump", intent)
            startActivity(jumpIntent)
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    abstract fun showSwitchAd(tag: String = "switch", isAd: Boolean = true, callback: ((Boolean) -> Unit)? = null)

    /**
     * Unregisters from the bus and disposes subscriptions before the superclass teardown, so no
     * callback reaches a destroyed activity.
     */
    override fun onDestroy() {
        unregisterBusSafely(this)
        disposables.dispose()
        dismissLoading()
        super.onDestroy()
        logger.warn("onDestroy")
    }

    override fun onPause() {
        // 设置禁止截屏
        if (SettingsStore.passwdEnabled)
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onPause()
        logger.warn("onPause")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // While a password is enabled, content is hidden from screenshots and the recents preview
        // whenever the window loses focus. It becomes capturable again once focus returns.
        if (SettingsStore.passwdEnabled && !hasFocus) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onRestart() {
        super.onRestart()
        logger.warn("onStart")
        // Shows the lock screen only if the previous stop found the app out of the foreground, not
        // when moving between the app's own activities.
        if (SettingsStore.passwdEnabled && wasBackgrounded) {
            startActivity(Intent(this, LockActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        logger.warn("onStart")
    }

    override fun onStop() {
        // Must run before super.onStop. For example, pressing Home leaves no foreground process,
        // so the result is true; opening another activity of the app gives false.
        wasBackgrounded = !isAppRunningInForeground()
        startTime = System.currentTimeMillis()
        super.onStop()
        logger.warn("onStop")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Returns a created but unshown dialog whose window background is made transparent.
     */
    open fun createLoadingDialog(msg: String = "解析中...", bgColor: String = "#7effffff"): Dialog {
        val dialog = LoadingDialog(this, LayoutLoadingRes.dialog_loading).apply {
            setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE).apply {
                setLoadingColor(resources.getColor(ColorRes.colorPrimary))
                setHintText(localize(msg))
                setHintTextSize(20f)
                setHintTextColor(resources.getColor(ColorRes.colorPrimary))
                setDurationTime(1.0)
                setCanceledOnTouchOutside(false)
            }
        }.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    /**
     * Does nothing while a dialog is already tracked, so a second call does not replace the first
     * message.
     */
    fun showLoadingDialog(msg: String = "解析中...", bgColor: String = "#7effffff") {
        try {
            if (loadingDialog == null) {
                val dialog = createLoadingDialog(msg, bgColor)
                loadingDialog = dialog
                dialog.show()
            }
        } catch (e: Throwable) {
            logger.error(e)
        }
    }

    fun dismissLoading() {
        try {
            // Clearing the reference lets the next showLoadingDialog build a fresh dialog.
            loadingDialog?.apply { if (isShowing) dismiss() }
            loadingDialog = null
        } catch (e: Throwable) {
            logger.error(e)
        }
    }

    /**
     * Reuses a showing loading dialog, or creates one, then swaps its content to the error layout.
     */
    fun showErrorDialog(msg: String?, callback: (retry: Boolean) -> Unit) {
        try {
            if (loadingDialog == null) {
                val dialog = createLoadingDialog()
                loadingDialog = dialog
                dialog.show()
            }
            loadingDialog?.apply {
                setContentView(LayoutIds.dialog_error)
                // A null msg keeps the layout's own text.
                msg?.apply {
                    findViewById<TextView>(IdRes.txt_msg).text = msg
                }
                findViewById<Button>(IdRes.btn_retry).apply {
                    // Each button dismisses the dialog and clears the field before calling
                    // callback, with true for retry and false for cancel.
                    setOnClickListener {
                        dismiss()
                        loadingDialog = null
                        callback(true)
                    }
                }
                findViewById<Button>(IdRes.btn_cancel).apply {
                    setOnClickListener {
                        dismiss()
                        loadingDialog = null
                        callback(false)
                    }
                }
            }
        } catch (e: Throwable) {
            logger.error(e)
        }
    }
}
