/*
 * Shows a dialog listing text-to-speech engines and, once one is picked, restarts reading of the
 * current book in SpeechActivity. onCreateView inflates the binding. onActivityCreated loads the
 * installed engines from TtsController, relabels or adds a Google entry, appends a "baidu" entry
 * and attaches the adapter. Holder binds each row by engine name. A tap stores the engine type and
 * name in TTSWrapper and calls startSpeech. For installed engines, the tap first binds the engine
 * and shows a help dialog if binding fails.
 */
package com.mivozo.ireader.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.BaseActivity
import app.base.MessageDialog

import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.SpeechActivity
import com.mivozo.ireader.databinding.ReaderFragSelectTtsBinding
import com.mivozo.ireader.databinding.ReaderItemFragSelectTtsBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.TTSWrapper
import com.mivozo.ireader.reader.TtsController

import app.util.runInMainDelayed
import app.util.localize
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showLongToast
import app.util.subscribeWithResult

class SelectTTSFragment : DialogFragment() {
    /**
     * Assigned in onCreateView and read in onActivityCreated, so any use before the view is
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var layout: ReaderFragSelectTtsBinding


    /**
     * The fragment is passed as the adapter's constructor argument. Holder casts its contextData
     * to SelectTTSFragment, so this pairing must hold.
     */
    val adapter =
        object :
            BindingRecycleAdapter<TextToSpeech.EngineInfo, ReaderItemFragSelectTtsBinding, Holder>(
                this
            ) {


        }

    class Holder(view: View) :
        BindingRecycleHolder<ReaderItemFragSelectTtsBinding, TextToSpeech.EngineInfo>(
            view
        ) {

        /**
         * The activity is captured before dismiss() because requireActivity() throws once the
         * fragment is detached, and the delayed lambdas below still need it.
         */
        private fun startSpeech() {
            val ctx = (contextData as SelectTTSFragment).requireActivity()
            // Speech already in progress is stopped so that SpeechActivity starts from a fresh
            // state with the "restart" flag.
            if(TTSWrapper.isSpeaking()){
                TTSWrapper.stop(true)
            }
            (contextData as SelectTTSFragment).dismiss()
            // A 100 ms delay lets the dismissal finish before the new activity is launched.
            runInMainDelayed(100){
                val intent = Intent(ctx, SpeechActivity::class.java)
                intent.putExtra("book", ReaderManager.currentBook)
                intent.putExtra("restart", true)
                // A negative chapter index means there is no valid position, so reading starts at
                // the beginning. For example, -1 gives chapter 0 and offset 0.
                if (ReaderManager.position.chapterIndex < 0) {
                    intent.putExtra("chapter", 0)
                    intent.putExtra("offset", 0)
                } else {
                    intent.putExtra("chapter", ReaderManager.position.chapterIndex)
                    intent.putExtra("offset", ReaderManager.position.progress)
                }
                ctx.startActivity(intent)
                // After another 100 ms the host is finished; the cast assumes the dialog was shown
                // from ReaderActivity.
                runInMainDelayed(100){
                    (ctx as ReaderActivity).superFinish()
                }
            }
        }

        /**
         * Chooses behaviour by engine name: "baidu", "azure", "ai" and the "google" placeholder
         * are special names. Any other name is treated as an installed system engine package.
         */
        override fun bindData(data: TextToSpeech.EngineInfo, payloads: List<Any>) {
            val fragment = contextData as SelectTTSFragment
            // This row is the entry appended in onActivityCreated; it has no label, so its text is
            // set here.
            if(data.name=="baidu"){
                binding.btnEngine.setTextLocalized( "内置转换(需要联网)")
                binding.txtPkg.setTextLocalized("(baidu)")

                    itemView.setOnAntiShakeClick{
                        TTSWrapper.setEngineType("baidu")
                        TTSWrapper.setEngineName( "baidu")
                        startSpeech()
                        itemView.context.showLongToast("点击屏幕设置语音")
                       fragment.dismiss()
                    }

            }else if(data.name=="azure"){
                binding.btnEngine.setTextLocalized( data.label)
                binding.txtPkg.setText("(${data.name})")
                // "azure" and "ai" share engine type "ai" and differ only in the engine name given
                // to TTSWrapper.
                itemView.setOnAntiShakeClick {
                    TTSWrapper.setEngineType("ai")
                    TTSWrapper.setEngineName( "azure")
                    startSpeech()
                    itemView.context.showLongToast("点击屏幕设置语音")
                }
            }else if(data.name=="ai"){
                binding.btnEngine.setTextLocalized( data.label)
                binding.txtPkg.setText("(${data.name})")

                itemView.setOnAntiShakeClick {
                    TTSWrapper.setEngineType("ai")
                    TTSWrapper.setEngineName( "mi")
                    startSpeech()
                    itemView.context.showLongToast("点击屏幕设置语音")
                }
            }else if(data.name=="google"){
                binding.btnEngine.setTextLocalized( data.label)
               binding.txtPkg.setTextLocalized("需安装")

                // The placeholder only exists when the Google package is not installed, so a tap
                // opens its store page instead of starting speech.
                itemView.setOnAntiShakeClick {
                    try{
                        // The placeholder entry's name is not a package; open the Google TTS store page
                        val marketIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.tts")
                        )
                        // NEW_TASK is added because the context is the item view's context, which
                        // need not be an activity.
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val ctx = itemView.context
                        ctx.startActivity(marketIntent)
                    }catch (e:Throwable){
                        itemView.context.showLongToast("无法打开应用商店")
                    }
                }
            }else{
                binding.btnEngine.setTextLocalized(data.label)
                binding.txtPkg.setText("(${data.name})")

                itemView.setOnAntiShakeClick {
                    // A loading dialog covers the asynchronous engine binding; the engine type and
                    // name are stored before binding starts.
                    val activity = fragment.requireActivity()
                    (activity as BaseActivity).showLoadingDialog( "正在启动TTS")
                    TTSWrapper.setEngineType("system")
                    TTSWrapper.setEngineName( data.name)
                    (TtsController.bindEngineSingle(data.name)).subscribeWithResult() { t ->
                        (fragment.requireActivity() as BaseActivity).dismissLoading()
                            // Speech starts only when the call succeeded and its data is true;
                            // every other outcome leads to the help dialog.
                            if(t.isSuccess() && t.data as Boolean){
                                startSpeech()
                                itemView.context.showLongToast("点击屏幕设置语音")
                            }else{
                                val dialog = MessageDialog(
                                    itemView.context,
                                    itemView.context.localize("未知错误"),
                                    itemView.context.localize("未能成功初始化语音引擎，请确认是否安装Google文字转语音APP？")
                                )
                                dialog.withOkButton( itemView.context.localize("去下载")){
                                    try{
                                        // The store page is built from data.name, the engine's
                                        // package name, so it offers that same engine.
                                        val marketIntent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + data.name)
                                        )
                                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        val ctx = itemView.context
                                        ctx.startActivity(marketIntent)
                                    }catch (e:Throwable){
                                        itemView.context.showLongToast("无法打开应用商店")
                                    }
                                }
                                // The cancel button opens the system TTS settings; a failure there
                                // is only logged.
                                dialog.withCancelButton( itemView.context.localize("去设置")){
                                    try {
                                        val intent = Intent()
                                        intent.action =
                                            "com.android.settings.TTS_SETTINGS"
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        itemView.context.startActivity(intent)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                                dialog.show()
                            }
                    }
                }
            }
        }
    }

    /**
     * Runs after onCreateView, so layout is already initialized here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCancelable(true)
        this.layout.rcyTtsengins.layoutManager = LinearLayoutManager(this.requireContext(),
            LinearLayoutManager.VERTICAL,
            false)
        // The list is built inside the subscription callback, and the adapter is assigned only at
        // its end. The RecyclerView therefore never shows a partial list.
        TtsController.listEngines().subscribe {
            adapter.datas.addAll(it)
            // If the Google package is present, it is only relabelled; otherwise a "google"
            // placeholder is added. For example, [com.google.android.tts, X] becomes 3 rows with
            // "baidu" appended, and [X] becomes [X, google, baidu].
            if(adapter.datas.isNotEmpty() && adapter.datas.filter { x->x.name=="com.google.android.tts" }.any()){
                adapter.datas.filter { x->x.name=="com.google.android.tts" }.firstOrNull()?.also {
                    it.label="Google(推荐)"
                }
            } else{
                 TextToSpeech.EngineInfo().also {
                     it.name="google"
                     it.label="Google(推荐)"
                     adapter.datas.add(it)
                 }
            }
            // The "baidu" entry is appended in both branches, so it always comes last.
            TextToSpeech.EngineInfo().also {
                it.name="baidu"
                adapter.datas.add(it)
            }
            this.layout.rcyTtsengins.adapter = adapter
        }
    }

    /**
     * Only inflates the binding; list setup waits for onActivityCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        layout = ReaderFragSelectTtsBinding.inflate(inflater, container, false)
        return layout.root
    }


}
