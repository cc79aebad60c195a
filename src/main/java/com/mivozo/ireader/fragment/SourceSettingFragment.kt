/*
 * Shows a dialog listing the mirror sites from Repo, each with a checkbox that toggles whether
 * that source is enabled. In non-debuggable builds four named sites are filtered out. The list is
 * then re-sorted in the background by BookShelfDb host score. The All and Reverse buttons change
 * every listed site through Repo and refresh the list. Dismissing the dialog in any way fires
 * dismissCallback.
 */
package com.mivozo.ireader.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.doAsync
import app.util.isDebuggableCached
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderFragSourceSettingBinding
import com.mivozo.ireader.databinding.ReaderItemSourceSettingBinding
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.ISite

class SourceSettingFragment : DialogFragment() {

    lateinit var layout : ReaderFragSourceSettingBinding

    /**
     * An anonymous subclass of the generic adapter. Its rows are bound by Holder, and its datas
     * list is filled in onActivityCreated.
     */
    val adapter : BindingRecycleAdapter<ISite, ReaderItemSourceSettingBinding, Holder> = object :
        BindingRecycleAdapter<ISite, ReaderItemSourceSettingBinding, Holder>() {
    }
    var dismissCallback : (()->Unit) ?= null

    /**
     * This runs after onCreateView, so layout is already inflated when the list and buttons are
     * set up here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        layout.recySource.layoutManager = LinearLayoutManager(activity)

        // Debuggable builds list every mirror site. Release builds drop the four named ones.
        if(requireActivity().isDebuggableCached()) {
            adapter.datas.addAll(Repo.mirrorSites)
        }
        else {
            adapter.datas.addAll(Repo.mirrorSites
                .filterNot { it.NAME == "baidu" || it.NAME == "sm" || it.NAME == "google" || it.NAME=="yahoo"})
        }
        doAsync {
            // Scores are subtracted, so the list is sorted ascending, lowest score first. For
            // example, sites scored 120 and 45 give 120-45>0, which puts the 45 site ahead. The
            // lookups run inside doAsync, and the result is swapped in on the main thread.
            val list = adapter.datas.sortedWith(Comparator<ISite> { o1, o2 -> BookShelfDb.getHostScore(o1.HOST) - BookShelfDb.getHostScore(o2.HOST) })
            runInMain {
                adapter.datas.clear()
                adapter.datas.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
        // The adapter is attached only after a 300ms delay. Before that the RecyclerView shows no
        // rows.
        runInMainDelayed(300) {
            layout.recySource.adapter = adapter
        }

        layout.btnAll.setOnAntiShakeClick {
            for(site in adapter.datas) {
                Repo.setSourceEnable(site, true)
            }
            adapter.notifyDataSetChanged()
        }

        // Each listed site's flag is flipped independently. A mix of enabled and disabled sites
        // becomes its exact complement.
        layout.btnReverse.setOnAntiShakeClick {
            for(site in adapter.datas) {
                Repo.setSourceEnable(site, Repo.getSourceEnable(site).not())
            }
            adapter.notifyDataSetChanged()
        }

        layout.btnOk.setOnAntiShakeClick {
            dismiss()
        }

        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?)
            : View? {
        this.layout = ReaderFragSourceSettingBinding.inflate(inflater, container,false)
        return layout.root
    }

    /**
     * Fires for every dismissal path, including back, an outside touch and the OK button, because
     * it hooks onDismiss rather than dismiss().
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        dismissCallback?.invoke()
    }

    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemSourceSettingBinding, ISite>(itemView) {

        /**
         * The listener is cleared before isChecked is set, so restoring state on a recycled row
         * does not write to Repo. The new listener is attached only afterwards.
         */
        override fun bindData(data : ISite, payloads: List<Any>) {
            binding.ckbSource.setOnCheckedChangeListener(null)
            // The label shows the site name followed by its current host score, read when the row
            // is bound.
            binding.ckbSource.setTextLocalized("${data.NAME}(延迟：${BookShelfDb.getHostScore(data.HOST)})")
            binding.ckbSource.isChecked = Repo.getSourceEnable(data)


            binding.ckbSource.setOnCheckedChangeListener { _, isChecked ->
                Repo.setSourceEnable(data, isChecked)
            }
        }
    }

}
