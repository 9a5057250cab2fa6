/*
 * Supplies fixed metrics for the face named Courier-Bold: static name strings, vertical
 * measurements in font units, a 256-entry width table filled once by the static initializer, and a
 * one-entry alias list. The scale methods and getCharWidth multiply those units by a scale the
 * caller passes in, and getWidths copies the slice from firstChar to lastChar into a new array.
 * Character encoding goes through a WinAnsiEncoding object held by each instance. encodeChar
 * returns the mapped code, or it reports the character and returns the missing-glyph character
 * when the mapping gives zero. No instance method writes to the static tables, so every instance
 * reads the same data.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Built-in metrics for the bold Courier face. The width table matches the plain face; only the
 * name, ascent, xHeight and descent differ. All tables are static and shared by every instance.
 */
public class CourierBoldMetrics extends FontMetrics2
{
    /**
     * Returned by getFontName and, through that method, by getBaseFontName.
     */
    private static String fontName = "Courier-Bold";
    private static String fullName = "Courier Bold";
    /**
     * Null until the static block runs; after that it holds one entry, and getAlternativeNames
     * hands out this same shared list.
     */
    private static GenericList<String> alternativeNames;
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Vertical values are font units that the scale methods multiply; descent is negative, so
     * scaleDescent(10) yields -1420.
     */
    private static int ascent = 626;
    private static int capHeight = 562;
    private static int xHeight = 439;
    private static int descent = -142;
    /**
     * firstChar and lastChar bound the slice that getWidths copies, which is 255 - 32 + 1 = 224
     * entries.
     */
    private static int firstChar = 32;
    private static int lastChar = 255;
    private static int maxWidth = 865;
    private static int stemWidth = 285;
    // Glyph widths indexed by character code
    private static int[] glyphWidths = new int[256];
    /**
     * Looked up once per instance at construction; encodeChar and canEncode both map characters
     * through it.
     */
    private FontEncoding encoding = FontEncoding.forName("WinAnsiEncoding");

    /**
     * Runs once at class initialisation, after the static field initialisers above, so glyphWidths
     * already exists when this fills it. Every width set here is 600. An index that is never set,
     * including every code below 32, keeps Java's default 0, and getCharWidth then reports it as
     * zero width.
     */
    static
    {
        glyphWidths[65] = 600;
        glyphWidths[198] = 600;
        glyphWidths[193] = 600;
        glyphWidths[194] = 600;
        glyphWidths[196] = 600;
        glyphWidths[192] = 600;
        glyphWidths[197] = 600;
        glyphWidths[195] = 600;
        glyphWidths[66] = 600;
        glyphWidths[67] = 600;
        glyphWidths[199] = 600;
        glyphWidths[68] = 600;
        glyphWidths[69] = 600;
        glyphWidths[201] = 600;
        glyphWidths[202] = 600;
        glyphWidths[203] = 600;
        glyphWidths[200] = 600;
        glyphWidths[208] = 600;
        glyphWidths[128] = 600;
        glyphWidths[70] = 600;
        glyphWidths[71] = 600;
        glyphWidths[72] = 600;
        glyphWidths[73] = 600;
        glyphWidths[205] = 600;
        glyphWidths[206] = 600;
        glyphWidths[207] = 600;
        glyphWidths[204] = 600;
        glyphWidths[74] = 600;
        glyphWidths[75] = 600;
        glyphWidths[76] = 600;
        glyphWidths[77] = 600;
        glyphWidths[78] = 600;
        glyphWidths[209] = 600;
        glyphWidths[79] = 600;
        glyphWidths[140] = 600;
        glyphWidths[211] = 600;
        glyphWidths[212] = 600;
        glyphWidths[214] = 600;
        glyphWidths[210] = 600;
        glyphWidths[216] = 600;
        glyphWidths[213] = 600;
        glyphWidths[80] = 600;
        glyphWidths[81] = 600;
        glyphWidths[82] = 600;
        glyphWidths[83] = 600;
        glyphWidths[138] = 600;
        glyphWidths[84] = 600;
        glyphWidths[222] = 600;
        glyphWidths[85] = 600;
        glyphWidths[218] = 600;
        glyphWidths[219] = 600;
        glyphWidths[220] = 600;
        glyphWidths[217] = 600;
        glyphWidths[86] = 600;
        glyphWidths[87] = 600;
        glyphWidths[88] = 600;
        glyphWidths[89] = 600;
        glyphWidths[221] = 600;
        glyphWidths[159] = 600;
        glyphWidths[90] = 600;
        glyphWidths[142] = 600;
        glyphWidths[97] = 600;
        glyphWidths[225] = 600;
        glyphWidths[226] = 600;
        glyphWidths[180] = 600;
        glyphWidths[228] = 600;
        glyphWidths[230] = 600;
        glyphWidths[224] = 600;
        glyphWidths[38] = 600;
        glyphWidths[229] = 600;
        glyphWidths[94] = 600;
        glyphWidths[126] = 600;
        glyphWidths[42] = 600;
        glyphWidths[64] = 600;
        glyphWidths[227] = 600;
        glyphWidths[98] = 600;
        glyphWidths[92] = 600;
        glyphWidths[124] = 600;
        glyphWidths[123] = 600;
        glyphWidths[125] = 600;
        glyphWidths[91] = 600;
        glyphWidths[93] = 600;
        glyphWidths[166] = 600;
        glyphWidths[149] = 600;
        glyphWidths[99] = 600;
        glyphWidths[231] = 600;
        glyphWidths[184] = 600;
        glyphWidths[162] = 600;
        glyphWidths[136] = 600;
        glyphWidths[58] = 600;
        glyphWidths[44] = 600;
        glyphWidths[169] = 600;
        glyphWidths[164] = 600;
        glyphWidths[100] = 600;
        glyphWidths[134] = 600;
        glyphWidths[135] = 600;
        glyphWidths[176] = 600;
        glyphWidths[168] = 600;
        glyphWidths[247] = 600;
        glyphWidths[36] = 600;
        glyphWidths[101] = 600;
        glyphWidths[233] = 600;
        glyphWidths[234] = 600;
        glyphWidths[235] = 600;
        glyphWidths[232] = 600;
        glyphWidths[56] = 600;
        glyphWidths[133] = 600;
        glyphWidths[151] = 600;
        glyphWidths[150] = 600;
        glyphWidths[61] = 600;
        glyphWidths[240] = 600;
        glyphWidths[33] = 600;
        glyphWidths[161] = 600;
        glyphWidths[102] = 600;
        glyphWidths[53] = 600;
        glyphWidths[131] = 600;
        glyphWidths[52] = 600;
        glyphWidths[103] = 600;
        glyphWidths[223] = 600;
        glyphWidths[96] = 600;
        glyphWidths[62] = 600;
        glyphWidths[171] = 600;
        glyphWidths[187] = 600;
        glyphWidths[139] = 600;
        glyphWidths[155] = 600;
        glyphWidths[104] = 600;
        glyphWidths[45] = 600;
        glyphWidths[105] = 600;
        glyphWidths[237] = 600;
        glyphWidths[238] = 600;
        glyphWidths[239] = 600;
        glyphWidths[236] = 600;
        glyphWidths[106] = 600;
        glyphWidths[107] = 600;
        glyphWidths[108] = 600;
        glyphWidths[60] = 600;
        glyphWidths[172] = 600;
        glyphWidths[109] = 600;
        glyphWidths[175] = 600;
        glyphWidths[181] = 600;
        glyphWidths[215] = 600;
        glyphWidths[110] = 600;
        glyphWidths[57] = 600;
        glyphWidths[241] = 600;
        glyphWidths[35] = 600;
        glyphWidths[111] = 600;
        glyphWidths[243] = 600;
        glyphWidths[244] = 600;
        glyphWidths[246] = 600;
        glyphWidths[156] = 600;
        glyphWidths[242] = 600;
        glyphWidths[49] = 600;
        glyphWidths[189] = 600;
        glyphWidths[188] = 600;
        glyphWidths[185] = 600;
        glyphWidths[170] = 600;
        glyphWidths[186] = 600;
        glyphWidths[248] = 600;
        glyphWidths[245] = 600;
        glyphWidths[112] = 600;
        glyphWidths[182] = 600;
        glyphWidths[40] = 600;
        glyphWidths[41] = 600;
        glyphWidths[37] = 600;
        glyphWidths[46] = 600;
        glyphWidths[183] = 600;
        glyphWidths[137] = 600;
        glyphWidths[43] = 600;
        glyphWidths[177] = 600;
        glyphWidths[113] = 600;
        glyphWidths[63] = 600;
        glyphWidths[191] = 600;
        glyphWidths[34] = 600;
        glyphWidths[132] = 600;
        glyphWidths[147] = 600;
        glyphWidths[148] = 600;
        glyphWidths[145] = 600;
        glyphWidths[146] = 600;
        glyphWidths[130] = 600;
        glyphWidths[39] = 600;
        glyphWidths[114] = 600;
        glyphWidths[174] = 600;
        glyphWidths[115] = 600;
        glyphWidths[154] = 600;
        glyphWidths[167] = 600;
        glyphWidths[59] = 600;
        glyphWidths[55] = 600;
        glyphWidths[54] = 600;
        glyphWidths[47] = 600;
        glyphWidths[32] = 600;
        glyphWidths[163] = 600;
        glyphWidths[116] = 600;
        glyphWidths[254] = 600;
        glyphWidths[51] = 600;
        glyphWidths[190] = 600;
        glyphWidths[179] = 600;
        glyphWidths[152] = 600;
        glyphWidths[153] = 600;
        glyphWidths[50] = 600;
        glyphWidths[178] = 600;
        glyphWidths[117] = 600;
        glyphWidths[250] = 600;
        glyphWidths[251] = 600;
        glyphWidths[252] = 600;
        glyphWidths[249] = 600;
        glyphWidths[95] = 600;
        glyphWidths[118] = 600;
        glyphWidths[119] = 600;
        glyphWidths[120] = 600;
        glyphWidths[121] = 600;
        glyphWidths[253] = 600;
        glyphWidths[255] = 600;
        glyphWidths[165] = 600;
        glyphWidths[122] = 600;
        glyphWidths[158] = 600;
        glyphWidths[48] = 600;
        // The list is in place once class initialisation finishes, which is before any constructor
        // or getter on an instance can run.
        alternativeNames = new GenericList<String>();
        alternativeNames.addItem("Courier");
    }

    /**
     * Delegates with false to the boolean constructor, whose body is empty, so both constructors
     * leave only the encoding field initialised.
     */
    public CourierBoldMetrics()
    {
        this(false);
    }

    public CourierBoldMetrics(boolean flag)
    {
    }

    /**
     * A fixed string that matches the name passed to FontEncoding.forName for the encoding field.
     */
    @Override
    public String getEncodingName()
    {
        return encodingName;
    }

    @Override
    public String getFontName()
    {
        return fontName;
    }

    /**
     * Delegates to getFontName, so a subclass that overrides getFontName changes both results.
     */
    @Override
    public String getBaseFontName()
    {
        return getFontName();
    }

    @Override
    public String getFullName()
    {
        return fullName;
    }

    /**
     * Returns the static list itself rather than a copy, so an item one caller adds is seen
     * through every instance of this class.
     */
    @Override
    public GenericList<String> getAlternativeNames()
    {
        return alternativeNames;
    }

    /**
     * CourierMetrics returns this same constant, so this value alone does not separate the plain
     * metrics from the bold ones.
     */
    @Override
    public FontStyle2 getFontType()
    {
        return FontStyle2.COURIER;
    }

    /**
     * Every scale method just multiplies a font unit value by the scale. For example, scale 10
     * gives 4390 here. A large scale can overflow int without any warning.
     */
    @Override
    public int scaleXHeight(int scale)
    {
        return scale * xHeight;
    }

    @Override
    public int scaleAscent(int scale)
    {
        return scale * ascent;
    }

    @Override
    public int scaleDescent(int scale)
    {
        return scale * descent;
    }

    @Override
    public int scaleCapHeight(int scale)
    {
        return scale * capHeight;
    }

    @Override
    public int scaleStemWidth(int scale)
    {
        return scale * stemWidth;
    }

    @Override
    public int scaleMaxWidth(int scale)
    {
        return scale * maxWidth;
    }

    /**
     * Lowest code that getWidths copies; widths for codes below it are not part of the returned
     * array.
     */
    public int getFirstChar()
    {
        return firstChar;
    }

    public int getLastChar()
    {
        return lastChar;
    }

    /**
     * Reads the width straight from the 256-entry table, so charCode must be 0–255 or the array
     * access throws. For example, code 65 at scale 12 gives 600 * 12 = 7200, and a code that was
     * never assigned gives 0 at any scale.
     */
    @Override
    public int getCharWidth(int charCode, int scale)
    {
        return scale * glyphWidths[charCode];
    }

    @Override
    public int[] getWidths()
    {
        // Sized from the code range: 255 - 32 + 1 = 224 slots.
        int[] widths = new int[getLastChar() - getFirstChar() + 1];
        // Copies from source index firstChar to target index 0, so widths[i] holds the width of
        // code i + 32; for example, widths[33] is the entry for code 65.
        SystemArray.copyRange(
                SystemArray.wrap(glyphWidths),
                getFirstChar(),
                SystemArray.wrap(widths),
                0,
                getLastChar() - getFirstChar() + 1);
        return widths;
    }

    /**
     * Consistent with the table, where each width the static block assigns is 600.
     */
    @Override
    public boolean isFixedPitch()
    {
        return true;
    }

    /**
     * Builds a fresh empty map on each call: no pairs are defined, and changes a caller makes to
     * the map do not carry over to later calls.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs()
    {
        return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
    }

    @Override
    public char encodeChar(char ch)
    {
        // Runs the inherited preparation step before every lookup.
        prepareEncoding();
        char code = encoding.encode(ch);
        // char is unsigned, so this rejects only a result of zero, which the code treats as no
        // mapping.
        if (code > '\0')
        {
            return code;
        }

        // No code in the encoding: report the character and substitute the missing-glyph character
        handleUnencodableChar(ch);
        // handleUnencodableChar has already been called by this point, so the report is made
        // before the caller receives the substitute.
        return MissingGlyph.CHAR;

    }

    /**
     * Applies the same nonzero test as encodeChar, but it does not call prepareEncoding or
     * handleUnencodableChar, so a false result is not reported.
     */
    @Override
    public boolean canEncode(char ch)
    {
        return (encoding.encode(ch) > '\0');
    }

}
