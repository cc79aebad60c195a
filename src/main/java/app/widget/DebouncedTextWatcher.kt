package app.widget

import android.text.Editable
import android.text.TextWatcher
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Hands on the text once typing has paused for delayMillis; each change before then restarts the
 * wait, so only the last text of a burst is handed on. disposable is the wait in progress.
 */
class DebouncedTextWatcher(private val delayMillis: Long = 300L, private val onText: (String) -> Unit) : TextWatcher {
    var disposable: Disposable? = null
        private set

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        disposable?.dispose()
        val text = s?.toString() ?: ""
        disposable = Single.timer(delayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ -> onText(text) }
    }
}
