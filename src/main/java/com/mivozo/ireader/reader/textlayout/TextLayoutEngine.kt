/*
 * Splits a chapter's title and body into wrapped lines and then pages, recording visible-character
 * offsets for each page and inserting ad slots. layout puts the title on the first page through
 * layoutTitle and cleans each source line: half-width, lowercase, spaces removed, the book's
 * replace patterns deleted, script converted. It then fills pages line by line until the next
 * baseline would reach the page height. Before each page it asks the companion provider for a
 * middle ad, and after the last page it asks for an end ad sized to the space under the final
 * line. The provider caches one view per ad kind for the activity that created it.
 */
package com.mivozo.ireader.reader.textlayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.MyConfig
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.reader.AdSlot
import com.mivozo.ireader.reader.AdView2
import com.mivozo.ireader.reader.LargeBannerView
import com.mivozo.ireader.reader.ReaderConfig
import com.mivozo.ireader.reader.ReaderManager
import com.mivozo.ireader.reader.toHalfWidth
import com.mivozo.ireader.reader.toLooseSearchPattern
import com.mivozo.ireader.reader.SmallBannerView
import com.mineno.repository.model.Book
import app.base.TraditionalConverter
import java.io.StringReader
import java.lang.ref.WeakReference

class TextLayoutEngine {

    companion object {
        /**
         * Shared by every TextLayoutEngine, so its cached views outlive a single layout call until
         * another activity asks for ads.
         */
        private var pageAdProvider: PageAdProvider? = object : PageAdProvider {

            private var middleAd: AdView2? = null
            // Held weakly so the cache does not keep the activity alive; once it is collected,
            // get() returns null and the next call resets both cached views.
            private var adOwner: WeakReference<Any>? = null

            // Cached views belong to the activity that created them, so they are dropped when
            // another activity asks for ads.
            private fun dropAdsOfOtherActivity(activity: Any) {
                if (adOwner?.get() !== activity) {
                    middleAd = null
                    endAd = null
                    adOwner = WeakReference(activity)
                }
            }
            // Gives an ad only to pages whose one-based number is a multiple of the configured
            // interval, and never in the chapter equal to the book's read_position or at a
            // negative position; with interval 8, pageIndex 7 and 15 get ads and pageIndex 0 to 6
            // do not.
            override fun getChapterMiddleAd(chapterPosition: Int, pageIndex: Int): PageAdProvider.PageAD? {
                if (AdPosition.CHAPTER_MIDDLE.shouldShowAd()) {
                    val activity = ReaderActivity.getInstance()
                    if (activity == null) {
                        return null
                    }
                    dropAdsOfOtherActivity(activity)
                    val book = ReaderManager.currentBook
                    if (book.read_position == chapterPosition) {
                        return null
                    }
                    if (chapterPosition < 0) {
                        return null
                    }
                    val interval = MyConfig.getIntValue(
                        "ad_chapter_middle_interval",
                        8
                    ) //间隔页数
                    if ((pageIndex + 1) % interval == 0) {
                        if (middleAd == null) {
                            middleAd = SmallBannerView(activity, "chapter_middle")
                        }
                        // Every qualifying page gets the same view instance, with its height read
                        // at this moment.
                        val adHeight = middleAd!!.getNeedHeight()
                        return PageAdProvider.PageAD(adHeight, middleAd!!)
                    }
                }
                return null
            }

            private var endAd: AdView2? = null
            // Picks a large banner when the free height is over 250dp, a small one when it is over
            // 100dp, and nothing otherwise; chapters below position 10 and the chapter equal to
            // read_position get none.
            override fun getChapterEndAd(
                chapterPosition: Int,
                minEndAdHeight: Int
            ): PageAdProvider.PageAD? {
                if (AdPosition.CHAPTER_END.shouldShowAd()) {
                    val activity = ReaderActivity.getInstance()
                    if (activity == null) {
                        return null
                    }
                    dropAdsOfOtherActivity(activity)

                    if (minEndAdHeight > AppHelper.dp2px(250)) {
                        val book = ReaderManager.currentBook
                        if (book.read_position == chapterPosition) {
                            return null
                        }
                        if (chapterPosition < 10) { // 内容过少不展示
                            return null
                        }
                        // The first view created here is reused afterwards while it fits the free
                        // height.
                        if (endAd == null) {
                            endAd = LargeBannerView(activity, "chapter_end")
                        }
                        val adHeight = endAd!!.getNeedHeight()
                        return PageAdProvider.PageAD(adHeight, endAd!!)
                    } else if (minEndAdHeight > AppHelper.dp2px(100)) {
                        val book = ReaderManager.currentBook
                        if (book.read_position == chapterPosition) {
                            return null
                        }
                        if (chapterPosition < 10) { // 内容过少不展示
                            return null
                        }
                        // A cached view taller than the free height is swapped for a small banner,
                        // while a cached large banner that still fits is kept.
                        if (endAd == null || endAd!!.getNeedHeight() > minEndAdHeight) {
                            endAd = SmallBannerView(activity, "chapter_end")
                        }
                        val adHeight = endAd!!.getNeedHeight()
                        return PageAdProvider.PageAD(adHeight, endAd!!)
                    }
                }
                return null
            }
        }
    }

    /**
     * Adds the title lines to list, starting at the title font's top, and returns the Y at which
     * body text starts: one extra title line height below the last title baseline.
     */
    private fun layoutTitle(
        title: String,
        list: MutableList<LayoutItem>,
    ): Float {
        //绘制标题
        var title1 = " " + title.trim() //可能得到空格
        var offsetY = -ReaderConfig.titlePaint.fontMetrics.top
        //"第…章" 部分单独成行
        if (title.startsWith("第") && title.indexOf("章") > 0) {
            val title_offset = title.indexOf("章") + 1
            //添加卷
            var t = title.substring(0, title_offset)
            list.add(TextLine(0, " " + t, offsetY, true))
            offsetY += ReaderConfig.titleLineHeight * (1 + ReaderConfig.lineSpace)
            title1 = title.substring(title_offset)
            title1 = " " + title1.trim()
        }
        //绘制章节标题
        while (title1.trim() != "") {
            var t: String
            // Wraps at titleColumns, counting the leading space; a closing punctuation mark at the
            // break is pulled onto the current line so no line starts with it, making that line
            // titleColumns + 1 long.
            if (title1.length > ReaderConfig.titleColumns) {
                t = title1.substring(0, ReaderConfig.titleColumns)
                if (PunctuationUtils.isClosingPunctuation(title1[ReaderConfig.titleColumns])) {
                    t = title1.substring(0, ReaderConfig.titleColumns + 1)
                    title1 = title1.substring(ReaderConfig.titleColumns + 1)
                } else title1 = title1.substring(ReaderConfig.titleColumns)
                list.add(TextLine(0, t, offsetY, true))
            } else {
                t = title1
                list.add(TextLine(0, t, offsetY, true))
                title1 = ""
            }
            offsetY += ReaderConfig.titleLineHeight * (1 + ReaderConfig.lineSpace)
        }
        // Extra gap of one title line height between the title and the body.
        offsetY += ReaderConfig.titleLineHeight
        return offsetY
    }


    /**
     * 将章节标题与正文排版为分页列表
     */
    fun layout(
        book: Book,
        chapterPosition: Int,
        title: String,
        content: String,
        noAds: Boolean
    ): List<TextPage> {
        // Each page is added to pageList before it is filled, so empty content still yields one
        // page holding only the title.
        val pageList = mutableListOf<TextPage>()
        //当前文字偏移量
        var textCharOffset: Long = 0
        //章节标题
        var page: TextPage = TextPage()
        // Page 0 qualifies for a middle ad only when the interval is 1.
        var ad = if (noAds) null else pageAdProvider?.getChapterMiddleAd(chapterPosition, 0)

        //添加标题到第一页
        var downY = layoutTitle(title, page.titleLines)

        //准备 Replace 正则后续可以直接替换
        val reps = book.ext["replace"] as String?
        val patterns = mutableListOf<Regex>()
        // book.ext["replace"] holds a JSON array of strings, and each is turned into a regex
        // through toLooseSearchPattern; malformed JSON makes Gson throw, and the exception leaves
        // layout.
        if (!reps.isNullOrBlank()) {
            val list: ArrayList<String> =
                Gson().fromJson(reps, object : TypeToken<ArrayList<String>>() {
                }.type)
            val newPatterns = list.map { pattern ->
                val pattern2 = toLooseSearchPattern(pattern)
                Regex(pattern2)
            }
            patterns.addAll(newPatterns)
        }

        //正文内容
        val list = StringReader(content).readLines().map {
            //全角字符替换为半角
            var s = toHalfWidth(it).lowercase()
            //删除空格
            s = s.replace(" ", "")
            //删除替换的
            for (regex in patterns) {
                // Patterns run on text that is already lowercased and has no spaces, in stored
                // order, each on the previous result.
                s = regex.replace(s, "")
            }
            //繁简体
            if (ReaderConfig.jianFanMode == 1) {
                // Any jianFanMode other than 1 or -1 leaves the script unchanged.
                s = TraditionalConverter.toTraditional(s)
            } else if (ReaderConfig.jianFanMode == -1) {
                s = TraditionalConverter.toSimplified(s)
            }
            // Blank lines are dropped after cleaning, so lines emptied by the patterns vanish and
            // are not counted as paragraphs.
            s
        }
            .filter { it.trim() != "" }
            .toMutableList()
        // The two-space indent counts toward textColumns when wrapping but is excluded from
        // character offsets.
        var line = if (list.isEmpty()) "" else list.removeAt(0).trim()
        if (line != "") {
            line = "  " + line
        }
        var t: String //文本行内容

        //第一行 标题是1 ，正文从2开始
        var paragraphIdx = 1

        // Holds the current paragraph's lines on the current page; a paragraph split across pages
        // becomes one list on each page with the same paragraphIdx.
        var lineList = mutableListOf<LayoutItem>() //一段文本行

        // Read only while ad is non-null, and it is reassigned at the start of every page that has
        // an ad.
        var minEndAdHeight = Int.MAX_VALUE

        while (true) {
            //每页循环
            pageList.add(page)
            // startOffset is the number of visible characters laid out before this page.
            page.startOffset = textCharOffset

            if (ad != null) {
                //该页有广告则设置广告最小下边界（需要预留空间给广告）
                minEndAdHeight = (ReaderConfig.pageHeight - ad.height).toInt()
            }

            while (true) {
                //当前段落结束，取下一个非空段落
                if (line == "") {
                    if (lineList.isNotEmpty()) {
                        page.paragraphs.add(lineList)
                    }

                    lineList = mutableListOf()
                    // The paragraph gap is added only between paragraphs on the same page, never
                    // at the top of a page.
                    downY += (ReaderConfig.textCharWidth * ReaderConfig.paragraphSpace)

                    while (line == "" && !list.isEmpty()) {
                        line = list.removeAt(0).trim()
                        if (line != "") {
                            line = "  " + line
                            paragraphIdx++
                        }
                    }
                }
                if (line.isEmpty()) {
                    break
                }
                // With textColumns 20 and a 45-character line that has closing punctuation at
                // index 20, the first line takes 21 characters and 24 remain.
                if (line.length > ReaderConfig.textColumns) {
                    t = line.substring(0, ReaderConfig.textColumns)
                    if (PunctuationUtils.isClosingPunctuation(line[ReaderConfig.textColumns])) {
                        t = line.substring(0, ReaderConfig.textColumns + 1)
                        line = line.substring(ReaderConfig.textColumns + 1)
                    } else line = line.substring(ReaderConfig.textColumns)
                    // Offsets skip the indent, so a page's start and end offsets index visible
                    // text only.
                    lineList.add(TextLine(paragraphIdx, t, downY))
                    //仅计算可视文字偏移
                    textCharOffset += t.trimStart().length
                } else {
                    t = line
                    lineList.add(TextLine(paragraphIdx, t, downY))
                    //仅计算可视文字偏移
                    textCharOffset += t.trimStart().length
                    line = ""
                }
                downY += ReaderConfig.textLineHeight * (1 + ReaderConfig.lineSpace)
                // The ad is placed at the last line where it still ends above the page bottom, and
                // only when a background container exists.
                if (ad != null && downY + ReaderConfig.textLineHeight * (1 + ReaderConfig.lineSpace) * 2 + ReaderConfig.textPaint.fontMetrics.descent > minEndAdHeight && AppHelper.backgroundADContainer != null) {
                    //在当前位置插入广告，后续文字排在广告下方
                    val adSlot = AdSlot(
                        ad.adView,
                        (downY + ReaderConfig.textLineHeight * (1 + ReaderConfig.lineSpace) + ReaderConfig.textPaint.fontMetrics.descent + 0.5f).toInt(),
                        AppHelper.backgroundADContainer!!
                    )
                    // Here downY is already the next baseline. With downY 1400, a spaced line
                    // height of 50, descent 10 and a limit of 1500, 1400 + 100 + 10 > 1500, so the
                    // slot top is 1460 after truncation. For an ad 300 high, text resumes at 1760
                    // plus the ascent's size, because ascent is negative and subtracting it moves
                    // down.
                    page.adView = adSlot
                    downY = adSlot.topMargin + ad.height - ReaderConfig.textPaint.fontMetrics.ascent
                    // Clearing ad allows at most one middle ad per page.
                    ad = null
                }
                // The page ends when the next baseline's descent would reach the page height; any
                // unfinished text stays in line for the next page.
                if (downY + ReaderConfig.textPaint.fontMetrics.descent >= ReaderConfig.pageHeight) {
                    break
                }
            }
            // Refilling here lets the exit check below see whether text remains, and the next page
            // starts its paragraph without a paragraph gap.
            while (line.isEmpty() && !list.isEmpty()) {
                line = list.removeAt(0).trim()
                if (line != "") {
                    line = "  " + line
                    paragraphIdx++
                }
            }
            //追加段落
            if (lineList.isNotEmpty()) {
                page.paragraphs.add(lineList)
            }

            //页内各行的纵向间距调整
            page.justifyLine()

            //准备下一段数据
            lineList = mutableListOf()
            //单页结束
            page.endOffset = textCharOffset
            // Later pages have no title, so text starts at the body font's top.
            downY = -ReaderConfig.textPaint.fontMetrics.top

            page = TextPage()

            // pageList.size is the zero-based index of the page about to be built.
            ad = if (noAds) null else pageAdProvider?.getChapterMiddleAd(
                chapterPosition,
                pageList.size
            )
            //当数据条目和分段都读完
            //退出循环
            if (line.isEmpty() && list.isEmpty()) {
                break
            }
        }//单页面循环

        //对最后一页的广告的位置进行调整
        if (pageList.size > 1) {
            val lastPage = pageList.last()
            if (lastPage.adView == null) {
                //判断最后一页是否已经有广告信息了
                downY =
                    lastPage.paragraphs.last().last().getHeight()
                // Free space below the last line minus two spaced lines: with pageHeight 1800,
                // last baseline 1000, textLineHeight 40 and lineSpace 0.5, this gives 1800 - 1000
                // - 100 = 700.
                val minHeight = ReaderConfig.pageHeight - downY - ReaderConfig.textLineHeight *
                        (2 + ReaderConfig.lineSpace)
                val ad = pageAdProvider?.getChapterEndAd(
                    chapterPosition,
                    minHeight.toInt()
                )
                if (ad != null && AppHelper.backgroundADContainer != null) {
                    // The slot top is two spaced lines plus the descent below the last baseline,
                    // matching the space reserved in minHeight.
                    val adSlot = AdSlot(
                        ad.adView, (downY +
                                ReaderConfig.textLineHeight * (2 + ReaderConfig.lineSpace) +
                                ReaderConfig.textPaint.fontMetrics.descent + 0.5f).toInt(),
                        AppHelper.backgroundADContainer!!
                    )
                    lastPage.adView = adSlot
                }
            }
        }
        return pageList
    }

}
