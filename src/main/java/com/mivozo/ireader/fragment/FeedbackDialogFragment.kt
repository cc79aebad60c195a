/*
 * Collects a feedback form and sends it through SyncServiceProvider. On success it records the
 * result in App.prefs. The caller sets book before showing to make it book feedback. It then uses
 * show(manager, callback) so that dismiss reports whether a submission succeeded. onViewCreated
 * picks the feedback type, fills in the contact fields for logged-in users and wires the buttons.
 * The OK button validates the input, shows loading on a BaseActivity host and submits.
 */
package com.mivozo.ireader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.App
import app.base.BaseActivity
import app.util.singleIoToMain
import app.util.setOnAntiShakeClick
import app.util.showLongToast
import app.util.showShortToast
import app.util.subscribeWithResult
import com.mivozo.ireader.databinding.ReaderDialogFeedbackBinding
import com.mivozo.ireader.reader.ReaderManager
import com.mineno.Repo
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.sync.UserManager
import com.mineno.repository.model.Book

class FeedbackDialogFragment : DialogFragment() {
    lateinit var layout : ReaderDialogFeedbackBinding
    var feedbackType : String ?= null
    var book : Book ?= null

    /**
     * Set only after a successful submit. It is passed to dismissCallback, so the caller gets
     * false for a cancel or a failed attempt.
     */
    var submitted = false
    private var dismissCallback : ((Boolean)->Unit)?=null

    fun show(manager: FragmentManager, callback : ((Boolean)->Unit) ?= null) {
        dismissCallback = callback
        super.show(manager, "feedback")
    }

    /**
     * The callback runs only through this override, so the Cancel button and a successful submit
     * both report submitted. A dismissal that does not call dismiss() does not invoke it.
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke(submitted)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?)
            : View? {
        this.layout = ReaderDialogFeedbackBinding.inflate(inflater, container,false)
        return layout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type is decided from whether book was set before the view was created. It stays
        // fixed for the dialog's lifetime.
        feedbackType =     if(book!=null)
            "book"
        else
            "app"

        // For logged-in users, the hidden nick and address fields still hold the account name and
        // email. This lets the blank check on OK pass without any typing.
        if(UserManager.isLoggedIn) {
            layout.etxtNick.setText(UserManager.userName)
            layout.etxtAddr.setText(UserManager.email)
            layout.etxtNick.visibility = View.GONE
            layout.etxtAddr.visibility = View.GONE
        }

        layout.btnCancel.setOnAntiShakeClick {
            dismiss()
        }

        layout.btnOk.setOnAntiShakeClick {
            val baseActivity = if(requireActivity() is BaseActivity)
                requireActivity() as BaseActivity
            else
                null

            val title = layout.etxtTitle.text.toString()
            val msg = layout.etxtMsg.text.toString()
            val nick = layout.etxtNick.text.toString()
            val addr = layout.etxtAddr.text.toString()

            // All four fields must be non-blank. Whitespace-only input counts as blank and stops
            // the submit before any loading dialog appears.
            if(feedbackType == null || title.isBlank() || msg.isBlank() || nick.isBlank() || addr.isBlank()) {
                activity?.showShortToast("完整的反馈内容很重要哦！")
                return@setOnAntiShakeClick
            }
            baseActivity?.showLoadingDialog()

            val extras = HashMap<String,String>()
            // A local copy of the mutable property allows the smart cast below. It also keeps the
            // value fixed while the extras are read.
            val book = book
            if(book!=null) {
                extras["book"] = book.name
                extras["infoUrl"] = book.infoUrl.toString()
                extras["chapter"] = ReaderManager.currentChapter.url.toString()
            }

            // Anonymous users get an id built from a prefix and Repo.adid. This uid is also stored
            // in prefs on success.
            val uid = if(UserManager.isLoggedIn)
                UserManager.userId
            else
                "adid_${Repo.adid}"

            SyncServiceProvider.getService().submitFeedback(
                feedbackType!!,
                nick,
                title,
                msg,
                layout.etxtAddr.text.toString(),
                 uid,
                Repo.channel, Repo.location, extras
            ).singleIoToMain()
                .doFinally { baseActivity?.dismissLoading() }
                .subscribeWithResult {
                    baseActivity?.dismissLoading()
                    // Success needs both the outer result and the inner data to report success.
                    // Anything else shows the error toast and leaves the dialog open so the user
                    // can retry.
                    if(it.isSuccess() && it.data.isSuccess) {
                        submitted = true

                        // The stored set is copied into a mutable set before adding. Duplicate
                        // entries collapse because it is a set.
                        val myFeedback = App.prefs.getStringSet("my_feedbacks", HashSet())!!.toMutableSet()
                        myFeedback.add(it.data.data)

                        var myFeedbackUid = App.prefs.getStringSet("my_feedback_uids", HashSet())!!.toMutableSet()
                        myFeedbackUid.add(uid)
                        // Both sets and the has_new_post flag are written in one edit block.
                        App.prefs.edit {
                            putStringSet("my_feedbacks",myFeedback)
                            putStringSet("my_feedback_uids",myFeedbackUid)
                            putBoolean("has_new_post", true).apply()
                        }

                        activity?.showShortToast("收到反馈~")
                        dismiss()
                    }
                    else {
                        activity?.showLongToast("似乎出了什么问题~")
                    }
                }
        }
    }
}
