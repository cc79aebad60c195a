/*
 * Character tests that text layout uses to recognise punctuation, covering ASCII marks plus code
 * points given as numbers.
 */
package com.mivozo.ireader.reader.textlayout;

public abstract class PunctuationUtils { 

    public static final boolean isClosingPunctuation(char c) {
        // The two sets overlap without either containing the other: '?', the ASCII quotes and
        // 65311, 8216 and 8220 appear only in isPunctuation, while ')' and 65289 appear only here.
        return c == ',' || c == '.' || c == '!' || c == 65292 || c == 12290 || c == 65281 || c == 8217 || c == 8221 || c == ')' || c == 65289;
    }

    public static final boolean isPunctuation(char character) {
        return character == ',' || character == '.' || character == '!' || character == '?' || character == '\'' || character == '\"' || character == 65292 || character == 12290 || character == 65281 || character == 65311 || character == 8216 || character == 8217 || character == 8220 || character == 8221;
    }
}
