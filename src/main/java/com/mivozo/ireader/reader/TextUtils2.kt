package com.mivozo.ireader.reader

/**
 * Each Han character or ASCII letter may be separated by any run of non-Han characters. For
 * example, "a-1b" becomes a gap, a, a gap, b, a gap. A keyword without such characters is returned
 * unchanged.
 */
fun toLooseSearchPattern(keyword: String): String {
    // Character class: Han script OR ASCII letters
    val extractRegex = Regex("(\\p{script=Han}|[a-zA-Z])")

    var pattern = keyword
    if (extractRegex.containsMatchIn(keyword)) {
        // Extract ONLY Han characters and ASCII letters, discarding symbols/digits/etc.
        val extractedChars = extractRegex.findAll(keyword)
            .map { it.value }
            .joinToString("")

        val patternBuilder = StringBuilder()
        // Allow any leading non-Han characters
        patternBuilder.append("[^\\p{script=Han}]{0,}")
        for (i in extractedChars.indices) {
            patternBuilder.append(extractedChars[i].toString())
            // Allow any non-Han characters after each extracted character
            patternBuilder.append("[^\\p{script=Han}]{0,}")
        }
        pattern = patternBuilder.toString()
    }
    return pattern
}

/**
 * Full-width 0xFF01 to 0xFF5E maps to ASCII 0x21 to 0x7E, so 'Ａ' (0xFF21) becomes 'A' (0x41).
 */
fun toHalfWidth(input: String): String {
    val c = input.toCharArray()
    for (i in c.indices) {
        if (c[i] == '\u3000') {
            // 全角空格转半角空格
            c[i] = ' '
        } else if (c[i].code in 0xFF01..0xFF5E) {
            // 其他全角字符转半角
            c[i] = (c[i].code - 0xFEE0).toChar()
        }
    }
    return String(c)
}
