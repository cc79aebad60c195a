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
            // The caller reads the file from the same descriptor next, so it is not closed here, and it
            // is rewound before the result is given.
            FileInputStream(fileDescriptor).let { stream ->
                val detector = UniversalDetector {
                    stream.channel.position(0)
                    emi.onSuccess(
                        Charset.forName(it)
                    )
                }
                // The file is read in 64 KiB chunks.
                val buf = ByteArray(64 * 1024)
                do {
                    val len = stream.read(buf)
                    // Finish when there is nothing in buffer.
                    if (len <= 0) break
                    detector.handleData(buf, 0, len)
                } while (!detector.isDone)
                // Runs whichever way the loop ended.
                detector.dataEnd()
                if (detector.detectedCharset == null) {
                    stream.channel.position(0)
                    emi.onSuccess(Charset.defaultCharset())
                }
            }
        }
    }
}
