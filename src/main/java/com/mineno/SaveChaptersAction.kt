/*
 * Saves a fetched chapter list to BookShelfDb, first tagging its last chapter with the page URL
 * and index it came from.
 */
package com.mineno

import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Chapter

class SaveChaptersAction(
    private val url: String,
    private val index: Long,
) : (List<Chapter>) -> Unit {
  override fun invoke(chapters: List<Chapter>) {
    // An empty list is skipped entirely, so nothing is saved.
    if (chapters.isNotEmpty()) {
      // A last chapter flagged isHolder gets no page markers but the list is still saved.
      if (!chapters.last().isHolder) {
        chapters.last().ext["LAST-PAGE-URL"] = url
        chapters.last().ext["LAST-PAGE-INDEX"] = index.toString()
      }
      BookShelfDb.saveChapters(chapters)
    }
  }
}
