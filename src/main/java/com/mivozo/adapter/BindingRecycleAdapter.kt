/*
 * Shows datas in a RecyclerView with an optional single header holder and an optional single
 * footer holder, building item views from a ViewBinding class rather than a layout id.
 * getItemCount caches the row count in count, and getItemViewType and both bind overloads use it
 * to find the footer row. When onCreateHolder returns null, the binding's static inflate method is
 * called by reflection. Its root view is passed to the holder's View constructor, and the binding
 * and contextData are then stored on the holder.
 */
package com.mivozo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import java.util.Vector

@Keep
abstract class BindingRecycleAdapter<D, B : ViewBinding, H : BindingRecycleHolder<B, D>>(val contextData: Any? = null) :
    RecyclerView.Adapter<H>() {

    private var inflater: LayoutInflater? = null

    val datas = Vector<D>()

    private var count: Int = 0

    // Binding and holder classes taken from the subclass's generic arguments
    @Suppress("UNCHECKED_CAST")
    private val bindingClazz: Class<B> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>

    /**
     * This is the third generic argument; like bindingClazz, it needs the subclass to extend this
     * adapter directly with concrete classes.
     */
    @Suppress("UNCHECKED_CAST")
    private val clazz: Class<H> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2] as Class<H>

    /**
     * The setter refreshes the whole list, and this instance is returned as the header row's
     * holder.
     */
    @Suppress("WeakerAccess")
    var headerHolder: H? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @Suppress("WeakerAccess")
    var footerHolder: H? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * For example, 4 items with only a header gives 5 rows, while with no items the header is
     * hidden and 0 is returned.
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
     * This gets the raw adapter position. Returning 0 or 2 clashes with the HEADER and FOOTER
     * ordinals when those holders are set.
     */
    open fun getItemType(position: Int): Int {
        return ViewType.NORMAL.ordinal
    }

    @Suppress("NestedBlockDepth")
    final override fun getItemViewType(position: Int): Int {
        when {
            headerHolder != null && position == 0 -> return ViewType.HEADER.ordinal
            footerHolder != null && position == count - 1 -> return ViewType.FOOTER.ordinal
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
                // If no header holder is set, creation falls through to normal holder creation.
                headerHolder?.let { return it }
            }
            ViewType.FOOTER.ordinal -> {
                footerHolder?.let { return it }
            }
        }
        // A non-null holder from the subclass skips inflation, so setting binding and contextData
        // is left to the subclass.
        val holder = onCreateHolder(parent, viewType)
        return if (holder == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.context)
            }
            // Generated ViewBinding classes expose a static inflate(LayoutInflater, ViewGroup, boolean)
            val method = bindingClazz.getDeclaredMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // The receiver argument is ignored because inflate is static. attachToParent is false
            // because RecyclerView attaches item views itself.
            val binding = method.invoke(bindingClazz, inflater!!, parent, false) as B
            val holder = clazz.getConstructor(View::class.java).newInstance(binding.root)
            // This must be assigned before the first bind, because binding is lateinit on the
            // holder.
            holder.binding = binding
            holder.contextData = contextData
            holder
        } else {
            holder
        }
    }

    final override fun onBindViewHolder(holder: H, position: Int, payloads: MutableList<Any>) {
        // Header and footer rows are skipped. With a header, item positions drop by one, so
        // position 3 binds datas[2].
        if (headerHolder != null && position == 0) return
        if (footerHolder != null && position == count - 1) return
        val pos = if (headerHolder == null) position else position - 1
        // Positions at or beyond datas.size bind nothing.
        if (pos < datas.size) {
            onBind(holder, pos, payloads)
        }
    }

    /**
     * The non-payload overload uses the same mapping and passes an empty payload list.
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
