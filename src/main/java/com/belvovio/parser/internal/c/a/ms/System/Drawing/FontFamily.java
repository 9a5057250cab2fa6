/*
 * Maps font family names to loaded Java AWT fonts, and picks fallback fonts for text in non-Latin
 * scripts. Constructors resolve a requested name through a case-insensitive alias table and then
 * check it against a font collection, which defaults to the installed fonts. The family's first
 * font is kept for metric queries, which are scaled to a 2048-unit em. Static code sets up
 * parallel tables indexed by the ordinal of each script range: candidate font names, fonts loaded
 * from those names, and size scales. getFontForNonLatinText uses these tables to swap in a font
 * that can display the whole string.
 */
package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Text.FontCollection;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Text.InstalledFontCollection;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IntPtr;
import com.belvovio.parser.internal.c.a.ms.System.StringComparer;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * \brief Encapsulates a set of fonts that make up a font family.
 */
public final class FontFamily implements Cloneable {
    /**
     * Script ranges whose ordinal indexes the rows of _rangesFontNames, the rows of _rangesFonts
     * and the found array in getFontForNonLatinText. A new constant must get a row in both tables
     * at the same position, ahead of the final universal row, and a range case in getCodeRanges.
     */
    enum CodeRanges {
        CJK,
        ARABIC,
        THAI,
        HINDI,
        TAMIL,
        TELUGU,
        TIBET,
        MONGOL,
        ETHIOPIC,
        SYRIAC,
        THAANA,
        ARMENIAN,
        GEORGIAN,
        SUPERSCRIPT,
        SUBSCRIPT,
        LAO,
        KHMER,
        THAI_EXTRA,
        HIRAGANA,
        KATAKANA,
        YI_SYLLABLES,
        CHEROKEE,
        CANADIAN_ABORIGINAL,
        HANGUL_JAMO,
        FULLWIDTH,
        BENGALI,
        GUJARATI,
        KANNADA,
        MALAYALAM,
        ORIYA,
        SINHALA,
        HANGUL_SYLLABLES,
        HIGH_AND_LOW_SURROGATES
    }

    /**
     * Default collection for init and the source for getFamilies. It is assigned in the later
     * static block, before the generic families that depend on it are built.
     */
    static final FontCollection _installedFonts;
    /**
     * Prototype instances built once at class load. The public getters hand out shallow clones
     * rather than these objects.
     */
    static final FontFamily _genericMonospace;
    static final FontFamily _genericSansSerif;
    static final FontFamily _genericSerif;
    private java.awt.Font _font; // AWT mapped font
    /**
     * Family name reported by the loaded AWT font, which can differ from the name passed to the
     * constructor.
     */
    private String _name;
    private final int _lastStyle = 0;
    /**
     * Metrics cache that getMetrics fills, reused only for the regular style (0).
     */
    private FontMetrics _fontMetrics = null;

    /// Contains fake container
    static final Container Container = new Container();

    // Unified fonts parameters
    private static final int UnitsPerEm = 2048;
    /**
     * Fixed value that getDrawMargin returns for every style, on the same 2048-unit scale as
     * UnitsPerEm.
     */
    private static final int DrawMargin = 571;

    /**
     * Not part of the range tables; only getPictorialFontsNames exposes it.
     */
    private static final String[] PICTORIAL_FONTS = { "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol" };
    private static final String[] CJK_FONTS = { "MS Gothic", "SimSun", "MingLiU" };
    private static final String[] ARABIC_FONTS = { "Microsoft Sans Serif", "Arial", "Simplified Arabic",
        "Traditional Arabic", "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi",
        "Andalus", "Times New Roman" };
    private static final String[] THAI_FONTS =
        { "Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New" };
    /**
     * Java logical font names, which the platform maps to physical fonts on any host.
     */
    private static final String[] THAI_EXTRA_FONTS = { "SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog" };
    private static final String[] HINDI_FONTS = { "Mangal", "Aparajita", "Nirmala UI", "Utsaah" };
    private static final String[] TAMIL_FONTS = { "Latha" };
    private static final String[] TELUGU_FONTS = { "Gautami" };
    private static final String[] TIBET_FONTS = { "Microsoft Himalaya" };
    private static final String[] MONGOL_FONTS = { "Mongolian Baiti" };
    private static final String[] ETHIOPIC_FONTS = { "Nyala" };
    private static final String[] SYRIAC_FONTS = { "Estrangelo Edessa" };
    private static final String[] THAANA_FONTS = { "MV Boli" };
    private static final String[] ARMENIAN_FONTS = { "Sylfaen" };
    private static final String[] GEORGIAN_FONTS = { "Sylfaen" };
    private static final String[] SUPERSCRIPT_FONTS = { "Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math" };
    private static final String[] SUBSCRIPT_FONTS =
        { "Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif",
        "SansSerif", "Cambria", "Monospaced"
    };
    private static final String[] LAO_FONTS = { "DokChampa" };
    private static final String[] KHMER_FONTS = { "DaunPenh", "MoolBoran", "Khmer UI" };
    private static final String[] HIRAGANA_FONTS =
        { "MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU" };
    private static final String[] KATAKANA_FONTS =
        { "MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei" };
    private static final String[] YI_SYLLABLES_FONTS = { "Microsoft Yi Baiti" };
    private static final String[] CHEROKEE_FONTS = { "Plantagenet Cherokee" };
    private static final String[] CANADIAN_ABORIGINAL_FONTS = { "Euphemia" };
    private static final String[] HANGUL_JAMO_FONTS = { "SansSerif", "Monospaced", "Dialog", "Gulim" };
    private static final String[] FULLWIDTH_FONTS =
        { "MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman" };
    private static final String[] BENGALI_FONTS = { "Vrinda" };
    private static final String[] GUJARATI_FONTS = { "Shruti" };
    private static final String[] KANNADA_FONTS = { "Tunga" };
    private static final String[] MALAYALAM_FONTS = { "Kartika" };
    private static final String[] ORIYA_FONTS = { "Kalinga" };
    private static final String[] SINHALA_FONTS = { "Iskoola Pota" };
    private static final String[] HANGUL_SYLLABLES_FONTS = { "SansSerif", "Monospaced", "Gulim", "Dialog" };
    private static final String[] HIGH_AND_LOW_SURROGATES_FONTS =
        { "PMingLiU-ExtB", "SimSun-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced" };
    /**
     * Becomes the last row of _rangesFontNames and _rangesFonts, the row used when getRangeFonts
     * gets null. getFontForNonLatinText also checks it first, leaving a font in this list
     * unchanged.
     */
    private static final String[] UNIVERSAL_FONTS = { "Arial Unicode MS" };
    /**
     * Must be declared before _rangesFonts, because static initializers run in textual order and
     * getRangeFonts reads this table by row. The row order matches the CodeRanges ordinals, with
     * the universal list as row 33.
     */
    private static String[][] _rangesFontNames = { getCJKFontsNames(), getArabicFontsNames(), getThaiFontsNames(),
        getHindiFontsNames(), getTamilFontsNames(), getTeluguFontsNames(), getTibetFontsNames(), getMongolFontsNames(),
        getEthiopicFontsNames(), getSyriacFontsNames(), getThaanaFontsNames(), getArmenianFontsNames(),
        getGeorgianFontsNames(), getSuperscriptFontsNames(), getSubscriptFontsNames(), getLaoFontsNames(),
        getKhmerFontsNames(), getThaiExtraFontsNames(), getHiraganaFontsNames(), getKatakanaFontsNames(),
        getYiSyllablesFontsNames(), getCherokeeFontsNames(), getCanadianAboriginalFontsNames(),
        getHangulJamoFontsNames(), getFullwidthFontsNames(), getBengaliFontsNames(), getGujaratiFontsNames(),
        getKannadaFontsNames(), getMalayalamFontsNames(), getOriyaFontsNames(), getSinhalaFontsNames(),
        getHangulSyllablesFontsNames(), getHighAndLowSurrogatesFontsNames(), getUniversalFontsNames()
    };
    /**
     * Each entry is index-aligned with the same row and column in _rangesFontNames.
     * getFontForNonLatinText tests display on the loaded font here but builds its result from the
     * listed name there.
     */
    private static java.awt.Font[][] _rangesFonts =
        { getRangeFonts(CodeRanges.CJK), getRangeFonts(CodeRanges.ARABIC), getRangeFonts(CodeRanges.THAI),
        getRangeFonts(CodeRanges.HINDI), getRangeFonts(CodeRanges.TAMIL), getRangeFonts(CodeRanges.TELUGU),
        getRangeFonts(CodeRanges.TIBET), getRangeFonts(CodeRanges.MONGOL), getRangeFonts(CodeRanges.ETHIOPIC),
        getRangeFonts(CodeRanges.SYRIAC), getRangeFonts(CodeRanges.THAANA), getRangeFonts(CodeRanges.ARMENIAN),
        getRangeFonts(CodeRanges.GEORGIAN), getRangeFonts(CodeRanges.SUPERSCRIPT), getRangeFonts(CodeRanges.SUBSCRIPT),
        getRangeFonts(CodeRanges.LAO), getRangeFonts(CodeRanges.KHMER), getRangeFonts(CodeRanges.THAI_EXTRA),
        getRangeFonts(CodeRanges.HIRAGANA), getRangeFonts(CodeRanges.KATAKANA), getRangeFonts(CodeRanges.YI_SYLLABLES),
        getRangeFonts(CodeRanges.CHEROKEE), getRangeFonts(CodeRanges.CANADIAN_ABORIGINAL),
        getRangeFonts(CodeRanges.HANGUL_JAMO), getRangeFonts(CodeRanges.FULLWIDTH), getRangeFonts(CodeRanges.BENGALI),
        getRangeFonts(CodeRanges.GUJARATI), getRangeFonts(CodeRanges.KANNADA), getRangeFonts(CodeRanges.MALAYALAM),
        getRangeFonts(CodeRanges.ORIYA), getRangeFonts(CodeRanges.SINHALA), getRangeFonts(CodeRanges.HANGUL_SYLLABLES),
        getRangeFonts(CodeRanges.HIGH_AND_LOW_SURROGATES), getRangeFonts(null)
    };

    /**
     * Size multiplier per range. Any range missing here, and null, scale by 1 through
     * getRangeScale.
     */
    private static Map<CodeRanges, Float> _rangesScale = new HashMap<CodeRanges, Float>();
    /**
     * Keyed with a case-insensitive comparator, so lookups match aliases regardless of letter
     * case.
     */
    private static Map<String, String> substitutes =
        new TreeMap<String, String>(StringComparer.getCurrentCultureIgnoreCase());

    static {
        // Worked example: a 12-unit font moved to a hangul syllables candidate becomes 12 × 1.111
        // = 13.332 units.
        _rangesScale.put(CodeRanges.HANGUL_SYLLABLES, 1.111f);
        _rangesScale.put(CodeRanges.HIGH_AND_LOW_SURROGATES, 1.11f);

        // Each alias maps to a single target name, and processSubstitutes applies only one lookup,
        // so targets are not themselves looked up again.
        substitutes.put("Arabic Transparent", "Arial");
        substitutes.put("Arabic Transparent Bold", "Arial Bold");
        substitutes.put("Arial Baltic", "Arial");
        substitutes.put("Arial CE", "Arial");
        substitutes.put("Arial Cyr", "Arial");
        substitutes.put("Arial Greek1", "Arial");
        substitutes.put("Arial TUR", "Arial");
        substitutes.put("Courier New Baltic", "Courier New");
        substitutes.put("Courier New CE", "Courier New");
        substitutes.put("Courier New Cyr", "Courier New");
        substitutes.put("Courier New Greek", "Courier New");
        substitutes.put("Courier New TUR", "Courier New");
        substitutes.put("Courier", "Courier New");
        substitutes.put("David Transparent", "David");
        substitutes.put("FangSong_GB2312", "FangSong");
        substitutes.put("Fixed Miriam Transparent", "Miriam Fixed");
        substitutes.put("Helv", "MS Sans Serif");
        substitutes.put("Helvetica", "Arial");
        substitutes.put("KaiTi_GB2312", "KaiTi");
        substitutes.put("Miriam Transparent", "Miriam");
        substitutes.put("MS Shell Dlg", "Microsoft Sans Serif");
        substitutes.put("MS Shell Dlg 2", "Tahoma");
        substitutes.put("Rod Transparent", "Rod");
        substitutes.put("Tahoma Armenian", "Tahoma");
        substitutes.put("Times", "Times New Roman");
        substitutes.put("Times New Roman Baltic", "Times New Roman");
        substitutes.put("Times New Roman CE", "Times New Roman");
        substitutes.put("Times New Roman Cyr", "Times New Roman");
        substitutes.put("Times New Roman Greek", "Times New Roman");
        substitutes.put("Times New Roman TUR", "Times New Roman");
        substitutes.put("Tms Rmn", "MS Serif");
    }

    /**
     * Leaves _font and _name null, so getName, hashCode and the metric methods have nothing to
     * work from on such an instance.
     */
    FontFamily() {
    }

    /**
     * The handle argument is ignored; the instance is left as empty as with the no-argument
     * constructor.
     */
    FontFamily(IntPtr family) {
    }

    static {
        // Create the installedFonts map
        _installedFonts = new InstalledFontCollection();

        // Create the generic families.
        _genericMonospace = new FontFamily(2);
        // These init calls read substitutes and _installedFonts, so this block has to stay after
        // both are initialized.
        _genericSansSerif = new FontFamily(1);
        _genericSerif = new FontFamily(0);
    }

    /**
     * 0 selects the serif name and 1 the sans-serif name; every other value, negatives included,
     * falls to the monospace name.
     */
    static String toGenericFontName(int genericFamily) {
        switch (genericFamily) {
        case 0: return "Times New Roman"; ///> Generic serif font
        case 1: return "Microsoft Sans Serif"; ///> Generic sans-serif font
      default: return "Courier New"; ///> Generic monospace font
        }
    }

    // Fallback names used when the names above are not installed
    static String toGenericFontNameUnix(int genericFamily) {
        // Same code mapping as toGenericFontName, but returns Java logical font names, which the
        // platform always resolves.
        switch (genericFamily) {
        case 0: return "Serif"; ///> Generic serif font
        case 1: return "SansSerif"; ///> Generic sans-serif font
      default: return "Monospaced"; ///> Generic monospace font
        }
    }

    /**
     * \brief Initializes a new instance of the FontFamily class with the specified name.
     * \param name The name of the new FontFamily.
     **/
    public FontFamily(String familyName) {
        // A null collection makes init use the installed fonts.
        this(familyName, null);
    }

    /**
     * \brief Initializes a new instance of the FontFamily class in the specified FontCollection with the specified name.
     * \param name The name of the new FontFamily.
     * \param fontCollection The FontCollection that contains this FontFamily.
     **/
    public FontFamily(String name, FontCollection fontCollection) {
        // Shares the whole lookup with the generic-family constructor, which calls init directly
        // so that it can retry on failure.
        init(name, fontCollection);
    }

    /**
     * Applies the alias first, so both the lookup and the "not found" message use the substituted
     * name. On success, _font and _name are set together.
     */
    private void init(String name, FontCollection fontCollection) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (fontCollection == null) {
            // Reassigns only the local parameter; the caller's argument is unchanged.
            fontCollection = _installedFonts;
        }

        name = processSubstitutes(name);
        // An unknown name raises ArgumentException. The generic-family constructor catches exactly
        // this to try its fallback name.
        if (!fontCollection.contains(name)) {
            throw new ArgumentException(
                StringExtensions.format("FontFamily '{0}' not found", name),
                name);
        }

        // grab the initial font and find the name of the family.
        _font = fontCollection.getInitialFont(name);
        // The name is taken from the AWT font rather than the argument, so getName reflects the
        // family the collection actually returned.
        _name = _font.getFamily();
    }

    /**
     * Returns the input itself when there is no alias. A null result from the map means "no
     * entry", since every stored value is non-null.
     */
    private String processSubstitutes(String name) {
        String s = substitutes.get(name);
        return s == null ? name : s;
    }

    /**
     * \brief Initializes a new instance of the FontFamily class with the specified generic font family.
     * \param genericFamily The GenericFontFamily to base the new FontFamily on.
     **/
    public FontFamily(int genericFamily) {
        // Tries the first name from toGenericFontName; if that family is not in the installed
        // collection, it retries with the logical-font name. An ArgumentNullException is not
        // caught, but neither name source returns null.
        try {
            init(toGenericFontName(genericFamily), null);
        } catch (ArgumentException exc) {
            init(toGenericFontNameUnix(genericFamily), null);
        }
    }

    /// Returns the name of this System.Drawing.FontFamily.
    public String getName() {
        return _name;
    }

    /**
     * Ranges without an entry, and null, give 1, so a font size passes through unchanged.
     */
    public static float getRangeScale(CodeRanges cr) {
        if (_rangesScale.containsKey(cr)) {
            return _rangesScale.get(cr);
        }
        return 1f;
    }

    public static String[] getPictorialFontsNames() {
        // Each name getter returns a fresh copy of its array, so callers cannot change the shared
        // static tables.
        return PICTORIAL_FONTS.clone();
    }

    public static String[] getCJKFontsNames() {
        return CJK_FONTS.clone();
    }

    public static String[] getArabicFontsNames() {
        return ARABIC_FONTS.clone();
    }

    public static String[] getThaiFontsNames() {
        return THAI_FONTS.clone();
    }

    public static String[] getHindiFontsNames() {
        return HINDI_FONTS.clone();
    }

    public static String[] getTamilFontsNames() {
        return TAMIL_FONTS.clone();
    }

    public static String[] getTeluguFontsNames() {
        return TELUGU_FONTS.clone();
    }

    public static String[] getTibetFontsNames() {
        return TIBET_FONTS.clone();
    }

    public static String[] getMongolFontsNames() {
        return MONGOL_FONTS.clone();
    }

    public static String[] getEthiopicFontsNames() {
        return ETHIOPIC_FONTS.clone();
    }

    public static String[] getSyriacFontsNames() {
        return SYRIAC_FONTS.clone();
    }

    public static String[] getThaanaFontsNames() {
        return THAANA_FONTS.clone();
    }

    public static String[] getArmenianFontsNames() {
        return ARMENIAN_FONTS.clone();
    }

    public static String[] getGeorgianFontsNames() {
        return GEORGIAN_FONTS.clone();
    }

    public static String[] getSuperscriptFontsNames() {
        return SUPERSCRIPT_FONTS.clone();
    }

    public static String[] getSubscriptFontsNames() {
        return SUBSCRIPT_FONTS.clone();
    }

    public static String[] getLaoFontsNames() {
        return LAO_FONTS.clone();
    }

    public static String[] getKhmerFontsNames() {
        return KHMER_FONTS.clone();
    }

    public static String[] getThaiExtraFontsNames() {
        return THAI_EXTRA_FONTS.clone();
    }

    public static String[] getHiraganaFontsNames() {
        return HIRAGANA_FONTS.clone();
    }

    public static String[] getKatakanaFontsNames() {
        return KATAKANA_FONTS.clone();
    }

    public static String[] getYiSyllablesFontsNames() {
        return YI_SYLLABLES_FONTS.clone();
    }

    public static String[] getCherokeeFontsNames() {
        return CHEROKEE_FONTS.clone();
    }

    public static String[] getCanadianAboriginalFontsNames() {
        return CANADIAN_ABORIGINAL_FONTS.clone();
    }

    public static String[] getHangulJamoFontsNames() {
        return HANGUL_JAMO_FONTS.clone();
    }

    public static String[] getFullwidthFontsNames() {
        return FULLWIDTH_FONTS.clone();
    }

    public static String[] getBengaliFontsNames() {
        return BENGALI_FONTS.clone();
    }

    public static String[] getGujaratiFontsNames() {
        return GUJARATI_FONTS.clone();
    }

    public static String[] getKannadaFontsNames() {
        return KANNADA_FONTS.clone();
    }

    public static String[] getMalayalamFontsNames() {
        return MALAYALAM_FONTS.clone();
    }

    public static String[] getOriyaFontsNames() {
        return ORIYA_FONTS.clone();
    }

    public static String[] getSinhalaFontsNames() {
        return SINHALA_FONTS.clone();
    }

    public static String[] getHighAndLowSurrogatesFontsNames() {
        return HIGH_AND_LOW_SURROGATES_FONTS.clone();
    }

    public static String[] getHangulSyllablesFontsNames() {
        return HANGUL_SYLLABLES_FONTS.clone();
    }

    public static String[] getUniversalFontsNames() {
        return UNIVERSAL_FONTS.clone();
    }

    /**
     * A null range reads the last (universal) row. The result has one font per listed name, in the
     * same order, created at size 10 against a fresh installed-font collection.
     */
    private static java.awt.Font[] getRangeFonts(CodeRanges cr) {
        String[] rangeFontsNames =
            cr == null ? _rangesFontNames[_rangesFontNames.length - 1] : _rangesFontNames[cr.ordinal()];
        java.awt.Font[] res = new java.awt.Font[rangeFontsNames.length];
        InstalledFontCollection ifc = new InstalledFontCollection();
        for (int i = 0; i < res.length; i++) {
            res[i] = Font.specialCreateFont(rangeFontsNames[i], 10.0f, ifc);
        }
        return res;
    }

    /**
     * Gets code ranges for range
     * 
     * @param cr Chars code ranges
     * @return Code ranges for range
     */
    public static int[][] getCodeRanges(CodeRanges cr) {
        // Every range is an inclusive pair {low, high} of UTF-16 code units; callers test low <= c
        // <= high.
        int CJK = 0x4e00, CJK1 = 0x9FCF, CJKC = 0xF900, CJKC1 = 0xFAFF;
        int ARABIC = 0x0600, ARABIC1 = 0x06FF, ARABICP = 0xfb50, ARABICP1 = 0xfdff, ARABICP2 = 0xfe70,
            ARABICP3 = 0xfeFF;
        // THAI leaves out 0xe31–0xe4e, which THAI_EXTRA covers instead. So a char 0xe31 matches
        // THAI_EXTRA and not THAI.
        int THAI = 0xe00, THAI1 = 0xe30, THAI2 = 0xe4f, THAI3 = 0xe7f;
        int THAIE = 0xe31, THAIE1 = 0xe4e;
        int HINDI = 0x0900, HINDI1 = 0x097F, HINDIEX = 0xA8E0, HINDIEX1 = 0xA8FF;
        int TAMIL = 0x0B80, TAMIL1 = 0xbff;
        int TELUGU = 0x0C00, TELUGU1 = 0xc7f;
        int TIBET = 0xf00, TIBET1 = 0xfff;
        int MONGOL = 0x1800, MONGOL1 = 0x18AF;
        int ETHIOP = 0x1200, ETHIOP1 = 0x137f;
        int SYRIAC = 0x700, SYRIAC1 = 0x74f;
        int THAANA = 0x780, THAANA1 = 0x7bf;
        int ARMENIAN = 0x530, ARMENIAN1 = 0x58F, ARMENIANLIG = 0xfb13, ARMENIANLIG1 = 0xfb17;
        int GEORGIAN = 0x10a0, GEORGIAN1 = 0x10ff;
        // The superscript set skips 0x2072 and 0x2073; only 0x2070–0x2071 and 0x2074–0x207f count.
        int SUPERSCRIPT = 0x2070, SUPERSCRIPT1 = 0x2071;
        int SUPERSCRIPT2 = 0x2074, SUPERSCRIPT3 = 0x207f;
        int SUBSCRIPT = 0x2080, SUBSCRIPT1 = 0x209f;

        // Lao
        int LAO = 0x0e80, LAO1 = 0x0eff;

        // Khmer
        int KHMER = 0x1780, KHMER1 = 0x17ff;

        // Hiragana and Katakana
        int HIRAGANA = 0x3040, HIRAGANA1 = 0x309f;
        int KATAKANA = 0x30a0, KATAKANA1 = 0x30ff;

        // Yi Syllables
        int YI_SYLLABLES = 0xA000, YI_SYLLABLES1 = 0xA48f;

        // Cherokee
        int CHEROKEE = 0x13a0, CHEROKEE1 = 0x13ff;

        // Canadian Aboriginal
        int CANADIAN_ABORIGINAL = 0x1400, CANADIAN_ABORIGINAL1 = 0x167f;

        // Hangul Jamo
        int HANGUL_JAMO = 0x1100, HANGUL_JAMO1 = 0x11ff;
        // Hangul jamo is checked as two blocks: this compatibility block plus the one above.
        int HANGUL_JAMO_COMPAT = 0x3130, HANGUL_JAMO_COMPAT1 = 0x318e;

        // Fullwidth And Halfwidth Forms
        int FULLWIDTH = 0xff01, FULLWIDTH1 = 0xff5e;
        // Fullwidth forms are split in two; chars from 0xff5f to 0xffdf fall outside both parts.
        int FULLWIDTH_SECOND = 0xffe0, FULLWIDTH_SECOND1 = 0xffe6;

        // Bengali
        int BENGALI = 0x0981, BENGALI1 = 0x09fa;

        // Gujarati
        int GUJARATI = 0x0a81, GUJARATI1 = 0x0af1;

        // Kannada
        int KANNADA = 0x0c82, KANNADA1 = 0x0cf2;

        // Malayalam
        int MALAYALAM = 0x0D00, MALAYALAM1 = 0x0d7f;

        // Oriya
        int ORIYA = 0x0b00, ORIYA1 = 0x0b7f;

        // Sinhala
        int SINHALA = 0x0d80, SINHALA1 = 0x0dff;

        // Hangul Syllables
        int HANGUL_SYLLABLES = 0xac00, HANGUL_SYLLABLES1 = 0xd7a3;

        // High And Low Surrogates
        int HIGH_AND_LOW_SURROGATES = 0xd800, HIGH_AND_LOW_SURROGATES1 = 0xdfff;

        // Returns one or more pairs per range. A char matches if it lies in any pair; for example,
        // CJK accepts 0x4e2d (first pair) and 0xf900 (second pair).
        if (cr == CodeRanges.CJK) {
            return new int[][] { new int[] { CJK, CJK1 }, new int[] { CJKC, CJKC1 } };
        }
        if (cr == CodeRanges.ARABIC) {
            return new int[][] { new int[] { ARABIC, ARABIC1 }, new int[] { ARABICP, ARABICP1 },
                new int[] { ARABICP2, ARABICP3 } };
        }
        if (cr == CodeRanges.THAI) {
            return new int[][] { new int[] { THAI, THAI1 }, new int[] { THAI2, THAI3 } };
        }
        if (cr == CodeRanges.THAI_EXTRA) {
            return new int[][] { new int[] { THAIE, THAIE1 } };
        }
        if (cr == CodeRanges.HINDI) {
            return new int[][] { new int[] { HINDI, HINDI1 }, new int[] { HINDIEX, HINDIEX1 } };
        }
        if (cr == CodeRanges.TAMIL) {
            return new int[][] { new int[] { TAMIL, TAMIL1 } };
        }
        if (cr == CodeRanges.TELUGU) {
            return new int[][] { new int[] { TELUGU, TELUGU1 } };
        }
        if (cr == CodeRanges.TIBET) {
            return new int[][] { new int[] { TIBET, TIBET1 } };
        }
        if (cr == CodeRanges.MONGOL) {
            return new int[][] { new int[] { MONGOL, MONGOL1 } };
        }
        if (cr == CodeRanges.ETHIOPIC) {
            return new int[][] { new int[] { ETHIOP, ETHIOP1 } };
        }
        if (cr == CodeRanges.SYRIAC) {
            return new int[][] { new int[] { SYRIAC, SYRIAC1 } };
        }
        if (cr == CodeRanges.THAANA) {
            return new int[][] { new int[] { THAANA, THAANA1 } };
        }
        if (cr == CodeRanges.ARMENIAN) {
            return new int[][] { new int[] { ARMENIAN, ARMENIAN1 }, new int[] { ARMENIANLIG, ARMENIANLIG1 } };
        }
        if (cr == CodeRanges.GEORGIAN) {
            return new int[][] { new int[] { GEORGIAN, GEORGIAN1 } };
        }
        if (cr == CodeRanges.SUPERSCRIPT) {
            return new int[][] { new int[] { SUPERSCRIPT, SUPERSCRIPT1 },
                new int[] { SUPERSCRIPT2, SUPERSCRIPT3 } };
        }
        if (cr == CodeRanges.SUBSCRIPT) {
            return new int[][] { new int[] { SUBSCRIPT, SUBSCRIPT1 } };
        }
        if (cr == CodeRanges.LAO) {
            return new int[][] { new int[] { LAO, LAO1 } };
        }
        if (cr == CodeRanges.KHMER) {
            return new int[][] { new int[] { KHMER, KHMER1 } };
        }
        if (cr == CodeRanges.HIRAGANA) {
            return new int[][] { new int[] { HIRAGANA, HIRAGANA1 } };
        }
        if (cr == CodeRanges.KATAKANA) {
            return new int[][] { new int[] { KATAKANA, KATAKANA1 } };
        }
        if (cr == CodeRanges.YI_SYLLABLES) {
            return new int[][] { new int[] { YI_SYLLABLES, YI_SYLLABLES1 } };
        }
        if (cr == CodeRanges.CHEROKEE) {
            return new int[][] { new int[] { CHEROKEE, CHEROKEE1 } };
        }
        if (cr == CodeRanges.CANADIAN_ABORIGINAL) {
            return new int[][] { new int[] { CANADIAN_ABORIGINAL, CANADIAN_ABORIGINAL1 } };
        }
        if (cr == CodeRanges.HANGUL_JAMO) {
            return new int[][] { new int[] { HANGUL_JAMO, HANGUL_JAMO1 },
                new int[] { HANGUL_JAMO_COMPAT, HANGUL_JAMO_COMPAT1 } };
        }
        if (cr == CodeRanges.FULLWIDTH) {
            return new int[][] { new int[] { FULLWIDTH, FULLWIDTH1 },
                new int[] { FULLWIDTH_SECOND, FULLWIDTH_SECOND1 } };
        }
        if (cr == CodeRanges.BENGALI) {
            return new int[][] { new int[] { BENGALI, BENGALI1 } };
        }
        if (cr == CodeRanges.GUJARATI) {
            return new int[][] { new int[] { GUJARATI, GUJARATI1 } };
        }
        if (cr == CodeRanges.KANNADA) {
            return new int[][] { new int[] { KANNADA, KANNADA1 } };
        }
        if (cr == CodeRanges.MALAYALAM) {
            return new int[][] { new int[] { MALAYALAM, MALAYALAM1 } };
        }
        if (cr == CodeRanges.ORIYA) {
            return new int[][] { new int[] { ORIYA, ORIYA1 } };
        }
        if (cr == CodeRanges.SINHALA) {
            return new int[][] { new int[] { SINHALA, SINHALA1 } };
        }
        if (cr == CodeRanges.HANGUL_SYLLABLES) {
            return new int[][] { new int[] { HANGUL_SYLLABLES, HANGUL_SYLLABLES1 } };
        }
        if (cr == CodeRanges.HIGH_AND_LOW_SURROGATES) {
            // Covers both surrogate halves, so each unit of a supplementary character matches on
            // its own.
            return new int[][] { new int[] { HIGH_AND_LOW_SURROGATES, HIGH_AND_LOW_SURROGATES1 } };
        }
        // Reached for a null range, which has no table of its own.
        return (int[][])null;
    }

    /**
     * A null range accepts any text, which is how callers treat the universal row and the null
     * entries in correctYcoordinateIfNecessary. Otherwise text must be non-null, since its chars
     * are read directly.
     */
    public static boolean isTextInRange(String text, CodeRanges cr) {
        if (cr == null) {
            return true;
        }
        char[] chars = text.toCharArray();
        // Only the first 100 UTF-16 units are tested; later chars do not affect the result.
        int length = Math.min(chars.length, 100); // Beginning is enough for ranges search

        int[][] range = FontFamily.getCodeRanges(cr);
        if (range != null) {
            for (int i = 0; i < length; i++) {
                int n = 0;
                for (int j = 0; j < range.length; j++) {
                    // A space passes for every range, so mixed words split by spaces still count
                    // as in range. Example: for CJK, "ab" fails at 'a' (0x61), while two CJK
                    // ideographs with a space between them pass.
                    if ((chars[i] >= range[j][0] && chars[i] <= range[j][1]) || chars[i] == ' ') {
                        n++;
                        break;
                    }
                }
                // n stays 0 only when the char fell outside every pair, and one such char rejects
                // the whole text.
                if (n == 0) {
                    return false;
                }
            }
            return true;
        }
        // Reached only when getCodeRanges has no table for the range.
        return false;
    }

    /**
     * Corrects y coordinate for some unified fonts, if text presented by such characters
     * 
     * @param font Font to calculate y coordinate for
     * @param oldFontName Name of font from original document
     * @param text Text to measure
     * @param curY Current y coordinate
     * @return Corrected y coordinate for text
     */
    public static float correctYcoordinateIfNecessary(Font font, String oldFontName, String text, float curY) {
        // Null or empty text is never adjusted.
        if (text == null || text.length() == 0) {
            return curY;
        } else {
            // fontName, codeRange and correction are parallel arrays: entry i's ranges and
            // correction factors line up one for one, so all three must stay the same length and
            // the inner arrays must pair up.
            String[] fontName = new String[] { "Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif",
                "Arial", "Times New Roman", "Calibri" };
            CodeRanges[][] codeRange =
                new CodeRanges[][] { new CodeRanges[] { CodeRanges.CJK }, new CodeRanges[] { CodeRanges.CJK },
                new CodeRanges[] { CodeRanges.CJK }, new CodeRanges[] { null }, new CodeRanges[] { null },
                new CodeRanges[] { null }, new CodeRanges[] { CodeRanges.HINDI, CodeRanges.TAMIL, CodeRanges.TELUGU,
                CodeRanges.HIGH_AND_LOW_SURROGATES }, new CodeRanges[] { null }, new CodeRanges[] { null } };

            // Factors are fractions of the font height. Example: for the fourth name, whose range
            // is null and so always matches, a font height of 20 moves curY by -0.12 × 20 = -2.4.
            float[][] correction =
                new float[][] { new float[] { -0.11f }, new float[] { -0.11f }, new float[] { -0.11f },
                                new float[] { -0.12f }, new float[] { -0.055f }, new float[] { -0.075f },
                                new float[] { -0.18f, -0.05f, -0.05f, -0.11f }, new float[] { -0.0025f },
                                new float[] { +0.07300001f } };
            // The name match ignores case. For the seventh entry the ranges are tried in order and
            // the first that isTextInRange accepts picks the factor, so text matching none of them
            // leaves curY unchanged.
            for (int i = 0; i < fontName.length; i++) {
                if (fontName[i].equalsIgnoreCase(oldFontName)) {
                    for (int k = 0; k < codeRange[i].length; k++) {
                        if (FontFamily.isTextInRange(text, codeRange[i][k])) {
                            return curY + correction[i][k] * font.getHeight();
                        }
                    }
                }
            }

            return curY;
        }
    }

    /**
     * Returns string to show, based on Triplex capabilities - some chars (like ellipsis) should be translated
     * 
     * @param font Font
     * @param text Text for measurement
     * @return Changed text
     */
    public static String getStringWithTriplex(Font font, String text) {
        // canDisplayUpTo returns -1 when the AWT font can draw every char; otherwise it returns
        // the index of the first char it cannot draw.
        int end = font.getNativeObject().canDisplayUpTo(text);
        if (-1 != end) {
            // fixing some absent chars
            String newText;
            // Replaces each ellipsis char with three periods. The replacement is kept only if it
            // makes the whole string displayable; otherwise the original text is returned.
            newText = text.replaceAll("…", "...");
            if (-1 == font.getNativeObject().canDisplayUpTo(newText)) {
            text = newText;
            }
        }

        return text;
    }

    public static Font getFontForNonLatinText(Font font, String text) {
        // Index 0 means no qualifying candidate is skipped.
        return getFontForNonLatinText(font, text, 0);
    }

    /**
     * Finds font for non-latin text
     * 
     * @param font Font to measure
     * @param text Text to measure
     * @param startFontIndex Font index
     * @return Mapped to MappedFont font (if necessary)
     */
    public static Font getFontForNonLatinText(Font font, String text, int startFontIndex) {

        // Supposed that some fonts are not 'universal' - they contains only some of code ranges, so let's use
        // UniversalFont firstly
        String[] univer = getUniversalFontsNames();
        // The ordinals of these values line up with the first rows of the range tables and with
        // found.
        CodeRanges[] codeRanges = CodeRanges.values();

        for (String name : univer) {
            // A font already named in the universal list is returned unchanged, even if it cannot
            // display the text.
            if (name.equalsIgnoreCase(font.getName())) {
            return font;
            }
        }

        // First, checking if current font is appropriate and substitution is not needed
        int end = Font.toJava(font).canDisplayUpTo(text);

        // Substitution is needed only when some char cannot be drawn.
        if (-1 == end) {
            return font; // Current or substituted font is good
        }

        // Search with current font is not enough. Trying to get first N characters, and check if code ranges the same
        boolean[] found = new boolean[codeRanges.length];

        for (CodeRanges i : codeRanges) {
            found[i.ordinal()] = false;
        }

        // Counts distinct ranges seen. The scan starts at the first char that cannot be drawn and
        // looks at up to 100 chars, stopping early once every range is marked.
        int foundNumbers = 0;
        char[] chars = text.toCharArray();
        int length = Math.min(chars.length, end + 100); // Beginning is enough for ranges search
        for (int i = end; i < length && foundNumbers < found.length; i++) {
            for (CodeRanges cr : codeRanges) {
                if (found[cr.ordinal()]) {
                    continue;
                }
                int[][] range = FontFamily.getCodeRanges(cr);
                if (range != null) {
                    for (int j = 0; j < range.length; j++) {
                        // A char can mark several ranges in one pass, but each range is counted
                        // once, because marked ranges are skipped.
                        if (chars[i] >= range[j][0] && chars[i] <= range[j][1]) {
                            found[cr.ordinal()] = true;
                            foundNumbers++;
                            break;
                        }
                    }
                }
            }
        }

        // Text was found in non-latin code range, I can find appropriate font
        Font predefined = new Font(getGenericSansSerif(), 10.0f);

        int unkSkipped = 0;
        // Goes up to codeRanges.length inclusive, so the final pass reads the universal row, whose
        // index matches no CodeRanges constant.
        for (int ranges = 0; ranges < codeRanges.length + 1; ranges++) {
            for (int i = 0; i < _rangesFontNames[ranges].length; i++) {
                // If generic sans serif is substituted by appropriate font - I should allow to use it
                if (predefined.getName().equalsIgnoreCase(_rangesFonts[ranges][i].getName())
                    && !predefined.getName().equalsIgnoreCase(_rangesFontNames[ranges][i])) {
                    continue;
                }

                // A candidate must draw the whole text. For a script row, that row's range must
                // have been seen in the scan; for the universal row, any range is enough.
                if (_rangesFonts[ranges][i].canDisplayUpTo(text) == -1
                    && ((ranges < codeRanges.length && found[ranges])
                    || (ranges >= codeRanges.length && foundNumbers > 0))) {
                    // Skips the first startFontIndex qualifying candidates, but never the last
                    // entry of a row. Example: with 1, a row's first match is passed over and the
                    // next one returned. A one-entry row, such as the Tamil row, is never skipped.
                    if (startFontIndex > unkSkipped && i < _rangesFontNames[ranges].length - 1) {
                        unkSkipped++;
                        continue;
                    }

                    // The last row holds the universal fonts, which belong to no code range
                    return new Font(
                        _rangesFontNames[ranges][i],
                        font.getSize() * getRangeScale(ranges < codeRanges.length ? codeRanges[ranges] : null),
                        font.getStyle(),
                        font.getUnit(),
                        font.getGdiCharSet(),
                        font.getGdiVerticalFont());
                }
            }
        }
        // No candidate qualified, so the caller's font is returned as given.
        return font;
    }

    /// Returns the distance, in font design units, between two lines
    /// of text for this System.Drawing.FontFamily for the specified
    /// System.Drawing.FontStyle.
    public int getLineSpacing(int style) {
        // Metrics are taken at size 4096 (twice UnitsPerEm), so halving gives 2048-unit design
        // units. Example: a height of 4710 becomes 2355.
        return getMetrics(style).getHeight() >> 1;
    }

    /// Returns the height, in font design units, of the font's ascent
    /// for the specified System.Drawing.FontStyle.
    public int getCellAscent(int style) {
        // Halved for the same reason as in getLineSpacing: metrics are measured at twice the em
        // size.
        return getMetrics(style).getMaxAscent() >> 1;
    }
    /**
     * 
     * Returns the height, in font design units, of the font's em size
     * for the specified System.Drawing.FontStyle.
     */
    public int getEmHeight(int style) {
        // Constant for every style; the metric methods use this em size for their results.
        return UnitsPerEm;
    }

    /// Returns the draw margin, in font design units, for the specified
    /// System.Drawing.FontStyle.
    public int getDrawMargin(int style) {
        return DrawMargin;
    }

    /// Returns the height, in font design units, of the font's descent
    /// for the specified System.Drawing.FontStyle.
    public int getCellDescent(int style) {
        // Halved for the same reason as in getLineSpacing.
        return getMetrics(style).getMaxDescent() >> 1;
    }

    private FontMetrics getMetrics(int style) {
        // Recomputes for any non-zero style and whenever the cache is empty. A computed result is
        // stored in _fontMetrics either way.
        if (0 != style || _fontMetrics == null) {
            Map baseAttributes = Font.deriveStyle(this.getFamilyFont().getAttributes(), style, true);
            // Fixes the size at 2 × 2048 = 4096 whatever the family font's own size is. The
            // callers' right shift depends on this factor.
            baseAttributes.put(TextAttribute.SIZE, new Float((float)UnitsPerEm * 2));
            // The shared static Container only provides a FontMetrics factory; it is never shown.
            _fontMetrics = Container.getFontMetrics(this.getFamilyFont().deriveFont(baseAttributes));
        }

        return _fontMetrics;
    }

    public String getName(int language) {
        try {
            // Converts the language id to a Java Locale through CultureInfo. Any exception, such
            // as an unknown id, falls back to the plain family name.
            Locale locale = CultureInfo.toJava(new CultureInfo(language));
            return this.getFamilyFont().getFamily(locale);
        } catch (Exception exc) {
            return getName();
        }
    }

    /**
     * Indicates whether the specified System.Drawing.FontStyle is available.
     * 
     * @param style The System.Drawing.FontStyle to test.
     * @return This method returns true if the specified System.Drawing.FontStyle is available; otherwise, false.
     */
    public static boolean isStyleAvailable(String fontFamily, java.awt.Font f, int style) {
        // Without the italic style, a non-italic font that still comes out slightly slanted is not available
        if ((style & java.awt.Font.ITALIC) == 0) {
            // Builds a regular, upright request for the family, then lets Font.deriveStyle add the
            // requested style bits.
            Map baseAttributes = new HashMap();
            baseAttributes.put(TextAttribute.FAMILY, fontFamily);
            baseAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            baseAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

            Font.deriveStyle(baseAttributes, style, false);
            java.awt.Font synthesied = f.deriveFont(baseAttributes);
            // Rejects the style only when f is not italic but reports a slant, and the derived
            // font's italic angle falls strictly between 0.2 and 0.27.
            if ((!f.isItalic()) && f.getItalicAngle() != 0.0f && synthesied.getItalicAngle() > 0.2
                && synthesied.getItalicAngle() < 0.27) {
                return false;
            }

        }
        return true;
    }

    public boolean isStyleAvailable(int style) {
        // Uses the family's initial AWT font as the base for the check.
        return isStyleAvailable(getName(), this._font, style);
    }

    public static FontFamily[] getFamilies() {
        // Delegates to the installed collection; families from other collections are not included.
        return _installedFonts.getFamilies();
    }

    /**
     * Returns a generic System.Drawing.FontFamily object that uses the generic monospace typeface.
     **/
    public static FontFamily getGenericMonospace() {
        // Each call returns a new shallow copy that shares the AWT font and the metrics cache with
        // the prototype.
        return (FontFamily)_genericMonospace.memberwiseClone();
    }

    /**
     * Returns a generic System.Drawing.FontFamily object that uses the generic sans serif typeface.
     **/
    public static FontFamily getGenericSansSerif() {
        return (FontFamily)_genericSansSerif.memberwiseClone();
    }

    /**
     * Returns a generic System.Drawing.FontFamily object that uses the generic serif typeface.
     **/
    public static FontFamily getGenericSerif() {
        return (FontFamily)_genericSerif.memberwiseClone();
    }

    /**
     * Gets an array that contains all System.Drawing.FontFamily objects associated with the specified System.Drawing.Graphics.
     * 
     * @param graphics The System.Drawing.Graphics that specifies a graphics context.
     * @return This function returns an array of System.Drawing.FontFamily objects associated with the specified graphics context.
     */
    public static FontFamily[] getFamilies(Object graphics) {
        // The graphics object is only checked for null; the result is the installed families
        // either way.
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        return _installedFonts.getFamilies();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontFamily)) {
            return false;
        }
        // Names are compared ignoring case, so two instances for the same family in different
        // letter case are equal.
        return 0 == StringExtensions.compare(getName(), ((FontFamily)obj).getName(), true);
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps the hash consistent with the case-insensitive equals.
        return getName().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        // Formats as the class name followed by the family name, in brackets.
        return StringExtensions.format("[{0}: Name={1}]", getClass().getName(), getName());
    }

    public void dispose() {
    }

    java.awt.Font getFamilyFont() {
        // Gives package code the family's initial AWT font, the same object the metric and style
        // methods read.
        return _font;
    }

    protected Object memberwiseClone() {
        try {
            // Object.clone makes a field-by-field copy; Cloneable is implemented, so the catch
            // should not be reached.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
