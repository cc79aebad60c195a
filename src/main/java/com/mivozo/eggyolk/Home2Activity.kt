/*
 * Builds and runs the home screen: a pager whose first page is a book-shelf fragment and whose
 * second is a rank fragment, plus a toolbar menu, a speed-dial button, a bottom bar and a
 * navigation drawer with account, settings, feedback and debug entries. restoreState sets the
 * content view and then wires, in order, the bottom bar, billing, the speed dial, the drawer, the
 * unread-feedback check, a one-time notification hint and finally the pager with a consent
 * request. The bindings are lazy, so the layout is inflated on first access. The drawer's account
 * area is filled once in setupDrawer and redrawn by onLoginEvent when a LoginEvent is delivered on
 * the main thread. Two badges are shared state: they are set by setupDrawer and
 * checkUnreadFeedbacks and cleared by openFeedback.
 */
package com.mivozo.eggyolk

import android.ad.adapter.isLogable
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.mivozo.LockActivity
import com.mivozo.adapter.BaseFragmentPagerAdapter
import com.mivozo.eggyolk.databinding.ReaderActivityHome2Binding
import com.mivozo.eggyolk.databinding.ReaderContentHome2Binding
import com.mivozo.eggyolk.databinding.ReaderDrawerNavHome2Binding
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.BillingManager
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.ReaderBrowserActivity
import com.mivozo.ireader.ReaderCacheActivity
import com.mivozo.ireader.ReaderDisclaimerActivity
import com.mivozo.ireader.ReaderFeedbackActivity
import com.mivozo.ireader.ReaderFeedbackAdminActivity
import com.mivozo.ireader.ReaderHistoryActivity
import com.mivozo.ireader.ReaderNovelShortageActivity
import com.mivozo.ireader.ReaderScanLocalActivity
import com.mivozo.ireader.ReaderScanUrlActivity
import com.mivozo.ireader.ReaderSearchActivity2
import com.mivozo.ireader.SubscriptionFragment
import com.mivozo.ireader.fragment.BookShelfFragment
import com.mivozo.ireader.fragment.RankFragment
import com.mivozo.ireader.test.ReaderFillServNovelShortageActivity
import com.mivozo.ireader.test.TestAdActivity
import com.mivozo.ireader.test.TestAnalysisActivity
import com.mivozo.ireader.test.TestSearchActivity
import com.mivozo.ireader.test.TestSiteConfigActivity
import com.mivozo.ireader.test.TestSourceActivity
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.eggyolk.R
import com.mineno.net.sync.ApiConfig
import com.mineno.net.sync.LoginEvent
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.sync.UserManager

import app.base.App
import app.base.EventBus2
import app.base.MessageDialog
import app.base.SessionPrefs
import app.base.SettingsStore

import app.util.formatTimeAgo
import app.util.isDebuggable
import app.util.runInMain
import app.util.showShortToast
import app.util.localize
import app.util.singleIoToMain
import app.util.openNotificationSettings
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.subscribeWithResult

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ad.stat.AuthDialog
import app.badge.AutoFitTextDrawable
import app.badge.BadgeDrawable
import widget.Handle

/**
 * Also acts as the drawer's NavigationView item listener, which only closes the drawer and reports
 * the item as handled.
 */
class Home2Activity : BaseReaderActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Badge view on the drawer's feedback entry. It is created only when unread replies exist, so
     * it can stay null, and every use goes through a null check or a safe call.
     */
    private var badge: Handle? = null
    /**
     * Request code for starting LockActivity from the password switch. onActivityResult matches on
     * it to confirm the password or turn the switch back off.
     */
    private val loginRequestCode = 101
    /**
     * Installed as the drawer toggle's arrow in setupDrawer, so its count appears on the toolbar
     * icon. It shows 1 for an available update or the number of unread feedback replies, and
     * openFeedback sets it to 0.
     */
    private val feedbackBadgeHolder: BadgeDrawable by lazy { BadgeDrawable(this) }
    /**
     * contentBinding and drawerNavBinding below are read from this root binding, so touching
     * either one inflates the whole layout.
     */
    val activityBinding: ReaderActivityHome2Binding by lazy { ReaderActivityHome2Binding.inflate(layoutInflater) }
    val contentBinding: ReaderContentHome2Binding by lazy { activityBinding.readerContentHome2 }
    val drawerNavBinding: ReaderDrawerNavHome2Binding by lazy { activityBinding.readerDrawerNavHome2 }

    /**
     * Page 0 of the pager. It also receives key-up events and the grid-mode toggle from the
     * options menu.
     */
    private var bookShelfFragment: BookShelfFragment = BookShelfFragment()
    /**
     * Page 1 of the pager. It is reloaded from the bottom bar and the refresh menu item, and it
     * gets the first chance to handle Back while it is showing.
     */
    private var pagerFragment: RankFragment = RankFragment().apply {
        loadErrorCallback = {

        }

    }
    /**
     * Maps bottom-bar items to pager positions, scrolling smoothly. Returning true lets the bar
     * mark the tapped item as selected, while false for unknown ids leaves the selection as it
     * was.
     */
    private val bottomNavListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.nav_home -> {
                contentBinding.vpContainer.setCurrentItem(0, true)
                true
            }
            R.id.nav_rank -> {
                // reload runs before the page switch, so every tap on this tab reloads the rank
                // page, even when page 1 is already showing.
                pagerFragment.reload()
                contentBinding.vpContainer.setCurrentItem(1, true)
                true
            }
            R.id.nav_classify -> {
                contentBinding.vpContainer.setCurrentItem(2, true)
                true
            }
            else -> false
        }
    }

    /**
     * Always answers true to the base class's query.
     */
    override fun shouldFinishToHome(): Boolean {
        return true
    }

    /**
     * Opens the group invite link with ACTION_VIEW. Any Throwable, including
     * ActivityNotFoundException when no app can open the link, is printed and swallowed, so the
     * tap then does nothing visible.
     */
    private fun openTelegramGroup() {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://t.me/joinchat/ExampleGroupInvite")
            this.startActivity(intent)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Asks before logging out and shows the current email in the message. UserManager.logout and
     * the toast run only on OK; Cancel just closes the dialog.
     */
    private fun showLogoutDialog() {
        val msg = this.localize("确定要退出登录吗？\n当前账号：" + UserManager.email + "\n我们会清理近30天没有登录账号哦~，记得早些回来哦~")
        val md = MessageDialog(
            this@Home2Activity, this.localize("登出？"), msg
        )
        md.setCancelable2(true)
        md.withOkButton("Ok") {
            UserManager.logout()
            Toast.makeText(this, "已登出！", Toast.LENGTH_LONG).show()
        }
        md.withCancelButton("Cancel") {}
        md.show()
    }

    /**
     * Wires the whole drawer: the toggle, each entry's click handler, the switches bound to stored
     * settings, the update badge, the account section and a listener that refreshes the last-sync
     * label. It runs before checkUnreadFeedbacks in restoreState, so feedbackBadgeHolder is
     * already on the toggle when that check sets its count.
     */
    private fun setupDrawer() {
        val toggle = ActionBarDrawerToggle(
            this, activityBinding.drawerLayout, activityBinding.toolbar,
            R.string.reader_navigation_drawer_open, R.string.reader_navigation_drawer_close
        )
        activityBinding.drawerLayout.addDrawerListener(toggle)
        // syncState matches the icon to the drawer's current open or closed state. Replacing the
        // arrow drawable right after this means the badge drawable is drawn in place of the
        // default arrow.
        toggle.syncState()
        toggle.drawerArrowDrawable = feedbackBadgeHolder

        activityBinding.navView.setNavigationItemSelectedListener(this)
        drawerNavBinding.txtManageCache.setOnAntiShakeClick { startActivity(Intent(this@Home2Activity, ReaderCacheActivity::class.java)) }
        drawerNavBinding.txtHistory.setOnAntiShakeClick { startActivity(Intent(this@Home2Activity, ReaderHistoryActivity::class.java)) }
        drawerNavBinding.txtFeedback.setOnAntiShakeClick { openFeedback() }
        drawerNavBinding.txtFeedbackAdmin.setOnAntiShakeClick { startActivity(Intent(this@Home2Activity, ReaderFeedbackAdminActivity::class.java)) }
        drawerNavBinding.txtAddgroup.setOnAntiShakeClick { openTelegramGroup() }
        drawerNavBinding.txtMarket.setOnAntiShakeClick { showRateDialog() }
        drawerNavBinding.txtVersionName.text = "3.6.533"

        // The switch gets its stored value before the listener is attached, so this initial
        // assignment neither writes the setting nor starts LockActivity.
        drawerNavBinding.swtPasswd.isChecked = SettingsStore.passwdEnabled
        drawerNavBinding.swtPasswd.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.passwdEnabled = isChecked
            if (isChecked) {
                // The result comes back to onActivityResult under loginRequestCode.
                startActivityForResult(Intent(this, LockActivity::class.java).apply {
                    putExtra("type", 1)
                }, loginRequestCode)
            }
        }

        // The update entry gets a click handler and badges only when the configured
        // "new_verison_code" is above 533. For example, 534 shows them, while 533 or a missing
        // value (default 0) shows nothing and leaves the entry without a handler.
        if (MyConfig.getIntValue("new_verison_code", 0) > 533) {
            drawerNavBinding.txtCheckUpdate.setOnAntiShakeClick {
                // Uses the built-in text when "update_msg" is null.
                val msg = MyConfig.getStringValue("update_msg") ?: "亲~有很棒的功能加入哦~\n赶快去应用市场升级吧！"
                val md = MessageDialog(
                    this@Home2Activity,
                    getString(R.string.reader_new_version),
                    this@Home2Activity.localize(msg)
                )
                md.withOkButton("Ok") {
                    try {
                        // The market: URI opens the store page for this package. When no store app
                        // exists, ActivityNotFoundException is caught, so OK simply closes the
                        // dialog.
                        val uri = Uri.parse("market://details?id=" + getPackageName())
                        val battleIntent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(battleIntent)
                    } catch (exception: ActivityNotFoundException) {
                    }
                }
                md.show()
            }
            // This Handle is not kept in the badge field, so openFeedback does not clear it.
            // feedbackBadgeHolder is shared, however: openFeedback resets it, and a later
            // checkUnreadFeedbacks can overwrite the 1 with the unread count.
            val e = Handle(this@Home2Activity)
            e.setTargetView(drawerNavBinding.txtVersionName).setBadgeGravity(Gravity.END or Gravity.TOP).setBadgeCount(1)
            feedbackBadgeHolder.setCount(1)
        }
        drawerNavBinding.txtDisclaimerStatement.setOnAntiShakeClick {
            startActivity(Intent(this, ReaderDisclaimerActivity::class.java).apply {
                putExtra("isFromReading", false)
            })
        }
        // 订阅按钮点击
        drawerNavBinding.txtSubscribe.setOnAntiShakeClick {
            SubscriptionFragment().show(supportFragmentManager, "subscription")
        }
        // The ad-mode switch is shown only while hintShown is false and "reader_swipe_ad_mode"
        // equals "custom". Any other value, or null, hides it.
        if (!SettingsStore.hintShown && MyConfig
                .getStringValue("reader_swipe_ad_mode") == "custom"
        ) {
            drawerNavBinding.swtAdMode.visibility = View.VISIBLE
        } else {
            drawerNavBinding.swtAdMode.visibility = View.GONE
        }

        // The stored value is applied before the listener exists, so restoring a checked state
        // does not pop the explanation dialog.
        drawerNavBinding.swtAdMode.isChecked = App.prefs.getBoolean("use_swipe_ad_mode", false)
        // Turning the switch on stores true at once and then shows a dialog that cannot be
        // cancelled. The first button keeps the choice, while the other unchecks the switch, which
        // re-enters this listener and stores false.
        drawerNavBinding.swtAdMode.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.edit().putBoolean("use_swipe_ad_mode", isChecked).apply()
            if (isChecked) {
                val md = MessageDialog(
                    this@Home2Activity,
                    this.localize("提示!"),
                    this.localize("    新的广告模式处于实验当中, 仅建议愿意尝鲜的小伙伴进行尝试; \n\n    目前的广告模式是, APP从后台回到前台时, 会展示全屏的插页广告(图文或可跳过的视频);\n\n    新版广告模式是去掉前后台切换的全屏插页广告, 替换为在阅读到每一章节的最后一页加入一个半屏的广告, 如果大家觉得目前的广告模式在使用中有很大的不便, 可以试试新的广告模式; \n\n    并非目前的前后台切换的广告模式没有优势, 它的初衷是为了尽量少的打扰沉浸式阅读体验, 而新的广告模式会在阅读时展示, 各有优缺点吧, 还请大家谅解!")
                )
                md.setCancelable2(false)
                md.withOkButton("尝试一下") {

                }
                md.withCancelButton("算了吧") {
                    drawerNavBinding.swtAdMode.isChecked = false
                }
                md.show()
            }
        }
        // The switch and the preference are inverted. A checked switch means "no_fresh" is false,
        // and turning the switch off stores true.
        drawerNavBinding.noFresh.isChecked = !App.prefs.getBoolean("no_fresh", false)
        drawerNavBinding.noFresh.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.edit().putBoolean("no_fresh", !isChecked).apply()
        }
        // The long-press that reveals the test entries is installed only when isLogable() returns
        // true.
        if (isLogable()) {
            drawerNavBinding.txtVersionName.isLongClickable = true
            drawerNavBinding.txtVersionName.setOnLongClickListener {
                showTestEntries()
                return@setOnLongClickListener true
            }
        }
        // The label is built from lastSyncTime through formatTimeAgo. The same expression is
        // rebuilt after a sync, on each drawer open and on each LoginEvent, so the age shown stays
        // current.
        drawerNavBinding.txtLastSync.setTextLocalized(getString(R.string.auth_last_sync).format(formatTimeAgo(UserManager.lastSyncTime)))
        // The account section is chosen once here from the login state; onLoginEvent redraws it
        // when the state changes later.
        if (UserManager.isLoggedIn) {
            drawerNavBinding.navTxtName.text = UserManager.userName
            drawerNavBinding.navTxtEmail.text = UserManager.email
            drawerNavBinding.navImgIcon.setImageURI(UserManager.avatar)
            drawerNavBinding.ibtnLogout.visibility = View.VISIBLE
            drawerNavBinding.ibtnLogout.setOnAntiShakeClick { showLogoutDialog() }
            drawerNavBinding.txtDeleteAccount.visibility = View.VISIBLE
            drawerNavBinding.txtDeleteAccount.setOnAntiShakeClick {
                startActivity(Intent(this, ReaderBrowserActivity::class.java).apply {
                    putExtra("OPEN_URL", "https://app.example/delete_account/")
                })
            }
            drawerNavBinding.navUser.setOnAntiShakeClick {
                // The boolean from pushBookShelf picks the success or failure toast. Afterwards
                // the sync label is refreshed and BookShelfDb.notifyShelfChanged is called
                // whatever the outcome.
                UserManager.pushBookShelf {
                    Toast.makeText(this, if (it) {
                        "书架同步成功~"
                    } else {
                        "书架同步失败~"
                    }, Toast.LENGTH_LONG).show()
                    drawerNavBinding.txtLastSync.setTextLocalized(getString(R.string.auth_last_sync).format(formatTimeAgo(UserManager.lastSyncTime)))
                    BookShelfDb.notifyShelfChanged()
                }
            }

            // This runs on every setupDrawer while the user is logged in. A false result is
            // treated as an expired login: OK opens AuthDialog, and Cancel logs the user out.
            UserManager.fetchUserBooks {
                if (!it) {
                    MessageDialog(
                        this@Home2Activity,
                        this@Home2Activity.localize("提示!"),
                        this@Home2Activity.localize("您的账号登录已经过期~\n请重新登录!"),
                    ).apply {
                        setCancelable2(true)
                        withOkButton("Ok") { AuthDialog().show(supportFragmentManager, "auth") }
                        withCancelButton("Cancel") { UserManager.logout() }
                    }.show()
                }
            }
        } else {
            // While logged out, tapping the user header opens AuthDialog under the "auth" tag.
            drawerNavBinding.navUser.setOnAntiShakeClick {
                AuthDialog().show(supportFragmentManager, "auth")
            }
        }
        // A second drawer listener beside the toggle. Only onDrawerOpened does any work: it
        // recomputes the last-sync age each time the drawer opens.
        activityBinding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(
                drawerView: View,
                slideOffset: Float
            ) {
            }

            override fun onDrawerOpened(drawerView: View) {
                runInMain {
                    drawerNavBinding.txtLastSync.setTextLocalized(getString(R.string.auth_last_sync).format(formatTimeAgo(UserManager.lastSyncTime)))
                }
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    /**
     * The action ids match the options menu items, so both routes open the same screens. The
     * exception is app_bar_reco: the menu opens the fill activity in debuggable builds, while the
     * speed dial always opens ReaderNovelShortageActivity.
     */
    private fun setupSpeedDial() {
        contentBinding.speedDialView.setOnActionSelectedListener { actionItem ->
            when (actionItem.id) {
                R.id.app_bar_search -> startActivity(Intent(this, ReaderSearchActivity2::class.java))
                R.id.app_bar_link -> startActivity(Intent(this, ReaderScanUrlActivity::class.java))
                R.id.app_bar_local -> startActivity(Intent(this, ReaderScanLocalActivity::class.java))
                R.id.app_bar_reco -> startActivity(Intent(this, ReaderNovelShortageActivity::class.java))
                else -> {}
            }
            false
        }
        // This item has no icon resource; it draws a text glyph with white 32px paint through
        // AutoFitTextDrawable. The other three items use drawable resources.
        contentBinding.speedDialView.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.app_bar_reco, AutoFitTextDrawable(TextPaint().apply {
                    color = Color.WHITE
                    textSize = 32f
                }, this@Home2Activity.localize("书"))
            ).setFabBackgroundColor(
                ResourcesCompat.getColor(
                    resources, R.color.md_green_A400, theme
                )
            ).setFabImageTintColor(Color.WHITE).setLabel(this@Home2Activity.localize("书慌了？"))
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(ResourcesCompat.getColor(resources, R.color.md_grey_600, theme))
                .setLabelClickable(false).create()
        )
        contentBinding.speedDialView.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.app_bar_local, R.drawable.reader_ic_sd_storage
            ).setFabBackgroundColor(
                ResourcesCompat.getColor(
                    resources, R.color.md_blue_grey_500, theme
                )
            ).setFabImageTintColor(Color.WHITE).setLabel(R.string.reader_scan_local)
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(ResourcesCompat.getColor(resources, R.color.md_grey_600, theme))
                .setLabelClickable(false).create()
        )
        contentBinding.speedDialView.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.app_bar_link, R.drawable.reader_ic_link
            ).setFabBackgroundColor(
                ResourcesCompat.getColor(
                    resources, R.color.md_red_500, theme
                )
            ).setFabImageTintColor(Color.WHITE).setLabel(R.string.reader_scan_link)
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(ResourcesCompat.getColor(resources, R.color.md_grey_600, theme))
                .setLabelClickable(false).create()
        )
        contentBinding.speedDialView.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.app_bar_search, R.drawable.reader_ic_search_24dp
            ).setFabBackgroundColor(
                ResourcesCompat.getColor(
                    resources, R.color.colorPrimary, theme
                )
            ).setFabImageTintColor(Color.WHITE).setLabel("Search")
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(ResourcesCompat.getColor(resources, R.color.md_grey_600, theme))
                .setLabelClickable(false).create()
        )
    }

    /**
     * Shares plain text through a chooser, with FLAG_ACTIVITY_NEW_TASK set on the send intent. Any
     * failure is printed and ignored.
     */
    private fun shareApp() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT, this@Home2Activity.localize("墙裂推荐！")
            )
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT, this@Home2Activity.localize("推荐你一个神秘的软件，可以看任何小说哦~， 敲黑板划重点·任何·\n" +
                        "Google Play搜索 蛋黄小说 \n" +
                        "https://play.google.com/store/apps/details?id=com.mineno.eggyolk")
            )
            sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(
                Intent.createChooser(
                    sharingIntent, this@Home2Activity.localize("分享给朋友")
                )
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Reveals and wires the debug-only drawer entries, the force-no-ad switch and a server status
     * page built from ApiConfig.baseUrl. It also unhides the admin feedback entry, whose click
     * handler setupDrawer already set. Each long-press runs it again and replaces the same
     * handlers.
     */
    private fun showTestEntries() {
        drawerNavBinding.txtTestAd.visibility = View.VISIBLE
        drawerNavBinding.txtTestAd.setOnAntiShakeClick {
            startActivity(Intent(this@Home2Activity, TestAdActivity::class.java))
        }
        drawerNavBinding.txtTestanalysis.visibility = View.VISIBLE
        drawerNavBinding.txtTestanalysis.setOnAntiShakeClick {
            startActivity(Intent(this@Home2Activity, TestAnalysisActivity::class.java))
        }
        drawerNavBinding.txtTestsearch.visibility = View.VISIBLE
        drawerNavBinding.txtTestsearch.setOnAntiShakeClick {
            startActivity(Intent(this@Home2Activity, TestSearchActivity::class.java))
        }
        drawerNavBinding.txtTestsite.visibility = View.VISIBLE
        drawerNavBinding.txtTestsite.setOnAntiShakeClick {
            startActivity(Intent(this@Home2Activity, TestSiteConfigActivity::class.java))
        }
        drawerNavBinding.txtChecksource.visibility = View.VISIBLE
        drawerNavBinding.txtChecksource.setOnAntiShakeClick {
            startActivity(Intent(this@Home2Activity, TestSourceActivity::class.java))
        }
        drawerNavBinding.rlNoad.visibility = View.VISIBLE
        drawerNavBinding.swtFree.isChecked = App.prefs.getBoolean("force_no_ad", false)
        // The switch writes two values in opposite senses. Checking it sets
        // SettingsStore.defaultEnabled to false and "force_no_ad" to true, and unchecking it does
        // the reverse.
        drawerNavBinding.swtFree.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.defaultEnabled = !isChecked
            App.prefs.edit().putBoolean("force_no_ad", isChecked).apply()
        }
        drawerNavBinding.txtServStatus.visibility = View.VISIBLE
        drawerNavBinding.txtServStatus.setOnAntiShakeClick {
            startActivity(Intent(this@Home2Activity, ReaderBrowserActivity::class.java).apply {
                putExtra("OPEN_URL", ApiConfig.baseUrl + "/status/chart")
            })
        }
        drawerNavBinding.txtFeedbackAdmin.visibility = View.VISIBLE
    }

    /**
     * Sends a "feedback" event through EventBus2, zeroes both feedback badges and opens the
     * feedback screen. "my_unread_feedbacks" stays stored, so the next checkUnreadFeedbacks
     * restores the badge from it until a server check returns no replies.
     */
    private fun openFeedback() {
        EventBus2.onEvent("feedback", null)
        feedbackBadgeHolder.setCount(0)
        badge?.setBadgeCount(0)
        startActivity(Intent(this, ReaderFeedbackActivity::class.java))
    }

    /**
     * Both buttons dismiss first. The negative one leads to openFeedback, and the positive one
     * opens the store page, with a missing store app caught silently.
     */
    private fun showRateDialog() {
        val md = MessageDialog(this, getString(R.string.reader_rate_title), getString(R.string.reader_rate_msg))
        md.withCancelButton(getString(R.string.reader_chaping)) {
            md.dismiss()
            openFeedback()
        }
        md.withOkButton(getString(R.string.reader_nice)) {
            md.dismiss()
            val uri = Uri.parse("market://details?id=" + getPackageName())
            val marketIntent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(marketIntent)
            } catch (exception: ActivityNotFoundException) {
            }
        }
        md.show()
    }

    /**
     * Shows the stored unread count at once, then asks the server for replies only when
     * "has_new_post" is set or more than 2*60*60*1000 = 7,200,000 ms (two hours) have passed since
     * the last successful check. For example, a check 90 minutes ago with no flag sends no
     * request. The time is saved only on success, so a failed request is tried again on the next
     * call.
     */
    private fun checkUnreadFeedbacks() {
        val prefs = App.prefs
        // A missing set is replaced with an empty one, so the size test below needs no null check.
        val unreadFeedbackIds = prefs.getStringSet("my_unread_feedbacks", null) ?: mutableSetOf()
        if (unreadFeedbackIds.size > 0) {

            feedbackBadgeHolder.setCount(unreadFeedbackIds.size)
            badge = Handle(this).apply {
                setTargetView(drawerNavBinding.txtFeedback).setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeCount(unreadFeedbackIds.size)
            }
        }
        val lastCheckTime = SessionPrefs.getLong("check_unread_msg")
        val diff = System.currentTimeMillis() - lastCheckTime
        if (prefs.getBoolean("has_new_post", false) || diff > 2 * 60 * 60 * 1000L) {
            val myFeedbackIds: MutableSet<String> =
                prefs.getStringSet("my_feedbacks", null) ?: mutableSetOf()
            val myFeedbackUserIds: MutableSet<String> =
                prefs.getStringSet("my_feedback_uids", null) ?: mutableSetOf()
            // The query holds the ad id with an "adid_" prefix, plus the user id when logged in,
            // joined by commas into one string.
            myFeedbackUserIds.add("adid_" + Repo.adid)
            if (UserManager.isLoggedIn) {
                myFeedbackUserIds.add(UserManager.userId)
            }
            SyncServiceProvider.getService().listUnreadReplies(myFeedbackUserIds.joinToString(","))
                .singleIoToMain().subscribeWithResult {
                // Nothing is written or reset when the result is not a success; the badges keep
                // their stored counts.
                if (it.isSuccess()) {
                    SessionPrefs.putLong("check_unread_msg", System.currentTimeMillis())

                    // With replies present, the flag is cleared and both badges show the reply
                    // count, so a value of 3 in data puts 3 on the toolbar icon and on the
                    // feedback entry.
                    if (it.data.isNotEmpty()) {
                        showShortToast("有未读消息哦")
                        prefs.edit().putBoolean("has_new_post", false).apply()
                        feedbackBadgeHolder.setCount(it.data.size)
                        // An existing handle is reused so the feedback entry carries only one
                        // badge; setBadgeCount is called again because a reused handle still holds
                        // its old count.
                        val badge: Handle = this.badge ?: Handle(this).apply {
                            setTargetView(drawerNavBinding.txtFeedback).setBadgeGravity(Gravity.END or Gravity.TOP)
                                .setBadgeCount(it.data.size)
                        }
                        this.badge = badge
                        badge.setBadgeCount(it.data.size)

                        // The reply pids replace the stored unread set, which the next call uses
                        // for the first badge, and are merged into the stored "my_feedbacks" set.
                        val postIds = it.data.map {
                            it.pid
                        }.toSet()
                        myFeedbackIds.addAll(postIds)
                        prefs.edit().putStringSet("my_unread_feedbacks", postIds)
                            .putStringSet("my_feedbacks", myFeedbackIds).apply()
                    } else {
                        // An empty reply list removes the stored unread set and zeroes both
                        // badges.
                        prefs.edit().remove("my_unread_feedbacks").apply()
                        feedbackBadgeHolder.setCount(0)
                        this.badge?.setBadgeCount(0)
                    }
                }
            }
        }
    }

    private fun setupViewPager() {
        // A limit of 2 keeps both pages alive while the other page is showing.
        contentBinding.vpContainer.offscreenPageLimit = 2
        // The adapter always reports two pages: position 0 returns bookShelfFragment and any other
        // position returns pagerFragment, so the same two instances are reused.
        contentBinding.vpContainer.setAdapter(object : BaseFragmentPagerAdapter(
            supportFragmentManager, TAG
        ) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) bookShelfFragment else pagerFragment
            }

            override fun getCount(): Int {
                return 2
            }
        })
        // Asks the User Messaging Platform for the current consent status and, on success, shows
        // the consent form only if one is required. Errors are only printed to stderr, and
        // canRequestAds is checked after the form closes just to log the result.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this, params, {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this@Home2Activity) { loadAndShowError ->
                    if (loadAndShowError != null) {
                        // Consent gathering failed.
                        System.err.println("UMP Dismissed: $loadAndShowError")
                    }

                    // Consent has been gathered. 已经获取同意
                    if (consentInformation.canRequestAds()) {
                        System.err.println("UMP Dismissed: 授权完成")
                    }
                }
            }, { requestConsentError ->
                // Consent gathering failed.
                System.err.println("UMP UpdateFailure: $requestConsentError")
            })


    }

    /**
     * On RESULT_OK it confirms that the password was set. Any other result unchecks the switch,
     * which re-enters its listener and stores the disabled setting. super is still called for
     * every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == loginRequestCode) {
            if (resultCode == RESULT_OK) {
                showShortToast(this.localize("密码已设置"))
            } else {
                showShortToast("Canceled")
                drawerNavBinding.swtPasswd.isChecked = false
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every drawer menu item only closes the start drawer and counts as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        activityBinding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Sets the content view and toolbar first, then runs the setup steps in an order where the
     * drawer toggle exists before the feedback check sets its count. The pager and consent request
     * come last.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(activityBinding.root)
        setSupportActionBar(activityBinding.toolbar)
        // The bottom bar is shown only when "show_hot_tab" is true, but its listener is attached
        // either way.
        if (MyConfig.getBooleanValue("show_hot_tab")) {
            contentBinding.navigation.visibility = View.VISIBLE
        } else {
            contentBinding.navigation.visibility = View.GONE
        }
        contentBinding.navigation.setOnNavigationItemSelectedListener(bottomNavListener)
        BillingManager.initialize(this)
        setupSpeedDial()
        setupDrawer()
        checkUnreadFeedbacks()
        // Runs only on Android O or later when notifications are turned off. The session flag is
        // written before the snackbar shows, so the hint appears only once for as long as that
        // flag stays set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (!SessionPrefs.getBoolean("notify_notification_not_enable", false)) {
                SessionPrefs.putBoolean("notify_notification_not_enable", true)
                val snack = Snackbar.make(
                    activityBinding.root,
                    App.app.localize("通知被系统禁用了,将会影响后台听书"),
                    Snackbar.LENGTH_LONG
                )
                snack.setAction("打开") {
                    this@Home2Activity.openNotificationSettings()
                }
                snack.show()
            }
        }
        setupViewPager()
    }

    /**
     * Always refreshes the sync label, name and email, then redraws the rest of the account
     * section. A false isFlag gives the logged-out look: a placeholder name, no avatar, the header
     * opening AuthDialog, logout hidden but keeping its space (INVISIBLE) and delete-account
     * removed (GONE). A true isFlag closes the drawers and rewires the same handlers that
     * setupDrawer installs for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        drawerNavBinding.txtLastSync.setTextLocalized(getString(R.string.auth_last_sync).format(formatTimeAgo(UserManager.lastSyncTime)))
        drawerNavBinding.navTxtName.text = UserManager.userName
        drawerNavBinding.navTxtEmail.text = UserManager.email
        if (!event.isFlag) {
            drawerNavBinding. navTxtName.text = getString(R.string.auth_unlogin)
            drawerNavBinding.navImgIcon.setImageBitmap(null)
            drawerNavBinding.navUser.setOnAntiShakeClick {
                AuthDialog().show(supportFragmentManager, "auth")
            }
            drawerNavBinding.ibtnLogout.visibility = View.INVISIBLE
            drawerNavBinding.txtDeleteAccount.visibility = View.GONE
        } else {
            activityBinding.drawerLayout.closeDrawers()
            drawerNavBinding.navUser.setOnAntiShakeClick {
                UserManager.pushBookShelf {
                    Toast.makeText(this, if (it) {
                        "书架同步成功~"
                    } else {
                        "书架同步失败~"
                    }, Toast.LENGTH_LONG).show()
                    drawerNavBinding.txtLastSync.setTextLocalized(getString(R.string.auth_last_sync).format(formatTimeAgo(UserManager.lastSyncTime)))
                    BookShelfDb.notifyShelfChanged()
                }
            }
            drawerNavBinding. navImgIcon.setImageURI(UserManager.avatar)
            drawerNavBinding. ibtnLogout.visibility = View.VISIBLE
            drawerNavBinding. ibtnLogout.setOnAntiShakeClick { showLogoutDialog() }
            drawerNavBinding. txtDeleteAccount.visibility = View.VISIBLE
            drawerNavBinding. txtDeleteAccount.setOnAntiShakeClick {
                try {
                    startActivity(Intent(this, ReaderBrowserActivity::class.java).apply {
                        putExtra("OPEN_URL", "https://app.example/delete_account/")
                    })
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Back is handled in steps: first close an open drawer, then let the rank page go back inside
     * itself, then return to page 0. The activity's default Back runs only from page 0.
     */
    override fun onBackPressed() {
        if (activityBinding. drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activityBinding. drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (contentBinding. vpContainer.currentItem == 1 &&
                pagerFragment.goBackIfPossible()) {
                return
            }
            if (contentBinding. vpContainer.currentItem != 0) {
                // The bottom bar selection is set together with the pager, so the bar and the
                // shown page stay in step.
                contentBinding.navigation.selectedItemId = R.id.nav_home
                contentBinding. vpContainer.setCurrentItem(0, true)
                return
            }
            super.onBackPressed()
        }
    }

    /**
     * The refresh item is removed in non-debuggable builds, so app_bar_refesh can reach
     * onOptionsItemSelected only in debuggable ones.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.reader_home2, menu)
        if (!isDebuggable()) {
            menu.removeItem(R.id.app_bar_refesh)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Key-up events go to the shelf fragment's onKeyDown first. A true result consumes the event,
     * so the default handling is skipped.
     */
    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (bookShelfFragment.onKeyDown(keyCode)) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Each known item returns true as handled, and unknown ids fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.app_bar_changeLayout -> {
                bookShelfFragment.toggleGridMode()
                true
            }
            R.id.app_bar_link -> {
                startActivity(Intent(this, ReaderScanUrlActivity::class.java))
                true
            }
            R.id.app_bar_local -> {
                startActivity(Intent(this, ReaderScanLocalActivity::class.java))
                true
            }
            R.id.app_bar_reco -> {
                // Debuggable builds open the fill screen; other builds open the normal shortage
                // screen.
                if (isDebuggable()) {
                    startActivity(Intent(this, ReaderFillServNovelShortageActivity::class.java))
                } else {
                    startActivity(Intent(this, ReaderNovelShortageActivity::class.java))
                }
                true
            }
            R.id.app_bar_search -> {
                startActivity(Intent(this, ReaderSearchActivity2::class.java))
                true
            }
            R.id.app_bar_share -> {
                shareApp()
                true
            }
            R.id.app_bar_refesh -> {
                pagerFragment.reload()
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Passed as the tag to BaseFragmentPagerAdapter in setupViewPager.
         */
        private const val TAG = "HomeActivity"
    }
}
