/*
 * Installs an APK whose path and provider authority arrive as intent extras, dealing with the
 * unknown-sources permission first. When installs are already allowed, onCreate installs at once;
 * otherwise it asks for the permission. The permission result and the return from the settings
 * screen both check again and retry the install. If installs are still blocked, a retry dialog is
 * scheduled 500 ms later and also kept in pendingAction, so it appears either from the timer or,
 * if another screen paused this activity first, from onResume. onPause cancels the timer, so the
 * dialog is not built while the activity is in the background.
 */
package com.mivozo

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.base.MessageDialog
import app.util.installApk
import app.util.runInMain
import app.util.runInMainDelayed
import java.util.concurrent.Future

class InstallApkActivity : AppCompatActivity() {
    lateinit var apkPath: String
    lateinit var authority: String
    private val permissionRequestCode: Int = 10001
    /**
     * Request code for the unknown-sources settings screen; onActivityResult does not check it, so
     * any result is handled the same way.
     */
    val installRequestCode: Int = 10002

    var pendingFuture: Future<*>? = null
    /**
     * Set together with pendingFuture, but onPause does not clear it, so the dialog can be rebuilt
     * when the user comes back.
     */
    private var pendingAction: (() -> Unit)? = null

    // Asks the user to retry the install or to grant the install permission in the settings.
    private fun buildPermissionDialog() {
        // Before Android O there is no per-app install permission to check, so canInstall stays
        // true.
        var canInstall = true
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canInstall = packageManager.canRequestPackageInstalls()
            if (canInstall) {
                "Failed to install successfully. Please try again"
            } else {
                "You need permission to install the source application of the location. Please open the settings and re authorize"
            }
        } else {
            "You need permission to install the source application of the location. Please open the settings and re authorize"
        }
        val dialog = MessageDialog(this, "Tips", message)
        dialog.withCancelable(false)
        dialog.withCancelButton("Cancel") {
            runInMain {
                finish()
            }
        }
        dialog.withOkButton("Ok") {
            // When installs are still blocked, OK opens the unknown-sources settings for this
            // package; otherwise it retries the install and queues this same dialog again.
            if (!canInstall) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                intent.data = Uri.parse("package:${packageName}")
                try {
                    startActivityForResult(intent, installRequestCode)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                installApk(apkPath, authority)
                pendingAction = { buildPermissionDialog() }
                pendingFuture = runInMainDelayed(500L) {
                    buildPermissionDialog()
                }
            }
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is checked again instead of trusting resultCode. The install is tried
        // either way, and the retry dialog is queued only when installs are still blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                installApk(apkPath, authority)
                runInMain {
                    this.finish()
                }
            } else {
                installApk(apkPath, authority)
                pendingAction = { buildPermissionDialog() }
                pendingFuture = runInMainDelayed(500L) {
                    buildPermissionDialog()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required; a missing one throws here.
        apkPath = intent.getStringExtra("apkPath")!!
        authority = intent.getStringExtra("authority")!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES), permissionRequestCode)
            } else {
                installApk(apkPath, authority)
                // Finishes 500 ms after starting the install; this future is not stored, so
                // onPause does not cancel it.
                runInMainDelayed(500L) {
                    finish()
                }
            }
        } else {
            installApk(apkPath, authority)
            runInMainDelayed(500L) {
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // cancel(false) does not interrupt a dialog build that is already running; pendingAction
        // is kept for onResume.
        pendingFuture?.cancel(false)
        pendingFuture = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Checks the install permission directly rather than reading grantResults.
            if (packageManager.canRequestPackageInstalls()) {
                installApk(apkPath, authority)
                runInMain {
                    this.finish()
                }
            } else {
                installApk(apkPath, authority)
                pendingAction = { buildPermissionDialog() }
                pendingFuture = runInMainDelayed(500L) {
                    buildPermissionDialog()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Drops the timer so that the dialog is built only once on return, from pendingAction.
        pendingFuture?.cancel(false)
        pendingFuture = null
        pendingAction?.invoke()
        pendingAction = null
    }
}
