/*
 * Scores two strings by Levenshtein edit distance divided by the longer length, giving 1.0 for
 * identical strings and falling toward 0.0 as edits grow.
 */
package com.mineno.net.jsoup

import kotlin.math.min

/**
 * 计算两字符串的相似度
 * @param str1 要比较的字符串1
 * @param str2 要比较的字符串2
 * @return 相似度
 */
fun similarity(str1: String, str2: String): Double {
    val len1 = str1.length
    val len2 = str2.length
    // 长度相同的字符串最大长度即为：文字数量，不同则为数量多的那一个
    val maxLen = if (len1 == len2) len1 else if(len1 > len2) len1 else len2

    // 长度为0的情况
    if (len1 == 0 || len2 == 0)
        // One empty string scores 0.0, e.g. "" against "abc" gives 1 - 3/3; two empty strings
        // score 1.0.
        return if (maxLen == 0) 1.0 else 1.0 - (if (len1 == 0) len2 else len1) * 1.0 / maxLen

    // 字符操作： 插入（insertion）、删除（deletion）和替换（substitution）
    // 因此我们需要的最小操作次数是将 N(str1) 转换为 N(str2) 。
    var count = 0
    val distance =
        Array(len1 + 1) {
            IntArray(
                len2 + 1
            )
        }
    // The first column and first row hold the cost of turning each prefix into an empty string.
    for (i in 0 .. len1) {
        distance[i][0] = i
    }
    for (j in 0 .. len2) {
        distance[0][j] = j
    }

    val charArray1 = str1.toCharArray()
    val charArray2 = str2.toCharArray()
    for (i in 1 .. len1) {
        for (j in 1 .. len2) {
            if (charArray1[i-1] == charArray2[j-1])
                count = 0
            else
                count = 1
            // 插入 删除 替换
            distance[i][j] =
                min(distance[i-1][j]+1, min(distance[i][j-1]+1, distance[i-1][j-1]+count))
        }
    }
    // For "abc" against "abd" the distance is 1 and maxLen is 3, so the score is about 0.667.
    return 1.0 - distance[len1][len2] * 1.0 / maxLen
}
