package com.mivozo.ireader

import android.ad.adapter.AdAdapter
import android.ad.ADSize
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.util.localize
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.repository.model.Novel
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivityEndBinding
import com.mivozo.ireader.databinding.ReaderItemRecommendBinding

/**
 * The end of a book ("name", "author"): books recommended for its author, each opening
 * ReaderChooseSourceActivity to read it, and the book-end ads.
 */
class ReaderEndActivity : BaseReaderActivity() {
    val binding by lazy { ReaderActivityEndBinding.inflate(layoutInflater) }
    private val adapter = object : BindingRecycleAdapter<Novel, ReaderItemRecommendBinding, Holder>(this) {}

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val name = intent.getStringExtra("name") ?: ""
        val author = intent.getStringExtra("author") ?: ""
        supportActionBar?.title = localize("《$name》已读完")
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rcyRecommend.layoutManager = GridLayoutManager(this, 3)
        binding.rcyRecommend.adapter = adapter
        disposables.add(SyncServiceProvider.getService().fetchRecommendations(author).singleIoToMain().subscribeWithResult {
            if (it.isSuccess()) {
                adapter.datas.addAll(it.data.filter { novel -> novel.name != name })
                adapter.notifyDataSetChanged()
            }
        })

        if (AdPosition.BOOK_END_BANNER.shouldShowAd()) {
            AdAdapter.loadBanner(this, AdPosition.BOOK_END_BANNER.placement, ADSize.BIG).subscribeWithResult {
                if (it.isSuccess()) binding.adContainer.addView(it.data as View)
            }
        }
        if (AdPosition.BOOK_END_INTER.shouldShowAd()) {
            AdAdapter.loadInterstitial(this, AdPosition.BOOK_END_INTER.placement).subscribeWithResult {
                if (it.isSuccess()) it.data.show()
            }
        }
    }

    class Holder(view: View) : BindingRecycleHolder<ReaderItemRecommendBinding, Novel>(view) {
        override fun bindData(data: Novel, payloads: List<Any>) {
            binding.imgCover.bindCover(data.name, data.cover)
            binding.txtName.setTextLocalized(data.name)
            binding.clBook.setOnAntiShakeClick {
                itemView.context.startActivity(Intent(itemView.context, ReaderChooseSourceActivity::class.java).apply {
                    putExtra("name", data.name)
                    putExtra("img", data.cover)
                    putExtra("action", 0)
                })
            }
        }
    }
}
