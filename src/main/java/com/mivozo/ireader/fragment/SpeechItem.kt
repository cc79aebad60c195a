/*
 * A dialog for tuning text-to-speech playback: speaker, speed, pitch, a sleep timer and audio
 * focus, and for opening the current engine's own settings. onViewCreated copies the stored
 * VoiceSettings into the speaker, speed and pitch fields, and the buttons and radio group edit
 * only those fields. Cancel stops TTSWrapper and keeps the stored values, while OK writes the
 * fields back and restarts SpeechActivity at TTSWrapper's book, chapter and offset. For the
 * "system" engine, buildEngineSettingsIntent reads the settings activity from the engine's TTS
 * service meta-data; when that yields nothing or fails to start, openEngineSettings tries three
 * intents in turn.
 */
package com.mivozo.ireader.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.text.InputType
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mivozo.ireader.R
import com.mivozo.ireader.SpeechActivity
import com.mivozo.ireader.databinding.ReaderFragReadMenuSpeechBinding
import com.mivozo.ireader.reader.TTSWrapper
import com.mivozo.ireader.reader.VoiceSettings.INSTANCE as TtsSettings

import app.dialog.NoTitleDialogFragment as BaseDialogFragment
import org.xmlpull.v1.XmlPullParser
import app.util.runInMainDelayed
import app.util.showLongToast
import app.util.localize
import app.util.setOnAntiShakeClick

class SpeechItem() : BaseDialogFragment() {
    lateinit var layout: ReaderFragReadMenuSpeechBinding
    /**
     * Starts at 3, the same value the else branch below maps to rb_speak4; only the radio listener
     * and onViewCreated assign it.
     */
    var speaker: Int = 3
        private set

    /**
     * Speed and pitch are held here until OK. The buttons clamp each step to 1..15, but a stored
     * value outside that range is shown unchanged until a button is pressed.
     */
    var speed: Int = 6
    var pitch: Int = 6

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The layout is lateinit, so onViewCreated and the click handlers depend on this running
        // first.
        this.layout = ReaderFragReadMenuSpeechBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onDismiss(dialog: DialogInterface) {

        super.onDismiss(dialog)
    }

    override fun onResume() {


        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The speaker choice is shown only for the "baidu" engine; for other engines the group
        // keeps the visibility set in the layout.
        if (TTSWrapper.engineType == "baidu") {
            this.layout.rgSpeaker.visibility = View.VISIBLE
        }

        if (TTSWrapper.engineType == "system") {
            this.layout.rlSettingsSytemtts.visibility = View.VISIBLE
            // The engine's declared settings activity is tried first; a null intent or any throw
            // from startActivity falls back to the generic intent chain.
            this.layout.rlSettingsSytemtts.setOnAntiShakeClick {

                val intent = buildEngineSettingsIntent(TTSWrapper.enginePackage)
                if (intent != null) {
                    try {
                        requireActivity().startActivity(intent)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        openEngineSettings()
                    }
                } else {
                    openEngineSettings()
                }

            }
        }

        // These are working copies, so Cancel can discard edits without touching stored settings.
        speaker = TtsSettings.voiceType
        speed = TtsSettings.voiceSpeed
        pitch = TtsSettings.voicePitch

        // For the "ai" engine the pitch row is hidden, yet OK still saves the pitch field.
        if (TTSWrapper.engineType == "ai") {
            layout.rlPitch.visibility = View.GONE
        }

        layout.txtSpeed.text = "" + TtsSettings.voiceSpeed
        // Example: with speed 1, pressing Min gives 0, which is raised back to 1.
        layout.btnSpeedMin.setOnAntiShakeClick {
            speed -= 1
            if (speed < 1) speed = 1
            layout.txtSpeed.text = "" + speed

        }
        layout.btnSpeedMax.setOnAntiShakeClick {
            speed += 1
            if (speed > 15) speed = 15
            layout.txtSpeed.text = "" + speed

        }
        layout.txtPitch.text = "" + TtsSettings.voicePitch
        layout.btnPitchMin.setOnAntiShakeClick {
            pitch -= 1
            if (pitch < 1) pitch = 1
            layout.txtPitch.text = "" + pitch

        }
        pitch = TtsSettings.voicePitch
        layout.btnPitchMax.setOnAntiShakeClick {
            pitch += 1
            if (pitch > 15) pitch = 15
            layout.txtPitch.text = "" + pitch
        }

        val defSpeaker = TtsSettings.voiceType

        when (defSpeaker) {
            0 -> layout.rgSpeaker.check(R.id.rb_speak1)
            1 -> layout.rgSpeaker.check(R.id.rb_speak2)
            2 -> layout.rgSpeaker.check(R.id.rb_speak3)
            3 -> layout.rgSpeaker.check(R.id.rb_speak4)
            4 -> layout.rgSpeaker.check(R.id.rb_speak5)
        }

        // This second check is the one that handles values outside 0..4; a stored 7 checks
        // rb_speak4 while the speaker field still holds 7 unless the user picks a radio button.
        layout.rgSpeaker.check(
            when (defSpeaker) {
                0 -> R.id.rb_speak1
                1 -> R.id.rb_speak2
                2 -> R.id.rb_speak3
                3 -> R.id.rb_speak4
                4 -> R.id.rb_speak5
                else -> R.id.rb_speak4
            })
        // The listener is attached after the initial checks, so those programmatic checks do not
        // overwrite speaker.
        layout.rgSpeaker.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_speak1) {
                speaker = 0
            } else if (checkedId == R.id.rb_speak2) {
                speaker = 1
            } else if (checkedId == R.id.rb_speak3) {
                speaker = 2
            } else if (checkedId == R.id.rb_speak4) {
                speaker = 3
            } else if (checkedId == R.id.rb_speak5) {
                speaker = 4
            }
        }

        // Cancel stops speech and leaves VoiceSettings as they were.
        layout.btnCancel.setOnAntiShakeClick {
            TTSWrapper.stop()

            dismiss()
        }

        // Settings are stored before the activity is started, and the activity is fetched before
        // dismiss so it is already in hand while the fragment tears down.
        layout.btnOk.setOnAntiShakeClick {
            TtsSettings.voiceType = speaker
            TtsSettings.voiceSpeed = speed
            TtsSettings.voicePitch = pitch
            val ctx = requireActivity()

            dismiss()


            val intent = Intent(ctx, SpeechActivity::class.java)
            intent.putExtra("book", TTSWrapper.book)
            intent.putExtra("chapter", TTSWrapper.chapter)
            // The offset goes out as an Int extra, and "restart" asks SpeechActivity to begin
            // again from that position.
            intent.putExtra("offset", TTSWrapper.offset.toInt())
            intent.putExtra("restart", true)

            ctx.startActivity(intent)
        }
        if (TTSWrapper.sleepTimer != null) {

            // Remaining minutes use integer division plus one: 90,000 ms left gives 90 s, then 1
            // min, shown as 2; 30,000 ms gives 0 + 1 = 1.
            val min = (TTSWrapper.sleepEndTime - System.currentTimeMillis()) / 1000 / 60 + 1

            layout.btnTimer.setText("${min}分钟后关闭， 点击取消定时！")
        }

        layout.btnTimer.setOnAntiShakeClick {

            // The cast requires the host to be SpeechActivity; any other host throws
            // ClassCastException on click.
            val sa = requireActivity() as SpeechActivity

            // The button toggles: with an active timer it cancels and clears it, otherwise it asks
            // for a new duration.
            if (TTSWrapper.sleepTimer != null) {

                TTSWrapper.sleepTimer?.cancel(false)
                TTSWrapper.sleepTimer = null

                activity?.let {
                    it.showLongToast("已取消睡眠定时！")
                }
                dismiss()
            } else {
                showTimerDialog()
            }

        }

        // The switch is inverted: checked means useAudioFocus is false, and toggling stores the
        // negation.
        layout.swtAudiofocus.setChecked(!TtsSettings.useAudioFocus)
        layout.swtAudiofocus.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, b ->
            TtsSettings.useAudioFocus = !b
        })
    }

    /**
     * Shows a numeric input dialog; a valid number starts the sleep timer and closes this fragment
     * as well.
     */
    private fun showTimerDialog() {
        val inputView = this.layoutInflater.inflate(R.layout.reader_dialog_input, null)

        val editText = inputView.findViewById<TextInputEditText>(R.id.etxt_input)
        editText.setInputType(InputType.TYPE_CLASS_NUMBER)
        val hint = inputView.findViewById<TextInputLayout>(R.id.input_layout)

        val ctx = requireActivity()
        hint.setHint(ctx.localize("输入多少分钟后关闭"))

        // Focus is requested after a short delay so the dialog view exists when the request runs.
        runInMainDelayed(100) {
            inputView.findViewById<TextInputLayout>(R.id.input_layout).requestFocus()
        }
        val builder = AlertDialog.Builder(activity)

        builder.setTitle(
            requireActivity().localize("定时关闭")
        ).setView(inputView).setCancelable(false)
            .setNegativeButton("Cancel") { dialog, which ->
            }

            .setPositiveButton("ok") { dialog, which ->
                try {

                    // toInt throws on empty, non-numeric or out-of-range text, which is caught
                    // below; zero or negative values pass straight to startSleepTimer.
                    val num = editText.text.toString().toInt()

                    activity?.let {
                        it.showLongToast("${num}分钟后自动关闭")
                    }
                    TTSWrapper.startSleepTimer(num)
                    this@SpeechItem.dismiss()
                } catch (th: Throwable) {
                    activity?.let {
                        it.showLongToast("error!")
                    }
                }
            }.show()

    }

    /**
     * The required name of the root element in an engine's TTS meta-data XML.
     */
    private val engineTag: String = "tts-engine"


    // Reads the engine's settings activity class name from its TTS meta-data XML.
    private fun readEngineSettingsActivity(si: ServiceInfo, pm: PackageManager): String? {
        var parser: XmlResourceParser? = null
        var s: String? = null
        try {
            // The styleable index and attribute array are looked up from internal framework
            // resources; if the reflective field read fails, the array falls back to just
            // android.R.attr.settingsActivity.
            val res = Resources.getSystem()
            val resId = res.getIdentifier(
                "TextToSpeechEngine_settingsActivity",
                "styleable",
                "com.android.internal.R\$styleable"
            )
            val lc = Class.forName("com.android.internal.R\$styleable")
            var ats: IntArray = intArrayOf(android.R.attr.settingsActivity)

            try {
                val ttsEngineObj = lc.getDeclaredField("TextToSpeechEngine").get(lc)
                ats = ttsEngineObj as IntArray
            } catch (e: Throwable) {
                e.printStackTrace()
            }


            parser = si.loadXmlMetaData(pm, "android.speech.tts")
            if (parser == null) {
                return null
            }
            val engineRes: Resources = pm.getResourcesForApplication(si.applicationInfo)

            var type: Int
            // Events before the first start tag are skipped; if that first tag is not tts-engine
            // the method returns null, otherwise it reads the attribute once and stops.
            type = parser.next()
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if (engineTag != parser.getName()) {
                        return null
                    }
                    val aa = engineRes.obtainAttributes(Xml.asAttributeSet(parser), ats)
                    s = aa.getString(resId)
                    aa.recycle()
                    break;
                }
                type = parser.next()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        } finally {
            // The parser is closed on every exit, including the early returns inside the try.
            parser?.close()
        }


        // Null when there is no meta-data, the root tag differs, the attribute is absent, or
        // anything throws.
        return s
    }

    /**
     * Tries install-data, then configure-engine, then system TTS settings; each failure is printed
     * and moves on to the next.
     */
    private fun openEngineSettings() {
        try {
            val intent = Intent()
            intent.setPackage(TTSWrapper.enginePackage)
            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val a = intent.resolveActivity(requireActivity().packageManager)


            // A null resolution or an activity from another package is turned into a throw so
            // control drops to the next fallback.
            if (a?.packageName != TTSWrapper.enginePackage) {
                throw IllegalAccessException("no ACTION_INSTALL_TTS_DATA activity")
            }

            requireActivity().startActivity(intent)
        } catch (th: Throwable) {
            th.printStackTrace()
            try {
                val intent = Intent()
                intent.setPackage(TTSWrapper.enginePackage)
                intent.setAction("android.speech.tts.engine.CONFIGURE_ENGINE")
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                val a = intent.resolveActivity(requireActivity().packageManager)

                if (a?.packageName != TTSWrapper.enginePackage) {
                    throw IllegalAccessException("no android.speech.tts.engine.CONFIGURE_ENGINE activity")
                }

                requireActivity().startActivity(intent)
            } catch (th: Throwable) {
                th.printStackTrace()
                try {
                    val intent = Intent()
                    // The last fallback is not checked against any package; if it fails too, the
                    // error is only printed.
                    intent.setAction("com.android.settings.TTS_SETTINGS")
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    requireActivity().startActivity(intent)
                } catch (th: Throwable) {
                    th.printStackTrace()

                }
            }
        }

    }

    /**
     * Returns an explicit intent for the engine's settings activity, or null when none can be
     * derived.
     */
    fun buildEngineSettingsIntent(engine: String?): Intent? {
        var intent: Intent? = null
        val packageManager = requireActivity().packageManager
        val resolveInfos = packageManager.queryIntentServices(
            Intent("android.intent.action.TTS_SERVICE").setPackage(
                engine
            ), PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_META_DATA
        )


        // Only an exact single match is used; zero or several matching TTS services give null.
        if (resolveInfos.size == 1) {
            val resolveInfo = resolveInfos[0]
            val sinfo = resolveInfo.serviceInfo
            var settingsActivity: String? = null
            if (sinfo != null) {
                settingsActivity = readEngineSettingsActivity(sinfo, packageManager)

                if (settingsActivity != null) {
                    val intent2 = Intent()
                    intent2.setClassName(engine!!, settingsActivity)
                    intent = intent2
                }
            }

        }
        return intent
    }

}
