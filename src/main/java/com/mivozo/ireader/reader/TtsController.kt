/*
 * Reads a book aloud chapter by chapter through the platform TextToSpeech engine, as a singleton
 * that is also the ServiceConnection for the engine's service. speakChapter loads a chapter's text
 * through Repo, turns it into KeyInfo items starting at a given paragraph, and queues each one on
 * the engine with its key as the utterance id; onSpeechFinish moves to the next chapter once the
 * last queued key has been spoken. Load failures, enqueue errors, per-utterance errors and service
 * disconnects all lead back into speakChapter with retryCount raised by one, up to five tries,
 * either by rebinding through bindEngineSingle or through the pendingRetry Runnable that
 * scheduleRetry runs after a delay. bindEngineSingle must have created the engine first, because
 * every tts?. call is skipped while tts is null.
 */
package com.mivozo.ireader.reader

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.IBinder
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeech.EngineInfo
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import app.base.App
import app.base.EventBus2
import app.base.createLogger
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.safeSingle
import app.util.subscribeWithFlag
import app.util.subscribeWithResult
import app.util.singleIoToMain
import app.util.showShortToast
import com.mineno.Repo
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import java.util.LinkedList
import java.util.concurrent.Future

@SuppressLint("CheckResult")
object TtsController : ServiceConnection {

    val logger by lazy {
        "SysTTS".createLogger()
    }

    /**
     * Set for the chapter being spoken and cleared by stopSpeaking while TTSWrapper is active;
     * onSpeechFinish relies on it being non-null.
     */
    var currentChapter: Chapter? = null
        private set
    /**
     * Unlike currentChapter, this is never cleared, so service-disconnect and utterance-error
     * restarts can still find the chapter after stopSpeaking.
     */
    private lateinit var currChapter: Chapter
    private lateinit var listener: SpeechListener
    /**
     * Used both as the package of the bind intent and as the engine name given to TextToSpeech;
     * bindEngineSingle overwrites it before the engine is known to work.
     */
    private var enginePackage = "system"

    @SuppressLint("StaticFieldLeak")
    var tts: TextToSpeech? = null
        private set
    /**
     * Holds the current chapter's items in speaking order, and the key of its last item marks the
     * end of the chapter.
     */
    val queue = LinkedList<KeyInfo>()
    /**
     * One-shot hook run on the next finished utterance, used to restart loading after a retry tip
     * has been spoken.
     */
    private var speechFinishCallback: (() -> Unit)? = null

    private var retryCount = 0
    private var contentSubscription: Disposable? = null


    /**
     * Each call stops whatever is playing and rebuilds the queue from scratch, so calling it again
     * with retryCount + 1 is how every retry path restarts speech.
     */
    fun speakChapter(chapterIndex: Int, paraIndex: Int, retryCount: Int, fromRestart: Boolean, listener: SpeechListener) {
        currChapter = TTSWrapper.chapters[chapterIndex]
        this.retryCount = retryCount
        this.listener = listener

        EventBus2.onEvent("speech", enginePackage)

        // Binding here keeps the engine's service alive; onServiceDisconnected then restarts
        // speech if the system kills it.
        if (!serviceBound && TTSWrapper.isActive) {
            try {
                val checkTTSIntent = Intent("android.intent.action.TTS_SERVICE")
                checkTTSIntent.setPackage(enginePackage)
                val result = App.app.bindService(checkTTSIntent, this, Context.BIND_AUTO_CREATE)
                logger.info("bind tts service: $result")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        queue.clear()
        tts?.stop()
        applySpeechRate(VoiceSettings.INSTANCE.voiceSpeed)
        applyPitch(VoiceSettings.INSTANCE.voicePitch)

        currentChapter = TTSWrapper.chapters[chapterIndex]
        // The subscription is kept so that stopSpeaking can cancel a load that is still running.
        contentSubscription = Repo.content(TTSWrapper.book, (currentChapter)!!, TTSWrapper.chapters)
            .map {
                TTSWrapper.buildSpeechItems(currentChapter!!.index, currentChapter!!.name, it, paraIndex)
            }
            .singleIoToMain()
            .subscribeWithResult {
                if (it.isSuccess()) {
                    if (fromRestart) {
                        // The restart notice reuses the key of the first chapter item, so the
                        // listener and onSpeechStart treat it as chapter progress, and it is
                        // queued ahead of the chapter text.
                        val restartNotice = KeyInfo().apply {
                            key = it.data.first().key
                            label = "哎呀, 听书服务被系统暂停了, 现在重启了该服务, 请确认蛋皇拥有后台运行权限哦!"
                        }
                        queue.add(restartNotice)
                    }
                    queue.addAll(it.data)


                    this.listener.onStart(queue.first().key)

                    var hasError = false
                    for (item in queue) {
                        // QUEUE_ADD appends after anything the engine still holds, and the item
                        // key becomes the utterance id that the progress callbacks receive.
                        val result = tts?.speak(item.label, TextToSpeech.QUEUE_ADD, null, item.key)
                        if (result == TextToSpeech.ERROR) hasError = true
                    }
                    if (hasError) {
                        logger.info("tts add to queue failed")

                        if (this.retryCount < 5) {
                            bindEngineSingle(enginePackage).subscribeWithFlag {
                                if (it) {
                                    // The restart resumes from TTSWrapper.paragraphIndex rather
                                    // than paraIndex, so it continues from the paragraph reached
                                    // so far.
                                    speakChapter(chapterIndex, TTSWrapper.paragraphIndex.toInt(), this.retryCount + 1, true, listener)
                                } else {
                                    scheduleRetry()
                                }
                            }
                        } else {
                            scheduleRetry()
                        }
                    }
                } else {
                    if (this.retryCount < 5) {
                        // ids starting with Int.MAX_VALUE mark spoken notices, not chapter text
                        tts?.speak(TTSWrapper.retryTips.random(), TextToSpeech.QUEUE_ADD, null, "${Int.MAX_VALUE}-0-0-1-1")
                        // The retry waits until the tip has finished, plus 2000 ms, so the tip is
                        // not cut off by the tts.stop() in the next speakChapter.
                        speechFinishCallback = {
                            runInMainDelayed(2000) {
                                speakChapter(chapterIndex, paraIndex, this.retryCount + 1, false, this.listener)
                            }
                        }
                    } else {
                        stopSpeaking()
                        // The listener ends the session, which stops the engine, so the notice is
                        // queued after it.
                        this.listener.onError("end")
                        tts?.speak("亲!亲!亲!当前无法加载章节内容,请检查网络设置,或者换用其他书源再试试吧! 现在退出听书模式, 谢谢", TextToSpeech.QUEUE_ADD, null, "${Int.MAX_VALUE}-0-0-1-1")
                    }
                }
            }
    }


    // region 系统TTS相关方法

    @SuppressLint("CheckResult")
    fun stopSpeaking() {
        // Cancels both a running content load and a retry that has been scheduled but not run;
        // cancel(false) does not interrupt a retry that has already started.
        contentSubscription?.dispose()
        retryFuture?.cancel(false)
        if (serviceBound) {
            try {
                App.app.unbindService(this)
                serviceBound = false
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // The queue and engine are only cleared while TTSWrapper is active, so a stop outside an
        // active session leaves them as they are.
        if (TTSWrapper.isActive) {
            currentChapter = null
            queue.clear()
            tts?.stop()
        }
    }

    /**
     * Collects every service that answers the TTS service intent action, skipping the
     * com.svox.pico package, and emits the list once.
     */
    fun listEngines(): Single<List<EngineInfo>> {
        return safeSingle {
            val engines: MutableList<EngineInfo> = ArrayList()
            val packageManager = App.app.packageManager
            val intent = Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)
            val resolveInfos = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resolveInfos) {
                val engineInfo = buildEngineInfo(resolveInfo, packageManager)
                if (engineInfo != null && engineInfo.name != "com.svox.pico") {
                    engines.add(engineInfo)
                }
            }
            it.onSuccess(engines)
        }
    }

    private var serviceBound = false
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        logger.info("tts service connected: $name")
        serviceBound = true
    }

    /**
     * A disconnect is handled like a failure: the engine is rebound and the chapter restarts with
     * the restart notice, or the session falls back to scheduleRetry once five tries are used up.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        logger.info("tts service disconnected: $name")
        serviceBound = false
        if (retryCount < 5) {
            bindEngineSingle(enginePackage).subscribeWithFlag {
                if (it && TTSWrapper.isActive) {
                    speakChapter(currChapter.index.toInt(), TTSWrapper.paragraphIndex.toInt(), retryCount + 1, true, listener)
                } else scheduleRetry()
            }
        } else scheduleRetry()
    }

    private var boundEngine: String? = null
    private var ready = false
    /**
     * Emits true once an engine for the given package has initialised, with its progress listener
     * installed, and emits false if initialisation fails; the old engine is shut down before a new
     * one is built.
     */
    fun bindEngineSingle(engine: String): Single<Boolean> {
        enginePackage = engine
        return Single.create<Boolean> { emi ->
            if (boundEngine == engine && ready) {
                emi.onSuccess(true)
            } else {
                tts?.shutdown()
                tts = TextToSpeech(App.app, { status ->
                    if (status == TextToSpeech.SUCCESS) {
                        // Rate and pitch are applied again because the new engine instance starts
                        // with its own defaults.
                        applySpeechRate(VoiceSettings.INSTANCE.voiceSpeed)
                        applyPitch(VoiceSettings.INSTANCE.voicePitch)

                        ready = true
                        tts!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                            override fun onStart(id: String) {
                                onSpeechStart(id)
                            }

                            override fun onDone(id: String) {
                                // onDone is posted to the main thread so that the queue and
                                // restart logic run there.
                                runInMain {
                                    onSpeechFinish(id)
                                }
                            }

                            override fun onError(id: String) {
                                // the third part of a chapter utterance id is its paragraph index
                                val index = id.split("-")
                                // Notice ids begin with Int.MAX_VALUE, so only chapter utterances
                                // set a retry; a chapter id whose parts are 5, 2, 7 and so on
                                // resumes at paragraph 7.
                                if (index[0].toInt() < Int.MAX_VALUE) {
                                    val paraIndex = index[2].toInt()
                                    if (retryCount < 5) {
                                        pendingRetry = Runnable {
                                            speakChapter(currChapter.index.toInt(), paraIndex, retryCount + 1, false, listener)
                                        }
                                    }
                                }
                                runInMain {
                                    scheduleRetry()
                                }
                            }
                        })
                        runInMain {
                            emi.onSuccess(true)
                        }
                    } else {
                        emi.onSuccess(false)
                    }
                }, engine)
            }
        }
    }

    /**
     * stopSpeaking must run before the new future is stored, because it cancels retryFuture and
     * would otherwise cancel this retry too. With no pending retry, the listener is told about an
     * unknown error.
     */
    private fun scheduleRetry() {
        stopSpeaking()
        if (pendingRetry != null) {
            retryFuture = runInMainDelayed(500) {
                App.app.showShortToast("网络错误, 听书重试中!")
                pendingRetry?.run()
                pendingRetry = null
            }
        } else {
            listener.onError("unknown")
        }
    }

    /**
     * Returns null when the match has no service info, and falls back to the package name when the
     * label is empty.
     */
    private fun buildEngineInfo(info: ResolveInfo, manager: PackageManager): EngineInfo? {
        val serviceInfo = info.serviceInfo
        if (serviceInfo != null) {
            val engineInfo = EngineInfo()
            engineInfo.name = serviceInfo.packageName
            val label = serviceInfo.loadLabel(manager)
            engineInfo.label = if (TextUtils.isEmpty(label)) engineInfo.name else label.toString()
            engineInfo.icon = serviceInfo.iconResource
            return engineInfo
        }
        return null
    }

    fun onSpeechFinish(id: String) {
        logger.warn("onSpeechFinish $id")
        // The callback is cleared after it runs, so a retry tip triggers only one reload.
        speechFinishCallback?.invoke()
        speechFinishCallback = null
        try {
            if (queue.isNotEmpty() && queue.last().key == id) {
                logger.info("speech finish")
                // With 10 chapters and current index 9, 9 + 1 < 10 is false, so speech stops after
                // the last chapter instead of moving on.
                if (currentChapter!!.index + 1 < (TTSWrapper.chapters).size) {
                    speakChapter(currentChapter!!.index.toInt() + 1, 0, 0, false, listener)
                } else {
                    stopSpeaking()
                }
            }
        } catch (t: Throwable) {
            // A null currentChapter makes !! throw, and that ends up here and is treated as a
            // failure that needs a retry.
            logger.error(t)
            scheduleRetry()
        }
    }

    /**
     * Called straight from the engine's progress listener, not posted to the main thread. Once a
     * chapter utterance starts, any retry still pending is dropped; notices leave it in place, and
     * the listener is told about every id.
     */
    fun onSpeechStart(id: String) {
        logger.warn("onSpeechStart $id")
        val index = id.split("-")[0].toInt()
        if (index < Int.MAX_VALUE) {
            pendingRetry = null
        }
        listener.onStart(id)
    }

    fun applyPitch(pitch: Int) {
        // A setting of 6 gives a pitch of 1.0, so 3 gives 0.5 and 12 gives 2.0; applySpeechRate
        // scales speed the same way.
        tts?.setPitch(pitch / 6.0f)
    }

    fun applySpeechRate(speed: Int) {
        tts?.setSpeechRate(speed / 6.0f)
    }

    /**
     * Set by the engine's onError for chapter utterances, cleared by onSpeechStart and by
     * scheduleRetry after it runs; scheduleRetry uses it to decide between retrying and reporting
     * an error.
     */
    private var pendingRetry: Runnable? = null
    private var retryFuture: Future<*>? = null

}
