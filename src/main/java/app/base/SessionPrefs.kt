package app.base

import android.content.Context
import app.util.formatDate

/**
 * Values are stored as "<key>_<currentSession()>", so each one is readable only while
 * currentSession() returns the same text.
 */
object SessionPrefs {

    private val prefsLazy by lazy {
        BaseApplication.app.getSharedPreferences("today", Context.MODE_PRIVATE)
    }
    private val prefs get() = prefsLazy

    private var sessionId = formatDate(System.currentTimeMillis())
    private val cleanedKeys = HashSet<String>()

    fun clearStaleKeys(key: String) {
        // Each key is scanned once per session; when currentSession() changes, every key is scanned again.
        val session = currentSession()
        if (sessionId != session) {
            sessionId = session
            cleanedKeys.clear()
        }
        if (!cleanedKeys.add(key)) {
            return // 属于当前会话，不清
        }
        val editor = prefs.edit()
        val keys = prefs.all.keys.toList()
        for (k in keys) {
            val idx = k.lastIndexOf("_")
            // An idx of 0 or -1 means there is no base name before the underscore.
            if (idx <= 0) continue // 非法 key，跳过
            val baseKey = k.substring(0, idx)
            if (baseKey != key) continue
            // 清除旧的 key（不是当前时间）
            if (!k.endsWith(currentSession())) {
                editor.remove(k)
            }
        }
        editor.apply()
    }


    fun putString3(key: String, value: String) {
        clearStaleKeys(key)
        prefs.edit().putString("${key}_${currentSession()}", value).apply()
    }

    fun getString3(key: String, defaultValue: String): String {
        clearStaleKeys(key)
        return prefs.getString("${key}_${currentSession()}", defaultValue)!!
    }

    fun putBoolean(key: String, value: Boolean) : Unit {
        return putString3(key, value.toString())
    }

    fun getBoolean(key: String, defaultValue: Boolean) : Boolean {
        return getString3(key, defaultValue.toString()).toBoolean()
    }

    fun putLong(key: String, value: Long) : Unit {
        return putString3(key, value.toString())
    }

    fun getLong(key: String, defaultValue: Long = 0) : Long {
        return getString3(key, defaultValue.toString()).toLong()
    }

    fun currentSession(): String {
        return formatDate(System.currentTimeMillis())
    }

}
