/*
 * Shows a non-cancelable outdated-version dialog whose OK action depends on whether remote config
 * supplies download_url. With a URL, OK shows an indeterminate progress dialog and passes the URL
 * to DownLoadService under the extra "downloadurl". Without a URL, OK opens the store listing and
 * then ends the process. Only the download branch clears AppUpdateChecker.updateHandler.
 */
package com.mivozo.eggyolk

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.base.MessageDialog as TipsDialog
import com.mivozo.eggyolk.service.DownLoadService
import com.mivozo.ireader.MyConfig

object OutdatedVersionHandler :(Activity)->Unit {
    override fun invoke(activity: Activity) {
        if (!TextUtils.isEmpty(MyConfig.getStringValue("download_url"))) {
            TipsDialog(activity, "版本过旧了！", "版本有些旧了哦，有些很棒功能需要升级才能体验哦~")
                    .withOkButton("ok!") {
                        try {
                            // The progress dialog uses App.currentActivity rather than the passed
                            // activity. If that is null, !! throws, the catch below swallows it,
                            // and the service is never started.
                            val mProgressDialog = ProgressDialog(App.currentActivity!!)
                            mProgressDialog.setTitle("下载中...")
                            // It cannot be cancelled and is indeterminate, and nothing in this
                            // handler dismisses it.
                            mProgressDialog.setCancelable(false)
                            mProgressDialog.setCanceledOnTouchOutside(false)
                            mProgressDialog.setIndeterminate(true)
                            mProgressDialog.show()
                            val intent = Intent(activity, DownLoadService::class.java)
                            intent.putExtra("downloadurl", MyConfig.getStringValue("download_url"))
                            activity.startService(intent)
                        }catch (e:Throwable){
                            e.printStackTrace()
                        }
                    }.withCancelable(false).show()
            AppUpdateChecker.updateHandler = null
        } else  {
            TipsDialog(activity, "版本过旧了！", "版本有些旧了哦，有些很棒功能需要升级才能体验哦~")
                    .withOkButton("ok!") {
                        try {
                            val uri = Uri.parse("market://details?id=com.mineno.eggyolk")
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                        }catch (e:Throwable){
                            e.printStackTrace()
                        }finally {
                            activity.finish()
                            android.os.Process.killProcess(android.os.Process.myPid())
                            System.exit(0)
                        }
                    }.withCancelable(false).show()
        }

    }


}
