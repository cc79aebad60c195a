package com.mivozo.ireader

import android.ad.adapter.AdAdapter
import android.ad.ADSize
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.localize
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.subscribeWithResult
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookGroup
import com.mivozo.ireader.databinding.ReaderActivityCoverBinding
import java.net.URL

/**
 * A book's page: cover, title, author, introduction and latest chapter, with "read" and "add to
 * shelf", both of which go through ReaderChooseSourceActivity to pick a source. The copies of the
 * book found at different sources ("books") are kept by name in bookGroups for that screen.
 */
class ReaderCoverActivity : BaseReaderActivity() {
    companion object {
        val bookGroups: MutableMap<String, BookGroup> = HashMap()
    }

    val binding by lazy { ReaderActivityCoverBinding.inflate(layoutInflater) }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        val name = intent.getStringExtra("name") ?: ""
        val author = intent.getStringExtra("author") ?: ""
        val img = intent.getStringExtra("img")
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val books = intent.getSerializableExtra("books") as? ArrayList<Book> ?: arrayListOf()
        val group = BookGroup()
        books.forEach { group.addBook(it) }
        bookGroups[name] = group
        val first = books.firstOrNull()

        binding.imgCover.bindCover(name, img ?: group.coverUrl)
        binding.txtTitle.setTextLocalized(name)
        binding.txtAuthor.setTextLocalized(author.ifBlank { group.author })
        binding.txtDesc.setTextLocalized(intent.getStringExtra("desc") ?: first?.desc ?: "")
        binding.txtLastchapter.setTextLocalized(group.latestChapterName ?: "")
        binding.llLastchapter.visibility = if (group.latestChapterName == null) View.GONE else View.VISIBLE
        binding.txtType.setTextLocalized(group.tagSummaries.firstOrNull() ?: "")
        binding.infoFrom.text = localize("${books.size}个书源") +
                (first?.infoUrl?.let { runCatching { " · " + URL(it).host }.getOrDefault("") } ?: "")
        binding.rcyRecommend.visibility = View.GONE
        binding.rcySameAuthor.visibility = View.GONE
        binding.txtRecom.visibility = View.GONE
        binding.txtSameAuthor.visibility = View.GONE

        binding.btnBack.setOnAntiShakeClick { finish() }
        binding.btnRead.setOnAntiShakeClick { chooseSource(name, img, 0) }
        binding.btnAddshelf.setOnAntiShakeClick { chooseSource(name, img, 1) }

        val adPosition = AdPosition.COVER_BANNER
        if (adPosition.shouldShowAd()) {
            AdAdapter.loadBanner(this, adPosition.placement, ADSize.SMALL).subscribeWithResult {
                if (it.isSuccess()) binding.adContainer.addView(it.data as View)
            }
        }
    }

    /** action 0 reads the book, action 1 adds it to the shelf. */
    private fun chooseSource(name: String, img: String?, action: Int) {
        startActivity(Intent(this, ReaderChooseSourceActivity::class.java).apply {
            putExtra("name", name)
            putExtra("img", img)
            putExtra("action", action)
        })
    }
}
