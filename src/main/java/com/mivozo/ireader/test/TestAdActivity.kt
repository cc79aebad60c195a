/*
 * Test screen that loads each ad format on demand through AdAdapter and shows the result. A row of
 * tabs picks which single platform AdAdapter is restricted to, and the ALL tab lifts the
 * restriction. Each button shows a loading indicator and starts a load. Its result callback then
 * hides the indicator and either displays the ad or toasts the error message. Splash and banner
 * ads render into flContainer, while interstitial and rewarded ads are shown through their own
 * objects.
 */
package com.mivozo.ireader.test

import android.ad.ADSize
import android.ad.IInterstitial
import android.ad.IRewardedVideo
import android.ad.adapter.AdAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.util.setOnAntiShakeClick
import app.util.showLongToast
import app.util.subscribeWithResult
import com.google.android.material.tabs.TabLayout
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.databinding.ReaderActivityTestAdBinding

class TestAdActivity : BaseReaderActivity() {
    /**
     * Inflated lazily on first use, which is the setContentView call in restoreState.
     */
    val binding by lazy { ReaderActivityTestAdBinding.inflate(layoutInflater) }

    override fun useReaderContainer() = false


    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Every name except ALL is passed unchanged to AdAdapter.setSinglePlatformMode as the
        // platform to restrict to.
        val tabNames = arrayOf("ALL", "admob", "pangle", "unity", "vungle", "applovin", "ironsource")
        for (name in tabNames) {
            val tab = binding.tabLayout.newTab()
            tab.text = name
            binding.tabLayout.addTab(tab)
        }
        binding.tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // "ALL" clears the single platform restriction
                if(tab.text == "ALL"){
                    AdAdapter.setSinglePlatformMode(null)
                }else{
                    AdAdapter.setSinglePlatformMode(tab.text.toString())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // The first tab added becomes selected as it is added, before the listener exists, so
        // select() here counts as a reselection and the explicit call below is what actually sets
        // the mode.
        val firstTab = binding.tabLayout.getTabAt(0)
        firstTab!!.select()
        AdAdapter.setSinglePlatformMode(null)

        binding.btnSplash.setOnAntiShakeClick {
            binding.loading.isVisible = true
            // The splash is loaded straight into flContainer with a 10000 limit, and its result
            // only matters on failure; unlike the banners, the container is not cleared first.
            AdAdapter.loadSplash(this@TestAdActivity, "test", binding.flContainer, 10000).subscribeWithResult {
                binding.loading.isVisible = false
                if (!it.isSuccess()) showLongToast("error: ${it.exception.message}")
            }
        }

        binding.btnBannerSmall.setOnAntiShakeClick {
            binding.loading.isVisible = true
            // Clearing first keeps at most one banner in the container; on success the result's
            // data is added as the banner view.
            binding.flContainer.removeAllViews()
            AdAdapter.loadBanner(this@TestAdActivity, "test", ADSize.SMALL).subscribeWithResult {
                binding.loading.isVisible = false
                if (it.isSuccess()) binding.flContainer.addView(it.data as View)
                else showLongToast("error: ${it.exception.message}")
            }
        }

        binding.btnBannerBig.setOnAntiShakeClick {
            binding.loading.isVisible = true
            binding.flContainer.removeAllViews()
            // Same flow as the small banner, differing only in ADSize.BIG.
            AdAdapter.loadBanner(this@TestAdActivity, "test", ADSize.BIG).subscribeWithResult {
                binding.loading.isVisible = false
                if (it.isSuccess()) binding.flContainer.addView(it.data as View)
                else showLongToast("error: ${it.exception.message}")
            }
        }


        binding.btnInter.setOnAntiShakeClick {
            binding.loading.isVisible = true
            // On success the result's data is cast to IInterstitial and shown immediately.
            AdAdapter.loadInterstitial(this@TestAdActivity, "test").subscribeWithResult {
                binding.loading.isVisible = false
                if (it.isSuccess()) (it.data as IInterstitial).show()
                else showLongToast("error: ${it.exception.message}")
            }
        }

        binding.btnReward.setOnAntiShakeClick {
            binding.loading.isVisible = true
            // Same pattern as the interstitial, with the data cast to IRewardedVideo before
            // showing.
            AdAdapter.loadRewardVideo(this@TestAdActivity, "test").subscribeWithResult {
                binding.loading.isVisible = false
                if (it.isSuccess()) (it.data as IRewardedVideo).show()
                else showLongToast("error: ${it.exception.message}")
            }
        }
    }
}
