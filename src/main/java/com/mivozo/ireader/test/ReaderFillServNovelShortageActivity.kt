/*
 * Builds a list of tags from bundled category assets, then works through that list one tag at a
 * time. For each tag it pulls recommendation lists from a remote endpoint and uploads, through the
 * sync service, the records not yet sent. Each tag first gets a hid through fetchHid.
 * getAndUploadNovels then runs rounds two seconds apart until three requests in a row bring
 * nothing new, and its callback lets processTag store the count and move on. Companion fields hold
 * progress shared by the workers, the list holder and later instances; counts are saved to
 * preferences in onDestroy, uploaded keys are appended to a cache file, and both are read back in
 * restoreState.
 */
package com.mivozo.ireader.test

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.R.anim as AnimRes
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.ReaderNovelShortageActivity.CateTag
import com.mivozo.ireader.ReaderNovelShortageActivity.Reco
import com.mivozo.ireader.ReaderNovelShortageActivity.SexCateTag
import com.mivozo.ireader.ReaderNovelShortageActivity.Word
import com.mivozo.ireader.databinding.ReaderActivityFillservnovelBinding
import com.mivozo.ireader.databinding.ReaderTestJsonSiteActivityItemBinding
import com.mivozo.net.PageFetcher
import com.mineno.net.sync.ApiConfig
import com.mineno.net.sync.NetAssets
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.repository.model.Novel
import app.base.App
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.showLongToast
import app.util.showShortToast
import app.util.doAsync
import app.util.md5Upper
import app.util.singleIoToMain
import app.util.setOnAntiShakeClick
import app.util.setPaletteBackground
import app.util.setPaletteTextColor
import app.util.subscribeWithResult
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.net.URLEncoder
import kotlin.random.Random

class ReaderFillServNovelShortageActivity : BaseReaderActivity() {

    companion object {
        /**
         * Adds the full size of each fetched list whose upload succeeded, not only the new
         * records; reset per tag in processTag and handed to the callback when the tag finishes.
         */
        private var uploadCount: Int = 0
        /**
         * Keys of the form id-tags already uploaded; read on worker threads and written from the
         * upload result, so the upload path synchronizes on the set itself.
         */
        private val uploadedIds = HashSet<String>()
        /**
         * Tag to final count; any tag present here is skipped by processTag and shown as finished.
         */
        private val countByTag = HashMap<String, Int>()
        /**
         * Ratio of new to fetched records from the last upload, e.g. 40/120, shown beside the
         * current tag.
         */
        private var progressText = ""

        //最近运行的标签
        private var currentTag: String = ""
    }

    private lateinit var sexCateTag: SexCateTag

    val adapter = object :
        BindingRecycleAdapter<String, ReaderTestJsonSiteActivityItemBinding, RetHolder>(this) {

    }

    private val prefs by lazy { getSharedPreferences("upload_novel", MODE_PRIVATE) }
    private val idFile by lazy { File(externalCacheDir, "novel_ids.txt") }
    /**
     * Opened in append mode, so keys from earlier runs stay in the file; closed in onDestroy.
     */
    private val idWriter by lazy { OutputStreamWriter(FileOutputStream(idFile, true), Charsets.UTF_8) }

    val binding by lazy { ReaderActivityFillservnovelBinding.inflate(layoutInflater) }

    /**
     * Reads the array stored under each cate-tag key (cates [a, b] with tags [x] reads a-x, then
     * b-x), sorts its words by score from highest down and adds their tag names; the caller passes
     * a linked set, so names keep that order and a repeated name keeps its first place.
     */
    private fun fillTags(
        sex: CateTag,
        male: JSONObject,
        tagSet: HashSet<String>
    ) {
        sex.cates.forEach { cate ->
            sex.tags.forEach { tag ->
                val cateTag = "${cate}-${tag}"
                val list = Gson().fromJson<ArrayList<Word>>(
                    male.getJSONArray(cateTag).toString(),
                    object : TypeToken<ArrayList<Word?>?>() {}.type
                )
                list.sortWith { o1, o2 -> o2.score.compareTo(o1.score) }
                tagSet.addAll(list.map { it.tag })
            }
        }
    }

    private fun getAndUploadNovels(
        hid: String,
        tag: String,
        callback: ((count: Int) -> Unit)
    ) {
        // Every later round passes through here, so the loop stops once the activity is finishing
        // or destroyed.
        if (isFinishing || isDestroyed) return
        doAsync {
            try {
                val encodeTag = URLEncoder.encode(tag)
                var success = false
                // Up to three requests per round; an attempt whose list holds no new key moves on
                // to the next, and the first with new records uploads them and ends the round.
                for (i in 0..<3) {
                    // A random integer is appended to hid, so each attempt sends a different hid
                    // value.
                    val url =
                        "https://vt.sm.cn/api/novelStarReco/list?hid=${hid}${Random.nextInt()}&tags=$encodeTag&size=900&ut"
                    val json = PageFetcher.fetchText(url, null, 0L)
                    val root = JSONObject(json)
                    val data = root.optJSONObject("data")
                    val recoList = data?.optJSONArray("reco")
                    val recoGson = recoList?.toString() ?: "[]"
                    val recos = ApiConfig.gson.fromJson<ArrayList<Reco>>(
                        recoGson,
                        object : TypeToken<ArrayList<Reco?>?>() {}.type
                    )
                    for (aReco in recos) {
                        // The id is the uppercase MD5 of title:author, so the same title and
                        // author always give the same id; blank tags fall back to category and
                        // second category joined by a tab.
                        aReco.id = (aReco.title + ":" + aReco.author).md5Upper()
                        if (aReco.tags.isNullOrBlank()) {
                            aReco.tags = "${aReco.category}\t${aReco.secondCategory}"
                        }
                        // A preview wrapped in quotes loses its first and last character, so a
                        // quoted abc becomes abc.
                        if (aReco.preview.startsWith("\"")) {
                            aReco.preview = aReco.preview.substring(1, aReco.preview.length - 1)
                        }
                    }
                    // Deduplication uses id plus tags, so the same book under a different tag
                    // string counts as new.
                    val notExistsNovels = synchronized(uploadedIds) {
                        recos.filter {
                            !uploadedIds.contains("${it.id}-${it.tags}")
                        }
                    }
                    if (notExistsNovels.isEmpty()) {
                        //没有一个新增
                        continue
                    }
                    // Reco records become Novel objects through a JSON round trip with the shared
                    // Gson, so only fields whose JSON names match carry over.
                    val listGson = ApiConfig.gson.toJson(notExistsNovels)
                    val novels = ApiConfig.gson.fromJson<ArrayList<Novel>>(
                        listGson,
                        object : TypeToken<ArrayList<Novel?>?>() {}.type
                    )
                    SyncServiceProvider.getService()
                        .uploadNovelList(ApiConfig.gson.toJson(novels))
                        .retry(2)
                        .let { single ->
                            single.singleIoToMain().subscribeWithResult { result ->
                                if (result.isSuccess()) {
                                    uploadCount += recos.size
                                    synchronized(uploadedIds) {
                                        uploadedIds += novels.map { "${it.id}-${it.tags}" }
                                    }
                                    // Keys are appended to the id file off the main thread, so a
                                    // later run can reload them in restoreState.
                                    doAsync {
                                        novels.forEach { aNovel ->
                                            idWriter.write("${aNovel.id}-${aNovel.tags}\n")
                                        }
                                        idWriter.flush()
                                    }
                                    progressText = "${novels.size}/${recos.size}"
                                    adapter.notifyItemChanged(adapter.datas.indexOf(tag))
                                    showShortToast("upload ${novels.size}/${recos.size}")
                                } else {
                                    result.exception.printStackTrace()
                                    showShortToast("upload error")
                                }
                            }
                        }
                    // The round counts as done as soon as the upload is subscribed; its result
                    // arrives later and does not change this.
                    success = true
                    break
                }
                // All three attempts brought nothing new, so the tag is finished and the callback
                // receives uploadCount.
                if (!success) {
                    showLongToast("finished upload count: ${uploadedIds.size}")
                    callback.invoke(uploadCount)
                    return@doAsync null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                showLongToast("get html error")
                // Any failure in fetching or parsing waits five seconds, clears cookies and starts
                // over from fetchHid for the same tag, with no limit on retries.
                return@doAsync runInMainDelayed(5000) {
                    //网络出异常,刷新页面重试
                    App.cacheStore.clearCookies()
                    fetchHid(tag, callback)
                }
            }
            // Reached only after an upload round; the next round reuses the same hid two seconds
            // later.
            runInMainDelayed(2000) {
                getAndUploadNovels(hid, tag, callback = callback)
            }
        }
    }

    private fun fetchHid(tag: String, callback: (Int) -> Unit) {
        showLoadingDialog()
        doAsync {
            // Loads the index page and evaluates a script returning window.sm.PARAM.hid; on
            // success ret carries that value into the upload loop.
            App.cacheStore.queueGet(
                "https://vt.sm.cn/api/novelStarReco/index?from=smor&amp;safe=1&amp;uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut#/",
                null,
                """(function(){
    return window.sm.PARAM.hid;
})();""",
                null
            ) { success, ret ->
                dismissLoading()
                if (success) {
                    getAndUploadNovels(ret, tag, callback)
                } else {
                    // On failure it retries every five seconds after clearing cookies, without a
                    // limit.
                    showLongToast("网络异常~")
                    runInMainDelayed(5000) {
                        App.cacheStore.clearCookies()
                        fetchHid(tag, callback)
                    }
                }
            }
        }
    }

    /**
     * A tag already in countByTag is skipped by moving straight to the next index. Otherwise it
     * becomes current and uploadCount restarts at zero. When its callback reports, the count is
     * stored, the row redrawn and the next tag started, so tags run one at a time in list order up
     * to the last index.
     */
    private fun processTag(tag: String, index: Int) {
        if (countByTag.containsKey(tag)) {
            if (adapter.datas.size > index + 1) {
                processTag(adapter.datas[index + 1], index + 1)
            }
            return
        }
        currentTag = tag
        uploadCount = 0
        fetchHid(tag) { count ->
            runInMain {
                countByTag[tag] = count
                adapter.notifyItemChanged(index)
                if (adapter.datas.size > index + 1) {
                    processTag(adapter.datas[index + 1], index + 1)
                }
            }
        }
    }

    class RetHolder(view: View) :
        BindingRecycleHolder<ReaderTestJsonSiteActivityItemBinding, String>(view) {
        /**
         * A finished tag shows its stored count, e.g. count: 120 and the tag; the running tag
         * shows uploadCount and progressText with a palette background; any other tag shows only
         * its name. The background is cleared first because holders are reused.
         */
        override fun bindData(data: String, payloads: List<Any>) {
            itemView.background = null
            if (countByTag.containsKey(data)) {
                binding.txtContent.text =
                    "count: \t ${countByTag[data]} \t$data"
            } else if (currentTag == data) {
                binding.txtContent.text =
                    "count: \t $uploadCount \t$progressText\t$data"
                itemView.setPaletteBackground(data)
            } else {
                binding.txtContent.text = data
            }
            binding.txtContent.setPaletteTextColor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counts are saved only here, so tags finished in this run are skipped by later runs only
        // once this activity has been destroyed.
        val editor = prefs.edit()
        countByTag.forEach { entry ->
            editor.putInt(entry.key, entry.value)
        }
        editor.apply()
        idWriter.close()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.ibtnRefresh.setOnAntiShakeClick {
            recreate()
        }
        doAsync {
            // Counts are reloaded from preferences each time, where onDestroy stored them as Int;
            // the id set is read from file only when empty, since the companion keeps it across
            // recreate.
            countByTag.clear()
            prefs.all.forEach {
                countByTag[it.key] = it.value.toString().toInt()
            }
            if (uploadedIds.isEmpty() && idFile.exists()) {
                idFile.inputStream().use {
                    it.reader().forEachLine { line -> uploadedIds += line }
                }
            }
            showLoadingDialog()
            val sexCateJson = NetAssets.readAsset("json/sm/sm-cates.json")
            sexCateTag = Gson().fromJson(sexCateJson, SexCateTag::class.java)
            val maleCateJson = NetAssets.readAsset("json/sm/male-cate-tag.json")
            val maleCateTag = JSONObject(maleCateJson)
            val femaleCateJson =
                NetAssets.readAsset("json/sm/female-cate-tag.json")
            val femaleCateTag = JSONObject(femaleCateJson)
            val tagSet = linkedSetOf<String>()
            fillTags(sexCateTag.male, maleCateTag, tagSet)
            fillTags(sexCateTag.female, femaleCateTag, tagSet)
            runInMain {
                adapter.datas.addAll(tagSet)
                val animation =
                    AnimationUtils.loadLayoutAnimation(this, AnimRes.layout_fall_down)
                binding.rcyList.layoutAnimation = animation
                binding.rcyList.adapter = adapter
                // Starts the chain at the first tag; processTag moves on from there through its
                // callback.
                processTag(adapter.datas[0], 0)
            }
        }
    }
}
