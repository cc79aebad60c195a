/*
 * Cover tile that stacks a full-size image view under a full-size overlay and tints itself with a
 * lightened hotWordColors entry. Construction picks a random tint. Binding replaces it with a tint
 * fixed by the color mask's hash and loads the cover URL, or a server path derived from the book's
 * name and author.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import app.util.md5Upper
import app.util.normalizeUrl
import app.widget.FadeImageView
import com.mineno.net.sync.ApiConfig
import com.mineno.repository.model.Book
import java.util.Random
import kotlin.math.abs

class BookCoverView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    val hotWordColors = arrayOf(
        Color.parseColor("#ffef5350"),
        Color.parseColor("#ffef5350"),
        Color.parseColor("#ffab47bc"),
        Color.parseColor("#ff7e57c2"),
        Color.parseColor("#ff5c6bc0"),
        Color.parseColor("#ff42a5f5"),
        Color.parseColor("#ff26c6da"),
        Color.parseColor("#ff26a69a"),
        Color.parseColor("#ff66bb6a"),
        Color.parseColor("#ff9ccc65"),
        Color.parseColor("#ffd4e157"),
        Color.parseColor("#ffffa726"),
        Color.parseColor("#ffff7043"),
        Color.parseColor("#ff8d6e63"),
        Color.parseColor("#ff78909c")
    )

    private fun applyBackgroundColor(index: Int) {
        val baseColor = hotWordColors[index]
        // Mixes half white into the chosen color, so red channel 0xef (239) becomes 247, a lighter
        // tint.
        val blendedColor = ColorUtils.blendARGB(baseColor, Color.WHITE, 0.5F)
        setBackgroundColor(blendedColor)
    }

    val coverView by lazy(CoverViewFactory(this))
    val draweeView by lazy(CoverImageFactory(this))

    fun initViews() {
        // Property initializers run before this secondary-constructor body, so random and
        // hotWordColors are ready here.
        val colorIndex = random.nextInt(hotWordColors.size)
        applyBackgroundColor(colorIndex)

        addView(draweeView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(coverView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    val random = Random()
    internal var bookName: String = ""
    internal var coverUrl: String? = null
    internal var defaultCoverUrl: String? = null
    internal var colorMask: String = ""


    fun bindBook(book: Book) {
        // The default path is the uppercase MD5 of name:author plus .jpg, so a given book always
        // maps to the same file.
        defaultCoverUrl = "${ApiConfig.baseUrl}/static/covers/${(book.name + ":" + book.author).md5Upper()}.jpg"
        bindCover(book.name, book.cover ?: defaultCoverUrl)
    }

    fun bindCover(bookName: String, coverUrl: String?, colorMask:String = bookName) {
        this.colorMask = colorMask
        // Skips the tint and image reload when neither the name nor the URL changed, even though
        // colorMask was just stored.
        if (this.bookName != bookName || this.coverUrl != coverUrl) {
            this.bookName = bookName
            this.coverUrl = coverUrl
            // hashCode can be negative and % keeps the dividend's sign, so abs keeps the index in
            // range: -17 % 15 = -2 becomes 2.
            val index = abs(colorMask.hashCode() % hotWordColors.size)
            applyBackgroundColor(index)
            if (coverUrl != null) {
                draweeView.setImageURI(coverUrl.normalizeUrl())
            } else {
                draweeView.setImageURI("")
            }
        }
    }
}
