/*
 * Walks a list of tags built from bundled category files and, for each tag not yet counted, pulls
 * novel recommendations from a remote list endpoint and uploads the ones not sent before through
 * the app's upload API. initView loads saved per-tag counts and known upload keys, builds the tag
 * list, and starts processTag at index 0. processTag calls fetchHid, which reads an hid value from
 * a loaded page, and fetchHid hands it to scheduleFetch; that fetch repeats until a tag is
 * exhausted and then calls back to move on to the next index. Counts and keys sit in the companion
 * object, so they outlast recreate(), and onDestroy writes the counts back to preferences.
 */
package com.mivozo.ireader

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import b6.AppServices
import b6.AssetLoader
import b6.GsonProvider
import c5.NetApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import e6.NovelRecord
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URLEncoder
import kotlin.random.Random
import n4.ActivityNavigator
import n4.AppPrefsHolder
import org.json.JSONObject
import u4.AsyncRequest
import u4.AsyncRunner
import u4.HashUtils
import u4.MessageUtil
import u4.RxCompat
import u4.RxHelper
import u4.ViewClickBinder

class ReaderFillServNovelShortageActivity:BaseActivity() {
    val adapter = object: BaseRecycleAdapter<String, RetHolder>(
        LayoutIds.reader_test_json_site_activity_item, this
    ){};
    /**
     * Shared by every instance and read by RetHolder, which has no reference to the activity; the
     * refresh button's recreate() keeps all of these values.
     */
    companion object {
        /**
         * Running total for the tag now being processed; processTag resets it to 0 and the
         * finished callback stores it in tagCounts.
         */
        private var uploadCount = 0
        /**
         * Keys have the form hid + "-" + novelId, such as "h1-42"; the set is synchronized because
         * background fetches read it while upload callbacks add to it.
         */
        private val uploadedKeys: MutableSet<String> = java.util.Collections.synchronizedSet(hashSetOf<String>())
        /**
         * Tag to final upload count; any tag present here is treated as done and skipped by
         * processTag.
         */
        private val tagCounts = hashMapOf<String, Int>()
        private var progress = ""
        private var currentTag = ""

    }
    private val prefs: SharedPreferences by lazy {
        getSharedPreferences("upload_novel", Context.MODE_PRIVATE)
    }
    private val idsFile: File by lazy {
        File(externalCacheDir, "novel_ids.txt")
    }
    /**
     * Opens in append mode, so the key file grows across sessions and initView can reload every
     * key written before.
     */
    private val idsWriter: OutputStreamWriter by lazy {
        OutputStreamWriter(FileOutputStream(idsFile, true), Charsets.UTF_8)
    }

    /**
     * Every tag count is copied into the preferences file, replacing the stored values, so the
     * next launch skips those tags.
     */
    override fun onDestroy() {
        super.onDestroy()
        val editor = prefs.edit()
        tagCounts.forEach{
            editor.putInt(it.key, it.value)
        }
        editor.apply()
        idsWriter.close()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(LayoutIds.reader_activity_fillservnovel)
        val tb: androidx.appcompat.widget.Toolbar = findViewById(IdRes2.toolbar)
        setSupportActionBar(tb)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ViewClickBinder.setOnClick(findViewById<ImageButton>(IdRes2.ibtn_refresh)) {
            recreate()
        }
        // Setup runs off the main thread; only the adapter and RecyclerView work is posted back
        // with AsyncRequest.post.
        AsyncRunner.execute {
            tagCounts.clear()
            prefs.all.forEach{
                // Each stored value is read back through its string form and parsed as an Int.
                tagCounts[it.key] = it.value.toString().toInt()
            }
            // The file is read only when the set is empty, so after recreate() in the same process
            // the set already in memory is kept.
            if(uploadedKeys.isEmpty() && idsFile.exists()){
                FileInputStream(idsFile).use{
                    InputStreamReader(it, Charsets.UTF_8).forEachLine {
                        uploadedKeys += it
                    }
                }
            }

            ActivityNavigator.showLoading(this)
            sexCateTag = Gson().fromJson(
                AssetLoader.readAsset("json/sm/sm-cates.json"),
                ReaderNovelShortageActivity.SexCateTag::class.java)
            val cateMale = JSONObject(AssetLoader.readAsset("json/sm/male-cate-tag.json"))
            val cateFemale = JSONObject(AssetLoader.readAsset("json/sm/female-cate-tag.json"))
            // A linked set drops tags that appear in both groups but keeps first-seen order, which
            // fixes the order in which processTag walks the list.
            val tags = linkedSetOf<String>()
            collectTags(sexCateTag.male(), cateMale, tags)
            collectTags(sexCateTag.female(), cateFemale, tags)
            AsyncRequest.post{
                adapter.datas.addAll(tags)
                findViewById<RecyclerView>(IdRes2.rcy_list).run{
                    layoutAnimation = AnimationUtils.loadLayoutAnimation(
                        this@ReaderFillServNovelShortageActivity,
                        AnimRes.layout_fall_down)
                    adapter = this@ReaderFillServNovelShortageActivity.adapter
                }
                val c = adapter.datas[0]
                processTag(c, 0)
            }
        }
    }
    /**
     * For every first/second pair the array stored under "first-second" is parsed, sorted, and its
     * read values added to tagSet.
     */
    private fun collectTags(
        sex: ReaderNovelShortageActivity.CateGroup,
        male: JSONObject,
        tagSet: HashSet<String>
    ){
        sex.firsts().forEach{
            val f = it
            sex.seconds().forEach{
                val entries: ArrayList<ReaderNovelShortageActivity.TagEntry> = Gson().fromJson(
                    male.getJSONArray("$f-$it").toString(),
                    object : TypeToken<ArrayList<ReaderNovelShortageActivity.TagEntry>>() {}.type
                )
                // Sorts by sortKey in descending order, since d1 is compared with d: keys 3, 9, 5
                // become 9, 5, 3.
                entries.sortWith{ d,d1 -> d1.sortKey.compareTo(d.sortKey, ) }
                tagSet.addAll(entries.map{ it.read})
            }
        }
    }

    /**
     * Picks the row text from shared state: a finished tag shows its saved count, the current tag
     * shows the live count and progress and is highlighted, and any other tag shows its name only.
     */
    class RetHolder(view: View): BaseRecycleHolder<String>(view) {
        override fun bindData(data: String, payload: String?) {
            itemView.background = null
            when{
                tagCounts.containsKey(data) ->
                    itemView.findViewById<TextView>(IdRes2.txt_content).text = "count: \t ${tagCounts[data]} \t" + data
                currentTag == data -> {
                    itemView.findViewById<TextView>(IdRes2.txt_content).text = "count: \t ${uploadCount} \t${progress}\t$data"
                    ViewClickBinder.highlight(itemView, data)
                }
                else -> itemView.findViewById<TextView>(IdRes2.txt_content).text = data
            }
            ViewClickBinder.applyStyle(itemView.findViewById<TextView>(IdRes2.txt_content))
        }
    }
    private lateinit var sexCateTag: ReaderNovelShortageActivity.SexCateTag

    /**
     * Each call runs up to three requests. A page whose items were all uploaded before adds one to
     * pageCount and triggers another request. The first page with new items is uploaded and ends
     * the loop, and the method calls itself again after 2 seconds. Only three pages in a row with
     * no new items finish the tag and invoke the callback.
     */
    private fun scheduleFetch(hid: String, tag: String, callback: (Int) -> Unit) {
        // Stops the repeating chain once the activity is closing.
        if(isFinishing) return;
        AsyncRunner.execute {
            try {
                val encoded = URLEncoder.encode(tag)
                var pageCount = 0
                while ((pageCount < 3)) {
                    val requestUrl =
                        ("https://vt.sm.cn/api/novelStarReco/list?hid=" + hid + Random.nextInt() +
                                "&tags=" + encoded + "&size=900&ut")
                    val res = NetApi.request(requestUrl, null, 0L)
                    val list = JSONObject(res)
                        .optJSONObject("data")
                        ?.optJSONArray("reco")
                    val data: ArrayList<ReaderNovelShortageActivity.NovelItem?> =
                        GsonProvider.get()
                            .fromJson(
                                list?.toString() ?: "[]",
                                object : TypeToken<ArrayList<ReaderNovelShortageActivity.NovelItem?>?>() {}.type
                            )
                    data.forEach {
                        // Each item gets a key built by hashing "site:id".
                        it?.setKey(HashUtils.hash(it.site() + ":" + it.id()))
                        if(it!!.title().isNullOrBlank()) {
                            it.setTitle(it.name() + "\t" + it.tag())
                        }
                        // A description that starts with a quote loses its first and last
                        // characters, so "\"abc\"" becomes abc.
                        if (it.desc().startsWith("\"")) {
                            it.setDesc(it.desc().substring(1, it.desc().length-1))
                        }
                    }
                    val uploads: ArrayList<ReaderNovelShortageActivity.NovelItem> = arrayListOf()
                    for (novelItem in data) {
                        // Each item is turned into a NovelRecord through a JSON round trip, so the
                        // duplicate check uses the record's hid and novelId.
                        val record: NovelRecord = GsonProvider.get().fromJson(GsonProvider.get().toJson(novelItem!!), NovelRecord::class.java)
                        if (uploadedKeys.contains(record.hid() + "-" + record.novelId())) {
                            continue  // 已经上传过了，跳过
                        }
                        uploads.add(novelItem)
                    }
                    val uploadsString = GsonProvider.get().toJson(uploads)
                    if(uploads.isEmpty()){
                        ++pageCount
                        continue;
                    }

                    val result: ArrayList<NovelRecord> =
                        GsonProvider.get()
                            .fromJson(
                                uploadsString,
                                object : TypeToken<ArrayList<NovelRecord?>?>() {}.type
                            )
                    // The upload is retried twice before it fails, and the result arrives later;
                    // the loop does not wait for it and breaks right after this call.
                    RxHelper.subscribeResult(
                        RxCompat.applySchedulers(
                            AppServices.api
                                .upload(GsonProvider.get().toJson(result))
                                .retry(2)
                        )
                    ) {
                        if (it.isSuccess()) {
                            // Adds the size of the whole fetched page, not only the new items.
                            uploadCount += data.size
                            uploadedKeys.addAll(result.map { it.hid() + "-" + it.novelId() })
                            // Keys are appended on a background task and flushed, so each write
                            // reaches the file before the next session reads it.
                            AsyncRunner.execute {
                                result.forEach {
                                    idsWriter.write(it.hid() + "-" + it.novelId() + "\n")
                                }
                                idsWriter.flush()
                            }
                            // Progress shows new items out of fetched items, for example 12 of 30
                            // gives "12/30", and is shown in the current tag's row.
                            progress = result.size.toString() + "/" + data.size
                            adapter.notifyItemChanged(adapter.datas.indexOf(tag))
                            MessageUtil.showToast(this, "upload ${result.size}/${data.size}")
                        } else {
                            it.error().printStackTrace()
                            MessageUtil.showToast(this, "upload error")
                        }
                    }
                    break;
                }
                // pageCount reaches 3 only after three pages with no new items; a break after an
                // upload leaves it below 3.
                if (pageCount >= 3) {
                    MessageUtil.showMessage(this, "finished upload count: ${uploadedKeys.size}")
                    callback(uploadCount)
                } else {
                    AsyncRequest.postDelayed(2000) {
                        scheduleFetch(hid, tag, callback)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                MessageUtil.showMessage(this, "get html error")
                // On any failure the browser helper is reset after 5 seconds and a fresh hid is
                // fetched before fetching resumes for the same tag.
                AsyncRequest.postDelayed(5000) {
                    AppPrefsHolder.browser.reset()
                    fetchHid(tag, callback)
                }
            }
        }
    }

    private fun fetchHid(tag: String, callback: (Int) -> Unit) {
        ActivityNavigator.showLoading(this)
        AsyncRunner.execute {
            // Loads the page and evaluates the script in it; the callback gets a success flag and
            // the script's result, which is passed on as hid.
            AppPrefsHolder.browser.loadPage(
                "https://vt.sm.cn/api/novelStarReco/index?from=smor&amp;safe=1&amp;uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut#/",
                null,
                """
(function(){
    return window.sm.PARAM.hid;
})();
""".trimIndent(),
                null){ suc, hid ->
                dismiss()
                if(suc) {
                    scheduleFetch(hid, tag, callback)
                }else{
                    MessageUtil.showMessage(this, "网络异常~")
                }
            }
        }
    }

    /**
     * Steps through adapter.datas from index: tags already in tagCounts are skipped by recursing
     * to the next index, and the first uncounted tag becomes currentTag and starts a fetch. The
     * chain ends after the last index.
     */
    private fun processTag(tag: String, index: Int){
        if(tagCounts.containsKey(tag)){
            if(adapter.datas.size > index+1){
                val c = adapter.datas[index+1]
                processTag(c, index+1)
            }
        }else{
            currentTag = tag
            uploadCount = 0
            fetchHid(tag) {
                // Posted back to the main thread, so the adapter is refreshed there before the
                // next tag starts.
                AsyncRequest.post {
                    tagCounts[tag] = it
                    adapter.notifyItemChanged(index)
                    if(adapter.datas.size > index+1){
                        val c = adapter.datas[index+1]
                        processTag(c, index+1)
                    }
                }
            }
        }

    }
}
