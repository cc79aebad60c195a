/*
 * Builds and starts spotlight guides over screen rectangles, and tracks per location key which
 * guide code was last saved. sp is lateinit, so init must run before isChanged or saveCode.
 * buildGuide turns each rect into a target with a padded shape, localized text and a GuideCallback
 * that reports the target's index when it starts. showGuide passes the activity's own window to
 * buildGuide.
 */
package com.mivozo.ireader

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import guide.Guide
import guide.GuideListener
import shape.CircleShape
import shape.RectShape
import shape.Shape
import target.Target
import target.TargetItem
import app.util.localize
import kotlin.math.sqrt

object GuideHelper {
    enum class GuideShape { RECT, CIRCLE }
    lateinit var sp: SharedPreferences
    fun init(context: Context) { sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE); sp.getInt("code", 0) }
    /**
     * A location never saved reads as 0, so passing code 0 for it reports no change.
     */
    fun isChanged(location: String, code: Int): Boolean = sp.getInt(location, 0) != code
    fun saveCode(location: String, code: Int) { sp.edit().putInt(location, code).apply() }

    fun buildGuide(activity: Activity, window: Window, rects: List<Rect>, shapes: List<GuideShape>, titleList: List<String>, descList: List<String>, callback: ((Int) -> Unit)?): Guide {
        val list = ArrayList<TargetItem>()
        val localizedTitles = titleList.map { activity.localize(it) }
        val localizedDescs = descList.map { activity.localize(it) }
        // shapes, titleList and descList are indexed in step with rects, so a shorter list throws.
        // RECT pads 16dp per dimension with 8dp corners; CIRCLE uses half the diagonal, so a 60×80
        // rect gets radius 50 and is fully enclosed.
        rects.forEachIndexed { index, r ->
            val s: Shape = if (shapes[index] == GuideShape.RECT) RectShape(r.height().toFloat() + AppHelper.dp2px(16), r.width().toFloat() + AppHelper.dp2px(16), AppHelper.dp2px(8))
                else { val radius = sqrt(r.width().toDouble() * r.width() + r.height().toDouble() * r.height()).toFloat() / 2; CircleShape(radius) }
            val target = Target.Builder(activity)
                .setPoint(r.centerX().toFloat(), r.centerY().toFloat())
                .setShape(s)
                .setTitle(localizedTitles[index])
                .setDescription(localizedDescs[index])
                .setDuration(300)
                .setListener(GuideCallback(callback, index))
                .build()
            list.add(target)
        }
        // start() runs before returning, so callers get a guide that is already showing; touching
        // outside it closes it.
        return Guide.with(activity, window)
            .setOverlayColor(R.color.reader_bg_guide)
            .setAnimation(AccelerateDecelerateInterpolator())
            .setClosedOnTouchedOutside(true)
            .setTargets(*list.toTypedArray())
            .apply { start() }
    }

    fun showGuide(activity: Activity, rects: List<Rect>, shapes: List<GuideShape>, titles: List<String>, descs: List<String>, callback: ((Int) -> Unit)?): Guide {
        val window = activity.window
        return buildGuide(activity, window, rects, shapes, titles, descs, callback)
    }

    /**
     * The callback receives this target's index when the target starts; ending it triggers
     * nothing.
     */
    class GuideCallback(private val callback: ((Int) -> Unit)?, private val index: Int): GuideListener {
        override fun onStarted(targetItem: TargetItem?) { invokeAction(targetItem as Target?) }
        override fun onEnded(targetItem: TargetItem?) { onSkip(targetItem as Target?) }
        fun invokeAction(target: Target?) { callback?.invoke(index) }
        fun onSkip(target: Target?) { }
    }
}
