/*
 * Immutable ad size made only through the two presets or custom(), all of which default height to
 * zero; equality compares width and height.
 */
package android.ad

class ADSize private constructor(val width: Int, val height: Int) {

    companion object {
        val SMALL = ADSize(90, 0)
        val BIG = ADSize(300, 0)

        fun custom(w: Int = 0, h: Int = 0) = ADSize(w, h)
    }

    override fun equals(other: Any?): Boolean {
        return (other != null && other is ADSize && width == other.width && height == other.height)
    }

    override fun hashCode(): Int {
        return width + height
    }
}
