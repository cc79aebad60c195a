/*
 * View helpers: click listeners that ignore repeat taps for a delay, hiding the soft keyboard,
 * colours chosen from a fixed palette by a seed, and a round indicator background. The palette
 * functions pick an entry from the seed's hash, or from the view's own hashCode when there is no
 * seed, so equal seeds always give the same colour. They then blend that colour toward white by 1
 * - coeffLinear.
 */
package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils

fun View.setOnAntiShakeClick(callback: (View) -> Unit) {
    setOnAntiShakeClick(200, callback)
}

fun View.setOnAntiShakeClick(
    delay: Long,
    callback: (View) -> Unit
) {
    // The view stops being clickable before the callback runs and is re-enabled after delay ms, so
    // taps in that window do nothing.
    setOnClickListener {
        if (this.isEnabled && this.isClickable) {
            this.isClickable = false
            try {
                callback(it)
            } catch (th: Throwable) {
                // Callback errors are caught so the delayed re-enable below is still posted and
                // the view never stays unclickable.
                th.printStackTrace()
            }
            this.postDelayed({
                isClickable = true
            }, delay)
        }
    }
}

fun EditText.hideKeyboard() {
    val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    val imm = systemService as InputMethodManager
    // The keyboard is hidden using this view's window token, so the view must be attached for the
    // call to find its window.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

private val palette = arrayOf(
    Color.parseColor("#ffef5350"), Color.parseColor("#ffef5350"), Color.parseColor("#ffab47bc"),
    Color.parseColor("#ff7e57c2"), Color.parseColor("#ff5c6bc0"), Color.parseColor("#ff42a5f5"),
    Color.parseColor("#ff26c6da"), Color.parseColor("#ff26a69a"), Color.parseColor("#ff66bb6a"),
    Color.parseColor("#ff9ccc65"), Color.parseColor("#ffd4e157"), Color.parseColor("#ffffa726"),
    Color.parseColor("#ffff7043"), Color.parseColor("#ff8d6e63"), Color.parseColor("#ff78909c")
)

fun View.setPaletteBackground(
    seed: String? = null,
    coeffLinear: Float = .5f
) {
    // The absolute remainder stays in 0..14, e.g. a hash of -7 gives -7 % 15 = -7 and index 7;
    // with the default 0.5, k is 0.5 and the colour sits halfway to white.
    val c = palette[Math.abs((seed?.hashCode() ?: hashCode()) % palette.size)]
    val w = 0xffffffff.toInt()
    val k = 1f - coeffLinear
    setBackgroundColor(ColorUtils.blendARGB(c, w, k))
}

fun View.setPaletteBackgroundTint(
    seed: String? = null,
    coeffLinear: Float = 1.0f
) {
    val c = palette[Math.abs((seed?.hashCode() ?: hashCode()) % palette.size)]
    val w = 0xffffffff.toInt()
    val k = 1f - coeffLinear
    // One colour is used for every state of the tint list, and the default coefficient 1.0 gives k
    // 0, the unblended palette colour.
    backgroundTintList = ColorStateList.valueOf(ColorUtils.blendARGB(c, w, k))
}

fun TextView.setPaletteTextColor(seed: String? = null, coeffLinear: Float = 1.0f) {
    val c = palette[Math.abs((seed?.hashCode() ?: hashCode()) % palette.size)]
    val w = 0xffffffff.toInt()
    val k = 1f - coeffLinear
    setTextColor(ColorUtils.blendARGB(c, w, k))
}

/** Makes the view a small round indicator in the accent colour, at the given opacity. */
fun View.initIndicator(alpha: Float) {
    // A new oval drawable replaces any existing background on each call, and the alpha set
    // afterwards fades the whole view, not just the drawable.
    background = android.graphics.drawable.GradientDrawable().apply {
        shape = android.graphics.drawable.GradientDrawable.OVAL
        setColor(androidx.core.content.ContextCompat.getColor(context, app.ids.ColorRes.colorAccent))
    }
    this.alpha = alpha
}
