package com.mivozo.ireader.reader

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A page drawn as one full-view quad by a shader program with the reader's attribute and uniform
 * names (av4_position, av2_texCoord, u_sampler2d, u_MVPMatrix, u_alpha): what the slide renderers
 * draw each page with. Every call needs the GL thread.
 */
class PageQuad(private val vertexShader: Int, private val fragmentShader: Int) {
    private var program = 0
    var positionAttribute = 0
        private set
    var texCoordAttribute = 0
        private set
    var textureUniform = 0
        private set
    var matrixUniform = 0
        private set
    private var alphaUniform = 0

    private val quad = floatArrayOf(-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f)
    private val quadTex = floatArrayOf(0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f)
    private val quadIndices = shortArrayOf(0, 1, 2, 2, 3, 0)
    private val quadBuffer = ByteBuffer.allocateDirect(quad.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val quadTexBuffer = ByteBuffer.allocateDirect(quadTex.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private val quadIndexBuffer = ByteBuffer.allocateDirect(quadIndices.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()

    /** Builds the program from the two shader resources and finds its inputs. */
    fun create() {
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader))
        GLES20.glAttachShader(program, GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader))
        GLES20.glLinkProgram(program)
        positionAttribute = GLES20.glGetAttribLocation(program, "av4_position")
        texCoordAttribute = GLES20.glGetAttribLocation(program, "av2_texCoord")
        textureUniform = GLES20.glGetUniformLocation(program, "u_sampler2d")
        matrixUniform = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        alphaUniform = GLES20.glGetUniformLocation(program, "u_alpha")
        quadBuffer.put(quad).position(0)
        quadTexBuffer.put(quadTex).position(0)
        quadIndexBuffer.put(quadIndices).position(0)
    }

    fun release() {
        if (program != 0) GLES20.glDeleteProgram(program)
        program = 0
    }

    /** Makes the program current, with its vertex inputs on. */
    fun use() {
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionAttribute)
        GLES20.glEnableVertexAttribArray(texCoordAttribute)
    }

    /** Draws the page's texture, opaque, where the matrix puts the quad. */
    fun draw(page: PageTexture, matrix: FloatArray) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, page.textureId)
        GLES20.glUniform1i(textureUniform, 0)
        GLES20.glUniform1f(alphaUniform, 1f)
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0)
        GLES20.glVertexAttribPointer(positionAttribute, 3, GLES20.GL_FLOAT, false, 0, quadBuffer)
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, quadTexBuffer)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadIndices.size, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer)
    }
}
