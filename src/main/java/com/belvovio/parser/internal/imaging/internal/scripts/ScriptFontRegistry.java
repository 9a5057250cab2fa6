/*
 * Builds, for each Unicode script, a list of candidate font names and a matching list of AWT
 * fonts, loaded through a FontProvider that callers can replace. getInstance lazily builds one
 * shared registry. Its constructor fills the name table first and the font table second, because
 * each loadFonts call reads the name row for its script by ordinal. A loaded font is accepted when
 * its name matches the requested one, or when it can display the probe code point of every range
 * getRanges gives for that script. If none of a script's named fonts is accepted, every provider
 * font that passes the probes replaces the list. setProvider and resetProvider drop the shared
 * instance, so the next getInstance rebuilds both tables with the new provider.
 */
package com.belvovio.parser.internal.imaging.internal.scripts;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p571.FontProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p571.SystemFontProvider;
import com.belvovio.parser.internal.core.lib.rendering.internal.imaging.internal.fontloading.FontFactory;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptFontRegistry {

    /**
     * Rows are indexed by UnicodeScript ordinal, with one extra final row for names tied to no
     * script, giving 35 rows for the 34 enum values.
     */
    private String[][] fontNames;
    /**
     * Parallel to fontNames: row i holds the fonts loaded from row i's names, or the provider-wide
     * fallback fonts for that script when none of those names was accepted.
     */
    private Font[][] fonts;
    /**
     * Per-script scale factors read by getSize; a script with no entry here scales by 1.0.
     */
    private Map<UnicodeScript, Float> sizes;

    /**
     * Static, so it applies to every registry built after it is set; loadFonts and
     * loadFontsFromRanges both read it.
     */
    private static FontProvider defaultProvider = new SystemFontProvider();

    /**
     * Created lazily by getInstance and cleared by setProvider and resetProvider.
     */
    private static ScriptFontRegistry instance = null;

    private ScriptFontRegistry() {
        sizes = new HashMap<UnicodeScript, Float>();
        // fontNames must be filled before initFonts runs, since loadFonts reads fontNames rows;
        // swapping these two lines would make loadFonts dereference a null table.
        fontNames = initFontNames();
        fonts = initFonts();
    }

    public static void setProvider(FontProvider provider) {
        defaultProvider = provider;
        // Clearing the instance is what lets the new provider take effect: a registry already
        // handed out keeps the fonts it loaded, and only the next getInstance call builds new
        // ones.
        instance = null;
    }

    public static void resetProvider() {
        // Restores a fresh SystemFontProvider and, as in setProvider, forces the next getInstance
        // to reload every script.
        defaultProvider = new SystemFontProvider();
        instance = null;
    }

    public static ScriptFontRegistry getInstance() {
        // Construction happens on the first call after startup or after a provider change, and it
        // loads fonts for all scripts at once.
        if (instance == null) {
            instance = new ScriptFontRegistry();
        }
        return instance;
    }

    private String[][] initFontNames() {
        // Row order must match UnicodeScript declaration order, because loadFonts picks a row by
        // script.ordinal(). The extra names must stay last, since loadFonts finds them at length -
        // 1. A new script needs its row inserted here at its ordinal position. The field is
        // assigned here as well as returned.
        fontNames = new String[][]{
            getCjkNames(),
            getArabicNames(),
            getThaiNames(),
            getHindiNames(),
            getTamilNames(),
            getTeluguNames(),
            getTibetNames(),
            getMongolNames(),
            getEthiopicNames(),
            getSyriacNames(),
            getThaanaNames(),
            getArmenianNames(),
            getGeorgianNames(),
            getSuperscriptNames(),
            getSubscriptNames(),
            getLaoNames(),
            getKhmerNames(),
            getThaiExtraNames(),
            getHiraganaNames(),
            getKatakanaNames(),
            getYiNames(),
            getCherokeeNames(),
            getCanadianNames(),
            getHangulJamoNames(),
            getFullwidthNames(),
            getBengaliNames(),
            getGujaratiNames(),
            getKannadaNames(),
            getMalayalamNames(),
            getOriyaNames(),
            getSinhalaNames(),
            getHangulSyllablesNames(),
            getHighAndLowSurrogatesNames(),
            getLatinNames(),
            getExtraNames()
        };
        return fontNames;
    }

    private Font[][] initFonts() {
        // Each entry passes the script whose ordinal equals its row index, so the fonts table
        // lines up with fontNames. The null argument selects the last name row, and because
        // getRanges(null) returns null, it skips both the coverage probe and the range fallback.
        return new Font[][]{
            loadFonts(UnicodeScript.CJK),
            loadFonts(UnicodeScript.ARABIC),
            loadFonts(UnicodeScript.THAI),
            loadFonts(UnicodeScript.HINDI),
            loadFonts(UnicodeScript.TAMIL),
            loadFonts(UnicodeScript.TELUGU),
            loadFonts(UnicodeScript.TIBET),
            loadFonts(UnicodeScript.MONGOL),
            loadFonts(UnicodeScript.ETHIOPIC),
            loadFonts(UnicodeScript.SYRIAC),
            loadFonts(UnicodeScript.THAANA),
            loadFonts(UnicodeScript.ARMENIAN),
            loadFonts(UnicodeScript.GEORGIAN),
            loadFonts(UnicodeScript.SUPERSCRIPT),
            loadFonts(UnicodeScript.SUBSCRIPT),
            loadFonts(UnicodeScript.LAO),
            loadFonts(UnicodeScript.KHMER),
            loadFonts(UnicodeScript.THAI_EXTRA),
            loadFonts(UnicodeScript.HIRAGANA),
            loadFonts(UnicodeScript.KATAKANA),
            loadFonts(UnicodeScript.YI_SYLLABLES),
            loadFonts(UnicodeScript.CHEROKEE),
            loadFonts(UnicodeScript.CANADIAN_ABORIGINAL),
            loadFonts(UnicodeScript.HANGUL_JAMO),
            loadFonts(UnicodeScript.FULLWIDTH),
            loadFonts(UnicodeScript.BENGALI),
            loadFonts(UnicodeScript.GUJARATI),
            loadFonts(UnicodeScript.KANNADA),
            loadFonts(UnicodeScript.MALAYALAM),
            loadFonts(UnicodeScript.ORIYA),
            loadFonts(UnicodeScript.SINHALA),
            loadFonts(UnicodeScript.HANGUL_SYLLABLES),
            loadFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES),
            loadFonts(UnicodeScript.LATIN),
            loadFonts(null) // EXTRA
        };
    }

    /**
     * Returns the registry's own table, not a copy.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    /**
     * Returns the registry's own table, not a copy, so its rows are the same arrays loadFonts
     * produced.
     */
    public Font[][] getFonts() {
        return fonts;
    }

    public static String[] getSerifNames() {
        // Each of these getters returns a clone of a FontNames array, so a caller editing the
        // result does not alter the shared constants; the clone is shallow, but String elements
        // are immutable.
        return FontNames.SERIF_NAMES.clone();
    }

    public static String[] getCjkNames() {
        return FontNames.CJK_NAMES.clone();
    }

    public static String[] getFallbackNames() {
        return FontNames.FALLBACK_NAMES.clone();
    }

    public static String[] getArabicNames() {
        return FontNames.ARABIC_NAMES.clone();
    }

    public static String[] getThaiNames() {
        return FontNames.THAI_NAMES.clone();
    }

    public static String[] getHindiNames() {
        return FontNames.HINDI_NAMES.clone();
    }

    public static String[] getTamilNames() {
        return FontNames.TAMIL_NAMES.clone();
    }

    public static String[] getTeluguNames() {
        return FontNames.TELUGU_NAMES.clone();
    }

    public static String[] getTibetNames() {
        return FontNames.TIBET_NAMES.clone();
    }

    public static String[] getMongolNames() {
        return FontNames.MONGOL_NAMES.clone();
    }

    public static String[] getEthiopicNames() {
        return FontNames.ETHIOPIC_NAMES.clone();
    }

    public static String[] getSyriacNames() {
        return FontNames.SYRIAC_NAMES.clone();
    }

    public static String[] getThaanaNames() {
        return FontNames.THAANA_NAMES.clone();
    }

    public static String[] getArmenianNames() {
        return FontNames.ARMENIAN_NAMES.clone();
    }

    public static String[] getGeorgianNames() {
        return FontNames.GEORGIAN_NAMES.clone();
    }

    public static String[] getSuperscriptNames() {
        return FontNames.SUPERSCRIPT_NAMES.clone();
    }

    public static String[] getSubscriptNames() {
        return FontNames.SUBSCRIPT_NAMES.clone();
    }

    public static String[] getLaoNames() {
        return FontNames.LAO_NAMES.clone();
    }

    public static String[] getKhmerNames() {
        return FontNames.KHMER_NAMES.clone();
    }

    public static String[] getThaiExtraNames() {
        return FontNames.THAI_EXTRA_NAMES.clone();
    }

    public static String[] getHiraganaNames() {
        return FontNames.HIRAGANA_NAMES.clone();
    }

    public static String[] getKatakanaNames() {
        return FontNames.KATAKANA_NAMES.clone();
    }

    public static String[] getYiNames() {
        return FontNames.YI_NAMES.clone();
    }

    public static String[] getCherokeeNames() {
        return FontNames.CHEROKEE_NAMES.clone();
    }

    public static String[] getCanadianNames() {
        return FontNames.CANADIAN_NAMES.clone();
    }

    public static String[] getHangulJamoNames() {
        return FontNames.HANGUL_JAMO_NAMES.clone();
    }

    public static String[] getFullwidthNames() {
        return FontNames.FULLWIDTH_NAMES.clone();
    }

    public static String[] getBengaliNames() {
        return FontNames.BENGALI_NAMES.clone();
    }

    public static String[] getGujaratiNames() {
        return FontNames.GUJARATI_NAMES.clone();
    }

    public static String[] getKannadaNames() {
        return FontNames.KANNADA_NAMES.clone();
    }

    public static String[] getMalayalamNames() {
        return FontNames.MALAYALAM_NAMES.clone();
    }

    public static String[] getOriyaNames() {
        return FontNames.ORIYA_NAMES.clone();
    }

    public static String[] getSinhalaNames() {
        return FontNames.SINHALA_NAMES.clone();
    }

    public static String[] getHighAndLowSurrogatesNames() {
        return FontNames.HIGH_AND_LOW_SURROGATES_NAMES.clone();
    }

    public static String[] getHangulSyllablesNames() {
        return FontNames.HANGUL_SYLLABLES_NAMES.clone();
    }

    public static String[] getLatinNames() {
        return FontNames.LATIN_NAMES.clone();
    }

    public static String[] getExtraNames() {
        return FontNames.EXTRA_NAMES.clone();
    }

    // Each range is {first code point, last code point, code point probed with canDisplay}.
    public static int[][] getRanges(UnicodeScript script) {
        // Within this class only the third element of each triple, the probe, is read, by
        // loadFonts and loadFontsFromRanges. A font covers a script here when it can display one
        // probe per range.
        int CJK_START = 0x4e00;
        int CJK_END = 0x9fcf;
        int CJK_CHECK = 0x4e00;
        int CJK_COMPAT_START = 0xf900;
        int CJK_COMPAT_END = 0xfaff;
        int CJK_COMPAT_CHECK = 0xf900;
        int CJK_EXT_START = 0x20000;
        int CJK_EXT_END = 0x2a6df;
        int CJK_EXT_CHECK = 0x20000;
        int ARABIC_START = 0x0600;
        int ARABIC_END = 0x06ff;
        int ARABIC_CHECK = 0x0600;
        int ARABIC_PRESENTATION_A_START = 0xfb50;
        int ARABIC_PRESENTATION_A_END = 0xfdff;
        int ARABIC_PRESENTATION_A_CHECK = 0xfb50;
        int ARABIC_PRESENTATION_B_START = 0xfe70;
        int ARABIC_PRESENTATION_B_END = 0xfeff;
        int ARABIC_PRESENTATION_B_CHECK = 0xfe70;
        int THAI_START = 0x0e00;
        int THAI_END = 0x0e30;
        int THAI_CHECK = 0x0e01;
        int THAI2_START = 0x0e4f;
        int THAI2_END = 0x0e7f;
        int THAI2_CHECK = 0x0e01;
        int THAI_EXTRA_START = 0x0e31;
        int THAI_EXTRA_END = 0x0e4e;
        int THAI_EXTRA_CHECK = 0x0e01;
        int HINDI_START = 0x0900;
        int HINDI_END = 0x097f;
        int HINDI_CHECK = 0x0904;
        int HINDI_EXTRA_START = 0xa8e0;
        int HINDI_EXTRA_END = 0xa8ff;
        int HINDI_EXTRA_CHECK = 0xa8e0;
        int TAMIL_START = 0x0b80;
        int TAMIL_END = 0x0bff;
        int TAMIL_CHECK = 0x0b82;
        int TELUGU_START = 0x0c00;
        int TELUGU_END = 0x0c7f;
        int TELUGU_CHECK = 0x0c00;
        int TIBET_START = 0x0f00;
        int TIBET_END = 0x0fff;
        int TIBET_CHECK = 0x0f00;
        int MONGOL_START = 0x1800;
        int MONGOL_END = 0x18af;
        int MONGOL_CHECK = 0x1800;
        int ETHIOPIC_START = 0x1200;
        int ETHIOPIC_END = 0x137f;
        int ETHIOPIC_CHECK = 0x1200;
        int SYRIAC_START = 0x0700;
        int SYRIAC_END = 0x074f;
        int SYRIAC_CHECK = 0x0710;
        int THAANA_START = 0x0780;
        int THAANA_END = 0x07bf;
        int THAANA_CHECK = 0x0780;
        int ARMENIAN_START = 0x0530;
        int ARMENIAN_END = 0x058f;
        int ARMENIAN_CHECK = 0x0531;
        int ARMENIAN_PRESENTATION_A_START = 0xfb13;
        int ARMENIAN_PRESENTATION_A_END = 0xfb17;
        int ARMENIAN_PRESENTATION_A_CHECK = 0xfb13;
        int GEORGIAN_START = 0x10a0;
        int GEORGIAN_END = 0x10ff;
        int GEORGIAN_CHECK = 0x10d0;
        int SUPERSCRIPT_START = 0x2070;
        int SUPERSCRIPT_END = 0x2071;
        int SUPERSCRIPT_CHECK = 0x2070;
        int SUPERSCRIPT2_START = 0x2074;
        int SUPERSCRIPT2_END = 0x207f;
        int SUPERSCRIPT2_CHECK = 0x2074;
        int SUBSCRIPT_START = 0x2080;
        int SUBSCRIPT_END = 0x209f;
        int SUBSCRIPT_CHECK = 0x2080;
        int LAO_START = 0x0e80;
        int LAO_END = 0x0eff;
        int LAO_CHECK = 0x0e81;
        int KHMER_START = 0x1780;
        int KHMER_END = 0x17ff;
        int KHMER_CHECK = 0x1780;
        int HIRAGANA_START = 0x3040;
        int HIRAGANA_END = 0x309f;
        int HIRAGANA_CHECK = 0x3041;
        int KATAKANA_START = 0x30a0;
        int KATAKANA_END = 0x30ff;
        int KATAKANA_CHECK = 0x30a1;
        int YI_START = 0xa000;
        int YI_END = 0xa48f;
        int YI_CHECK = 0xa000;
        int CHEROKEE_START = 0x13a0;
        int CHEROKEE_END = 0x13ff;
        int CHEROKEE_CHECK = 0x13a0;
        int CANADIAN_START = 0x1400;
        int CANADIAN_END = 0x167f;
        int CANADIAN_CHECK = 0x1401;
        int HANGUL_JAMO_START = 0x1100;
        int HANGUL_JAMO_END = 0x11ff;
        int HANGUL_JAMO_CHECK = 0x1100;
        int HANGUL_JAMO_A_START = 0x3130;
        int HANGUL_JAMO_A_END = 0x318e;
        int HANGUL_JAMO_A_CHECK = 0x3131;
        int FULLWIDTH_START = 0xff01;
        int FULLWIDTH_END = 0xff5e;
        int FULLWIDTH_CHECK = 0xff01;
        int FULLWIDTH2_START = 0xffe0;
        int FULLWIDTH2_END = 0xffe6;
        int FULLWIDTH2_CHECK = 0xffe0;
        int BENGALI_START = 0x0981;
        int BENGALI_END = 0x09fa;
        int BENGALI_CHECK = 0x0985;
        int GUJARATI_START = 0x0a81;
        int GUJARATI_END = 0x0af1;
        int GUJARATI_CHECK = 0x0a85;
        int KANNADA_START = 0x0c82;
        int KANNADA_END = 0x0cf2;
        int KANNADA_CHECK = 0x0c85;
        int MALAYALAM_START = 0x0d00;
        int MALAYALAM_END = 0x0d7f;
        int MALAYALAM_CHECK = 0x0d05;
        int ORIYA_START = 0x0b00;
        int ORIYA_END = 0x0b7f;
        int ORIYA_CHECK = 0x0b05;
        int SINHALA_START = 0x0d80;
        int SINHALA_END = 0x0dff;
        int SINHALA_CHECK = 0x0d85;
        int HANGUL_SYLLABLES_START = 0xac00;
        int HANGUL_SYLLABLES_END = 0xd7a3;
        int HANGUL_SYLLABLES_CHECK = 0xac00;
        int HIGH_AND_LOW_SURROGATES_START = 0xd800;
        int HIGH_AND_LOW_SURROGATES_END = 0xdfff;
        int HIGH_AND_LOW_SURROGATES_CHECK = 0xd800;

        // Scripts split across several blocks return one triple per block, and a font must pass
        // every block's probe; for ARABIC the probes are 0x0600, 0xfb50 and 0xfe70.
        if (script == UnicodeScript.CJK) {
            return new int[][]{
                {CJK_START, CJK_END, CJK_CHECK},
                {CJK_COMPAT_START, CJK_COMPAT_END, CJK_COMPAT_CHECK}
            };
        } else if (script == UnicodeScript.ARABIC) {
            return new int[][]{
                {ARABIC_START, ARABIC_END, ARABIC_CHECK},
                {ARABIC_PRESENTATION_A_START, ARABIC_PRESENTATION_A_END, ARABIC_PRESENTATION_A_CHECK},
                {ARABIC_PRESENTATION_B_START, ARABIC_PRESENTATION_B_END, ARABIC_PRESENTATION_B_CHECK}
            };
        } else if (script == UnicodeScript.THAI) {
            // THAI covers 0x0e00–0x0e30 and 0x0e4f–0x0e7f, leaving the gap 0x0e31–0x0e4e to
            // THAI_EXTRA. All three ranges probe 0x0e01, so a font that displays 0x0e01 passes the
            // check for both scripts.
            return new int[][]{
                {THAI_START, THAI_END, THAI_CHECK},
                {THAI2_START, THAI2_END, THAI2_CHECK}
            };
        } else if (script == UnicodeScript.THAI_EXTRA) {
            return new int[][]{
                {THAI_EXTRA_START, THAI_EXTRA_END, THAI_EXTRA_CHECK}
            };
        } else if (script == UnicodeScript.HINDI) {
            return new int[][]{
                {HINDI_START, HINDI_END, HINDI_CHECK},
                {HINDI_EXTRA_START, HINDI_EXTRA_END, HINDI_EXTRA_CHECK}
            };
        } else if (script == UnicodeScript.TAMIL) {
            return new int[][]{{TAMIL_START, TAMIL_END, TAMIL_CHECK}};
        } else if (script == UnicodeScript.TELUGU) {
            return new int[][]{{TELUGU_START, TELUGU_END, TELUGU_CHECK}};
        } else if (script == UnicodeScript.TIBET) {
            return new int[][]{{TIBET_START, TIBET_END, TIBET_CHECK}};
        } else if (script == UnicodeScript.MONGOL) {
            return new int[][]{{MONGOL_START, MONGOL_END, MONGOL_CHECK}};
        } else if (script == UnicodeScript.ETHIOPIC) {
            return new int[][]{{ETHIOPIC_START, ETHIOPIC_END, ETHIOPIC_CHECK}};
        } else if (script == UnicodeScript.SYRIAC) {
            return new int[][]{{SYRIAC_START, SYRIAC_END, SYRIAC_CHECK}};
        } else if (script == UnicodeScript.THAANA) {
            return new int[][]{{THAANA_START, THAANA_END, THAANA_CHECK}};
        } else if (script == UnicodeScript.ARMENIAN) {
            return new int[][]{
                {ARMENIAN_START, ARMENIAN_END, ARMENIAN_CHECK},
                {ARMENIAN_PRESENTATION_A_START, ARMENIAN_PRESENTATION_A_END, ARMENIAN_PRESENTATION_A_CHECK}
            };
        } else if (script == UnicodeScript.GEORGIAN) {
            return new int[][]{{GEORGIAN_START, GEORGIAN_END, GEORGIAN_CHECK}};
        } else if (script == UnicodeScript.SUPERSCRIPT) {
            return new int[][]{
                {SUPERSCRIPT_START, SUPERSCRIPT_END, SUPERSCRIPT_CHECK},
                {SUPERSCRIPT2_START, SUPERSCRIPT2_END, SUPERSCRIPT2_CHECK}
            };
        } else if (script == UnicodeScript.SUBSCRIPT) {
            return new int[][]{{SUBSCRIPT_START, SUBSCRIPT_END, SUBSCRIPT_CHECK}};
        } else if (script == UnicodeScript.LAO) {
            return new int[][]{{LAO_START, LAO_END, LAO_CHECK}};
        } else if (script == UnicodeScript.KHMER) {
            return new int[][]{{KHMER_START, KHMER_END, KHMER_CHECK}};
        } else if (script == UnicodeScript.HIRAGANA) {
            return new int[][]{{HIRAGANA_START, HIRAGANA_END, HIRAGANA_CHECK}};
        } else if (script == UnicodeScript.KATAKANA) {
            return new int[][]{{KATAKANA_START, KATAKANA_END, KATAKANA_CHECK}};
        } else if (script == UnicodeScript.YI_SYLLABLES) {
            return new int[][]{{YI_START, YI_END, YI_CHECK}};
        } else if (script == UnicodeScript.CHEROKEE) {
            return new int[][]{{CHEROKEE_START, CHEROKEE_END, CHEROKEE_CHECK}};
        } else if (script == UnicodeScript.CANADIAN_ABORIGINAL) {
            return new int[][]{{CANADIAN_START, CANADIAN_END, CANADIAN_CHECK}};
        } else if (script == UnicodeScript.HANGUL_JAMO) {
            return new int[][]{
                {HANGUL_JAMO_START, HANGUL_JAMO_END, HANGUL_JAMO_CHECK},
                {HANGUL_JAMO_A_START, HANGUL_JAMO_A_END, HANGUL_JAMO_A_CHECK}
            };
        } else if (script == UnicodeScript.FULLWIDTH) {
            return new int[][]{
                {FULLWIDTH_START, FULLWIDTH_END, FULLWIDTH_CHECK},
                {FULLWIDTH2_START, FULLWIDTH2_END, FULLWIDTH2_CHECK}
            };
        } else if (script == UnicodeScript.BENGALI) {
            return new int[][]{{BENGALI_START, BENGALI_END, BENGALI_CHECK}};
        } else if (script == UnicodeScript.GUJARATI) {
            return new int[][]{{GUJARATI_START, GUJARATI_END, GUJARATI_CHECK}};
        } else if (script == UnicodeScript.KANNADA) {
            return new int[][]{{KANNADA_START, KANNADA_END, KANNADA_CHECK}};
        } else if (script == UnicodeScript.MALAYALAM) {
            return new int[][]{{MALAYALAM_START, MALAYALAM_END, MALAYALAM_CHECK}};
        } else if (script == UnicodeScript.ORIYA) {
            return new int[][]{{ORIYA_START, ORIYA_END, ORIYA_CHECK}};
        } else if (script == UnicodeScript.SINHALA) {
            return new int[][]{{SINHALA_START, SINHALA_END, SINHALA_CHECK}};
        } else if (script == UnicodeScript.HANGUL_SYLLABLES) {
            return new int[][]{{HANGUL_SYLLABLES_START, HANGUL_SYLLABLES_END, HANGUL_SYLLABLES_CHECK}};
        } else if (script == UnicodeScript.HIGH_AND_LOW_SURROGATES) {
            return new int[][]{{HIGH_AND_LOW_SURROGATES_START, HIGH_AND_LOW_SURROGATES_END, HIGH_AND_LOW_SURROGATES_CHECK}};
        } else if (script == UnicodeScript.LATIN) {
            // LATIN uses literal bounds: code points 33 through 127, probed at 33 ('!').
            return new int[][]{{33, 127, 33}};
        } else {
            // Reached for null (the extra row) and for any script not listed above; loadFonts
            // treats null as having no coverage requirement and skips the fallback scan.
            return null;
        }
    }

    public float getSize(UnicodeScript script) {
        // The containsKey check avoids unboxing the null that get returns for a missing key. A
        // null script also falls through to 1.0f unless a null key was stored.
        if (sizes.containsKey(script)) {
            return sizes.get(script);
        }
        return 1.0f;
    }

    private Font[] loadFonts(UnicodeScript script) {
        // A null script selects the extra row, which sits after the row for the last enum value.
        String[] names = script == null
                ? fontNames[fontNames.length - 1]
                : fontNames[script.ordinal()];

        Font[] fonts = new Font[names.length];
        // Becomes true once any one named font is accepted; a single accepted font is enough to
        // keep the whole named list.
        boolean onlySystem = false;

        int[][] ranges = getRanges(script);

        for (int i = 0; i < fonts.length; i++) {
            // Fonts are created at size 10 through the current provider, and each one is stored
            // below whether or not it is accepted.
            Font font = FontFactory.createFont(names[i], 10.0f, defaultProvider);

            // An exact name match is accepted without probing coverage.
            if (font.getName().equals(names[i])) {
                onlySystem = true;
            } else {
                // A font whose name differs from the request is accepted only if it displays the
                // probe of every range; for HINDI it must display both 0x0904 and 0xa8e0. When the
                // script has no ranges, such a font is never accepted.
                boolean onlyCharacters = true;
                if (ranges != null) {
                    for (int j = 0; j < ranges.length; j++) {
                        if (!font.canDisplay(ranges[j][2])) {
                            onlyCharacters = false;
                        }
                    }
                    if (onlyCharacters) {
                        onlySystem = true;
                    }
                }
            }

            fonts[i] = font;
        }

        // None of the named fonts is usable: fall back to any provided font covering the ranges.
        if (onlySystem == false && ranges != null) {
            // With ranges present and no accepted font, including the case of an empty name row,
            // the provider-wide scan replaces the named list entirely. If the scan finds nothing,
            // the unaccepted named fonts are returned anyway.
            Font[] systemFonts = loadFontsFromRanges(ranges, defaultProvider);
            if (systemFonts.length > 0) {
                return systemFonts;
            }
        }

        return fonts;
    }

    private Font[] loadFontsFromRanges(int[][] ranges, FontProvider provider) {
        List<Font> fonts = new ArrayList<>();

        // Scans every font the provider describes and creates each one by family name at size 10.
        // Duplicate family names are not merged, so a family listed twice is added twice if it
        // passes.
        FontDescriptor[] fontDescriptors = provider.getFontDescriptors();
        for (FontDescriptor fontDescriptor : fontDescriptors) {
            Font font = FontFactory.createFont(fontDescriptor.getFamilyName(), 10.0f, provider);

            boolean onlyCharacters = true;
            // Applies the same all-probes rule as loadFonts: one failing probe excludes the font.
            for (int j = 0; j < ranges.length; j++) {
                if (!font.canDisplay(ranges[j][2])) {
                    onlyCharacters = false;
                }
            }

            if (onlyCharacters) {
                fonts.add(font);
            }
        }

        // Order follows the provider's descriptor order. An empty array tells loadFonts to keep
        // its named fonts.
        return fonts.toArray(new Font[0]);
    }
}
