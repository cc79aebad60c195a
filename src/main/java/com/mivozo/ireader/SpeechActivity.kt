/*
 * Shows a listening screen for a book read aloud through TTSWrapper, where the chapter's lines are
 * listed and the line being spoken is highlighted and kept in view. handleIntent either adopts a
 * session TTSWrapper is already speaking or stops it and starts a new one. A new session loads the
 * catalogue through Repo, then calls TTSWrapper.start with a fresh speechId. EvSpeech events that
 * carry that speechId then drive the screen: START refreshes the list or moves the highlight, END
 * closes it, and any other type offers a retry. speechId, chapterIndex, currentIndex, startOffset
 * and lastTouchTime are shared between intent handling, the event handler, onResume and the line
 * holder's tap-to-restart path.
 */
package com.mivozo.ireader

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.base.MessageDialog
import app.base.TraditionalConverter
import app.event.EvSpeech
import app.util.localize
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.singleIoToMain
import app.util.subscribeWithResult

import com.mivozo.CenterLayoutManager
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivitySpeechBinding
import com.mivozo.ireader.databinding.ReaderItemSpeechBinding
import com.mivozo.ireader.fragment.SpeechItem as TimerSpeechFragment
import com.mivozo.ireader.reader.KeyInfo as Bag
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.TTSWrapper
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

class SpeechActivity : BaseReaderActivity() {


    override fun useReaderContainer(): Boolean {
        return false
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // The adapter is attached before handleIntent runs, so handleIntent's adapter check passes
        // and its notify and scroll calls reach a live list.
        setContentView(binding.root)
        binding.rcyLines.layoutManager = CenterLayoutManager(this, RecyclerView.VERTICAL, false)
        // Records each touch and returns false so the list still scrolls; onEvent skips automatic
        // smooth scrolling until 10 seconds after the last touch.
        binding.rcyLines.setOnTouchListener { v, _ ->
            lastTouchTime = System.currentTimeMillis()
            false
        }
        binding.rcyLines.adapter = lineAdapter
        handleIntent(intent)
        binding.toolbar.setOnMenuItemClickListener { menuItem -> //handle click events
            when (menuItem.itemId) {
                R.id.menu_setting -> {
                    TimerSpeechFragment().show(supportFragmentManager, "speak")
                }
            }
            true
        }
    }

    /**
     * Identifies this screen's session; onEvent ignores any EvSpeech whose obj differs.
     */
    var speechId: String? = null
    var lastTouchTime = 0L
    private var errorShown = false
    lateinit var targetBook: Book
    private fun handleIntent(intent: Intent) {
        // True when a session is already speaking and the intent did not ask for a restart; the
        // running session's book, chapter, lines and position are then copied instead of starting
        // anew.
        val needRestart = TTSWrapper.isSpeaking() && !intent.getBooleanExtra("restart", false)
        if (needRestart) {
            speechId = TTSWrapper.getCurrentSpeechId()
            targetBook = TTSWrapper.book
            chapterIndex = TTSWrapper.getChapterIndex()
            lineAdapter.datas.clear()
            lineAdapter.datas += TTSWrapper.getBags()
                .map { Line(it) }
            lineAdapter.datas.forEach {
                // Labels are rewritten in place by jianFanMode: -1 converts to simplified, 1 to
                // traditional, and any other value keeps the text.
                it.bag.label = when {
                    ReaderConfig.jianFanMode == -1 -> {
                        TraditionalConverter.toSimplified(it.bag.label)
                    }
                    ReaderConfig.jianFanMode == 1 -> {
                        TraditionalConverter.toTraditional(it.bag.label)
                    }
                    else -> it.bag.label
                }
            }
            lineAdapter.notifyDataSetChanged()
            // Highlights only when the speaking index falls inside the list, so an empty list
            // leaves currentIndex untouched.
            if (TTSWrapper.getCurrentIndex() in lineAdapter.datas.indices) {
                currentIndex = TTSWrapper.getCurrentIndex()
                lineAdapter.datas[currentIndex].current = true
                // A jump scroll after 50 ms, then a smooth scroll 50 ms later, so the layout
                // exists before the smooth scroll runs.
                runInMainDelayed(50L) {
                    binding.rcyLines.scrollToPosition(currentIndex)
                    runInMainDelayed(50L) {
                        binding.rcyLines.smoothScrollToPosition(currentIndex)
                    }
                }
            }
        } else {
            // A speaking session is stopped before a new one is prepared.
            if (TTSWrapper.isSpeaking()) {
                TTSWrapper.setSpeaking(false)
            }
            currentIndex = 0
            chapterIndex = intent.getIntExtra("chapter", 0)
            startOffset = intent.getIntExtra("offset", 0)
            // Without a book extra the screen finishes and returns before the toolbar title is
            // set.
            targetBook = (intent.getSerializableExtra("book") as Book?) ?: run {
                finish()
                return
            }
            val bookDb = BookShelfDb.findBookById(targetBook.id)
            // The shelf copy replaces the intent's book only when both have the same source.
            if (bookDb != null && targetBook.source == bookDb.source) {
                targetBook = bookDb
            }
            showLoadingDialog("听书启动中")

            lineAdapter.datas.clear()
            if (binding.rcyLines.adapter != null) {
                lineAdapter.notifyDataSetChanged()
            }
            // A fresh time-based id makes events from any earlier session fail the speechId check.
            speechId = System.currentTimeMillis().toString()
            loadChapters()
        }
        binding.toolbar.title = localize("正在收听《${targetBook.name}》")

    }

    private fun finishActivity() {
        super.finish()
    }

    private var speakSubscription: Disposable? = null
    private fun loadChapters() {
        errorShown = false
        // retry(2) resubscribes up to two more times before a failure reaches the callback.
        val single = Repo.catalogue(targetBook).retry(2)
        speakSubscription = single.singleIoToMain().subscribeWithResult {
            if (it.isSuccess()) {
                // chapterIndex and startOffset default to -1, so both are clamped to zero here.
                TTSWrapper.start(
                    speechId!!,
                    targetBook,
                    it.data,
                    chapterIndex.coerceAtLeast(0),
                    startOffset.coerceAtLeast(0)
                )
            } else {
                dismissLoading()
                // errorShown stops onResume from resyncing while the dialog is open; Ok reloads
                // and the cancel button closes the screen.
                errorShown = true
                MessageDialog(this, "Tips", "听书启动失败，是否重试？").apply {
                    withOkButton("Ok") {
                        runInMain {
                            loadChapters()
                        }
                    }
                    withCancelButton("关闭") {
                        finishActivity()
                    }
                }.show()
            }
        }
    }

    var currentIndex: Int = 0
    var chapterIndex = -1
    var startOffset = -1
    val lineAdapter =
        object : BindingRecycleAdapter<Line, ReaderItemSpeechBinding, Holder>(this) {}

    val binding: ReaderActivitySpeechBinding by lazy {
        ReaderActivitySpeechBinding.inflate(
            layoutInflater
        )
    }

    override fun onBackPressed() {
        // The ok button leaves speech running after the screen closes; the cancel button stops it
        // first.
        val messageDialog = MessageDialog(this, localize(targetBook.name), "是否后台听书？")
        messageDialog
            .withOkButton("后台听书") {
                finishActivity()
            }
            .withCancelButton("关闭") {
                TTSWrapper.setSpeaking(false)
                finishActivity()
            }
        messageDialog.show()
    }

    override fun onDestroy() {
        // Disposes a pending catalogue load so its callback does not act on a destroyed screen.
        speakSubscription?.dispose()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EvSpeech) {
        if (event.obj == speechId) {
            dismissLoading()
            if (event.type === EvSpeech.SpeechType.END) {
                finish()
            } else if (event.type === EvSpeech.SpeechType.START) {
                // Keeps the offset current so it stays in step with the spoken position.
                startOffset = TTSWrapper.getCurrentOffset().toInt()
                // A full rebuild happens when the list is empty or TTSWrapper moved to another
                // chapter; otherwise only the highlight moves.
                if (lineAdapter.datas.isEmpty() || chapterIndex != TTSWrapper.getChapterIndex()) {
                    chapterIndex = TTSWrapper.getChapterIndex()
                    lineAdapter.datas.clear()
                    lineAdapter.datas += TTSWrapper.getBags()
                        .map { Line(it) }
                    lineAdapter.datas.forEach {
                        it.bag.label = when {
                            ReaderConfig.jianFanMode == -1 -> {
                                TraditionalConverter.toSimplified(it.bag.label)
                            }
                            ReaderConfig.jianFanMode == 1 -> {
                                TraditionalConverter.toTraditional(it.bag.label)
                            }
                            else -> it.bag.label
                        }
                    }
                    if (TTSWrapper.getCurrentIndex() in lineAdapter.datas.indices) {
                        currentIndex = TTSWrapper.getCurrentIndex()
                        lineAdapter.datas[currentIndex].current = true
                        runInMainDelayed(50L) {
                            binding.rcyLines.scrollToPosition(currentIndex)
                            runInMainDelayed(50L) {
                                binding.rcyLines.smoothScrollToPosition(currentIndex)
                            }
                        }
                    }
                    lineAdapter.notifyDataSetChanged()
                } else {
                    // Clears the old highlight, then sets the new one if in range. For example, a
                    // move from 5 to 10 (gap above 3) jumps to 10, then smooth-scrolls only if the
                    // list was untouched for 10 seconds. A move from 5 to 6 only smooth-scrolls
                    // under that same condition.
                    val old = currentIndex
                    lineAdapter.datas[currentIndex].current = false
                    lineAdapter.notifyItemChanged(currentIndex)
                    currentIndex = TTSWrapper.getCurrentIndex()
                    if (currentIndex in lineAdapter.datas.indices) {
                        lineAdapter.datas[currentIndex].current = true
                        lineAdapter.notifyItemChanged(currentIndex)
                        if (abs(currentIndex - old) > 3) {
                            binding.rcyLines.scrollToPosition(currentIndex)
                            if (System.currentTimeMillis() - lastTouchTime > 10 * 1000) {
                                binding.rcyLines.smoothScrollToPosition(currentIndex)
                            }
                        } else {
                            if (System.currentTimeMillis() - lastTouchTime > 10 * 1000) {
                                binding.rcyLines.smoothScrollToPosition(currentIndex)
                            }
                        }
                    }
                }
            } else {
                // Any type other than END or START counts as a speech failure: yes reloads the
                // catalogue, no closes the screen.
                errorShown = true
                showErrorDialog(localize("语音服务出现问题，是否重试？")) {
                    if (it) {
                        loadChapters()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles new intents, such as the holder's restart request, through the same path as the
        // first launch.
        intent?.let {
            handleIntent(it)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!errorShown) {
            if (TTSWrapper.isSpeaking()) {
                // Resetting lastTouchTime lets the next update auto-scroll. The synthetic START
                // event then catches the list up with progress made while the screen was paused;
                // it is skipped when the list is empty or an error dialog was shown.
                runInMain {
                    lastTouchTime = 0L
                    if (!lineAdapter.datas.isEmpty()) {
                        onEvent(EvSpeech(EvSpeech.SpeechType.START, speechId))
                    }
                }
            }
        }
    }

    /**
     * Equality and hash include the current flag, so the same bag highlighted and not highlighted
     * compares unequal.
     */
    class Line(val bag: Bag, var current: Boolean = false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Line
            if (current != other.current) return false
            return bag == other.bag
        }

        override fun hashCode(): Int {
            var result = bag.hashCode()
            result = 31 * result + current.hashCode()
            return result
        }

        override fun toString(): String {
            return "Line(bag=$bag, current=$current)"
        }
    }

    class Holder(view: View) : BindingRecycleHolder<ReaderItemSpeechBinding, Line>(view) {
        /**
         * The current line gets elevation, underline, bold and full opacity; others get none of
         * these and 0.6 alpha.
         */
        override fun bindData(data: Line, payloads: List<Any>) {
            if (data.current) {
                binding.card.elevation = AppHelper.dp2px(2).toFloat()
                binding.txt.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                binding.txt.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                binding.txt.alpha = 1f
            } else {
                binding.card.elevation = AppHelper.dp2px(0).toFloat()
                binding.txt.paint.flags = 0
                binding.txt.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                binding.txt.alpha = 0.6f
            }
            // Four tab characters indent each line of text.
            binding.txt.text = "\t\t\t\t" + data.bag.label
            binding.txt.textSize = AppHelper.px2dp(ReaderConfig.fontSize).toFloat()
            // Tapping the current line opens the speech settings. Tapping another line asks, then
            // relaunches this screen with restart true, so handleIntent stops the current session.
            // The new one starts at TTSWrapper's chapter, with an offset taken from the bag's
            // getChapterIndex().
            itemView.setOnAntiShakeClick {
                if (data.current) {
                    TimerSpeechFragment().show(
                        (contextData as SpeechActivity).supportFragmentManager, "speak"
                    )
                } else {
                    MessageDialog(
                        contextData as Activity, "Tips", "从这里开始听吗？"
                    ).apply {
                        withOkButton("Ok") {
                            val intent = Intent(
                                contextData as Activity,
                                SpeechActivity::class.java
                            )
                            intent.putExtra("book", TTSWrapper.book)
                            intent.putExtra("chapter", TTSWrapper.getChapterIndex())
                            intent.putExtra("offset", data.bag.getChapterIndex())
                            intent.putExtra("restart", true)
                            (contextData as Activity).startActivity(intent)
                        }
                        withCancelButton("取消") {

                        }

                    }.show()
                }
            }
        }
    }
}
