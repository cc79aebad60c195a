/*
 * Draws a shadow strip beside the page's right edge on top of what the base renderer draws,
 * keeping both moved together by the horizontal drag. onSurfaceCreated fills the vertex,
 * texture-coordinate and index buffers and resets the matrices. Each updateMatrices call turns the
 * drag into a translation applied alike to the page matrix and to the shadow's own matrix.
 * drawFrame builds the shadow texture on first use, lets the base class draw, then blends the
 * shadow quad over it. releaseTexture deletes the texture so the next frame rebuilds it.
 */
package com.mivozo.ireader.reader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.DrawableIds
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.opengles.GL10

class PageCurlRenderer(glSurfaceView: GLSurfaceView) : BasePageRenderer(glSurfaceView) {

    /**
     * -1 means no shadow texture yet; drawFrame creates it and releaseTexture resets it to -1.
     */
    private var textureId = -1

    private var dragDistance: Float = 0F

    /**
     * Shadow width in normalized device units, evaluated once when vertices is built; screenWidth
     * 1080 on a 1080-wide view gives 1080 * 0.07 / 1080 = 0.0756.
     */
    private val shadowWidthLazy = lazy {
        ReaderConfig.screenWidth * 0.07F / glSurfaceView.width
    }
    /**
     * The quad spans x from 1 (right screen edge) to 1 + shadow width at full height, so at rest
     * it lies just off screen and only the translation brings it into view.
     */
    private val vertices = floatArrayOf(
        1.0f, 1.0f, 0.0f,          // Right top
        1.0f, -1.0f, 0.0f,         // Right bottom
        1.0f + shadowWidth(), -1.0f, 0.0f,
        1.0f + shadowWidth(), 1.0f, 0.0f
    )
    /**
     * u runs from 0 at the page edge to 1 at the outer edge, so the drawable's left side touches
     * the page; v hardly matters because the bitmap is one pixel high.
     */
    private val texCoords = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    )

    /**
     * Two triangles, 0-1-2 and 2-3-0, cover the quad.
     */
    private val indices = shortArrayOf(0, 1, 2, 2, 3, 0)

    /**
     * Direct, native-order buffers are needed because glVertexAttribPointer reads client memory;
     * they stay empty until onSurfaceCreated fills them.
     */
    private var vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    private var texCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    private var indexBuffer = ByteBuffer.allocateDirect(indices.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()

    private val mvpMatrix = FloatArray(16)


    /**
     * Uses texture unit 0 and ONE / ONE_MINUS_SRC_ALPHA blending, which expects premultiplied
     * colors; blending is switched off again so later draws are unaffected.
     */
    private fun drawPage() {
        if (textureId == -1) return
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureUniform(), 0)

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        GLES20.glUniformMatrix4fv(matrixUniform(), 1, false, mvpMatrix, 0)
        GLES20.glVertexAttribPointer(positionAttribute(), 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        GLES20.glVertexAttribPointer(texCoordAttribute(), 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.size, GLES20.GL_UNSIGNED_SHORT, indexBuffer)

        GLES20.glDisable(GLES20.GL_BLEND)

        GlUtils.checkGlError()
    }

    private fun shadowWidth() = shadowWidthLazy.value


    /**
     * A 1000x1 bitmap is enough because the shadow only varies horizontally and is stretched over
     * the quad.
     */
    private fun createShadowTexture(): Int {
        // Render the shadow drawable into a 1-pixel-high bitmap
        val res = AppHelper.app.resources
        val drawable = res.getDrawable(DrawableIds.reader_page_shadow)
        val size = 1_000

        val bitmap = Bitmap.createBitmap(
            size,
            1,
            Bitmap.Config.ARGB_8888
        )
        drawable.setBounds(0, 0, size, 1)
        val canvas = Canvas(bitmap)
        // Clears to fully transparent so whatever the drawable leaves unpainted blends as nothing.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        drawable.draw(canvas)

        val textureId = GlUtils.loadTexture(bitmap)[GlUtils.textureIndex()]
        // The bitmap can be recycled once uploaded, since the texture keeps its own copy of the
        // pixels.
        bitmap.recycle()
        return textureId

    }

    override fun releaseTexture() {
        super.releaseTexture()
        // Skips deletion when no texture was ever created.
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = -1
        }
    }

    override fun onSurfaceCreated(gl: GL10) {
        super.onSurfaceCreated(gl)
        // Fill buffers
        vertexBuffer.put(vertices).position(0)
        texCoordBuffer.put(texCoords).position(0)
        indexBuffer.put(indices).position(0)
        // Initialize matrices
        resetMatrices()
    }

    override fun updateMatrices() {
        // Positive when the finger moved right of where it went down.
        dragDistance = touchPoint().x - downPoint().x
        // Drag distance in pixels converted to normalized device coordinates
        val scale = dragDistance * 2f / viewWidth()
        when (turnState()) {
            PageTurnState.SLIDING_TO_LEFT, PageTurnState.FLYING_TO_LEFT, PageTurnState.BACK_TO_RIGHT -> {
                // Set page position
                Matrix.setIdentityM(pageMatrix(), 0)
                // Page and shadow get the same translation so the shadow stays fixed to the page's
                // right edge; other states leave both matrices unchanged.
                Matrix.translateM(pageMatrix(), 0, scale, 0f, 0.1f)
                // Set shadow position
                Matrix.setIdentityM(mvpMatrix, 0)
                Matrix.translateM(mvpMatrix, 0, scale, 0f, 0.1f)
            }

            PageTurnState.SLIDING_TO_RIGHT, PageTurnState.FLYING_TO_RIGHT, PageTurnState.BACK_TO_LEFT -> {
                // Set page position
                Matrix.setIdentityM(pageMatrix(), 0)
                // Here the moving page starts one full width (2 units) to the left, so a +540-px
                // drag on a 1080-px view puts it at -1.0, half on screen.
                Matrix.translateM(pageMatrix(), 0, scale - 2f, 0f, 0.1f)
                // Set shadow position
                Matrix.setIdentityM(mvpMatrix, 0)
                Matrix.translateM(mvpMatrix, 0, scale - 2f, 0f, 0.1f)
            }

            else -> {}
        }
    }

    override fun drawFrame() {
        // Created here because drawFrame runs with the GL context current.
        if (textureId == -1) {
            textureId = createShadowTexture()
        }
        super.drawFrame()
        // Drawn after the base frame so the shadow composites over the page.
        drawPage()
    }

    override fun getPageWidth(): Float {
        // Reports the shadow strip's width in normalized units.
        return shadowWidth()
    }

    override fun requestRender() {
        // Switches the surface to continuous rendering instead of asking for a single frame.
        surfaceView().renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    /**
     * Puts page and shadow at zero horizontal offset with the same 0.1 depth used while dragging,
     * and the view matrix at identity.
     */
    override fun resetMatrices() {
        // Set page position
        Matrix.setIdentityM(pageMatrix(), 0)
        Matrix.translateM(pageMatrix(), 0, 0f, 0f, 0.1f)
        Matrix.setIdentityM(viewMatrix(), 0)
        // Set shadow position
        Matrix.setIdentityM(mvpMatrix, 0)
        Matrix.translateM(mvpMatrix, 0, 0f, 0f, 0.1f)
    }
}
