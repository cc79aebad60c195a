/*
 * Reads book chapters aloud with the Baidu speech synthesizer, one chapter at a time, and moves on
 * to the next chapter when one ends. speakFrom resets the state and waits on prepareAssets, which
 * copies the voice files and sets up the synthesizer once. loadContent then fetches the chapter
 * and splits it into batches of at most ten bags. Each batch goes to batchSpeak, and
 * onSpeechFinish starts the next batch or chapter. onError and a failed load retry up to five
 * times, sharing retryCount, queue, pendingBags, currentChapter and the one-shot onFinish hook.
 */
package com.mivozo.ireader.reader

import app.base.App
import app.base.EventBus2
import app.base.createLogger
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.showShortToast
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.mivozo.ireader.AppHelper
import com.mineno.Repo
import com.mineno.repository.model.Chapter
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList

object BaiduTts : SpeechSynthesizerListener {
    val logger by lazy { "BDTTS".createLogger() }

    val voiceDir = "bd_voice"
    val synthesizer = SpeechSynthesizer.getInstance()
    /**
     * Set by every speakFrom call. It must run before any callback or error path reads it, because
     * the lateinit field would otherwise throw.
     */
    private lateinit var listener: SpeechListener;
    var currentChapter: Chapter? = null
        private set
    private var assetsCopied = false
    private var speakDisposable: Disposable? = null
    private var retryDisposable: Disposable? = null
    /**
     * Counts retries across both the loading path and the playback error path. Both give up once
     * it reaches 5, and speakFrom resets it from its argument.
     */
    private var retryCount = 0

    /**
     * Batches still waiting to be spoken. They are filled by a chapter load and drained one at a
     * time in onSpeechFinish.
     */
    val queue = LinkedList<MutableList<SpeechSynthesizeBag>>()
    /**
     * The batch last handed to batchSpeak. Its final utteranceId tells onSpeechFinish when to
     * advance, and onError resumes inside it.
     */
    var pendingBags: MutableList<SpeechSynthesizeBag>? = null
    /**
     * Id of the most recently finished utterance. onError uses it to find where to resume within
     * pendingBags.
     */
    private var lastUtteranceId: String? = null


    /**
     * One-shot hook run at the next onSpeechFinish, or on an error of the filler utterance, and
     * then cleared. The retry paths use it to wait until the spoken tip ends.
     */
    private var onFinish: (() -> Unit)? = null

    private fun reportUnknownError() {
        // Release comes first so the queue and chapter are cleared before the listener hears of
        // the failure.
        release()
        listener.onError("unknown")
    }

    /**
     * Synchronized so that overlapping prepareAssets subscriptions cannot copy the same files at
     * once.
     */
    @Synchronized
    private fun copyAssets(emitter: CompletableEmitter) {
        LoggerProxy.printable(true)
        // The flag is set once copying succeeds, so later calls complete at once without copying again or
        // setting up the synthesizer twice.
        if (!assetsCopied) {
            val assets = AppHelper.app.assets
            val ss = assets.list(voiceDir)
            File(AppHelper.app.filesDir, voiceDir).mkdirs()

            // A null asset listing throws here. Completable.create passes the throw to the emitter
            // as an error, which speakFrom reports as unknown.
            for (s in ss!!) {
                FileOutputStream(File(AppHelper.app.filesDir, "$voiceDir/$s")).use { target ->
                    AppHelper.app.assets.open("$voiceDir/$s").use { source ->
                        source.copyTo(target)
                    }
                }
            }
            assetsCopied = true
            // Setup runs on the main thread, and the emitter completes only after the listener is
            // set, so loadContent never speaks on an unconfigured synthesizer.
            runInMain {
                synthesizer.setAppId("YOUR_APP_ID")
                synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY")
                synthesizer.setContext(AppHelper.app)
                synthesizer.auth(TtsMode.MIX)
                synthesizer.initTts(TtsMode.MIX)
                synthesizer.setParam(
                    SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE
                )
                synthesizer.setParam(
                    SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    File(AppHelper.app.filesDir, "$voiceDir/bd_etts_text.dat").absolutePath
                )
                applySpeaker(VoiceSettings.INSTANCE.voiceType)
                setSpeed(VoiceSettings.INSTANCE.voiceSpeed)
                setPitch(VoiceSettings.INSTANCE.voicePitch)
                synthesizer.setSpeechSynthesizerListener(this)
                emitter.onComplete()
            }
        } else {
            emitter.onComplete()
        }
    }

    private fun loadContent(pageSize: Int, index: Int) {
        // Assigning here replaces the disposable of the prepareAssets subscription, so later
        // dispose calls cancel the content load.
        speakDisposable = Repo.content(TTSWrapper.book, currentChapter!!, TTSWrapper.chapters).map { TTSWrapper.buildSpeechItems(currentChapter!!.index, currentChapter!!.name, it, pageSize) }
            .singleIoToMain().subscribeWithResult {
                if (it.isSuccess()) {
                    queue.clear()
                    // Items are packed ten per batch. For example, 23 items become batches of 10,
                    // 10 and 3.
                    var list = LinkedList<SpeechSynthesizeBag>()
                    queue.add(list)

                    for (bag in it.data) {

                        val speechSynthesizeBag = SpeechSynthesizeBag()
                        speechSynthesizeBag.utteranceId = bag.key
                        speechSynthesizeBag.text = bag.label
                        list.add(speechSynthesizeBag)
                        if (list.size >= 10) {
                            list = LinkedList<SpeechSynthesizeBag>()
                            queue.add(list)
                        }

                    }
                    // With an exact multiple such as 20 items, the tenth add opens a trailing
                    // empty batch, which is dropped here.
                    if (list.isEmpty()) {
                        queue.remove(list)
                    }
                    pendingBags = queue.removeFirst()
                    listener.onStart(pendingBags!!.first().utteranceId)
                    synthesizer.batchSpeak(pendingBags)

                } else {
                    // On a load failure, a random retry tip is spoken under the filler id, then
                    // the chapter is reloaded 2000 ms after the tip finishes.
                    if (retryCount < 5) {
                        retryCount += 1
                        val utteranceId = "2147483647-0-0-1-1"
                        val bags = LinkedList<SpeechSynthesizeBag>()
                        val text = TTSWrapper.retryTips.random()

                        val speechSynthesizeBag = SpeechSynthesizeBag()
                        speechSynthesizeBag.text = text
                        speechSynthesizeBag.utteranceId = utteranceId
                        bags.add(speechSynthesizeBag)

                        synthesizer.batchSpeak(bags)

                        val chapter = currentChapter
                        onFinish = {
                            runInMainDelayed(2000) {
                                // Skips the reload if speakFrom or release has switched or cleared
                                // the chapter in the meantime.
                                if (currentChapter === chapter) {
                                    speakFrom(index, pageSize, retryCount, listener)
                                }
                            }

                        }
                    } else {
                        reportUnknownError()
                    }
                }
            }

    }

    override fun onSynthesizeStart(id: String) {

    }

    override fun onSpeechProgressChanged(id: String, i: Int) {
    }

    override fun onSynthesizeDataArrived(id: String, bytes: ByteArray?, i: Int) {
    }

    override fun onSpeechFinish(id: String) {
        lastUtteranceId = id
        logger.warn("onSpeechFinish $id")

        // The pending retry hook runs first, so a filler tip finishing triggers the delayed
        // reload.
        onFinish?.invoke()
        onFinish = null

        try {
            val pending = pendingBags
            // Only the end of the current batch advances playback. Ids of earlier utterances just
            // update lastUtteranceId.
            if (pending != null && pending.last().utteranceId == id) {
                if (queue.isEmpty() || queue.first().isEmpty()) {
                    logger.info("speech finish")
                    if (currentChapter!!.index + 1 < TTSWrapper.chapters.size) {
                        // The next chapter starts at page size 0 with a fresh retry count.
                        speakFrom(currentChapter!!.index.toInt() + 1, 0, 0, listener)
                    } else {
                        release()
                        // After the last chapter, the listener is told "end" through its error
                        // callback.
                        listener.onError("end")
                    }
                } else {
                    pendingBags = queue.removeFirst()
                    synthesizer.batchSpeak(pendingBags)
                }
            }

        } catch (e: Throwable) {
            logger.error(e)
        }

    }

    override fun onSpeechStart(id: String) {
        logger.warn("onSpeechStart $id")
        listener.onStart(id)
    }

    override fun onSynthesizeFinish(id: String) {

    }

    override fun onError(id: String, speechError: SpeechError?) {
        logger.warn("onError $id -> ${speechError?.toString()}")
        App.currentActivity?.showShortToast("网络错误,听书重试中!")
        // Errors of the filler utterance spoken while retrying only release the pending retry
        if (id.startsWith("2147483647")) {
            onFinish?.invoke()
            onFinish = null
            return
        }
        EventBus2.onEvent("speech_error", speechError?.toString().toString())
        // Playback errors also count toward the five-retry limit. Without a chapter, or once the
        // limit is reached, they end as an unknown error.
        if (retryCount < 5 && currentChapter != null) {
            retryCount += 1
            val bags = pendingBags
            if (bags != null) {
                val resumeBag =
                    bags.filter { it.utteranceId == lastUtteranceId }.firstOrNull()

                // Resumes after the last finished utterance and leaves pendingBags unchanged, so
                // its last id still triggers the advance. If that id is not in the batch, for
                // example when the batch's first utterance failed, the whole chapter is reloaded.
                if (resumeBag != null) {
                    synthesizer.batchSpeak(bags.subList(bags.indexOf(resumeBag) + 1, bags.size))
                    return
                }
            }
            // The reload starts from TTSWrapper.paragraphIndex instead of a page size.
            retryDisposable = Repo.content(TTSWrapper.book, currentChapter!!, TTSWrapper.chapters).map { TTSWrapper.buildSpeechItems(currentChapter!!.index, currentChapter!!.name, it, TTSWrapper.paragraphIndex) }
                .singleIoToMain().subscribeWithResult { result ->
                    if (result.isSuccess()) {
                        queue.clear()
                        var list = LinkedList<SpeechSynthesizeBag>()

                        // A spoken notice heads the first batch and reuses the first item's key,
                        // so listener.onStart reports the chapter's first item. Because the loop
                        // keeps filling the same list, that first batch holds the notice plus nine
                        // items.
                        run {
                            val speechSynthesizeBag = SpeechSynthesizeBag()
                            speechSynthesizeBag.text = "网络中断, 恢复上次听书问题!"
                            speechSynthesizeBag.utteranceId = result.data!!.first().key
                            list.add(speechSynthesizeBag)
                            queue.add(list)
                        }

                        for (bag in result.data!!) {

                            val speechSynthesizeBag = SpeechSynthesizeBag()
                            speechSynthesizeBag.utteranceId = bag.key
                            speechSynthesizeBag.text = bag.label
                            list.add(speechSynthesizeBag)
                            if (list.size >= 10) {
                                list = LinkedList<SpeechSynthesizeBag>()
                                queue.add(list)
                            }

                        }

                        if (list.isEmpty()) {
                            queue.remove(list)
                        }



                        pendingBags = queue.removeFirst()
                        listener.onStart(pendingBags!!.first().utteranceId)
                        synthesizer.batchSpeak(pendingBags)
                    } else {
                        if (retryCount < 5) {
                            retryCount += 1
                            val utteranceId = "2147483647-0-0-1-1"
                            val bags = LinkedList<SpeechSynthesizeBag>()
                            val text = TTSWrapper.retryTips.random()

                            val speechSynthesizeBag = SpeechSynthesizeBag()
                            speechSynthesizeBag.text = text
                            speechSynthesizeBag.utteranceId = utteranceId
                            bags.add(speechSynthesizeBag)

                            synthesizer.batchSpeak(bags)

                            // When the tip ends, this handler is re-entered with the original
                            // error, which retries again while retryCount is below 5.
                            onFinish = {
                                runInMainDelayed(2000) {
                                    onError(id, speechError)
                                }
                            }
                        } else {
                            release()
                        }
                    }
                }
        } else {
            reportUnknownError()
        }
    }

    /**
     * Defers the copy until subscription, so the work runs on whatever scheduler the caller picks.
     */
    fun prepareAssets(): Completable {
        return Completable.create { emitter ->
            copyAssets(emitter)
        }
    }

    fun setPitch(pitch: Int) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, pitch.toString())
    }

    fun setSpeed(speed: Int) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed.toString())
    }

    fun applySpeaker(voiceType: Int) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, voiceType.toString())

        // Voice types 0, 1 and 3 each select their own model file. Any other value falls back to
        // the last one.
        val modelName = when (voiceType) {
            0 -> "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat"
            1 -> "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
            3 -> "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat"
            else -> "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat"
        }

        // Stops any current speech before the model is swapped.
        if (TTSWrapper.isPlaying()) {
            synthesizer.stop()
        }

        synthesizer.setParam(
            SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
            File(AppHelper.app.filesDir, "$voiceDir/$modelName").absolutePath
        )

        synthesizer.loadModel(File(AppHelper.app.filesDir, "$voiceDir/$modelName").absolutePath, File(AppHelper.app.filesDir, "$voiceDir/bd_etts_text.dat").absolutePath)
    }


    fun speakFrom(chapterIndex: Int, pageSize: Int, retryCount: Int, callback: SpeechListener) {
        EventBus2.onEvent("speech", "BDTTS")
        this.retryCount = retryCount
        this.listener = callback
        // Stops current speech and cancels earlier loads and retries before the new chapter is
        // set. A delayed retry that is already scheduled then finds a different chapter and does
        // nothing.
        synthesizer.stop()
        setSpeed(VoiceSettings.INSTANCE.voiceSpeed)
        setPitch(VoiceSettings.INSTANCE.voicePitch)
        applySpeaker(VoiceSettings.INSTANCE.voiceType)
        speakDisposable?.dispose()
        retryDisposable?.dispose()
        onFinish = null
        currentChapter = TTSWrapper.chapters[chapterIndex]
        // When the assets were copied earlier, completion and loadContent happen on the io thread.
        // On the first copy, they happen on the main thread through runInMain.
        speakDisposable = prepareAssets().subscribeOn(Schedulers.io()).subscribe(
            { loadContent(pageSize, chapterIndex) },
            { e ->
                logger.error(e)
                runInMain { reportUnknownError() }
            },
        )
    }

    fun release() {
        speakDisposable?.dispose()
        retryDisposable?.dispose()
        // Subscriptions are always disposed, but state is cleared and the synthesizer stopped only
        // while TTSWrapper reports that it is playing.
        if (TTSWrapper.isPlaying()) {
            currentChapter = null
            queue.clear()
            pendingBags = null
            synthesizer.stop()
        }
    }
}
