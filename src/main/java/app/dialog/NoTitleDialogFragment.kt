/*
 * Builds a centred, full-width dialog with no title and a fade animation for subclasses, setting
 * up its window before it is returned.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ids.StyleRes
import app.util.dpToPx

open class NoTitleDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), StyleRes.style_dialog_notitle).apply {
            window!!.apply {
                setWindowAnimations(StyleRes.fadeAnim)
                setGravity(Gravity.CENTER)
                // Padding of 16 dp on the left, right and bottom, and none on top, keeps the
                // full-width window off the screen edges.
                decorView.setPadding(
                    requireActivity().dpToPx(16), 0,
                    requireActivity().dpToPx(16),
                    requireActivity().dpToPx(16)
                )
                // Assigning attributes back is what applies the changed width and height to the
                // window.
                attributes = attributes.also {
                    it.width = WindowManager.LayoutParams.MATCH_PARENT
                    it.height = WindowManager.LayoutParams.WRAP_CONTENT
                }
            }
        }
        return dialog
    }
}
