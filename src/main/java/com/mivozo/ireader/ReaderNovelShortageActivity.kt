/*
 * Walks a reader through a staged picker (gender, then one category and one tag, then up to five
 * keywords) and pages through the novel recommendations fetched for those keywords. restoreState
 * reads the category/tag asset off the main thread and only then calls setup, which wires every
 * button. Each button hides the current panel and shows the next, so the steps run in that order.
 * The selection lives in selectedCateIndex, selectedTagIndex and selectedWords, plus a gender
 * string captured by the setup closures. btnOk first asks App.cacheStore to load a page and read
 * back recommendation JSON; if that load fails, the result won't parse, or the list is empty,
 * loadReco asks the sync service instead, and either path fills recoAdapter, whose RecoHolder
 * renders each Reco as a page.
 */
package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.Keep
import app.base.App
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderItemNovelShortageRecoBinding
import com.mivozo.ireader.databinding.ReaderNovelShortageActivityBinding
import com.mivozo.ireader.view.ZLayout
import com.mineno.net.sync.ApiConfig
import com.mineno.net.sync.NetAssets
import com.mineno.net.sync.SyncServiceProvider
import java.net.URLEncoder
import org.json.JSONObject
import app.util.showLongToast
import app.util.showShortToast
import app.util.doAsync
import app.util.loadBitmap
import app.util.localize
import app.util.runInMain
import app.util.setOnAntiShakeClick
import app.util.setPaletteTextColor
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult

class ReaderNovelShortageActivity : BaseReaderActivity() {
    @Keep
    data class SexCateTag(
        @SerializedName("female") var female: CateTag,
        @SerializedName("male") var male: CateTag
    )

    /**
     * Category and tag labels offered for one gender. The picker's chosen indexes point into these
     * two lists, and the texts at those indexes form the key into the words asset.
     */
    @Keep
    data class CateTag(
        @SerializedName("cates") var cates: List<String>,
        @SerializedName("tags") var tags: List<String>
    )

    /**
     * Index into the current gender's cates list. Because it starts at 0, the first category chip
     * is checked when the chips are built.
     */
    private var selectedCateIndex = 0
    /**
     * Index into the current gender's tags list, with the same start-at-0 rule as the category
     * index.
     */
    private var selectedTagIndex = 0
    /**
     * Keywords chosen in the last step, in click order, with no duplicates and at most five. Both
     * recommendation requests join them with commas.
     */
    private val selectedWords = mutableListOf<String>()

    /**
     * One keyword from the per-gender words asset. A score of "1" renders it bold.
     */
    @Keep
    data class Word(
        @SerializedName("score") var score: String,
        @SerializedName("tag") var tag: String
    )

    /**
     * One recommended novel, as parsed from either the page script result or the sync service
     * data. Every field is read as a string, counts and scores included.
     */
    @Keep
    data class Reco(
        @SerializedName("preview") var preview: String,
        @SerializedName("latest_chapter_time") var latestChapterTime: String,
        @SerializedName("thumbnail_conver_url") var thumbnailConverUrl: String,
        @SerializedName("author") var author: String,
        @SerializedName("chapter_list_from") var chapterListFrom: String,
        @SerializedName("recommendation") var recommendation: String,
        @SerializedName("second_category") var secondCategory: String,
        @SerializedName("source") var source: String,
        @SerializedName("title") var title: String,
        @SerializedName("tags") var tags: String,
        @SerializedName("cover") var cover: String,
        @SerializedName("hh_hot") var hhHot: String,
        @SerializedName("mark_score") var markScore: String,
        @SerializedName("word_byte_count") var wordByteCount: String,
        @SerializedName("host") var host: String,
        @SerializedName("latest_chapter") var latestChapter: String,
        @SerializedName("id") var id: String,
        @SerializedName("category") var category: String
    ) {
        // Index within the fetched list. It is not read from JSON but set after parsing, and
        // RecoHolder compares it with the view tag to drop late blur results.
        var position = 0
    }



    /**
     * Inflated on first access. restoreState touches it first through setContentView, and the view
     * accessors below all read from it.
     */
    val binding by lazy {
        ReaderNovelShortageActivityBinding.inflate(layoutInflater)
    }
    val cateLayout: ZLayout by lazy {
        binding.layoutCate
    }

    val tagLayout: ZLayout by lazy {
        binding.layoutTag
    }

    /**
     * Holds the keyword chips built after the category/tag step.
     */
    val selectLayout: ZLayout by lazy {
        binding.rcySelect
    }

    val imgFemale by lazy {
        binding.imgFemale
    }

    val imgMale by lazy {
        binding.imgMale
    }

    /**
     * Assigned in restoreState's background block before setup runs, so the handlers in setup can
     * read it. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var sexCateTag: SexCateTag

    val btnSex by lazy {
        binding.btnSex
    }

    /**
     * Renders one Reco as a full page inside pagerRecos. The holder reaches the activity through
     * contextData to read the adapter size and to move the pager.
     */
    class RecoHolder(view: View) :
        BindingRecycleHolder<ReaderItemNovelShortageRecoBinding, Reco>(view) {

        override fun bindData(data: Reco, payloads: List<Any>) {
            binding.imgCover.bindCover(data.title, data.thumbnailConverUrl)
            // Tags the item view with its current position, so the async bitmap callback can tell
            // whether the view has since been rebound to another item.
            itemView.tag = adapterPosition
            // Clears the previous item's blurred background, so a recycled view doesn't show it
            // while the new bitmap loads.
            binding.imgBackground.setImageBitmap(null)
            // The blur runs only if the bitmap is usable and the view tag still equals this item's
            // list index. For example, a load for item 2 that lands after the view was rebound to
            // item 5 is ignored.
            loadBitmap(data.thumbnailConverUrl) { bmp ->
                if (null != bmp && !bmp.isRecycled && itemView.tag == data.position) {
                    AppHelper.blurBitmapAsync(bmp, binding.imgBackground)
                }
            }

            binding.txtTitle.setTextLocalized(data.title)
            binding.txtAuthor.setTextLocalized("作者：${data.author}")
            binding.txtType.setTextLocalized("分类：${data.category}")
            binding.txtHot.setTextLocalized("热度：${data.hhHot}")
            binding.txtScore.setTextLocalized("评分：${data.markScore}")
            val inflater = LayoutInflater.from(itemView.context)
            binding.llTags.removeAllViews()
            binding.llTags.setLineSpacing(AppHelper.dp2px(4))
            binding.llTags.setUserCenterMode(true)
            // Tags arrive as one tab-separated string, and each is trimmed. Only indexes 0 to 5
            // become chips, so a book with seven tags shows the first six.
            c@ data.tags.split("\t").forEachIndexed { index, s ->
                if (index < 6) {
                    val item = inflater.inflate(R.layout.reader_item_tag, null)
                    item.findViewById<TextView>(R.id.txt_tag)
                        .setTextLocalized(s.trim())
                    item.findViewById<TextView>(R.id.txt_tag).setPaletteTextColor()
                    val p = ZLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    binding.llTags.addView(
                        item,
                        p
                    )
                }
            }
            binding.txtReason.setTextLocalized(data.recommendation)
            // A preview that starts with a double quote loses its first and last characters, so
            // "Once upon" in quotes is shown as Once upon. Any other preview is shown as is.
            if (data.preview.startsWith("\"")) {
                binding.txtSection.setTextLocalized(
                    data.preview.substring(
                        1,
                        data.preview.length - 1
                    )
                )
            } else {
                binding.txtSection.setTextLocalized(data.preview)
            }
            // Reading hands only the title and the cover URL to the source chooser, with action 0.
            binding.btnRead.setOnAntiShakeClick {
                val intent = Intent(itemView.context, ReaderChooseSourceActivity::class.java)
                intent.putExtra("name", data.title)
                intent.putExtra("img", data.thumbnailConverUrl)
                intent.putExtra("action", 0)
                itemView.context.startActivity(intent)
            }
            // Prev is disabled on the first page and Next on the last, based on the adapter's list
            // size at bind time. For example, with 3 items page 0 has only Next and page 2 has
            // only Prev.
            binding.btnPre.isEnabled = adapterPosition != 0
            binding.btnNext.isEnabled =
                adapterPosition != (contextData as ReaderNovelShortageActivity).recoAdapter.datas.size - 1
            // Both buttons move the pager by one page with animation. adapterPosition is read when
            // the button is clicked, not when the page was bound.
            binding.btnPre.setOnAntiShakeClick {
                (contextData as ReaderNovelShortageActivity).binding.pagerRecos.setCurrentItem(
                    adapterPosition - 1,
                    true
                )
            }
            binding.btnNext.setOnAntiShakeClick {
                (contextData as ReaderNovelShortageActivity).binding.pagerRecos.setCurrentItem(
                    adapterPosition + 1,
                    true
                )
            }
        }

    }


    /**
     * Built with the activity itself as its context, which RecoHolder casts back to
     * ReaderNovelShortageActivity. Items are appended to datas before the adapter is attached to
     * the pager.
     */
    val recoAdapter =
        object : BindingRecycleAdapter<Reco, ReaderItemNovelShortageRecoBinding, RecoHolder>(this) {}

    /**
     * Fallback source: asks the sync service for recommendations, sending the selected words
     * joined by commas without URL encoding. On success it shows the pager in place of the keyword
     * panel.
     */
    private fun loadReco() {
        (SyncServiceProvider.getService().fetchRecommendations(
                    selectedWords.joinToString(",")
                ).singleIoToMain()).subscribeWithResult() {
            // Dismisses the loading dialog that btnOk showed, on both success and failure.
            dismissLoading()
            if (it.isSuccess()) {
                // Round-trips the untyped response data through JSON so that Gson can rebuild it
                // as a typed Reco list. The !! throws if the data serialises to null.
                val java = ApiConfig.gson.toJson(it.data)
                val list = ApiConfig.gson.fromJson<ArrayList<Reco>>(
                    java,
                    object : TypeToken<ArrayList<Reco>>() {}.type
                )!!
                // Positions are the indexes within this list, which RecoHolder compares with the
                // tag holding adapterPosition.
                list.forEachIndexed { index, reco ->
                    reco.position = index
                }
                recoAdapter.datas.addAll(list)
                binding.pagerRecos.setAdapter(recoAdapter)
                binding.layoutTags.visibility = View.GONE
                binding.pagerRecos.visibility = View.VISIBLE
            } else {
                // On failure the keyword panel stays visible, so btnOk can be pressed again.
                showLongToast("网络异常~")
            }
        }
    }


    /**
     * Configures the three chip layouts and wires the handlers for every step. It runs once, after
     * sexCateTag has been loaded.
     */
    private fun setup() {
        cateLayout.setLineSpacing(AppHelper.dp2px(4))
        cateLayout.setUserCenterMode(true)
        tagLayout.setLineSpacing(AppHelper.dp2px(4))
        tagLayout.setUserCenterMode(true)
        selectLayout.setLineSpacing(AppHelper.dp2px(4))
        selectLayout.setUserCenterMode(true)
        // Chosen gender, shared by the closures below. It stays null until a gender image is
        // tapped, and it becomes part of the words asset path.
        var sex: String? = null
        // Clearing restarts the activity, which resets the gender, the indexes, the words and all
        // panels at once.
        binding.btnClear.setOnAntiShakeClick { recreate() }
        // Tapping a gender highlights it and clears the other image's background, so at most one
        // looks selected.
        imgFemale.setOnAntiShakeClick {
            imgMale.background = null
            imgFemale.setBackgroundResource(R.drawable.reader_female_sel)
            sex = "female"
        }
        imgMale.setOnAntiShakeClick {
            imgFemale.background = null
            imgMale.setBackgroundResource(R.drawable.reader_male_sel)
            sex = "male"
        }
        // Moves from the gender step to the category/tag step, building one chip for each category
        // and each tag of the chosen gender.
        btnSex.setOnAntiShakeClick {
            if (null == sex) {
                showShortToast("请选择性别哈")
                return@setOnAntiShakeClick
            }
            binding.layoutSex.visibility = View.GONE
            binding.layoutCateTag.visibility = View.VISIBLE
            val cate =
                if (sex == "female") sexCateTag.female else sexCateTag.male
            cate.cates.forEachIndexed { index, s ->
                val item = layoutInflater.inflate(R.layout.reader_item_cate_tag, null)
                item.findViewById<TextView>(R.id.txt_card).text = s
                item.findViewById<TextView>(R.id.txt_card).setPaletteTextColor()
                // A checked chip shows at full alpha and an unchecked one at 0.6. The chip at the
                // current index starts checked.
                if (selectedCateIndex == index) {
                    item.findViewById<CheckBox>(R.id.ck_card).alpha = 1f
                    item.findViewById<CheckBox>(R.id.ck_card).isChecked = true
                } else {
                    item.findViewById<CheckBox>(R.id.ck_card).alpha = 0.6f
                    item.findViewById<CheckBox>(R.id.ck_card).isChecked = false
                }
                // Single choice: tapping another chip checks it and unchecks the previous one,
                // which is found by child index. This works because the chips are added in list
                // order to an empty layout, so a chip's child index equals its list index.
                item.setOnAntiShakeClick {
                    if (selectedCateIndex != index) {
                        val lastSelectedCateIndex = selectedCateIndex
                        selectedCateIndex = index
                        item.findViewById<CheckBox>(R.id.ck_card).alpha = 1f
                        item.findViewById<CheckBox>(R.id.ck_card).isChecked = true
                        var lastChild = cateLayout.getChildAt(lastSelectedCateIndex)
                        lastChild.findViewById<CheckBox>(R.id.ck_card).alpha = 0.6f
                        lastChild.findViewById<CheckBox>(R.id.ck_card).isChecked = false
                    }
                }
                val p = ZLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                p.setMargins(AppHelper.dp2px(8), 0, AppHelper.dp2px(8), 0)
                cateLayout.addView(
                    item,
                    p
                )
            }
            // Tags follow the same single-choice pattern, using tagLayout and selectedTagIndex.
            cate.tags.forEachIndexed { index, s ->
                val item = layoutInflater.inflate(R.layout.reader_item_cate_tag, null)
                item.findViewById<TextView>(R.id.txt_card).text = s
                item.findViewById<TextView>(R.id.txt_card).setPaletteTextColor()
                if (selectedTagIndex == index) {
                    item.findViewById<CheckBox>(R.id.ck_card).alpha = 1f
                    item.findViewById<CheckBox>(R.id.ck_card).isChecked = true
                } else {
                    item.findViewById<CheckBox>(R.id.ck_card).alpha = 0.6f
                    item.findViewById<CheckBox>(R.id.ck_card).isChecked = false
                }
                item.setOnAntiShakeClick {
                    if (selectedTagIndex != index) {
                        val lastSelectedTagIndex = selectedTagIndex
                        selectedTagIndex = index
                        item.findViewById<CheckBox>(R.id.ck_card).alpha = 1f
                        item.findViewById<CheckBox>(R.id.ck_card).isChecked = true
                        var lastChild = tagLayout.getChildAt(lastSelectedTagIndex)
                        lastChild.findViewById<CheckBox>(R.id.ck_card).alpha = 0.6f
                        lastChild.findViewById<CheckBox>(R.id.ck_card).isChecked = false
                    }
                }
                val p = ZLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                p.setMargins(AppHelper.dp2px(8), 0, AppHelper.dp2px(8), 0)
                tagLayout.addView(
                    item,
                    p
                )
            }
        }
        // Loads the keywords for the chosen category and tag off the main thread, then builds one
        // toggle chip per keyword back on the main thread.
        binding.btnCateTag.setOnAntiShakeClick {
            showLoadingDialog()
            doAsync {
                // The asset path depends on the gender; female, for example, reads
                // json/sm/female-cate-tag.json.
                val assetContent = NetAssets.readAsset("json/sm/${sex}-cate-tag.json")
                val cateWordsMap = JSONObject(assetContent)
                val cate =
                    if (sex == "female") sexCateTag.female else sexCateTag.male
                // The key is the category text and the tag text joined by a hyphen, so category A
                // with tag B gives "A-B". getJSONArray throws JSONException when the key is
                // absent.
                val selectKey =
                    "${cate.cates.get(selectedCateIndex)}-${cate.tags.get(selectedTagIndex)}"
                val words = cateWordsMap.getJSONArray(selectKey)
                val wordsBean =
                    Gson().fromJson<ArrayList<Word>>(
                        words.toString(),
                        object : TypeToken<ArrayList<Word>>() {}.type
                    )
                runInMain {
                    binding.layoutCateTag.visibility = View.GONE
                    binding.layoutTags.visibility = View.VISIBLE
                    wordsBean.forEach { word ->
                        val item = layoutInflater.inflate(R.layout.reader_item_cate_tag, null)
                        item.findViewById<TextView>(R.id.txt_card).text = word.tag
                        // Keywords scored "1" get fake bold text; all others render normally.
                        item.findViewById<TextView>(R.id.txt_card).paint.isFakeBoldText =
                            word.score == "1"
                        item.findViewById<TextView>(R.id.txt_card).setPaletteTextColor()
                        // Words already chosen stay checked when chips are built. Unchosen words
                        // are dimmer here (0.3 alpha) than in the category step.
                        if (selectedWords.contains(word.tag)) {
                            item.findViewById<CheckBox>(R.id.ck_card).alpha = 1f
                            item.findViewById<CheckBox>(R.id.ck_card).isChecked = true
                        } else {
                            item.findViewById<CheckBox>(R.id.ck_card).alpha = 0.3f
                            item.findViewById<CheckBox>(R.id.ck_card).isChecked = false
                        }
                        // Each tap toggles the word in selectedWords and updates its checkbox to
                        // match.
                        item.setOnAntiShakeClick {
                            if (selectedWords.contains(word.tag)) {
                                selectedWords.remove(word.tag)
                                item.findViewById<CheckBox>(R.id.ck_card).alpha = 0.3f
                                item.findViewById<CheckBox>(R.id.ck_card).isChecked = false
                            } else {
                                // The cap applies only when adding. With five words chosen, a
                                // sixth tap shows a toast and changes nothing, but removing a word
                                // still works.
                                if (selectedWords.size >= 5) {
                                    showLongToast("最多选5个词哦!")
                                    return@setOnAntiShakeClick
                                }
                                selectedWords.add(word.tag)
                                item.findViewById<CheckBox>(R.id.ck_card).alpha = 1f
                                item.findViewById<CheckBox>(R.id.ck_card).isChecked = true
                            }
                        }
                        val p = ZLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        p.setMargins(AppHelper.dp2px(8), 0, AppHelper.dp2px(8), 0)
                        selectLayout.addView(
                            item,
                            p
                        )
                    }
                    dismissLoading()
                }
            }
        }
        // Requires at least one word, shows the loading dialog, then tries the page source before
        // falling back to loadReco.
        binding.btnOk.setOnAntiShakeClick {
            if (selectedWords.isEmpty()) {
                showShortToast("请选择一些词哦~")
                return@setOnAntiShakeClick
            }
            showLoadingDialog()
            // Each word is URL-encoded on its own before the comma join, so a comma inside a word
            // becomes %2C and cannot split it. For example, the words "a b" and "c" give a+b,c.
            val tags = selectedWords.joinToString(",") {
                URLEncoder.encode(it)
            }
            val browser =
                App.cacheStore
            // Opens the recommendation page, redirects it to the list API with the chosen tags and reads back the result JSON
            browser.queueGet("https://vt.sm.cn/api/novelStarReco/index?from=smor&amp;safe=1&amp;uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut#/",
                """(function () {
    window.location.href = "https://vt.sm.cn/api/novelStarReco/list?hid=" + window.sm.PARAM.hid + "&tags=$tags&size=90&ut";
})();""",
                """(function(){
    return JSON.stringify(JSON.parse(document.documentElement.outerText).data.reco);
})();""",
                null,
                { success, ret ->
                    dismissLoading()
                    // Three outcomes fall back to loadReco: a failed load, a result that fails to
                    // parse (caught below), and an empty list. Only a non-empty list fills the
                    // pager directly.
                    if (success) {
                        try {
                            // The result is the JSON string returned by the second script, parsed
                            // into the same typed list as in loadReco.
                            val recos = ApiConfig.gson.fromJson<ArrayList<Reco>>(
                                ret,
                                object : TypeToken<ArrayList<Reco>>() {}.type
                            )!!
                            if (recos.isNotEmpty()) {
                                recos.forEachIndexed { index, reco ->
                                    reco.position = index
                                }
                                recoAdapter.datas.addAll(recos)
                                binding.pagerRecos.setAdapter(recoAdapter)
                                binding.layoutTags.visibility = View.GONE
                                binding.pagerRecos.visibility = View.VISIBLE
                            } else {
                                showLongToast(localize("努力加载中~"))
                                loadReco()
                            }
                        } catch (t: Throwable) {
                            showLongToast(localize("努力加载中~"))
                            loadReco()
                        }
                    } else {
                        showLongToast(localize("努力加载中~"))
                        loadReco()
                    }
                })
        }
    }

    /**
     * Sets up the view and the toolbar at once, then reads sm-cates.json in the background. setup
     * runs only after sexCateTag is assigned, so no picker button is wired before the asset is
     * parsed.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)
        doAsync {
            val assetContent = NetAssets.readAsset("json/sm/sm-cates.json")
            sexCateTag = Gson().fromJson(assetContent, SexCateTag::class.java)
            runInMain {
                setup()
            }
        }
    }

}
