/*
 * Shows a short upgrade toast, then clears the pending handler so it fires once.
 */
package com.mivozo.eggyolk

import android.app.Activity
import app.util.showShortToast

object UpgradeHintHandler : (Activity)->Unit {
    override fun invoke(activity: Activity) {
        activity.showShortToast("APP有新版本哦~赶快升级吧！")
        AppUpdateChecker.updateHandler= null
    }

}
