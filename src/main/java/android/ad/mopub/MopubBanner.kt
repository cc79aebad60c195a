/*
 * Wraps a MoPubView in a BaseBanner container. Init keeps the view, sets a listener that reports
 * SHOW on load and CLICK on click, then adds the view as this container's child. On attach, a
 * lifecycle callback is tied to AdAdapter.curActivity, or to the context when it is an Activity.
 * release clears the children, destroys the view and drops the field.
 */
package android.ad.mopub

import android.ad.adapter.ActivityLifeCallback
import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseBanner
import android.ad.adapter.IADStat
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class MopubBanner(mopubView: MoPubView) : BaseBanner(mopubView.context) {
    override val plat: String = "mopub"
    /**
     * Nullable so release can drop the reference, and the null-safe call then skips destroy if
     * release runs again.
     */
    var mAdView: MoPubView? = null

    override fun release() {
        removeAllViews()
        mAdView?.destroy()
        mAdView = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Release the banner once the hosting activity is destroyed
        val act = AdAdapter.curActivity ?: context as? Activity
        act?.let { object:ActivityLifeCallback(it) {
            override fun onDestroyed() {
                release()
            }
        } }
    }

    init {
        mAdView = mopubView
        mAdView?.setBannerAdListener(object : MoPubView.BannerAdListener {
            override fun onBannerLoaded(banner: MoPubView) {
                // SHOW is counted when a banner loads. Failure, expand and collapse report
                // nothing.
                event(IADStat.EVENT.SHOW)
            }

            override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {

            }

            override fun onBannerClicked(banner: MoPubView?) {
                event(IADStat.EVENT.CLICK)
            }

            override fun onBannerExpanded(banner: MoPubView?) {

            }

            override fun onBannerCollapsed(banner: MoPubView?) {

            }
        })
        // The banner fills this container's width, and its height follows its own content.
        addView(mAdView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
