package com.belvovio.parser.internal.imaging.internal.scripts;

/**
 * The declaration order is load-bearing: ScriptFontRegistry indexes its name and font tables by
 * ordinal, so a new or moved constant must be matched there.
 */
public enum UnicodeScript {
    /**
     * CJK
     */
    CJK,
    /**
     * Arabic
     */
    ARABIC,
    /**
     * Thai
     */
    THAI,
    /**
     * Hindi
     */
    HINDI,
    /**
     * Tamil
     */
    TAMIL,
    /**
     * Telugu
     */
    TELUGU,
    /**
     * Tibet
     */
    TIBET,
    /**
     * Mongol
     */
    MONGOL,
    /**
     * Ethiopic
     */
    ETHIOPIC,
    /**
     * Syriac
     */
    SYRIAC,
    /**
     * Thaana
     */
    THAANA,
    /**
     * Armenian
     */
    ARMENIAN,
    /**
     * Georgian
     */
    GEORGIAN,
    /**
     * Superscript
     */
    SUPERSCRIPT,
    /**
     * Subscript
     */
    SUBSCRIPT,
    /**
     * Lao
     */
    LAO,
    /**
     * Khmer
     */
    KHMER,
    /**
     * Extended Thai symbols
     */
    THAI_EXTRA,
    /**
     * Hiragana
     */
    HIRAGANA,
    /**
     * Katakana
     */
    KATAKANA,
    /**
     * Yi syllables
     */
    YI_SYLLABLES,
    /**
     * Cherokee
     */
    CHEROKEE,
    /**
     * Unified Canadian Aboriginal Syllabics
     */
    CANADIAN_ABORIGINAL,
    /**
     * Hangul Jamo
     */
    HANGUL_JAMO,
    /**
     * Halfwidth and Fullwidth Forms
     */
    FULLWIDTH,
    /**
     * Bengali
     */
    BENGALI,
    /**
     * Gujarati
     */
    GUJARATI,
    /**
     * Kannada
     */
    KANNADA,
    /**
     * Malayalam
     */
    MALAYALAM,
    /**
     * Oriya
     */
    ORIYA,
    /**
     * Sinhala
     */
    SINHALA,
    /**
     * Hangul Syllables
     */
    HANGUL_SYLLABLES,
    /**
     * High Surrogates, High Private Use Surrogates, Low Surrogates
     */
    HIGH_AND_LOW_SURROGATES,
    /**
     * Latin
     */
    LATIN;

    /**
     * Gets the enumeration values as an array.
     *
     * @return The values array.
     */
    public static UnicodeScript[] toArray() {
        // Returns a copy, so a caller that writes into the array cannot change the order later
        // reads rely on.
        return values().clone();
    }

    /**
     * Throws IllegalArgumentException when no constant has exactly this name, and
     * NullPointerException on null.
     */
    public static UnicodeScript byName(String name) {
        return Enum.valueOf(UnicodeScript.class, name);
    }
}
