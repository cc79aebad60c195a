package app.base

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import res.R.anim as AnimRes
import app.util.isDebuggableCached

/**
 * Keeps the shared App.cacheStore web view inside whichever activity last set content or
 * restarted. Activities slide horizontally when they start and finish.
 */
abstract class BaseImmersiveActivity : AppCompatActivity() {
    private val dimAmount = 0.3f

    val immersiveFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

    val stableFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN

    val fullscreenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LOW_PROFILE

    val immersiveAction: () -> Unit = {
        window.decorView.systemUiVisibility = immersiveFlags
    }
    private val stableAction: () -> Unit = {
        window.decorView.systemUiVisibility = stableFlags
    }
    private val layoutAction: () -> Unit = {
        window.decorView.systemUiVisibility = layoutFlags
    }
    private val fullscreenAction: () -> Unit = {
        window.decorView.systemUiVisibility = fullscreenFlags
    }

    private val overlayView: FrameLayout by lazy { return@lazy FrameLayout(this) }

    /**
     * A view can have only one parent, so the web view is removed from another activity's decor
     * before it is added here. If this decor already holds it, nothing changes.
     */
    private fun attachOverlay() {
        val decorViewGroup = getDecorViewGroup()
        if (isDebuggableCached()) {
            App.cacheStore.background = null
            App.cacheStore.setBackgroundColor(Color.TRANSPARENT)
            // In debuggable builds it is drawn in software on a transparent background.
            App.cacheStore.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        if (decorViewGroup != null) {
            val viewParent = App.cacheStore.parent
            if (viewParent == null || (viewParent is ViewGroup && viewParent != getDecorViewGroup())) {
                val parent: ViewGroup? = viewParent as? ViewGroup
                parent?.removeView(App.cacheStore)
                // Index 0, negative Z and near-zero alpha keep it behind the content and almost
                // invisible while it stays attached.
                App.cacheStore.translationZ = -100f
                App.cacheStore.alpha = 0.01f
                decorViewGroup.addView(App.cacheStore, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * Removes it only if this decor still holds it, so a destroyed activity does not pull it from
     * the activity that took it over.
     */
    private fun detachOverlay() {
        val viewParent = App.cacheStore.parent
        if (viewParent is ViewGroup && viewParent == getDecorViewGroup()) {
            viewParent.removeView(App.cacheStore)
        }
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition must follow finish or startActivity to replace the default
        // animation. The exit animation is the reverse of the entering one.
        overridePendingTransition(AnimRes.left_in, AnimRes.right_out)
    }

    open fun getDecorViewGroup(): ViewGroup? {
        return if (window.decorView is ViewGroup) {
            window.decorView as ViewGroup
        } else {
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        detachOverlay()
    }

    override fun onRestart() {
        super.onRestart()
        // Reclaims the web view when coming back from an activity that moved it into its own
        // decor.
        attachOverlay()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        attachOverlay()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(AnimRes.right_in, AnimRes.left_out)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(AnimRes.right_in, AnimRes.left_out)
    }


    override fun setContentView(view: View) {
        super.setContentView(view)
        attachOverlay()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        attachOverlay()
    }

}
