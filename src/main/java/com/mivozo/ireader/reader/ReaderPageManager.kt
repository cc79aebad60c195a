/*
 * Manages three page textures, the current page and its two neighbours, as a ring of slots around
 * the reading position. initPages must run first, since the slots are lateinit; the flip methods
 * then rotate the slots and load only the one slot whose content changed. Listener callbacks from
 * the textures and the chapter loader trigger reloads or a render request. Every change of the
 * current page is mirrored into ReaderManager.position.
 */
package com.mivozo.ireader.reader

import android.opengl.GLSurfaceView
import com.mivozo.ireader.AppHelper

object ReaderPageManager : PageTexture.TextureListener, ChapterLoader.ReaderListener {

    lateinit var leftPage: PageTexture
    lateinit var currentPage: PageTexture
    lateinit var rightPage: PageTexture

    /**
     * True only between initPages and releasePages.
     */
    var pagesReady: Boolean = false
        private set

    override fun onCurrentPage() {
        currentPage.requestReload()
    }

    override fun onTextureLoaded(position: Position) {
        // Nothing is rendered if no surface view is registered.
        AppHelper.glSurfaceView?.requestRender()
    }

    /**
     * The current page is rebuilt from chapter and progress, and both neighbours are derived from
     * it, so all three must reload.
     */
    override fun onPositionChanged(position: Position) {
        // update pos
        currentPage.position = ChapterLoader.createPosition(
            position.book_id,
            position.chapterIndex,
            position.progress
        )
        // update left
        leftPage.position = currentPage.position.previousPosition()
        // update right
        rightPage.position = currentPage.position.nextPosition()

        currentPage.requestReload()
        rightPage.requestReload()
        leftPage.requestReload()

        ReaderManager.position = currentPage.position
    }

    override fun onAdLoaded() {
        // Only pages not yet drawn are reloaded, leaving finished textures alone.
        if (!currentPage.drawn.get()) {
            currentPage.requestReload()
        }
        if (!rightPage.drawn.get()) {
            rightPage.requestReload()
        }
        if (!leftPage.drawn.get()) {
            leftPage.requestReload()
        }
    }

    /**
     * The old left page becomes current and the old right texture is reused as the new left; at
     * chapter 3 page 2, the new left gets page 1 and loads asynchronously.
     */
    fun flipToNext() {
        val tmp = rightPage
        rightPage = currentPage
        currentPage = leftPage
        leftPage = tmp
        leftPage.position = currentPage.position.previousPosition()
        leftPage.loadAsync()
        ReaderManager.position = currentPage.position
    }

    fun releasePages() {
        pagesReady = false
        // Clears shared texture state; pagesReady drops to false first.
        PageTexture.clearShared()
    }

    /**
     * Mirror of flipToNext: the old right page becomes current and the old left texture is reused
     * for its next position.
     */
    fun flipToPrevious() {
        val tmp = leftPage
        leftPage = currentPage
        currentPage = rightPage
        rightPage = tmp
        rightPage.position = currentPage.position.nextPosition()
        rightPage.loadAsync()
        ReaderManager.position = currentPage.position
    }

    fun refreshLeftIfNeeded(): Boolean {
        // Skips a left page at chapter -1, before the first chapter; the return value is readiness
        // now, not after the retry completes.
        if (!leftPage.ready.get() && leftPage.position.chapterIndex >= 0) {
            ChapterLoader.retryLoad(leftPage.position.chapterIndex) {
                leftPage.requestReload()
            }
        }
        return leftPage.ready.get()
    }

    fun refreshRightIfNeeded(): Boolean {
        // Skips a right page past the last chapter.
        if (!rightPage.ready.get() && rightPage.position.chapterIndex < ReaderManager.chapters.size) {
            ChapterLoader.retryLoad(rightPage.position.chapterIndex) {
                rightPage.requestReload()
            }
        }
        return rightPage.ready.get()
    }

    fun initPages(position: Position) {
        // All three slots are assigned together, so checking one tells whether old textures exist
        // to release.
        if (::currentPage.isInitialized) {
            leftPage.releaseTexture()
            currentPage.releaseTexture()
            rightPage.releaseTexture()
        }
        leftPage = PageTexture(position.previousPosition(), this)
        currentPage = PageTexture(position, this)
        rightPage = PageTexture(position.nextPosition(), this)
        ReaderManager.position = currentPage.position
        pagesReady = true
    }
}
