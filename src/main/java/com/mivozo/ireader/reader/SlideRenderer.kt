/*
 * Draws a cross-fade page turn in OpenGL: both page textures cover the same full-screen quad and
 * are blended with alphas taken from the horizontal drag. Each onDrawFrame call builds and links a
 * new shader program, looks up its attribute and uniform locations, refills the vertex buffers and
 * resets the matrices. drawPages turns the drag distance into the two alphas, and updateAnimation
 * draws the second page and then the first page over it. prepareSlide switches to continuous
 * rendering. onFingerUp deletes the program and returns to on-demand rendering with one last
 * frame.
 */
package com.mivozo.ireader.reader

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.ReaderResourceIds
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.properties.Delegates

class SlideRenderer(glSurfaceView: GLSurfaceView) : SlideAnimator(glSurfaceView) {

    private var currentAlpha = 0f
    private var nextAlpha = 1f
    /**
     * Starts at the screen width; drawPages overwrites it with the drag distance on each call.
     */
    private var slideOffset = ReaderConfig.screenWidth.toFloat()

    /**
     * Quad corners in clip space at z 0, covering the whole viewport.
     */
    private val positionCoords = floatArrayOf(
        -1.0f, 1.0f, 0.0f,   // Top left     (V2)
        -1.0f, -1.0f, 0.0f,   // Bottom left  (V1)
        1.0f, -1.0f, 0.0f,   // Bottom right (V4)
        1.0f, 1.0f, 0.0f    // Top right    (V3)
    )

    /**
     * t is 0 at the top vertices, so the bitmap's first row, which is uploaded first, appears at
     * the top of the screen.
     */
    private val texCoords = floatArrayOf(
        0.0f, 0.0f,  // top left     (V2)
        0.0f, 1.0f,  // bottom left  (V1)
        1.0f, 1.0f,  // bottom right (V4)
        1.0f, 0.0f   // top right    (V3)
    )

    /**
     * Two triangles, 0-1-2 and 2-3-0, which share the diagonal from bottom right to top left.
     */
    private val indices = shortArrayOf(0, 1, 2, 2, 3, 0)
    /**
     * Direct buffers in native byte order, as GL requires, with 4 bytes per float and 2 per short.
     */
    private var positionBuffer =
        ByteBuffer.allocateDirect(4 * positionCoords.size).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var texCoordBuffer =
        ByteBuffer.allocateDirect(4 * texCoords.size).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var indexBuffer =
        ByteBuffer.allocateDirect(2 * indices.size).order(ByteOrder.nativeOrder()).asShortBuffer()

    private val nextMatrix = FloatArray(16)
    private val currentMatrix = FloatArray(16)

    /**
     * Delegates.notNull throws IllegalStateException if these are read before onDrawFrame assigns
     * them.
     */
    var vShader by Delegates.notNull<Int>()
    var fShader by Delegates.notNull<Int>()
    var program by Delegates.notNull<Int>()

    // Attribute Locations
    var av4_position by  Delegates.notNull<Int>()
    var av2_texCoord by Delegates.notNull<Int>()
    var u_sampler2d by Delegates.notNull<Int>()
    var u_MVPMatrix by Delegates.notNull<Int>()
    var u_alpha by Delegates.notNull<Int>()

    private fun drawPage(alpha: Float, page: PageTexture, mvpMatrix: FloatArray) {
        // Set the sampler texture unit to the first position
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, page.textureId)
        // The sampler reads unit 0, so the bind above must land on texture unit 0.
        GLES20.glUniform1i(u_sampler2d, 0)

        GLES20.glEnable(GLES20.GL_BLEND)
        // Source-alpha blending lets the page drawn second mix over the page already in the
        // framebuffer, in proportion to the alpha.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        GLES20.glUniformMatrix4fv(u_MVPMatrix, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(u_alpha, alpha)

        GLES20.glVertexAttribPointer(av4_position, 3, GLES20.GL_FLOAT, false, 0, positionBuffer)
        GLES20.glVertexAttribPointer(av2_texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
        // The 6 indices draw the two triangles that make up the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer)

        GLES20.glDisable(GLES20.GL_BLEND)
        GlUtils.checkGlError()
    }

    override fun onFingerUp() {
        // A program that is still current is freed by GL only once it stops being in use.
        GLES20.glDeleteProgram(program)
        // The final requestRender draws one more frame after switching back to on-demand
        // rendering.
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        glSurfaceView.requestRender()
    }

    override val slideFactor: Float
        get() = 0f

    override val scroller: Scroller
        get() = scroller2

    override fun prepareSlide() {
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    override fun onDrawFrame(gl: GL10) {
        scrollDuration = 50
        vShader = GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, ReaderResourceIds.reader_v_translation)
        fShader = GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, ReaderResourceIds.reader_f_fade)
        program = GLES20.glCreateProgram()


        // glCreateProgram returns 0 on failure.
        if (program == 0) {
            throw RuntimeException("Error create program.")
        }

        GLES20.glAttachShader(program, vShader)
        GLES20.glAttachShader(program, fShader)
        GLES20.glLinkProgram(program)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == 0) {
            throw RuntimeException("Error linking program: " + GLES20.glGetProgramInfoLog(program))
        }
        // Shaders attached to a linked program are only flagged for deletion; the program keeps
        // working.
        GLES20.glDeleteShader(vShader)
        GLES20.glDeleteShader(fShader)

        // The name strings must match the variables declared in the shader resources.
        av4_position = GLES20.glGetAttribLocation(program, "av4_position")
        av2_texCoord = GLES20.glGetAttribLocation(program, "av2_texCoord")
        u_sampler2d = GLES20.glGetUniformLocation(program, "u_sampler2d")
        u_MVPMatrix = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        u_alpha = GLES20.glGetUniformLocation(program, "u_alpha")
        // Load the vertex position
        positionBuffer.put(positionCoords).position(0)
        // Load the texture coordinates
        texCoordBuffer.put(texCoords).position(0)
        // triangulate
        indexBuffer.put(indices).position(0)

        onPageSettled()
        GlUtils.checkGlError()
        onPageSettled()
    }

    override fun drawPages() {
        // slidePercent is the drag as a share of the view width. With a width of 1000 and a 250
        // drag it is 0.25. Moving left gives nextAlpha 0.75 and currentAlpha 0.25, and moving
        // right gives the reverse. Any state outside these two groups leaves both alphas
        // unchanged.
        slideOffset = abs(currentPoint.x - startPoint.x)
        val slideWidth = glSurfaceView.width
        val slidePercent = slideOffset / slideWidth
        if (state == ScrollState.SLIDING_TO_LEFT || state == ScrollState.BACK_TO_RIGHT || state == ScrollState.FLYING_TO_LEFT) {
            nextAlpha = 1 - slidePercent
            currentAlpha = slidePercent
        } else if (state == ScrollState.SLIDING_TO_RIGHT || state == ScrollState.BACK_TO_LEFT || state == ScrollState.FLYING_TO_RIGHT) {
            currentAlpha = 1 - slidePercent
            nextAlpha = slidePercent
        }
    }

    override fun updateAnimation() {
        GLES20.glUseProgram(program)

        GLES20.glEnableVertexAttribArray(av4_position)
        GLES20.glEnableVertexAttribArray(av2_texCoord)

        // The draw order matters for blending. secondPage goes down first with currentAlpha, then
        // firstPage is blended over it with nextAlpha.
        if (secondPage.ready.get()) {
            // This draw uses currentMatrix and currentAlpha.
            drawPage(currentAlpha, secondPage, currentMatrix)
        } else {
            System.err.println("miss draw ${secondPage.position}")
        }

        if (firstPage.ready.get()) {
            drawPage(nextAlpha, firstPage, nextMatrix)
        } else {
            System.err.println("miss draw ${firstPage.position}")
            // Asks for another frame so the first page is drawn once its texture becomes ready; a
            // missing second page requests nothing.
            glSurfaceView.requestRender()
        }

    }

    override fun onPageSettled() {
        // nextMatrix only gains a 0.1 z offset and currentMatrix stays identity, so neither page
        // moves in x or y, and both fill the same area.
        Matrix.setIdentityM(nextMatrix, 0)
        Matrix.translateM(nextMatrix, 0, 0f, 0f, 0.1f)

        Matrix.setIdentityM(currentMatrix, 0)

    }

    /**
     * The linear interpolator keeps the scroll at constant speed.
     */
    private val scroller2 = Scroller(AppHelper.app, LinearInterpolator())

}
