/*
 * Byte-array helpers that guess a text encoding by trying strict decoders in a fixed order, and
 * that format an MD5 digest as lowercase hex.
 */
package app.util

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * 依次尝试用各编码严格解码，返回第一个成功的编码名，全部失败返回 null.
 */
fun ByteArray.detectEncoding(): String? {
    // newDecoder reports malformed input by throwing rather than substituting characters, so each
    // successful decode means the bytes are valid in that charset; an empty array is valid UTF-8
    // and returns "UTF-8".
    try {
        val input: ByteBuffer = ByteBuffer.wrap(this)
        Charset.forName("UTF-8").newDecoder().decode(input).toString()
        return "UTF-8"
    } catch (tr: Throwable) {
    }
    try {
        val input: ByteBuffer = ByteBuffer.wrap(this)
        Charset.forName("GBK").newDecoder().decode(input).toString()
        return "GBK"
    } catch (tr: Throwable) {
    }
    try {
        val input: ByteBuffer = ByteBuffer.wrap(this)
        Charset.forName("UTF-16").newDecoder().decode(input).toString()
        return "UTF-16"
    } catch (tr: Throwable) {
    }
    try {
        val input: ByteBuffer = ByteBuffer.wrap(this)
        Charset.forName("BIG5").newDecoder().decode(input).toString()
        return "BIG5"
    } catch (tr: Throwable) {
    }
    try {
        val input: ByteBuffer = ByteBuffer.wrap(this)
        // Every byte value maps to a character in ISO-8859-1, so input that reaches this step is
        // accepted here.
        Charset.forName("ISO-8859-1").newDecoder().decode(input).toString()
        return "ISO-8859-1"
    } catch (tr: Throwable) {
    }
    return null
}

/**
 * 计算字节数组的 MD5 hash 并以字符串形式获得结果.
 */
fun ByteArray.md5Hex(): String {
    val digest =
        MessageDigest.getInstance("MD5").digest(this)
    val sb = StringBuilder(digest.size * 2)
    for (b in digest) {
        // toUByte maps the signed byte to 0..255, e.g. -1 becomes 255 and prints "ff", while 10
        // prints "a" and gets the leading '0' so the result is always 32 characters.
        val uB = b.toUByte().toInt()
        if (uB < 0x10) sb.append('0')
        sb.append(uB.toString(16))
    }
    return sb.toString()
}
