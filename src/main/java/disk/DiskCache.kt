package disk

import app.util.md5Hex
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Properties

/**
 * A size-bounded file cache. Each entry holds valueCount values and lives for the maxAge given when it
 * was written; past that it is still readable but reports isExpired. When the cache grows past maxSize,
 * the least recently accessed entries are dropped. A different appVersion or valueCount empties it.
 */
class DiskCache private constructor(
    private val directory: File,
    private val valueCount: Int,
    private val bufferSize: Int,
    private val maxSize: Long
) {

    class Metadata(var created: Long, var maxAge: Long, var lastAccess: Long)

    inner class Editor internal constructor(private val key: String, val metadata: Metadata, private val fresh: Boolean) {
        private val written = HashSet<Int>()

        fun newOutputStream(index: Int): OutputStream {
            written.add(index)
            return BufferedOutputStream(FileOutputStream(tmpFile(key, index)), bufferSize.coerceIn(1, 64 * 1024))
        }

        /** Publishes what was written: new values replace the old ones, and the metadata is saved. */
        fun commit() {
            synchronized(this@DiskCache) {
                if (fresh) {
                    for (i in 0 until valueCount) {
                        val tmp = tmpFile(key, i)
                        if (i in written) tmp.renameTo(valueFile(key, i)) else valueFile(key, i).writeBytes(ByteArray(0))
                    }
                }
                writeMetadata(key, metadata)
                if (fresh) trimToSize()
            }
        }

        fun abort() {
            for (i in written) tmpFile(key, i).delete()
            written.clear()
        }
    }

    inner class Snapshot internal constructor(private val key: String, private val metadata: Metadata) {
        val isExpired: Boolean
            get() = System.currentTimeMillis() - metadata.created > metadata.maxAge

        /** Edits this entry's metadata only. */
        val editor: Editor?
            get() = Editor(key, metadata, false)

        fun getInputStream(index: Int): InputStream = FileInputStream(valueFile(key, index))

        fun getString(index: Int): String = valueFile(key, index).readText(Charsets.UTF_8)
    }

    private fun name(key: String) = key.md5Hex()
    private fun valueFile(key: String, index: Int) = File(directory, "${name(key)}.$index")
    private fun tmpFile(key: String, index: Int) = File(directory, "${name(key)}.$index.tmp")
    private fun metaFile(key: String) = File(directory, "${name(key)}.meta")

    private fun readMetadata(file: File): Metadata? = try {
        val p = Properties()
        file.inputStream().use { p.load(it) }
        Metadata(p.getProperty("created").toLong(), p.getProperty("maxAge").toLong(), p.getProperty("lastAccess").toLong())
    } catch (e: Exception) {
        null
    }

    private fun writeMetadata(key: String, metadata: Metadata) {
        val p = Properties()
        p.setProperty("created", metadata.created.toString())
        p.setProperty("maxAge", metadata.maxAge.toString())
        p.setProperty("lastAccess", metadata.lastAccess.toString())
        metaFile(key).outputStream().use { p.store(it, null) }
    }

    /** The entry, or null when there is none or it is incomplete. Reading it counts as an access. */
    @Synchronized
    fun get(key: String): Snapshot? {
        val metadata = readMetadata(metaFile(key)) ?: return null
        if ((0 until valueCount).any { !valueFile(key, it).exists() }) return null
        metadata.lastAccess = System.currentTimeMillis()
        writeMetadata(key, metadata)
        return Snapshot(key, metadata)
    }

    /** Runs block with an editor for a new entry under key; the entry exists once the block commits. */
    fun edit(key: String, maxAge: Long, block: (Editor) -> Unit) {
        val now = System.currentTimeMillis()
        val editor = Editor(key, Metadata(now, maxAge, now), true)
        try {
            block(editor)
        } finally {
            editor.abort()
        }
    }

    @Synchronized
    fun remove(key: String): Boolean {
        val existed = metaFile(key).delete()
        for (i in 0 until valueCount) valueFile(key, i).delete()
        return existed
    }

    private fun trimToSize() {
        val entries = directory.listFiles { f -> f.name.endsWith(".meta") }.orEmpty()
            .mapNotNull { meta -> readMetadata(meta)?.let { meta to it } }
            .sortedBy { it.second.lastAccess }
        var size = directory.listFiles().orEmpty().filter { !it.name.endsWith(".meta") }.sumOf { it.length() }
        for ((meta, _) in entries) {
            if (size <= maxSize) break
            val base = meta.name.removeSuffix(".meta")
            for (i in 0 until valueCount) {
                val f = File(directory, "$base.$i")
                size -= f.length()
                f.delete()
            }
            meta.delete()
        }
    }

    companion object {
        fun open(directory: File, appVersion: Int, valueCount: Int, bufferSize: Int, maxSize: Long): DiskCache {
            directory.mkdirs()
            val version = File(directory, "version")
            val stamp = "$appVersion:$valueCount"
            if (!version.exists() || version.readText() != stamp) {
                directory.listFiles().orEmpty().forEach { it.deleteRecursively() }
                version.writeText(stamp)
            }
            return DiskCache(directory, valueCount, bufferSize, maxSize)
        }
    }
}
