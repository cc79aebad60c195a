/*
 * Shows the items in datas in a RecyclerView, with an optional single header holder and an
 * optional single footer holder around them. getItemCount works out the row count and caches it in
 * count. getItemViewType and both onBindViewHolder overloads then use that cached value to find
 * the footer row, so they depend on the latest getItemCount call. Item holders come from
 * onCreateHolder or, if it returns null, from inflating the layout id and building the holder
 * class by reflection.
 */
package com.mivozo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.ParameterizedType
import java.util.Vector

@Keep
abstract class BaseRecycleAdapter<T, H : BaseRecycleHolder<T>>(@LayoutRes val id: Int, val contextData: Any? = null) :
    RecyclerView.Adapter<H>() {
    private var inflater: LayoutInflater? = null

    val datas = Vector<T>()

    private var count: Int = 0

    // Holder class taken from the subclass's second generic argument
    private val clazz: Class<H> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<H>

    /**
     * The setter refreshes the whole list, and this one instance is returned for the header row
     * instead of a new holder being inflated.
     */
    @Suppress("WeakerAccess")
    var headerHolder: H? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The same rule applies here: setting it refreshes everything, and the instance is reused for
     * the last row.
     */
    @Suppress("WeakerAccess")
    var footerHolder: H? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Header and footer are counted only when datas is non-empty, so an empty list shows nothing.
     * For example, 3 items with both holders set gives 5 rows, with the footer at position 4.
     */
    final override fun getItemCount(): Int {
        count = datas.size
        if (count > 0) {
            if (headerHolder != null) {
                ++count
            }
            if (footerHolder != null) {
                ++count
            }
        }
        return count
    }

    private enum class ViewType {
        HEADER, NORMAL, FOOTER
    }

    /**
     * This receives the adapter position, including any header offset. Returning 0 or 2 matches
     * the HEADER or FOOTER ordinal, so onCreateViewHolder hands back that holder whenever it is
     * set.
     */
    open fun getItemType(position: Int):Int {
        return ViewType.NORMAL.ordinal
    }

    @Suppress("NestedBlockDepth")
    final override fun getItemViewType(position: Int): Int {
        when {
            headerHolder != null && position == 0 ->return ViewType.HEADER.ordinal
            footerHolder != null && position == count - 1-> return ViewType.FOOTER.ordinal
            else -> return getItemType(position)
        }
    }

    open fun onBind(holder: H, index: Int, payloads: List<Any>) {
        holder.bindData(datas[index], payloads)
    }

    open fun onCreateHolder(parent: ViewGroup, viewType: Int): H? {
        return null
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        when (viewType) {
            ViewType.HEADER.ordinal -> {
                // If no header holder is set, creation falls through to the normal path below.
                headerHolder?.let { return it }
            }
            ViewType.FOOTER.ordinal -> {
                footerHolder?.let { return it }
            }
        }
        // A holder returned by onCreateHolder is used as is, and contextData is not assigned to
        // it.
        return onCreateHolder(parent, viewType) ?: if (id > 0) {
            if (inflater == null) {
                // The inflater is created once from the first parent's context and then reused.
                inflater = LayoutInflater.from(parent.context)
            }
            val view = inflater!!.inflate(id, parent, false)
            // The holder class needs a public constructor that takes a single View. clazz comes
            // from the subclass's second generic argument, which must be a concrete class.
            val holder = clazz.getConstructor(View::class.java).newInstance(view)
            holder.contextData = contextData
            holder
        } else throw IllegalArgumentException("when not set layout id, pls override onCreateViewHolder")
    }

    final override fun onBindViewHolder(holder: H, position: Int, payloads: MutableList<Any>) {
        // Header and footer rows are never bound. When a header exists, other positions shift down
        // by one, so position 1 binds datas[0].
        if (headerHolder != null && position == 0) return
        if (footerHolder != null && position == count - 1) return
        val pos = if (headerHolder == null) position else position - 1
        // Positions at or beyond datas.size bind nothing.
        if (pos < datas.size) {
            onBind(holder, pos, payloads)
        }
    }

    /**
     * This uses the same position mapping as the payload overload and binds with an empty payload
     * list.
     */
    final override fun onBindViewHolder(holder: H, position: Int) {
        if (headerHolder != null && position == 0) return
        if (footerHolder != null && position == count - 1) return
        val pos = if (headerHolder == null) position else position - 1
        if (pos < datas.size) {
            onBind(holder, pos, emptyList())
        }
    }
}
