/*
 * Base RecyclerView adapter that keeps items in `list`, with optional edit mode, drag-to-move and
 * swipe wired through one `ItemTouchHelper`. Subclasses supply `EditableViewHolder`s, which bind
 * each row, and override `onMove`/`onSwiped`/`onClear` to change `list`. A drag sets
 * `isInTouching`, so full refreshes asked for during the drag (such as the one from turning on
 * edit mode) are postponed. They are replayed once the release animation ends.
 */
package com.mivozo.adapter

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * baseClass of adapter
 * support
 * 1. edit mode, if hasEditMode is true.
 * 2. move item, if canMove is true
 * 3. swipe item, if canSwipe is true
 */
@Keep
abstract class CommonRecyclerAdapter<D, T : CommonRecyclerAdapter.EditableViewHolder<in D>>(
    var hasEditMode: Boolean = false,
    var canMove: Boolean = false,
    var canSwipe: Boolean = false,
) : RecyclerView.Adapter<T>() {
    /**
     * Assigned in `onAttachedToRecyclerView`; reading it before the adapter is attached throws.
     */
    lateinit var recyclerView: RecyclerView
    val list = mutableListOf<D>()
    /**
     * Attached to the RecyclerView only when `canMove` or `canSwipe` is true, so with both false
     * no drag or swipe gestures are handled.
     */
    val itemTouchHelper = ItemTouchHelper(TouchHelperCallback())
    /**
     * True from drag start (`onSelectedChanged`) until the item is released (`clearView`); while
     * true, `notifyChange` defers instead of refreshing.
     */
    var isInTouching = false
    /**
     * Set by `notifyChange` during a drag. It is read when the release animation ends, and when
     * true it triggers a `notifyDataSetChanged()`.
     */
    var needNotifyDataSetChange = false

    var onEditModeListener: ((editMode: Boolean) -> Unit)? = null
    var isEditMode = false
        set(value) {
            // Only a real change rebinds all rows and fires `onEditModeListener`; setting the same
            // value again does nothing.
            if (field != value) {
                field = value
                notifyChange()
                onEditModeListener?.invoke(value)
            }
        }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Defers notifyDataSetChanged until the touched item is released.
     */
    fun notifyChange() {
        if (!isInTouching) {
            notifyDataSetChanged()
        } else {
            needNotifyDataSetChange = true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        if (canMove || canSwipe) {
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
    }

    @Deprecated("use onBindViewHolder with payloads notify item local change")
    override fun onBindViewHolder(holder: T, position: Int) {
    }

    /**
     * Binds the item data first, then applies the edit-mode look. In edit mode, rows that cannot
     * be edited fade to 0.3 alpha and hide their checkbox, while editable rows show it. Outside
     * edit mode, every row is fully opaque and the checkbox is hidden. A missing `checkBoxId` view
     * is skipped via the null-safe call.
     */
    override fun onBindViewHolder(holder: T, position: Int, payloads: List<Any>) {
        holder.onBindData(position, list[position], payloads)

        if (isEditMode) {
            if (holder.canEdit()) {
                holder.itemView.findViewById<View>(holder.checkBoxId)?.isVisible = true
                holder.itemView.alpha = 1f
            } else {
                holder.itemView.alpha = 0.3f
                holder.itemView.findViewById<View>(holder.checkBoxId)?.isVisible = false
            }
        } else {
            holder.itemView.alpha = 1f
            holder.itemView.findViewById<View>(holder.checkBoxId)?.isVisible = false
        }
    }

    /**
     * override this method and implement the swap logic
     */
    open fun onMove(
        from: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        target: androidx.recyclerview.widget.RecyclerView.ViewHolder
    ) {
    }

    open fun onSwiped(viewHolder: ViewHolder, direction: Int) {
    }

    open fun onClear() {
    }

    abstract class EditableViewHolder<D>(itemView: View, @IdRes val checkBoxId: Int) :
        ViewHolder(itemView) {
        abstract fun canEdit(): Boolean
        abstract fun onBindData(position: Int, data: D, payloads: List<Any>)
    }

    /**
     * Bridges ItemTouchHelper gestures to the adapter. The drag state it sets decides whether
     * `notifyChange` refreshes at once or waits.
     */
    inner class TouchHelperCallback : ItemTouchHelper.Callback() {
        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            isInTouching = false

            // Posted to the item view so the scale-back from 1.2 to 1.0 over 300 ms runs after the
            // helper finishes clearing the view. A refresh deferred during the drag runs when the
            // animation ends.
            viewHolder.itemView.post {
                viewHolder.itemView
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(300)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            if (needNotifyDataSetChange) notifyDataSetChanged()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    .start()
            }

            // Runs right after the animation is scheduled, so the subclass hook fires before the
            // scale-back completes.
            this@CommonRecyclerAdapter.onClear()
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder
        ): Int {
            // Grid layouts allow dragging in all four directions. Linear layouts below allow
            // dragging only up and down, and swiping is left/right in both cases.
            if (recyclerView.layoutManager is GridLayoutManager) {
                val dragFlags: Int =
                    if (canMove) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
                val swipeFlags: Int =
                    if (canSwipe) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }
            val dragFlags: Int =
                if (canMove) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            val swipeFlags: Int = if (canSwipe) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return canMove
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            target: ViewHolder
        ): Boolean {
            // The subclass reorders `list` first; `notifyItemMoved` then animates the row from the
            // dragged holder's position to the target's.
            this@CommonRecyclerAdapter.onMove(viewHolder, target)
            notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            this@CommonRecyclerAdapter.onSwiped(viewHolder, direction)
        }

        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Runs only when a drag starts, with a non-null holder. The row is enlarged to 1.2 and
            // a 30 ms vibration plays if the VIBRATE permission is granted. The item view's
            // context must be an Activity, because of the cast for RxPermissions.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                isInTouching = true

                viewHolder.itemView.scaleX = 1.2f
                viewHolder.itemView.scaleY = 1.2f

                RxPermissions(viewHolder.itemView.context as Activity).request(Manifest.permission.VIBRATE)
                    .subscribe {
                        if (it) {
                            (viewHolder.itemView.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                30
                            )
                        }
                    }

                // Turning on edit mode here calls `notifyChange`, which defers the refresh because
                // `isInTouching` is already true.
                if (hasEditMode) isEditMode = true
            }
        }
    }
}
