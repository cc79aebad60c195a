/*
 * Stores a Bitmap as PNG bytes and decodes those bytes back into a Bitmap, with null passing
 * through as null in both directions.
 */
package com.mineno.db

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.objectbox.converter.PropertyConverter
import java.io.ByteArrayOutputStream

class FaviconConverter : PropertyConverter<Bitmap?, ByteArray?> {

    override fun convertToDatabaseValue(bitmap: Bitmap?): ByteArray? {
        return bitmap?.let {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value does not change the stored pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val byteArray = stream.toByteArray()
            byteArray
        }
    }

    override fun convertToEntityProperty(bytes: ByteArray?): Bitmap? {
        return bytes?.let { BitmapFactory.decodeByteArray(it, 0, bytes.size) }
    }
}
