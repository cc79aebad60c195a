/*
 * Wraps the reader's GL page view and an ad page, and decides for each touch whether to open the
 * menu, slide in a chapter-end ad page, or pass the event on to the children. EvLoading position
 * events count how often a chapter's last page is reached and raise shouldShowChapterEndAdPage
 * every configured number of times. dispatchTouchEvent reads that flag and calls slideAdPage,
 * which animates both pages while touchEnabled blocks input. The ad page's jump listener slides it
 * back out. EventBus registration happens on attach only when the swipe-ad settings allow it.
 */
package com.mivozo.ireader.reader

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.base.App
import app.base.SettingsStore
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.R
import app.event.EvLoading
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.runInMain
import kotlin.math.abs

/**
 * 阻塞菜单手势帧布局
 */
class BlockMenuGestureFrameLayout @JvmOverloads @SuppressLint("ClickableViewAccessibility") constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val readerPage: GLReaderView by lazy { GLReaderViewFinder(this)()!! }
    val adPage: ReaderADPageView by lazy { ADPageViewFinder(this)()!! }
    // 屏幕中部的菜单点击区域
    val menuRect: Rect by lazy { Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4) }
    /**
     * Cleared while slideAdPage's animation runs; while false, dispatchTouchEvent rejects every
     * event.
     */
    private var touchEnabled: Boolean = true
    /**
     * False while the ad page is showing, so touches go straight to the children with no menu or
     * swipe handling. It becomes true again only after the ad slides back out.
     */
    private var gestureEnabled: Boolean = true
    /**
     * Set on ACTION_DOWN when the press should open the menu on ACTION_UP. A move past touch slop
     * clears it, and so does an unready chapter in LIST mode.
     */
    private var touchConsumed = false
    private val downPoint: PointF = PointF()
    private var moved: Boolean = false
    /**
     * Raised by onRecieveEvent on every Nth arrival at a chapter's last page, and cleared by any
     * other position.
     */
    private var shouldShowChapterEndAdPage = false
    /**
     * Counts arrivals at a chapter's last page, and keeps counting while the flag is already
     * raised.
     */
    private var pageCount = 0
    private var registered = false
    private var showMenuListener: (() -> Unit)? = null

    /**
     * When d is true, the ad slides in from the right while readerPage is pushed left; when false,
     * it slides back. The animated value ends at width, so with width 1080 and d true the end
     * state is readerPage at -1080 and adPage at 0.
     */
    private fun slideAdPage(d: Boolean = true) {
        touchEnabled = false
        ValueAnimator.ofFloat(width.toFloat()).apply {
            interpolator = DecelerateInterpolator()
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(e: Animator) {
                    adPage.visibility = View.VISIBLE
                    adPage.onJumpListener = null
                }

                override fun onAnimationEnd(dX: Animator) {
                    touchEnabled = true
                    // After sliding in, gestures stay off so the ad page gets touches directly;
                    // after sliding out, they resume.
                    gestureEnabled = !d
                    if (!d) {
                        adPage.visibility = View.GONE
                        adPage.onJumpListener = null
                    } else {
                        // Once the ad covers the screen, a jump from it slides the ad away, and
                        // readerPage is given a corner drag.
                        adPage.onJumpListener = {
                            slideAdPage(false) // 跳转后滑走广告页
                        }
                        val readerPage = readerPage
                        readerPage.startCornerDrag()
                    }
                }

                override fun onAnimationCancel(cE: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
            addUpdateListener {
                runInMain {
                    if (d) {
                        readerPage.translationX = 0f - it.animatedValue as Float
                        adPage.translationX = width.toFloat() - it.animatedValue as Float
                    } else {
                        readerPage.translationX = width.toFloat() - it.animatedValue as Float
                        adPage.translationX = 0f - it.animatedValue as Float
                    }
                }
            }
            start()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!touchEnabled) {
            return false
        }
        if (gestureEnabled) {
            when (ev?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downPoint.set(ev.x, ev.y)
                    moved = false
                    // Before the reader is loaded, touchConsumed keeps whatever value it had from
                    // the previous gesture.
                    if (ReaderManager.isLoaded()) {
                        // 点击菜单区域或列表模式下由本布局处理点击
                        touchConsumed = menuRect.contains(ev.x.toInt(), ev.y.toInt()) || ReaderConfig.animation == GLReaderView.TurnMode.LIST
                        // Returning true here claims the gesture without the children seeing the
                        // down, so the later UP reaches the ad branch with moved still false.
                        if (!touchConsumed && shouldShowChapterEndAdPage && ev.x > width / 2 && adPage.hasBanners()) {
                            // 拦截按下事件，抬起时滑出广告页
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (touchConsumed) {
                        showMenuListener?.invoke()
                        return true
                    } else if (shouldShowChapterEndAdPage && !moved && ev.x > width / 2 && adPage.hasBanners()) {
                        slideAdPage()
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Movement past touchSlop on either axis turns the press into a drag, so no
                    // menu opens on release.
                    if (abs(ev.x - downPoint.x) >= AppHelper.touchSlop || abs(ev.y - downPoint.y) >= AppHelper.touchSlop) {
                        touchConsumed = false
                        moved = true
                        // ev.x < downPoint.x means a leftward drag.
                        if (shouldShowChapterEndAdPage && ev.x < downPoint.x && adPage.hasBanners()) {
                            // 向左滑动页面后显示广告页
                            slideAdPage()
                            return true
                        }
                    }
                }
            }
        }
        // Reached by every event the branches above did not return on, including all events while
        // gestures are off.
        val result = super.dispatchTouchEvent(ev)
        if (ReaderConfig.animation == GLReaderView.TurnMode.LIST) {
            if (ChapterLoader.getChapterPages(ReaderManager.position.chapterIndex) == null && result) {
                touchConsumed = false // 未准备好章节内容，不显示菜单
            }
        }
        return result
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecieveEvent(ev: EvLoading) {
        if (ev.type == EvLoading.LoadingType.POSITION) {
            val position = ReaderManager.position
            // Only positions on a chapter's last page (pageIndex == pageCount - 1) are counted.
            // With interval 5, the flag rises on the 5th, 10th and so on, and stays up until a
            // position that is not a last page arrives.
            if (position.chapterIndex < ReaderManager.chapters.size && position.pageIndex == position.pageCount - 1) {
                pageCount++
                if (pageCount > 0 && pageCount % MyConfig.getIntValue("reader_swipe_ad_interval", 5) == 0) {
                    shouldShowChapterEndAdPage = true
                }
            } else {
                shouldShowChapterEndAdPage = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 仅在开启滑动广告模式时监听翻页位置
        if (!SettingsStore.hintShown && (MyConfig.getStringValue("reader_swipe_ad_mode") == "force"
                || MyConfig.getStringValue("reader_swipe_ad_mode") == "custom" && App.prefs.getBoolean("use_swipe_ad_mode", false)) && !EventBus.getDefault().isRegistered(this)) {
            // Registers only if the hint is not yet shown and the mode is "force", or the mode is
            // "custom" with use_swipe_ad_mode on. An existing registration is left alone and is
            // not marked as this view's own.
            EventBus.getDefault().register(this)
            registered = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This follows the registered flag set in onAttachedToWindow, so each register has a
        // matching unregister.
        if (registered && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
            registered = false
        }
    }

    fun getShouldShowChapterEndAdPage(): Boolean = this.shouldShowChapterEndAdPage

    fun getShowMenuListener(): (() -> Unit)? = this.showMenuListener

    fun setShouldShowChapterEndAdPage(k: Boolean) {
        this.shouldShowChapterEndAdPage = k
    }

    fun setShowMenuListener(d: (() -> Unit)?) {
        this.showMenuListener = d
    }
}
