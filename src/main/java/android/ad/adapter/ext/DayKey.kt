package android.ad.adapter.ext

import java.util.TimeZone

/** The local day this time falls on, as a day count: equal for two times of the same day. */
fun Long.toDay(): Long = (this + TimeZone.getDefault().getOffset(this)) / 86_400_000L
