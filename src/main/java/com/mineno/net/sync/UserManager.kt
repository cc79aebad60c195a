/*
 * UserManager keeps the signed-in user's profile and token in one process-wide object, saves them
 * to a private preferences file, and syncs four kinds of local data (bookshelf, bookmarks, video
 * info, quick start) with a remote service in both directions. loadFromPrefs must run first. It
 * restores the profile, registers observers that push local edits while logged in, and sets the
 * loaded flag that enables saving and pulling after login. Login, register and changePassword
 * handle the reply the same way: they copy LoginInfo into the fields, mark the user logged in and
 * post LoginEvent. Each pull or push wraps a SyncManager Single that works on IO and reports on
 * main, and each one stamps lastSyncTime, which saves the whole profile.
 */
package com.mineno.net.sync

import android.content.Context
import android.widget.Toast

import app.base.App
import app.base.createLogger
import app.util.runInMain
import app.util.runInMainDelayed
import app.base.SessionPrefs

import app.util.localize
import app.util.singleIoToMain
import app.util.subscribeObservable
import app.util.subscribeWithFlag
import app.util.subscribeWithResult

import com.mineno.db.BookShelfDb
import com.mineno.net.me.data.LoginInfo
import com.mineno.net.me.data.Ret
import com.mineno.db.browser.BookMark
import com.mineno.db.browser.BookMarkEntityInfo
import com.mineno.db.browser.QuickStart
import com.mineno.db.browser.QuickStartEntityInfo
import com.mineno.db.browser.VideoInfo
import com.mineno.db.browser.VideoInfoEntityInfo
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookEntityInfo

import io.reactivex.Single

import java.util.Locale
import java.util.concurrent.Future

import org.greenrobot.eventbus.EventBus

object UserManager {

    /**
     * Plain public fields: assigning them saves nothing. They reach disk only through saveToPrefs,
     * which runs from the lastSyncTime setter or from updateLoggedIn(true).
     */
    var userId: String = ""
    var userName: String = ""
    var avatar: String = ""
    var email: String = ""
    var points: Long = 0L
    var token: String = ""

    /**
     * A separate "userInfo" file, distinct from App.prefs, which only receives last_login_email.
     */
    private val prefs by lazy { App.app.getSharedPreferences("userInfo", Context.MODE_PRIVATE) }
    /**
     * Gates both the save in the lastSyncTime setter and the sync pulls in updateLoggedIn, so
     * restoring values inside loadFromPrefs writes nothing back.
     */
    private var loaded = false
    private var loggedIn = false
    /**
     * Once loaded, every assignment rewrites the whole profile, not just this value. Because each
     * pull or push ends by setting it, every finished sync also saves the current profile.
     */
    var lastSyncTime: Long = 0L
        set(value) {
            field = value
            if (loaded) {
                saveToPrefs()
            }
        }

    val isLoggedIn: Boolean
        get() = loggedIn

    val userMgr by lazy {
        "UserMgr".createLogger()
    }

    private fun saveToPrefs() {
        // Skipped when the email is blank, so logout keeps the previous address under
        // last_login_email.
        if (email.isNotBlank()) {
            App.prefs.edit().putString("last_login_email", email)
                .apply()
        }
        prefs.edit().apply {
            putString("id", userId)
            putString("name", userName)
            putString("avatar", avatar)
            putString("email", email)
            putLong("points", points)
            putString("token", token)
            putLong("lastSync", lastSyncTime)
        }.apply()
    }

    /** 设置登录状态；已加载且已登录时拉取书架及其他数据，并保存用户信息 */
    private fun updateLoggedIn(value: Boolean) {
        loggedIn = value
        // Before loading finishes, only the flag changes. The bookmark, video and quick-start pull
        // is started from the shelf callback, so it runs after the shelf pull ends, whether that
        // pull succeeded or failed. saveToPrefs runs right away without waiting for either pull.
        if (loaded && loggedIn) {
            fetchBookShelf(false) { success ->
                userMgr.warn("syncBookShelf： $success")
                BookShelfDb.refreshShelf()
                if (success) {
                    Toast.makeText(
                        App.app,
                        App.app.localize("书架已同步~"),
                        Toast.LENGTH_SHORT
                    ).show()
                    EventBus.getDefault().post(LoginEvent(true))
                }
                // Passes fullSync = true here, unlike the incremental shelf pull above.
                fetchAllChanges(true) { success ->
                    userMgr.warn("syncBookMark： $success")
                }
            }
            saveToPrefs()
        }
    }

    fun loadFromPrefs() {
        // Repeated calls return early, so observers are registered only once.
        if (loaded) {
            return
        }
        // Each default is the field's current value, so a missing key leaves the field at "".
        userId = prefs.getString("id", userId)!!
        userName = prefs.getString("name", userName)!!
        avatar = prefs.getString("avatar", avatar)!!
        email = prefs.getString("email", email)!!
        points = prefs.getLong("points", points)
        token = prefs.getString("token", token)!!
        // loaded is still false, so this assignment does not trigger saveToPrefs, and
        // updateLoggedIn below only sets the flag.
        lastSyncTime = prefs.getLong("lastSync", lastSyncTime)
        if (token.isNotBlank()) {
            updateLoggedIn(true)
        }
        // 监听
        var size = BookShelfDb.shelfBooks.size
        var future: Future<*>? = null
        BookShelfDb.observeShelf().subscribeObservable(
            { l ->
                if (size == 0 || size == l.size) {
                    if (isLoggedIn) {
                        future?.cancel(false)
                        future = runInMainDelayed(2000L) {
                            pushBookShelf(false) { success ->
                                userMgr.warn("pushBookShelf： $success")
                                EventBus.getDefault().post(LoginEvent(true))
                            }
                        }
                    }
                } else {
                    if (isLoggedIn) {
                        future?.cancel(false)
                        pushBookShelf(false) { success ->
                            userMgr.warn("pushBookShelf： $success")
                            if (success) {
                                EventBus.getDefault().post(LoginEvent(true))
                            }
                        }
                    } else {
                        BookShelfDb.bookBox.query(BookEntityInfo.isDeletedProperty.equal(true)).build().remove()
                    }
                }
                // Updated after every emission so the next one is compared with this list.
                size = l.size
            }
        )
        // Any change to one of these three entity classes calls a handler; the Class argument is
        // ignored.
        BookShelfDb.boxStore.subscribe(BookMark::class.java).observer(::pushBookMarkChanges)
        BookShelfDb.boxStore.subscribe(VideoInfo::class.java).observer(::pushVideoInfoChanges)
        BookShelfDb.boxStore.subscribe(QuickStart::class.java).observer(::pushQuickStartChanges)
        if (isLoggedIn) {
            val prefs = SessionPrefs
            // Runs only while SessionPrefs "sync" is not "true". The flag is set as soon as both
            // incremental pulls start, not when they finish, so a failed pull is not retried on
            // the next load while the flag holds.
            if (!prefs.getString3("sync", "false").toBoolean()) {
                userMgr.warn("sync by today")
                fetchBookShelf(false) { success ->
                    userMgr.warn("syncBookShelf： $success")
                    BookShelfDb.refreshShelf()
                }
                fetchAllChanges(false) { success ->
                    userMgr.warn("syncBookMark： $success")
                }
                prefs.putString3("sync", "true")
            }
        }
        // Set last, so nothing earlier in this method saves the profile or starts the login pulls.
        loaded = true
    }

    /**
     * Logged out: rows marked isDeleted are removed outright. Logged in: all three data kinds are
     * pushed, not only bookmarks.
     */
    private fun pushBookMarkChanges(c: Class<*>) {
        if (!loggedIn) {
            BookShelfDb.bookMarkBox.query(BookMarkEntityInfo.isDeletedProperty.equal(true)).build().remove()
            return
        }
        pushAllChanges(false) { success ->
            userMgr.warn("pushBookMark： $success")
        }
    }

    /**
     * Same pattern as pushBookMarkChanges, applied to the video info box.
     */
    private fun pushVideoInfoChanges(c: Class<*>) {
        if (!loggedIn) {
            BookShelfDb.videoInfoBox.query(VideoInfoEntityInfo.isDeletedProperty.equal(true)).build().remove()
            return
        }
        pushAllChanges(false) { success ->
            userMgr.warn("VideoInfo： $success")
        }
    }

    /**
     * Same pattern as pushBookMarkChanges, applied to the quick start box.
     */
    private fun pushQuickStartChanges(c: Class<*>) {
        if (!loggedIn) {
            BookShelfDb.quickStartBox.query(QuickStartEntityInfo.isDeletedProperty.equal(true)).build().remove()
            return
        }
        pushAllChanges(false) { success ->
            userMgr.warn("QuickStart： $success")
        }
    }

    /**
     * lastSyncTime is stamped whatever the flag is. EventSync is posted after the callback with
     * the same flag; push methods post no such event.
     */
    fun fetchBookShelf(fullSync: Boolean = false, callback: (Boolean) -> Unit) {
        SyncManager.pull(
            userId,
            token,
            "bookshelf",
            Book::class.java,
            BookShelfDb.bookBox,
            fullSync
        )
            .singleIoToMain()
            .subscribeWithFlag {
                lastSyncTime = System.currentTimeMillis()
                callback(it)
                EventBus.getDefault().post(EventSync(it))
            }

    }

    fun fetchAllChanges(fullSync: Boolean, callback: (Boolean) -> Unit) {
        val bookMarkSync =
            SyncManager.pull(
                userId,
                token,
                "bookmark",
                BookMark::class.java,
                BookShelfDb.bookMarkBox,
                fullSync
            )
        val videoSync =
            SyncManager.pull(
                userId,
                token,
                "video",
                VideoInfo::class.java,
                BookShelfDb.videoInfoBox,
                fullSync
            )
        val quickStartSync =
            SyncManager.pull(
                userId,
                token,
                "quickstart",
                QuickStart::class.java,
                BookShelfDb.quickStartBox,
                fullSync
            )
        // The result is true only when no pull returned false. For example, [true, false, true]
        // filters to [false], which is not empty, so the result is false.
        Single.zipArray(
            { results -> results.filter { it == false }.isEmpty() },
            bookMarkSync,
            videoSync,
            quickStartSync
        )
            .singleIoToMain().subscribeWithFlag {
                lastSyncTime = System.currentTimeMillis()
                callback(it)
            }
    }

    /**
     * 校验登录是否仍有效，失效则登出
     */
    fun fetchUserBooks(callback: (Boolean) -> Unit) {
        // Logs out only when the request itself succeeded and the server returned false. A failed
        // request calls back true and keeps the session. The data is cast to Boolean.
        SyncServiceProvider.getService().checkAuth(userId, token)
            .singleIoToMain().subscribeWithResult {
                if (it.isSuccess() && (it.data as Boolean).not()) {
                    logout()
                    callback(false)
                    return@subscribeWithResult
                }
                callback(true)
            }
    }

    fun pushBookShelf(fullSync: Boolean = false, callback: (Boolean) -> Unit) {
        // Pushes the bookshelf box, forwarding fullSync; no EventSync is posted, unlike
        // fetchBookShelf.
        SyncManager.push(userId, token, "bookshelf", BookShelfDb.bookBox, fullSync)
            .singleIoToMain()
            .subscribeWithFlag {
                lastSyncTime = System.currentTimeMillis()
                callback(it)
            }
    }

    /**
     * Combines results with the same all-must-succeed rule as fetchAllChanges.
     */
    fun pushAllChanges(fullSync: Boolean, callback: (Boolean) -> Unit) {
        val bookMarkSync =
            SyncManager.push(userId, token, "bookmark", BookShelfDb.bookMarkBox, fullSync)
        val videoSync = SyncManager.push(userId, token, "video", BookShelfDb.videoInfoBox, fullSync)
        val quickStartSync =
            SyncManager.push(userId, token, "quickstart", BookShelfDb.quickStartBox, fullSync)
        Single.zipArray(
            { results -> results.filter { it == false }.isEmpty() },
            bookMarkSync,
            videoSync,
            quickStartSync
        )
            .singleIoToMain()
            .subscribeWithFlag {
                lastSyncTime = System.currentTimeMillis()
                callback(it)
            }
    }

    /**
     * Checks results from the outside in. A failed request, a Ret without isSuccess, and a false
     * Ret data each give a different message; only all three passing gives (true, "Success").
     */
    fun checkEmailAvailable(email: String, callback: (Boolean, String) -> Unit) {
        SyncServiceProvider.getService().requestSafeCode(email)
            .singleIoToMain().subscribeWithResult {
                if (it.isSuccess()) {
                    if ((it.data as Ret<*>).isSuccess) {
                        if ((it.data as Ret<Boolean>).data) {
                            callback(true, "Success")
                        } else {
                            callback(false, "请检查邮箱是否正确")
                        }
                    } else {
                        callback(false, "网络异常~")
                    }
                } else {
                    callback(false, "似乎网络有点问题哦~")
                }
            }
    }


    /**
     * The email is lowercased with Locale.ROOT, so case and device locale do not change the
     * address that is sent.
     */
    fun login(email: String, password: String, callback: (Boolean, String) -> Unit) {
        SyncServiceProvider.getService().login(
            email.lowercase(Locale.ROOT), password
        ).singleIoToMain().subscribeWithResult {
            if (it.isSuccess()) {
                if ((it.data as Ret<*>).isSuccess) {
                    (it.data as Ret<LoginInfo>).data.let {
                        UserManager.token = it.token
                        UserManager.userId = it.id
                        UserManager.userName = it.name
                        // A blank or null icon falls back to baseUrl + "/avatar/<id>.png"; id "42"
                        // gives baseUrl/avatar/42.png.
                        UserManager.avatar = it.icon.takeIf { !it.isNullOrBlank() }
                            ?: (ApiConfig.baseUrl + "/avatar/${it.id}.png")
                        UserManager.email = it.email
                        UserManager.points = it.points
                        // Set before updateLoggedIn, so the profile is saved here through the
                        // setter and again inside updateLoggedIn, which also starts the pulls.
                        lastSyncTime = System.currentTimeMillis()
                        updateLoggedIn(true)
                        runInMain {
                            EventBus.getDefault().post(LoginEvent(true))
                            callback(true, "Success")
                        }
                    }
                } else {
                    // Any Ret that is not isSuccess is reported as wrong credentials.
                    callback(false, "用户名或密码错误~")
                }
            } else {
                callback(false, "似乎网络有点问题哦~")
            }
        }
    }

    /**
     * Clearing lastSyncTime after the fields saves the empty profile (once loaded).
     * updateLoggedIn(false) then only clears the flag.
     */
    fun logout() {
        userId = ""
        userName = ""
        avatar = ""
        email = ""
        points = 0L
        token = ""
        lastSyncTime = 0L
        updateLoggedIn(false)
        try {
            // Soft-deleted books are removed first. The second getAll reflects those removals, and
            // every remaining book is passed to markBookDirty. Any error is printed, and
            // LoginEvent(false) is still posted.
            BookShelfDb.bookBox.getAll().apply {
                filter {
                    it.isDeleted
                }.forEach {
                    BookShelfDb.bookBox.remove(it._id)
                }
                BookShelfDb.bookBox.getAll().forEach {
                    BookShelfDb.markBookDirty(it)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        EventBus.getDefault().post(LoginEvent(false))
    }

    fun register(
        userName: String,
        password: String,
        email: String,
        callback: (Boolean, String) -> Unit
    ) {
        // Only the email is lowercased; userName is sent as given.
        SyncServiceProvider.getService().register(userName, password, email.lowercase(Locale.ROOT))
            .singleIoToMain().subscribeWithResult {
                if (it.isSuccess()) {
                    if ((it.data as Ret<*>).isSuccess) {
                        (it.data as Ret<LoginInfo>).data.let {
                            UserManager.token = it.token
                            UserManager.userId = it.id
                            UserManager.userName = it.name
                            UserManager.avatar = it.icon.takeIf { !it.isNullOrBlank() }
                                ?: (ApiConfig.baseUrl + "/avatar/${it.id}.png")
                            UserManager.email = it.email
                            UserManager.points = it.points
                            lastSyncTime = System.currentTimeMillis()
                            updateLoggedIn(true)
                            runInMain {
                                EventBus.getDefault().post(LoginEvent(true))
                                callback(true, "Success")
                            }
                        }
                    } else {
                        // Any Ret that is not isSuccess is reported as an email already in use.
                        runInMain {
                            callback(false, "邮箱已被占用!")
                        }
                    }
                } else {
                    callback(false, "似乎网络有点问题哦~")
                }
            }
    }

    fun changePassword(
        email: String,
        password: String,
        safeCode: String,
        callback: (Boolean, String) -> Unit
    ) {
        // Unlike login and register, the email is not lowercased here.
        SyncServiceProvider.getService().resetPassword(email, password, safeCode)
            .singleIoToMain()
            .subscribeWithResult {
                if (it.isSuccess()) {
                    if ((it.data as Ret<*>).isSuccess) {
                        (it.data as Ret<LoginInfo>).data.let {
                            UserManager.token = it.token
                            UserManager.userId = it.id
                            UserManager.userName = it.name
                            UserManager.avatar = it.icon.takeIf { !it.isNullOrBlank() }
                                ?: (ApiConfig.baseUrl + "/avatar/${it.id}.png")
                            UserManager.email = it.email
                            UserManager.points = it.points
                            // Reversed order compared with login: updateLoggedIn saves the profile
                            // and starts the pulls first, then setting lastSyncTime saves it
                            // again.
                            updateLoggedIn(true)
                            lastSyncTime = System.currentTimeMillis()
                            runInMain {
                                EventBus.getDefault().post(LoginEvent(true))
                                callback(true, "密码修改成功!")
                            }
                        }
                    } else {
                        // The server's own message is passed to the caller unchanged.
                        callback(false, (it.data as Ret<*>).msg)
                    }
                } else {
                    callback(false, "似乎网络有点问题哦~")
                }
            }
    }
}
