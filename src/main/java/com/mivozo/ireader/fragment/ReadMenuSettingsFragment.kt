/*
 * A dialog that reads and writes ReaderConfig directly for font size, background theme and
 * spacing. Each control is first set from the current config, and its listener writes back only
 * when the user changes it. Font size is kept in sp in the fontSize field and converted to px with
 * AppHelper for ReaderConfig.fontSize. Theme numbers 0 to 5 map to background button ids in both
 * directions, and each spacing button sets text, paragraph and line spacing together.
 */
package com.mivozo.ireader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.NoTitleDialogFragment as BaseDialogFragment
import app.util.setOnAntiShakeClick
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.databinding.ReaderFragReadMenuSettingsBinding
import com.mivozo.ireader.reader.ReaderConfig

class ReadMenuSettingsFragment : BaseDialogFragment() {
    lateinit var layout: ReaderFragReadMenuSettingsBinding
    /**
     * Holds the shown size in sp; the 10 is replaced in onViewCreated before any button can change
     * it.
     */
    var fontSize = 10

    /**
     * Maps ReaderConfig.theme to its button id: theme 0 goes to the sixth button, 1 to 5 go to the
     * first through fifth, and any other value gives 0.
     */
    fun getBackgroundResId(): Int {
        return when (ReaderConfig.theme) {
            0 -> ViewIds.rbtn_bg_sixth
            1 -> ViewIds.rbtn_bg_first
            2 -> ViewIds.rbtn_bg_second
            3 -> ViewIds.rbtn_bg_third
            4 -> ViewIds.rbtn_bg_fourth
            5 -> ViewIds.rbtn_bg_fifth
            else -> 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = ReaderFragReadMenuSettingsBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fontSize = AppHelper.px2sp(ReaderConfig.fontSize)
        layout.txtFontSize.text = fontSize.toString()

        layout.btnFontMin.setOnAntiShakeClick {
            // Each press changes the sp count by one, and the px value is recomputed from that
            // count; for example, 18 sp becomes 17 and ReaderConfig.fontSize is set to sp2px(17).
            fontSize--
            ReaderConfig.fontSize = AppHelper.sp2px(fontSize)
            layout.txtFontSize.text = fontSize.toString()
        }

        layout.btnFontMax.setOnAntiShakeClick {
            fontSize++
            ReaderConfig.fontSize = AppHelper.sp2px(fontSize)
            layout.txtFontSize.text = fontSize.toString()
        }

        // No-op listener while the initial spacing selection is applied
        layout.rgSpacing.setOnCheckedChangeListener { _ ->

        }

        // The button is checked before the listener is attached, so this first check does not
        // write ReaderConfig.theme back.
        layout.rgBgGroup.check(getBackgroundResId())
        layout.rgBgGroup.setOnCheckedChangeListener { _, checkedId ->
            val resId = when(checkedId) {
                ViewIds.rbtn_bg_first -> 1
                ViewIds.rbtn_bg_second -> 2
                ViewIds.rbtn_bg_third -> 3
                ViewIds.rbtn_bg_fourth -> 4
                ViewIds.rbtn_bg_fifth -> 5
                else -> 0
            }
            ReaderConfig.theme = resId
        }

        // The when compares Float values exactly, so a stored textSpace such as 0.12f selects the
        // 2_3 button, the same as 0.2f does.
        layout.rgSpacing.checkById(
            when(ReaderConfig.textSpace) {
                0.1f -> ViewIds.rbtn_spacing_1_2
                0.15f -> ViewIds.rbtn_spacing_15_25
                0.2f -> ViewIds.rbtn_spacing_2_3
                0.25f -> ViewIds.rbtn_spacing_25_35
                else -> ViewIds.rbtn_spacing_2_3
            }
        )
        // This listener replaces the earlier one. Every choice writes all three spacings together,
        // so textSpace alone decides which button is checked the next time the dialog opens.
        layout.rgSpacing.setOnCheckedChangeListener { checkedId ->
            when(checkedId) {
                ViewIds.rbtn_spacing_25_35 -> {
                    ReaderConfig.textSpace = 0.25f
                    ReaderConfig.paragraphSpace = 0.6f
                    ReaderConfig.lineSpace = 0.35f
                }
                ViewIds.rbtn_spacing_2_3 -> {
                    ReaderConfig.textSpace = 0.2f
                    ReaderConfig.paragraphSpace = 0.5f
                    ReaderConfig.lineSpace = 0.3f
                }
                ViewIds.rbtn_spacing_15_25 -> {
                    ReaderConfig.textSpace = 0.15f
                    ReaderConfig.paragraphSpace = 0.4f
                    ReaderConfig.lineSpace = 0.25f
                }
                ViewIds.rbtn_spacing_1_2 -> {
                    ReaderConfig.textSpace = 0.1f
                    ReaderConfig.paragraphSpace = 0.3f
                    ReaderConfig.lineSpace = 0.2f
                }
            }
        }
    }
}
