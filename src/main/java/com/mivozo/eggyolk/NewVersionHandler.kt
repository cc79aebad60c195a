/*
 * Shows a cancelable new-version dialog with the remote update_msg text. Its OK button opens the
 * store listing through a market URI.
 */
package com.mivozo.eggyolk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.base.MessageDialog as TipsDialog
import com.mivozo.ireader.MyConfig

object NewVersionHandler : (Activity)->Unit{
    override fun invoke(activity: Activity) {
        // A missing update_msg gives an empty body instead of failing.
        TipsDialog(activity, "发现新版本呢！", MyConfig.getStringValue("update_msg") ?: "").withOkButton("ok!"){
            // An ActivityNotFoundException, raised when nothing can open market URIs, is caught
            // here.
            try {
                val uri = Uri.parse("market://details?id=com.mineno.eggyolk")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)

            }catch (e:Throwable){
                e.printStackTrace()
            }
        }.withCancelable(true).show()
        // The handler is cleared right after show(), not on dismiss, so the prompt appears once
        // per check even if it is cancelled.
        AppUpdateChecker.updateHandler = null
    }
}
