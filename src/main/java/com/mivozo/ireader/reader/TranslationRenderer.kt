package com.mivozo.ireader.reader

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.mivozo.ireader.ReaderResourceIds
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.opengles.GL10

/**
 * Translation page turn: both pages move together with the finger, the next one following the
 * current one in from the side.
 */
open class TranslationRenderer(glSurfaceView: GLSurfaceView) : SlideAnimator(glSurfaceView) {
    private val positions = floatArrayOf(-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f)
    private val texCoords = floatArrayOf(0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f)
    private val indices = shortArrayOf(0, 1, 2, 2, 3, 0)
    private val positionBuffer = ByteBuffer.allocateDirect(4 * positions.size).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val texCoordBuffer = ByteBuffer.allocateDirect(4 * texCoords.size).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val indexBuffer = ByteBuffer.allocateDirect(2 * indices.size).order(ByteOrder.nativeOrder()).asShortBuffer()
    private val firstMatrix = FloatArray(16)
    private val secondMatrix = FloatArray(16)
    private var program = 0
    private var position = 0
    private var texCoord = 0
    private var sampler = 0
    private var mvpMatrix = 0
    private var alpha = 0

    override val slideFactor: Float
        get() = 0f

    override fun onDrawFrame(gl: GL10) {
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, ReaderResourceIds.reader_v_translation))
        GLES20.glAttachShader(program, GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, ReaderResourceIds.reader_f_translation))
        GLES20.glLinkProgram(program)
        position = GLES20.glGetAttribLocation(program, "av4_position")
        texCoord = GLES20.glGetAttribLocation(program, "av2_texCoord")
        sampler = GLES20.glGetUniformLocation(program, "u_sampler2d")
        mvpMatrix = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        alpha = GLES20.glGetUniformLocation(program, "u_alpha")
        positionBuffer.put(positions).position(0)
        texCoordBuffer.put(texCoords).position(0)
        indexBuffer.put(indices).position(0)
        onPageSettled()
    }

    override fun onFingerUp() {
        GLES20.glDeleteProgram(program)
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    override fun prepareSlide() {
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    override fun onPageSettled() {
        Matrix.setIdentityM(firstMatrix, 0)
        Matrix.setIdentityM(secondMatrix, 0)
    }

    /** Moves the pages by the finger's travel: going forward the second page follows the first, going back the first leads the second. */
    override fun drawPages() {
        val width = glSurfaceView.width.toFloat().coerceAtLeast(1f)
        val offset = 2f * (currentPoint.x - startPoint.x) / width
        val forward = state == ScrollState.SLIDING_TO_LEFT || state == ScrollState.FLYING_TO_LEFT || state == ScrollState.BACK_TO_RIGHT
        Matrix.setIdentityM(firstMatrix, 0)
        Matrix.setIdentityM(secondMatrix, 0)
        if (state != ScrollState.BEGIN) {
            Matrix.translateM(firstMatrix, 0, if (forward) offset else offset - 2f, 0f, 0f)
            Matrix.translateM(secondMatrix, 0, if (forward) offset + 2f else offset, 0f, 0f)
        }
    }

    private fun drawPage(page: PageTexture, matrix: FloatArray) {
        if (!page.ready.get()) {
            glSurfaceView.requestRender()
            return
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, page.textureId)
        GLES20.glUniform1i(sampler, 0)
        GLES20.glUniform1f(alpha, 1f)
        GLES20.glUniformMatrix4fv(mvpMatrix, 1, false, matrix, 0)
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, positionBuffer)
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer)
    }

    override fun updateAnimation() {
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(texCoord)
        if (state != ScrollState.BEGIN) drawPage(secondPage, secondMatrix)
        drawPage(firstPage, firstMatrix)
    }
}
