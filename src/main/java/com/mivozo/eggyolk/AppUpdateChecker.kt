/*
 * Chooses at most one update prompt from remote config version codes above 533 and stores it for a
 * later caller to run with an Activity.
 */
package com.mivozo.eggyolk

import android.app.Activity
import com.mivozo.ireader.MyConfig

object AppUpdateChecker {
    var updateHandler: ((Activity) -> Unit)? = null


    fun checkForUpdate() {
        try {
            // 是否有升级提示
            if (MyConfig.getIntValue("must_update_version", 0)>533) {  //最低版本限制标志
                updateHandler= OutdatedVersionHandler
            } else if (MyConfig.getIntValue("smilars_vserion", 0)>533) {
                updateHandler = NewVersionHandler
            } else if (MyConfig.getIntValue("new_verison_code", 0)>533) {
                updateHandler = UpgradeHintHandler
            }

        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

}
