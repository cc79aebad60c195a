package com.mivozo.eggyolk.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.mivozo.InstallApkActivity
import app.util.showLongToast
import com.mivozo.net.PageFetcher
import okhttp3.Request
import java.io.File

/**
 * Downloads the update APK named by the "downloadurl" extra into the cache, then hands it to
 * InstallApkActivity through the app's file provider. One download at a time; the service stops
 * itself when it is done.
 */
class DownLoadService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("downloadurl")
        if (url == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        Thread {
            try {
                val apk = File(cacheDir, "update.apk")
                PageFetcher.createClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    check(response.isSuccessful) { "${response.code}: ${response.message}" }
                    apk.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                startActivity(
                    Intent(this, InstallApkActivity::class.java)
                        .putExtra("apkPath", apk.absolutePath)
                        .putExtra("authority", "$packageName.fileprovider")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                showLongToast("Update download failed")
            } finally {
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }
}
