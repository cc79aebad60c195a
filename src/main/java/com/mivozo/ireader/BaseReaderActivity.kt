/*
 * Base activity that, unless a subclass returns false from useReaderContainer, overlays a
 * full-screen reader container on the window on resume and schedules a shelf database cleanup on
 * each stop.
 */
package com.mivozo.ireader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mineno.db.BookShelfDb

abstract class BaseReaderActivity : AdBaseActivity() {
    private var fragmentView: View? = null
    open fun useReaderContainer(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The null check keeps the container from being inflated and added again on later resumes.
        if (useReaderContainer() && fragmentView == null) {
            fragmentView = LayoutInflater.from(this)
                .inflate(
                    LayoutIds.reader_container_fragment,
                    window.decorView as ViewGroup,
                    false
                )
                .also {
                    (window.decorView as ViewGroup).addView(it, ViewGroup.LayoutParams(-1, -1))
                }
        }
    }

    override fun onStop() {
        super.onStop()
        BookShelfDb.scheduleCleanup()
    }
}
