/*
 * Extension helpers on Context and Activity that read the display's real metrics, convert dp and
 * sp to pixels, report screen size, queue system downloads after a runtime storage-permission
 * request, launch APK installs, show toasts and read the debuggable flag and version code.
 * getDisplayMetrics feeds the pixel conversions and the screen-size calls. The toasts go through
 * runInMain, so they can be called from any thread. The debuggable state and version code are
 * cached in file-level variables shared by every Context in the process.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.content.FileProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import java.io.File

/**
 * getRealMetrics reports the full display size, without subtracting system decorations; each call
 * builds a new DisplayMetrics and asks the WindowManager again.
 */
fun Context.getDisplayMetrics() = DisplayMetrics().also {
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        .getRealMetrics(it)
}

@SuppressLint("CheckResult")
fun Activity.downloadFile(
    url: String,
    desc: String,
    mimetype: String,
    path: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
) = safeSingle<Long> { emi ->
    RxPermissions(this@downloadFile).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        .subscribe {
            // The download is only built and enqueued when both storage permissions are granted; a
            // denial is reported through onError instead.
            if (it) {
                val mgr = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val uri = Uri.parse(url)
                val request = DownloadManager.Request(uri)
                // desc is passed to guessFileName in the content-disposition position, and the
                // mimetype can decide the guessed extension.
                val filename = URLUtil.guessFileName(url, desc, mimetype)
                request.setTitle(filename)
                request.setDescription(desc)
                // setRequiresDeviceIdle and setRequiresCharging exist only from API 24, so older
                // devices skip them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // for the above Nougat version
                    request.setRequiresDeviceIdle(false)
                    request.setRequiresCharging(false)
                }
                request.setMimeType(mimetype)
                request.setVisibleInDownloadsUi(true)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The file lands in path under the guessed name, which is also used as the
                // notification title.
                request.setDestinationUri(Uri.fromFile(File(path, filename)))
                request.allowScanningByMediaScanner()
                // enqueue returns the id that DownloadManager uses for this download, and that id
                // becomes the single's value.
                val downloadID = mgr.enqueue(request)
                emi.onSuccess(downloadID)
            } else {
                emi.onError(IllegalAccessException("No Permissions"))
            }
        }
}

fun Context.dpToPx(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel for positive input; for example,
    // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
    return (dp * getDisplayMetrics().density + 0.5f).toInt()
}

fun Context.installApk(apkPath: String, authority: String) {
    // A null or empty path returns without starting anything.
    if (TextUtils.isEmpty(apkPath)) return
    val file = File(apkPath)
    val intent = Intent(Intent.ACTION_VIEW)
    // From API 24, file URIs cannot be handed to other apps, so a FileProvider content URI with a
    // read grant is used instead; authority must match a provider declared by the app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        val uri = FileProvider.getUriForFile(this@installApk, authority, file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
    } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
    }
    // A failure to launch is only printed, so the caller gets no signal that the install screen
    // did not open.
    try {
        this.startActivity(intent)
    } catch (ignore: Throwable) {
        ignore.printStackTrace()
    }
}

/**
 * 0 means not read yet, 1 means debuggable and -1 means not debuggable; the first successful read
 * is kept for every later call.
 */
private var debuggableState = 0
fun Context.isDebuggableCached() = try {
    if (debuggableState == 0) debuggableState = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) 1 else -1
    debuggableState == 1
} catch (e: Throwable) {
    false
}

/**
 * Reads the flags on every call, unlike isDebuggableCached.
 */
fun Context.isDebuggable() = try {
    applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
} catch (t: Throwable) {
    false
}

fun Context.getScreenHeight(): Int {
    return getDisplayMetrics().heightPixels //屏幕高度
}

fun Context.getScreenWidth(): Int {
    return getDisplayMetrics().widthPixels //屏幕宽度
}

fun Context.spToPx(sp: Int): Int {
    // scaledDensity includes the user's font-size setting, so the same sp can give different
    // pixels on the same device.
    return (sp * getDisplayMetrics().scaledDensity + 0.5f).toInt()
}

fun Context.showLongToast(msg: String) {
    runInMain { Toast.makeText(this, msg, Toast.LENGTH_LONG).show() }
}

fun Context.showShortToast(msg: String) {
    runInMain { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
}

/**
 * -1 marks the cache as not loaded; versionName is filled at the same time but only the code is
 * returned.
 */
private var versionCode: Int = -1
private var versionName: String = ""
fun Context.getVersionCode(): Int {
    if (versionCode == -1) {
        packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).let {
            versionName = it.versionName
            versionCode = it.versionCode
        }
    }
    return versionCode
}
