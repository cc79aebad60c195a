/*
 * Shows a dialog with login, registration and password-reset panels stacked in one container,
 * bookshelf, and switches between them with a 3D flip. The flip runs in two halves: the first
 * turns the container edge-on, its end listener swaps which panel is visible, then a second half
 * turns it back face-on. Each submit button trims its fields, checks them in a fixed order, shakes
 * the field that failed, and otherwise shows a loading overlay and calls UserManager, whose
 * callback hides the overlay and either dismisses the dialog or toasts a localized message. The
 * binding is created in onCreateView and must exist before onActivityCreated wires the listeners.
 */
package ad.stat

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import com.mivozo.eggyolk.databinding.DialogAuthBinding
import com.mineno.eggyolk.R
import com.mineno.net.sync.UserManager

import app.base.App
import app.base.Rotate3dAnimation

import app.util.localize
import app.util.setOnAntiShakeClick

class AuthDialog: DialogFragment() {
    // Login, register and both password-reset steps check addresses with this one rule.
    private val emailRule = Regex("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$")

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var layout: DialogAuthBinding
    /**
     * Milliseconds for each half of a flip, so a full panel switch takes about 600 ms.
     */
    private var duration = 300
    private var depth = 700 //3D效果的深度
    /**
     * Rotation centre in pixels, recomputed by switchPanel from the container's size on every
     * switch; it stays 0 until then.
     */
    private var pivotX = 0
    private var pivotY = 0

    /**
     * Flips away by turning from 360 to 270 degrees, which leaves the container edge-on. fillAfter
     * holds that pose until the second half, 90 back to 0, starts, so the old panel does not flash
     * back in between.
     */
    private fun createFlipOutAnimation(callback: () -> Unit): Rotate3dAnimation {
        val r1 = Rotate3dAnimation(360f, 270f, pivotX, pivotY, depth, true)
        r1.duration = duration.toLong()
        r1.fillAfter = true
        r1.interpolator = AccelerateInterpolator()
        r1.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // The callback runs first so that the panel it makes visible is the one that
                // rotates into view.
                callback.invoke()

                // 旋转上来
                val r2 = Rotate3dAnimation(90f, 0f, pivotX, pivotY, depth, false)
                r2.duration = duration.toLong()
                r2.fillAfter = true
                r2.interpolator = DecelerateInterpolator()
                layout.bookshelf.startAnimation(r2)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        return r1
    }

    /**
     * Mirror of the flip-out, turning the other way (0 to 90, then 270 to 360), so returning to
     * login looks like flipping back.
     */
    private fun createFlipInAnimation(callback: () -> Unit): Rotate3dAnimation {
        val r1 = Rotate3dAnimation(0f, 90f, pivotX, pivotY, depth, true)
        r1.duration = duration.toLong()
        r1.fillAfter = true
        r1.interpolator = AccelerateInterpolator()
        r1.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                callback.invoke()

                // 旋转上来
                val r2 = Rotate3dAnimation(270f, 360f, pivotX, pivotY, depth, false)
                r2.duration = duration.toLong()
                r2.fillAfter = true
                r2.interpolator = DecelerateInterpolator()
                layout.bookshelf.startAnimation(r2)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        return r1
    }

    /**
     * Moves the view by at most 15 pixels; CycleInterpolator runs a sine wave, so the offset
     * swings between -15 and +15. For counts = 3 there are 3 swings in 350 ms, and repeatCount 1
     * plays it twice: 6 swings over about 700 ms.
     */
    fun createShakeAnimation(counts: Int): Animation {
        val translateAnimation = TranslateAnimation(0f, 15f, 0f, 0f)
        //CycleInterpolator 是一个正弦波函数
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.repeatCount = 1
        translateAnimation.duration = 350
        return translateAnimation
    }

    fun switchPanel(tab: Int) {
        // Pivots at the container's centre; if it has not been laid out yet, width and height are
        // 0 and the flip turns around its corner.
        pivotX = layout.bookshelf.width / 2
        pivotY = layout.bookshelf.height / 2

        when(tab) {
//            0-登录，1-注册，2-找回密码
            1 -> { // 翻到注册
                // Hides only the login panel and leaves llForgetPwd as it is, since register is
                // reached from login.
                layout.bookshelf.startAnimation(createFlipOutAnimation {
                    layout.llRegister.visibility = View.VISIBLE
                    layout.llLogin.visibility = View.INVISIBLE
                })
            }
            0 -> { // 返回登录
                // Hides both other panels because login can be reached from either register or
                // forgot-password.
                layout.bookshelf.startAnimation(createFlipInAnimation {
                    //切换动画
                    layout.llForgetPwd.visibility = View.INVISIBLE
                    layout.llRegister.visibility = View.INVISIBLE
                    layout.llLogin.visibility = View.VISIBLE
                })
            }
            else -> { // 找回密码
                // Any tab other than 0 or 1 lands here. Hiding the code and new-password rows and
                // disabling btnRetrieve restarts the reset flow at the email step on every visit.
                layout.bookshelf.startAnimation(createFlipOutAnimation {
                    layout.llForgetPwd.visibility = View.VISIBLE
                    layout.etxtSafeCode.visibility = View.GONE // 安全码
                    layout.llRetrievePasswd.visibility = View.GONE // 修改密码
                    layout.btnRetrieve.isEnabled = false
                    layout.llLogin.visibility = View.INVISIBLE
                })
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        layout.txtForgetPwd.setOnAntiShakeClick {
            switchPanel(2)
        }

        layout.btnRegister.setOnAntiShakeClick {
            switchPanel(1)
        }

        // Both back buttons return to login through the same flip-in.
        layout.btnRegistback.setOnAntiShakeClick {
            switchPanel(0)
        }

        layout.btnBack.setOnAntiShakeClick {
            switchPanel(0)
        }

        layout.etxtRegistUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Passes the text to iconAvatar.updateName after every edit, so the avatar follows
                // the username as it is typed.
                layout.iconAvatar.updateName(s)
            }
        })

        // A null result means no address is stored, and the field is left unchanged.
        App.prefs.getString("last_login_email", null)?.let { email ->
            layout.etxtLoginEmail.setText(email)
        }

        layout.btnLogin.setOnAntiShakeClick {
            var email = layout.etxtLoginEmail.text.toString().trim()
            var passwd = layout.etxtLoginPassword.text.toString().trim()

            // Each failed check returns early, so at most one field shakes per click.
            if (email.isBlank() || !emailRule.matches(email)) {
                Toast.makeText(activity, getString(R.string.auth_not_email_addr), Toast.LENGTH_SHORT).show()
                layout.etxtLoginEmail.startAnimation(createShakeAnimation(3))
                return@setOnAntiShakeClick
            }

            if (passwd.isBlank()) {
                layout.etxtLoginPassword.startAnimation(createShakeAnimation(3))
                return@setOnAntiShakeClick
            }

            layout.rlAuthLoading.isVisible = true
            UserManager.login(email, passwd) { success, message ->
                if (!isAdded) return@login
                layout.rlAuthLoading.isVisible = false
                if (success) {
                    dismiss()
                    Toast.makeText(activity, getString(R.string.auth_login_success), Toast.LENGTH_SHORT).show()
                }
                else
                    Toast.makeText(activity, activity?.let { it.localize(message) }, Toast.LENGTH_LONG).show()
            }
        }

        layout.btnRegist.setOnAntiShakeClick {
            var username = layout.etxtRegistUsername.text.toString().trim()
            var passwd = layout.etxtRegistPassword.text.toString().trim()
            var passwdAgain = layout.etxtRegistPassword2.text.toString().trim()
            var email = layout.etxtRegistEmail.text.toString().trim()

            // Checks run in order and only the first failure is reported: a blank username
            // together with a bad email shakes only the username.
            if (username.isBlank()) {
                layout.etxtRegistUsername.startAnimation(createShakeAnimation(3))
            }
            else if (passwd.isBlank()) {
                layout.etxtRegistPassword.startAnimation(createShakeAnimation(3))
            }
            else if (passwd != passwdAgain) {
                Toast.makeText(activity, getString(R.string.auth_passwd_not_same), Toast.LENGTH_SHORT).show()
                // A mismatch shakes the llPasswd row rather than either single field, because
                // neither entry alone is at fault.
                layout.llPasswd.startAnimation(createShakeAnimation(3))
            }
            else if (email.isBlank() || !emailRule.matches(email)) {
                Toast.makeText(activity, getString(R.string.auth_not_email_addr), Toast.LENGTH_SHORT).show()
                layout.etxtRegistEmail.startAnimation(createShakeAnimation(3))
            }
            else {
                layout.rlAuthLoading.isVisible = true
                UserManager.register(username, passwd, email, { success, message ->
                    if (!isAdded) return@register
                    layout.rlAuthLoading.isVisible = false
                    if (success) {
                        dismiss()
                        Toast.makeText(activity, getString(R.string.auth_regist_success), Toast.LENGTH_SHORT).show()
                    }
                    else
                        Toast.makeText(activity, activity?.let { it.localize(message) }, Toast.LENGTH_LONG).show()
                })
            }
        }

        layout.btnSendCode.setOnAntiShakeClick {
            var email = layout.etxtRetrieveEmail.text.toString().trim()
            if (email.isBlank() || !emailRule.matches(email)) {
                Toast.makeText(activity, getString(R.string.auth_not_email_addr), Toast.LENGTH_SHORT).show()
                layout.etxtRetrieveEmail.startAnimation(createShakeAnimation(3))
            }
            else {
                layout.rlAuthLoading.isVisible = true
                // On success the code and new-password rows appear and btnRetrieve is enabled.
                // They stay shown until switchPanel(2) hides them again.
                UserManager.checkEmailAvailable(email, { success, message ->
                    if (!isAdded) return@checkEmailAvailable
                    layout.rlAuthLoading.isVisible = false
                    if (success) {
                        layout.etxtSafeCode.visibility = View.VISIBLE // 安全码
                        layout.llRetrievePasswd.visibility = View.VISIBLE // 修改密码
                        layout.btnRetrieve.isEnabled = true
                        Toast.makeText(activity, getString(R.string.auth_mail_sent), Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(activity, activity?.let { it.localize(message) }, Toast.LENGTH_LONG).show()
                })
            }
        }

        layout.btnRetrieve.setOnAntiShakeClick {
            var safeCode = layout.etxtSafeCode.text.toString().trim()
            var passwd = layout.etxtRetrievePassword.text.toString().trim()
            var passwdAgain = layout.etxtRetrievePassword2.text.toString().trim()
            // The email is read and validated again because it can still be edited after the code
            // was sent; changePassword receives the address as it is now, not the one the code
            // went to.
            var email = layout.etxtRetrieveEmail.text.toString().trim()

            if (safeCode.isBlank()) {
                layout.etxtSafeCode.startAnimation(createShakeAnimation(3))
            }
            else if (passwd.isBlank()) {
                layout.etxtRetrievePassword.startAnimation(createShakeAnimation(3))
            }
            else if (passwd != passwdAgain) {
                Toast.makeText(activity, getString(R.string.auth_passwd_not_same), Toast.LENGTH_SHORT).show()
                layout.llRetrievePasswd.startAnimation(createShakeAnimation(3))
            }
            else if (email.isBlank() || !emailRule.matches(email)) {
                Toast.makeText(activity, getString(R.string.auth_not_email_addr), Toast.LENGTH_SHORT).show()
                layout.etxtRetrieveEmail.startAnimation(createShakeAnimation(3))
            }
            else {
                layout.rlAuthLoading.isVisible = true
                UserManager.changePassword(email, passwd, safeCode) { success, s ->
                    if (!isAdded) return@changePassword
                    layout.rlAuthLoading.isVisible = false
                    if (success) {
                        dismiss()
                        // Unlike login and register, success here toasts the localized text from
                        // the callback instead of a fixed string.
                        Toast.makeText(activity, activity?.let { it.localize(s) }, Toast.LENGTH_SHORT).show()
                    }
                    else
                        Toast.makeText(activity, activity?.let { it.localize(s) }, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background leaves the dialog's look to the inflated layout.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true) // 点击外部不消失，按返回键是可以取消的
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because DialogFragment adds the returned root view itself.
        layout = DialogAuthBinding.inflate(inflater, container, false)
        return layout.root
    }

}
