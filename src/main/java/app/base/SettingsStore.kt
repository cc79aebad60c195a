/*
 * App-wide settings singleton backed by the `global_settings` preferences. `init` must run first:
 * it stores the application, loads `usePasswd` once and sets `loaded`. After that, each assignment
 * to `passwdEnabled` is saved on a background thread. `defaultEnabled` and `hintShown` stay in
 * memory only, while `getString2`/`putString2` read and write preferences directly.
 */
package app.base

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.schedulers.Schedulers

object SettingsStore {
    //是否已从存储中读取过设置
    private var loaded = false

    //是否启用密码设置。如果设置了值，则自动异步保存数据。
    var passwdEnabled: Boolean = false
        set(value) {
            field = value
            // Before `init` finishes, `loaded` is false, so the assignment inside `init` does not
            // trigger a save.
            if (loaded) {
                saveAsync()
            }
        }

    //是否启用默认参数。
    var defaultEnabled: Boolean = true

    var hintShown: Boolean = false

    /**
     * Any preference access before `init` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var app: Application

    private val prefsLazy by lazy {
        app.getSharedPreferences("global_settings", Context.MODE_PRIVATE)
    }

    private val prefs: SharedPreferences
        get() = prefsLazy

    private fun saveSettings(emitter: CompletableEmitter) {
        if (loaded) {
            val editor = prefs.edit()
            editor.putBoolean("usePasswd", passwdEnabled)
            editor.apply()
        }
        emitter.onComplete()
    }

    fun getString2(key: String, default: String): String {
        return prefs.getString(key, default)!!
    }

    fun putString2(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun saveAsync() {
        // `Schedulers.single()` runs saves one at a time in submission order.
        Completable.create { emitter ->
            this.saveSettings(emitter)
        }.subscribeOn(Schedulers.single()).subscribe()
    }

    //首次初始化时读取已保存的密码设置
    fun init(application: Application) {
        this.app = application
        if (!loaded) {
            // The current in-memory value is the fallback when nothing has been stored yet.
            passwdEnabled = prefs.getBoolean("usePasswd", passwdEnabled)
            loaded = true
        }
    }
}
