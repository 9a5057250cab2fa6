/*
 * Static tests on single characters: membership in a fixed set of punctuation and bracket
 * characters, in the Unicode ranges U+2E80–U+9FFF, U+F900–U+FAFF and U+FF00–U+FFEF, or among ASCII
 * letters.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.text.regex.WordSplitter;

/**
 * Classifies characters as being CJK or not.
 */
class CjkCharClassifier
{
    /**
     * The ^ and $ anchors restrict a match to a string holding exactly one character in the listed
     * ranges.
     */
    private static WordSplitter cjkPattern = new WordSplitter("^[\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF]$");

    static boolean isPunctuation(char ch)
    {
        switch(ch)
        {
            case '\u30FC':
            case '\u25E6':
            case '\uFF5E':
            case '\u2190':
            case '\u2191':
            case '\u2192':
            case '\u2193':
            case '\uFF08':
            case '\uFF09':
            case '\u300A':
            case '\u300B':
            case '\u2010':
            case '\u2015':
            case '\uFF70':
            case '\u3002':
            case '[':
            case ']':
            case '(':
            case ')':
            case '{':
            case '}':
            case '<':
            case '>':
                return true;
        }

        return false;
    }

    static boolean isCjkChar(char ch)
    {
        // The char is wrapped in a one-character string so that the anchored pattern can test it.
        if (cjkPattern.isMatch(Character.toString(ch)))
            return true;

        return false;
    }

    static boolean isAsciiLetter(char ch)
    {
        // Only unaccented A–Z and a–z count; digits and full-width letters return false.
        if('A' <= ch && ch <= 'Z' || 'a' <= ch && ch <= 'z')
            return true;

        return false;
    }
}
