/*
 * Shows a disclaimer screen with an up arrow in its toolbar. When started with isFromReading set
 * to true, it replaces the title and text with the translation-code explanation. It also shows a
 * button that opens ReaderBrowserActivity for the chapter being read.
 */
package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.setOnAntiShakeClick
import com.mivozo.ireader.databinding.ReaderActivityDisclaimerBinding
import com.mivozo.ireader.reader.ReaderManager

class ReaderDisclaimerActivity : BaseReaderActivity() {
    val binding by lazy { ReaderActivityDisclaimerBinding.inflate(layoutInflater) }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without the extra, the layout's own text is shown and the button stays as laid out.
        if (intent != null && intent.getBooleanExtra("isFromReading", false)) {
            supportActionBar?.title = resources.getString(R.string.reader_translate_code)
            binding.txtContent.text = resources.getString(R.string.reader_translate_code_description)
            binding.btnOrigin.visibility = View.VISIBLE
            binding.btnOrigin.setOnAntiShakeClick {
                val intent = Intent(this@ReaderDisclaimerActivity, ReaderBrowserActivity::class.java)
                val chapter = ReaderManager.currentChapter
                // Falls back from the chapter URL to the book's infoUrl and then to the book name,
                // so OPEN_URL may carry a plain name.
                val openUrl =
                        chapter.url ?: ReaderManager.currentBook.infoUrl ?: ReaderManager.currentBook.name
                intent.putExtra("OPEN_URL", openUrl)
                startActivity(intent)
            }
        }
    }
}
