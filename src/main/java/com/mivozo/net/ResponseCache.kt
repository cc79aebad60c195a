/*
 * Wraps a DiskCache whose parent directory is created on construction, with every access
 * synchronized on the instance. put replaces an entry by removing it first, then writes the body
 * to slot 0 and an optional header to slot 1 before committing.
 */
package com.mivozo.net

import disk.DiskCache
import java.io.File
import java.io.IOException
import java.io.InputStream

internal class ResponseCache(
    path: String,
    appVersion: Int,
    valueCount: Int,
    bufferSize: Int,
    maxSize: Long
) {

    private var cache: DiskCache

    init {
        val file = File(path)
        val f = file.parentFile
        if (f != null) {
            f.mkdirs()
        }
        cache = DiskCache.open(file, appVersion, valueCount, bufferSize, maxSize)
    }

    @Synchronized
    fun remove(key: String) = cache.remove(key)

    @Synchronized
    @Throws(IOException::class)
    fun openSnapshot(key: String) = cache.get(key)

    @Synchronized
    fun put(
        key: String,
        content: InputStream,
        header: InputStream?,
        maxSize: Long,
        ok: Boolean
    ) {
        try {
            cache.remove(key)
            cache.edit(key, maxSize) {
                val os = it.newOutputStream(0)
                // amount is the byte count returned by copyTo, and use closes both streams.
                val amount = os.use { s -> content.use { i -> i.copyTo(s) } }
                header?.use { i -> it.newOutputStream(1).use { j -> i.copyTo(j) } }
                // an empty body is dropped unless it was accepted anyway
                if (amount == 0L && !ok) {
                    it.abort();cache.remove(key)
                } else it.commit()
            }
        } catch (e: Throwable) {
            // Any failure while writing removes the key, so no partial entry is kept.
            e.printStackTrace();remove(key)
        }
    }

}
