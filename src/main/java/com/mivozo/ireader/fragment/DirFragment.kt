/*
 * Lists the entries of the document tree URI given in the "dir" argument and shows them in a
 * RecyclerView, with files ahead of directories. It keeps subdirectories that are not empty and
 * files whose extension matches one in the "filter" argument list. Each row's holder casts
 * contextData to DirFragment, rereads that filter to count a directory's matching children, and
 * forwards clicks to the hosting activity, which must implement Listener. The list is filled in
 * onActivityCreated, which relies on rootView having been set in onCreateView.
 */
package com.mivozo.ireader.fragment

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.createLogger
import app.base.Logger
import app.util.setOnAntiShakeClick
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import app.ids.ColorRes
import com.mivozo.ireader.DrawableIds
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.ViewIds
import com.mivozo.ireader.databinding.ReaderItemDirBinding

class DirFragment : Fragment() {
    val logger: Logger by lazy { "DirFrag".createLogger() }

    companion object {
        // Directories sort after files; otherwise by name
        private fun compareFiles(file: DocumentFile, file1: DocumentFile): Int {
            // A positive result when only the first entry is a directory places files ahead of
            // folders; names compare case-sensitively, and a null name throws.
            return if (file.isDirectory && !file1.isDirectory) 1
            else if (!file.isDirectory && file1.isDirectory) -1
            else file.name!!.compareTo(file1.name!!)
        }
    }

    lateinit var rootView: View
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list is built only when arguments are set; without them, the RecyclerView gets no
        // adapter.
        arguments?.let {
            val root = DocumentFile.fromTreeUri(
                requireContext(), Uri.parse(
                    it.getString(
                        "dir", Environment
                            .getExternalStorageDirectory().absolutePath
                    )
                )
            )!!
            val filter = it.getStringArrayList("filter")
            adapter.datas.addAll(root.listFiles()?.filter { item ->
                logger.debug("scan ${item.name}")
                // Top-level directories need at least one child of any kind; files need a
                // case-insensitive extension match. Example: filter ["txt"] keeps "Book.TXT" and
                // drops "book.txt.bak".
                if (item.isDirectory && item.listFiles().isNotEmpty()) true
                else {
                    // filter is force-unwrapped only when a file or an empty directory is checked,
                    // so a tree containing either needs the "filter" argument.
                    if (filter!!.filter { item.name!!.endsWith(".${it}", true) }
                            .isEmpty())
                        false
                    else true
                }
            }?.sortedWith { t, t2 ->
                compareFiles(t, t2)
            } ?: listOf())
            rootView.findViewById<RecyclerView>(ViewIds.recy_dir).layoutManager =
                LinearLayoutManager(activity)
            rootView.findViewById<RecyclerView>(ViewIds.recy_dir).adapter = adapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(LayoutIds.reader_layout_dir, container, false)
        return rootView
    }

    /**
     * Built at construction with this fragment passed in, so it exists before onActivityCreated
     * fills it.
     */
    private val adapter =
        object : BindingRecycleAdapter<DocumentFile, ReaderItemDirBinding, Holder>(this) {}

    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemDirBinding, DocumentFile>(itemView) {
        override fun bindData(data: DocumentFile, payloads: List<Any>) {
            val frag = contextData as DirFragment
            if (data.isDirectory) {
                binding.llDir.visibility = View.VISIBLE
                binding.txtName.visibility = View.GONE
                binding.imgIcon.setImageResource(DrawableIds.reader_ic_folder2)
                binding.imgIcon.imageTintList = ColorStateList.valueOf(
                    itemView.context.resources.getColor(ColorRes.txt_light)
                )
                binding.txtDir.text = data.name

                val filter = frag.requireArguments().getStringArrayList("filter")
                // Unlike the top-level scan, subdirectories count here even when empty.
                val files = data.listFiles().filter {
                    if (it.isDirectory) true
                    else {
                        if (filter!!.filter { item ->
                                it.name!!.endsWith(".${item}", true) }.isEmpty())
                            false
                        else true
                    }
                }
                val subDirs = files.filter { it.isDirectory }
                // Example: 2 subfolders and 3 matching files show "2 个子文件夹, 3 个文件".
                binding.txtSubdirs.text =
                    "${subDirs.size} 个子文件夹, ${files.size - subDirs.size} 个文件"
            } else {
                binding.imgIcon.setImageResource(DrawableIds.reader_ic_txt)
                binding.imgIcon.imageTintList = ColorStateList.valueOf(
                    itemView.context.resources.getColor(ColorRes.colorAccent)
                )
                binding.llDir.visibility = View.GONE
                binding.txtName.visibility = View.VISIBLE
                binding.txtName.text = data.name
            }
            // The cast to Listener happens on each click, so a host activity that lacks the
            // interface throws only when a row is tapped.
            itemView.setOnAntiShakeClick {
                (frag.activity as Listener).onFileSelected(data)
            }
        }
    }

    interface Listener {
        fun onFileSelected(file: DocumentFile)
    }
}
