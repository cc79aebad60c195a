/*
 * Runs the book-reading screen. restoreState finds the book from intent extras or the shelf
 * database, refreshes its history entry, sets up the OpenGL page view and the drawer, then
 * loadBookData fetches chapters through ReaderManager. Pages are shown either on glReaderView or,
 * in TurnMode.LIST, on verticalReader. EventBus events for drawer, config, loading and download
 * update the UI on the main thread. The GL view is subscribed to the bus, and ReaderPageManager to
 * ChapterLoader, only between surfaceCreated and surfaceDestroyed. Lifecycle callbacks pair up:
 * onStart/onStop toggle rendering and the keep-screen-on timer, and onResume/onPause post and
 * remove the rest-reminder runnable.
 */
package com.mivozo.ireader

import android.ad.IRewardedVideo
import android.ad.adapter.AdAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import app.base.Logger
import app.base.MessageDialog
import app.base.SettingsStore
import app.base.createLogger
import app.util.registerBusSafely
import app.util.unregisterBusSafely
import app.download.BookCacheDownloader
import app.event.EvConfig
import app.event.EvDrawer
import app.event.EvLoading
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.localize
import app.util.registerBusSafely
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.subscribeWithResult
import app.util.unregisterBusSafely
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.ireader.databinding.ReaderActivityReaderBinding
import com.mivozo.ireader.fragment.CatalogFragment
import com.mivozo.ireader.fragment.ReadMenuAutoReadFragment
import com.mivozo.ireader.fragment.ReaderMenuFragment
import com.mivozo.ireader.reader.ChapterLoader
import com.mivozo.ireader.reader.GLReaderView.TurnMode
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.ReaderPageManager
import com.mivozo.ireader.reader.ReaderPosition
import com.mivozo.ireader.view.BatteryView
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.History
import com.mineno.repository.model.HistoryEntityInfo
import io.objectbox.kotlin.equal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/**
 * Implements SurfaceHolder.Callback on the GL view's holder, so the surface's lifetime decides
 * when page rendering is wired up.
 */
class ReaderActivity : BaseReaderActivity(), SurfaceHolder.Callback {
    val binding by lazy { ReaderActivityReaderBinding.inflate(layoutInflater) }
    val logger2: Logger by lazy {
        "ReaderAct".createLogger()
    }
    /**
     * Set only by onNewIntent just before recreate, so onDestroy keeps ReaderManager.cacheConfig
     * for the recreated instance. A recreate from onConfigurationChanged leaves it false, so the
     * config is cleared.
     */
    private var reloadOnResume = false
    /**
     * Affects only the next focus change: onWindowFocusChanged resets it to false after every
     * call.
     */
    private var skipNextFocus = false
    /**
     * Idle threshold of 300,000 ms. After this long without a touch or key, the timer task clears
     * keepScreenOn.
     */
    val restIntervalMs = 5 * 60 * 1000L
    private var surfaceReady = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerEvent(event: EvDrawer) {
        // CLOSE closes every drawer. Any other type opens the left drawer.
        if (event.type == EvDrawer.DrawerType.CLOSE) {
            binding.drawer.closeDrawers()
        } else {
            binding.drawer.openDrawer(Gravity.LEFT)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(downloadEvent: BookCacheDownloader.Event) {
        // Refreshes the catalog only when the download belongs to the book being read, so download
        // state shown in the list stays current.
        if (downloadEvent.downloader.book == ReaderManager.currentBook) {
            catalogFragment.adapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ReaderCustomActivity.getPickerRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // The work is queued on the GL thread first, so it runs after GL events that are
                // already queued, then hops back to the UI thread to change config.
                binding.glReaderView.queueEvent {
                    runOnUiThread {
                        setBrightnessMax()
                    }
                }
            }
            // A picker result returns here without calling super, whatever its result code.
            return
        }
        if (requestCode == TxtReplaceActivity.getRequestCode()) {
            // The refresh is posted only once the GL surface exists, so the page can be
            // re-rendered with the replaced text.
            binding.glReaderView.runWhenSurfaceReady {
                EventBus.getDefault().post(EvConfig(EvConfig.ConfigType.REFRESH, ReaderManager.position))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every configuration change rebuilds the activity. The recreate is posted, so it runs
        // after super has returned.
        runInMain {
            recreate()
        }
    }

    private fun setBrightnessMax() {
        ReaderConfig.theme = 7
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecieveEvent(event: EvConfig) {
        // The first when picks the display change. The second when below runs independently for
        // the position-changing types.
        when {
            event.type == EvConfig.ConfigType.ANIMATION -> {
                if (ReaderConfig.animation == TurnMode.LIST) {
                    binding.verticalReader.showReader(ReaderManager.position)
                    // The vertical reader is shown first and the GL view is hidden 100 ms later,
                    // so one of the two is always visible.
                    runInMainDelayed(100) {
                        binding.glReaderView.visibility = View.GONE
                    }
                } else {
                    binding.verticalReader.hideReader()
                    binding.glReaderView.visibility = View.VISIBLE
                    // Needed because the GL view renders only when dirty. refreshRender then
                    // reposts a JUMP to the current position, which re-enters this handler.
                    binding.glReaderView.requestRender()
                    binding.glReaderView.queueEvent {
                        refreshRender()
                    }
                }
            }
            event.type == EvConfig.ConfigType.BRIGHTNESS -> {
                applyBrightness(true)
            }
            else -> {
                // Any other type, including PAGE, JUMP and REFRESH, only recolors and refills the
                // header texts.
                updateTitleViews()
            }
        }
        when (event.type) {
            EvConfig.ConfigType.PAGE,
            EvConfig.ConfigType.JUMP,
            EvConfig.ConfigType.REFRESH -> {
                // The foreground ad belongs to the old page, so it is removed whenever the
                // position changes or is refreshed.
                clearForegroundAd()
            }
            else -> {}
        }
    }

    private fun refreshRender() {
        // Posted 50 ms later on the main thread, although refreshRender itself is called from the
        // GL thread's queue.
        runInMainDelayed(50) {
            EventBus.getDefault().post(EvConfig(EvConfig.ConfigType.JUMP, ReaderManager.position))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecieveEvent(event: EvLoading) {
        if (event.type == EvLoading.LoadingType.START) {
            showLoadingDialog()
        } else if (event.type == EvLoading.LoadingType.SUCCESS) {
            // Loading finishes 500 ms later: the dialog closes, then the touch guide, then the
            // enter ad. The page ad below is attached at once.
            runInMainDelayed(500) {
                dismissLoading()
                showTouchTip()
                showEnterAd()
            }
            showForegroundAd(ReaderManager.position)
        } else if (event.type == EvLoading.LoadingType.RETRY) {
            // Offers two paths: the cancel button opens the menu and, 100 ms later, the source
            // chooser. The OK button runs event.retry if it is not null.
            val dialog = MessageDialog(
                this@ReaderActivity,
                localize("网页解析失败"),
                localize("非常抱歉，当前源的网页解析失败了，您可以点击重新加载，或者查看原网页，或者点击菜单中的换源，看看其他源的信息哦！")
            )
            dialog.setCancelable2(true)
            dialog.withCancelButton(localize("看看其他源")) {
                ReaderMenuFragment().show(supportFragmentManager, "menu")
                runInMainDelayed(100) {
                    openChooseSource()
                }
            }
            dialog.withOkButton(localize("重试解析")) {
                event.retry?.invoke()
            }
            dialog.show()
        } else if (event.type == EvLoading.LoadingType.POSITION) {
            updateTitleViews()
            // Runs any pending action at most once, then clears it, before the new position is
            // saved.
            pendingPositionAction?.invoke()
            pendingPositionAction = null
            showSourceHint()
            ReaderManager.saveReadPosition()
        } else if (event.type == EvLoading.LoadingType.SHOW_AD) {
            showForegroundAd(ReaderManager.position)
        } else if (event.type == EvLoading.LoadingType.HIDE_AD) {
            clearForegroundAd()
        } else if (event.type == EvLoading.LoadingType.GO_TO_BOOKEND) {
            val intent = Intent(this@ReaderActivity, ReaderEndActivity::class.java)
            intent.putExtra("name", ReaderManager.currentBook.name)
            intent.putExtra("author", ReaderManager.currentBook.author)
            startActivity(intent)
        }
    }

    private fun showSourceHint() {
        // Fires only for a one-page chapter, on its first page, past chapter index 10. For
        // example, chapterIndex 11 with pageCount 1 shows the hint, while chapterIndex 5 does not.
        if (ReaderManager.position.chapterIndex >= 0 &&
            ReaderManager.position.pageIndex == 0 &&
            ReaderManager.position.pageCount == 1 &&
            ReaderManager.position.chapterIndex > 10
        ) {
            val dialog = MessageDialog(
                this,
                localize("换源提醒"),
                localize("此章节内容较少， 如果非正常内容， 建议使用菜单中的换源功能， 查看其他源中的章节内容")
            )
            dialog.setCancelable2(true)
            dialog.withOkButton(localize("看看其他源")) {
                ReaderMenuFragment().show(supportFragmentManager, "menu")
                runInMainDelayed(100) {
                    openChooseSource()
                }
            }
            dialog.withCancelButton(localize("源网页")) {
                val intent = Intent(this, ReaderBrowserActivity::class.java)
                // Falls back in order: the chapter url, then the book's infoUrl, then the book
                // name, which is passed as OPEN_URL.
                var url = ReaderManager.currentChapter.url
                if (url == null) {
                    url = ReaderManager.currentBook.infoUrl
                    if (url == null) {
                        url = ReaderManager.currentBook.name
                    }
                }
                intent.putExtra("OPEN_URL", url)
                startActivity(intent)
            }
            dialog.show()
        }
    }

    companion object {
        /**
         * Set in restoreState and cleared in onDestroy, so getInstance returns null when no reader
         * is alive.
         */
        private var instance: ReaderActivity? = null

        fun getInstance(): ReaderActivity? {
            return instance
        }
    }

    val catalogFragment by lazy {
        // The cast requires the layout to contain frag_catalog, and first access must come after
        // setContentView.
        supportFragmentManager.findFragmentById(R.id.frag_catalog) as CatalogFragment
    }
    /**
     * The no-argument Handler binds to the constructing thread's looper, the main thread here. It
     * carries restRunnable and checkFocusRunnable, and onDestroy clears it.
     */
    val handler = Handler()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch stamps the time the idle timer in onStart compares against.
        lastInteractionTime = System.currentTimeMillis()
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        lastInteractionTime = System.currentTimeMillis()
        // When volume paging is enabled, both key down and key up are consumed, so the system
        // volume does not change. The page turns only on ACTION_UP, so one press turns one page.
        val isVolumeEnable = ReaderConfig.enabled
        if (isVolumeEnable) {
            if (ReaderConfig.animation != TurnMode.LIST) {
                if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        // In GL modes, volume up starts an edge drag and volume down a corner
                        // drag. These are the previous- and next-page keys named in the touch
                        // guide.
                        binding.glReaderView.startEdgeDrag()
                    }
                    return true
                }
                if (event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        binding.glReaderView.startCornerDrag()
                    }
                    return true
                }
            } else {
                if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        binding.verticalReader.previousPage()
                    }
                    return true
                }
                if (event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        binding.verticalReader.nextPage()
                    }
                    return true
                }
            }
        }
        // Other keys, or any key while volume paging is off, go to the default handling.
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open drawer first and is consumed. Otherwise the default handling,
            // and so finish, runs.
            if(binding.drawer.isDrawerOpen(Gravity.START)) {
                binding.drawer.closeDrawers()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        if (newIntent != null) {
            // The new extras are copied into the current intent because recreate rebuilds from
            // getIntent. The position is reset so the new book starts from its own saved place.
            intent.putExtra("id", newIntent.getStringExtra("id"))
            intent.putExtra("book", newIntent.getSerializableExtra("book") as Book?)
            ReaderManager.position = ReaderPosition("")
        }
        runInMain {
            reloadOnResume = true
            recreate()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with glReaderView.onPause in onStop.
        binding.glReaderView.onResume()
        started = true
        try {
            binding.glReaderView.keepScreenOn = true
        } catch (error: Throwable) {
            logger2.error(error)
        }
        if (timer == null) {
            timer = Timer()
            // Checks every 30 s, starting after 30 s. With the last touch at t=0, the check at 300
            // s finds 300,000 ms ≥ restIntervalMs and lets the screen sleep. The view change is
            // posted because TimerTask runs off the UI thread.
            timer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (System.currentTimeMillis() - lastInteractionTime >= restIntervalMs) {
                        binding.glReaderView.post {
                            if (binding.glReaderView.keepScreenOn) {
                                binding.glReaderView.keepScreenOn = false
                            }
                        }
                    }
                }
            }, 30000L, 30000L)
        }
    }

    override fun onResume() {
        super.onResume()
        // Passing false applies only a manual brightness, leaving a follow-system window
        // untouched.
        applyBrightness(false)
        if (MyConfig.getBooleanValue("ad_use_cumulative_time")) {
            // 累加模式：剩余时间 = 配置时间 - 已用时间
            // 最小延迟时间：如果剩余时间 < 1分钟，至少延迟1分钟
            val remainingTime = MyConfig.getIntValue("ad_rest_interval", 30) * 60 * 1000L - pausedDuration
            val delayTime = if (remainingTime < 60 * 1000L) 60 * 1000L
            else remainingTime
            handler.postDelayed(restRunnable, delayTime)
        } else {
            // 非累加模式：直接使用配置时间
            handler.postDelayed(restRunnable, MyConfig.getIntValue("ad_rest_interval", 30) * 60 * 1000L)
        }
    }

    /**
     * Reset only when the rest dialog's OK is pressed. onPause measures pausedDuration from it.
     */
    private var lastResumeTime: Long = System.currentTimeMillis()
    private var pausedDuration: Long = 0L


    /**
     * Limits the enter-ad attempt to the first SUCCESS loading event of this instance, whether or
     * not an ad is then shown.
     */
    private var firstEnter = true
    private fun showEnterAd() {
        if (firstEnter) {
            firstEnter = false
            val ad = AdPosition.READER_ENTER
            if (ad.shouldShowAd() && !ReaderManager.currentBook.isLocal) {
                val now = System.currentTimeMillis()
                // Time since the later of the last interstitial and the last splash ad. With the
                // default 300,000 ms, an ad shown 200,000 ms ago blocks this one.
                val adInterval = now - max(
                    AdAdapter.lastInterstitialTime,
                    AdAdapter.lastSplashTime
                )

                if (adInterval > MyConfig.getIntValue("ad_min_ad_interval", 300000)) {
                    showSwitchAd(ad.placement, true)
                }
            }
        }
    }

    private fun applyBrightness(check: Boolean) {
        val properties = ReaderConfig
        // A manual brightness is always written. Following the system resets the override only
        // when check is true, as for BRIGHTNESS events.
        if (!properties.lightFollowSystem) {
            val params = window.attributes
            params.screenBrightness = properties.screenBrightness
            window.attributes = params
        } else if (check) {
            try {
                val params = window.attributes
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                window.attributes = params
            } catch (e: Throwable) {
                logger2.error(e)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        started = false
        super.onSaveInstanceState(outState)
        // Only books off the shelf save their position here. restoreState reads "group" and
        // "startOffset" back into read_position and read_position_offset.
        if (!ReaderManager.currentBook.inBookShelf) {
            outState.putInt("group", ReaderManager.position.chapterIndex)
            outState.putInt("startOffset", ReaderManager.position.progress)
        }
    }

    override fun onPause() {
        super.onPause()
        // Holds the time from lastResumeTime to this pause. onResume subtracts it in cumulative
        // mode.
        pausedDuration = System.currentTimeMillis() - lastResumeTime
        // Removing the runnable here stops rest reminders while the screen is paused. onResume
        // posts it again.
        handler.removeCallbacks(restRunnable)
        handler.removeCallbacks(restRunnable)
    }

    override fun onStop() {
        super.onStop()
        // Position and settings are persisted on every stop.
        ReaderManager.saveReadPosition()
        ReaderConfig.saveSettings()
        binding.glReaderView.onPause()
        binding.glReaderView.keepScreenOn = false
        timer?.cancel()
        // Set to null because a cancelled Timer cannot be rescheduled; onStart creates a new one
        // when it finds null.
        timer = null
        started = false
    }

    override fun finish() {
        try {
            // For a book not on the shelf, finishing is deferred to a dialog. Both buttons end
            // through superFinish, which bypasses this override so the prompt is not shown again.
            if (!ReaderManager.currentBook.inBookShelf) {
                val dialog = MessageDialog(
                    this,
                    localize(ReaderManager.currentBook.name),
                    getString(R.string.reader_follow_addshelf)
                )
                dialog.withOkButton("Ok") {
                    // Steps run in order: report, add the book, store its chapters, save the
                    // position, and only then finish.
                    Repo.reportAddBookShelf(ReaderManager.currentBook)
                    ReaderManager.addToShelf(ReaderManager.currentBook)
                    BookShelfDb.insertChapters(ReaderManager.chapters)
                    ReaderManager.saveReadPosition()
                    superFinish()
                }
                dialog.withCancelButton("No") {
                    superFinish()
                }
                dialog.show()
            } else {
                super.finish()
            }
        } catch (error: Throwable) {
        }
    }

    fun superFinish() {
        super.finish()
    }

    fun setSkipNextFocusFlag(value: Boolean) {
        skipNextFocus = value
    }

    fun setTouchTipShownFlag(value: Boolean) {
        touchTipShown = value
    }

    /**
     * The drawer is locked closed while shut, so edge swipes cannot open it; only EvDrawer can.
     * While open it is unlocked, so it can be swiped shut. Each open reloads the catalog.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerStateChanged(newState: Int) {
        }

        override fun onDrawerClosed(drawerView: View) {
            binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        override fun onDrawerOpened(drawerView: View) {
            binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
            catalogFragment.refreshCatalog()
        }
    }

    private fun showRestReward(rewardedVideo: IRewardedVideo, runnable: Runnable) {
        val restInterval = MyConfig.getIntValue("ad_rest_interval", 30)
        // Takes a JSON string array from config, or the default one, picks an entry at random and
        // replaces TIME with the interval in minutes.
        val tips = Gson().fromJson<ArrayList<String>>(
            MyConfig.getStringValue("ad_rest_tips") ?: """["亲~，已经看书超过 TIME 分钟了哦，换个姿势，让眼睛放松一下，看看广告吧~ p.s.我也知道广告很烦，真的希望您的谅解~"]""",
            object : TypeToken<ArrayList<String?>?>() {}.type
        ).random().replace("TIME", restInterval.toString())

        val mb = MessageDialog(this, getString(R.string.reader_save_eye), localize(tips))
        // The dialog can be neither cancelled nor auto-dismissed, so only its buttons close it.
        // The rewarded video plays from OK unless SettingsStore.hintShown is set.
        mb.setCancelable2(false)
        mb.setAutoDismiss(false)
        mb.withOkButton("OK") {
            mb.dismiss()
            lastResumeTime = System.currentTimeMillis()
            if (!SettingsStore.hintShown) {
                rewardedVideo.show()
            }
        }
        if (MyConfig.getBooleanValue("subject_enable")) {
            mb.withCancelButton("订阅免广告") {
                val fragment = SubscriptionFragment()
                fragment.show(supportFragmentManager, "subscription")
            }
        }
        mb.withDismissListener {
            // Every dismissal reschedules the reminder after the full configured interval, not a
            // remaining time.
            handler.postDelayed(runnable, MyConfig.getIntValue("ad_rest_interval", 30) * 60 * 1000L)
        }
        mb.show()
    }

    private val restRunnable = object : Runnable {
        override fun run() {
            // Does nothing while the activity is not started. In that case it is not reposted
            // here, and onResume schedules it again.
            if (started) {
                val pos = AdPosition.REST
                if (pos.shouldShowAd() && !ReaderManager.currentBook.isLocal) {
                    AdAdapter.loadRewardVideo(this@ReaderActivity, pos.placement).subscribeWithResult {
                        if (it.isSuccess()) {
                            showRestReward(it.data, this)
                        } else {
                            // A failed load retries after 60,000 ms. On success the runnable
                            // passes itself, so showRestReward can reschedule it on dismiss.
                            handler.postDelayed(this, 60000L)
                        }
                    }
                }
            }
        }
    }

    /**
     * True while the touch guide is showing. The guide's last-step callback resets it through
     * setTouchTipShownFlag.
     */
    private var touchTipShown = false
    /**
     * Once true, later showTouchTip calls skip the GuideHelper check entirely.
     */
    private var touchTipDone = false
    private var pendingPositionAction: (() -> Unit)? = null
    private var pendingSurfaceAction: (() -> Unit)? = null

    /**
     * 显示触摸提示
     */
    private fun showTouchTip() {
        val shown = touchTipShown
        if (!shown && !touchTipDone) {
            val shouldShow = GuideHelper.isChanged("read_screen_touch", 99)
            if (shouldShow) {
                touchTipShown = true
                // Three tap zones on a 1080×2400 screen: the menu zone is (360,480)-(720,1920),
                // next page is (720,480)-(1080,2400), and previous page is (0,480)-(360,2400).
                // Width is divided before multiplying, so 1081 still gives 720.
                val rectList = listOf(
                    android.graphics.Rect(
                        ReaderConfig.screenWidth / 3,
                        ReaderConfig.screenHeight / 5,
                        ReaderConfig.screenWidth / 3 * 2,
                        ReaderConfig.screenHeight / 5 * 4
                    ),
                    android.graphics.Rect(
                        ReaderConfig.screenWidth / 3 * 2,
                        ReaderConfig.screenHeight / 5,
                        ReaderConfig.screenWidth,
                        ReaderConfig.screenHeight
                    ),
                    android.graphics.Rect(
                        0,
                        ReaderConfig.screenHeight / 5,
                        ReaderConfig.screenWidth / 3,
                        ReaderConfig.screenHeight
                    )
                )
                val shapeList = listOf(GuideHelper.GuideShape.RECT, GuideHelper.GuideShape.RECT, GuideHelper.GuideShape.RECT)
                GuideHelper.showGuide(this, rectList, shapeList, listOf("设置菜单", "下一页", "上一页"), listOf(
                    "点击这个区域，呼出菜单设置项, 再次点击隐藏菜单",
                    "滑动或点击这个区域，或音量下键",
                    "滑动或点击这个区域，或音量上键"
                )) {
                    // Index 2 is the last of the three steps. It clears the flag, saves code 99
                    // for the key isChanged checked, and opens the menu.
                    if (it == 2) {
                        setTouchTipShownFlag(false)
                        GuideHelper.saveCode("read_screen_touch", 99)
                        ReaderMenuFragment().show(supportFragmentManager, "menu")
                    }
                }
                return
            }
        }
        // Reached when no guide was started. It marks the tip done so the check is not repeated.
        if (!touchTipShown) {
            touchTipDone = true
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        instance = this
        ReaderConfig.initFromActivity(this)

        // The cutout mode attribute exists only from API level 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = 1
            window.attributes = lp
        }
        immersiveAction.invoke()
        registerBusSafely(this)

        val id = intent.getStringExtra("id")
        // An id extra is looked up on the shelf. Otherwise the passed book is used when its source
        // differs from the shelf copy's. If there is no shelf copy and the passed source is null,
        // both sides are null, so book becomes null and the screen closes.
        val book = if (id == null) {
            val b = intent.getSerializableExtra("book") as Book?
            if (b != null) {
                val inbook = BookShelfDb.findBookById(b.id, )
                val source = b.source
                val source1 = inbook?.source
                if (source != source1) {
                    b
                } else {
                    inbook
                }

            } else {
                null
            }

        } else {
            BookShelfDb.findBookById(id, )
        }
        if (book == null) {
            logger2.info("book == null")
            // Uses super.finish directly, because the shelf prompt in finish needs
            // ReaderManager.currentBook, which is not set yet.
            super.finish()
            return
        }
        try {
            // Any old entry with this id is removed before the fresh one is put, so the book's
            // history is rewritten with current data. Failures are logged and do not stop the
            // reader.
            val history = BookShelfDb.historyBox.query(HistoryEntityInfo.idProperty.equal(book.id)).build().findFirst()
            if (history != null) {
                BookShelfDb.historyBox.remove(history._id)
            }
            BookShelfDb.historyBox.put(History.fromBook(book))
        } catch (error: Throwable) {
            logger2.error(error)
        }
        ReaderManager.currentBook = book
        Repo.reportReading(ReaderManager.currentBook)
        if (!ReaderManager.currentBook.inBookShelf) {
            // The saved-state position overrides the book's own only for books off the shelf,
            // mirroring onSaveInstanceState.
            if (savedInstanceState != null) {
                ReaderManager.currentBook.read_position =
                    savedInstanceState.getInt("group", ReaderManager.currentBook.read_position)
                ReaderManager.currentBook.read_position_offset =
                    savedInstanceState.getInt(
                        "startOffset",
                        ReaderManager.currentBook.read_position_offset
                    )
            }
        }

        setContentView(binding.root)
        binding.drawer.layoutParams.width = ReaderConfig.screenWidth
        binding.drawer.layoutParams.height = ReaderConfig.screenHeight

        AppHelper.backgroundADContainer = binding.flBackgroundAd
        binding.btnStatement.setOnAntiShakeClick {
            val intent = Intent(this, ReaderDisclaimerActivity::class.java)
            intent.putExtra("isFromReading", true)
            startActivity(intent)
        }


        // Sets up OpenGL ES 2 with the context kept across pauses and an RGBA 8-8-8-8 config with
        // a 16-bit depth buffer and no stencil. The holder callback is added before setRenderer,
        // and the view acts as its own renderer.
        binding.glReaderView.setEGLContextClientVersion(2)
        binding.glReaderView.setPreserveEGLContextOnPause(true)
        binding.glReaderView.setEGLConfigChooser(
            8, 8, 8, 8, 16, 0
        )
        binding.glReaderView.holder.addCallback(this)
        binding.glReaderView.setRenderer(binding.glReaderView)
        binding.glReaderView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        binding.flMenuGesture.setShowMenuListener {
            // Menu taps are ignored until onStart. Auto-reading gets its own menu.
            if (started) {
                if (ReaderConfig.autoReading) {
                    ReadMenuAutoReadFragment().show(supportFragmentManager, "auto")
                } else {
                    ReaderMenuFragment().show(supportFragmentManager, "menu")
                }
            }
        }

        setupDrawer()
        loadBookData()
    }

    private fun setupDrawer() {
        binding.drawer.layoutParams.width = ReaderConfig.screenWidth
        binding.drawer.layoutParams.height = ReaderConfig.screenHeight
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        binding.drawer.setDrawerListener(drawerListener)
    }

    private fun loadBookData() {
        // On failure, more than one cached source sends the user straight to the source chooser,
        // and otherwise a dialog offers change source, retry after 100 ms, or cancel, which closes
        // the screen. On success, the position is built from the book's saved chapter and offset.
        showLoadingDialog()
        ReaderManager.loadChapters { ret ->
            runOnUiThread {
                dismissLoading()
                if (!ret) {
                    Toast.makeText(this, "数据准备错误!", Toast.LENGTH_SHORT).show()
                    // Counts as 0 when cacheConfig or its books are null, which leads to the retry
                    // dialog.
                    val sourceCount = ReaderManager.cacheConfig?.books?.size ?: 0
                    if (sourceCount > 1) {
                        runInMain { openChooseSource() }
                    } else {
                        val content = getString(R.string.reader_net_err_retry)
                        val dialog = MessageDialog(
                            this,
                            "网络错误",
                            content
                        )
                        dialog.setCancelable2(true)
                        dialog.setCancelListener {
                            superFinish()
                        }
                        dialog.withCancelButton("换源") {
                            runInMain { openChooseSource() }
                        }
                        dialog.withOkButton("重试") {
                            runInMainDelayed(100) { loadBookData() }
                        }
                        dialog.show()
                    }
                } else {
                    ReaderManager.position = ChapterLoader.createPosition(
                        ReaderManager.currentBook.id,
                        ReaderManager.currentBook.read_position,
                        ReaderManager.currentBook.read_position_offset
                    )
                    // Only one view is made visible, matching the current turn mode.
                    if (ReaderConfig.animation == TurnMode.LIST) {
                        binding.verticalReader.showReader(ReaderManager.position)
                    } else {
                        binding.glReaderView.visibility = View.VISIBLE
                        binding.glReaderView.requestRender()
                    }
                    updateTitleViews()
                }
            }
        }
    }

    // One shared instance so that removeCallbacks cancels the posted callback
    private val checkFocusRunnable = Runnable {
        immersiveAction.invoke()
    }

    private fun openChooseSource() {
        val intent = Intent(this, ReaderChooseSourceActivity::class.java)
        intent.putExtra("name", ReaderManager.currentBook.name)
        intent.putExtra("img", ReaderManager.currentBook.cover)
        intent.putExtra("action", 2)
        // NO_HISTORY keeps the chooser off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
    }

    private fun showForegroundAd(position: ReaderPosition) {
        // Clearing first keeps at most one ad view in the container. List mode gets no foreground
        // ad, and a position that does not resolve leaves the container empty.
        clearForegroundAd()
        if (ReaderConfig.animation != TurnMode.LIST) {
            ChapterLoader.resolvePosition(position)?.adView?.attachToContainer(
                binding.flForegroundAd
            )
        }
    }

    private fun clearForegroundAd() {
        if (binding.flForegroundAd.childCount > 0) {
            binding.flForegroundAd.removeAllViews()
        }
    }

    private fun updateTitleViews() {
        binding.txtSequeue.setTextColor(ReaderConfig.fontColor)
        binding.txtTitle.setTextColor(ReaderConfig.fontColor)
        binding.btnStatement.setTextColor(ReaderConfig.fontColor)
        binding.vTime.setTextColor(ReaderConfig.fontColor)
        // A negative chapter index shows the book name instead of a chapter name.
        val chapter = if (ReaderManager.position.chapterIndex < 0) {
            ReaderManager.currentBook.name
        } else {
            ReaderManager.currentChapter.name
        }
        // Names longer than 18 characters keep 16 plus "...". A 20-character name becomes 19
        // characters.
        val displayChapter = if (chapter.length > 18) {
            chapter.substring(0, 16) + "..."
        } else {
            chapter
        }
        // Indices are zero-based, so chapterIndex 4 of 120 chapters and pageIndex 2 of 9 pages
        // read as 第[5/120]章 - 第[3/9]页.
        binding.txtSequeue.setTextLocalized(
            "$displayChapter - 第[${ReaderManager.position.chapterIndex + 1}/${ReaderManager.chapters.size}]章 - " +
                    "第[${ReaderManager.position.pageIndex + 1}/${ReaderManager.position.pageCount}]页"
        )
        binding.txtTitle.setTextLocalized(ReaderManager.currentBook.name.toString())
    }

    /**
     * True from onStart until onSaveInstanceState or onStop. It gates the menu gesture and rest
     * reminders.
     */
    private var started = false

    private var timer: Timer? = null
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Gaining focus reapplies immersive mode 200 ms later. Losing focus, or a skipped gain,
        // cancels any pending reapply.
        if (hasFocus && !skipNextFocus) {
            handler.postDelayed(checkFocusRunnable, 200)
        } else {
            handler.removeCallbacks(checkFocusRunnable)
        }
        skipNextFocus = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        logger2.info("holder surfaceChanged")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        logger2.info("holder surfaceCreated")
        // The order matters: the view is notified and published, pages are built once for the
        // current position, then loader updates are subscribed. The pending action runs last and
        // only once.
        binding.glReaderView.onSurfaceReady()
        AppHelper.glSurfaceView = binding.glReaderView
        if (!ReaderPageManager.pagesReady) {
            ReaderPageManager.initPages(ReaderManager.position)
        }
        ChapterLoader.listeners.add(ReaderPageManager)
        registerBusSafely(binding.glReaderView)
        surfaceReady = true
        pendingSurfaceAction?.invoke()
        pendingSurfaceAction = null
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        logger2.info("holder surfaceDestroyed")
        // Undoes surfaceCreated, so ChapterLoader stops feeding ReaderPageManager and the bus
        // stops reaching the GL view while no surface exists.
        binding.glReaderView.onSurfaceLost()
        AppHelper.glSurfaceView = null
        surfaceReady = false
        unregisterBusSafely(binding.glReaderView)
        ChapterLoader.listeners.remove(ReaderPageManager)
    }

    override fun onDestroy() {
        // Keeps cacheConfig only across the recreate started by onNewIntent.
        if (!reloadOnResume) {
            ReaderManager.cacheConfig = null
        }
        instance = null
        // Drops every pending rest and focus callback so none runs after destruction.
        handler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
        unregisterBusSafely(this)
        ReaderManager.reset()
        BatteryView.unregister()
        super.onDestroy()
        // Cleared after super.onDestroy, once the view hierarchy is torn down.
        AppHelper.backgroundADContainer = null
    }

    /**
     * Starts at construction, so idle time counts from the moment the activity is created until
     * the first touch or key.
     */
    private var lastInteractionTime = System.currentTimeMillis()
}
