/*
 * Turns epoch milliseconds into dates, durations and relative times, and byte counts into sizes.
 * Date patterns are built from the caller's separators and use the default locale and time zone. A
 * new SimpleDateFormat is made on each call, so no formatter is shared between threads. parseDate
 * formats a shifted date and parses it back to get that day's midnight.
 */
package app.util

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

fun formatDate(
    time: Long,
    split: String = "."
): String {
    val date = Date(time)
    val format = SimpleDateFormat("yyyy${split}MM${split}dd")
    return format.format(date)
}

fun formatDuration(duration: Long): String {
    // For example, 90061000 ms gives 1天1时1分1秒; zero units are skipped except seconds, so 0 gives
    // 0秒 and leftover milliseconds are dropped.
    var dm = duration
    val builder = StringBuilder()
    val day: Long = dm / (24 * 60 * 60 * 1000)
    if (day > 0) {
        builder.append("${day}天")
        dm %= 24 * 60 * 60 * 1000
    }

    val hour: Long = dm / (60 * 60 * 1000)
    if (hour > 0) {
        builder.append("${hour}时")
        dm %= 60 * 60 * 1000
    }

    val minute: Long = dm / (60 * 1000)
    if (minute > 0) {
        builder.append("${minute}分")
        dm %= 60 * 1000
    }

    val second: Long = dm / 1000
    builder.append("${second}秒")

    return builder.toString()
}

fun formatFileSize(size: Long): String? {
    val df = DecimalFormat("#.00")
    val fileSizeString: String
    // Zero and negative sizes return early; larger sizes use 1024 steps with two decimals, so 1536
    // becomes 1.50KB and 1 becomes 1.00B.
    if (size <= 0) return "0B"
    fileSizeString = if (size < 1024) {
        df.format(size.toDouble()) + "B"
    } else if (size < 1048576) {
        df.format(size.toDouble() / 1024) + "KB"
    } else if (size < 1073741824) {
        df.format(size.toDouble() / 1048576) + "MB"
    } else {
        df.format(size.toDouble() / 1073741824) + "GB"
    }
    return fileSizeString
}

fun formatDateAfterDays(
    time: Long,
    days: Int,
    split: String
): String {
    // days * 24L turns the product into a Long before it grows, and negative days move the date
    // back.
    val date = Date(time + days * 24L * 60L * 60L * 1000L)
    val format = SimpleDateFormat("yyyy${split}MM${split}dd")
    return format.format(date)
}

fun parseDate(
    dateTime: Long,
    days: Int = 0,
    split: String = "."
): Long = SimpleDateFormat("yyyy${split}MM${split}dd").parse(formatDateAfterDays(dateTime, days, split)).time

fun formatDateTime(
    time: Long,
    split: String = ".",
    timeSplit: String = ":"
): String {
    val date = Date(time)
    val format = SimpleDateFormat("yyyy${split}MM${split}dd HH${timeSplit}mm${timeSplit}ss")
    return format.format(date)
}

fun formatTimeAgo(it: Long): String {
    val diff = System.currentTimeMillis() - it
    // Integer division truncates each unit, and a time in the future gives a negative diff that
    // falls through to 刚刚.
    val day = diff / (24 * 1000 * 60 * 60)
    if (day > 0) {
        if (day > 365) return "N天前"
        return "${day}天前"
    }
    val hour = diff / (1000 * 60 * 60)
    if (hour > 0) {
        return "${hour}小时前"
    }
    val minute = diff / (1000 * 60)
    if (minute > 0) {
        return "${minute}分钟前"
    }
    return "刚刚"
}
