/*
 * Banner base that turns SHOW and CLICK events into the user callbacks plus platform and slot
 * statistics, firing each at most once.
 */
package android.ad.adapter

import android.ad.IBanner
import android.ad.adapter.cfg.AdType
import app.util.runInMain
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ViewConstructor")
abstract class BaseBanner(context: Context) : IBanner(context) {
    var slot = ""
    fun event(e: IADStat.EVENT) {
        when (e) {
            IADStat.EVENT.SHOW -> {
                // Statistics are recorded only while the callback is still set; clearing it
                // afterwards makes a second SHOW do nothing.
                onShown?.run {
                    invoke()
                    Statistics.platform(plat, AdType.BANNER, e)
                    Statistics.adEvent(slot, e)
                }
                onShown = null
            }
            IADStat.EVENT.CLICK -> {
                onClick?.run {
                    invoke()
                    Statistics.platform(plat, AdType.BANNER, e)
                    Statistics.adEvent(slot, e)
                }
                onClick = null
            }
            else -> {
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attach to a window raises SHOW, but only the first one counts.
        runInMain { event(IADStat.EVENT.SHOW) }
    }
}
