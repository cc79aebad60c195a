/*
 * Text view that shows the current time while attached to a window. Attaching posts updateTime,
 * which renders the time, applies the reader title color and schedules a tick. Each tick
 * re-renders the time and, while attached, schedules the next one 30 seconds later. Detaching
 * clears the flag and removes pending ticks.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mivozo.ireader.reader.ReaderConfig
import java.util.Calendar

class TimeTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    private val tickTask = UpdateTimeTask()
    private var calendar = Calendar.getInstance()

    private var attached = false

    inner class UpdateTimeTask : Runnable {
        override fun run() {
            calendar.setTimeInMillis(System.currentTimeMillis())
            this@TimeTextView.setText(DateFormat.format("k:mm", calendar))
            // Checking the flag keeps a tick that runs after detach from queuing another.
            if (this@TimeTextView.attached)
                this@TimeTextView.postDelayed(tickTask, 30000L)
        }
    }

    fun updateTime() {
        if (calendar == null) {
            calendar = Calendar.getInstance()
        }
        calendar.setTimeInMillis(System.currentTimeMillis())
        setText(DateFormat.format("k:mm", calendar))
        // The color is set only here, so a new ReaderConfig.titleColor shows on the next attach,
        // not on ticks.
        setTextColor(ReaderConfig.titleColor)
        postDelayed(tickTask, 30000L)
    }

    override fun onAttachedToWindow() {
        attached = true
        super.onAttachedToWindow()
        post {
            updateTime()
        }
    }

    override fun onDetachedFromWindow() {
        attached = false
        super.onDetachedFromWindow()
        handler.removeCallbacks(tickTask)
    }
}
