/*
 * Shows a dialog that cannot be cancelled, listing a fixed set of search sites plus the
 * repository's mirror sites as check boxes, and reports the chosen ones when it closes. The
 * fragment owns selectedSites, the shared selection state. The all and reverse buttons rewrite it
 * and refresh the list, while each Holder reads it to set its check box and edits it as the user
 * toggles. Callers set dismissListener before showing. onDismiss hands it the same list instance
 * the fragment keeps, not a copy.
 */
package com.mivozo.ireader.test

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showShortToast
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderFragSourceSettingBinding
import com.mivozo.ireader.databinding.ReaderItemSourceSettingBinding
import com.mineno.Repo
import com.mineno.net.jsoup.Baidu
import com.mineno.net.jsoup.BaiduHK
import com.mineno.net.jsoup.Google
import com.mineno.net.jsoup.ISite
import com.mineno.net.jsoup.Sogou
import com.mineno.net.jsoup.Yahoo

class SelectSiteFragment : DialogFragment() {
    /**
     * Called from onDismiss with the selection; if left null, closing the dialog reports nothing.
     */
    var dismissListener: ((ArrayList<ISite>) -> Unit?)? = null
    val selectedSites = ArrayList<ISite>()
    val adapter = object : BindingRecycleAdapter<ISite, ReaderItemSourceSettingBinding, Holder>(this) { }
    lateinit var layout: ReaderFragSourceSettingBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = ReaderFragSourceSettingBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        layout.recySource.layoutManager = LinearLayoutManager(activity)

        // List order is display order: the five built-in sites first, then every entry of
        // Repo.mirrorSites in its own order.
        adapter.datas.apply {
            add(Baidu)
            add(Google)
            add(Sogou)
            add(Yahoo)
            add(BaiduHK)
            addAll(Repo.mirrorSites)
        }
        // All sites start out selected
        selectedSites.addAll(adapter.datas)
        // Selection is filled before the adapter is attached, so the first bind already shows
        // every box checked; the list itself appears only after the 300 delay.
        runInMainDelayed(300) {
            layout.recySource.adapter = adapter
        }
        binding@ run { }
        // Ends with selectedSites holding every site in adapter order, whatever was picked before.
        layout.btnAll.setOnAntiShakeClick {
            adapter.datas.forEach {
                selectedSites.apply {
                    clear()
                    addAll(adapter.datas)
                }
            }
            adapter.notifyDataSetChanged()
        }
        // Flips each site's membership: with sites A and B selected and C not, pressing leaves
        // only C selected.
        layout.btnReverse.setOnAntiShakeClick {
            adapter.datas.forEach {
                selectedSites.apply {
                    if (contains(it)) remove(it) else add(it)
                }
            }
            adapter.notifyDataSetChanged()
        }
        // Closing with nothing chosen is refused with a toast, so this button never hands the
        // listener an empty list.
        layout.btnOk.setOnAntiShakeClick {
            if (selectedSites.isNotEmpty()) {
                dismiss()
            } else {
                requireActivity().showShortToast("empty")
            }
        }
        // Outside taps and the back press no longer close the dialog, leaving the OK button as the
        // way shown here to dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        dismissListener?.invoke(selectedSites)
    }

    /**
     * Every access casts contextData to SelectSiteFragment, so this holder relies on being bound
     * by the adapter that fragment created with itself as context.
     */
    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemSourceSettingBinding, ISite>(itemView) {
        override fun bindData(data: ISite, payloads: List<Any>) {
            // The old listener is detached before isChecked is set; otherwise a recycled view's
            // listener would fire for the previous site and add it to or remove it from the
            // selection.
            binding.ckbSource.setOnCheckedChangeListener(null)
            binding.ckbSource.setTextLocalized(data.NAME)
            binding.ckbSource.isChecked = (contextData as SelectSiteFragment).selectedSites.contains(data)
            binding.ckbSource.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    (contextData as SelectSiteFragment).selectedSites.add(data)
                } else {
                    (contextData as SelectSiteFragment).selectedSites.remove(data)
                }
            }
        }
    }
}
