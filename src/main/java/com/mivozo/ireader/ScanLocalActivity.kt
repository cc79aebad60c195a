/*
 * Lets the user pick a text document through the system picker and hands it to a chapter-scanning
 * dialog, and browses directories through DirFragment. doCreate checks or requests read-storage
 * permission before launching the picker. onActivityResult keeps a persistable read grant and
 * defers opening the result to onResume through pendingAction. onFileSelected either shows a
 * DirFragment for a directory, tracking it in currentDir, or opens ScanChapterDialogFragment for a
 * file of at least 64 KiB; onBackPressed walks currentDir up to root and finishes there.
 */
package com.mivozo.ireader

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.documentfile.provider.DocumentFile
import com.mivozo.ireader.fragment.DirFragment
import com.mivozo.ireader.fragment.ScanChapterDialogFragment
import i4.PermissionHelper
import kotlinx.android.synthetic.main.reader_activity_scan_local.*
import n4.MessageDialog
import u4.click
import u4.toast

class ScanLocalActivity : BaseActivity(), DirFragment.OnFileSelectedListener {

    /**
     * Directory shown now; null until a directory is selected, in which case back just finishes.
     */
    private var currentDir: DocumentFile? = null

    /**
     * Document picked in onActivityResult; back navigation stops at its uri.
     */
    private lateinit var root: DocumentFile

    /**
     * Set in onActivityResult and run once, then cleared, by onResume, which Android calls after
     * delivering the result.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun onFileSelected(file: DocumentFile) {
        if (file.isDirectory) {
            // Leaving sdcard shows the return icon; onBackPressed restores the back icon on
            // returning to it.
            if (!file.name.equals("sdcard", true)) {
                btn_back.setImageResource(R.drawable.reader_ic_return)
            }
            currentDir = file
            txt_dir.text = currentDir!!.uri.toString()
            val fragment = DirFragment.create(file)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out)
            transaction.replace(R.id.fl_container, fragment)
            transaction.commit()
        } else {
            // 64 * 1024 is 65536 bytes; shorter files are rejected with a toast.
            if (file.length() < 64 * 1024) {
                toast("文件太小哦~")
                return
            }
            val scanChapterDialogFragment = ScanChapterDialogFragment()
            val bundle = Bundle()
            // The dialog gets the document uri as a string under "path", not a file system path.
            bundle.putString("path", file.uri.toString())
            scanChapterDialogFragment.arguments = bundle
            scanChapterDialogFragment.show(supportFragmentManager, "chapters")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        if (requestCode == OPEN_DIRECTORY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = resultData?.data
                if (uri != null) {
                    root = DocumentFile.fromSingleUri(this, uri)!!
                    // Taking the persistable grant keeps read access to this uri across device
                    // restarts.
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    // Opened once the activity is resumed again
                    pendingAction = {
                        onFileSelected(root)
                    }
                } else {
                    finish()
                }
            } else {
                // Cancelling the picker, or getting no uri back, closes the screen.
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData)
    }

    override fun onBackPressed() {
        // Steps to the parent only while below root; at root, or with nothing opened yet, back
        // finishes the activity.
        if (currentDir != null && currentDir!!.uri != root.uri) {
            val toDir = currentDir!!.parentFile!!
            val fragment = DirFragment.create(toDir)
            currentDir = toDir
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out)
            transaction.replace(R.id.fl_container, fragment)
            transaction.commit()
            txt_dir.text = currentDir!!.uri.toString()
            if (currentDir!!.name.equals("sdcard", true)) {
                btn_back.setImageResource(R.drawable.reader_ic_back_24dp)
            }
            return
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        pendingAction?.invoke()
        pendingAction = null
    }

    @SuppressLint("CheckResult")
    override fun doCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.reader_activity_scan_local)
        btn_back.click {
            onBackPressed()
        }
        // currentDir is still null here, so the placeholder text shows.
        txt_dir.text = currentDir?.uri?.toString() ?: "选择本地书籍"
        val permissionHelper = PermissionHelper(this)
        if (permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            launchFilePicker()
        } else {
            val dialog = MessageDialog(
                this,
                "Tips",
                "添加本地书籍, 需要使用读取外置存储的权限!"
            )
            // Not cancelable, so the user must choose Cancel, which finishes, or Ok, which
            // requests the permission; a denial or an error also finishes.
            dialog.setCancelable(false)
            dialog.setNegativeButton("Cancel") {
                finish()
            }
            dialog.setPositiveButton("Ok") {
                permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe({ result ->
                        if (result) {
                            launchFilePicker()
                        } else {
                            finish()
                        }
                    }, {
                        finish()
                    })
            }
            dialog.show()
        }
    }

    private fun launchFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Only openable text documents are offered; both grant flags let onActivityResult persist
        // the read permission.
        intent.type = "text/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(intent, OPEN_DIRECTORY_REQUEST_CODE)
    }

    companion object {
        /**
         * Identifies the picker result in onActivityResult; other request codes go straight to
         * super.
         */
        const val OPEN_DIRECTORY_REQUEST_CODE = 100
    }
}
