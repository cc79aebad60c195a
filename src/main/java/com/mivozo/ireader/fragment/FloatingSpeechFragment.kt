/*
 * Shows a draggable floating view with the current book's cover while text-to-speech plays,
 * sliding it in from the nearer screen edge and back out when speech ends, fails or the fragment
 * pauses. onResume and onPause toggle canShowing and the EventBus subscription, and EvSpeech
 * events then drive showOnSide and hideOnSide, both guarded by isShowing so repeated calls do
 * nothing. Touches go through handleOnDrag: a touch that never leaves the view opens
 * SpeechActivity, while a drag moves the view and, on release, snaps it horizontally to the nearer
 * edge. The resting position is stored in App.prefs and read back on the next showOnSide, and the
 * running slide is held in showHideAnimator or dragAnimator so a later slide can cancel it.
 */
package com.mivozo.ireader.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import app.base.App
import app.event.EvSpeech
import app.util.dpToPx
import app.util.getScreenHeight
import app.util.getScreenWidth
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.SpeechActivity
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.reader.TTSWrapper
import com.mivozo.ireader.view.BookCoverView
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Keep
class FloatingSpeechFragment : Fragment() {
    /**
     * Set on the first move that leaves the view's bounds and reset on every ACTION_UP; it decides
     * between tap and drag.
     */
    private var isDragging: Boolean = false
    /**
     * Also read when the hide slide ends, so a showOnSide that runs during the hide keeps the view
     * visible.
     */
    var isShowing: Boolean = false
        private set

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var upX: Float = 0f
    private var upY: Float = 0f
    /**
     * Cached in onViewCreated and refreshed on each ACTION_DOWN; used for snapping, clamping and
     * choosing the nearer edge.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * True only between onResume and onPause, so speech events cannot show the view while the
     * fragment is paused.
     */
    private var canShowing: Boolean = false

    private var dragAnimator: ValueAnimator? = null

    private var showHideAnimator: ValueAnimator? = null

    /**
     * Stops a snap still in progress when a new touch begins, so the finger takes over; cancelling
     * also runs the end listener, which clears dragAnimator.
     */
    private fun cancelAnimator() {
        if (dragAnimator?.isRunning == true) {
            dragAnimator?.cancel()
        }
    }

    private fun handleOnDrag(v: View, event: MotionEvent) {
        val viewWidth = v.width
        val viewHeight = v.height

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                cancelAnimator()
                downX = event.x
                downY = event.y

                screenWidth = requireActivity().getScreenWidth()
                screenHeight = requireActivity().getScreenHeight()
            }

            MotionEvent.ACTION_MOVE -> {
                // event.x is relative to the view, so this centres the view under the finger; e.g.
                // v.x 100, event.x 30, width 80 gives newX 90.
                val newX = v.x + event.x - viewWidth / 2
                val newY = v.y + event.y - viewHeight / 2

                if (isDragging) {
                    v.x = newX
                    v.y = newY
                } else {
                    // Start dragging only once the touch leaves the view bounds
                    val location = IntArray(2)
                    v.getLocationOnScreen(location)
                    if (event.rawX >= location[0] && event.rawX <= location[0] + v.width && event.rawY >= location[1] && event.rawY <= location[1] + v.height) {
                        return
                    }
                    isDragging = true
                    v.x = newX
                    v.y = newY
                }
            }

            MotionEvent.ACTION_UP -> {
                upX = event.x
                upY = event.y
                if (!isDragging) {
                    startActivity(Intent(requireActivity(), SpeechActivity::class.java))
                } else {
                    // x update
                    val startX = v.x
                    // Snap target is 10 px from the left edge, or 10 px from the right when the
                    // centre is past the middle; e.g. screenWidth 1080, width 200, centre 700
                    // gives 1400 > 1080, so toX is 870.
                    var toX = 10
                    val centerX = v.x + v.width / 2f
                    if (centerX * 2 > screenWidth) {
                        toX = screenWidth - v.width - toX
                    }
                    dragAnimator =
                        ValueAnimator.ofInt(startX.toInt(), toX).apply {
                            addUpdateListener { va ->
                                val vX = va.animatedValue as Int
                                v.x = vX.toFloat()
                            }
                        }

                    // save location
                    saveLocation(toX, v.y.toInt())
                    startAnimator()
                }
                isDragging = false
            }
        }
    }

    /**
     * apply() commits asynchronously; both keys are written in one edit.
     */
    private fun saveLocation(x: Int, y: Int) {
        val editor = App.prefs.edit()
        editor.putInt("floating_speech_x", x)
        editor.putInt("floating_speech_y", y)
        editor.apply()
    }

    /**
     * The end listener clears dragAnimator only if it still points at this animation, since a
     * newer drag may have replaced it; the snap runs for 200 ms.
     */
    private fun startAnimator() {
        dragAnimator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (animation as ValueAnimator).removeAllUpdateListeners()
                animation.removeAllListeners()
                if (dragAnimator === animation) {
                    dragAnimator = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        dragAnimator?.setDuration(200)?.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(LayoutIds.reader_floating_speech, container, false)
        // Hidden until showOnSide makes it visible.
        contentView.visibility = View.GONE
        return contentView
    }

    override fun onPause() {
        super.onPause()
        // Clearing canShowing and unsubscribing stops any show until the next onResume.
        canShowing = false
        hideOnSide()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        canShowing = true
        // Events sent while paused were missed, so the current playing state is checked directly.
        if (TTSWrapper.isPlaying()) {
            showOnSide()
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Runs on the main thread because it changes views; END or ERROR hides, and any other type
     * shows only while playing and resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EvSpeech) {
        if (event.type === EvSpeech.SpeechType.END || event.type === EvSpeech.SpeechType.ERROR) {
            hideOnSide()
        } else if (TTSWrapper.isPlaying() && canShowing) {
            showOnSide()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenWidth = requireActivity().getScreenWidth()
        screenHeight = requireActivity().getScreenHeight()

        // Initial y is the screen middle minus 40 dp; showOnSide later replaces it with the saved
        // or clamped value.
        contentView.y =
            (screenHeight / 2 - requireActivity().dpToPx(40)).toFloat()
        contentView.setOnTouchListener { v, event ->
            handleOnDrag(v, event)
            // Returning true consumes ACTION_DOWN, so the later MOVE and UP events of the gesture
            // reach this listener.
            true
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var contentView: View

    /**
     * Created on first access, which happens in the show end listener after contentView exists; it
     * spins the cover once every 10 seconds, endlessly.
     */
    val rotateAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            contentView.findViewById<View>(ViewIds.img_cover),
            "rotation",
            0f,
            360f
        ).apply {
            duration = 10000 // Set duration for one full rotation
            interpolator = LinearInterpolator() // Set constant speed interpolator
            repeatCount = ObjectAnimator.INFINITE // Repeat indefinitely
            repeatMode = ObjectAnimator.RESTART // Restart from the beginning for each cycle
        }
    }

    fun showOnSide() {
        if (isShowing) {
            return
        }
        isShowing = true
        contentView.visibility = View.VISIBLE
        contentView.findViewById<BookCoverView>(ViewIds.img_cover).bindBook(TTSWrapper.book)
        showHideAnimator?.cancel()
        // A view that is still GONE may not be measured yet, so 80 dp stands in for zero size.
        val width = contentView.width.let {
            if (it == 0) requireActivity().dpToPx(80) else it
        }
        val height = contentView.height.let {
            if (it == 0) requireActivity().dpToPx(80) else it
        }

        val sharedPreferences = App.prefs
        // Saved x defaults to 2 and is kept between 0 and screenWidth - width.
        var startScreenX = max(sharedPreferences.getInt("floating_speech_x", 2), 0)
        if (startScreenX + width > screenWidth) {
            startScreenX = screenWidth - width
        }
        // Saved y defaults to mid-screen, is at least 40 dp and is pulled up so the view fits
        // above the bottom.
        var startScreenY =
            sharedPreferences.getInt("floating_speech_y", screenHeight / 2)
        startScreenY = max(startScreenY, requireActivity().dpToPx(40))
        if (startScreenY + height > screenHeight) {
            startScreenY = screenHeight - height
        }
        contentView.y = startScreenY.toFloat()

        // Slide starts 10 px past the nearer edge; e.g. x 870, width 200, screenWidth 1080 gives
        // 970 >= 540, so it starts at 1090 and moves to 870 over one second.
        val startScreenX2 = if ((startScreenX + width / 2) < screenWidth / 2) {
            -10
        } else {
            screenWidth + 10
        }
        contentView.x = startScreenX2.toFloat()

        showHideAnimator = ValueAnimator.ofInt(startScreenX2, startScreenX).setDuration(1000).also {
            it.addUpdateListener { va ->
                val vX = va.animatedValue as Int
                contentView.x = vX.toFloat()
            }
        }

        showHideAnimator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {

            }

            // Starts the rotation the first time, or resumes it if a hide paused it.
            override fun onAnimationEnd(animation: Animator) {
                showHideAnimator = null
                if (!rotateAnimator.isStarted) {
                    rotateAnimator.start()
                } else if (rotateAnimator.isPaused) {
                    rotateAnimator.resume()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        showHideAnimator?.start()
    }

    /**
     * Saves the current position, then slides the view off the nearer edge in 200 ms and hides it.
     */
    fun hideOnSide() {
        if (!isShowing) {
            return
        }
        isShowing = false
        showHideAnimator?.cancel()
        val startScreenX = contentView.x.toInt()
        val startScreenY = contentView.y.toInt()
        val width = contentView.width.let {
            if (it == 0) requireActivity().dpToPx(80) else it
        }

        saveLocation(startScreenX, startScreenY)

        // Left side moves to x - width - 2, fully off screen; e.g. x 10, width 200 ends at -192.
        // Right side moves to screenWidth + 2.
        showHideAnimator = if ((startScreenX + width / 2) < screenWidth / 2) {
            ValueAnimator.ofInt(startScreenX, startScreenX - width - 2).setDuration(200)
        } else {
            ValueAnimator.ofInt(
                startScreenX,
                screenWidth + 2
            ).setDuration(200)
        }

        showHideAnimator?.addUpdateListener { va ->
            val vX = va.animatedValue as Int
            contentView.x = vX.toFloat()
        }

        showHideAnimator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // GONE only if no show started meanwhile; the rotation is paused so it can resume
                // where it stopped.
                showHideAnimator = null
                if (!isShowing) {
                    contentView.visibility = View.GONE
                }
                if (rotateAnimator.isStarted && !rotateAnimator.isPaused) {
                    rotateAnimator.pause()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        showHideAnimator?.start()
    }
}
