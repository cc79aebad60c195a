/*
 * Helpers for Android UI code: loading a remote image as a Bitmap through the Fresco pipeline,
 * converting text to traditional characters when a resource flag enables it, opening the app's
 * notification settings with a fallback screen, and registering or unregistering objects on the
 * default EventBus only when needed. localize and setTextLocalized share one cached flag, read
 * from a string resource the first time either is called and reused for the rest of the process.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import app.base.TraditionalConverter
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import org.greenrobot.eventbus.EventBus
import res.R

/**
 * 获取图片的Bitmap
 */
fun loadBitmap(url: String, callback: (Bitmap?) -> Unit) {
    // The URL is normalized first, so percent-encoded or scheme-relative addresses such as
    // "//host/a.png" still parse into a usable Uri.
    val request = ImageRequestBuilder
        .newBuilderWithSource(Uri.parse(url.normalizeUrl()))
        .build()

    val dataSource = ImagePipelineFactory.getInstance()
        .imagePipeline
        .fetchDecodedImage(request, null)

    // The immediate UI-thread executor runs these callbacks on the main thread, so the caller's
    // callback may touch views directly.
    dataSource.subscribe(
        object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // A null or recycled result triggers no callback at all, while cancellation and
                // failure both report null.
                if (bitmap != null && !bitmap.isRecycled) {
                    callback(bitmap)
                }
            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                super.onCancellation(dataSource)
                callback(null)
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                callback(null)
            }
        },
        UiThreadImmediateExecutorService.getInstance()
    )
}

/**
 * Null means the resource has not been read yet, and after the first read the cached value is
 * reused by both localize and setTextLocalized.
 */
private var traditionalEnabled: Boolean? = null
fun Context.localize(value: String): String {
    if (traditionalEnabled == null) {
        // String.toBoolean is true only for "true" in any letter case, so any other resource value
        // leaves text unconverted.
        traditionalEnabled = getString(R.string.traditional).toBoolean()
    }
    return if (traditionalEnabled!!) TraditionalConverter.toTraditional(value) else value
}

fun Activity.openNotificationSettings() {
    try {
        // The app notification screen gets its package under both the standard extra and the
        // "app_package"/"app_uid" extras, and if starting it throws, the app details page is tried
        // instead.
        val intent = Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            putExtra("app_package", packageName)
            putExtra("app_uid", applicationInfo.uid)
        }
        startActivity(intent)
    } catch (th: Throwable) {
        th.printStackTrace()
        val intent = Intent().apply {
            action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            data = Uri.fromParts("package", packageName, null)
        }
        try {
            startActivity(intent)
        } catch (th2: Throwable) {
            // A failure of the fallback as well is only printed, so this method never throws to
            // its caller.
            th2.printStackTrace()
        }
    }
}

/**
 * Registration is skipped for an object already on the bus, and any exception from register is
 * discarded silently.
 */
fun registerBusSafely(obj: Any) {
    if (EventBus.getDefault().isRegistered(obj).not()) {
        try {
            EventBus.getDefault().register(obj)
        } catch (th: Throwable) {
        }
    }
}

fun TextView.setTextLocalized(value: String?) {
    if (traditionalEnabled == null) {
        traditionalEnabled = context.getString(R.string.traditional).toBoolean()
    }
    // A null value skips conversion and goes straight to setText.
    if (traditionalEnabled!! && value != null) {
        setText(TraditionalConverter.toTraditional(value))
    } else {
        setText(value)
    }
}

/**
 * Unregistering happens only for a registered object, so it is safe to call from teardown code
 * that may run twice.
 */
fun unregisterBusSafely(obj: Any) {
    if (EventBus.getDefault().isRegistered(obj)) {
        EventBus.getDefault().unregister(obj)
    }
}
