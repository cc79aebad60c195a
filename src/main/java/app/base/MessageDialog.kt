/*
 * Builder-style message dialog: callers set texts, callbacks and flags, then call `show()`.
 * `show()` reads those fields once to build a new `AlertDialog` from `dialog_md`, so changes made
 * afterwards do not affect a dialog already on screen. `checked` follows the checkbox live and
 * stays readable after dismissal. Any dismissal clears `dialog`, so `isShowing()` returns false
 * and a later `show()` builds a fresh dialog.
 */
package app.base

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.ids.R

/**
 * 提供了一个简单的比较复杂的消息框。
 * 主要用于：
 * 1.相来来就有的确认按钮，可定制确认回调函数。如果不定制，点一下直接退出。
 * 2.取消按钮（可选），仅加了一个可选的回调函数。如果没有定制，点一下直接退出。
 * 3.checkBox（可选）
 * 4.cancellable
 *
 * */
open class MessageDialog(private val context: Context, private val title: String, private val msg: String) {
    /**
     * Non-null only between `show()` and dismissal.
     */
    private var dialog: AlertDialog? = null
    var checked = false
        private set
    private var cancelable = true
    /**
     * When false, the buttons run their callbacks but leave the dialog open, and the caller must
     * call `dismiss()`.
     */
    private var autoDismiss = true
    /**
     * While null, the checkbox stays hidden.
     */
    private var checkText: String? = null
    private var okText: String? = null
    /**
     * While null, the cancel button stays hidden; `okText` null keeps the layout's own text.
     */
    private var cancelText: String? = null
    private var okCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    /**
     * Runs on back-press or outside-touch cancellation, not on the cancel button, which uses
     * `cancelCallback`.
     */
    private var cancelListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

    fun withCancelable(cancelable: Boolean): MessageDialog {
        this.cancelable = cancelable
        return this
    }

    fun setCancelable2(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setCheckBox(txt: String, checked: Boolean) {
        checkText = txt
        this.checked = checked
    }

    fun withCancelButton(text: String, callback: (() -> Unit)?): MessageDialog {
        cancelText = text
        cancelCallback = callback
        return this
    }

    fun setCancelListener(callback: (() -> Unit)?) {
        cancelListener = callback
    }

    fun withCancelListener(callback: () -> Unit): MessageDialog {
        cancelListener = callback
        return this
    }

    fun withDismissListener(callback: () -> Unit): MessageDialog {
        dismissListener = callback
        return this
    }

    fun withOkButton(text: String, callback: (() -> Unit)?): MessageDialog {
        okText = text
        okCallback = callback
        return this
    }

    fun show() {
        // `cancelable` decides whether back-press or an outside touch can close the dialog.
        dialog = AlertDialog.Builder(context).setCancelable(cancelable).create()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_md, null)
        dialog!!.setView(view)
        view.findViewById<TextView>(R.id.txt_title).text = title
        view.findViewById<TextView>(R.id.txt_message).text = msg

        if (checkText != null) {
            view.findViewById<TextView>(R.id.ckb_option).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.ckb_option).text = checkText
            view.findViewById<CheckBox>(R.id.ckb_option).isChecked = checked
            view.findViewById<CheckBox>(R.id.ckb_option)
                .setOnCheckedChangeListener { _, isChecked ->
                    checked = isChecked
                }
        }

        // A cancel is followed by dismissal, so `dismissListener` also fires after this.
        dialog!!.setOnCancelListener {
            this.cancelListener?.invoke()
        }

        // Clearing the reference here covers every route of dismissal, including buttons and
        // cancellation.
        dialog!!.setOnDismissListener {
            this.dismissListener?.invoke()
            this.dialog = null
        }

        if (okText != null) {
            view.findViewById<TextView>(R.id.btn_ok).text = okText
        }
        if (cancelText != null) {
            view.findViewById<TextView>(R.id.btn_cancel).text = cancelText
            view.findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
        }

        // A button-driven dismiss fires the dismiss listener but not the cancel listener.
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            okCallback?.invoke()
            if (autoDismiss) {
                this.dialog?.dismiss()
            }
        }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            cancelCallback?.invoke()
            if (autoDismiss) {
                this.dialog?.dismiss()
            }
        }

        dialog!!.show()
    }
}
