package com.belvovio.parser.internal.c.a.s.internal.fontfallback;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;

import java.awt.Font;

/**
 * Font name lists for script-specific fallback resolution.
 */
public class FontNameLists {

    /** Common symbol fonts that require special handling. */
    final static String[] SYMBOL_FONTS = {
            "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"
    };

    /** Chinese, Japanese, Korean (CJK) fonts. */
    final static String[] CJK_FONTS = {
            "MS UI Gothic",
            "MS Gothic",
            "SimSun",
            "MingLiU"
    };

    /** Additional CJK extension fonts. */
    final static String[] CJK_EXTENSION_FONTS = {
            "SimSun-ExtB",
            "MingLiU-ExtB",
            "MingLiU_HKSCS-ExtB",
            "PMingLiU-ExtB"
    };

    /** Sans-serif, serif and Arabic fonts. */
    final static String[] WESTERN_FONTS = {
            "Microsoft Sans Serif",
            "Arial",
            "Simplified Arabic",
            "Traditional Arabic",
            "Microsoft Uighur",
            "Arabic Typesetting",
            "Urdu Typessetting",
            "Tahoma",
            "Aldhabi",
            "Andalus",
            "Times New Roman"
    };

    /** Thai script fonts. */
    final static String[] THAI_FONTS = {
            "Microsoft Sans Serif",
            "Tahoma",
            "Leelawadee",
            "Cordia New",
            "Browallia New",
            "Angsana New"
    };

    /** Default generic font family names. */
    final static String[] GENERIC_FAMILIES = {
            Font.SANS_SERIF,
            Font.SERIF,
            Font.MONOSPACED,
            Font.DIALOG_INPUT,
            Font.DIALOG
    };

    /** Hindi (Devanagari script) fonts. */
    final static String[] DEVANAGARI_FONTS = {
            "Mangal",
            "Aparajita",
            "Nirmala UI",
            "Utsaah"
    };

    /** Tamil script fonts. */
    final static String[] TAMIL_FONTS = {
            "Latha"
    };

    /** Telugu script fonts. */
    final static String[] TELUGU_FONTS = {
            "Gautami"
    };

    /** Tibetan script fonts. */
    final static String[] TIBETAN_FONTS = {
            "Microsoft Himalaya"
    };

    /** Mongolian script fonts. */
    final static String[] MONGOLIAN_FONTS = {
            "Mongolian Baiti"
    };

    /** Ethiopic script fonts. */
    final static String[] ETHIOPIC_FONTS = {
            "Nyala"
    };

    /** Syriac script fonts. */
    final static String[] SYRIAC_FONTS = {
            "Estrangelo Edessa"
    };

    /** Thaana script fonts. */
    final static String[] BOLI_FONTS = {
            "MV Boli"
    };

    /** Armenian script fonts. */
    final static String[] ARMENIAN_FONTS = {
            "Sylfaen"
    };

    /** Georgian script fonts. */
    final static String[] GEORGIAN_FONTS = {
            "Sylfaen"
    };

    /** General-purpose UI fonts. */
    final static String[] GENERAL_UI_FONTS = {
            "Segoe UI",
            "Calibri",
            "Consolas",
            "Cambria",
            "Cambria Math"
    };

    /** Last-resort fallback fonts. */
    final static String[] FALLBACK_FONTS = {
            "Calibri",
            "Dialog",
            "Microsoft Sans Serif",
            "Cambria Math",
            "Segoe UI Light",
            "Segoe UI",
            Font.SERIF,
            Font.SANS_SERIF,
            "Cambria",
            Font.MONOSPACED
    };

    /** Lao script fonts. */
    final static String[] LAO_FONTS = {
            "DokChampa"
    };

    /** Khmer script fonts. */
    final static String[] KHMER_FONTS = {
            "DaunPenh",
            "MoolBoran",
            "Khmer UI"
    };

    /** CJK UI fonts. */
    final static String[] CJK_UI_FONTS = {
            "MS UI Gothic",
            "MS Gothic",
            "Meiryo UI",
            "Arial Unicode MS",
            "Microsoft YaHei",
            "SimHei",
            "MingLiU"
    };

    /** Japanese-preferred fonts. */
    final static String[] JAPANESE_FONTS = {
            "MS UI Gothic",
            "Meiryo UI",
            "Arial Unicode MS",
            "Microsoft YaHei",
            "SimHei"
    };

    /** Yi script fonts. */
    final static String[] YI_FONTS = {
            "Microsoft Yi Baiti"
    };

    /** Cherokee script fonts. */
    final static String[] CHEROKEE_FONTS = {
            "Plantagenet Cherokee"
    };

    /** Canadian Aboriginal Syllabics fonts. */
    final static String[] CANADIAN_FONTS = {
            "Euphemia"
    };

    /** Korean (Hangul) fonts. */
    final static String[] KOREAN_FONTS = {
            "SansSerif",
            "Monospaced",
            "Dialog",
            "Gulim"
    };

    /** Japanese gothic fonts. */
    final static String[] JAPANESE_GOTHIC_FONTS = {
            "MS Gothic",
            "MS UI Gothic",
            "MS PGothic",
            "Arial Unicode MS",
            "Times New Roman"
    };

    /** Bengali script fonts. */
    final static String[] BENGALI_FONTS = {
            "Vrinda"
    };

    /** Gujarati script fonts. */
    final static String[] GUJARATI_FONTS = {
            "Shruti"
    };

    /** Kannada script fonts. */
    final static String[] KANNADA_FONTS = {
            "Tunga"
    };

    /** Malayalam script fonts. */
    final static String[] MALAYALAM_FONTS = {
            "Kartika"
    };

    /** Odia (Oriya) script fonts. */
    final static String[] ORIYA_FONTS = {
            "Kalinga"
    };

    /** Sinhala script fonts. */
    final static String[] SINHALA_FONTS = {
            "Iskoola Pota"
    };

    /** Korean fallback fonts. */
    final static String[] KOREAN_FALLBACK_FONTS = {
            "Gulim",
            "SansSerif",
            "Monospaced",
            "Dialog"
    };

    /** Chinese fallback fonts. */
    final static String[] CHINESE_FALLBACK_FONTS = {
            "SimSun-ExtB",
            "PMingLiU-ExtB",
            "Serif",
            "SansSerif",
            "DialogInput",
            "Monospaced"
    };

    /** Japanese fallback fonts. */
    final static String[] JAPANESE_FALLBACK_FONTS = {
            "MS Gothic",
            "MS PGothic",
            "MS UI Gothic"
    };

    /** The default font name. */
    final static String[] DEFAULT_FONT_NAME = { Font2.getDefault().getFamilyName() };

    /** The Unicode-capable fallback font. */
    final static String[] UNICODE_FONTS = { "Arial Unicode MS" };
}
