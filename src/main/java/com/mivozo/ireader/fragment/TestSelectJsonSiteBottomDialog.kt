/*
 * Bottom sheet that lists the multi-line strings given in the "sites" argument. It hands the one
 * the user taps back to the hosting ReaderTestJsonSiteActivity. The adapter carries this dialog as
 * its context data, which lets RetHolder call forwardData. forwardData passes the string to
 * selectSite and then dismisses the sheet.
 */
package com.mivozo.ireader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mivozo.ireader.ViewIds as IdRes2
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.ReaderTestJsonSiteActivity
import app.util.setOnAntiShakeClick
import app.util.setPaletteTextColor
import java.io.StringReader

class TestSelectJsonSiteBottomDialog : BottomSheetDialogFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RecyclerView>(IdRes2.rcy_list).setLayoutManager(LinearLayoutManager(requireActivity()))
        // Both requireArguments and the !! throw if the dialog was shown without a "sites" string
        // list.
        adapter.datas.addAll(requireArguments().getStringArrayList("sites")!!)
        view!!.findViewById<RecyclerView>(IdRes2.rcy_list).adapter = adapter

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.reader_test_json_site_bottom_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class RetHolder(view: View) : BaseRecycleHolder<String>(view) {
        override fun bindData(data: String, payloads: List<Any>) {
            // Only the second to fifth lines are shown, so each string needs at least five lines
            // or the indexing throws.
            val lines = StringReader(data).readLines()
            itemView.findViewById<TextView>(IdRes2.txt_content).setText("" +
                    lines[1] + "\n" + lines[2] + "\n" + lines[3] + "\n" + lines[4])
            itemView.findViewById<TextView>(IdRes2.txt_content).setPaletteTextColor()
            // The full string is forwarded, not just the lines shown.
            itemView.setOnAntiShakeClick {
                (contextData as TestSelectJsonSiteBottomDialog).forwardData(data)
            }
        }
    }

    /**
     * The cast throws unless the host activity is a ReaderTestJsonSiteActivity.
     */
    private fun forwardData(data: String) {
        (requireActivity() as ReaderTestJsonSiteActivity).selectSite(data)
        dismiss()
    }

    /**
     * Built during construction with this fragment as context data. onActivityCreated fills it
     * later.
     */
    private val adapter = object : BaseRecycleAdapter<String, RetHolder>(LayoutIds.reader_test_json_site_activity_item, this@TestSelectJsonSiteBottomDialog){}
}
