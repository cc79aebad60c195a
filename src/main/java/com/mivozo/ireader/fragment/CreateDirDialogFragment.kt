/*
 * Shows a cancelable dialog that reads a directory name from a text field and adds it to the
 * bookshelf directory list kept in App.prefs under "book_shelf_dirs". It then posts a
 * DirAddedEvent carrying that name on the default EventBus. The click handler reads, parses,
 * appends, writes back and posts in that order, and closes the dialog whether or not anything was
 * saved.
 */
package com.mivozo.ireader.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import app.base.App
import app.util.setOnAntiShakeClick
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.ireader.LayoutIds
import com.mivozo.ireader.ViewIds
import org.greenrobot.eventbus.EventBus

class CreateDirDialogFragment : DialogFragment() {
    lateinit var rootView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(LayoutIds.reader_dialog_create_bookshelf_dir, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<View>(ViewIds.btn_create).setOnAntiShakeClick {
            val txt = rootView.findViewById<TextInputEditText>(ViewIds.reader_etxt_createdir).text.toString().trim()
            // The text is trimmed before this check, so input of only spaces saves nothing and
            // still closes the dialog.
            if (txt.isNotBlank()) {
                val gson = Gson()
                // Stored bookshelf directories are kept as a JSON array of names
                val userDirs = gson.fromJson<ArrayList<String>>(
                    App.prefs.getString(
                        "book_shelf_dirs", "[]"
                    ), object : TypeToken<ArrayList<String>>() {}.type
                )
                // Names are appended with no duplicate check, so entering an existing name stores
                // it twice; when nothing is stored yet, the "[]" default parses to an empty list.
                userDirs.add(txt)
                App.prefs.edit {
                    putString("book_shelf_dirs", Gson().toJson(userDirs))
                }
                // The event is posted after the edit block, which updates the in-memory
                // preferences at once, so subscribers that reread "book_shelf_dirs" see the new
                // name.
                EventBus.getDefault().post(DirAddedEvent(txt))
            }
            dismiss()
        }
    }
}
