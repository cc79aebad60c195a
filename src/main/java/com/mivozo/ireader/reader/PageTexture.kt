/*
 * Renders one reader page into an OpenGL texture. All instances share one bitmap and canvas held
 * in the companion and guarded by lockClass, and updateOrientation sizes them. drawContent paints
 * the background and the resolved page into that canvas, and the pixels are then uploaded into the
 * instance's own texture. loadTexture does all of this at once on the calling thread. loadAsync
 * draws on a background thread while holding textureSemaphore, so no other page overwrites the
 * shared bitmap before this page's upload on the GL thread releases the permit. updateOrientation
 * must have run first, because the shared canvas is dereferenced with !!.
 */
package com.mivozo.ireader.reader

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import com.mivozo.ireader.AppHelper
import app.util.doAsync
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

class PageTexture(var position: ReaderPosition, val listener: TextureListener?) {
    interface TextureListener {
        fun onTextureLoaded(position: ReaderPosition)
    }

    /**
     * Starts at -1, and init replaces it with a generated name; any value of 0 or below makes the
     * next load create a texture through GlUtils.
     */
    var textureId = -1
    /**
     * Set only after a successful upload and cleared at the start of each load, so renderers skip
     * a page whose texture is stale or missing.
     */
    val ready = AtomicBoolean(false)
    val reloadRequested = AtomicBoolean(false)
    val drawn = AtomicBoolean(false)

    /**
     * glGenTextures needs a current GL context, so pages must be constructed on the GL thread.
     */
    init {
        val textureHandle = IntArray(1)
        GLES20.glGenTextures(1, textureHandle, 0)
        textureId = textureHandle[0]
    }

    /**
     * Holds lockClass for the whole paint so it cannot interleave with another page drawing into,
     * or uploading from, the shared bitmap.
     */
    private fun drawContent(p: ReaderPosition) {
        synchronized(lockClass) {
            val start = System.currentTimeMillis()
            if (ReaderConfig.backgroundBitmap != null) {
                ReaderConfig.backgroundBitmap?.let { background ->
                    sharedCanvas!!.drawBitmap(background, Rect(0, 0, background.width, background.height), Rect(0, 0, sharedCanvas!!.width, sharedCanvas!!.height), null)
                }
            } else {
                sharedCanvas!!.drawColor(ReaderConfig.backgroundColor)
            }
            // False when the position does not resolve to a page, as well as when that page's draw
            // returns false.
            drawn.set(ChapterLoader.resolvePosition(p)?.draw(sharedCanvas!!) == true)
        }
    }

    fun loadAsync(callback: ((Boolean) -> Unit)? = null) {
        ready.set(false)
        // When the chapter is not loaded, the callback gets false at once and nothing is drawn.
        if (ChapterLoader.isChapterLoaded(position.chapterIndex)) {
            ChapterLoader.normalizePosition(position)
            // The background thread draws from a fixed copy because position is a var that may be
            // reassigned while the draw runs.
            val snapshot = position.copy()
            doAsync {
                val semaphore = textureSemaphore
                // Blocks until the previous load has uploaded and released, because both loads use
                // the single shared bitmap.
                semaphore.acquire()
                try {
                    drawContent(snapshot)
                } catch (e: Exception) {
                    e.printStackTrace()

                    // The GL block will not run on this path, so the permit and the callback are
                    // handled here.
                    semaphore.release()
                    callback?.invoke(false)

                    return@doAsync null
                }
                AppHelper.runInGL {
                    try {
                        // When position no longer equals the snapshot, the upload is skipped and
                        // ready stays false, so the callback gets false unless another load set
                        // ready.
                        if (snapshot == position) {
                            position.progress = snapshot.progress
                            position.lineCount = snapshot.lineCount
                            synchronized(lockClass) {
                                sharedBitmap?.apply {
                                    if (textureId <= 0) {
                                        textureId = GlUtils.loadTexture(this)[GlUtils.textureIndex()]
                                    } else {
                                        GlUtils.updateTexture(this, textureId)
                                    }
                                } ?: run {
                                    // With no shared bitmap, which is the state after clearShared,
                                    // the texture is dropped, so ready stays false.
                                    releaseTexture()
                                }
                            }
                            GlUtils.checkGlError()
                            if (textureId > 0) {
                                ready.set(true)
                            } else {
                                System.err.println("loadTexture err $position")
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        // Releases even when the upload throws, so later loads never wait forever.
                        semaphore.release()
                    }
                    callback?.invoke(ready.get())
                    // getAndSet clears the flag, so one requestReload gives at most one listener
                    // call, and plain loadAsync calls never notify.
                    if (reloadRequested.getAndSet(false)) {
                        listener?.onTextureLoaded(position)
                    }
                }
            }
        } else {
            callback?.invoke(false)
        }
    }

    fun requestReload() {
        reloadRequested.set(true)
        loadAsync(null)
    }

    /**
     * Synchronous path: it draws and uploads on the calling thread, which must hold the GL
     * context.
     */
    fun loadTexture(orientation: Int = Configuration.ORIENTATION_PORTRAIT) {
        updateOrientation(orientation)
        // If a permit is taken, release(10) wakes waiters on the old semaphore, and a fresh one
        // with one permit serves later loads. Loads in flight captured the old instance and
        // release into it.
        if (textureSemaphore.availablePermits() != 1) {
            textureSemaphore.release(10)
            textureSemaphore = Semaphore(1, true)
        }
        ChapterLoader.normalizePosition(position)
        drawContent(position)
        if (textureId <= 0) {
            textureId = GlUtils.loadTexture(sharedBitmap!!)[GlUtils.textureIndex()]
        } else {
            GlUtils.updateTexture(sharedBitmap!!, textureId)
        }
        GlUtils.checkGlError()
        if (textureId != -1) {
            ready.set(true)
        } else {
            System.err.println("loadTexture err $position")
        }
    }

    /** This page drawn on a bitmap of its own, for the renderers that take bitmaps. */
    fun getBitmap(): Bitmap {
        // This is a separate bitmap made on every call and always portrait-sized. It does not
        // touch the shared canvas, so it takes no lock.
        val bitmap = Bitmap.createBitmap(ReaderConfig.screenWidth, ReaderConfig.screenHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val background = ReaderConfig.backgroundBitmap
        if (background != null) {
            canvas.drawBitmap(background, Rect(0, 0, background.width, background.height), Rect(0, 0, canvas.width, canvas.height), null)
        } else {
            canvas.drawColor(ReaderConfig.backgroundColor)
        }
        ChapterLoader.resolvePosition(position)?.draw(canvas)
        return bitmap
    }

    fun releaseTexture() {
        ready.set(false)
        // After deletion the id goes back to -1, so the next load generates a new texture.
        val currentId = textureId
        if (currentId != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = -1
        }
    }

    companion object {
        /**
         * The class object acts as the monitor for every access to the shared bitmap and canvas.
         */
        val lockClass: Class<*> = PageTexture::class.java
        private var sharedBitmap: Bitmap? = null
        private var sharedCanvas: Canvas? = null
        private var orientation = 0
        /**
         * Fair and holding one permit, so queued async loads upload in arrival order, one at a
         * time.
         */
        var textureSemaphore = Semaphore(1, true)
            private set

        fun updateOrientation(newOrientation: Int) {
            synchronized(lockClass) {
                // Configuration uses 0 for an undefined orientation, so the first call with a real
                // value always allocates. With a 1080x1920 screen, portrait gives 1080x1920 and
                // landscape gives 1920x1080.
                if (orientation != newOrientation) {
                    orientation = newOrientation
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        sharedBitmap = Bitmap.createBitmap(ReaderConfig.screenWidth, ReaderConfig.screenHeight, Bitmap.Config.RGB_565)
                    } else {
                        sharedBitmap = Bitmap.createBitmap(ReaderConfig.screenHeight, ReaderConfig.screenWidth, Bitmap.Config.RGB_565)
                    }

                    sharedCanvas = Canvas(sharedBitmap!!)
                }
            }
        }

        /**
         * Resetting orientation to 0 makes the next updateOrientation reallocate the bitmap and
         * canvas.
         */
        fun clearShared() {
            synchronized(lockClass) {
                sharedCanvas = null
                sharedBitmap = null
                orientation = 0
            }
        }
    }
}
