package android.ad.adapter

import android.util.Log

/**
 * The ad layer's log, written to android.util.Log under "ad:<tag>" while logging is on (AdAdapter.init
 * turns it on in debuggable builds or when /sdcard/logable.txt exists).
 */
private var logable = false

fun setLogable(enable: Boolean) {
    logable = enable
}

fun isLogable() = logable

fun logv(tag: String, msg: String) {
    if (logable) Log.v("ad:$tag", msg)
}

fun logd(tag: String, msg: String) {
    if (logable) Log.d("ad:$tag", msg)
}

fun logi(tag: String, msg: String) {
    if (logable) Log.i("ad:$tag", msg)
}

fun logw(tag: String, msg: String) {
    if (logable) Log.w("ad:$tag", msg)
}

fun loge(tag: String, msg: String) {
    if (logable) Log.e("ad:$tag", msg)
}
