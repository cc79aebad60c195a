/*
 * Shows a gesture pattern screen that either confirms the stored pattern or sets a new one. The
 * int extra "type" picks the mode: 0 or a missing extra confirms, and any other value sets. The
 * pattern string is kept in the private "lock" preferences under "key". Each mode installs its own
 * callback on the gesture view, and a matching entry sets RESULT_OK and finishes. The title
 * switcher slides in from the right when moving forward and from the left when going back to the
 * first step.
 */
package com.mivozo

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mivozo.base.databinding.ActivityLockBinding
import com.mivozo.view.GestureLockView
import app.util.showLongToast

class LockActivity : AppCompatActivity() {

    lateinit var sp: SharedPreferences
    private var lockType: Int = 0
    private var confirmType: Int = 0
    /**
     * Only this value lets a back press cancel, even though any nonzero type selects set mode in
     * onCreate.
     */
    private val setTypeValue: Int = 1

    private val bindingLazy =
        lazy { ActivityLockBinding.inflate(layoutInflater) }
    val binding: ActivityLockBinding
        get() {
            return bindingLazy.value
        }

    /**
     * super is not called, so in confirm mode, or with a type other than 0 or 1, a back press is
     * ignored.
     */
    override fun onBackPressed() {
        if (lockType == setTypeValue) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        sp = getSharedPreferences("lock", Context.MODE_PRIVATE)
        // Gives dark status bar icons over the white status bar set below.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.WHITE
        lockType = intent.getIntExtra("type", confirmType)
        // Each title view is inflated from item_lock_title; the switcher needs this factory before
        // setText is called.
        binding.txtTitle.setFactory { layoutInflater.inflate(com.mivozo.R.layout.item_lock_title, null) }
        binding.txtTitle.setInAnimation(this, com.mivozo.R.anim.right_in)
        binding.txtTitle.setOutAnimation(this, com.mivozo.R.anim.left_out)
        if (lockType == confirmType) {
            binding.txtTitle.setText("Confirm your pattern")
            val password = sp.getString("key", "")!!
            // Without a stored pattern there is nothing to confirm.
            if (password.isBlank()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                binding.gesture.setCallback(object : GestureLockView.PatternCallback {
                    override fun onPatternComplete(pwdString: String, result: GestureLockView.Result) {
                        // The preference is read again on each attempt; a wrong attempt leaves
                        // result.isSuccess unchanged and only shows a toast.
                        if (sp.getString("key", "") == pwdString) {
                            result.isSuccess = true
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            this@LockActivity.showLongToast("Wrong password")
                        }
                    }
                })
            }
        } else {
            // The first pattern is kept and has to be entered again before it is saved.
            var firstPattern: String? = null
            binding.txtTitle.setText("Set your pattern")
            binding.gesture.setCallback(object : GestureLockView.PatternCallback {
                override fun onPatternComplete(pwdString: String, result: GestureLockView.Result) {
                    if (firstPattern == null) {
                        firstPattern = pwdString
                        // Restores the forward animations, because a mismatch below switches them
                        // to the reverse pair.
                        binding.txtTitle.setInAnimation(
                            this@LockActivity,
                            com.mivozo.R.anim.right_in
                        )
                        binding.txtTitle.setOutAnimation(
                            this@LockActivity,
                            com.mivozo.R.anim.left_out
                        )
                        binding.txtTitle.setText("Confirm your pattern")
                        result.isSuccess = true
                    } else {
                        if (firstPattern == pwdString) {
                            result.isSuccess = true
                            // apply() writes asynchronously, and the new pattern replaces any
                            // stored one.
                            sp.edit().putString("key", pwdString).apply()
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            binding.txtTitle.setInAnimation(
                                this@LockActivity,
                                com.mivozo.R.anim.left_in
                            )
                            binding.txtTitle.setOutAnimation(
                                this@LockActivity,
                                com.mivozo.R.anim.right_out
                            )
                            // Clearing this sends the next entry back to the first step, so both
                            // entries are needed again.
                            firstPattern = null
                            binding.txtTitle.setText("Set your pattern")
                            this@LockActivity.showLongToast("Not match the last time")
                        }
                    }
                }
            })
        }
    }
}
