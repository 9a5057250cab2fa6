/*
 * Keeps, for each writing script, a row of candidate font names and a row of fonts actually
 * created for them, built once when the single instance is first requested. The constructor first
 * assembles the name rows from the shared name lists and then fills the font rows through
 * loadFonts. loadFonts picks a row by the script's ordinal, or the last row when no script is
 * given, and accepts the row when any font keeps its requested name or can display every sample
 * code point from getUnicodeRanges. Otherwise it scans every font in the library for ones that
 * can. getCoverage reports a stored fraction for each script and defaults to 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontfallback;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontCollectionLoader;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontLibrary;
import com.belvovio.parser.internal.c.a.s.internal.render3.FontHelper2;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class for storing fallback fonts localized by type of script,
 * as well as accessory information about list of fonts and Unicode ranges.
 */
public class ScriptFontRegistry {

    // Font source used to create and enumerate fonts
    private static FontLibrary fontFinder = new FontCollectionLoader();
    // Singleton instance
    private static ScriptFontRegistry instance = null;
    // Font coverage by script
    private Map<UnicodeScript, Float> coverage = null;
    // Font names by script
    private String[][] fontNames = null;
    // Fonts by script
    private Font[][] fonts = null;

    /**
     * Private constructor
     */
    private ScriptFontRegistry() {
        // Created empty here; getCoverage answers 1 for any script that has no entry in it.
        this.coverage = new HashMap<>();
        // Must run before buildFonts, because loadFonts reads this.fontNames to find each row's
        // names; if the order were swapped, the field would still be null there.
        this.fontNames = buildFontNames();
        // Every row is loaded eagerly, so the constructor does all font creation and any library
        // scans up front.
        this.fonts = buildFonts();
    }

    /**
     * Singleton instance
     *
     * @return ScriptFontRegistry
     */
    public static ScriptFontRegistry getInstance() {
        // The first call pays for building every row; later calls return the same instance and the
        // same arrays.
        if (instance == null) {
            instance = new ScriptFontRegistry();
        }
        return instance;
    }

    /**
     * Stores the rows into this.fontNames as well as returning them, so the field is already set
     * before the constructor's own assignment runs.
     */
    private String[][] buildFontNames() {

        // The position of each row must match UnicodeScript.ordinal(), because loadFonts indexes
        // by ordinal. The fallback row must stay last, because loadFonts(null) reads the final
        // row. Hangul syllables come before surrogates here, in the same order as in
        // buildFonts.
        this.fontNames = new String[][]{getCjkFontNames(), getArabicFontNames(),
                getThaiFontNames(), getHindiFontNames(), getTamilFontNames(),
                getTeluguFontNames(), getTibetanFontNames(), getMongolianFontNames(),
                getEthiopicFontNames(), getSyriacFontNames(), getThaanaFontNames(),
                getArmenianFontNames(), getGeorgianFontNames(), getSuperscriptFontNames(),
                getSubscriptFontNames(), getLaoFontNames(), getKhmerFontNames(),
                getThaiExtraFontNames(), getHiraganaFontNames(), getKatakanaFontNames(),
                getYiFontNames(), getCherokeeFontNames(), getCanadianAboriginalFontNames(),
                getHangulJamoFontNames(), getFullwidthFontNames(), getBengaliFontNames(),
                getGujaratiFontNames(), getKannadaFontNames(), getMalayalamFontNames(),
                getOriyaFontNames(), getSinhalaFontNames(), getHangulSyllablesFontNames(),
                getHighAndLowSurrogatesFontNames(), getMathematicalOperatorsFontNames(),
                getLatinFontNames(), getFallbackFontNames()};

        return fontNames;
    }

    /**
     * Fallback fonts by script - shared resource with array of fallback fonts.
     *
     * @return Font[][]
     */
    private Font[][] buildFonts() {
        // Rows follow the same order as in buildFontNames, so fonts[i] holds the fonts created for
        // fontNames[i]; loadFonts(null) supplies the last row, which is built from the fallback
        // names.
        Font[][] fontList = new Font[][]{loadFonts(UnicodeScript.CJK), loadFonts(UnicodeScript.ARABIC),
                loadFonts(UnicodeScript.THAI), loadFonts(UnicodeScript.HINDI), loadFonts(UnicodeScript.TAMIL),
                loadFonts(UnicodeScript.TELUGU), loadFonts(UnicodeScript.TIBET), loadFonts(UnicodeScript.MONGOL),
                loadFonts(UnicodeScript.ETHIOPIC), loadFonts(UnicodeScript.SYRIAC), loadFonts(UnicodeScript.THAANA),
                loadFonts(UnicodeScript.ARMENIAN), loadFonts(UnicodeScript.GEORGIAN), loadFonts(UnicodeScript.SUPERSCRIPT),
                loadFonts(UnicodeScript.SUBSCRIPT), loadFonts(UnicodeScript.LAO), loadFonts(UnicodeScript.KHMER),
                loadFonts(UnicodeScript.THAI_EXTRA), loadFonts(UnicodeScript.HIRAGANA), loadFonts(UnicodeScript.KATAKANA),
                loadFonts(UnicodeScript.YI_SYLLABLES), loadFonts(UnicodeScript.CHEROKEE), loadFonts(UnicodeScript.CANADIAN_ABORIGINAL),
                loadFonts(UnicodeScript.HANGUL_JAMO), loadFonts(UnicodeScript.FULLWIDTH), loadFonts(UnicodeScript.BENGALI),
                loadFonts(UnicodeScript.GUJARATI), loadFonts(UnicodeScript.KANNADA), loadFonts(UnicodeScript.MALAYALAM),
                loadFonts(UnicodeScript.ORIYA), loadFonts(UnicodeScript.SINHALA), loadFonts(UnicodeScript.HANGUL_SYLLABLES),
                loadFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES), loadFonts(UnicodeScript.MATHEMATICAL_OPERATORS),
                loadFonts(UnicodeScript.LATIN), loadFonts(null)};

        return fontList;
    }

    /**
     * Returns the shared array itself, not a copy, so a caller that changes an element changes it
     * for every later caller.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    /**
     * Also the shared array, indexed the same way as getFontNames, so fonts[i][k] was created from
     * fontNames[i][k] unless the row was replaced by a library scan.
     */
    public Font[][] getFonts() {
        return fonts;
    }

    // Predefined list of fonts

    /**
     * @return String[]
     */
    public static String[] getDefaultFontNames() {
        // Each list getter returns a clone, so writing into the returned array leaves the shared
        // list unchanged; this list is not one of the rows that buildFontNames assembles.
        return FontNameLists.SYMBOL_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getCjkFontNames() {
        return FontNameLists.CJK_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getArabicFontNames() {
        // Feeds the Arabic row, the second in buildFontNames, even though it draws on the
        // WESTERN_FONTS list.
        return FontNameLists.WESTERN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getThaiFontNames() {
        return FontNameLists.THAI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getHindiFontNames() {
        return FontNameLists.DEVANAGARI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getTamilFontNames() {
        return FontNameLists.TAMIL_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getTeluguFontNames() {
        return FontNameLists.TELUGU_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getTibetanFontNames() {
        return FontNameLists.TIBETAN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getMongolianFontNames() {
        return FontNameLists.MONGOLIAN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getEthiopicFontNames() {
        return FontNameLists.ETHIOPIC_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getSyriacFontNames() {
        return FontNameLists.SYRIAC_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getThaanaFontNames() {
        return FontNameLists.BOLI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getArmenianFontNames() {
        return FontNameLists.ARMENIAN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getGeorgianFontNames() {
        return FontNameLists.GEORGIAN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getSuperscriptFontNames() {
        return FontNameLists.GENERAL_UI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getSubscriptFontNames() {
        return FontNameLists.FALLBACK_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getLaoFontNames() {
        return FontNameLists.LAO_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getKhmerFontNames() {
        return FontNameLists.KHMER_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getThaiExtraFontNames() {
        // Feeds the THAI_EXTRA row, whose names come from the generic family list.
        return FontNameLists.GENERIC_FAMILIES.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getHiraganaFontNames() {
        return FontNameLists.CJK_UI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getKatakanaFontNames() {
        return FontNameLists.JAPANESE_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getYiFontNames() {
        return FontNameLists.YI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getCherokeeFontNames() {
        return FontNameLists.CHEROKEE_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getCanadianAboriginalFontNames() {
        return FontNameLists.CANADIAN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getHangulJamoFontNames() {
        return FontNameLists.KOREAN_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getFullwidthFontNames() {
        return FontNameLists.JAPANESE_GOTHIC_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getBengaliFontNames() {
        return FontNameLists.BENGALI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getGujaratiFontNames() {
        return FontNameLists.GUJARATI_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getKannadaFontNames() {
        return FontNameLists.KANNADA_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getMalayalamFontNames() {
        return FontNameLists.MALAYALAM_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getOriyaFontNames() {
        return FontNameLists.ORIYA_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getSinhalaFontNames() {
        return FontNameLists.SINHALA_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getHangulSyllablesFontNames() {
        return FontNameLists.KOREAN_FALLBACK_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getHighAndLowSurrogatesFontNames() {
        return FontNameLists.CHINESE_FALLBACK_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getMathematicalOperatorsFontNames() {
        return FontNameLists.JAPANESE_FALLBACK_FONTS.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getLatinFontNames() {
        // Feeds the LATIN row, the last one before the fallback row.
        return FontNameLists.DEFAULT_FONT_NAME.clone();
    }

    /**
     * @return String[]
     */
    public static String[] getFallbackFontNames() {
        // Supplies the final row of buildFontNames, which is the one loadFonts(null) reads.
        return FontNameLists.UNICODE_FONTS.clone();
    }

    /**
     * Each row holds the range start, the range end and a sample code point
     * that a covering font must be able to display.
     *
     * @return int[][]
     */
    public static int[][] getUnicodeRanges(UnicodeScript uro) {
        // Each group of three values below forms one row: the first two bound the range and the
        // third is the sample passed to Font.canDisplay. Within this file, only the sample is
        // read, by loadFonts and findCoveringFonts.
        int begin_begin_0 = 0x4e00;
        int begin_end_0 = 0x9fcf;
        int end_begin_0 = 0x4e00;

        int begin_begin_1 = 0xf900;
        int begin_end_1 = 0xfaff;
        int end_begin_1 = 0xf900;

        int begin_begin_2 = 0x20000;
        int begin_end_2 = 0x2a6df;
        int end_begin_2 = 0x20000;

        int begin_begin_3 = 0x0600;
        int begin_end_3 = 0x06ff;
        int end_begin_3 = 0x0600;

        int begin_begin_4 = 0xfb50;
        int begin_end_4 = 0xfdff;
        int end_begin_4 = 0xfb50;

        int begin_begin_5 = 0xfe70;
        int begin_end_5 = 0xfeff;
        int end_begin_5 = 0xfe70;

        int begin_begin_6 = 0x0E00;
        int begin_end_6 = 0x0E30;
        int end_begin_6 = 0x0E01;

        int begin_begin_7 = 0x0E4F;
        int begin_end_7 = 0x0E7F;
        int end_begin_7 = 0x0E01;

        int begin_begin_8 = 0x0E31;
        int begin_end_8 = 0x0E4E;
        int end_begin_8 = 0x0E01;

        int begin_begin_9 = 0x0900;
        int begin_end_9 = 0x097F;
        int end_begin_9 = 0x0904;

        int begin_begin_10 = 0xA8E0;
        int begin_end_10 = 0xA8FF;
        int end_begin_10 = 0xA8E0;

        int begin_begin_11 = 0x0B80;
        int begin_end_11 = 0x0BFF;
        int end_begin_11 = 0x0B82;

        int begin_begin_12 = 0x0C00;
        int begin_end_12 = 0x0C7F;
        int end_begin_12 = 0x0C00;

        int begin_begin_13 = 0x0f00;
        int begin_end_13 = 0x0fff;
        int end_begin_13 = 0x0f00;

        int begin_begin_14 = 0x1800;
        int begin_end_14 = 0x18af;
        int end_begin_14 = 0x1800;

        int begin_begin_15 = 0x1200;
        int begin_end_15 = 0x137f;
        int end_begin_15 = 0x1200;

        int begin_begin_16 = 0x0700;
        int begin_end_16 = 0x074f;
        int end_begin_16 = 0x0710;

        int begin_begin_17 = 0x0780;
        int begin_end_17 = 0x07bf;
        int end_begin_17 = 0x0780;

        int begin_begin_18 = 0x0530;
        int begin_end_18 = 0x058F;
        int end_begin_18 = 0x0531;

        int begin_begin_19 = 0xfb13;
        int begin_end_19 = 0xfb17;
        int end_begin_19 = 0xfb13;

        int begin_begin_20 = 0x10a0;
        int begin_end_20 = 0x10ff;
        int end_begin_20 = 0x10D0;

        int begin_begin_21 = 0x2070;
        int begin_end_21 = 0x2071;
        int end_begin_21 = 0x2070;

        int begin_begin_22 = 0x2074;
        int begin_end_22 = 0x207F;
        int end_begin_22 = 0x2074;

        int begin_begin_23 = 0x2080;
        int begin_end_23 = 0x209F;
        int end_begin_23 = 0x2080;

        int begin_begin_24 = 0x2200;
        int begin_end_24 = 0x22FF;
        int end_begin_24 = 0x2208;

        int begin_begin_25 = 0x0E80;
        int begin_end_25 = 0x0EFF;
        int end_begin_25 = 0x0E81;

        int begin_begin_27 = 0x1780;
        int begin_end_27 = 0x17FF;
        int end_begin_27 = 0x1780;

        int begin_begin_28 = 0x3040;
        int begin_end_28 = 0x309F;
        int end_begin_28 = 0x3041;

        int begin_begin_29 = 0x30A0;
        int begin_end_29 = 0x30FF;
        int end_begin_29 = 0x30A1;

        int begin_begin_30 = 0xA000;
        int begin_end_30 = 0xA48F;
        int end_begin_30 = 0xA000;

        int begin_begin_31 = 0x13A0;
        int begin_end_31 = 0x13ff;
        int end_begin_31 = 0x13A0;

        int begin_begin_32 = 0x1400;
        int begin_end_32 = 0x167F;
        int end_begin_32 = 0x1401;

        int begin_begin_33 = 0x1100;
        int begin_end_33 = 0x11ff;
        int end_begin_33 = 0x1100;

        int begin_begin_34 = 0x3130;
        int begin_end_34 = 0x318E;
        int end_begin_34 = 0x3131;

        int begin_begin_35 = 0xFF01;
        int begin_end_35 = 0xFF5E;
        int end_begin_35 = 0xFF01;

        int begin_begin_36 = 0xFFE0;
        int begin_end_36 = 0xFFE6;
        int end_begin_36 = 0xFFE0;

        int begin_begin_37 = 0x0981;
        int begin_end_37 = 0x09FA;
        int end_begin_37 = 0x0985;

        int begin_begin_38 = 0x0A81;
        int begin_end_38 = 0x0AF1;
        int end_begin_38 = 0x0A85;

        int begin_begin_39 = 0x0C82;
        int begin_end_39 = 0x0CF2;
        int end_begin_39 = 0x0C85;

        int begin_begin_40 = 0x0D00;
        int begin_end_40 = 0x0D7F;
        int end_begin_40 = 0x0D05;

        int begin_begin_41 = 0x0B00;
        int begin_end_41 = 0x0B7F;
        int end_begin_41 = 0x0B05;

        int begin_begin_42 = 0x0D80;
        int begin_end_42 = 0x0DFF;
        int end_begin_42 = 0x0D85;

        int begin_begin_43 = 0xac00;
        int begin_end_43 = 0xd7a3;
        int end_begin_43 = 0xac00;

        int begin_begin_44 = 0xd800;
        int begin_end_44 = 0xdfff;
        int end_begin_44 = 0xd800;

        // Stays null when no branch matches, which includes a null script; loadFonts then skips
        // every coverage check and never scans the library.
        int[][] range = null;

        if (uro == UnicodeScript.LATIN) {
            // Row for printable ASCII; the sample 33 is '!', so a font that can display '!' covers
            // Latin.
            range = new int[][]{{33, 0x7f, 33}};
        }


        // CJK
        else if (uro == UnicodeScript.CJK) {
            // Two rows, so a covering font must display both samples, 0x4E00 and 0xF900.
            range = new int[][]{
                    {begin_begin_0, begin_end_0, end_begin_0},
                    {begin_begin_1, begin_end_1, end_begin_1}
            };
        }

        // Arabic
        else if (uro == UnicodeScript.ARABIC) {
            // A font must display all three samples, 0x0600, 0xFB50 and 0xFE70, to count as
            // covering Arabic.
            range = new int[][]{
                    {begin_begin_3, begin_end_3, end_begin_3},
                    {begin_begin_4, begin_end_4, end_begin_4},
                    {begin_begin_5, begin_end_5, end_begin_5}
            };
        }

        // Thai
        else if (uro == UnicodeScript.THAI) {
            // Both Thai rows use 0x0E01 as their sample, so a font that displays 0x0E01 satisfies
            // both.
            range = new int[][]{
                    {begin_begin_6, begin_end_6, end_begin_6},
                    {begin_begin_7, begin_end_7, end_begin_7}
            };
        }

        // Thai extras
        else if (uro == UnicodeScript.THAI_EXTRA) {
            // Kept as a separate script from THAI, with its own name row and its own font row.
            range = new int[][]{
                    {begin_begin_8, begin_end_8, end_begin_8}
            };
        }

        // Hindi
        else if (uro == UnicodeScript.HINDI) {
            // Two rows: a covering font must display both 0x0904 and 0xA8E0.
            range = new int[][]{
                    {begin_begin_9, begin_end_9, end_begin_9},
                    {begin_begin_10, begin_end_10, end_begin_10}
            };
        }

        // Tamil
        else if (uro == UnicodeScript.TAMIL) {
            range = new int[][]{{begin_begin_11, begin_end_11, end_begin_11}};
        }

        // Telugu
        else if (uro == UnicodeScript.TELUGU) {
            range = new int[][]{{begin_begin_12, begin_end_12, end_begin_12}};
        }

        // Tibetan
        else if (uro == UnicodeScript.TIBET) {
            range = new int[][]{{begin_begin_13, begin_end_13, end_begin_13}};
        }

        // Mongolian
        else if (uro == UnicodeScript.MONGOL) {
            range = new int[][]{{begin_begin_14, begin_end_14, end_begin_14}};
        }

        // Ethiopic
        else if (uro == UnicodeScript.ETHIOPIC) {
            range = new int[][]{{begin_begin_15, begin_end_15, end_begin_15}};
        }

        // Syriac
        else if (uro == UnicodeScript.SYRIAC) {
            range = new int[][]{{begin_begin_16, begin_end_16, end_begin_16}};
        }

        // Thaana
        else if (uro == UnicodeScript.THAANA) {
            range = new int[][]{{begin_begin_17, begin_end_17, end_begin_17}};
        }

        // Armenian
        else if (uro == UnicodeScript.ARMENIAN) {
            // Two rows with samples 0x0531 and 0xFB13, both of which a covering font must display.
            range = new int[][]{
                    {begin_begin_18, begin_end_18, end_begin_18},
                    {begin_begin_19, begin_end_19, end_begin_19}
            };
        }

        // Georgian
        else if (uro == UnicodeScript.GEORGIAN) {
            range = new int[][]{{begin_begin_20, begin_end_20, end_begin_20}};
        }

        // Superscripts
        else if (uro == UnicodeScript.SUPERSCRIPT) {
            // Split into two rows because 0x2072 and 0x2073 fall between them and are left out;
            // samples are 0x2070 and 0x2074.
            range = new int[][]{
                    {begin_begin_21, begin_end_21, end_begin_21},
                    {begin_begin_22, begin_end_22, end_begin_22}
            };
        }

        // Subscripts
        else if (uro == UnicodeScript.SUBSCRIPT) {
            range = new int[][]{{begin_begin_23, begin_end_23, end_begin_23}};
        }

        // Mathematical operators
        else if (uro == UnicodeScript.MATHEMATICAL_OPERATORS) {
            range = new int[][]{{begin_begin_24, begin_end_24, end_begin_24}};
        }

        // LAO font family
        else if (uro == UnicodeScript.LAO) {
            range = new int[][]{{begin_begin_25, begin_end_25, end_begin_25}};
        }

        // Khmer font family
        else if (uro == UnicodeScript.KHMER) {
            range = new int[][]{{begin_begin_27, begin_end_27, end_begin_27}};
        }

        // Hiragana
        else if (uro == UnicodeScript.HIRAGANA) {
            range = new int[][]{{begin_begin_28, begin_end_28, end_begin_28}};
        }

        // Katakana
        else if (uro == UnicodeScript.KATAKANA) {
            range = new int[][]{{begin_begin_29, begin_end_29, end_begin_29}};
        }

        // Yi font family
        else if (uro == UnicodeScript.YI_SYLLABLES) {
            range = new int[][]{{begin_begin_30, begin_end_30, end_begin_30}};
        }

        // Cherokee font family
        else if (uro == UnicodeScript.CHEROKEE) {
            range = new int[][]{{begin_begin_31, begin_end_31, end_begin_31}};
        }

        // Canadian aboriginal
        else if (uro == UnicodeScript.CANADIAN_ABORIGINAL) {
            range = new int[][]{{begin_begin_32, begin_end_32, end_begin_32}};
        }

        // Korean Jamo font family
        else if (uro == UnicodeScript.HANGUL_JAMO) {
            // Two separate blocks, so a covering font needs both samples, 0x1100 and 0x3131.
            range = new int[][]{
                    {begin_begin_33, begin_end_33, end_begin_33},
                    {begin_begin_34, begin_end_34, end_begin_34}
            };
        }

        // Fullwidth forms
        else if (uro == UnicodeScript.FULLWIDTH) {
            // Two rows with samples 0xFF01 and 0xFFE0, both required for coverage.
            range = new int[][]{
                    {begin_begin_35, begin_end_35, end_begin_35},
                    {begin_begin_36, begin_end_36, end_begin_36}
            };
        }

        // Bengali
        else if (uro == UnicodeScript.BENGALI) {
            range = new int[][]{{begin_begin_37, begin_end_37, end_begin_37}};
        }

        // Gujarati
        else if (uro == UnicodeScript.GUJARATI) {
            range = new int[][]{{begin_begin_38, begin_end_38, end_begin_38}};
        }

        // Kannada
        else if (uro == UnicodeScript.KANNADA) {
            range = new int[][]{{begin_begin_39, begin_end_39, end_begin_39}};
        }

        // Malayalam
        else if (uro == UnicodeScript.MALAYALAM) {
            range = new int[][]{{begin_begin_40, begin_end_40, end_begin_40}};
        }

        // Oriya
        else if (uro == UnicodeScript.ORIYA) {
            range = new int[][]{{begin_begin_41, begin_end_41, end_begin_41}};
        }

        // Sinhala font family
        else if (uro == UnicodeScript.SINHALA) {
            range = new int[][]{{begin_begin_42, begin_end_42, end_begin_42}};
        }

        // Hangul syllables
        else if (uro == UnicodeScript.HANGUL_SYLLABLES) {
            range = new int[][]{{begin_begin_43, begin_end_43, end_begin_43}};
        }

        // Surrogates
        else if (uro == UnicodeScript.HIGH_AND_LOW_SURROGATES) {
            range = new int[][]{{begin_begin_44, begin_end_44, end_begin_44}};
        }

        // A new array is built on every call, so callers may change the result freely.
        return range;
    }

    /**
     * Returns the stored coverage of the given script.
     *
     * @param uro Unicode script
     * @return Stored coverage fraction, or 1 when none is stored.
     */
    public float getCoverage(UnicodeScript uro) {
        // Unboxes the stored Float; a script with no entry is treated as fully covered.
        if (this.coverage.containsKey(uro)) {
            return this.coverage.get(uro).floatValue();
        }
        // default to full coverage
        return 1.0f;
    }

    // Generate list of fonts for specified script
    private Font[] loadFonts(UnicodeScript uro) {
        // Selects which name row to load; the scripts and the rows are tied together only by
        // position.
        String[] names = null;
        // For no script specified - return fallback list
        if (uro == null) {
            // The last row is the fallback list, and getUnicodeRanges(null) returns null, so these
            // fonts are returned as created without any coverage test.
            names = this.fontNames[this.fontNames.length - 1];
        } else {
            // Relies on this.fontNames already being set and on the row order matching the
            // script's ordinal.
            names = this.fontNames[uro.ordinal()];
        }

        // One slot per name, so the result keeps the order of the names.
        Font[] fonts = new Font[names.length];

        int[][] range = getUnicodeRanges(uro);

        // Becomes true as soon as any single font in the row is accepted; one accepted font is
        // enough to keep the whole row.
        boolean match = false;

        for (int i = 0; i < fonts.length; i++) {
            // Each font is created at size 10 from the shared library; only its name and coverage
            // are used here.
            Font font = FontHelper2.createFont(names[i], 10.0F, fontFinder);
            // Exact, case-sensitive comparison: a font that kept its requested name is accepted
            // without a coverage test.
            if (font.getName().equals(names[i])) {
                match = true;
            } else {
                // A font that came back under another name counts only when it can display every
                // sample; with no ranges it can never be accepted.
                if (range != null) {
                    boolean check = true;
                    // Every row is checked, so one missing sample rejects the font. For Arabic, a
                    // font lacking 0xFB50 fails even if it displays 0x0600 and 0xFE70.
                    for (int j = 0; j < range.length; j++) {
                        if (!font.canDisplay(range[j][2])) {
                            check = false;
                        }
                    }
                    if (check) {
                        match = true;
                    }
                }
            }

            // Stored whether or not it was accepted, so the returned row always has one entry per
            // name.
            fonts[i] = font;
        }

        // The library scan runs only when no font in the row was accepted and there are ranges to
        // test, so it never runs for the fallback row.
        if (!match && range != null) {
            // For example, if none of the Arabic names loads under its own name or displays all
            // three samples, every library font that displays 0x0600, 0xFB50 and 0xFE70 is
            // gathered instead.
            Font[] fc = findCoveringFonts(range, fontFinder);
            // If the scan finds nothing, the original row is returned even though no font in it
            // was accepted.
            if (fc.length > 0) {
                return fc;
            }
        }

        return fonts;
    }

    /**
     * Builds a Font for each family in the library and keeps those that display every sample in
     * the given ranges, in library order.
     */
    private Font[] findCoveringFonts(int[][] range, FontLibrary fontsource) {
        List<Font> nf = new ArrayList<>();

        // The library may list several entries with one family name; each one that passes adds its
        // own Font, so a family can appear more than once.
        Font2[] fonts = fontsource.getFontList();
        for (Font2 font : fonts) {
            // Created at size 10, as in loadFonts, from the family name rather than from the
            // library entry itself.
            Font nft = FontHelper2.createFont(font.getFamilyName(), 10.0F, fontsource);
            // Same rule as in loadFonts: any missing sample rejects the family.
            boolean ups = true;
            for (int j = 0; j < range.length; j++) {
                if (!nft.canDisplay(range[j][2])) {
                    ups = false;
                }
            }

            if (ups) {
                nf.add(nft);
            }
        }

        // Returns an empty array when no family passes, which loadFonts treats as no replacement.
        return nf.toArray(new Font[0]);
    }
}
