/*
 * Abstract FrameLayout banner holding the shown, click and dislike callbacks; shown and click
 * start as no-op lambdas rather than null.
 */
package android.ad

import android.content.Context
import android.widget.FrameLayout

abstract class IBanner(context: Context) : FrameLayout(context), IAD {
    override var onShown: (() -> Unit)? = { }
    override var onClick: (() -> Unit)? = { }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // After each measure the minimum size grows to the largest measured size seen, and never
        // shrinks.
        minimumWidth = Math.max(measuredWidth, minimumWidth)
        minimumHeight = Math.max(measuredHeight, minimumHeight)
    }

    /**
     * 关闭回调
     */
    var onDislike: (() -> Unit)? = null
    override fun release() {
        super.release()
    }
}
