/*
 * Wraps the platform's shared banner view in a BaseBanner frame and reports SHOW each time the
 * frame is attached to a window. On attach it also creates an ActivityLifeCallback for the
 * activity, whose onDestroyed empties the frame so the shared view can be moved into a later
 * wrapper.
 */
package android.ad.unity

import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.logd
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class UnityBanner(var mAdView: View) : BaseBanner(mAdView.context) {
    override val plat: String = "unity"
    init {
        // The platform's one banner view leaves the wrapper of an earlier banner first.
        (mAdView.parent as? ViewGroup)?.removeView(mAdView)
        addView(mAdView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        event(IADStat.EVENT.SHOW)
        // Falls back to the view's own context when there is no current activity; with neither, no
        // destroy callback is created.
        val activity = AdAdapter.curActivity ?: context as? Activity
        if (activity != null) {
            object : ActivityLifeCallback(activity) {
                override fun onDestroyed() {
                    logd("unity", "banner removed")
                    this@UnityBanner.removeAllViews()
                }
            }
        }
    }

    override fun release() {

    }
}
