/*
 * Base holder that binds one item with its payloads and carries the adapter's contextData.
 */
package com.mivozo.adapter

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

@Keep
abstract class BaseRecycleHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: T, payloads: List<Any>)
    var contextData: Any? = null
}
