/*
 * Shows a loaded rewarded video unit and turns the SDK's rewarded-video events for that unit into
 * statistics events. The closed lambda from the loader runs at most once, by completion, closing
 * or the delayed fallback, and each path clears it after use.
 */
package android.ad.mopub

import android.ad.adapter.BaseRewardedVideo
import android.ad.adapter.IADStat
import app.util.runInMainDelayed
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

class MopubRewardedVideo(val adUnitId: String, var closed: (() -> Unit)?) : BaseRewardedVideo() {
    override val plat = "mopub"

    init {
        // Fallback: fire the close callback if nothing else did within five minutes
        runInMainDelayed(5 * 60 * 1000L) {
            closed?.invoke()
            closed = null
        }
    }

    override fun show() {
        // Sets a new listener at show time so that events reach this instance. Each handler
        // compares ids because events may concern other units.
        MoPubRewardedVideos.setRewardedVideoListener(object : MoPubRewardedVideoListener {
            override fun onRewardedVideoStarted(id: String) {
                if (id == adUnitId) event(IADStat.EVENT.SHOW)
            }

            override fun onRewardedVideoClicked(id: String) {
                if (id == adUnitId) event(IADStat.EVENT.CLICK)
            }

            override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {

            }

            override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {

            }

            override fun onRewardedVideoLoadSuccess(adUnitId: String) {
            }

            override fun onRewardedVideoCompleted(
                ids: MutableSet<String>,
                reward: MoPubReward
            ) {
                // Completion can name several units at once, so membership in the set decides, and
                // the reward's isSuccessful flag is what gets reported.
                if (ids.contains(adUnitId)) {
                    closed?.invoke()
                    closed = null
                    event(IADStat.EVENT.REWARDED, reward.isSuccessful)
                    onReward = null
                }
            }

            override fun onRewardedVideoClosed(id: String) {
                // Closing runs closed if completion has not already done so, then reports REWARDED
                // as false.
                if (id == adUnitId) {
                    closed?.invoke()
                    closed = null
                    event(IADStat.EVENT.REWARDED, false)
                    onReward = null
                }
            }
        })
        try {
            MoPubRewardedVideos.showRewardedVideo(adUnitId)
        } catch (e: Throwable){
            e.printStackTrace()
            // A failure to show is reported as no reward. closed is left for the timer or later
            // events.
            event(IADStat.EVENT.REWARDED, false)
        }
    }
}
