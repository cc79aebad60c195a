package com.mivozo.ireader.reader

import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.mivozo.ireader.ReaderResourceIds
import javax.microedition.khronos.opengles.GL10

/**
 * Translation page turn: both pages move together with the finger, the next one following the
 * current one in from the side.
 */
open class TranslationRenderer(glSurfaceView: GLSurfaceView) : SlideAnimator(glSurfaceView) {
    private val quad = PageQuad(ReaderResourceIds.reader_v_translation, ReaderResourceIds.reader_f_translation)
    private val firstMatrix = FloatArray(16)
    private val secondMatrix = FloatArray(16)

    override val slideFactor: Float
        get() = 0f

    override fun onDrawFrame(gl: GL10) {
        quad.create()
        onPageSettled()
    }

    override fun onFingerUp() {
        quad.release()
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
        quad.draw(page, matrix)
    }

    override fun updateAnimation() {
        quad.use()
        if (state != ScrollState.BEGIN) drawPage(secondPage, secondMatrix)
        drawPage(firstPage, firstMatrix)
    }
}
