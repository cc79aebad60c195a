/*
 * Wraps IronSource's global interstitial: show() records SHOW, then displays the ad IronSource has
 * ready.
 */
package android.ad.ironsource

import android.ad.adapter.BaseInterstitial
import android.ad.adapter.IADStat
import com.ironsource.mediationsdk.IronSource

class IronInterstitial : BaseInterstitial() {

    override val plat: String = "ironsource"

    /**
     * Public relay so IronSourcePlatform's listener can report CLICK and CLOSE.
     */
    fun adEvent(event: IADStat.EVENT) {
        this.event(event)
    }

    override fun show() {
        event(IADStat.EVENT.SHOW)
        IronSource.showInterstitial()
    }
}
