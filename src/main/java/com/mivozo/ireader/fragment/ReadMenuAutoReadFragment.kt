/*
 * A dialog for auto-read settings. Each time it resumes, it posts an AUTO_PAUSE config event on
 * the default EventBus; when it is dismissed, it posts AUTO_RESUME, so auto-reading is held while
 * the dialog is open. The minus and plus buttons move ReaderConfig.autoReadSpeed by one, keep it
 * within 10 to 20 and show the new value. The cancel button turns auto-reading off and then
 * dismisses the dialog.
 */
package com.mivozo.ireader.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.NoTitleDialogFragment as BaseDialogFragment
import app.event.EvConfig
import app.util.setOnAntiShakeClick
import com.mivozo.ireader.databinding.ReaderFragReadMenuAutoreadBinding
import com.mivozo.ireader.reader.ReaderConfig
import org.greenrobot.eventbus.EventBus

class ReadMenuAutoReadFragment : BaseDialogFragment() {
    lateinit var layout: ReaderFragReadMenuAutoreadBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = ReaderFragReadMenuAutoreadBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(EvConfig(EvConfig.ConfigType.AUTO_RESUME))
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(EvConfig(EvConfig.ConfigType.AUTO_PAUSE))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layout.txtSpeed.text = ReaderConfig.autoReadSpeed.toString()

        layout.btnSpeedMin.setOnAntiShakeClick {
            // The speed is lowered first and then clamped: at 10, a press gives 9, which is raised
            // back to 10, so the value never leaves the range.
            ReaderConfig.autoReadSpeed--
            if (ReaderConfig.autoReadSpeed < 10) ReaderConfig.autoReadSpeed = 10
            layout.txtSpeed.text = ReaderConfig.autoReadSpeed.toString()
        }

        layout.btnSpeedMax.setOnAntiShakeClick {
            ReaderConfig.autoReadSpeed++
            if (ReaderConfig.autoReadSpeed > 20) ReaderConfig.autoReadSpeed = 20
            layout.txtSpeed.text = ReaderConfig.autoReadSpeed.toString()
        }

        // autoReading is cleared before dismiss, so it is already false when onDismiss posts
        // AUTO_RESUME.
        layout.btnCancel.setOnAntiShakeClick {
            ReaderConfig.autoReading = false
            dismiss()
        }
    }
}
