/*
 * Lists the script ranges used for font fallback. The ordinal of each constant is the row index
 * into FontFallbackManager's name and font tables and into the flag array of findFallbackFont, so
 * reordering or inserting constants changes which fallback list each range uses.
 */
package com.belvovio.parser.internal.fontfallback;

public enum ScriptRange {
    CJK, // 0
    ARABIC, // 1
    THAI, // 2
    HINDI, // 3
    TAMIL, // 4
    TELUGU, // 5
    TIBET, // 6
    MONGOL, // 7
    ETHIOPIC, // 8
    SYRIAC, // 9
    THAANA, // 10
    ARMENIAN, // 11
    GEORGIAN, // 12
    SUPERSCRIPT, // 13
    SUBSCRIPT, // 14
    LAO, // 15
    KHMER, // 16
    THAI_EXTRA, // 17
    HIRAGANA, // 18
    KATAKANA, // 19
    YI_SYLLABLES, // 20
    CHEROKEE, // 21
    CANADIAN_ABORIGINAL, // 22
    HANGUL_JAMO, // 23
    FULLWIDTH, // 24
    BENGALI, // 25
    GUJARATI, // 26
    KANNADA, // 27
    MALAYALAM, // 28
    ORIYA, // 29
    SINHALA, // 30
    HANGUL_SYLLABLES, // 31
    HIGH_AND_LOW_SURROGATES, // 32
    LATIN;

    /**
     * Returns a copy in declaration order, which findFallbackFont indexes by ordinal.
     */
    public static ScriptRange[] copyValues() {
        return values().clone();
    }
}
