package com.mivozo.ireader.reader

import org.mozilla.universalchardet.UniversalDetector
import io.reactivex.Single
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.charset.Charset
import app.util.safeSingle

object CharsetDetector {
    fun detectCharset(fileDescriptor: FileDescriptor): Single<Charset> {
        // The first charset name the detector reports becomes the result.
        return safeSingle { emi ->
            FileInputStream(fileDescriptor).use {
                val detector = UniversalDetector {
                    emi.onSuccess(
                        Charset.forName(it)
                    )
                }
                // The file is read in 64 KiB chunks.
                val buf = ByteArray(64 * 1024)
                do {
                    val len = it.read(buf)
                    // Finish when there is nothing in buffer.
                    if (len <= 0) break
                    detector.handleData(buf, 0, len)
                } while (!detector.isDone)
                // Runs whichever way the loop ended.
                detector.dataEnd()
            }
        }
    }
}
