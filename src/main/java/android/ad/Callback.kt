package android.ad

/**
 * The answer to an ad load.
 */
interface Callback<T> {
    fun onError(msg: String)

    /** Returns true when the caller takes the ad; false leaves it to be cached. */
    fun onLoaded(ad: T): Boolean
}
