/*
 * Base holder that pairs a ViewBinding with bindData for one item; the default adapter path
 * assigns binding straight after construction, before any bind.
 */
package com.mivozo.adapter

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

@Keep
abstract class BindingRecycleHolder<T : ViewBinding, D>(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var binding: T

    abstract fun bindData(data: D, payloads: List<Any>)

    var contextData: Any? = null
}
