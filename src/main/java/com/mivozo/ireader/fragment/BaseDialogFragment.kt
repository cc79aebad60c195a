/*
 * Builds the dialog for every subclass as a full-width, centered window with a fade animation. Its
 * insets come from getDialogPadding, which is read once while the dialog is created.
 */
package com.mivozo.ireader.fragment

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ids.StyleRes as ResourceIds
import kotlin.math.max

open class BaseDialogFragment : DialogFragment() {

    /**
     * Subclasses override this to inset the window. A negative bottom value also changes the
     * window height in onCreateDialog.
     */
    open fun getDialogPadding() : Rect = Rect(0,0,0,0)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), ResourceIds.style_dialog)

        val window = dialog.window!!
        window.setWindowAnimations(ResourceIds.fadeAnim)
        window.setGravity(Gravity.CENTER)
        val padding = getDialogPadding()
        window.decorView.setPadding( padding.left, max(0, padding.top), padding.right, max(0, padding.bottom))
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // A negative bottom switches the height to WRAP_CONTENT and is clamped to 0 in the decor
        // padding. For example, Rect(16,0,16,-1) gives a wrap-height dialog with 16px side padding
        // and none below.
        params.height = if(padding.bottom<0) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params

        return dialog
    }
}
