/*
 * Shared constants for the TrueType loading code: the font file extensions that FontLoader matches
 * case-insensitively to pick a decoding path, the header signature that marks CFF outlines, and
 * named weight and stretch strings with their defaults.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

class FontConstants {
    public static final int MAX_USHORT = 0xFFFF;

    public static char[] DELIMITERS = {'[', ']', '(', ')', '{', '}', '<', '>', '/', '%',};
    public static final char SEPARATOR = '_';
    /**
     * Equals MAX_USHORT + 1, the number of values an unsigned 16-bit field can hold, 0 through
     * 65535.
     */
    public static final long UINT16_RANGE = 65536;

    //Files formats

    public static String ttfExtension() {
        // Extensions are returned in lower case without a leading dot; FontLoader.prepare strips
        // the dot from file paths and compares ignoring case, so "TTF" and "ttf" both match.
        return "ttf";
    }

    public static String otfExtension() {
        return "otf";
    }

    public static String ttcExtension() {
        return "ttc";
    }

    public static String eotExtension() {
        return "eot";
    }

    public static String fntdataExtension() {
        return "fntdata";
    }

    public static String woffExtension() {
        return "woff";
    }

    public static String woff2Extension() {
        return "woff2";
    }

    /**
     * FontLoader.readTables compares the table directory header's signature with this value and,
     * on a match, sets the font's outline type to CFF.
     */
    public static final long CFF_SIGNATURE = 0x4F54544F;

    public static final String STYLE_THIN = "Thin";
    public static final String STYLE_EXTRA_LIGHT = "Extra-light";
    public static final String STYLE_LIGHT = "Light";
    public static final String STYLE_REGULAR = "Regular";
    public static final String STYLE_NORMAL = "Normal";
    public static final String STYLE_MEDIUM = "Medium";
    public static final String STYLE_SEMI_BOLD = "Semi-bold";
    public static final String STYLE_BOLD = "Bold";
    public static final String STYLE_EXTRA_BOLD = "Extra-bold";
    public static final String STYLE_BLACK = "Black";

    public static final String STRETCH_ULTRA_CONDENSED = "Ultra-condensed";
    public static final String STRETCH_EXTRA_CONDENSED = "Extra-condensed";
    public static final String STRETCH_CONDENSED = "Condensed";
    public static final String STRETCH_SEMI_CONDENSED = "Semi-condensed";
    public static final String STRETCH_SEMI_EXPANDED = "Semi-expanded";
    public static final String STRETCH_EXPANDED = "Expanded";
    public static final String STRETCH_EXTRA_EXPANDED = "Extra-expanded";
    public static final String STRETCH_ULTRA_EXPANDED = "Ultra-expanded";

    public static final String CFF2_TAG = "CFF2";

    public static final long FORMAT_CODE = 6551;

    /**
     * FontLoader.rebuildFromGlyphs sets this as the subfamily of the font it builds from bitmaps;
     * DEFAULT_WIDTH reuses the "Normal" style string.
     */
    public static final String DEFAULT_STYLE = FontConstants.STYLE_REGULAR;
    public static final String DEFAULT_WIDTH = FontConstants.STYLE_NORMAL;


    public static final int UNITS_PER_EM = 1024;

}
