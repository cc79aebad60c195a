package com.mivozo.ireader.reader

import android.opengl.GLSurfaceView

/**
 * Auto-read: turns to the next page by itself every ReaderConfig.autoReadSpeed seconds, with the
 * translation turn. pause and resume stop and restart the clock; releasing the renderer stops it.
 */
class AutoAnimation(glSurfaceView: GLSurfaceView) : TranslationRenderer(glSurfaceView) {
    private var paused = false
    private var released = false

    private val tick = object : Runnable {
        override fun run() {
            if (released) return
            if (!paused) {
                glSurfaceView.queueEvent {
                    // A tap at the right edge turns forward.
                    onFingerMove(glSurfaceView.width - 1f, 0f)
                    setTransform(glSurfaceView.width - 1f, 0f, 0f)
                }
            }
            glSurfaceView.postDelayed(this, ReaderConfig.autoReadSpeed * 1000L)
        }
    }

    init {
        glSurfaceView.postDelayed(tick, ReaderConfig.autoReadSpeed * 1000L)
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    override fun onFingerUp() {
        released = true
        glSurfaceView.removeCallbacks(tick)
        super.onFingerUp()
    }
}
