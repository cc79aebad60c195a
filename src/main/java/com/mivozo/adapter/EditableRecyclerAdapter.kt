package com.mivozo.adapter

import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose items can be dragged to reorder them (canMove), swiped away (canSwipe) and, with
 * hasEditMode, put in an edit mode that a long press starts. Subclasses reorder or remove their data
 * in onMove and onSwiped; onClear runs when a touched item is let go.
 */
@Keep
abstract class EditableRecyclerAdapter<D, H : EditableRecyclerAdapter.EditableHolder<D>>(
    @LayoutRes id: Int,
    contextData: Any?,
    var hasEditMode: Boolean = false,
    var canMove: Boolean = false,
    var canSwipe: Boolean = false,
) : BaseRecycleAdapter<D, H>(id, contextData) {

    abstract class EditableHolder<D>(itemView: View) : BaseRecycleHolder<D>(itemView) {
        /** Whether this item may be moved or swiped. */
        abstract fun canEdit(): Boolean

        abstract fun onBindData(data: D, payloads: List<Any>?, isEditMode: Boolean)

        override fun bindData(data: D, payloads: List<Any>) = onBindData(data, payloads, false)
    }

    var isEditMode = false
        private set
    private var touching = false
    private var changePending = false

    open fun onEditModeChange(editMode: Boolean) {
        notifyChange()
    }

    fun exitEditMode() {
        if (isEditMode) {
            isEditMode = false
            onEditModeChange(false)
        }
    }

    /** Reorders the data for a drag from one holder's place to the other's; true if it moved. */
    open fun onMove(viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    open fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    open fun onClear() {}

    /** Redraws the whole list, or once the item being touched is let go. */
    fun notifyChange() {
        if (touching) changePending = true else notifyDataSetChanged()
    }

    override fun onBind(holder: H, index: Int, payloads: List<Any>) {
        holder.onBindData(datas[index], payloads, isEditMode)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            @Suppress("UNCHECKED_CAST")
            if ((viewHolder as? EditableHolder<D>)?.canEdit() == false) return 0
            val manager = recyclerView.layoutManager
            val horizontal = manager is LinearLayoutManager && manager !is GridLayoutManager &&
                    manager.orientation == RecyclerView.HORIZONTAL
            val drag = when {
                !canMove && !hasEditMode -> 0
                manager is GridLayoutManager -> ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                horizontal -> ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                else -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            val swipe = when {
                !canSwipe -> 0
                horizontal -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
                else -> ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            }
            return makeMovementFlags(drag, swipe)
        }

        override fun isLongPressDragEnabled() = canMove || hasEditMode

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val moved = canMove && this@EditableRecyclerAdapter.onMove(viewHolder, target)
            if (moved) notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return moved
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            this@EditableRecyclerAdapter.onSwiped(viewHolder, direction)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                touching = true
                if (hasEditMode && !isEditMode) {
                    isEditMode = true
                    onEditModeChange(true)
                }
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            touching = false
            onClear()
            if (changePending) {
                changePending = false
                notifyDataSetChanged()
            }
        }
    })
}
