/*
 * Lists the mirror sites from Repo, showing each site's name and host, and opens
 * TestSourceBottomSheet when a row is tapped. The sheet is given only the row's adapter position
 * under "index". That position lines up with Repo.mirrorSites because restoreState copies that
 * list into the adapter once, in order.
 */
package com.mivozo.ireader.test

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.databinding.ReaderActivitySourceCheckBinding
import com.mivozo.ireader.databinding.ReaderTestItemSiteBinding
import com.mineno.Repo
import com.mineno.net.jsoup.ISite
import app.util.setOnAntiShakeClick

class TestSourceActivity : BaseReaderActivity() {
    class Holder(itemView: View) : BindingRecycleHolder<ReaderTestItemSiteBinding, ISite>(itemView) {
        override fun bindData(site: ISite, payloads: List<Any>) {
            binding.txtName.text = site.NAME
            binding.txtUrl.text = site.HOST

            itemView.setOnAntiShakeClick {
                val bottomDialog = TestSourceBottomSheet()
                bottomDialog.arguments = Bundle().apply {
                    // adapterPosition is the row's current place in the adapter, which follows the
                    // order of Repo.mirrorSites.
                    putInt("index", adapterPosition)
                }
                // The site name is used as the fragment tag.
                bottomDialog.show((contextData as TestSourceActivity).supportFragmentManager, site.NAME)
            }
        }
    }
    private val adapter = object : BindingRecycleAdapter<ISite, ReaderTestItemSiteBinding, Holder>(this) {}
    val binding by lazy { ReaderActivitySourceCheckBinding.inflate(layoutInflater) }

    override fun useReaderContainer() = false
    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.rcySource.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The list is copied once here, so later changes to Repo.mirrorSites do not show until the
        // activity is recreated.
        adapter.datas.addAll(Repo.mirrorSites)
        binding.rcySource.adapter = adapter
    }
}
