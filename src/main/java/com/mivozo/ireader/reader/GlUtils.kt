package com.mivozo.ireader.reader

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import com.mivozo.ireader.AppHelper

/**
 * GL helpers of the page renderers: textures from bitmaps, shaders from raw resources, error checks.
 * Every call needs the GL thread.
 */
object GlUtils {

    /** Index of the texture id in the arrays that the texture functions return. */
    fun textureIndex() = 0

    /** A new texture holding the bitmap, linear-filtered and clamped to its edges. */
    fun loadTexture(bitmap: Bitmap): IntArray {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        return ids
    }

    /** Replaces the pixels of an existing texture of the same size. */
    fun updateTexture(bitmap: Bitmap, textureId: Int) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap)
    }

    /** Compiles the shader source held in a raw resource; throws with the driver's log when it fails. */
    fun loadShader(type: Int, rawId: Int): Int {
        val source = AppHelper.app.resources.openRawResource(rawId).bufferedReader().use { it.readText() }
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            val log = GLES20.glGetShaderInfoLog(shader)
            GLES20.glDeleteShader(shader)
            throw RuntimeException("Error compiling shader: $log")
        }
        return shader
    }

    /** Throws when GL has recorded an error since the last check. */
    fun checkGlError() {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            throw RuntimeException("GL error 0x" + Integer.toHexString(error))
        }
    }
}
