/*
 * Builds a test screen for loading ads. A row of tabs chooses which ad platform AdAdapter may use,
 * and five buttons each load one kind of ad. The text of each tab passes through
 * TabSelectionListener into setSinglePlatformMode, so the tab strings also serve as platform
 * names. Each button shows the progress bar and starts a load. Its result callback hides the bar,
 * then places or shows the ad, or toasts the error. Every view lookup goes through findCachedView.
 */
package com.mivozo.ireader

import android.ad.ADSize
import android.ad.adapter.AdAdapter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import u4.MessageUtil
import u4.onClick
import u4.subscribeResult

class TestAdActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.reader_activity_test_ad)

        setSupportActionBar(findCachedView(IdRes2.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // "ALL" is the only text the listener treats specially; when any other tab is selected,
        // its text is passed on unchanged as the platform name.
        val ss = arrayOf("ALL", "admob", "pangle", "unity", "vungle", "applovin", "ironsource")
        ss.forEach { s ->
            findCachedView<TabLayout>(IdRes2.tab_layout).apply {
                val tab = newTab()
                tab.text = s
                addTab(tab)
            }
        }

        // TabLayout selects the first tab when it is added, so select() here goes to
        // onTabReselected, which does nothing. The explicit null call sets the starting mode to
        // match the "ALL" tab.
        findCachedView<TabLayout>(IdRes2.tab_layout).apply {
            setOnTabSelectedListener(TabSelectionListener())
            getTabAt(0)!!.select()
            AdAdapter.setSinglePlatformMode(null)
        }


        findCachedView<Button>(IdRes2.btn_splash).onClick {
            findCachedView<ProgressBar>(IdRes2.loading).visibility = View.VISIBLE
            AdAdapter.loadSplash(this, "splash", findCachedView(IdRes2.fl_container), 10000).subscribeResult() {
                findCachedView<ProgressBar>(IdRes2.loading).visibility = View.GONE
                if (!it.isSuccess()) {
                    MessageUtil.toast(this, "error: ${it.error().message}")
                }
            }
        }

        findCachedView<Button>(IdRes2.btn_banner_small).onClick {
            findCachedView<ProgressBar>(IdRes2.loading).visibility = View.VISIBLE
            // Clearing first means only the newest banner stays in the container when the buttons
            // are pressed again and again.
            findCachedView<FrameLayout>(IdRes2.fl_container).removeAllViews()
            AdAdapter.loadBanner(this, "test", ADSize.SMALL).subscribeResult() {
                findCachedView<ProgressBar>(IdRes2.loading).visibility = View.GONE
                if (it.isSuccess()) {
                    findCachedView<FrameLayout>(IdRes2.fl_container).addView(it.value())
                } else {
                    MessageUtil.toast(this, "error: ${it.error().message}")
                }
            }
        }

        findCachedView<Button>(IdRes2.btn_banner_big).onClick {
            findCachedView<ProgressBar>(IdRes2.loading).visibility = View.VISIBLE
            findCachedView<FrameLayout>(IdRes2.fl_container).removeAllViews()
            AdAdapter.loadBanner(this, "test", ADSize.BIG).subscribeResult() {
                findCachedView<ProgressBar>(IdRes2.loading).visibility = View.GONE
                if (it.isSuccess()) {
                    findCachedView<FrameLayout>(IdRes2.fl_container).addView(it.value())
                } else {
                    MessageUtil.toast(this, "error: ${it.error().message}")
                }
            }
        }

        findCachedView<Button>(IdRes2.btn_inter).onClick {
            findCachedView<ProgressBar>(IdRes2.loading).visibility = View.VISIBLE
            AdAdapter.loadInterstitial(this, "test").subscribeResult {
                findCachedView<ProgressBar>(IdRes2.loading).visibility = View.GONE
                if (it.isSuccess()) {
                    // On success the interstitial is shown at once; the reward video below follows
                    // the same pattern.
                    it.value().show()
                } else {
                    MessageUtil.toast(this, "error: ${it.error().message}")
                }
            }
        }

        findCachedView<Button>(IdRes2.btn_reward).onClick {
            findCachedView<ProgressBar>(IdRes2.loading).visibility = View.VISIBLE
            AdAdapter.loadRewardVideo(this, "test").subscribeResult {
                findCachedView<ProgressBar>(IdRes2.loading).visibility = View.GONE
                if (it.isSuccess()) {
                    it.value().show()
                } else {
                    MessageUtil.toast(this, "error: ${it.error().message}")
                }
            }
        }
    }

    /**
     * Keyed by view id and held by this activity instance; entries are never removed.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    // Finds a view by id, keeping it in the cache once it has been found.
    fun <V: View> findCachedView(id: Int): V {
        val cache = viewCache
        // A cache hit skips findViewById. Only a non-null result is stored, so an id that is not
        // found is looked up again on every call.
        var view = cache[id] ?: findViewById<V>(id)
        if (view != null) {
            cache[id] = view
        }
        // The cast is unchecked: a cached view is returned for any V, and a missing id gives null,
        // which fails the cast to a non-null V.
        return view as V
    }

    // "ALL" clears the single-platform mode; any other tab restricts ads to that platform.
    class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (tab.text == "ALL") {
                AdAdapter.setSinglePlatformMode(null)
            } else {
                AdAdapter.setSinglePlatformMode(tab.text.toString())
            }
        }

        /**
         * Unselecting or reselecting a tab changes nothing; the mode set by the last onTabSelected
         * stays in force.
         */
        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

    }
}
