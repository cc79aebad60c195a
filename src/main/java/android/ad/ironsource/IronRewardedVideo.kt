/*
 * Wraps IronSource's global rewarded video: show() records SHOW, then plays the video IronSource
 * has available.
 */
package android.ad.ironsource

import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import com.ironsource.mediationsdk.IronSource

class IronRewardedVideo : BaseRewardedVideo() {

    override val plat: String = "ironsource"

    /**
     * IronSourcePlatform's listener calls this; rewarded is true only from IronSource's reward
     * callback, while a plain close reports REWARDED with false.
     */
    fun adEvent(event: IADStat.EVENT, rewarded: Boolean = false) {
        this.event(event, rewarded)
    }

    override fun show() {
        event(IADStat.EVENT.SHOW)
        IronSource.showRewardedVideo()
    }
}
