/*
 * Builds, once per font provider, two parallel per-script tables: lists of font family names, and
 * the Font objects chosen from them as fallbacks, plus the Unicode ranges used to judge whether a
 * font suits a script. getInstance lazily creates one shared instance. Its constructor fills the
 * name table first, because every fallback row is loaded by reading that table. setProvider and
 * resetProvider swap the static provider and drop the instance, so the next getInstance rebuilds
 * both tables against the new provider. Font checks probe one test character per range, and a
 * script whose named fonts all fail is served by every provider font that passes.
 */
package com.belvovio.parser.internal.engine.core.graphics.internal.fonts;

import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.DefaultFontSet;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.FontHolder;
import com.belvovio.parser.internal.graphics.render.FontUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-script font name tables and fallback fonts.
 */
public class FilterParams {

    /**
     * Source of fonts for every createFont call and for the coverage scan; being static, it is
     * read while tables are built, not afterwards.
     */
    private static FontHolder provider = new DefaultFontSet();
    /**
     * Lazily created shared instance; null means the next getInstance call builds new tables.
     */
    private static FilterParams instance = null;

    /**
     * Optional per-script scale factors read by getScale; the constructor leaves it empty, so a
     * script with no entry scales at 1.0.
     */
    private Map<ScriptType, Float> scaleByScript = null;
    /**
     * Rows of family names; a script's row is found by its ordinal, and the last row serves a null
     * script.
     */
    private String[][] fontNames = null;
    /**
     * Rows of fallback fonts built from fontNames, in the same row order.
     */
    private Font[][] fallbackFonts = null;

    private FilterParams() {
        scaleByScript = new HashMap<ScriptType, Float>();
        // Must run before buildFallbackFonts: loadScriptFonts reads the fontNames field, so
        // swapping these two lines would index a null table.
        fontNames = buildFontNames();
        fallbackFonts = buildFallbackFonts();
    }

    public static void setProvider(FontHolder value) {
        // Clearing the instance makes the next getInstance rebuild every table with the new
        // provider; an instance obtained earlier keeps the tables it already built.
        provider = value;
        instance = null;
    }

    public static void resetProvider() {
        // Restores a fresh DefaultFontSet and, as in setProvider, forces the next getInstance to
        // rebuild.
        provider = new DefaultFontSet();
        instance = null;
    }

    public static FilterParams getInstance() {
        if (instance == null) {
            instance = new FilterParams();
        }
        return instance;
    }

    /**
     * Builds the font name table, indexed by script ordinal.
     * The last entry is used when no script is given.
     */
    private String[][] buildFontNames() {
        // Row i must hold the names for the ScriptType whose ordinal is i, matching the order used
        // in buildFallbackFonts, because loadScriptFonts looks rows up by ordinal; the final
        // default row belongs to no script and is reached only through a null script. The field is
        // assigned here as well as returned, so it is already set when the constructor goes on to
        // build the fallback fonts.
        fontNames = new String[][] {
            getSansFontNames(),
            getHelveticaNames(),
            getTimesNames(),
            getCourierNames(),
            getTamilFontNames(),
            getTeluguFontNames(),
            getTibetFontNames(),
            getMongolFontNames(),
            getEthiopicFontNames(),
            getSyriacFontNames(),
            getThaanaFontNames(),
            getArmenianFontNames(),
            getGeorgianFontNames(),
            getSuperscriptFontNames(),
            getSubscriptFontNames(),
            getLaoFontNames(),
            getKhmerFontNames(),
            getThaiExtraFontNames(),
            getHiraganaFontNames(),
            getKatakanaFontNames(),
            getYiSyllablesFontNames(),
            getCherokeeFontNames(),
            getCanadianAboriginalFontNames(),
            getHangulJamoFontNames(),
            getFullwidthFontNames(),
            getBengaliFontNames(),
            getGujaratiFontNames(),
            getKannadaFontNames(),
            getMalayalamFontNames(),
            getOriyaFontNames(),
            getSinhalaFontNames(),
            getHangulSyllablesFontNames(),
            getSurrogateFontNames(),
            getMathOperatorFontNames(),
            getLatinFontNames(),
            getDefaultFontNames()
        };
        return fontNames;
    }

    /**
     * Builds fallback font arrays for each ScriptType.
     */
    private Font[][] buildFallbackFonts() {
        // Each call reads the matching row of fontNames, so fontNames must already be built; the
        // trailing null entry loads the default row with no range check and no coverage scan.
        fallbackFonts = new Font[][] {
            loadScriptFonts(ScriptType.CJK),
            loadScriptFonts(ScriptType.ARABIC),
            loadScriptFonts(ScriptType.THAI),
            loadScriptFonts(ScriptType.HINDI),
            loadScriptFonts(ScriptType.TAMIL),
            loadScriptFonts(ScriptType.TELUGU),
            loadScriptFonts(ScriptType.TIBET),
            loadScriptFonts(ScriptType.MONGOL),
            loadScriptFonts(ScriptType.ETHIOPIC),
            loadScriptFonts(ScriptType.SYRIAC),
            loadScriptFonts(ScriptType.THAANA),
            loadScriptFonts(ScriptType.ARMENIAN),
            loadScriptFonts(ScriptType.GEORGIAN),
            loadScriptFonts(ScriptType.SUPERSCRIPT),
            loadScriptFonts(ScriptType.SUBSCRIPT),
            loadScriptFonts(ScriptType.LAO),
            loadScriptFonts(ScriptType.KHMER),
            loadScriptFonts(ScriptType.THAI_EXTRA),
            loadScriptFonts(ScriptType.HIRAGANA),
            loadScriptFonts(ScriptType.KATAKANA),
            loadScriptFonts(ScriptType.YI_SYLLABLES),
            loadScriptFonts(ScriptType.CHEROKEE),
            loadScriptFonts(ScriptType.CANADIAN_ABORIGINAL),
            loadScriptFonts(ScriptType.HANGUL_JAMO),
            loadScriptFonts(ScriptType.FULLWIDTH),
            loadScriptFonts(ScriptType.BENGALI),
            loadScriptFonts(ScriptType.GUJARATI),
            loadScriptFonts(ScriptType.KANNADA),
            loadScriptFonts(ScriptType.MALAYALAM),
            loadScriptFonts(ScriptType.ORIYA),
            loadScriptFonts(ScriptType.SINHALA),
            loadScriptFonts(ScriptType.HANGUL_SYLLABLES),
            loadScriptFonts(ScriptType.HIGH_AND_LOW_SURROGATES),
            loadScriptFonts(ScriptType.MATHEMATICAL_OPERATORS),
            loadScriptFonts(ScriptType.LATIN),
            loadScriptFonts(null)
        };
        return fallbackFonts;
    }

    /**
     * Both return the instance's own arrays, not copies, so a change made by one caller is seen by
     * every later caller of this instance.
     */
    public String[][] getFontNames() { return fontNames; }
    public Font[][] getFallbackFonts() { return fallbackFonts; }

    // ---- Font family name accessors ----
    public static String[] getSymbolFontNames() { return FontNames.SYMBOL.clone(); }
    /**
     * Each accessor returns a fresh shallow clone of the shared FontNames array, so a caller or
     * the name table may alter its copy without touching the constants.
     */
    public static String[] getSansFontNames() { return FontNames.SANS.clone(); }
    public static String[] getSerifFontNames() { return FontNames.SERIF.clone(); }
    public static String[] getHelveticaNames() { return FontNames.HELVETICA.clone(); }
    public static String[] getTimesNames() { return FontNames.TIMES.clone(); }
    public static String[] getCourierNames() { return FontNames.COURIER.clone(); }
    public static String[] getTamilFontNames() { return FontNames.TAMIL.clone(); }
    public static String[] getTeluguFontNames() { return FontNames.TELUGU.clone(); }
    public static String[] getTibetFontNames() { return FontNames.TIBET.clone(); }
    public static String[] getMongolFontNames() { return FontNames.MONGOL.clone(); }
    public static String[] getEthiopicFontNames() { return FontNames.ETHIOPIC.clone(); }
    public static String[] getSyriacFontNames() { return FontNames.SYRIAC.clone(); }
    public static String[] getThaanaFontNames() { return FontNames.THAANA.clone(); }
    public static String[] getArmenianFontNames() { return FontNames.ARMENIAN.clone(); }
    public static String[] getGeorgianFontNames() { return FontNames.GEORGIAN.clone(); }
    public static String[] getSuperscriptFontNames() { return FontNames.SUPERSCRIPT.clone(); }
    public static String[] getSubscriptFontNames() { return FontNames.SUBSCRIPT.clone(); }
    public static String[] getLaoFontNames() { return FontNames.LAO.clone(); }
    public static String[] getKhmerFontNames() { return FontNames.KHMER.clone(); }
    public static String[] getThaiExtraFontNames() { return FontNames.THAI_EXTRA.clone(); }
    public static String[] getHiraganaFontNames() { return FontNames.HIRAGANA.clone(); }
    public static String[] getKatakanaFontNames() { return FontNames.KATAKANA.clone(); }
    public static String[] getYiSyllablesFontNames() { return FontNames.YI_SYLLABLES.clone(); }
    public static String[] getCherokeeFontNames() { return FontNames.CHEROKEE.clone(); }
    public static String[] getCanadianAboriginalFontNames() { return FontNames.CANADIAN_ABORIGINAL.clone(); }
    public static String[] getHangulJamoFontNames() { return FontNames.HANGUL_JAMO.clone(); }
    public static String[] getFullwidthFontNames() { return FontNames.FULLWIDTH.clone(); }
    public static String[] getBengaliFontNames() { return FontNames.BENGALI.clone(); }
    public static String[] getGujaratiFontNames() { return FontNames.GUJARATI.clone(); }
    public static String[] getKannadaFontNames() { return FontNames.KANNADA.clone(); }
    public static String[] getMalayalamFontNames() { return FontNames.MALAYALAM.clone(); }
    public static String[] getOriyaFontNames() { return FontNames.ORIYA.clone(); }
    public static String[] getSinhalaFontNames() { return FontNames.SINHALA.clone(); }
    public static String[] getSurrogateFontNames() { return FontNames.SURROGATES.clone(); }
    public static String[] getHangulSyllablesFontNames() { return FontNames.HANGUL_SYLLABLES.clone(); }
    public static String[] getMathOperatorFontNames() { return FontNames.MATHEMATICAL_OPERATORS.clone(); }
    public static String[] getLatinFontNames() { return FontNames.LATIN.clone(); }
    public static String[] getDefaultFontNames() { return FontNames.DEFAULT.clone(); }

    /**
     * Returns Unicode code point ranges for each ScriptType.
     * @param script the script type
     * @return two-dimensional array of [from, to, testChar] triples
     */
    public static int[][] getScriptRanges(ScriptType script) {
        // Each row is {first code point, last code point, test character}; only the test character
        // at index 2 is read by the checks in this class. A script with several rows needs a font
        // that displays all of them: for ARABIC, those are 0x0600, 0xFB50 and 0xFE70. A new array
        // is built on every call.
        if (script == ScriptType.LATIN) {
            return new int[][] { { 0x0021, 0x007F, 0x0021 } };
        }
        if (script == ScriptType.CJK) {
            return new int[][] { { 0x4E00, 0x9FCF, 0x4E00 }, { 0xF900, 0xFAFF, 0xF900 } };
        }
        if (script == ScriptType.ARABIC) {
            return new int[][] { { 0x0600, 0x06FF, 0x0600 }, { 0xFB50, 0xFDFF, 0xFB50 }, { 0xFE70, 0xFEFF, 0xFE70 } };
        }
        if (script == ScriptType.THAI) {
            return new int[][] { { 0x0E00, 0x0E30, 0x0E01 }, { 0x0E4F, 0x0E7F, 0x0E01 } };
        }
        if (script == ScriptType.THAI_EXTRA) {
            return new int[][] { { 0x0E31, 0x0E4E, 0x0E01 } };
        }
        if (script == ScriptType.HINDI) {
            return new int[][] { { 0x0900, 0x097F, 0x0904 }, { 0xA8E0, 0xA8FF, 0xA8E0 } };
        }
        if (script == ScriptType.TAMIL) {
            return new int[][] { { 0x0B80, 0x0BFF, 0x0B82 } };
        }
        if (script == ScriptType.TELUGU) {
            return new int[][] { { 0x0C00, 0x0C7F, 0x0C00 } };
        }
        if (script == ScriptType.TIBET) {
            return new int[][] { { 0x0F00, 0x0FFF, 0x0F00 } };
        }
        if (script == ScriptType.MONGOL) {
            return new int[][] { { 0x1800, 0x18AF, 0x1800 } };
        }
        if (script == ScriptType.ETHIOPIC) {
            return new int[][] { { 0x1200, 0x137F, 0x1200 } };
        }
        if (script == ScriptType.SYRIAC) {
            return new int[][] { { 0x0700, 0x074F, 0x0710 } };
        }
        if (script == ScriptType.THAANA) {
            return new int[][] { { 0x0780, 0x07BF, 0x0780 } };
        }
        if (script == ScriptType.ARMENIAN) {
            return new int[][] { { 0x0530, 0x058F, 0x0531 }, { 0xFB13, 0xFB17, 0xFB13 } };
        }
        if (script == ScriptType.GEORGIAN) {
            return new int[][] { { 0x10A0, 0x10FF, 0x10D0 } };
        }
        if (script == ScriptType.SUPERSCRIPT) {
            return new int[][] { { 0x2070, 0x2071, 0x2070 }, { 0x2074, 0x207F, 0x2074 } };
        }
        if (script == ScriptType.SUBSCRIPT) {
            return new int[][] { { 0x2080, 0x209F, 0x2080 } };
        }
        if (script == ScriptType.MATHEMATICAL_OPERATORS) {
            return new int[][] { { 0x2200, 0x22FF, 0x2208 } };
        }
        if (script == ScriptType.LAO) {
            return new int[][] { { 0x0E80, 0x0EFF, 0x0E81 } };
        }
        if (script == ScriptType.KHMER) {
            return new int[][] { { 0x1780, 0x17FF, 0x1780 } };
        }
        if (script == ScriptType.HIRAGANA) {
            return new int[][] { { 0x3040, 0x309F, 0x3041 } };
        }
        if (script == ScriptType.KATAKANA) {
            return new int[][] { { 0x30A0, 0x30FF, 0x30A1 } };
        }
        if (script == ScriptType.YI_SYLLABLES) {
            return new int[][] { { 0xA000, 0xA48F, 0xA000 } };
        }
        if (script == ScriptType.CHEROKEE) {
            return new int[][] { { 0x13A0, 0x13FF, 0x13A0 } };
        }
        if (script == ScriptType.CANADIAN_ABORIGINAL) {
            return new int[][] { { 0x1400, 0x167F, 0x1401 } };
        }
        if (script == ScriptType.HANGUL_JAMO) {
            return new int[][] { { 0x1100, 0x11FF, 0x1100 }, { 0x3130, 0x318E, 0x3131 } };
        }
        if (script == ScriptType.FULLWIDTH) {
            return new int[][] { { 0xFF01, 0xFF5E, 0xFF01 }, { 0xFFE0, 0xFFE6, 0xFFE0 } };
        }
        if (script == ScriptType.BENGALI) {
            return new int[][] { { 0x0981, 0x09FA, 0x0985 } };
        }
        if (script == ScriptType.GUJARATI) {
            return new int[][] { { 0x0A81, 0x0AF1, 0x0A85 } };
        }
        if (script == ScriptType.KANNADA) {
            return new int[][] { { 0x0C82, 0x0CF2, 0x0C85 } };
        }
        if (script == ScriptType.MALAYALAM) {
            return new int[][] { { 0x0D00, 0x0D7F, 0x0D05 } };
        }
        if (script == ScriptType.ORIYA) {
            return new int[][] { { 0x0B00, 0x0B7F, 0x0B05 } };
        }
        if (script == ScriptType.SINHALA) {
            return new int[][] { { 0x0D80, 0x0DFF, 0x0D85 } };
        }
        if (script == ScriptType.HANGUL_SYLLABLES) {
            return new int[][] { { 0xAC00, 0xD7A3, 0xAC00 } };
        }
        if (script == ScriptType.HIGH_AND_LOW_SURROGATES) {
            return new int[][] { { 0xD800, 0xDFFF, 0xD800 } };
        }
        // Null for a null script and for any script without a branch above; loadScriptFonts takes
        // null to mean no coverage check and no scan.
        return null;
    }

    /**
     * Returns the display scale for a given script type.
     */
    public float getScale(ScriptType script) {
        // containsKey comes first, so a missing entry yields 1.0 instead of unboxing the null that
        // get would return.
        if (scaleByScript.containsKey(script)) {
            return scaleByScript.get(script);
        }
        return 1.0f;
    }

    /**
     * Loads the named fonts for the given script type; if none of them fits,
     * falls back to all provider fonts that cover the script's Unicode ranges.
     */
    private Font[] loadScriptFonts(ScriptType script) {
        // Set once any named font either kept its requested name or passed the range test; it
        // decides whether the provider-wide scan runs.
        boolean found = false;
        // A null script takes the last row, the default names; otherwise the row is chosen by
        // ordinal, which assumes the table rows follow ScriptType order.
        final String[] names = (script == null)
            ? fontNames[fontNames.length - 1]
            : fontNames[script.ordinal()];
        final Font[] result = new Font[names.length];
        // Null when the script has no ranges, including a null script; then only the name match
        // can set found, and no scan follows.
        final int[][] ranges = getScriptRanges(script);

        for (int index = 0; index < result.length; index++) {
            // Every name becomes a Font at size 10 and is kept in result whether or not it passes,
            // so the array has one entry per name.
            final Font font = FontUtils.createFont(names[index], 10.0f, provider);
            // A font whose name equals the requested one counts as a match with no coverage test.
            // A differing name means the provider gave another font, and that font must then
            // display every range's test character.
            if (font.getName().equals(names[index])) {
                found = true;
            } else if (ranges != null) {
                boolean isFontOk = true;
                for (int k = 0; k < ranges.length; k++) {
                    // Only ranges[k][2], the test character, is probed; the from and to bounds are
                    // not read here.
                    if (!font.canDisplay(ranges[k][2])) {
                        isFontOk = false;
                    }
                }
                if (isFontOk) {
                    found = true;
                }
            }
            result[index] = font;
        }

        // Example: if no TAMIL name matches and none of the substitutes displays 0x0B82, every
        // provider font able to display 0x0B82 is returned instead; if the scan finds none, the
        // unchecked name-based array is returned anyway.
        if (!found && ranges != null) {
            final Font[] fonts = findFontsCoveringRanges(ranges, provider);
            if (fonts.length > 0) {
                return fonts;
            }
        }
        return result;
    }

    /**
     * Tries every descriptor the holder lists, in order, creating each at size 10 and keeping
     * those that display the test character of every range. It returns an empty array when none
     * qualifies, which loadScriptFonts treats as no replacement.
     */
    private Font[] findFontsCoveringRanges(int[][] ranges, FontHolder holder) {
        List<Font> fonts = new ArrayList<Font>();
        final FontDescriptor[] allFonts = holder.getFonts();

        for (FontDescriptor fontDesc : allFonts) {
            final Font font = FontUtils.createFont(fontDesc.getFontName(), 10.0f, holder);
            boolean isFontOk = true;
            for (int k = 0; k < ranges.length; k++) {
                if (!font.canDisplay(ranges[k][2])) {
                    isFontOk = false;
                }
            }
            if (isFontOk) {
                fonts.add(font);
            }
        }
        return fonts.toArray(new Font[0]);
    }
}
