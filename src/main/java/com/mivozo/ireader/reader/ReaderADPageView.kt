/*
 * Shows an ad page between chapters inside the reader. It paints the reader background behind its
 * children and requests a big and a small banner into one container. When shown, it previews the
 * next chapter's title and keeps the jump button disabled for a short delay. The banner fields and
 * their timestamps are shared by the load, drop and detach steps. While a banner is held, each
 * size reloads at most once a minute, and detaching clears both.
 */
package com.mivozo.ireader.reader

import android.ad.ADSize
import android.ad.IBanner
import android.ad.adapter.AdAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.App
import app.util.dpToPx
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.runInMainWhen
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.subscribeWithResult
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.R
import com.mivozo.ireader.databinding.ReaderLayoutAdPageBinding

class ReaderADPageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Time of the last big banner load stamp, in milliseconds; 0 lets the next load pass the
     * one-minute check.
     */
    private var bigBannerTime: Long = 0
    private var smallBannerTime: Long = 0

    /** The ad page's views: the reader's layout holds the page's root as this view's child. */
    val binding: ReaderLayoutAdPageBinding by lazy { ReaderLayoutAdPageBinding.bind(getChildAt(0)) }

    /**
     * Invoked by the next-chapter button once the button is enabled after the page is shown.
     */
    var onJumpListener: (() -> Unit)? = null

    /**
     * Reports whether either banner is held; when none is, it starts loading both, so a first call
     * returns false.
     */
    fun hasBanners(): Boolean {
        val has = smallBanner != null || bigBanner != null
        if (!has) loadAds()
        return has
    }

    /** 把背景图或背景颜色和图画到屏幕上 */
    override fun dispatchDraw(canvas: Canvas) {
        (ReaderConfig.backgroundBitmap)?.let {
            // The whole bitmap is scaled into the view's full bounds, stretching if its ratio
            // differs from the view's.
            val rect = Rect(0, 0, it.width, it.height)
            canvas.drawBitmap(it, rect, Rect(0, 0, width, height), null)
        } ?: let {
            canvas.drawColor(ReaderConfig.backgroundColor)
        }

        // Children are drawn after the background so the ad content sits on top of it.
        super.dispatchDraw(canvas)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // Hiding preloads banners for the next showing; any other visibility fills in the next
        // chapter and gates the button.
        if (visibility == View.GONE) {
            //界面的隐藏时加载广告
            loadAds()
        } else {
            // On the last chapter there is no next one, so the title text is left as it was.
            if (ReaderManager.position.chapterIndex + 1 < ReaderManager.chapters.size) {

                var nextChapter = ReaderManager.chapters[ReaderManager.position.chapterIndex + 1].name
                // Titles that start with 第 and have 章 after the first character are split into two
                // lines right after 章, e.g. 第12章 Start becomes 第12章, a line break, then Start.
                if (nextChapter.startsWith("第")
                    &&  nextChapter.indexOf("章") > 0) {
                    val titlePrefix = nextChapter.substring(0, nextChapter.indexOf("章") + 1)
                    val titleSuffix = nextChapter.substring(nextChapter.indexOf("章") + 1)
                    binding.txtNextChapter?.let { it.text = titlePrefix + "\r\n" + titleSuffix.trim()
                    }
                }else{
                    binding.txtNextChapter?.let {
                        it.text = nextChapter
                    }
                }
            }
            // The spinner shows and the button is disabled, so the jump can't be clicked right
            // away.
            binding.loading?.let{
                it.visibility = View.VISIBLE
            }
            binding.btnNextChapter?.let {
                it.setTextLocalized("数据正在解析中")
            }
            binding.btnNextChapter?.setEnabled(false)

            // After 1500 ms the spinner hides, the button is relabeled and enabled, and its click
            // is bound to onJumpListener.
            runInMainDelayed(1500) {
                binding.loading?.let{
                    it.visibility = View.INVISIBLE
                }
                binding.btnNextChapter?.let {
                    it.setTextLocalized("点击进入下一章")
                }
                binding.btnNextChapter?.setEnabled(true)
                binding.btnNextChapter?.let { it.setOnAntiShakeClick { onJumpListener?.invoke() } }
            }
        }
    }




    // region big banner
    private var bigBanner: IBanner? = null
    private fun loadBigBanner() {
        // 60 * 1000 ms is one minute: after a stamp at t=0, a call at t=30 s does nothing, while
        // one at t=61 s loads again.
        if (System.currentTimeMillis() - bigBannerTime > 60 * 1000) {
            // With a banner already shown, the stamp is taken up front so calls in the next minute
            // skip; with none, a failed load leaves the stamp unchanged, so the next call retries.
            if (bigBanner != null)
                bigBannerTime = System.currentTimeMillis()
            runInMain {
                // The cast requires the view's context to be an Activity.
                val activity = context as Activity
                (AdAdapter.loadBanner(activity, "adpage", ADSize.BIG)).subscribeWithResult() {
                    if (it.isSuccess()) {
                        bigBannerTime = System.currentTimeMillis()
                        // The old big banner is removed and released before the new one is added,
                        // so the container holds at most one banner of each size.
                        dropBanner(bigBanner)
                        bigBanner = it.data as IBanner
                        // Both sizes go into the same container, each at full width with a 16 dp
                        // top margin.
                        binding.pageAdContainer?.let {container ->
                            container.addView(it.data as View, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = context.dpToPx(16)
                            })
                        }

                    }
                }
            }
        }
    }
    // endregion

    // region small banner
    private var smallBanner: IBanner? = null
    /**
     * Uses the same one-minute throttle and replace-then-add flow as the big banner, with its own
     * stamp and field.
     */
    private fun loadSmallBanner() {
        if (System.currentTimeMillis() - smallBannerTime > 60 * 1000) {
            if (smallBanner != null)
                smallBannerTime = System.currentTimeMillis()
            runInMain {
                val activity = context as Activity
                (AdAdapter.loadBanner(activity, "adpage", ADSize.SMALL)).subscribeWithResult() {
                    if (it.isSuccess()) {
                        smallBannerTime = System.currentTimeMillis()
                        dropBanner(smallBanner)
                        smallBanner = it.data as IBanner
                        binding.pageAdContainer?.let {container ->
                            container.addView(it.data as View, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = context.dpToPx(16)
                            })
                        }
                    }
                }
            }
        }
    }
    // endregion

    fun loadAds() {
        // Each size keeps its own throttle, so one may load while the other is skipped.
        loadBigBanner()
        loadSmallBanner()
    }

    /** Takes the banner out of the container and releases it. */
    private fun dropBanner(banner: IBanner?) {
        banner?.let {
            binding.pageAdContainer?.removeView(it)
            it.release()
        }
    }

    // Banners are released on detach; the next hasBanners() or GONE showing loads new ones.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dropBanner(bigBanner)
        bigBanner = null
        bigBannerTime = 0
        dropBanner(smallBanner)
        smallBanner = null
        smallBannerTime = 0
    }

    /**启动翻页广告模式 */
    private fun setupSwipeAdMode() {
    // runInMainWhen is given 5 and a check for the ad container; its block gets a flag, and
    // banners are requested only when that flag is true and the mode is on.
    runInMainWhen(5, { findViewById<View>(R.id.page_ad_container) != null }) {
        // The mode is on when the MyConfig value is force, or when it is custom and the
        // use_swipe_ad_mode preference is true; the preference defaults to false.
        val useSwipeAdMode =
            MyConfig.getStringValue("reader_swipe_ad_mode") == "force"
                    || (MyConfig.getStringValue("reader_swipe_ad_mode") == "custom"
                    && App.prefs.getBoolean("use_swipe_ad_mode", false))
        if (it && useSwipeAdMode) {
            hasBanners()
        }
    }
}

    /**
     * Runs at construction, so banners may load before the page is first shown.
     */
    init {
        setupSwipeAdMode()
    }

}
