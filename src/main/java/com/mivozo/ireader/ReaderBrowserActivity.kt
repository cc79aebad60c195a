/*
 * Hosts a web view that opens either a given address or a web search for a title, and checks each
 * loaded page for a book catalogue that can be opened in a reading mode. restoreState picks the
 * start address, adds the Baidu and Google search tabs and wires the browser callbacks. The
 * page-content callback feeds parsePageHtml. On a background thread, that method reads the page's
 * theme-color meta tag to recolour the status bar and tabs. Unless the host looks like a search
 * engine, it also tries to parse a chapter catalogue and, on success, shows a button that loads
 * the full catalogue through Repo into a chapter list.
 */
package com.mivozo.ireader

import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import com.google.android.material.tabs.TabLayout
import com.mivozo.ireader.databinding.ReaderActivityBrowserBinding
import com.mivozo.ireader.fragment.ShowChaptersFragment
import com.mivozo.view.BrowserView
import com.mineno.Repo
import com.mineno.net.jsoup.extractBookTitle
import com.mineno.net.jsoup.parseCatalogue
import com.mineno.net.jsoup.getAuthorName
import com.mineno.net.jsoup.getBookName
import com.mineno.repository.model.Book
import app.util.doAsync
import app.util.md5Upper
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.showLongToast
import app.util.singleIoToMain
import app.util.subscribeWithResult
import org.jsoup.Jsoup
import java.net.URL
import java.net.URLEncoder

class ReaderBrowserActivity : AdBaseActivity() {

    val searchHostPatterns = arrayOf(
        "m.sm.cn.*",
        ".*.baidu.com.*",
        ".*.google.com.*",
        ".*.yandex.com.*",
        ".*.bing.cn.*",
        ".*.bing.com.*",
        "bing.cn.*",
        "bing.com.*"
    )

    val binding by lazy { ReaderActivityBrowserBinding.inflate(layoutInflater) }
    val browser by lazy { binding.browser }
    val tabLayout by lazy { binding.tabSite }

    companion object

    private fun applyThemeColor(themeColor: BrowserView.ThemeColor) {
        if (themeColor.isLight) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // OR then XOR always clears the flag whatever its prior state: if it was set, OR keeps
            // it set and XOR clears it; if it was clear, OR sets it and XOR clears it.
            window.decorView.systemUiVisibility =
                (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.statusBarColor = themeColor.color
        tabLayout.setBackgroundColor(themeColor.color)
        tabLayout.setTabTextColors(
            themeColor.textColor,
            resources.getColor(R.color.colorPrimary)
        )
        tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
    }

    fun parsePageHtml(url: String, html: String) {
        runInMain {
            binding.ibtnTips.visibility = View.GONE
            // The host is taken on the main thread and reused later for the search-engine check
            // and as the fallback author and source.
            val host = URL(url).host
            doAsync {
                val document = Jsoup.parse(html, url)
                val meta: String? = document.select("meta[name=theme-color]").firstOrNull()
                    ?.attr("content")
                if (meta?.startsWith("#") == true) {
                    val trimmed = meta.trim()
                    // The short form "#abc" becomes "#aabbcc", because Color.parseColor needs the
                    // long form.
                    val hex = if (trimmed.length == 4) {
                        "#" + trimmed.substring(1).map { "$it$it" }.joinToString("")
                    } else {
                        trimmed
                    }
                    val color = Color.parseColor(hex)
                    val hsv = FloatArray(3)
                    Color.colorToHSV(color, hsv)
                    // Dark or saturated colours get white text and dark status icons; for example,
                    // brightness 0.4 gives white. A pale colour with saturation 0.1 and brightness
                    // 0.9 gives black text and a light status bar.
                    val themeColor = if (hsv[2] < 0.5 || hsv[1] > 0.5) {
                        BrowserView.ThemeColor(color, Color.WHITE, false)
                    } else {
                        BrowserView.ThemeColor(color, Color.BLACK, true)
                    }
                    runInMain {
                        applyThemeColor(themeColor)
                    }
                }
                val queryHost = searchHostPatterns.filter {
                    Regex(it).matches(host)
                }
                //如果是搜索引擎页面，则什么也不做
                if (queryHost.isEmpty()) {
                    // Catalogue parsing errors are printed and otherwise ignored, so the page
                    // stays usable without a reading mode.
                    try {
                        val ret = parseCatalogue(document)
                        if (ret.chapterMap.isNotEmpty()) {
                            val name = document.getBookName() ?: document.title().extractBookTitle()
                            // A blank author falls back to the host, so the id and author field
                            // are never built from an empty author.
                            val author = document.getAuthorName().ifBlank { host }
                            val book = Book()
                            // The id is the uppercase MD5 of "name:author", so the same name and
                            // author found on different hosts give the same id.
                            book.id = (name + ":" + author).md5Upper()
                            book.name = name
                            book.author = author
                            book.source = host
                            book.infoUrl = ret.url
                            runInMain {
                                this.showLongToast("可以进入阅读模式~")
                                binding.ibtnTips.visibility = View.VISIBLE
                                // The click shows a loading dialog and fetches the catalogue on
                                // the IO thread, with the result delivered on main. dismissLoading
                                // runs after both the success and the error branch.
                                binding.ibtnTips.setOnAntiShakeClick {
                                    createLoadingDialog()
                                    (Repo.catalogue(book).singleIoToMain()).subscribeWithResult() {
                                        if (it.isSuccess()) {
                                            ShowChaptersFragment().also { dialog ->
                                                dialog.showChapters(supportFragmentManager, it.data, book)
                                            }
                                        } else {
                                            this.showLongToast("error: ${it.exception.message}")
                                        }
                                        dismissLoading()
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back steps through the web view's own history before leaving the activity.
        if (browser.canGoBack()) {
            browser.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        browser?.destroy()
        super.onDestroy()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        // Without an OPEN_URL extra, a default search term is used.
        var url = intent.getStringExtra("OPEN_URL") ?: "快穿"
        // Text that is neither a web URL nor a valid URL becomes a Baidu search for that text plus
        // "最新章节". Only in this case do the engine tabs stay visible.
        val loadUrl = if (!Patterns.WEB_URL.matcher(url).matches()
            && !URLUtil.isValidUrl(url)
        ) {
            "https://www.baidu.com/s?ie=utf-8&rsv_idx=1&rqlang=cn&nojs=1&wd=" +
                URLEncoder.encode("$url 最新章节")
        } else {
            tabLayout.visibility = View.GONE
            if (!url.startsWith("http")) {
                "http://$url"
            } else {
                url
            }
        }

        tabLayout.newTab().also { tab ->
            tab.text = "Baidu"
            tabLayout.addTab(tab)
        }
        tabLayout.newTab().also { tab ->
            tab.text = "Google"
            tabLayout.addTab(tab)
        }
        // The listener is attached after both tabs are added, so the automatic selection of the
        // first tab does not start a second load.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // The current load stops and the same term is searched on the chosen engine. History
            // is cleared 1000 ms later, so back presses do not return to the other engine's
            // results.
            override fun onTabSelected(tab: TabLayout.Tab) {
                browser.stopLoading()
                runInMainDelayed(1000) {
                    browser.clearHistory()
                }
                if (tab.text == "Baidu") {
                    browser.loadUrl("https://www.baidu.com/s?ie=utf-8&rsv_idx=1&rqlang=cn&nojs=1&wd=${URLEncoder.encode("$url 最新章节")}")
                } else {
                    browser.loadUrl("https://www.google.com/search?q=${URLEncoder.encode("$url 最新章节")}&gbv=1")
                }

            }

        })

        browser.onThemeColor = {
            applyThemeColor(it)
        }
        // A null page body is passed on as an empty string.
        browser.onGetDomListener = { url, html ->
            parsePageHtml(url, html ?: "")
        }
        browser.progressListener = {
            binding.progressBar.progress = it
        }
        browser.loadUrl(loadUrl)

    }

}
