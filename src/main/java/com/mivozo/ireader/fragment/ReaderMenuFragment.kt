/*
 * Builds the reader's full-screen menu dialog, which reads and writes the shared ReaderManager and
 * ReaderConfig state and sends navigation requests as EvConfig and EvDrawer events on the default
 * EventBus. onCreateDialog sets up the window, onCreateView inflates the binding, and
 * onViewCreated fills each control from the current config and wires its listener. Caching starts
 * in the download dialog, which sets startIndex and then runs checkCacheFlow. That flow may show a
 * support dialog and a rewarded video before startCacheTask starts or restarts a
 * BookCacheDownloader in the shared cache list. A one-time guide overlay is shown 200 ms after the
 * dialog appears.
 */
package com.mivozo.ireader.fragment

import android.ad.IRewardedVideo
import android.ad.adapter.ActivityLifecycle
import android.ad.adapter.AdAdapter
import android.animation.Animator
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.SeekBar

import androidx.core.app.NotificationManagerCompat

import app.base.App
import app.base.BaseActivity
import app.base.EventBus2
import app.base.MessageDialog
import app.base.SessionPrefs
import app.base.SettingsStore
import app.download.BookCacheDownloader
import app.event.EvConfig
import app.event.EvDrawer
import app.util.runInMainDelayed
import app.util.localize
import app.util.openNotificationSettings
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showLongToast
import app.util.showShortToast
import app.util.subscribeWithResult

import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.AppHelper
import app.ids.ColorRes
import com.mivozo.ireader.DrawableIds
import com.mivozo.ireader.GuideHelper
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.ReaderBrowserActivity
import com.mivozo.ireader.ReaderCacheActivity
import com.mivozo.ireader.ReaderChooseSourceActivity
import com.mivozo.ireader.ReaderCustomActivity
import com.mivozo.ireader.ReaderEndActivity
import app.ids.StyleRes as ResourceIds
import com.mivozo.ireader.R.string as StringResources
import com.mivozo.ireader.SubscriptionFragment
import com.mivozo.ireader.TxtReplaceActivity
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.databinding.ReaderFragReadMenuBinding
import com.mivozo.ireader.reader.GLReaderView
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.ReaderPosition
import com.mineno.Repo
import com.mineno.db.BookShelfDb

import org.greenrobot.eventbus.EventBus

/**
 * Also acts as the chapter seek bar's listener, so the three SeekBar callbacks below drive the
 * chapter label and the jump on release.
 */
class ReaderMenuFragment : BaseDialogFragment(), SeekBar.OnSeekBarChangeListener {
    lateinit var layout: ReaderFragReadMenuBinding
    /**
     * Lazy because layout is lateinit and only set in onCreateView; touching this before then
     * fails.
     */
    val animationGroup: RadioGroup by lazy {
        layout.rgReadAinimation
    }
    /**
     * Placeholder until onViewCreated replaces it with the stored size converted to sp.
     */
    var fontSize = 10
    /**
     * Kept so a new drag on the seek bar can cancel a fade-out that is still pending.
     */
    private var progressAnimator: ViewPropertyAnimator? = null
    /**
     * Chapter index the next cache task starts from; the download dialog's two buttons set it just
     * before checkCacheFlow runs.
     */
    var startIndex = 0
    /**
     * Shows a loading dialog, loads a rewarded video for unit with the given wait, and runs
     * callback once the reward is earned; on failure it offers a retry that calls itself again
     * with the same arguments.
     */
    private fun loadRewardVideo(unit: String, wait: Long, callback: () -> Unit) {
        // App.currentActivity must be a BaseActivity here; the cast throws for null or any other
        // type.
        val activity = App.currentActivity as BaseActivity
        activity.showLoadingDialog()
        AdAdapter.loadRewardVideo(activity, unit, wait).subscribeWithResult { result ->
            if(activity.isFinishing)
                return@subscribeWithResult
            if (result.isSuccess()) {
                activity.dismissLoading()
                var paused = false
                var rewarded = false
                // pending is cleared after its first run, so the callback fires at most once even
                // if both onReward and onResume try to flush it.
                var pending: (() -> Unit)? = callback
                fun flushPending() {
                    pending?.invoke()
                    pending = null
                }
                (result.data as IRewardedVideo).onReward = { earned ->
                    rewarded = earned
                    if (earned && !paused) {
                        // The callback runs right away only when the reward is earned while the
                        // activity is in the foreground; otherwise onResume runs it later.
                        flushPending()
                    }
                }
                // the reward callback is delayed until the activity is back in the foreground
                object : ActivityLifecycle(activity) {
                    /**
                     * Marks the activity as paused so a reward that arrives meanwhile is held back
                     * instead of run.
                     */
                    override fun onPause() {
                        super.onPause()
                        paused = true
                    }

                    override fun onResume() {
                        super.onResume()
                        paused = false
                        // A reward that arrived while paused is delivered here on return; if none
                        // was earned, the callback stays pending.
                        if (rewarded) {
                            flushPending()
                        }
                    }
                }
                (result.data as IRewardedVideo).show()
                return@subscribeWithResult
            }
            // The load failed: the dialog's OK button retries the whole load, and any other answer
            // only shows a short toast.
            App.currentActivity?.let {
                if (it is BaseActivity) {
                    it.showErrorDialog(it.localize("加载出错,请重试~")) { isOk ->
                        if(isOk) {
                            loadRewardVideo(unit, wait, callback)
                        } else {
                            this@ReaderMenuFragment.activity?.showShortToast("Cancelled")
                        }
                    }
                }
            }

        }
    }

    /**
     * Starts caching for the current book from startIndex, reusing the existing downloader for
     * that book when there is one.
     */
    private fun startCacheTask(){
        // start cache task
        var exist = ReaderCacheActivity.getCacheList().filter {
            it.book == ReaderManager.currentBook
        }
        // No downloader yet: a new one is created with the current chapter list, registered in the
        // shared cache list, then started.
        if(exist.isEmpty()) {
            val downloader = BookCacheDownloader(
                ReaderManager.currentBook,
                ReaderManager.chapters,
                startIndex
            )
            ReaderCacheActivity.getCacheList().add(
                downloader
            )
            downloader.start()
            activity?.showShortToast("已开始缓存!")
        } else {
            // An idle downloader is reloaded with the current chapter list and start index before
            // it is restarted, so chapters added since the last run are included.
            if(!exist[0].isRunning){
                exist[0].chapters.clear()
                exist[0].chapters.addAll(ReaderManager.chapters)
                exist[0].startChapter = startIndex
                exist[0].start()
                activity?.showShortToast("已开始缓存!")
            } else {
                // A running task is left alone; only a toast is shown, whatever startIndex is now.
                activity?.showShortToast("缓存进行中!")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window is sized to MATCH_PARENT in both directions below, so the menu covers the
        // whole screen with a fade animation.
        val dialog = Dialog(requireActivity(), ResourceIds.style_dialog)
        val window = dialog.window!!
        window.setWindowAnimations(ResourceIds.fadeAnim)
        window.setGravity(Gravity.CENTER)

        window.statusBarColor = requireActivity().resources.getColor(ColorRes.reader_menu_bg)
        // These flags lay content out behind the status bar, whose colour is set to the menu
        // background just above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val attr = window.attributes
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attr
        // The guide waits until the dialog is actually shown, because it measures on-screen view
        // positions.
        dialog.setOnShowListener { di ->
            delayShowGuide(dialog)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = ReaderFragReadMenuBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // progress is used directly as a chapter index; the seek bar's max is chapters.size - 1,
        // so it stays within the list.
        layout.txtChapter.setTextLocalized(
            ReaderManager.chapters[progress]?.name
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Cancels a pending fade from an earlier release so the label stays fully visible while
        // dragging.
        progressAnimator?.cancel()
        layout.llProgressContainer.visibility = View.VISIBLE
        layout.llProgressContainer.alpha = 1.0f
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
            // The jump uses the bar's final progress as the chapter index; for example, releasing
            // at 42 posts a JUMP to chapter 42 of the current book.
            val position =
                ReaderPosition(ReaderManager.currentBook.id, it.progress)
            EventBus.getDefault().post(
                EvConfig(
                    EvConfig.ConfigType.JUMP, position
                )
            )
        }
        // The chapter label stays up for 1000 ms after release, then fades in 1 ms and is set to
        // GONE when the animation ends.
        progressAnimator =
            layout.llProgressContainer.animate().alpha(0.0f).setDuration(1)
                .setStartDelay(1000)
        progressAnimator?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (layout.llProgressContainer == null) return
                layout.llProgressContainer.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For a book of 120 chapters the bar runs from 0 to 119, and it starts at the current
        // chapter index.
        layout.seekProgress.max = ReaderManager.chapters.size-1
        layout.seekProgress.progress = ReaderManager.position.chapterIndex
        layout.seekProgress.setOnSeekBarChangeListener(this)
        // On release of the back key the host activity is finished after 300 ms; the activity is
        // captured first because it is used after the delay.
        dialog!!.setOnKeyListener { di, id, event ->
            if(event.action == KeyEvent.ACTION_UP && id == KeyEvent.KEYCODE_BACK) {
                val activity = activity
                runInMainDelayed(300) {
                    activity!!.finish()
                }
            }
            // Returning false leaves the key unconsumed, so the dialog still handles back in its
            // normal way.
            false
        }

        layout.btnBack.setOnAntiShakeClick {
            activity?.finish()
        }
        layout.btnVoice.setOnAntiShakeClick {
            val activity = requireActivity() as ReaderActivity
            // The menu closes before the notification check, so any prompt is shown on the reader
            // activity itself.
            dismiss()
            // if > Android 8, check if notification is enabled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                kotlin.run {
                    val isOpen = NotificationManagerCompat.from(App.app).areNotificationsEnabled()
                    if(!isOpen){
                        MessageDialog(activity, "Tips", App.app.localize("通知被系统禁用了,将会影响后台听书运行")).also {
                            // This button both opens the engine picker and sends the user to the
                            // system notification settings.
                            it.withOkButton("去打开"){
                                activity.supportFragmentManager?.let { it1 ->
                                    SelectTTSFragment().show(
                                        it1, "selectTTSEngine"
                                    )
                                }
                                App.currentActivity?.openNotificationSettings()
                            }
                        }.show()
                        // With notifications off, the engine picker is shown only through the
                        // dialog's button, not directly below.
                        return@setOnAntiShakeClick
                    }
                }
            }
            // Reached when notifications are on or the API is below 26.
            activity.supportFragmentManager?.let { it1 -> SelectTTSFragment().show(
                it1, "selectTTSEngine"
            ) }
        }
        layout.btnDownload.setOnAntiShakeClick {
            EventBus2.onEvent("cache","read")
            // A book not yet on the shelf is reported, added, and has its chapters stored before
            // caching is offered.
            if(!ReaderManager.currentBook.inBookShelf){
                Repo.reportAddBookShelf(ReaderManager.currentBook);
                ReaderManager.addToShelf(ReaderManager.currentBook);
                BookShelfDb.insertChapters(ReaderManager.chapters);
            }
            val dlg = MessageDialog(
                requireActivity(),
                requireActivity().localize("缓存章节"),
                requireActivity().localize(
                    "\n选择从哪开始缓存？\n\n否禁用更新可以防止缓存丢失的问题, 禁用自动更新后, 可点击书架书籍右上角的更多菜单(三个点)中的更新按钮手动更新"
                )
            )
            // When the box is ticked, either button turns off auto update for the book and saves
            // the read position before caching.
            dlg.setCheckBox(requireActivity().localize("缓存后是否禁用更新？"), false)
            // Caches from the chapter now being read, e.g. index 37 sets startIndex = 37.
            dlg.withOkButton(requireActivity().localize("从当前开始")) {
                if (dlg.checked) {
                    ReaderManager.currentBook.setAutoUpdate(false)
                    ReaderManager.saveReadPosition()
                }
                startIndex = ReaderManager.position.chapterIndex
                checkCacheFlow()
            }
            // The cancel button is used for the whole-book option, which caches from chapter 0.
            dlg.withCancelButton(requireActivity().localize("全本缓存（慢）")) {
                if (dlg.checked) {
                    ReaderManager.currentBook.setAutoUpdate(false)
                    ReaderManager.saveReadPosition()
                }
                startIndex = 0
                checkCacheFlow()
            }
            dlg.setCancelable2(true)
            dlg.show()
        }
        layout.btnChangesource.setOnAntiShakeClick {
            // This cast assumes the host is a ReaderActivity and throws for any other host.
            val activity = activity as ReaderActivity
            EventBus2.onEvent("change_source", null)
            dismiss()
            val intent = Intent(activity, ReaderChooseSourceActivity::class.java)
            intent.putExtra("name", ReaderManager.currentBook.name)
            intent.putExtra("img", ReaderManager.currentBook.cover)
            // action = 2 is passed to the source chooser along with the book's name and cover.
            intent.putExtra("action", 2)
            // NO_HISTORY keeps the chooser out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            activity.startActivity(intent)
        }
        layout.btnFeedback.setOnAntiShakeClick {
            FeedbackDialogFragment().apply {
                this.book = ReaderManager.currentBook
                this.show(this@ReaderMenuFragment.childFragmentManager)
            }
        }
        layout.btnFindsame.setOnAntiShakeClick {
            val intent = Intent(activity, ReaderEndActivity::class.java)
            intent.putExtra("name", ReaderManager.currentBook.name)
            intent.putExtra("author", ReaderManager.currentBook.author)
            activity?.startActivity(intent)
            dismiss()
        }
        layout.btnReplace.setOnAntiShakeClick {
            val intent = Intent(activity, TxtReplaceActivity::class.java)
            activity?.startActivityForResult(intent, TxtReplaceActivity.getRequestCode())
            dismiss()
        }
        layout.btnMore.setOnAntiShakeClick {
            activity?.showShortToast("更多功能开发中!")
        }
        layout.flContainer.setOnAntiShakeClick {
            dismiss()
        }
        // With no chapters loaded, the book's info URL is shown instead; the value is fixed when
        // the view is created and reused by the click below.
        val url =
            if (ReaderManager.chapters.isNotEmpty()) ReaderManager.currentChapter.url else ReaderManager.currentBook.infoUrl
        layout.txtUrl.setTextLocalized("源网址:$url")
        layout.txtUrl.setOnAntiShakeClick {
            val intent = Intent(activity, ReaderBrowserActivity::class.java)
            intent.putExtra("OPEN_URL", url)
            startActivity(intent)
        }
        // Checks the button for the stored turn mode; any mode not listed falls back to the curl
        // button.
        when (ReaderConfig.animation) {
            GLReaderView.TurnMode.OVERLAP -> animationGroup.check(ViewIds.rb_overlap)
            GLReaderView.TurnMode.TRANSLATION -> animationGroup.check(ViewIds.rb_translation)
            GLReaderView.TurnMode.CURL -> animationGroup.check(ViewIds.rb_curl)
            GLReaderView.TurnMode.FADE -> animationGroup.check(ViewIds.rb_fade)
            GLReaderView.TurnMode.AUTO -> animationGroup.check(ViewIds.rb_auto)
            GLReaderView.TurnMode.LIST -> animationGroup.check(ViewIds.rb_vertical)
            else -> animationGroup.check(ViewIds.rb_curl)
        }
        // Each button writes its mode to ReaderConfig except auto, which leaves the animation
        // unchanged.
        animationGroup.setOnCheckedChangeListener { _, idx ->
            when (idx) {
                ViewIds.rb_curl -> ReaderConfig.animation = GLReaderView.TurnMode.CURL
                ViewIds.rb_overlap -> ReaderConfig.animation = GLReaderView.TurnMode.OVERLAP
                ViewIds.rb_translation ->
                    ReaderConfig.animation = GLReaderView.TurnMode.TRANSLATION
                ViewIds.rb_fade -> ReaderConfig.animation = GLReaderView.TurnMode.FADE
                // Auto turns on auto reading and closes the menu instead of changing the page
                // animation.
                ViewIds.rb_auto -> {
                    ReaderConfig.autoReading = true
                    dismiss()
                }
                ViewIds.rb_vertical -> {
                    ReaderConfig.animation = GLReaderView.TurnMode.LIST
                }
                else -> ReaderConfig.animation = GLReaderView.TurnMode.CURL
            }
        }
        layout.btnForwardChapter.setOnAntiShakeClick {
            // Posts a JUMP one chapter back from the current index, e.g. from chapter 5 to 4; the
            // same event type is used by the seek bar.
            var position = ReaderPosition(ReaderManager.currentBook.id, ReaderManager.position.chapterIndex - 1)
            EventBus.getDefault()
                .post(EvConfig(EvConfig.ConfigType.JUMP, position))
        }
        layout.btnNextChapter.setOnAntiShakeClick {
            // Posts a JUMP one chapter forward from the current index, e.g. from chapter 5 to 6.
            var position = ReaderPosition(ReaderManager.currentBook.id, ReaderManager.position.chapterIndex + 1)
            EventBus.getDefault()
                .post(EvConfig(EvConfig.ConfigType.JUMP, position))
        }
        layout.llCatalog.setOnAntiShakeClick {
            dismiss()
            // The drawer open event is posted 200 ms after the menu is dismissed.
            runInMainDelayed(200) {
                EventBus.getDefault().post(EvDrawer(
                EvDrawer.DrawerType.OPEN
            ))
            }
        }
        val current = requireActivity().requestedOrientation
        // The label names the orientation a tap switches to, so a portrait screen shows the
        // landscape text.
        if (current == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            layout.txtOrientation.setText(resources.getText(StringResources.reader_orientation_landscape))
        } else {
            layout.txtOrientation.setText(resources.getText(StringResources.reader_orientation_portrait))
        }
        layout.llOrientation.setOnAntiShakeClick {
            val activity = requireActivity()
            dismiss()
            // The activity is captured before dismiss, and the switch runs 500 ms later; portrait
            // goes to sensor landscape, and anything else goes to portrait.
            runInMainDelayed(500) {
                val current = activity.requestedOrientation
                if (current == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
        layout.llSimp2trad.setOnAntiShakeClick {
            // Cycles jianFanMode through -1 → 0 → 1 → -1; for example, 0 becomes 1 and 1 becomes
            // -1.
            if(ReaderConfig.jianFanMode < 1){
                ReaderConfig.jianFanMode += 1
            } else {
                ReaderConfig.jianFanMode = -1
            }
            dismiss()
        }
        layout.llSetting.setOnAntiShakeClick {
            val activity = activity as ReaderActivity?
            activity!!.setSkipNextFocusFlag(true)
            // The flag is set on the reader activity before the settings sheet opens; the sheet is
            // shown on the activity's fragment manager because this menu is dismissed right after.
            ReadMenuSettingsFragment().show(
                requireActivity().supportFragmentManager, "frag_light"
            )
            dismiss()
        }
        // ReaderConfig.fontSize is stored in px and shown here in sp. Each step changes the shown
        // value by 1 and writes it back through sp2px.
        fontSize = AppHelper.px2sp(ReaderConfig.fontSize)
        layout.txtFontSize.text = fontSize.toString()
        // No lower or upper bound is applied here; each tap moves the size by exactly 1 sp.
        layout.btnFontMin.setOnAntiShakeClick {
            fontSize--
            ReaderConfig.fontSize = AppHelper.sp2px(fontSize)
            layout.txtFontSize.text = fontSize.toString()
        }
        layout.btnFontMax.setOnAntiShakeClick {
            fontSize++
            ReaderConfig.fontSize = AppHelper.sp2px(fontSize)
            layout.txtFontSize.text = fontSize.toString()
        }
        layout.rgSpacing.setOnCheckedChangeListener { idx -> }
        with(layout){
            rbtnBgCustom.setBackgroundTintList(ColorStateList.valueOf(ReaderConfig.customBgColor))
            rbtnBgCustom.setOnAntiShakeClick {
                requireActivity().startActivityForResult(Intent(activity, ReaderCustomActivity::class.java), ReaderCustomActivity.getPickerRequestCode())
            }
            // Selects the button for the stored theme using the same mapping the listener below
            // writes.
            rgBgGroup.check(themeToButtonId(ReaderConfig.theme))
            rgBgGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    // The first five buttons store themes 1 to 5 and the sixth stores theme 0; any
                    // other id stores 1.
                    ViewIds.rbtn_bg_first -> ReaderConfig.theme = 1
                    ViewIds.rbtn_bg_second -> ReaderConfig.theme = 2
                    ViewIds.rbtn_bg_third -> ReaderConfig.theme = 3
                    ViewIds.rbtn_bg_fourth -> ReaderConfig.theme = 4
                    ViewIds.rbtn_bg_fifth -> ReaderConfig.theme = 5
                    ViewIds.rbtn_bg_sixth -> ReaderConfig.theme = 0
                    else -> ReaderConfig.theme = 1
                }
            }
            // Chooses the preset by exact float match on textSpace; a value that matches no preset
            // selects the 0.2 button.
            rgSpacing.checkById(
                when(ReaderConfig.textSpace) {
                    0.1f -> ViewIds.rbtn_spacing_1_2
                    0.15f -> ViewIds.rbtn_spacing_15_25
                    0.2f -> ViewIds.rbtn_spacing_2_3
                    0.25f -> ViewIds.rbtn_spacing_25_35
                    else -> ViewIds.rbtn_spacing_2_3
                }
            )

            rgSpacing.setOnCheckedChangeListener {
                when (it) {
                    ViewIds.rbtn_spacing_25_35 -> {
                        ReaderConfig.textSpace = 0.25f
                        ReaderConfig.paragraphSpace = 0.6f
                        ReaderConfig.lineSpace = 0.35f
                    }
                    ViewIds.rbtn_spacing_2_3 -> {
                        ReaderConfig.textSpace = 0.2f
                        ReaderConfig.paragraphSpace = 0.5f
                        ReaderConfig.lineSpace = 0.3f
                    }
                    ViewIds.rbtn_spacing_15_25 -> {
                        ReaderConfig.textSpace = 0.15f
                        ReaderConfig.paragraphSpace = 0.4f
                        ReaderConfig.lineSpace = 0.25f
                    }
                    ViewIds.rbtn_spacing_1_2 -> {
                        ReaderConfig.textSpace = 0.1f
                        ReaderConfig.paragraphSpace = 0.3f
                        ReaderConfig.lineSpace = 0.2f
                    }
                }
            }
            // The icon and label follow the cycle above: 1 and -1 each have their own state, and
            // any other value uses the third icon and label.
            if(ReaderConfig.jianFanMode == 1) {
                imgTradition.setImageResource(DrawableIds.reader_ic_settings_traditional_24)
                txtTradition.setText("繁體")
            } else if(ReaderConfig.jianFanMode == -1) {
                imgTradition.setImageResource(DrawableIds.reader_ic_settings_simple_24)
                txtTradition.setText("简体")
            } else {
                imgTradition.setImageResource(DrawableIds.reader_ic_settings_simple_traditional)
                txtTradition.setText("关闭")
            }
            swtFullclick.isChecked = ReaderConfig.fullPageClick
            swtFullclick.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked){
                    activity?.showLongToast("点击屏幕都将进入下一页")
                } else {
                    activity?.showLongToast("点击左边进入上一页")
                }
                // The toast describes the new behaviour first, then the setting is stored.
                ReaderConfig.fullPageClick = isChecked
            }

        }


    }

    fun delayShowGuide(dialog: Dialog) {
        // Waits 200 ms so the menu views have screen positions when the guide measures them.
        runInMainDelayed(200) {
            showGuideTips()
        }
    }

    private fun showSupportDialog(callback: () -> Unit) {
        MessageDialog(
            requireActivity(),
            getString(StringResources.reader_need_known),
            getString(StringResources.reader_give_a_support)
        ).also {
            // With auto dismiss off, the dialog closes only when the OK handler dismisses it after
            // running the callback.
            it.setAutoDismiss(false)
        }.also {
            // The subscription button appears only when the config value subject_enable is true.
            if(MyConfig.getBooleanValue("subject_enable")){
                it.withCancelButton(requireActivity().localize("订阅免广告")) {
                    SubscriptionFragment().show(childFragmentManager, "subscription")
                }
            }
        }.also {
            // OK always runs the callback; whether an ad is shown next is decided by the caller's
            // callback.
            it.withOkButton("Ok") {
                callback()
                it.dismiss()
            }
        }.show()
    }

    /**
     * The time gate is true when more than 10 * 60 * 1000 = 600000 ms have passed since the time
     * stored under the book id; with no stored time the default is 0, so the gate is always
     * reached.
     */
    private fun checkCacheFlow(){
        // check if book is being cached
        var timeReached = (System.currentTimeMillis() - SessionPrefs.getLong(ReaderManager.currentBook.id, 0L)) > 10 * 60 * 1000

        var existing = ReaderCacheActivity.getCacheList().filter {
            it.book == ReaderManager.currentBook
        }.firstOrNull()
        // A running task for this book skips every prompt; startCacheTask then only shows its
        // running toast.
        if(existing != null && existing.isRunning){
            startCacheTask()
        } else {
            // Caching starts without a prompt when the cache ad position says no ad, or when less
            // than ten minutes have passed.
            if (!AdPosition.CACHE.shouldShowAd() || !timeReached) {
                startCacheTask()
            } else {
                // Otherwise the support dialog comes first, and caching starts only from its OK
                // button.
                showSupportDialog {
                    if (!SettingsStore.hintShown) {
                        // When hintShown is false, a rewarded video with a 10000 wait must pay out
                        // before caching starts; when it is true, caching starts directly.
                        loadRewardVideo(AdPosition.CACHE.placement, 10000) {
                            startCacheTask()
                        }
                    } else {
                        startCacheTask()
                    }
                }
            }
        }
    }

    fun themeToButtonId(theme: Int): Int {
        // Inverse of the theme listener, e.g. theme 0 gives the sixth button; any value outside 0
        // to 5 returns 0.
        return when (theme) {
            1 -> ViewIds.rbtn_bg_first
            2 -> ViewIds.rbtn_bg_second
            3 -> ViewIds.rbtn_bg_third
            4 -> ViewIds.rbtn_bg_fourth
            5 -> ViewIds.rbtn_bg_fifth
            0 -> ViewIds.rbtn_bg_sixth
            else -> 0
        }
    }

    fun showGuideTips() {
        // The guide is built only when GuideHelper.isChanged returns true for key read_menu and
        // number 160.
        if(GuideHelper.isChanged("read_menu", 160)) {
            val contentRect = Rect()
            dialog!!.window!!.decorView.getWindowVisibleDisplayFrame(contentRect)
            // Each view's screen rectangle comes from getLocationOnScreen plus its current width
            // and height.
            val buttonList = listOf(layout.btnChangesource, layout.btnDownload, layout.btnVoice,
                layout.swtFullclick, layout.rbtnBgCustom, layout.rbVertical, layout.llOrientation, layout.llSimp2trad).map {
                val loc = IntArray(2)
                it.getLocationOnScreen(loc)
                Rect(loc[0], loc[1], loc[0] + it.width, loc[1] + it.height)
            }.toMutableList()
            // The ninth target is a screen-centred region; with a 1080×1920 screen it spans x 432
            // to 648 and y 384 to 768, because integer division happens before the multiply.
            buttonList.add(
                Rect(
                    ReaderConfig.screenWidth / 5 * 2,
                    ReaderConfig.screenHeight / 5 * 1,
                    ReaderConfig.screenWidth / 5 * 3,
                    ReaderConfig.screenHeight / 5 * 2
                )
            )

            // The target, shape, title and text lists each hold nine entries and are matched by
            // position.
            GuideHelper.buildGuide(
                requireActivity(),
                dialog!!.window!!,
                buttonList,
                listOf(
                    GuideHelper.GuideShape.CIRCLE, GuideHelper.GuideShape.CIRCLE, GuideHelper.GuideShape.CIRCLE,
                    GuideHelper.GuideShape.RECT, GuideHelper.GuideShape.RECT, GuideHelper.GuideShape.RECT,
                    GuideHelper.GuideShape.RECT, GuideHelper.GuideShape.RECT, GuideHelper.GuideShape.CIRCLE),
                listOf("换源", "缓存", "听书", "全屏点击", "自定义", "上下阅读", "横屏阅读", "简繁转换", "取消菜单"),
                listOf(
                    "可以查看其他源的更新情况",
                    "全本缓存下来，没网也可以看",
                    "TTS语音听书, 合成语音朗读",
                    "点击屏幕两侧都将进入下一页",
                    "自定义背景色， 文字颜色， 还可以设置背景图哦！",
                    "上下滑动阅读模式",
                    "切换到横屏阅读模式",
                    "简体， 繁体转换",
                    "点击中间空白区域，取消菜单",
                )
            ) {
                // Index 8 is the last of the nine steps; the key and number are saved only when it
                // is reached, so the guide can come back if the user stops early.
                if(it == 8) {
                    GuideHelper.saveCode("read_menu", 160)
                }
            }
        }
    }

}
