/*
 * Stores each key as a plain file inside cacheDir. Reads are wrapped in a Single through
 * safeSingle and clearing in a Completable, while contains and writeBytes run synchronously.
 * writeBytes creates the directory on demand. clear deletes the files directly inside the
 * directory and then the directory itself.
 */
package cache

import app.base.createLogger
import app.util.safeSingle
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileCache(val cacheDir: String) {
    val logger by lazy { "FileCache".createLogger() }
    /**
     * Errors are only logged, never emitted; onComplete runs in every case.
     */
    fun clear(): Completable = Completable.create {
        try {
            val dir = File(cacheDir)
            // listFiles() returns null when the directory is missing. The resulting exception
            // lands in the catch, so clearing an absent directory still completes.
            dir.listFiles().forEach { file ->
                file.delete()
            }
            dir.delete()
        } catch (e: Throwable) {
            logger.error(e)
        }
        it.onComplete()
    }

    fun contains(key: String): Boolean {
        val file = File(cacheDir, key)
        return file.exists()
    }

    fun readBytes(key: String): Single<ByteArray> = safeSingle {
        val file = File(cacheDir, key)
        if (file.exists()) {
            val readBytes = file.readBytes()
            // Files shorter than 100 bytes are treated as broken and removed
            if (readBytes.size < 100) {
                file.delete()
                logger.debug("${file.absolutePath} bytes to less")
                // For example, a 50-byte file is deleted here and reported as an IOException, so a
                // later contains(key) returns false.
                it.onError(IOException("${file.absolutePath} bytes to less"))
            } else {
                it.onSuccess(readBytes)
            }

        } else {
            logger.debug("${file.absolutePath} not found")
            // A missing file is an error, not an empty result.
            it.onError(IOException("${file.absolutePath} not found"))
        }
    }

    fun writeBytes(key: String, bytes: ByteArray, function: ((Boolean) -> Unit)?) {
        val file = File(cacheDir, key)
        try {
            // Creates nested directories such as book/<id> on the first write.
            file.parentFile.mkdirs()
            val os = FileOutputStream(file)
            os.use { it.write(bytes) }
            // Reports whether the file exists after writing. Any exception deletes the possibly
            // partial file and reports false.
            function?.invoke(file.exists())
        } catch (e: Throwable) {
            logger.error(e)
            file.delete()
            function?.invoke(false)
        }
    }
}
