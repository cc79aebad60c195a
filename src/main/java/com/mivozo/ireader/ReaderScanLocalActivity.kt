/*
 * Lets the user pick a text document through the system picker and opens ScanChapterDialogFragment
 * on its URI. restoreState opens the picker at once. The result comes back in onActivityResult,
 * which keeps read access and defers handling to onResume through pendingAction. A cancelled pick
 * or a missing URI finishes the activity. Files below the size threshold reopen the picker, so the
 * user stays in the loop until they pick a larger file or cancel.
 */
package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import androidx.documentfile.provider.DocumentFile
import app.util.showLongToast
import com.mivozo.ireader.databinding.ReaderActivityScanLocalBinding
import com.mivozo.ireader.fragment.DirFragment
import com.mivozo.ireader.fragment.ScanChapterDialogFragment

class ReaderScanLocalActivity : BaseReaderActivity(), DirFragment.Listener {

    companion object

    val binding by lazy {
        ReaderActivityScanLocalBinding.inflate(layoutInflater)
    }
    /**
     * Set in onActivityResult, then run once and cleared in onResume.
     */
    private var pendingAction: (() -> Unit)? = null
    private lateinit var root: DocumentFile

    private fun openDocumentPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "text/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        // Request code 100 is the one matched in onActivityResult.
        startActivityForResult(intent, 100)
    }

    override fun onFileSelected(file: DocumentFile) {
        // length() is in bytes. A smaller file shows a toast and reopens the picker instead of
        // scanning.
        if (file.length() < 65536) {
            showLongToast("\u6587\u4ef6\u592a\u5c0f\u54e6~")
            openDocumentPicker()
            return
        }
        ScanChapterDialogFragment().also {
            it.arguments = Bundle().also {
                // The fragment gets the document URI as a string under "path", not a file path.
                it.putString("path", file.uri.toString())
            }
        }.show(supportFragmentManager, "chapters")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    // The non-null assertion throws if fromSingleUri returns null for the picked
                    // URI.
                    val root = DocumentFile.fromSingleUri(this, uri)!!
                    this.root = root
                    // Keep read access to the picked document
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    // Handle the file once the activity resumes
                    pendingAction = {
                        onFileSelected(this.root)
                    }
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Invoking before clearing means the deferred action runs exactly once, on the first
        // resume after a result.
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        with(binding) {
            // Inside with(binding), root resolves to the binding's root view, not to the root
            // DocumentFile field.
            setContentView(root)
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
            openDocumentPicker()
        }
    }
}
