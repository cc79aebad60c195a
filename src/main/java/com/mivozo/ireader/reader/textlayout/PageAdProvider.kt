/*
 * Lets layout request a mid-chapter ad for a page index and an end ad that fits the free height.
 */
package com.mivozo.ireader.reader.textlayout

import com.mivozo.ireader.reader.AdView2

interface PageAdProvider {
    data class PageAD(val height: Int, val adView: AdView2)

    fun getChapterMiddleAd(chapterPosition: Int, pageIndex: Int): PageAdProvider.PageAD?
    fun getChapterEndAd(chapterPosition: Int, minEnsAdHeight: Int): PageAdProvider.PageAD?
}
