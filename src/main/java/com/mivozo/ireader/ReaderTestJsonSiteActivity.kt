/*
 * Test screen for a site configuration JSON. It parses the JSON into a ConfigSite and lets the
 * user run search, then catalogue, then content, showing each result in one RecyclerView. The JSON
 * comes from a user-picked document whose URI is kept in prefs, or from entries in the bundled
 * assets offered in a bottom dialog. As the user moves from books to chapters to content, the
 * list's tap behaviour is swapped through onItemClick, and two buttons redisplay the cached books
 * or chapters. While the screen is open, Repo's rank and class sources are set aside in
 * restoreState and replaced by one built from the tested site; onDestroy puts the originals back.
 */
package com.mivozo.ireader

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mivozo.ireader.fragment.BookStoreFragment
import com.mivozo.ireader.fragment.RankTabFragment
import com.mivozo.ireader.fragment.TestSelectJsonSiteBottomDialog
import com.mineno.Repo
import com.mineno.net.jsoup.CommonRankClasses
import com.mineno.net.jsoup.ConfigSite
import com.mineno.net.jsoup.IRank
import com.mineno.net.jsoup.IStore
import com.mineno.net.jsoup.SiteJson
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.base.App
import app.base.createLogger
import app.util.setOnAntiShakeClick
import app.util.setPaletteTextColor
import app.util.showShortToast
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mivozo.ireader.databinding.ReaderTestJsonSiteActivityBinding
import java.io.FileInputStream
import org.json.JSONArray
import org.json.JSONObject

class ReaderTestJsonSiteActivity : BaseReaderActivity() {
    companion object {
        /**
         * Shared pretty-printing Gson, used by RetHolder to render any item that is not a String
         * as indented JSON.
         */
        private val gson = GsonBuilder().setPrettyPrinting().create()
    }

    val binding by lazy { ReaderTestJsonSiteActivityBinding.inflate(layoutInflater) }
    /**
     * Set only by applySiteJson when parsing succeeds; while it is null, the safe calls in the
     * search chain skip the request entirely.
     */
    var site: ConfigSite? = null
    /**
     * Kept from the last successful search so the book handler and the show-search button can
     * index into it; list positions match indices because the list is filled from it in the same
     * order.
     */
    var books: List<Book>? = null
    /**
     * Kept from the last successful catalogue; row positions match indices here because the list
     * holds chapter names in the same order.
     */
    var chapters: List<Chapter>? = null
    /**
     * Current tap handler for list rows, replaced at each stage; null makes taps do nothing.
     */
    private var onItemClick: ((Int) -> Unit)? = null
    /** The search results' handler, handed back to the list when the results are shown again. */
    private var onBookClick: ((Int) -> Unit)? = null
    /**
     * Runs once on the next onResume and is then cleared.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Items are either Strings (messages, chapter names, chapter content) or objects such as Book;
     * the activity is passed as context data so holders can reach its list and handler.
     */
    val adapter =
        object : BaseRecycleAdapter<Any, RetHolder>(R.layout.reader_test_json_site_activity_item, this) {}
    class RetHolder(view: View) : BaseRecycleHolder<Any>(view) {
        override fun bindData(
            data: Any,
            payloads: List<Any>
        ) {
            // Strings are shown as text, anything else as JSON, and each row forwards its tap to
            // the activity's current handler.
            when (data) {
                is String -> {
                    val activity = contextData as ReaderTestJsonSiteActivity 
                    // A single item, such as chapter content or an error message, is shown in
                    // full.
                    if (activity.adapter.datas.size == 1) {
                        itemView.findViewById<TextView>(R.id.txt_content).text = data
                    } else {
                        // In a list, long texts only show their first and last line
                        val list = data.reader().readLines()
                        // For example, a five-line text shows as its first line, a line of dots,
                        // then its fifth line; texts of one or two lines are shown unchanged.
                        if(list.size > 2){
                            itemView.findViewById<TextView>(R.id.txt_content).text =
                                list[0] + "\n...\n" + list.last()
                        } else {
                            itemView.findViewById<TextView>(R.id.txt_content).text = data
                        }
                    }
                }

                else -> {
                    // Books and other objects appear as their pretty-printed JSON fields.
                    itemView.findViewById<TextView>(R.id.txt_content).text = gson.toJson(data)
                }

            }
            itemView.findViewById<TextView>(R.id.txt_content).setPaletteTextColor()
            itemView.setOnAntiShakeClick {
                val activity = contextData as ReaderTestJsonSiteActivity 
                // The position is read at tap time, so it indexes whatever the list holds now; the
                // handler maps it to books or chapters.
                activity.onItemClick?.invoke(adapterPosition)
            }
        }
    }

    /**
     * Copies of Repo's sources taken in restoreState and put back in onDestroy.
     */
    private val rankSites = arrayListOf<IRank>()
    private val classesSites = arrayListOf<IStore>()

    override fun onDestroy() {
        // Restores the sources taken from Repo in restoreState, in place of the one applySiteJson put
        // there for the site under test.
        Repo.rankSites.clear()
        Repo.classesSites.clear()
        Repo.rankSites.addAll(rankSites)
        Repo.classesSites.addAll(classesSites)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        pendingAction?.invoke()
        pendingAction = null
    }

    /**
     * Repo's lists are copied before they are cleared, so their contents survive until onDestroy
     * restores them.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        rankSites.addAll(Repo.rankSites)
        classesSites.addAll(Repo.classesSites)
        Repo.rankSites.clear()
        Repo.classesSites.clear()
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.rcyList.layoutManager = LinearLayoutManager(this)
        // Placeholder row; being the only item, it is shown in full before any search.
        adapter.datas.add("empty")
        binding.rcyList.adapter = adapter

        binding.ibtnRefresh.setOnAntiShakeClick {
            loadJsonFromFile()
        }
        binding.ibtnSelect.setOnAntiShakeClick {
            // Keyed by host, so if two entries in site.json share a host, the later one replaces
            // the earlier and each host is offered once.
            val siteMap = hashMapOf<String,JSONObject>()
            val json = JSONArray(assets.open("json/site.json").bufferedReader().readText())
            for (i in 0 until json.length()){
                val jsonObject = json[i] as JSONObject
                siteMap[jsonObject.getString("host")] = jsonObject
            }

            val b = Bundle()
            // Each entry is passed to the dialog as a JSON string indented by two spaces.
            b.putStringArrayList("sites",ArrayList(siteMap.values.map { it.toString(2) }))
            val dialog = TestSelectJsonSiteBottomDialog()
            dialog.arguments = b
            dialog.show(
                this.supportFragmentManager, "select"
            )
        }
        binding.btnSearch.setOnAntiShakeClick {
            // The handler is cleared before the request, so tapping rows from an earlier stage
            // does nothing while loading.
            onItemClick = null
            binding.btnShowsearch.visibility = View.GONE
            binding.btnShowcataloue.visibility = View.GONE
            showLoadingDialog()
            // A blank or empty input falls back to a fixed keyword.
            val keyword = binding.etxtInput.text?.toString()?.takeIf { it.isNotBlank() } ?: "元尊"
            "TestJson".createLogger().info("search: $keyword")
            site?.search(keyword)?.singleIoToMain()?.subscribeWithResult {
                dismissLoading()
                if (it.isSuccess()) {
                    showShortToast("success")
                    books = it.data
                    adapter.datas.clear()
                    adapter.datas.addAll(it.data)
                } else {
                    showShortToast("error")
                    adapter.datas.clear()
                    adapter.datas.add(it.exception.message)
                }
                // The count shows the number of rows, for example 1 after an error message.
                binding.txtCount.text = adapter.datas.size.toString()
                adapter.notifyDataSetChanged()
                if (it.isSuccess()) {
                    binding.btnShowsearch.visibility = View.VISIBLE
                    // Redisplays the cached books and restores the book handler; onBookClick is
                    // assigned later in this same callback, before the button can be tapped.
                    binding.btnShowsearch.setOnAntiShakeClick {
                        adapter.datas.clear()
                        adapter.datas.addAll(books!!)
                        binding.txtCount.text = adapter.datas.size.toString()
                        adapter.notifyDataSetChanged()
                        onItemClick = onBookClick
                    }
                    // Clicking a book loads its catalogue
                    onBookClick = { idx ->
                        showLoadingDialog()
                        site?.catalogue(books!![idx])?.singleIoToMain()?.subscribeWithResult {
                            // Runs when a catalogue request finishes; the loading dialog opened by
                            // the book tap is closed first.
                            dismissLoading()
                            if (it.isSuccess()) {
                                chapters = it.data
                                adapter.datas.clear()
                                // Only chapter names are listed, so a tapped row's position is the
                                // index into chapters.
                                adapter.datas.addAll(it.data.map { it.name })
                                showShortToast("success")
                            } else {
                                adapter.datas.clear()
                                adapter.datas.add(it.exception.message)
                                showShortToast("error")
                            }
                            binding.txtCount.text = adapter.datas.size.toString()
                            adapter.notifyDataSetChanged()
                            if (it.isSuccess()) {
                                binding.btnShowcataloue.visibility = View.VISIBLE
                                // Redisplays the cached chapter names without touching
                                // onItemClick, so the chapter handler from the last successful
                                // catalogue stays in place.
                                binding.btnShowcataloue.setOnAntiShakeClick {
                                    adapter.datas.clear()
                                    adapter.datas.addAll(chapters!!.map { it.name })
                                    binding.txtCount.text = adapter.datas.size.toString()
                                    adapter.notifyDataSetChanged()
                                }
                                // Clicking a chapter loads its content
                                onItemClick = { txt_id ->
                                    showLoadingDialog()
                                    site?.content(chapters!![txt_id],chapters!!)?.singleIoToMain()?.subscribeWithResult {
                                        // Content replaces the list with a single string, so the
                                        // holder shows it whole rather than shortened.
                                        dismissLoading()
                                        if (it.isSuccess()) {
                                            adapter.datas.clear()
                                            adapter.datas.add(it.data)
                                            showShortToast("success")
                                        } else {
                                            showShortToast("error")
                                            adapter.datas.clear()
                                            adapter.datas.add(it.exception.message)
                                        }
                                        binding.txtCount.text = adapter.datas.size.toString()
                                        adapter.notifyDataSetChanged()
                                    }
                                }

                            } else {
                                // After a failed catalogue, taps do nothing until the show-search
                                // button brings back the book handler.
                                onItemClick = null
                            }
                        }
                    }
                    // First stage: rows are books, so a tap loads that book's catalogue.
                    onItemClick = onBookClick
                } else {
                    onItemClick = null
                }
            }
        }
        // Type 0 makes the dialog host rank tabs.
        binding.btnRank.setOnAntiShakeClick {
            val b = RankDialogFragment()
            val args = Bundle()
            args.putInt("type", 0)
            b.arguments = args
            b.show(supportFragmentManager, "rank")
        }
        // Type 1 makes the dialog host the book store.
        binding.btnClass.setOnAntiShakeClick {
            val b = RankDialogFragment()
            val args = Bundle()
            args.putInt("type", 1)
            b.arguments = args
            b.show(supportFragmentManager, "class")
        }
        loadJsonFromFile()
    }

    // Reads the previously picked site file, or asks the user to pick one
    private fun loadJsonFromFile(){
        // The saved URI is reused only if it is still stored and can be opened (a deleted file or a
        // revoked permission throws). Otherwise the user is asked to pick a file again.
        if(App.prefs.getString("test_site_json", null) != null &&
            runCatching { contentResolver.openFileDescriptor(Uri.parse(App.prefs.getString("test_site_json", null)), "r")?.use { true } }.getOrNull() == true
        ) {
            // The descriptor is opened again because the check above already closed its own.
            contentResolver.openFileDescriptor(Uri.parse(App.prefs.getString("test_site_json", null)), "r")!!.use {
                val json = FileInputStream(it.fileDescriptor).reader().readText()
                applySiteJson(json)
                showShortToast("load json success")
            }
        } else {
            // No usable saved file: the system picker is limited to JSON documents and its result
            // returns to onActivityResult under request code 100.
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/json"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                startActivityForResult(this, 100)
            }
        }
    }

    /**
     * Search stays hidden unless parsing succeeds. On a parse failure the exception is printed,
     * site keeps its previous value, and the rank and class buttons keep their previous
     * visibility.
     */
    private fun applySiteJson(json: String){
        binding.btnSearch.visibility = View.GONE
        try {
            Gson().fromJson<SiteJson>(json, SiteJson::class.java).also {
                this.site = ConfigSite(it)
                binding.txtTitle.text = this.site!!.HOST
                binding.btnSearch.visibility = View.VISIBLE
                // Rank and class buttons start hidden; each is shown when the site defines ranks or
                // classes.
                binding.btnRank.visibility = View.GONE
                binding.btnClass.visibility = View.GONE
                // Each Repo list is cleared before the add, so it holds only the tested site's
                // source; a list whose section is absent or empty is left as it was.
                if (it.rankClassInfo != null) {
                    if(!it.rankClassInfo!!.ranks.isNullOrEmpty()){
                        Repo.rankSites.clear()
                        Repo.rankSites.add(CommonRankClasses(it.rankClassInfo!!,it.host,it.name,it.charset))
                        binding.btnRank.visibility = View.VISIBLE
                    }
                    if(!it.rankClassInfo!!.classes.isNullOrEmpty()){
                        Repo.classesSites.clear()
                        Repo.classesSites.add(CommonRankClasses(it.rankClassInfo!!,it.host,it.name,it.charset))
                        binding.btnClass.visibility = View.VISIBLE
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        showShortToast("load json success")
    }

    /**
     * The call on site throws if no JSON has ever parsed successfully; if this parse fails after
     * an earlier load, the earlier host is named.
     */
    fun selectSite(data: String){
        applySiteJson(data)
        showShortToast("selected ${site!!.HOST}")
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The URI is saved and its read permission made persistent so loadJsonFromFile can reopen
        // the same file on later launches.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            data?.data?.also { uri ->
                App.prefs.edit().putString("test_site_json", uri.toString()).apply()
                contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                contentResolver.openFileDescriptor(uri, "r")!!.use {
                    val json = FileInputStream(it.fileDescriptor).reader().readText()
                    applySiteJson(json)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Full-screen dialog that hosts either the rank tabs or the book store as a child fragment,
     * chosen by the "type" argument.
     */
    class RankDialogFragment : DialogFragment() {
        /**
         * A fixed id, so the child fragment that is restored after a configuration change finds its
         * container again. It is looked up in this dialog's own view only.
         */
        private val containerId = R.id.fl_container

        /**
         * The view exists by this point, so the container is there; replace rather than add keeps
         * at most one child in it.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val type = requireArguments().getInt("type", 0)
            val fragment = when (type) {
                0 -> RankTabFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("visiable", true)
                    }
                }

                else -> BookStoreFragment()
            }
            childFragmentManager.beginTransaction().run {
                replace(containerId, fragment)
                commit()
            }
        }

        /**
         * A dialog window without a title, centred, fading in, with no decor padding and stretched
         * to fill the screen.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = Dialog(requireActivity(), R.style.style_dialog_notitle)
            val window = dialog.window!!
            window.setWindowAnimations(R.style.fadeAnim)
            window.setGravity(Gravity.CENTER)
            window.decorView.setPadding(0, 0, 0, 0)
            val windowParams = window.attributes
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = windowParams
            return dialog
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // White root holding an inner container with containerId, where the child fragment's
            // view is placed.
            return FrameLayout(requireContext()).apply {
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColor(0xffffffff.toInt())
                addView(FrameLayout(requireContext()).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    id = containerId
                })
            }
        }
    }
}
