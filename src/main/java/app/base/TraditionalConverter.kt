/*
 * Converts strings between two character sets using a key=value asset file that loadMappings reads
 * into a forward map and a reverse map. Until loadMappings has run, both conversions return their
 * input unchanged.
 */
package app.base

import android.content.Context
import java.io.InputStreamReader

object TraditionalConverter {

    private val forwardMap = HashMap<String, String>(4000)
    private var reverseMap = HashMap<String, String>(4000)

    fun loadMappings(context: Context) {
        val file = context.assets.open("Traditional.properties")
        InputStreamReader(file, Charsets.UTF_8).readLines().forEach {
            // Each line needs one "="; when a value repeats, the last line read wins in
            // reverseMap.
            val pair = it.split("=")
            forwardMap[pair[0]] = pair[1]
            reverseMap[pair[1]] = pair[0]
        }
    }

    fun toTraditional(str: String) = try {
        buildString {
            for (char in str.toCharArray()) {
                // Lookup is per single UTF-16 char, so keys longer than one char never match and
                // unmapped characters pass through as they are.
                append(forwardMap[char.toString()] ?: char.toString())
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        str
    }

    fun toSimplified(str: String) = try {
        buildString {
            for (char in str.toCharArray()) {
                append(reverseMap[char.toString()] ?: char.toString())
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        str
    }
}
