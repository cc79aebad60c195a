package android.ad

import android.app.Activity

/**
 * An ad of one platform: banners, interstitials, rewarded videos and splashes. The callbacks are set
 * by whoever shows it; release frees what the platform holds.
 */
interface IAD {
    val plat: String
    var onShown: (() -> Unit)?
    var onClick: (() -> Unit)?

    fun release() {}
}

interface IInterstitial : IAD {
    var onClose: (() -> Unit)?
    fun show()
}

interface IRewardedVideo : IAD {
    /** Called once, with whether the reward was earned. */
    var onReward: ((rewarded: Boolean) -> Unit)?
    fun show()
}

interface ISplash : IAD {
    var onClose: (() -> Unit)?

    fun show(activity: Activity?) {}

    /** Whether a loaded splash may wait in the cache to be shown later. */
    fun canCache(): Boolean = false
}
