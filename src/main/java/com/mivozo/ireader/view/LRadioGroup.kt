/*
 * Linear layout acting as a radio group over Checkable views at any depth. Each added child is
 * scanned, and each Checkable found is recorded and given a click handler. That handler checks
 * only the clicked view, then reports its id to the listener.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout

class LRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Layout inflation and the shorter addView overloads route through this one, so those children
     * get registered.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        registerChild(child)
    }

    /**
     * An id matching no tracked view unchecks them all.
     */
    fun checkById(id : Int){
        checkables.forEach {
            if (it.id == id){
                (it as Checkable).isChecked = true
            } else
                (it as Checkable).isChecked = false
        }
    }

    fun registerChild(child: View) {
        when (child) {
            is Checkable -> {
                checkables.add(child)
                // Replaces any click listener the child already had.
                child.setOnClickListener {
                    checkById(child.id)
                    onCheckedChangeListener?.invoke(child.id)
                }
            }
            is ViewGroup -> {
                // Nested groups are scanned once, so views added to them later are not tracked.
                registerChildren(child)
            }
        }
    }

    fun registerChildren(child: ViewGroup) {
        for (i in 0..child.childCount - 1) {
            val v = child.getChildAt(i)
            registerChild(v)
        }
    }

    private val checkables = ArrayList<View>()
    private var onCheckedChangeListener: ((checkedId: Int) -> Unit)? = null

    fun setOnCheckedChangeListener(listener: ((checkedId: Int) -> Unit)?) {
        onCheckedChangeListener = listener
    }
}
