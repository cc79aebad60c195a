/*
 * Plays a Vungle ad for the placement in `adUnitId` and turns the ad's callbacks into `IADStat`
 * events for the base rewarded-video class. `show()` reports CLOSE instead of playing when no ad
 * can be shown or the call throws. Once playback starts, only viewed, rewarded and click callbacks
 * raise events (SHOW, REWARDED, CLICK); the others do nothing.
 */
package android.ad.vungle

import android.ad.adapter.AdAdapter
import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import com.vungle.warren.AdConfig
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleRewardedVideo(val adUnitId: String) : BaseRewardedVideo() {
    override val plat: String = "vungle"

    override fun show() {
        try {
            // Playback needs both a ready ad for this placement and a non-null current activity;
            // if either is missing, the else branch reports CLOSE straight away.
            if (Vungle.canPlayAd(adUnitId) && AdAdapter.curActivity != null) {
                Vungle.playAd(adUnitId, AdConfig(), object : PlayAdCallback {
                    override fun creativeId(creativeId: String?) {
                    }

                    override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) {
                    }

                    override fun onAdEnd(placementId: String?) {

                    }

                    override fun onAdStart(placementId: String?) {
                    }

                    override fun onAdViewed(placementId: String?) {
                        event(IADStat.EVENT.SHOW)
                    }

                    override fun onAdRewarded(placementId: String?) {
                        event(IADStat.EVENT.REWARDED)
                    }

                    override fun onAdLeftApplication(placementId: String?) {

                    }

                    override fun onError(placementId: String?, exception: VungleException?) {

                    }

                    override fun onAdClick(placementId: String?) {
                        event(IADStat.EVENT.CLICK)
                    }
                })
            } else {
                event(IADStat.EVENT.CLOSE)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            event(IADStat.EVENT.CLOSE)
        }
    }
}
