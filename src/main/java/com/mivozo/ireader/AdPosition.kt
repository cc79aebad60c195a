/*
 * Lists the ad slots, each tied to a placement string. Each slot decides whether an ad may be
 * shown by combining two settings flags with a config lookup on that string.
 */
package com.mivozo.ireader

import app.base.createLogger
import app.base.SettingsStore

enum class AdPosition(val placement: String) {
    SPLASH("splash"),
    READER_ENTER("reader_enter"),
    REST("rest"),
    SWITCH("switch"),
    CACHE("cache"),
    BOOK_SHELF("book_shelf"),
    COVER_BANNER("cover_banner"),
    CHAPTER_MIDDLE("chapter_middle"),
    CHAPTER_END("chapter_end"),
    BOOK_END_BANNER("book_end_banner"),
    BOOK_END_REWARD("book_end_reward"),
    CHANGE_SOURCE("change_source"),
    COVER_INTER("cover_inter"),
    BOOK_END_INTER("book_end_inter");

    private val adUnit by lazy {
        "AdUnit".createLogger()
    }
    fun shouldShowAd(): Boolean {
        // All three checks must pass. For example, with hintShown true the result is false,
        // whatever the config allows for the placement.
        return !SettingsStore.hintShown && SettingsStore.defaultEnabled && MyConfig.isAdUnitAllowed(placement)
    }
}
