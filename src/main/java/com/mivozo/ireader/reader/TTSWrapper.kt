package com.mivozo.ireader.reader

import android.content.Context
import android.media.AudioManager
import app.base.App
import app.event.EvSpeech
import app.util.runInMainDelayed
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Future

/**
 * The read-aloud session: which engine speaks ("system" through TtsController, "baidu" through the
 * Baidu engine object), the book and chapter being read, the paragraphs of that chapter, and the
 * sleep timer. The engines report back through SpeechListener; progress goes out as EvSpeech events
 * tagged with the session's speech id.
 *
 * An utterance id is "chapter-paragraph-offset-count-last": the paragraph's place in the chapter and
 * the character offset where it starts. The offset is what a reading resumes from (the "offset"
 * extra of SpeechActivity, KeyInfo.getChapterIndex, TtsController.onError).
 */
object TTSWrapper : SpeechListener {

    val engineType: String get() = App.prefs.getString("tts_engine_type", "system")!!

    val engineName: String get() = App.prefs.getString("tts_engine_name", "")!!

    /** The voice whose settings VoiceSettings keeps; each engine here has one. */
    val voiceName: String get() = "default"

    /** The package of the system engine to bind. */
    val enginePackage: String get() = engineName

    var useAudioFocus = VoiceSettings.INSTANCE.useAudioFocus

    lateinit var book: Book
    var chapters: List<Chapter> = emptyList()
    /** Index of the chapter being read. */
    var chapter = 0
    /** Character offset in the chapter of the paragraph being read. */
    var offset = 0
    /** Where a restarted reading resumes: the offset of the paragraph being read. */
    val paragraphIndex: Int get() = offset
    private var currentIndex = 0

    /** True from start until the session stops or fails. */
    var isActive = false
        private set
    private var speechId: String? = null
    private val bags = ArrayList<KeyInfo>()

    var sleepTimer: Future<*>? = null
    var sleepEndTime = 0L

    val retryTips = listOf(
        "网络不太好，正在重新加载本章，请稍等。",
        "章节内容加载失败，马上为你重试。",
        "正在重新连接书源，请稍候。"
    )

    fun setEngineType(type: String) {
        App.prefs.edit().putString("tts_engine_type", type).apply()
    }

    fun setEngineName(name: String) {
        App.prefs.edit().putString("tts_engine_name", name).apply()
    }

    fun isSpeaking() = isActive

    fun isPlaying() = isActive

    fun setSpeaking(speaking: Boolean) {
        if (!speaking) stop()
    }

    fun getBags(): List<KeyInfo> = bags

    fun getCurrentIndex() = currentIndex

    fun getCurrentOffset() = offset.toLong()

    fun getChapterIndex() = chapter

    fun getCurrentSpeechId() = speechId

    /** Starts reading the chapter at the paragraph, on the chosen engine. */
    fun start(speechId: String, book: Book, chapters: List<Chapter>, chapter: Int, offset: Int) {
        stop()
        this.speechId = speechId
        this.book = book
        this.chapters = chapters
        this.chapter = chapter
        this.offset = offset
        currentIndex = 0
        isActive = true
        if (useAudioFocus) {
            (App.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        when (engineType) {
            "system" -> TtsController.bindEngineSingle(enginePackage).subscribe({ bound ->
                if (bound) TtsController.speakChapter(chapter, offset, 0, false, this) else onError("engine")
            }, { onError("engine") })
            "baidu" -> BaiduTts.speakFrom(chapter, offset, 0, this)
            else -> onError("engine")
        }
    }

    /** Stops the session; with cancelTimer the sleep timer goes too. */
    fun stop(cancelTimer: Boolean = false) {
        if (isActive) {
            if (engineType == "baidu") BaiduTts.release() else TtsController.stopSpeaking()
            (App.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(null)
            isActive = false
        }
        if (cancelTimer) {
            sleepTimer?.cancel(false)
            sleepTimer = null
        }
    }

    /** Ends the session after the given minutes. */
    fun startSleepTimer(minutes: Int) {
        sleepTimer?.cancel(false)
        sleepEndTime = System.currentTimeMillis() + minutes * 60_000L
        sleepTimer = runInMainDelayed(minutes * 60_000L) {
            sleepTimer = null
            stop()
            EventBus.getDefault().post(EvSpeech(EvSpeech.SpeechType.END, speechId))
        }
    }

    /**
     * Splits a chapter into its paragraphs, keeps them all for display, and returns the ones still to
     * speak: from the paragraph that holds character offset `from` on.
     */
    fun buildSpeechItems(chapterIndex: Long, title: String, content: String, from: Int): List<KeyInfo> {
        val paragraphs = listOf(title) + content.lines().map { it.trim() }.filter { it.isNotEmpty() }
        bags.clear()
        var start = 0
        var first = paragraphs.size - 1
        paragraphs.forEachIndexed { i, text ->
            bags += KeyInfo().apply {
                key = "$chapterIndex-$i-$start-${paragraphs.size}-${if (i == paragraphs.size - 1) 1 else 0}"
                label = text
            }
            if (from < start + text.length && i < first) first = i
            start += text.length
        }
        return bags.subList(first.coerceAtLeast(0), bags.size).toList()
    }

    override fun onStart(id: String) {
        val parts = id.split("-")
        if (parts[0].toInt() < Int.MAX_VALUE) {
            chapter = parts[0].toInt()
            currentIndex = parts[1].toInt()
            offset = parts[2].toInt()
        }
        EventBus.getDefault().post(EvSpeech(EvSpeech.SpeechType.START, speechId))
    }

    override fun onError(id: String) {
        val ended = id == "end"
        stop()
        EventBus.getDefault().post(EvSpeech(if (ended) EvSpeech.SpeechType.END else EvSpeech.SpeechType.ERROR, speechId))
    }
}
