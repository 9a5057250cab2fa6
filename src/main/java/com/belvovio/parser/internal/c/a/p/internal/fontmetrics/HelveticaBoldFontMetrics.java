/*
 * Supplies fixed metrics for one built-in bold font: its names, its vertical measures, advance
 * widths indexed by character code, and a two-level kerning table keyed by first and second
 * character code. A static initializer fills the shared width array, the kerning map and the alias
 * list once, when the class loads, so every instance reads the same tables. Only the kerning flag
 * and the encoding object belong to each instance. The scale methods multiply a stored value by
 * the caller's emScale and never divide, so each result is in stored units times emScale.
 * Character encoding goes through a FontEncoding looked up by the encoding name, and encodeChar
 * falls back to MissingGlyph.INSTANCE after reporting the miss.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontmetrics;

/**
 * Helvetica bold font metrics.
 */
public class HelveticaBoldFontMetrics extends com.belvovio.parser.internal.c.a.p.internal.fontmetrics.FontMetrics2 {
    /**
     * Returned by getName, and through getName also by getFamilyName, so changing it changes both
     * results.
     */
    private static String postScriptName = "Helvetica-Bold";
    /**
     * Read only by getFullName; no other method here uses it.
     */
    private static String displayName = "Helvetica Bold";
    /**
     * Stays null until the last statements of the static block create it with a single entry.
     * After that, getAliases hands out this same list object to every instance.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<String> fontFamilies;
    /**
     * Read by getEncodingName and by the instance initializer of encoding. Static fields are set
     * when the class loads, before any constructor runs, so the lookup by name always sees this
     * value.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Shared with capHeight: both hold 718, so scaleAscent and scaleCapHeight return equal results
     * for any emScale.
     */
    private static int ascent = 718;
    /**
     * With emScale 12, scaleXHeight gives 12 * 532 = 6384.
     */
    private static int xHeight = 532;
    private static int capHeight = 718;
    /**
     * Negative, so scaleDescent returns a negative number for a positive emScale: 10 * -207 =
     * -2070.
     */
    private static int descent = -207;
    /**
     * Used only by getWidths as the starting index into charWidths. It does not limit
     * scaleCharWidth, which indexes the array directly.
     */
    private static int firstChar = 32;
    /**
     * Together with firstChar this sets the length of the getWidths result to 255 - 32 + 1 = 224.
     * It is also the last index of the 256-slot charWidths array, so the copied range ends exactly
     * at that array's final slot.
     */
    private static int lastChar = 255;
    /**
     * Read only by scaleDefaultWidth. Slots of charWidths that are never assigned hold 0, not this
     * value, so scaleCharWidth does not fall back to it.
     */
    private static int defaultWidth = 500;
    /**
     * Only scaleSpaceWidth reads this. It is separate from the entry for code 32 in charWidths,
     * which also holds 278, so the two methods give the same result for that code.
     */
    private static int spaceWidth = 278;
    /**
     * One slot per code from 0 to 255. It is declared above the static block, and Java runs static
     * initializers in textual order, so the array already exists when the block writes into it.
     * Slots the block never assigns keep Java's default 0: codes 0 to 31, and codes such as 127
     * and 160.
     */
    private static int[] charWidths = new int[256];
    /**
     * Set once per instance from the static encodingName while the object is built, after super()
     * returns. encodeChar and canEncode both depend on this object.
     */
    private com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding encoding = com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding.forName(encodingName);
    /**
     * Maps a first character code to an inner map, which maps a second character code to an
     * adjustment in the same units as charWidths. For example, get_Item(79) followed by
     * get_Item(65) yields -50. It is static, so all instances share one table, and the static
     * block fills it with 45 first codes.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>> kerningPairs;
    /**
     * Written only by the constructor. It is read only by isKerningEnabled; getKerningPairs
     * returns the table whatever this flag holds.
     */
    private boolean kerningEnabled = false;

    /**
     * Creates metrics with kerning disabled.
     */
    public HelveticaBoldFontMetrics() {
        // Routes through the one-argument constructor so that both constructors share a single
        // path.
        this(false);
    }

    /**
     * @param kerningEnabled Indicates whether kerning will be enabled.
     */
    public HelveticaBoldFontMetrics(boolean kerningEnabled) {
        super();
        // Instance field initializers, including the false default above and the encoding lookup,
        // run after super() returns and before this line, so this assignment is the value that
        // stays.
        this.kerningEnabled = kerningEnabled;
    }

    static {
        // Widths are written by index in no numeric order. The order does not change the result,
        // except that a later write to the same code would replace an earlier one. Example:
        // scaleCharWidth(65, 12) = 12 * 722 = 8664.
        charWidths[65] = 722;
        // 1000 is the largest width in the table. It is stored for codes 198, 140, 133, 151, 137
        // and 153.
        charWidths[198] = 1000;
        charWidths[193] = 722;
        charWidths[194] = 722;
        charWidths[196] = 722;
        charWidths[192] = 722;
        charWidths[197] = 722;
        charWidths[195] = 722;
        charWidths[66] = 722;
        charWidths[67] = 722;
        charWidths[199] = 722;
        charWidths[68] = 722;
        charWidths[69] = 667;
        charWidths[201] = 667;
        charWidths[202] = 667;
        charWidths[203] = 667;
        charWidths[200] = 667;
        charWidths[208] = 722;
        charWidths[128] = 556;
        charWidths[70] = 611;
        charWidths[71] = 778;
        charWidths[72] = 722;
        charWidths[73] = 278;
        charWidths[205] = 278;
        charWidths[206] = 278;
        charWidths[207] = 278;
        charWidths[204] = 278;
        charWidths[74] = 556;
        charWidths[75] = 722;
        charWidths[76] = 611;
        charWidths[77] = 833;
        charWidths[78] = 722;
        charWidths[209] = 722;
        charWidths[79] = 778;
        charWidths[140] = 1000;
        charWidths[211] = 778;
        charWidths[212] = 778;
        charWidths[214] = 778;
        charWidths[210] = 778;
        charWidths[216] = 778;
        charWidths[213] = 778;
        charWidths[80] = 667;
        charWidths[81] = 778;
        charWidths[82] = 722;
        charWidths[83] = 667;
        charWidths[138] = 667;
        charWidths[84] = 611;
        charWidths[222] = 667;
        charWidths[85] = 722;
        charWidths[218] = 722;
        charWidths[219] = 722;
        charWidths[220] = 722;
        charWidths[217] = 722;
        charWidths[86] = 667;
        charWidths[87] = 944;
        charWidths[88] = 667;
        charWidths[89] = 667;
        charWidths[221] = 667;
        charWidths[159] = 667;
        charWidths[90] = 611;
        charWidths[142] = 611;
        charWidths[97] = 556;
        charWidths[225] = 556;
        charWidths[226] = 556;
        charWidths[180] = 333;
        charWidths[228] = 556;
        charWidths[230] = 889;
        charWidths[224] = 556;
        charWidths[38] = 722;
        charWidths[229] = 556;
        charWidths[94] = 584;
        charWidths[126] = 584;
        charWidths[42] = 389;
        charWidths[64] = 975;
        charWidths[227] = 556;
        charWidths[98] = 611;
        charWidths[92] = 278;
        // Codes 124 and 166 share the width 280, which is not a multiple of the steps that most
        // other entries use, so a typo here would be easy to miss.
        charWidths[124] = 280;
        charWidths[123] = 389;
        charWidths[125] = 389;
        charWidths[91] = 333;
        charWidths[93] = 333;
        charWidths[166] = 280;
        charWidths[149] = 350;
        charWidths[99] = 556;
        charWidths[231] = 556;
        charWidths[184] = 333;
        charWidths[162] = 556;
        charWidths[136] = 333;
        charWidths[58] = 333;
        charWidths[44] = 278;
        charWidths[169] = 737;
        charWidths[164] = 556;
        charWidths[100] = 611;
        charWidths[134] = 556;
        charWidths[135] = 556;
        charWidths[176] = 400;
        charWidths[168] = 333;
        charWidths[247] = 584;
        charWidths[36] = 556;
        charWidths[101] = 556;
        charWidths[233] = 556;
        charWidths[234] = 556;
        charWidths[235] = 556;
        charWidths[232] = 556;
        charWidths[56] = 556;
        charWidths[133] = 1000;
        charWidths[151] = 1000;
        charWidths[150] = 556;
        charWidths[61] = 584;
        charWidths[240] = 611;
        charWidths[33] = 333;
        charWidths[161] = 333;
        charWidths[102] = 333;
        charWidths[53] = 556;
        charWidths[131] = 556;
        charWidths[52] = 556;
        charWidths[103] = 611;
        charWidths[223] = 611;
        charWidths[96] = 333;
        charWidths[62] = 584;
        charWidths[171] = 556;
        charWidths[187] = 556;
        charWidths[139] = 333;
        charWidths[155] = 333;
        charWidths[104] = 611;
        charWidths[45] = 333;
        charWidths[105] = 278;
        charWidths[237] = 278;
        charWidths[238] = 278;
        charWidths[239] = 278;
        charWidths[236] = 278;
        charWidths[106] = 278;
        charWidths[107] = 556;
        charWidths[108] = 278;
        charWidths[60] = 584;
        charWidths[172] = 584;
        charWidths[109] = 889;
        charWidths[175] = 333;
        charWidths[181] = 611;
        charWidths[215] = 584;
        charWidths[110] = 611;
        charWidths[57] = 556;
        charWidths[241] = 611;
        charWidths[35] = 556;
        charWidths[111] = 611;
        charWidths[243] = 611;
        charWidths[244] = 611;
        charWidths[246] = 611;
        charWidths[156] = 944;
        charWidths[242] = 611;
        charWidths[49] = 556;
        charWidths[189] = 834;
        charWidths[188] = 834;
        charWidths[185] = 333;
        charWidths[170] = 370;
        charWidths[186] = 365;
        charWidths[248] = 611;
        charWidths[245] = 611;
        charWidths[112] = 611;
        charWidths[182] = 556;
        charWidths[40] = 333;
        charWidths[41] = 333;
        charWidths[37] = 889;
        charWidths[46] = 278;
        charWidths[183] = 278;
        charWidths[137] = 1000;
        charWidths[43] = 584;
        charWidths[177] = 584;
        charWidths[113] = 611;
        charWidths[63] = 611;
        charWidths[191] = 611;
        // Width 474 for code 34 and width 238 for code 39 are among the few values in the table
        // that are not shared by a run of other codes.
        charWidths[34] = 474;
        charWidths[132] = 500;
        charWidths[147] = 500;
        charWidths[148] = 500;
        charWidths[145] = 278;
        charWidths[146] = 278;
        charWidths[130] = 278;
        charWidths[39] = 238;
        charWidths[114] = 389;
        charWidths[174] = 737;
        charWidths[115] = 556;
        charWidths[154] = 556;
        charWidths[167] = 556;
        charWidths[59] = 333;
        charWidths[55] = 556;
        charWidths[54] = 556;
        charWidths[47] = 278;
        charWidths[32] = 278;
        charWidths[163] = 556;
        charWidths[116] = 333;
        charWidths[254] = 611;
        charWidths[51] = 556;
        charWidths[190] = 834;
        charWidths[179] = 333;
        charWidths[152] = 333;
        charWidths[153] = 1000;
        charWidths[50] = 556;
        charWidths[178] = 333;
        charWidths[117] = 611;
        charWidths[250] = 611;
        charWidths[251] = 611;
        charWidths[252] = 611;
        charWidths[249] = 611;
        charWidths[95] = 556;
        charWidths[118] = 556;
        charWidths[119] = 778;
        charWidths[120] = 556;
        charWidths[121] = 556;
        charWidths[253] = 556;
        charWidths[255] = 556;
        charWidths[165] = 556;
        charWidths[122] = 500;
        charWidths[158] = 500;
        // This is the last width write. The kerning map and the alias list are built after all
        // widths are set, although neither depends on the widths.
        charWidths[48] = 556;
        // The map must be created before the first containsKey call below. Until this line runs
        // the static field is null, and those calls would throw NullPointerException.
        kerningPairs = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>>();
        // Each block below uses its own local, assigned once. The local holds only the inner map
        // between its lookup and the addItem calls that fill it.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p1 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p2 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p3 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p4 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p5 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p6 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p7 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p8 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p9 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p10 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p11 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p12 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p13 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p14 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p15 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p16 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p17 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p18 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p19 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p20 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p21 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p22 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p23 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p24 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p25 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p26 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p27 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p28 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p29 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p30 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p31 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p32 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p33 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p34 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p35 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p36 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p37 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p38 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p39 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p40 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p41 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p42 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p43 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p44 = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> p45 = null;
        // Each block follows the same pattern. The guard adds an empty inner map only when the
        // first code is absent, then get_Item fetches the inner map for that code, and addItem
        // records second-code adjustments. In this block every first code is distinct, so each
        // guard finds its key absent; a later block reusing a first code would extend the existing
        // inner map instead.
        if (!kerningPairs.containsKey(107))
            kerningPairs.addItem((Integer) 107, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p1 = kerningPairs.get_Item((Integer) 107);
        // A single-entry inner map: only the pair (107, 111) is adjusted, by -15.
        p1.addItem((Integer) 111, (Integer) (-15));
        if (!kerningPairs.containsKey(79))
            kerningPairs.addItem((Integer) 79, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p2 = kerningPairs.get_Item((Integer) 79);
        // Worked lookup: the pair (79, 65) yields -50, and (79, 89) yields -70, the largest
        // magnitude in this inner map.
        p2.addItem((Integer) 65, (Integer) (-50));
        p2.addItem((Integer) 87, (Integer) (-50));
        p2.addItem((Integer) 89, (Integer) (-70));
        p2.addItem((Integer) 84, (Integer) (-40));
        // In this block the entries for second codes 46 and 44 hold the same value, -40. Many
        // blocks pair those two second codes with equal values, though not all of them.
        p2.addItem((Integer) 46, (Integer) (-40));
        p2.addItem((Integer) 86, (Integer) (-50));
        p2.addItem((Integer) 88, (Integer) (-50));
        p2.addItem((Integer) 44, (Integer) (-40));
        if (!kerningPairs.containsKey(104))
            kerningPairs.addItem((Integer) 104, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p3 = kerningPairs.get_Item((Integer) 104);
        p3.addItem((Integer) 121, (Integer) (-20));
        if (!kerningPairs.containsKey(99))
            kerningPairs.addItem((Integer) 99, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p4 = kerningPairs.get_Item((Integer) 99);
        p4.addItem((Integer) 107, (Integer) (-20));
        p4.addItem((Integer) 104, (Integer) (-10));
        p4.addItem((Integer) 121, (Integer) (-10));
        p4.addItem((Integer) 108, (Integer) (-20));
        if (!kerningPairs.containsKey(87))
            kerningPairs.addItem((Integer) 87, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p5 = kerningPairs.get_Item((Integer) 87);
        // Inner map for first code 87 has twelve entries. The largest magnitudes are -80, for
        // second codes 46 and 44.
        p5.addItem((Integer) 111, (Integer) (-60));
        p5.addItem((Integer) 45, (Integer) (-40));
        p5.addItem((Integer) 79, (Integer) (-20));
        p5.addItem((Integer) 58, (Integer) (-10));
        p5.addItem((Integer) 97, (Integer) (-40));
        p5.addItem((Integer) 65, (Integer) (-60));
        p5.addItem((Integer) 117, (Integer) (-45));
        p5.addItem((Integer) 121, (Integer) (-20));
        p5.addItem((Integer) 46, (Integer) (-80));
        p5.addItem((Integer) 101, (Integer) (-35));
        p5.addItem((Integer) 59, (Integer) (-10));
        p5.addItem((Integer) 44, (Integer) (-80));
        if (!kerningPairs.containsKey(112))
            kerningPairs.addItem((Integer) 112, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p6 = kerningPairs.get_Item((Integer) 112);
        p6.addItem((Integer) 121, (Integer) (-15));
        if (!kerningPairs.containsKey(80))
            kerningPairs.addItem((Integer) 80, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p7 = kerningPairs.get_Item((Integer) 80);
        p7.addItem((Integer) 111, (Integer) (-40));
        p7.addItem((Integer) 97, (Integer) (-30));
        // (80, 65) is -100, and the 46 and 44 entries that follow reach -120.
        p7.addItem((Integer) 65, (Integer) (-100));
        p7.addItem((Integer) 46, (Integer) (-120));
        p7.addItem((Integer) 101, (Integer) (-30));
        p7.addItem((Integer) 44, (Integer) (-120));
        if (!kerningPairs.containsKey(86))
            kerningPairs.addItem((Integer) 86, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p8 = kerningPairs.get_Item((Integer) 86);
        // First code 86 has the most entries with large magnitudes in the table: -90 for 111, and
        // -120 for both 46 and 44.
        p8.addItem((Integer) 111, (Integer) (-90));
        p8.addItem((Integer) 45, (Integer) (-80));
        p8.addItem((Integer) 79, (Integer) (-50));
        p8.addItem((Integer) 58, (Integer) (-40));
        p8.addItem((Integer) 97, (Integer) (-60));
        p8.addItem((Integer) 65, (Integer) (-80));
        p8.addItem((Integer) 117, (Integer) (-60));
        p8.addItem((Integer) 46, (Integer) (-120));
        p8.addItem((Integer) 71, (Integer) (-50));
        p8.addItem((Integer) 101, (Integer) (-50));
        p8.addItem((Integer) 59, (Integer) (-40));
        p8.addItem((Integer) 44, (Integer) (-120));
        if (!kerningPairs.containsKey(59))
            kerningPairs.addItem((Integer) 59, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p9 = kerningPairs.get_Item((Integer) 59);
        // Code 32 appears here as a second code, and a later block also uses it as a first code,
        // so the same code can sit on either side of a pair.
        p9.addItem((Integer) 32, (Integer) (-40));
        if (!kerningPairs.containsKey(118))
            kerningPairs.addItem((Integer) 118, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p10 = kerningPairs.get_Item((Integer) 118);
        p10.addItem((Integer) 111, (Integer) (-30));
        p10.addItem((Integer) 97, (Integer) (-20));
        p10.addItem((Integer) 46, (Integer) (-80));
        p10.addItem((Integer) 44, (Integer) (-80));
        if (!kerningPairs.containsKey(32))
            kerningPairs.addItem((Integer) 32, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        // Inner map for first code 32. Its six entries are all negative, between -60 and -120.
        p11 = kerningPairs.get_Item((Integer) 32);
        p11.addItem((Integer) 87, (Integer) (-80));
        p11.addItem((Integer) 147, (Integer) (-80));
        p11.addItem((Integer) 89, (Integer) (-120));
        p11.addItem((Integer) 84, (Integer) (-100));
        p11.addItem((Integer) 145, (Integer) (-60));
        p11.addItem((Integer) 86, (Integer) (-80));
        if (!kerningPairs.containsKey(97))
            kerningPairs.addItem((Integer) 97, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p12 = kerningPairs.get_Item((Integer) 97);
        p12.addItem((Integer) 119, (Integer) (-15));
        p12.addItem((Integer) 121, (Integer) (-20));
        p12.addItem((Integer) 103, (Integer) (-10));
        p12.addItem((Integer) 118, (Integer) (-15));
        if (!kerningPairs.containsKey(65))
            kerningPairs.addItem((Integer) 65, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        // First code 65 has thirteen entries. (65, 89) = -110 is the largest magnitude among them,
        // and (65, 119) = -30 one of the smallest.
        p13 = kerningPairs.get_Item((Integer) 65);
        p13.addItem((Integer) 79, (Integer) (-40));
        p13.addItem((Integer) 119, (Integer) (-30));
        p13.addItem((Integer) 87, (Integer) (-60));
        p13.addItem((Integer) 67, (Integer) (-40));
        p13.addItem((Integer) 81, (Integer) (-40));
        p13.addItem((Integer) 71, (Integer) (-50));
        p13.addItem((Integer) 86, (Integer) (-80));
        p13.addItem((Integer) 118, (Integer) (-40));
        p13.addItem((Integer) 85, (Integer) (-50));
        p13.addItem((Integer) 117, (Integer) (-30));
        p13.addItem((Integer) 89, (Integer) (-110));
        p13.addItem((Integer) 84, (Integer) (-90));
        p13.addItem((Integer) 121, (Integer) (-30));
        if (!kerningPairs.containsKey(70))
            kerningPairs.addItem((Integer) 70, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p14 = kerningPairs.get_Item((Integer) 70);
        p14.addItem((Integer) 97, (Integer) (-20));
        p14.addItem((Integer) 65, (Integer) (-80));
        p14.addItem((Integer) 46, (Integer) (-100));
        p14.addItem((Integer) 44, (Integer) (-100));
        if (!kerningPairs.containsKey(85))
            kerningPairs.addItem((Integer) 85, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p15 = kerningPairs.get_Item((Integer) 85);
        p15.addItem((Integer) 65, (Integer) (-50));
        p15.addItem((Integer) 46, (Integer) (-30));
        p15.addItem((Integer) 44, (Integer) (-30));
        if (!kerningPairs.containsKey(115))
            kerningPairs.addItem((Integer) 115, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p16 = kerningPairs.get_Item((Integer) 115);
        p16.addItem((Integer) 119, (Integer) (-15));
        if (!kerningPairs.containsKey(111))
            kerningPairs.addItem((Integer) 111, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p17 = kerningPairs.get_Item((Integer) 111);
        p17.addItem((Integer) 119, (Integer) (-15));
        p17.addItem((Integer) 121, (Integer) (-20));
        p17.addItem((Integer) 120, (Integer) (-30));
        p17.addItem((Integer) 118, (Integer) (-20));
        if (!kerningPairs.containsKey(122))
            kerningPairs.addItem((Integer) 122, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p18 = kerningPairs.get_Item((Integer) 122);
        // One of the few positive adjustments: (122, 101) = 10. Consumers therefore cannot assume
        // that every value is negative.
        p18.addItem((Integer) 101, (Integer) 10);
        if (!kerningPairs.containsKey(100))
            kerningPairs.addItem((Integer) 100, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p19 = kerningPairs.get_Item((Integer) 100);
        // A pair can repeat a code: (100, 100) = -10. Likewise (146, 146) and (145, 145) hold -46,
        // and (103, 103) holds -10.
        p19.addItem((Integer) 100, (Integer) (-10));
        p19.addItem((Integer) 119, (Integer) (-15));
        p19.addItem((Integer) 121, (Integer) (-15));
        p19.addItem((Integer) 118, (Integer) (-15));
        if (!kerningPairs.containsKey(68))
            kerningPairs.addItem((Integer) 68, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p20 = kerningPairs.get_Item((Integer) 68);
        p20.addItem((Integer) 65, (Integer) (-40));
        p20.addItem((Integer) 87, (Integer) (-40));
        p20.addItem((Integer) 89, (Integer) (-70));
        p20.addItem((Integer) 46, (Integer) (-30));
        p20.addItem((Integer) 86, (Integer) (-40));
        p20.addItem((Integer) 44, (Integer) (-30));
        if (!kerningPairs.containsKey(146))
            kerningPairs.addItem((Integer) 146, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p21 = kerningPairs.get_Item((Integer) 146);
        // First code 146 has seven entries, including second code 32 at -80 and second code 146 at
        // -46.
        p21.addItem((Integer) 100, (Integer) (-80));
        p21.addItem((Integer) 32, (Integer) (-80));
        p21.addItem((Integer) 146, (Integer) (-46));
        p21.addItem((Integer) 114, (Integer) (-40));
        p21.addItem((Integer) 108, (Integer) (-20));
        p21.addItem((Integer) 115, (Integer) (-60));
        p21.addItem((Integer) 118, (Integer) (-20));
        if (!kerningPairs.containsKey(82))
            kerningPairs.addItem((Integer) 82, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p22 = kerningPairs.get_Item((Integer) 82);
        p22.addItem((Integer) 79, (Integer) (-20));
        p22.addItem((Integer) 87, (Integer) (-40));
        p22.addItem((Integer) 85, (Integer) (-20));
        p22.addItem((Integer) 89, (Integer) (-50));
        p22.addItem((Integer) 84, (Integer) (-20));
        p22.addItem((Integer) 86, (Integer) (-50));
        if (!kerningPairs.containsKey(75))
            kerningPairs.addItem((Integer) 75, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p23 = kerningPairs.get_Item((Integer) 75);
        p23.addItem((Integer) 111, (Integer) (-35));
        p23.addItem((Integer) 79, (Integer) (-30));
        p23.addItem((Integer) 117, (Integer) (-30));
        p23.addItem((Integer) 121, (Integer) (-40));
        p23.addItem((Integer) 101, (Integer) (-15));
        if (!kerningPairs.containsKey(58))
            kerningPairs.addItem((Integer) 58, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p24 = kerningPairs.get_Item((Integer) 58);
        p24.addItem((Integer) 32, (Integer) (-40));
        if (!kerningPairs.containsKey(119))
            kerningPairs.addItem((Integer) 119, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p25 = kerningPairs.get_Item((Integer) 119);
        p25.addItem((Integer) 111, (Integer) (-20));
        p25.addItem((Integer) 46, (Integer) (-40));
        p25.addItem((Integer) 44, (Integer) (-40));
        if (!kerningPairs.containsKey(114))
            kerningPairs.addItem((Integer) 114, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        // Inner map for first code 114 mixes signs. It has positive 20 for 116 and positive 10 for
        // 121 and 118, beside negative values down to -60.
        p26 = kerningPairs.get_Item((Integer) 114);
        p26.addItem((Integer) 111, (Integer) (-20));
        p26.addItem((Integer) 100, (Integer) (-20));
        p26.addItem((Integer) 45, (Integer) (-20));
        p26.addItem((Integer) 99, (Integer) (-20));
        p26.addItem((Integer) 116, (Integer) 20);
        p26.addItem((Integer) 121, (Integer) 10);
        p26.addItem((Integer) 46, (Integer) (-60));
        p26.addItem((Integer) 103, (Integer) (-15));
        p26.addItem((Integer) 113, (Integer) (-20));
        p26.addItem((Integer) 115, (Integer) (-15));
        p26.addItem((Integer) 118, (Integer) 10);
        p26.addItem((Integer) 44, (Integer) (-60));
        if (!kerningPairs.containsKey(145))
            kerningPairs.addItem((Integer) 145, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p27 = kerningPairs.get_Item((Integer) 145);
        // Single-entry inner map for first code 145, holding the self-pair -46.
        p27.addItem((Integer) 145, (Integer) (-46));
        if (!kerningPairs.containsKey(108))
            kerningPairs.addItem((Integer) 108, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p28 = kerningPairs.get_Item((Integer) 108);
        p28.addItem((Integer) 119, (Integer) (-15));
        p28.addItem((Integer) 121, (Integer) (-15));
        if (!kerningPairs.containsKey(103))
            kerningPairs.addItem((Integer) 103, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p29 = kerningPairs.get_Item((Integer) 103);
        p29.addItem((Integer) 103, (Integer) (-10));
        p29.addItem((Integer) 101, (Integer) 10);
        if (!kerningPairs.containsKey(66))
            kerningPairs.addItem((Integer) 66, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p30 = kerningPairs.get_Item((Integer) 66);
        p30.addItem((Integer) 65, (Integer) (-30));
        p30.addItem((Integer) 85, (Integer) (-10));
        if (!kerningPairs.containsKey(98))
            kerningPairs.addItem((Integer) 98, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p31 = kerningPairs.get_Item((Integer) 98);
        p31.addItem((Integer) 117, (Integer) (-20));
        p31.addItem((Integer) 121, (Integer) (-20));
        p31.addItem((Integer) 108, (Integer) (-10));
        p31.addItem((Integer) 118, (Integer) (-20));
        if (!kerningPairs.containsKey(76))
            kerningPairs.addItem((Integer) 76, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p32 = kerningPairs.get_Item((Integer) 76);
        // -140, stored for (76, 148) and (76, 146), is the largest magnitude anywhere in the
        // kerning table.
        p32.addItem((Integer) 148, (Integer) (-140));
        p32.addItem((Integer) 146, (Integer) (-140));
        p32.addItem((Integer) 87, (Integer) (-80));
        p32.addItem((Integer) 89, (Integer) (-120));
        p32.addItem((Integer) 121, (Integer) (-30));
        p32.addItem((Integer) 84, (Integer) (-90));
        p32.addItem((Integer) 86, (Integer) (-110));
        if (!kerningPairs.containsKey(81))
            kerningPairs.addItem((Integer) 81, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p33 = kerningPairs.get_Item((Integer) 81);
        p33.addItem((Integer) 85, (Integer) (-10));
        // (81, 46) and (81, 44) are both positive 20, while (81, 85) is -10.
        p33.addItem((Integer) 46, (Integer) 20);
        p33.addItem((Integer) 44, (Integer) 20);
        if (!kerningPairs.containsKey(44))
            kerningPairs.addItem((Integer) 44, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p34 = kerningPairs.get_Item((Integer) 44);
        // First codes 44 and 46 have identical inner maps: -120 for 148 and for 146, and -40 for
        // 32.
        p34.addItem((Integer) 148, (Integer) (-120));
        p34.addItem((Integer) 32, (Integer) (-40));
        p34.addItem((Integer) 146, (Integer) (-120));
        if (!kerningPairs.containsKey(148))
            kerningPairs.addItem((Integer) 148, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p35 = kerningPairs.get_Item((Integer) 148);
        p35.addItem((Integer) 32, (Integer) (-80));
        if (!kerningPairs.containsKey(109))
            kerningPairs.addItem((Integer) 109, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p36 = kerningPairs.get_Item((Integer) 109);
        p36.addItem((Integer) 117, (Integer) (-20));
        p36.addItem((Integer) 121, (Integer) (-30));
        if (!kerningPairs.containsKey(102))
            kerningPairs.addItem((Integer) 102, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p37 = kerningPairs.get_Item((Integer) 102);
        // 30, stored for (102, 148) and (102, 146), is the largest positive adjustment in the
        // table.
        p37.addItem((Integer) 148, (Integer) 30);
        p37.addItem((Integer) 111, (Integer) (-20));
        p37.addItem((Integer) 146, (Integer) 30);
        p37.addItem((Integer) 46, (Integer) (-10));
        p37.addItem((Integer) 101, (Integer) (-10));
        p37.addItem((Integer) 44, (Integer) (-10));
        if (!kerningPairs.containsKey(74))
            kerningPairs.addItem((Integer) 74, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p38 = kerningPairs.get_Item((Integer) 74);
        p38.addItem((Integer) 65, (Integer) (-20));
        p38.addItem((Integer) 117, (Integer) (-20));
        p38.addItem((Integer) 46, (Integer) (-20));
        p38.addItem((Integer) 44, (Integer) (-20));
        if (!kerningPairs.containsKey(89))
            kerningPairs.addItem((Integer) 89, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p39 = kerningPairs.get_Item((Integer) 89);
        p39.addItem((Integer) 111, (Integer) (-100));
        p39.addItem((Integer) 79, (Integer) (-70));
        p39.addItem((Integer) 58, (Integer) (-50));
        p39.addItem((Integer) 97, (Integer) (-90));
        // First code 89 has ten entries. (89, 65) = -110 is the largest, and (89, 58) and (89, 59)
        // are the smallest at -50.
        p39.addItem((Integer) 65, (Integer) (-110));
        p39.addItem((Integer) 117, (Integer) (-100));
        p39.addItem((Integer) 46, (Integer) (-100));
        p39.addItem((Integer) 101, (Integer) (-80));
        p39.addItem((Integer) 59, (Integer) (-50));
        p39.addItem((Integer) 44, (Integer) (-100));
        if (!kerningPairs.containsKey(84))
            kerningPairs.addItem((Integer) 84, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p40 = kerningPairs.get_Item((Integer) 84);
        p40.addItem((Integer) 111, (Integer) (-80));
        p40.addItem((Integer) 79, (Integer) (-40));
        p40.addItem((Integer) 58, (Integer) (-40));
        p40.addItem((Integer) 119, (Integer) (-60));
        p40.addItem((Integer) 114, (Integer) (-80));
        p40.addItem((Integer) 44, (Integer) (-80));
        p40.addItem((Integer) 59, (Integer) (-40));
        // (84, 45) = -120 is the largest entry in this fourteen-entry inner map; most of its other
        // entries are -60 to -90.
        p40.addItem((Integer) 45, (Integer) (-120));
        p40.addItem((Integer) 65, (Integer) (-90));
        p40.addItem((Integer) 97, (Integer) (-80));
        p40.addItem((Integer) 117, (Integer) (-90));
        p40.addItem((Integer) 121, (Integer) (-60));
        p40.addItem((Integer) 46, (Integer) (-80));
        p40.addItem((Integer) 101, (Integer) (-60));
        if (!kerningPairs.containsKey(121))
            kerningPairs.addItem((Integer) 121, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p41 = kerningPairs.get_Item((Integer) 121);
        p41.addItem((Integer) 111, (Integer) (-25));
        p41.addItem((Integer) 97, (Integer) (-30));
        p41.addItem((Integer) 46, (Integer) (-80));
        p41.addItem((Integer) 101, (Integer) (-10));
        p41.addItem((Integer) 44, (Integer) (-80));
        if (!kerningPairs.containsKey(46))
            kerningPairs.addItem((Integer) 46, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p42 = kerningPairs.get_Item((Integer) 46);
        p42.addItem((Integer) 148, (Integer) (-120));
        p42.addItem((Integer) 32, (Integer) (-40));
        p42.addItem((Integer) 146, (Integer) (-120));
        if (!kerningPairs.containsKey(110))
            kerningPairs.addItem((Integer) 110, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p43 = kerningPairs.get_Item((Integer) 110);
        p43.addItem((Integer) 117, (Integer) (-10));
        p43.addItem((Integer) 121, (Integer) (-20));
        p43.addItem((Integer) 118, (Integer) (-40));
        if (!kerningPairs.containsKey(120))
            kerningPairs.addItem((Integer) 120, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p44 = kerningPairs.get_Item((Integer) 120);
        p44.addItem((Integer) 101, (Integer) (-10));
        if (!kerningPairs.containsKey(101))
            kerningPairs.addItem((Integer) 101, new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>());
        p45 = kerningPairs.get_Item((Integer) 101);
        p45.addItem((Integer) 119, (Integer) (-15));
        p45.addItem((Integer) 121, (Integer) (-15));
        // Here the 46 and 44 entries differ, 20 and 10, unlike most blocks where the two hold the
        // same value.
        p45.addItem((Integer) 46, (Integer) 20);
        p45.addItem((Integer) 120, (Integer) (-15));
        p45.addItem((Integer) 118, (Integer) (-15));
        p45.addItem((Integer) 44, (Integer) 10);
        // Built last in the static block with one entry, so getAliases returns a one-element list.
        fontFamilies = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<String>();
        fontFamilies.addItem("Helvetica");
    }

    /**
     * @return Font's encoding name.
     */
    @Override
    public String getEncodingName() {
        // The same static value also drives the FontEncoding lookup made for each instance.
        return encodingName;
    }

    /**
     * @return Font's name.
     */
    @Override
    public String getName() {
        // Returns postScriptName; getFamilyName also returns this value.
        return postScriptName;
    }

    /**
     * Returns "Helvetica-Bold" by way of getName, not the single entry stored in fontFamilies.
     */
    @Override
    public String getFamilyName() {
        return getName();
    }

    /**
     * @return Font's display name.
     */
    @Override
    public String getFullName() {
        return displayName;
    }

    /**
     * @return Font's aliases.
     */
    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<String> getAliases() {
        // Returns the shared static list itself, so any change a caller makes to it is seen by
        // every instance and by later calls.
        return fontFamilies;
    }

    /**
     * @return FontMetrics type.
     */
    @Override
    public com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2 getFontType() {
        // Returns the same constant for every instance, whatever the constructor argument.
        return com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2.SANS_SERIF;
    }

    /**
     * Example: scaleCapHeight(10) = 7180. The product is plain int multiplication, so it wraps
     * once emScale passes 2,990,924.
     */
    @Override
    public int scaleCapHeight(int emScale) {
        return emScale * capHeight;
    }

    /**
     * Returns the same value as scaleCapHeight, since ascent and capHeight both hold 718.
     */
    @Override
    public int scaleAscent(int emScale) {
        return emScale * ascent;
    }

    /**
     * A negative emScale flips the sign and gives a positive result; 0 gives 0.
     */
    @Override
    public int scaleDescent(int emScale) {
        return emScale * descent;
    }

    /**
     * Example: scaleXHeight(12) = 6384.
     */
    @Override
    public int scaleXHeight(int emScale) {
        return emScale * xHeight;
    }

    /**
     * With emScale 12 this returns 3336, taken from spaceWidth rather than from the entry for code
     * 32 in charWidths.
     */
    @Override
    public int scaleSpaceWidth(int emScale) {
        return emScale * spaceWidth;
    }

    /**
     * Example: scaleDefaultWidth(12) = 6000. Nothing in this class calls it for codes missing from
     * charWidths.
     */
    @Override
    public int scaleDefaultWidth(int emScale) {
        return emScale * defaultWidth;
    }

    /**
     * getWidths uses this value as the source offset into charWidths.
     */
    public int getFirstChar() {
        return firstChar;
    }

    /**
     * getWidths uses this value, with getFirstChar, to size and bound the copied range.
     */
    public int getLastChar() {
        return lastChar;
    }

    /**
     * charCode is used directly as the array index, with no check against firstChar or lastChar.
     * Codes 0 to 31 and unassigned codes such as 160 give 0, and a code below 0 or above 255
     * throws ArrayIndexOutOfBoundsException. Example: scaleCharWidth(87, 10) = 9440.
     */
    @Override
    public int scaleCharWidth(int charCode, int emScale) {
        return emScale * charWidths[charCode];
    }

    /**
     * Returns unscaled widths for codes 32 to 255 in a new array on each call, separate from
     * charWidths. Entry i holds the width of code i + 32, so entry 0 is 278 (code 32) and entry
     * 223 is 556 (code 255).
     */
    @Override
    public int[] getWidths() {
        // The length is 255 - 32 + 1 = 224, one slot for each code in the inclusive range.
        int[] widths = new int[getLastChar() - getFirstChar() + 1];
        // Asks for 224 entries, starting at charWidths[32], to be copied to the start of widths.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.copyRange(com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap(charWidths), getFirstChar(), com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap(widths), 0, getLastChar() - getFirstChar() + 1);
        return widths;
    }

    @Override
    public boolean isKerningEnabled() {
        // Reports only the constructor's choice; the kerning table is available either way.
        return kerningEnabled;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>> getKerningPairs() {
        // Returns the shared static map, not a copy. Changes a caller makes to it reach every
        // instance of this class.
        return kerningPairs;
    }

    @Override
    public char encodeChar(char unicode) {
        // Called before the encoding lookup on every call to encodeChar.
        ensureLoaded();
        char encoded = encoding.encodeChar(unicode);
        // A result of 0 is read as "no mapping". Any other value is returned as the encoded
        // character.
        if (encoded != 0) {
            return encoded;
        }
        // The miss is reported before the fallback is returned, so each unmappable character
        // triggers one report for each call.
        reportMissing(unicode);
        return com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph.INSTANCE;
    }

    @Override
    public boolean canEncode(char unicode) {
        char encoded = encoding.encodeChar(unicode);
        // char is unsigned, so "> 0" is the same test as encodeChar's "!= 0". This method makes no
        // ensureLoaded or reportMissing call, so a caller can probe a character without recording
        // a miss.
        return encoded > 0;
    }
}
