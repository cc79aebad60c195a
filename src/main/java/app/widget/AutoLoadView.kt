package app.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.mivozo.common.databinding.LayoutAutoLoadBinding

/**
 * A list footer that loads the next page: when it comes into view or is tapped it shows a spinner and
 * calls onAutoLoad, whose argument is called back once the page is in.
 */
class AutoLoadView(context: Context) : FrameLayout(context) {
    private val binding = LayoutAutoLoadBinding.inflate(LayoutInflater.from(context), this, true)
    private var loading = false

    var onAutoLoad: ((done: () -> Unit) -> Unit)? = null

    var text: CharSequence
        get() = binding.button.text
        set(value) {
            binding.button.text = value
        }

    init {
        binding.loading.visibility = View.GONE
        binding.button.setOnClickListener { load() }
        setOnClickListener { load() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        load()
    }

    private fun load() {
        val action = onAutoLoad ?: return
        if (loading) return
        setLoading(true)
        action { setLoading(false) }
    }

    /** Shows the spinner while a page loads, the button otherwise. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        binding.button.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.loading.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
