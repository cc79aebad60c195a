/*
 * Runs the app's ad layer through AdAdapter and AdPosition under Robolectric. It covers platform
 * init, loading and showing each ad type at its slot, weighted platform choice and fallback, cache
 * expiry, splash time-out, reward handling, show and click counters with their daily report, and
 * the two ways ads get turned off. setUp resets the shared singletons, rebuilds the activity,
 * moves the main looper clock past the show intervals and wraps AdAdapter.adStatistics so daily
 * reports are captured. tearDown resets the singleton settings that a test may change, because
 * they outlive the test.
 */
package android.ad.adapter

import android.ad.ADSize
import android.ad.Callback
import android.ad.IAD
import android.ad.adapter.cfg.AdConfig
import android.ad.adapter.cfg.AdType
import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.base.BaseActivity
import com.facebook.drawee.backends.pipeline.Fresco
import app.base.SessionPrefs
import app.base.SettingsStore
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStore
import com.mineno.db.BookShelfDb
import com.mineno.eggyolk.R
import com.mineno.repository.model.Book
import com.mivozo.ireader.BillingManager
import com.mivozo.ireader.ReaderCacheActivity
import com.mivozo.ireader.reader.ReaderADPageView
import com.mivozo.ireader.reader.SmallBannerView
import org.robolectric.shadows.ShadowDialog
import testing.emptyStore
import com.mivozo.ireader.AdPosition
import com.mivozo.ireader.MyConfig
import com.standin.ads.AdNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem
import testing.AppTestRunner
import testing.await
import testing.awaitError
import testing.waitUntil
import java.time.Duration

/** The ad jobs through AdAdapter and AdPosition, as the app calls them, over the SDK stand-ins. */
@RunWith(AppTestRunner::class)
class AdJobsTest {
    /**
     * Built in platformsAfterInit during setUp. Every test loads its ads into this activity.
     */
    private lateinit var activity: Activity
    /**
     * Daily reports captured by the wrapper that setUp installs.
     */
    private val daily = ArrayList<IADStat.Daily>()

    /**
     * Starts from MyConfig's ad config as JSON and applies the test's edits to it, such as
     * removing a platform id or replacing slot ids.
     */
    private fun config(change: JSONObject.() -> Unit = {}) = MyConfig.toAdConfigJson().apply(change)

    /** The platforms that one AdAdapter.init keeps, once an activity exists for those that wait for one. */
    private fun platformsAfterInit(init: () -> Unit): Set<String> {
        // The list is cleared first, so the result holds only what this init kept. The activity is
        // built after init because some platforms finish setting up only once an activity exists.
        // The sleep and the idle let their background and main-thread callbacks finish.
        Dispatcher.platforms.clear()
        init()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Thread.sleep(100)
        idle(500)
        return Dispatcher.platforms.map { it.name }.toSet()
    }

    /**
     * Runs the paused main looper for ms of simulated time, including any delayed tasks that fall
     * due in that window.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The counters Statistics keeps: they outlive one test's Application, as they outlive a day's process. */
    private fun statPrefs() = (Statistics::class.java.getDeclaredField("sp\$delegate").apply { isAccessible = true }
        .get(Statistics) as Lazy<*>).value as SharedPreferences

    @Before
    fun setUp() {
        // Ads are on and no purchase hint has been shown, so every AdPosition starts by showing
        // ads. aPurchaseTurnsEveryAdPositionOff waits for hintShown to turn true.
        SettingsStore.defaultEnabled = true
        SettingsStore.hintShown = false
        Dispatcher.adCaches.clear()
        TimedKeeper.clean()
        // The counters are cleared but the day is stamped as today. Without the stamp, Statistics
        // would treat the next event as a new day and send a daily report too early.
        statPrefs().edit().clear().putLong("day", ShadowSystem.currentTimeMillis()).commit()
        // The Application's onCreate has just run AdAdapter.init with MyConfig's config.
        platformsAfterInit {}
        // The ad layer reads the host's clock, which starts at boot: let it pass the show intervals.
        idle(31_000)
        // Cleared again because init and the 31 s of looper time may have stored entries.
        TimedKeeper.clean()
        // Delegation passes every call to the app's statistics unchanged. Only daily is
        // overridden, so each report is also recorded in the daily list.
        val appStat = AdAdapter.adStatistics!!
        AdAdapter.adStatistics = object : IADStat by appStat {
            override fun daily(daily: IADStat.Daily) {
                this@AdJobsTest.daily.add(daily)
                appStat.daily(daily)
            }
        }
    }

    @After
    fun tearDown() {
        // These values live in singletons, so each is put back for the next test. 50 ms is the
        // answer delay that the other tests rely on.
        AdAdapter.setSinglePlatformMode(null)
        AdNetwork.answerDelayMs = 50
        AdNetwork.current?.dismiss()
    }

    @Test
    fun everyConfiguredPlatformIsCreatedAndKeptOnlyIfItsInitSucceeds() {
        // This is the set from the Application's own init in setUp: all seven configured
        // platforms, each present once.
        assertEquals(setOf("admob", "applovin", "unity", "pangle", "vungle", "ironsource", "mopub"), Dispatcher.platforms.map { it.name }.toSet())
        assertEquals(7, Dispatcher.platforms.size)
        // A platform whose id is missing from the config is not kept after init. The other six
        // still are.
        val withoutUnityId = config { getJSONObject("platform_ids").remove("unity_id") }
        val kept = platformsAfterInit { AdAdapter.init(RuntimeEnvironment.getApplication(), true, withoutUnityId) }
        assertEquals(setOf("admob", "applovin", "pangle", "vungle", "ironsource", "mopub"), kept)
    }

    @Test
    fun splashInterstitialRewardedAndBannerAdsLoadAndShowAtTheirSlots() {
        assertTrue(AdPosition.SPLASH.shouldShowAd())
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // The splash either draws into the container or opens its own ad window. It closes when
        // that window is dismissed or, if no window opened, after 6 s of looper time.
        val splash = AdAdapter.loadSplash(activity, AdPosition.SPLASH.placement, container, 3000L).await()
        var splashClosed = false
        splash.onClose = { splashClosed = true }
        waitUntil { container.childCount > 0 || AdNetwork.current != null }
        AdNetwork.current?.dismiss() ?: idle(6000)
        waitUntil { splashClosed }

        val inter = AdAdapter.loadInterstitial(activity, AdPosition.SWITCH.placement).await()
        var closed = false
        inter.onClose = { closed = true }
        inter.show()
        AdNetwork.current!!.dismiss()
        waitUntil { closed }

        val reward = AdAdapter.loadRewardVideo(activity, AdPosition.BOOK_END_REWARD.placement).await()
        var earned: Boolean? = null
        reward.onReward = { earned = it }
        reward.show()
        // The ad stays open past REWARD_AFTER_MS before it is dismissed, so onReward gets true.
        // aRewardedAdClosedEarlyEarnsNothing checks the opposite case.
        idle(AdNetwork.REWARD_AFTER_MS + 100)
        AdNetwork.current!!.dismiss()
        waitUntil { earned != null }
        assertEquals(true, earned)

        val banner = AdAdapter.loadBanner(activity, AdPosition.BOOK_SHELF.placement, ADSize.SMALL).await()
        assertTrue(banner.childCount > 0)
    }

    @Test
    fun everyPlatformLoadsSmallBannersOneAfterAnotherCountsTheirTapsAndAllButUnityBigOnes() {
        val stat = statPrefs()
        // setSinglePlatformMode forces each platform in turn. Two small banners are loaded into
        // one shelf to show that a second load from the same platform also fills.
        for (platform in Dispatcher.platforms.map { it.name }) {
            AdAdapter.setSinglePlatformMode(platform)
            val shelf = LinearLayout(activity).also { activity.setContentView(it) }
            val banners = (1..2).map { AdAdapter.loadBanner(activity, AdPosition.BOOK_SHELF.placement, ADSize.SMALL).await().also { shelf.addView(it) } }
            assertTrue(platform, banners.last().childCount > 0)
            val clicks = stat.getInt("slot_book_shelf_CLICK", 0)
            // Clicking the banner's first clickable view must raise the slot's CLICK counter in
            // the Statistics prefs by exactly one.
            clickable(banners.last())!!.performClick()
            assertEquals(platform, clicks + 1, stat.getInt("slot_book_shelf_CLICK", 0))
            val big = AdAdapter.loadBanner(activity, AdPosition.BOOK_SHELF.placement, ADSize.BIG)
            // For one named platform the big-banner load must fail. Every other platform must fill
            // it.
            if (platform == "unity") big.awaitError() else assertTrue(platform, big.await().childCount > 0)
        }
    }

    @Test
    fun theHeaviestPlatformIsTakenFirstAndSplashesAreDrawnByWeight() {
        // Interstitials always go to the platform with the highest weight. Splashes are drawn at
        // random by weight, so 3000 draws must hit exactly two platforms, with the first one's
        // share between 0.6 and 0.73. That band leaves room for random spread.
        assertEquals("admob", Dispatcher.selectPlatform(AdPosition.SWITCH.placement, AdType.INTERSTITIAL)!!.name)
        val draws = (1..3000).map { Dispatcher.selectPlatform(AdPosition.SPLASH.placement, AdType.SPLASH)!!.name }
        assertEquals(setOf("admob", "pangle"), draws.toSet())
        val admobShare = draws.count { it == "admob" } / 3000.0
        assertTrue("admob share $admobShare", admobShare in 0.6..0.73)
    }

    @Test
    fun aFailedLoadFallsBackToTheNextPlatform() {
        // Replacing one platform's interstitial slot id makes that platform's load fail, and the
        // next platform in order serves the ad.
        AdConfig.setConfig(config { getJSONObject("slot_ids").getJSONObject("admob").put("interstitial", JSONArray(listOf("admob-withdrawn"))) })
        val inter = AdAdapter.loadInterstitial(activity, AdPosition.COVER_INTER.placement).await()
        assertEquals("applovin", inter.plat)

        // When every platform's slot has been replaced, the load fails and this message reaches
        // the caller.
        AdConfig.setConfig(config { getJSONObject("slot_ids").let { ids -> ids.keys().forEach { ids.getJSONObject(it).put("interstitial", JSONArray(listOf("$it-withdrawn"))) } } })
        assertEquals("no success platform", AdAdapter.loadInterstitial(activity, AdPosition.COVER_INTER.placement).awaitError().message)
    }

    @Test
    fun anInterstitialAskedOfOnePlatformComesFromThatPlatformsCache() {
        // Loads from one named platform only. Returning false from onLoaded declines the ad. The
        // last call must get an ad from the platform asked for, even though another platform's
        // declined ad was loaded first.
        fun load(name: String, take: Boolean): BaseInterstitial {
            var got: BaseInterstitial? = null
            Dispatcher.loadInterstitial(activity, AdPosition.COVER_INTER.placement, object : Callback<BaseInterstitial> {
                override fun onError(msg: String) {}
                override fun onLoaded(ad: BaseInterstitial): Boolean { got = ad; return take }
            }, plat = Dispatcher.platforms.single { it.name == name })
            waitUntil { got != null }
            return got!!
        }
        load("admob", false)
        load("applovin", false)
        assertEquals("applovin", load("applovin", true).plat)
    }

    @Test
    fun aPlatformAtItsShowLimitIsPassedOver() {
        // The 31 s idled in setUp let this interstitial show. After one show, the top platform has
        // hit its limit for this slot, so the next selection moves on to the next platform.
        val inter = AdAdapter.loadInterstitial(activity, AdPosition.SWITCH.placement).await()
        assertEquals("admob", inter.plat)
        inter.show()
        AdNetwork.current!!.dismiss()
        assertEquals("applovin", Dispatcher.selectPlatform(AdPosition.SWITCH.placement, AdType.INTERSTITIAL)!!.name)
    }

    @Test
    fun cachedAdsExpire() {
        val stale = object : IAD {
            override val plat = "admob"
            override var onShown: (() -> Unit)? = null
            override var onClick: (() -> Unit)? = null
        }
        // Cached ads are stamped with their load time. Here the stamp is one minute older than
        // cache_expire minutes (converted to ms), so the ad no longer counts as cached.
        Dispatcher.adCaches["interstitial"] = linkedMapOf<IAD, Long>(stale to ShadowSystem.currentTimeMillis() - (AdConfig.getCache_expire() + 1) * 60_000L)
        assertFalse(AdAdapter.isInterstitialCached())

        // While TimedKeeper holds the ad it counts as cached. After 29 minutes it still does.
        // After 31 minutes it is gone and its key reads null.
        TimedKeeper.keep("admob:interstitial", stale)
        idle(29 * 60_000L)
        assertTrue(AdAdapter.isInterstitialCached())
        idle(2 * 60_000L)
        assertFalse(AdAdapter.isInterstitialCached())
        assertNull(TimedKeeper["admob:interstitial"])
    }

    @Test
    fun aSplashThatComesTooLateTimesOut() {
        // The network answers after 60 s, so the 3000 ms splash time-out fires first and the error
        // message is "time out".
        AdNetwork.answerDelayMs = 60_000
        var failure: Throwable? = null
        AdAdapter.loadSplash(activity, AdPosition.SPLASH.placement, FrameLayout(activity), 3000L).subscribe({}, { failure = it })
        idle(4000)
        assertEquals("time out", failure?.message)
    }

    @Test
    fun aRewardedAdClosedEarlyEarnsNothing() {
        val reward = AdAdapter.loadRewardVideo(activity, AdPosition.CACHE.placement).await()
        var earned: Boolean? = null
        reward.onReward = { earned = it }
        reward.show()
        AdNetwork.current!!.dismiss()
        idle(AdNetwork.REWARD_AFTER_MS + 100)
        // Both false and no call at all pass. The only thing that fails is a reward granted to an
        // ad that closed before REWARD_AFTER_MS.
        assertTrue(earned != true)
    }

    /**
     * Searches depth-first for the first view with a click listener, checking the view itself
     * first and then its children in order. Returns null if none has one.
     */
    private fun clickable(v: android.view.View): android.view.View? =
        if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun showsAndClicksAreCountedAndReportedOnceADay() {
        // A rewarded ad shown from the cache slot is clicked inside its own ad window, and that
        // click counts against the cache slot.
        AdAdapter.setSinglePlatformMode("applovin")
        AdAdapter.loadRewardVideo(activity, AdPosition.CACHE.placement).await().show()
        clickable(AdNetwork.current!!.window!!.decorView)!!.performClick()
        AdNetwork.current!!.dismiss()
        assertEquals(1, statPrefs().getInt("slot_cache_CLICK", 0))
        AdAdapter.setSinglePlatformMode(null)

        // Every platform's weight except one is set to 0, so the banner comes from that one
        // platform.
        AdConfig.setConfig(config { getJSONObject("platform_weight").let { w -> w.keys().asSequence().toList().forEach { if (it != "admob") w.put(it, 0) } } })
        val banner = AdAdapter.loadBanner(activity, AdPosition.BOOK_SHELF.placement, ADSize.SMALL).await()
        // Attaching the banner and letting it lay out is what gets its show counted.
        activity.setContentView(banner)
        idle(100)
        clickable(banner)!!.performClick()
        val stat = statPrefs()
        assertEquals(1, stat.getInt("slot_book_shelf_SHOW", 0))
        assertEquals(1, stat.getInt("slot_book_shelf_CLICK", 0))
        // Moving the stored day back two days makes checkDailyEvent treat the counters as a past
        // day. It reports them once through IADStat.daily and resets them to zero.
        stat.edit().putLong("day", ShadowSystem.currentTimeMillis() - 2 * 24 * 3600_000L).commit()
        Statistics.checkDailyEvent()
        waitUntil { daily.isNotEmpty() }
        assertEquals(1, daily.single().slotEvents.getValue("book_shelf")[IADStat.EVENT.CLICK])
        assertEquals(1, daily.single().platEvents.getValue("admob").getValue(AdType.BANNER)[IADStat.EVENT.SHOW])
        assertEquals(0, stat.getInt("slot_book_shelf_SHOW", 0))
    }

    @Test
    fun aPurchaseTurnsEveryAdPositionOff() {
        assertTrue(AdPosition.values().all { it.shouldShowAd() })
        // BillingManager loads a purchase of the app's product and then sets hintShown. After
        // that, no AdPosition shows ads. PlayStore is cleared in finally so later tests see no
        // purchase.
        PlayStore.addPurchase("com.mineno.eggyolk.one")
        try {
            BillingManager.loadSubscriptionState()
            BillingManager.initialize(RuntimeEnvironment.getApplication())
            waitUntil { SettingsStore.hintShown }
            assertTrue(AdPosition.values().none { it.shouldShowAd() })
        } finally {
            PlayStore.clear()
        }
    }

    @Test
    fun theCacheScreenCountsAShownAdSoTheNextCacheAsksForNone() {
        // An empty store plus one shelf book with a unique id means the cache screen lists only
        // this book, in row 0.
        emptyStore()
        BaseActivity.isReady = true
        // The splash starts the image pipeline before any screen shows a cover.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication())
        val book = Book().apply { id = "reward-${System.nanoTime()}"; name = "长安夜雨"; source = "www.shuhai.test"; infoUrl = "https://www.shuhai.test/book/3/" }
        BookShelfDb.addBook(book)
        val screen = Robolectric.buildActivity(ReaderCacheActivity::class.java).setup().get()
        fun cacheButton() = screen.findViewById<RecyclerView>(R.id.rcy_cache).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_cache)
        // The newest dialog that is still showing and has an ok button, or null if there is none.
        fun adTips() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(app.ids.R.id.btn_ok) != null }
        // Clicks the row's cache button and confirms with the negative button of the dialog that
        // opens.
        fun cacheWholeBook() {
            cacheButton().performClick()
            (ShadowDialog.getShownDialogs().last { it.isShowing } as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle(100)
        }
        waitUntil { (screen.findViewById<RecyclerView>(R.id.rcy_cache).findViewHolderForAdapterPosition(0)) != null }
        idle(1000)
        // The first cache request shows the tip dialog, and its ok opens an ad. Once that ad is
        // dismissed, SessionPrefs holds a positive value under the book's id.
        cacheWholeBook()
        adTips()!!.findViewById<View>(app.ids.R.id.btn_ok).performClick()
        waitUntil { AdNetwork.current != null }
        idle(1000)
        AdNetwork.current!!.dismiss()
        idle(100)
        assertTrue(SessionPrefs.getLong(book.id, 0) > 0)

        // If the first cache job is still running, this click stops it, so the next click starts a
        // new job.
        if (screen.adapter.datas[0].isRunning) cacheButton().performClick()
        idle(1000)
        cacheWholeBook()
        // Because an ad was already counted for this book, the second request must not show the
        // tip dialog.
        assertNull(adTips())
    }

    @Test
    fun readerBannersAndTheChapterEndPageLoadTheirAds() {
        // The banner view starts loading its ad as soon as it is created.
        val banner = SmallBannerView(activity, AdPosition.CHAPTER_END.placement)
        waitUntil { banner.isLoaded() }
        assertTrue(banner.childCount > 0)

        // The chapter-end page has no banners until its ad loads put at least two children into
        // the container.
        val page = ReaderADPageView(activity, null).also { activity.layoutInflater.inflate(R.layout.reader_layout_ad_page, it, true) }
        assertFalse(page.hasBanners())
        waitUntil { page.binding.pageAdContainer.childCount >= 2 }
        assertTrue(page.hasBanners())
    }
}
