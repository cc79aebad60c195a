/*
 * Stores pairs of a UTF-8 string and a byte array under one key in a lazily opened disk cache kept
 * in filesDir/byte_cache. Every operation catches any Throwable, prints it and returns null or
 * does nothing, so callers see failures only as missing entries.
 */
package cache

import app.base.App
import disk.DiskCache
import app.util.getVersionCode
import java.io.File
import java.io.OutputStreamWriter

object ByteCache {
    // Disk cache limited to 50 MB
    private val cache by lazy {
        DiskCache.open(File(App.app.filesDir, "byte_cache"),
                 App.app.getVersionCode(), valueCount,
                 Int.MAX_VALUE, 52428800L)
    }
    private val stringIndex = 0
    private val byteIndex = 1
    /**
     * The lazy block above reads this only on first cache access, after the object's initializer
     * has set it to 2. Each entry needs that many values to cover stringIndex 0 and byteIndex 1.
     */
    private val valueCount = 2
    fun getBytes(key: String): ByteArray? = try {
        // Returns null when the key is absent; use closes the stream after reading.
        cache.get(key)?.getInputStream(byteIndex)?.use { it.readBytes() }
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }

    fun getString(key: String): String? = try {
        cache.get(key)?.getString(stringIndex)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }


    fun remove(key: String) {
        try {
            cache.remove(key)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The old entry is removed first, so if writing then throws, the key is left absent rather
     * than holding stale data.
     */
    fun put(key: String, info: String, bytes: ByteArray) {
        remove(key)
        try {
            cache.edit(key, Long.MAX_VALUE) { editor ->
                editor.newOutputStream(stringIndex).use { stream ->
                    OutputStreamWriter(stream, Charsets.UTF_8).use {
                        it.write(info)
                    }
                }
                editor.newOutputStream(byteIndex).use {
                    it.write(bytes)
                }
                // Both streams are closed by use before commit runs.
                editor.commit()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
