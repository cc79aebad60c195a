/*
 * Keeps one reusable ad view and moves it between FrameLayout containers with a top margin. If the
 * ad is not yet loaded when the slot is built, it installs a shared listener that, when invoked,
 * posts an EvConfig AD_LOADED event on the default EventBus.
 */
package com.mivozo.ireader.reader

import android.view.ViewGroup
import android.widget.FrameLayout
import app.event.EvConfig
import org.greenrobot.eventbus.EventBus

/**
 * 广告槽：持有广告视图、顶边距及其容器。
 *
 * @param adView    广告视图实例，附加到容器时复用
 * @param topMargin 广告视图附加到容器时的顶部外边距
 * @param container 持有该广告视图的容器 FrameLayout
 */
class AdSlot(
    private val adView: AdView2,
    val topMargin: Int,
    private val container: FrameLayout
) {
    init {
        // The listener is installed only while isLoaded returns false, so an already loaded view
        // never gets this listener from the slot.
        if (!adView.isLoaded()) adView.setLoadListener(AdLoadedNotifier)
    }

    /**
     * A singleton object, so every slot hands the same listener instance, which holds no reference
     * to any slot or view.
     */
    private object AdLoadedNotifier : () -> Unit {
        override fun invoke() {
            EventBus.getDefault().post(EvConfig(EvConfig.ConfigType.AD_LOADED))
        }
    }

    /** 将复用的广告视图附加到指定容器，按需清空旧父容器 */
    fun attachToContainer(newContainer: FrameLayout) {
        // Returning early keeps a view that is already attached from being removed and re-added;
        // otherwise the old parent loses all of its children.
        if (adView.parent == newContainer) return
        (adView.parent as? ViewGroup)?.removeAllViews()
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, topMargin, 0, 0)
        }
        // addView needs a view without a parent, which is why the old parent is cleared first.
        newContainer.addView(adView, params)
    }
}
