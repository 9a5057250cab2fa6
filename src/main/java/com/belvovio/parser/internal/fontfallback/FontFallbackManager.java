/*
 * Builds, once per process, a table of fallback fonts for each Unicode script range, and tells
 * which code point spans belong to a range. The private constructor first loads the family name
 * lists, then turns each list into loaded Font objects. Entry k of both tables belongs to the
 * ScriptRange with ordinal k, and one extra last entry serves the case of no range. A family that
 * did not load under its own name is still kept if it displays a sample character of every span of
 * its range. If no family of a range passes, that range is refilled from every family the font
 * factory knows, and getUnicodeRanges also drives the script detection in
 * FontHelper2.findFallbackFont.
 */
package com.belvovio.parser.internal.fontfallback;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.common.graphics.drawing.internal.fonts.DefaultFontFactory;
import com.belvovio.parser.internal.common.graphics.drawing.internal.fonts.FontFactory;
import com.belvovio.parser.internal.common.graphics.drawing.internal.fontutils.FontLoader;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides fallback font lists per Unicode script range.
 */
public class FontFallbackManager {
    /**
     * Shared factory through which every font in both tables is created, including the scan over
     * all known families.
     */
    private static FontFactory fontFactory = new DefaultFontFactory();
    /**
     * Lazily created single instance; getInstance builds it on the first call, which loads every
     * font of every range at that moment.
     */
    private static FontFallbackManager instance = null;
    /**
     * Per-range size multiplier read by getScaleFactor; a range with no entry here gets 1.
     */
    private Map<ScriptRange, Float> scaleFactors = null;
    /**
     * Family name lists, with row k for the ScriptRange of ordinal k and the last row for no
     * range.
     */
    private String[][] fontNames = null;
    /**
     * Loaded fonts in the same row order as fontNames; a row can differ in length from its name
     * row when createFonts replaced it with the all-families scan.
     */
    private Font[][] fonts = null;

    /**
     * fontNames must be built before buildFonts, because createFonts reads the name row of each
     * range; swapping the two calls would index a null array.
     */
    private FontFallbackManager() {
        scaleFactors = new HashMap<ScriptRange, Float>();
        fontNames = buildFontNames();
        fonts = buildFonts();
    }

    /**
     * Returns the shared manager, constructing it on the first call, so the first caller pays for
     * loading all fallback fonts.
     */
    public static FontFallbackManager getInstance() {
        if (instance == null) {
            instance = new FontFallbackManager();
        }
        return instance;
    }

    /**
     * Collects 35 name lists, one per ScriptRange position plus a final row used for the null
     * range; each getter returns a clone, so these rows do not alias FallbackFamilies. The field
     * is assigned here and then again by the constructor with the same array.
     */
    private String[][] buildFontNames() {
        fontNames = new String[][]{
                FontFallbackManager.getFamilies1(),
                FontFallbackManager.getFamilies2(),
                FontFallbackManager.getFamilies3(),
                FontFallbackManager.getFamilies4(),
                FontFallbackManager.getFamilies5(),
                FontFallbackManager.getFamilies6(),
                FontFallbackManager.getFamilies7(),
                FontFallbackManager.getFamilies8(),
                FontFallbackManager.getFamilies9(),
                FontFallbackManager.getFamilies10(),
                FontFallbackManager.getFamilies11(),
                FontFallbackManager.getFamilies12(),
                FontFallbackManager.getFamilies13(),
                FontFallbackManager.getFamilies14(),
                FontFallbackManager.getFamilies15(),
                FontFallbackManager.getFamilies16(),
                FontFallbackManager.getFamilies17(),
                FontFallbackManager.getFamilies18(),
                FontFallbackManager.getFamilies19(),
                FontFallbackManager.getFamilies20(),
                FontFallbackManager.getFamilies21(),
                FontFallbackManager.getFamilies22(),
                FontFallbackManager.getFamilies23(),
                FontFallbackManager.getFamilies24(),
                FontFallbackManager.getFamilies25(),
                FontFallbackManager.getFamilies26(),
                FontFallbackManager.getFamilies27(),
                FontFallbackManager.getFamilies28(),
                FontFallbackManager.getFamilies29(),
                FontFallbackManager.getFamilies30(),
                FontFallbackManager.getFamilies31(),
                FontFallbackManager.getFamilies33(),
                FontFallbackManager.getFamilies32(),
                FontFallbackManager.getFamilies34(),
                FontFallbackManager.getFamilies35()
        };
        return fontNames;
    }

    /**
     * Creates one Font row per ScriptRange in ordinal order and a final row for null, so fonts[k]
     * lines up with fontNames[k] and with ordinal k; the rows must stay in enum order because
     * findFallbackFont pairs row i with ranges[i].
     */
    private Font[][] buildFonts() {
        return new Font[][]{
                createFonts(ScriptRange.CJK),
                createFonts(ScriptRange.ARABIC),
                createFonts(ScriptRange.THAI),
                createFonts(ScriptRange.HINDI),
                createFonts(ScriptRange.TAMIL),
                createFonts(ScriptRange.TELUGU),
                createFonts(ScriptRange.TIBET),
                createFonts(ScriptRange.MONGOL),
                createFonts(ScriptRange.ETHIOPIC),
                createFonts(ScriptRange.SYRIAC),
                createFonts(ScriptRange.THAANA),
                createFonts(ScriptRange.ARMENIAN),
                createFonts(ScriptRange.GEORGIAN),
                createFonts(ScriptRange.SUPERSCRIPT),
                createFonts(ScriptRange.SUBSCRIPT),
                createFonts(ScriptRange.LAO),
                createFonts(ScriptRange.KHMER),
                createFonts(ScriptRange.THAI_EXTRA),
                createFonts(ScriptRange.HIRAGANA),
                createFonts(ScriptRange.KATAKANA),
                createFonts(ScriptRange.YI_SYLLABLES),
                createFonts(ScriptRange.CHEROKEE),
                createFonts(ScriptRange.CANADIAN_ABORIGINAL),
                createFonts(ScriptRange.HANGUL_JAMO),
                createFonts(ScriptRange.FULLWIDTH),
                createFonts(ScriptRange.BENGALI),
                createFonts(ScriptRange.GUJARATI),
                createFonts(ScriptRange.KANNADA),
                createFonts(ScriptRange.MALAYALAM),
                createFonts(ScriptRange.ORIYA),
                createFonts(ScriptRange.SINHALA),
                createFonts(ScriptRange.HANGUL_SYLLABLES),
                createFonts(ScriptRange.HIGH_AND_LOW_SURROGATES),
                createFonts(ScriptRange.LATIN),
                createFonts(null)
        };
    }

    /**
     * Returns the internal array itself, not a copy, so changes made by a caller reach every later
     * lookup.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    /**
     * Returns the internal array itself; findFallbackFont reads it row by row, indexed by
     * ScriptRange ordinal.
     */
    public Font[][] getFonts() {
        return fonts;
    }

    /**
     * Font families whose characters are mapped to private-use code points.
     */
    public static String[] getFamilies0() {
        // FontHelper2 compares family names against this list, ignoring case, to decide whether to
        // OR each character with 0xf000.
        return FallbackFamilies.family0.clone();
    }

    /**
     * Like every getFamiliesN getter, returns a clone, so callers may change the result without
     * touching the shared list; this one fills row 0, the CJK row.
     */
    public static String[] getFamilies1() {
        return FallbackFamilies.family1.clone();
    }

    public static String[] getFamilies2() {
        return FallbackFamilies.family2.clone();
    }

    public static String[] getFamilies3() {
        return FallbackFamilies.family3.clone();
    }

    public static String[] getFamilies4() {
        return FallbackFamilies.family4.clone();
    }

    public static String[] getFamilies5() {
        return FallbackFamilies.family5.clone();
    }

    public static String[] getFamilies6() {
        return FallbackFamilies.family6.clone();
    }

    public static String[] getFamilies7() {
        return FallbackFamilies.family7.clone();
    }

    public static String[] getFamilies8() {
        return FallbackFamilies.family8.clone();
    }

    public static String[] getFamilies9() {
        return FallbackFamilies.family9.clone();
    }

    public static String[] getFamilies10() {
        return FallbackFamilies.family10.clone();
    }

    public static String[] getFamilies11() {
        return FallbackFamilies.family11.clone();
    }

    public static String[] getFamilies12() {
        return FallbackFamilies.family12.clone();
    }

    public static String[] getFamilies13() {
        return FallbackFamilies.family13.clone();
    }

    public static String[] getFamilies14() {
        return FallbackFamilies.family14.clone();
    }

    public static String[] getFamilies15() {
        return FallbackFamilies.family15.clone();
    }

    public static String[] getFamilies16() {
        return FallbackFamilies.family16.clone();
    }

    public static String[] getFamilies17() {
        return FallbackFamilies.family17.clone();
    }

    public static String[] getFamilies18() {
        return FallbackFamilies.family18.clone();
    }

    public static String[] getFamilies19() {
        return FallbackFamilies.family19.clone();
    }

    public static String[] getFamilies20() {
        return FallbackFamilies.family20.clone();
    }

    public static String[] getFamilies21() {
        return FallbackFamilies.family21.clone();
    }

    public static String[] getFamilies22() {
        return FallbackFamilies.family22.clone();
    }

    public static String[] getFamilies23() {
        return FallbackFamilies.family23.clone();
    }

    public static String[] getFamilies24() {
        return FallbackFamilies.family24.clone();
    }

    public static String[] getFamilies25() {
        return FallbackFamilies.family25.clone();
    }

    public static String[] getFamilies26() {
        return FallbackFamilies.family26.clone();
    }

    public static String[] getFamilies27() {
        return FallbackFamilies.family27.clone();
    }

    public static String[] getFamilies28() {
        return FallbackFamilies.family28.clone();
    }

    public static String[] getFamilies29() {
        return FallbackFamilies.family29.clone();
    }

    public static String[] getFamilies30() {
        return FallbackFamilies.family30.clone();
    }

    public static String[] getFamilies31() {
        return FallbackFamilies.family31.clone();
    }

    public static String[] getFamilies32() {
        return FallbackFamilies.family32.clone();
    }

    public static String[] getFamilies33() {
        return FallbackFamilies.family33.clone();
    }

    /**
     * Latin
     */
    public static String[] getFamilies34() {
        // Fills row 33, the row createFonts uses for ScriptRange.LATIN.
        return FallbackFamilies.family34.clone();
    }

    /**
     * Families used when no script range is given; a font of one of these families is never replaced.
     */
    public static String[] getFamilies35() {
        // Also the last row of fontNames, the one createFonts(null) loads.
        return FallbackFamilies.family35.clone();
    }

    /**
     * Maps a script range to rows of {first, last, sample} code points. Every ScriptRange constant
     * has a branch, so only a null argument returns null. Spans are inclusive: findFallbackFont
     * tests a char c with first <= c <= last, while createFonts and createFontsForRanges test only
     * the sample with Font.canDisplay. Example: ARABIC yields three rows, and a font must display
     * 0x600, 0xfb50 and 0xfe70 to count as an Arabic font.
     */
    public static int[][] getUnicodeRanges(ScriptRange scriptRange) {
        final int CJK_min1 = 0x4e00;
        final int CJK_max1 = 0x9fcf;
        final int CJK_min2 = 0x4e00;
        final int CJK_min3 = 0xf900;
        final int CJK_max3 = 0xfaff;
        final int CJK_min4 = 0xf900;
        final int CJK_min5 = 0x20000;
        final int CJK_max5 = 0x2a6df;
        final int CJK_min6 = 0x20000;
        final int ARABIC_min1 = 0x600;
        final int ARABIC_max1 = 0x6ff;
        final int ARABIC_min2 = 0x600;
        final int ARABIC_min3 = 0xfb50;
        final int ARABIC_max3 = 0xfdff; // Arabic-A
        final int ARABIC_min4 = 0xfb50;
        final int ARABIC_min5 = 0xfe70;
        final int ARABIC_max5 = 0xfeff; // Arabic-B
        final int ARABIC_min6 = 0xfe70;
        final int THAI_min1 = 0xe00;
        final int THAI_max1 = 0xe30;
        final int THAI_min2 = 0xe01;
        final int THAI_min3 = 0xe4f;
        final int THAI_max3 = 0xe7f;
        final int THAI_min4 = 0xe01;
        final int THAI_min5 = 0xe31;
        final int THAI_max5 = 0xe4e; // Thai (extra chars)
        final int THAI_min6 = 0xe01;
        final int HINDI_min1 = 0x900;
        final int HINDI_max1 = 0x97f;
        final int HINDI_min2 = 0x904;
        final int HINDI_min3 = 0xa8e0;
        final int HINDI_max3 = 0xa8ff;
        final int HINDI_min4 = 0xa8e0;
        final int TAMIL_min1 = 0xb80;
        final int TAMIL_max1 = 0xbff;
        final int TAMIL_min2 = 0xb82;
        final int TELUGU_min1 = 0xc00;
        final int TELUGU_max1 = 0xc7f;
        final int TELUGU_min2 = 0xc00;
        final int TIBET_min1 = 0xf00;
        final int TIBET_max1 = 0xfff;
        final int TIBET_min2 = 0x0F00;
        final int MONGOL_min1 = 0x1800;
        final int MONGOL_max1 = 0x18af;
        final int MONGOL_min2 = 0x1800;
        final int ETHIOPIC_min1 = 0x1200;
        final int ETHIOPIC_max1 = 0x137f;
        final int ETHIOPIC_min2 = 0x1200;
        final int SYRIAC_min1 = 0x700;
        final int SYRIAC_max1 = 0x74f;
        final int SYRIAC_min2 = 0x710;
        final int THAANA_min1 = 0x780;
        final int THAANA_max1 = 0x7bf;
        final int THAANA_min2 = 0x780;
        final int ARMENIAN_min1 = 0x530;
        final int ARMENIAN_max1 = 0x58f;
        final int ARMENIAN_min2 = 0x531;
        final int ARMENIAN_min3 = 0xfb13;
        final int ARMENIAN_max3 = 0xfb17;
        final int ARMENIAN_min4 = 0xfb13;
        final int GEORGIAN_min1 = 0x10a0;
        final int GEORGIAN_max1 = 0x10ff;
        final int GEORGIAN_min2 = 0x10d0;
        final int SUPERSCRIPT_min1 = 0x2070;
        final int SUPERSCRIPT_max1 = 0x2071;
        final int SUPERSCRIPT_min2 = 0x2070;
        final int SUPERSCRIPT_min3 = 0x2074;
        final int SUPERSCRIPT_max3 = 0x207f;
        final int SUPERSCRIPT_min4 = 0x2074;
        final int SUSCRIPT_min1 = 0x2080;
        final int SUSCRIPT_max1 = 0x209f;
        final int SUSCRIPT_min2 = 0x2080;
        final int LAO_min1 = 0x0e80;
        final int LAO_max1 = 0x0eff;
        final int LAO_min2 = 0x0e81;
        final int KHMER_min1 = 0x1780;
        final int KHMER_max1 = 0x17ff;
        final int KHMER_min2 = 0x1780;
        final int HIRAGANA_min1 = 0x3040;
        final int HIRAGANA_max1 = 0x309f;
        final int HIRAGANA_min2 = 0x3041;
        final int KATAKANA_min = 0x30a0;
        final int KATAKANA_max = 0x30ff;
        final int KATAKANA_min2 = 0x30a1;
        final int YI_SYLLABLES_min = 0xa000;
        final int YI_SYLLABLES_max = 0xa48f;
        final int CHEROKEE_min1 = 0x13a0;
        final int CHEROKEE_max1 = 0x13ff;
        final int CHEROKEE_min2 = 0x13a0;
        final int CANADIAN_ABORIGINAL_min = 0x1400;
        final int CANADIAN_ABORIGINAL_max = 0x167f;
        final int CANADIAN_ABORIGINAL_min2 = 0x1401;
        final int HANGUL_JAMO_min1 = 0x1100;
        final int HANGUL_JAMO_max1 = 0x11ff;
        final int HANGUL_JAMO_min2 = 0x1100;
        final int HANGUL_JAMO_min3 = 0x3130;
        final int HANGUL_JAMO_max3 = 0x318e;
        final int HANGUL_JAMO_min4 = 0x3131;
        final int FULLWIDTH_min1 = 0xff01;
        final int FULLWIDTH_max1 = 0xff5e;
        final int FULLWIDTH_min2 = 0xff01;
        final int FULLWIDTH_min3 = 0xffe0;
        final int FULLWIDTH_max3 = 0xffe6;
        final int FULLWIDTH_min4 = 0xffe0;
        final int BENGALI_min1 = 0x0981;
        final int BENGALI_max1 = 0x09fa;
        final int BENGALI_min2 = 0x0985;
        final int GUJARATI_min1 = 0x0a81;
        final int GUJARATI_max1 = 0x0af1;
        final int GUJARATI_min2 = 0x0a85;
        final int KANNADA_min1 = 0x0c82;
        final int KANNADA_max1 = 0x0cf2;
        final int KANNADA_min2 = 0x0c85;
        final int MALAYALAM_min1 = 0x0d00;
        final int MALAYALAM_max1 = 0x0d7f;
        final int MALAYALAM_min2 = 0x0d05;
        final int ORIYA_min1 = 0x0b00;
        final int ORIYA_max1 = 0x0b7f;
        final int ORIYA_min2 = 0x0B05;
        final int SINHALA_min1 = 0x0d80;
        final int SINHALA_max1 = 0x0dff;
        final int SINHALA_min2 = 0x0d85;
        final int HANGUL_SYLLABLES_min1 = 0xac00;
        final int HANGUL_SYLLABLES_max1 = 0xd7a3;
        final int HANGUL_SYLLABLES_min2 = 0xac00;
        final int HIGH_AND_LOW_SURROGATES_min = 0xd800;
        final int HIGH_AND_LOW_SURROGATES_max = 0xdfff;

        // each entry is {first code point, last code point, sample character checked with canDisplay}
        if (scriptRange == ScriptRange.LATIN) {
            // LATIN covers 33 to 127, so the space (32) lies outside it; findFallbackFont flags
            // LATIN for a space through a separate test.
            return new int[][]{{33, 127, 33}};
        } else if (scriptRange == ScriptRange.CJK) {
            return new int[][]{
                    {CJK_min1, CJK_max1, CJK_min2},
                    {CJK_min3, CJK_max3, CJK_min4}
            };
        } else if (scriptRange == ScriptRange.ARABIC) {
            return new int[][]{
                    {ARABIC_min1, ARABIC_max1, ARABIC_min2},
                    {ARABIC_min3, ARABIC_max3, ARABIC_min4},
                    {ARABIC_min5, ARABIC_max5, ARABIC_min6}
            };
        } else if (scriptRange == ScriptRange.THAI) {
            // THAI is split around 0xe31 to 0xe4e, which belong to THAI_EXTRA instead; both use
            // 0xe01 as their sample, so a font that shows 0xe01 passes the sample check for
            // either.
            return new int[][]{
                    {THAI_min1, THAI_max1, THAI_min2},
                    {THAI_min3, THAI_max3, THAI_min4}
            };
        } else if (scriptRange == ScriptRange.THAI_EXTRA) {
            return new int[][]{{THAI_min5, THAI_max5, THAI_min6}};
        } else if (scriptRange == ScriptRange.HINDI) {
            return new int[][]{{HINDI_min1, HINDI_max1, HINDI_min2}, {HINDI_min3, HINDI_max3, HINDI_min4}};
        } else if (scriptRange == ScriptRange.TAMIL) {
            return new int[][]{{TAMIL_min1, TAMIL_max1, TAMIL_min2}};
        } else if (scriptRange == ScriptRange.TELUGU) {
            return new int[][]{{TELUGU_min1, TELUGU_max1, TELUGU_min2}};
        } else if (scriptRange == ScriptRange.TIBET) {
            return new int[][]{{TIBET_min1, TIBET_max1, TIBET_min2}};
        } else if (scriptRange == ScriptRange.MONGOL) {
            return new int[][]{{MONGOL_min1, MONGOL_max1, MONGOL_min2}};
        } else if (scriptRange == ScriptRange.ETHIOPIC) {
            return new int[][]{{ETHIOPIC_min1, ETHIOPIC_max1, ETHIOPIC_min2}};
        } else if (scriptRange == ScriptRange.SYRIAC) {
            return new int[][]{{SYRIAC_min1, SYRIAC_max1, SYRIAC_min2}};
        } else if (scriptRange == ScriptRange.THAANA) {
            return new int[][]{{THAANA_min1, THAANA_max1, THAANA_min2}};
        } else if (scriptRange == ScriptRange.ARMENIAN) {
            return new int[][]{
                    {ARMENIAN_min1, ARMENIAN_max1, ARMENIAN_min2},
                    {ARMENIAN_min3, ARMENIAN_max3, ARMENIAN_min4}
            };
        } else if (scriptRange == ScriptRange.GEORGIAN) {
            return new int[][]{{GEORGIAN_min1, GEORGIAN_max1, GEORGIAN_min2}};
        } else if (scriptRange == ScriptRange.SUPERSCRIPT) {
            return new int[][]{
                    {SUPERSCRIPT_min1, SUPERSCRIPT_max1, SUPERSCRIPT_min2},
                    {SUPERSCRIPT_min3, SUPERSCRIPT_max3, SUPERSCRIPT_min4}
            };
        } else if (scriptRange == ScriptRange.SUBSCRIPT) {
            return new int[][]{{SUSCRIPT_min1, SUSCRIPT_max1, SUSCRIPT_min2}};
        } else if (scriptRange == ScriptRange.LAO) {
            return new int[][]{{LAO_min1, LAO_max1, LAO_min2}};
        } else if (scriptRange == ScriptRange.KHMER) {
            return new int[][]{{KHMER_min1, KHMER_max1, KHMER_min2}};
        } else if (scriptRange == ScriptRange.HIRAGANA) {
            return new int[][]{{HIRAGANA_min1, HIRAGANA_max1, HIRAGANA_min2}};
        } else if (scriptRange == ScriptRange.KATAKANA) {
            return new int[][]{{KATAKANA_min, KATAKANA_max, KATAKANA_min2}};
        } else if (scriptRange == ScriptRange.YI_SYLLABLES) {
            return new int[][]{{YI_SYLLABLES_min, YI_SYLLABLES_max, YI_SYLLABLES_min}};
        } else if (scriptRange == ScriptRange.CHEROKEE) {
            return new int[][]{{CHEROKEE_min1, CHEROKEE_max1, CHEROKEE_min2}};
        } else if (scriptRange == ScriptRange.CANADIAN_ABORIGINAL) {
            return new int[][]{{CANADIAN_ABORIGINAL_min, CANADIAN_ABORIGINAL_max, CANADIAN_ABORIGINAL_min2}};
        } else if (scriptRange == ScriptRange.HANGUL_JAMO) {
            return new int[][]{
                    {HANGUL_JAMO_min1, HANGUL_JAMO_max1, HANGUL_JAMO_min2},
                    {HANGUL_JAMO_min3, HANGUL_JAMO_max3, HANGUL_JAMO_min4}
            };
        } else if (scriptRange == ScriptRange.FULLWIDTH) {
            return new int[][]{
                    {FULLWIDTH_min1, FULLWIDTH_max1, FULLWIDTH_min2},
                    {FULLWIDTH_min3, FULLWIDTH_max3, FULLWIDTH_min4}
            };
        } else if (scriptRange == ScriptRange.BENGALI) {
            return new int[][]{{BENGALI_min1, BENGALI_max1, BENGALI_min2}};
        } else if (scriptRange == ScriptRange.GUJARATI) {
            return new int[][]{{GUJARATI_min1, GUJARATI_max1, GUJARATI_min2}};
        } else if (scriptRange == ScriptRange.KANNADA) {
            return new int[][]{{KANNADA_min1, KANNADA_max1, KANNADA_min2}};
        } else if (scriptRange == ScriptRange.MALAYALAM) {
            return new int[][]{{MALAYALAM_min1, MALAYALAM_max1, MALAYALAM_min2}};
        } else if (scriptRange == ScriptRange.ORIYA) {
            return new int[][]{{ORIYA_min1, ORIYA_max1, ORIYA_min2}};
        } else if (scriptRange == ScriptRange.SINHALA) {
            return new int[][]{{SINHALA_min1, SINHALA_max1, SINHALA_min2}};
        } else if (scriptRange == ScriptRange.HANGUL_SYLLABLES) {
            return new int[][]{{HANGUL_SYLLABLES_min1, HANGUL_SYLLABLES_max1, HANGUL_SYLLABLES_min2}};
        } else if (scriptRange == ScriptRange.HIGH_AND_LOW_SURROGATES) {
            // The surrogate span 0xd800 to 0xdfff matches each UTF-16 half of a supplementary
            // character, because findFallbackFont tests chars rather than code points.
            return new int[][]{{HIGH_AND_LOW_SURROGATES_min, HIGH_AND_LOW_SURROGATES_max, HIGH_AND_LOW_SURROGATES_min}};
        }
        // Reached only for null, the range createFonts uses for the last row; callers treat null
        // as having no span to test.
        return null;
    }

    /**
     * Looks up the multiplier that findFallbackFont applies to the fallback size; returns 1 for
     * any range without an entry, null included.
     */
    public float getScaleFactor(ScriptRange scriptRange) {
        return scaleFactors.containsKey(scriptRange) ? scaleFactors.get(scriptRange) : 1f;
    }

    /**
     * Loads every family named for the range and decides whether at least one of them is usable;
     * if none is and the range has spans, the whole row is replaced by the all-families scan.
     */
    private Font[] createFonts(ScriptRange scriptRange) {
        // Null selects the last row; otherwise the ordinal picks the row, so the enum order and
        // the row order of buildFontNames must agree.
        String[] families = scriptRange == null
                ? fontNames[fontNames.length - 1]
                : fontNames[scriptRange.ordinal()];
        Font[] fonts = new Font[families.length];

        int[][] unicodeRanges = getUnicodeRanges(scriptRange);
        // Becomes true as soon as one family of the list is judged usable; the list is replaced
        // only if this stays false.
        boolean canDisplayUnicode = false;

        for (int i = 0; i < fonts.length; i++) {
            // Every candidate is loaded at size 10; findFallbackFont builds its result from the
            // family name and the caller's size, not from this Font's size.
            Font font = FontLoader.createFont(families[i], 10f, fontFactory);

            // A loaded name equal to the requested family is taken as proof that the family itself
            // loaded, so no character check is made for it.
            if (font.getName().equals(families[i])) {
                canDisplayUnicode = true;
            } else {
                // If the loader gave back another font, it still counts when it displays the
                // sample of every span; for the null range there are no spans, so a substituted
                // font never counts there.
                if (unicodeRanges != null) {
                    boolean canDisplay = true;

                    // Check the sample character of each range
                    for (int j = 0; j < unicodeRanges.length; j++) {
                        // Every span is tested without breaking early, and one missing sample is
                        // enough to reject the font.
                        if (!font.canDisplay(unicodeRanges[j][2])) {
                            canDisplay = false;
                        }
                    }

                    if (canDisplay) {
                        canDisplayUnicode = true;
                    }

                }
            }

            // The font is stored whether or not it passed; the checks only decide if the whole
            // list is replaced.
            fonts[i] = font;
        }

        // Example: if none of the CJK families loads and no substitute displays both 0x4e00 and
        // 0xf900, the row is rebuilt from every family the factory knows.
        if (!canDisplayUnicode && unicodeRanges != null) {
            Font[] charsFonts = createFontsForRanges(unicodeRanges, fontFactory);

            // If even the full scan finds nothing, the original named row is kept instead of an
            // empty one.
            if (charsFonts.length > 0) {
                fonts = charsFonts;
            }
        }

        return fonts;
    }

    /**
     * Returns fonts from all families which can display the sample character of each specified range
     */
    private Font[] createFontsForRanges(int[][] unicodeRanges, FontFactory fontFactory) {
        // Results keep the order of fontFactory.getFamilies(), so findFallbackFont tries them in
        // that order; each one is loaded at size 10, like the named candidates.
        List<Font> result = new ArrayList<Font>();

        FontFamily[] families = fontFactory.getFamilies();

        for (FontFamily ff : families) {
            Font font = FontLoader.createFont(ff.getName(), 10f, fontFactory);
            boolean canDisplay = true;

            // Check the sample character of each range
            for (int j = 0; j < unicodeRanges.length; j++) {
                if (!font.canDisplay(unicodeRanges[j][2])) {
                    canDisplay = false;
                }
            }

            if (canDisplay) {
                result.add(font);
            }
        }

        // Gives an empty array when no family qualifies, and createFonts then keeps its named
        // list.
        return result.toArray(new Font[0]);
    }
}
