/*
 * Shows a count as a small rounded red badge over another view, hidden until a positive count is
 * set. setTargetView takes the badge out of any former parent, then either joins a BadgeFrame that
 * already wraps the target or puts a new BadgeFrame in the target's place, holding both the target
 * and the badge. setBadgeGravity places the badge inside that frame. Each setter returns the
 * badge, so calls chain.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A count badge pinned to the corner of another view. setTargetView wraps the target in a frame
 * that also holds the badge; a count of 0 hides it.
 */
class Handle(context: Context) : TextView(context) {
    init {
        setTextColor(Color.WHITE)
        textSize = 10f
        gravity = Gravity.CENTER
        // Sizes are given in dp and scaled by screen density: at density 2 the padding is 8 px and
        // the minimum width 32 px.
        val pad = (4 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        minWidth = (16 * resources.displayMetrics.density).toInt()
        background = GradientDrawable().apply {
            cornerRadius = 8 * resources.displayMetrics.density
            setColor(Color.RED)
        }
        visibility = View.GONE
    }

    fun setTargetView(target: View): Handle {
        (parent as? ViewGroup)?.removeView(this)
        // A target with no ViewGroup parent gets no badge, and the call still returns this.
        val parent = target.parent as? ViewGroup ?: return this
        if (parent is BadgeFrame) {
            parent.addView(this)
        } else {
            // The new frame takes the target's index and layout params, so the layout around it is
            // unchanged. The target fills the frame and the badge sits over it.
            val index = parent.indexOfChild(target)
            val params = target.layoutParams
            parent.removeView(target)
            val frame = BadgeFrame(context)
            frame.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            frame.addView(this)
            parent.addView(frame, index, params)
        }
        return this
    }

    fun setBadgeGravity(gravity: Int): Handle {
        // The height is fixed at 16 dp, the same as the minimum width, so a one-digit count makes
        // a round badge.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (16 * resources.displayMetrics.density).toInt(), gravity)
        return this
    }

    fun setBadgeCount(count: Int): Handle {
        text = count.toString()
        // Counts of 0 and below hide the badge, but the text is still set.
        visibility = if (count > 0) View.VISIBLE else View.GONE
        return this
    }

    private class BadgeFrame(context: Context) : FrameLayout(context)
}
