/*
 * Supplies fixed font metrics for one regular face: per-code advance widths, vertical measures,
 * name strings and a two-level kerning map, all held in static tables filled once when the class
 * loads. Width and height getters multiply a stored unit value by the caller's integer size.
 * Character lookups go through a FontEncoding that each instance fetches by the stored encoding
 * name. The kerning map and alias list are shared by every instance and returned directly.
 * Instances differ only in their kerning flag, which callers read back; no method here consults
 * it.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph;

/**
 * Extends FontMetrics2 with hard-coded values, so nothing is parsed or loaded at run time; all
 * static data is ready before the first constructor runs.
 */
public class TimesRomanMetrics extends FontMetrics2 {
    private static String standardName = "Times-Roman";
    private static String fullName = "Times Roman";
    private static GenericList<String> aliases = null;
    private static String encodingName = "WinAnsiEncoding";
    private static int capHeight = 662;
    private static int xHeight = 450;
    private static int ascender = 683;
    private static int descender = -217;
    private static int firstChar = 32;
    private static int lastChar = 255;
    private static int maxWidth = 928;
    private static int defaultWidth = 293;
    /**
     * Has 256 slots so any code from 0 to 255 can be indexed directly; slots not assigned in the
     * block below keep Java's default of 0 rather than defaultWidth.
     */
    private static int[] charWidths = new int[256];

    static {
        // Assignments are not in code order; each slot is written once, and the order does not
        // matter because nothing reads the array until class initialisation ends. Adding a code
        // means adding one line here; a code left out reads back as width 0.
        charWidths[65] = 722;
        charWidths[198] = 889;
        charWidths[193] = 722;
        charWidths[194] = 722;
        charWidths[196] = 722;
        charWidths[192] = 722;
        charWidths[197] = 722;
        charWidths[195] = 722;
        charWidths[66] = 667;
        charWidths[67] = 667;
        charWidths[199] = 667;
        charWidths[68] = 722;
        charWidths[69] = 611;
        charWidths[201] = 611;
        charWidths[202] = 611;
        charWidths[203] = 611;
        charWidths[200] = 611;
        charWidths[208] = 722;
        charWidths[128] = 500;
        charWidths[70] = 556;
        charWidths[71] = 722;
        charWidths[72] = 722;
        charWidths[73] = 333;
        charWidths[205] = 333;
        charWidths[206] = 333;
        charWidths[207] = 333;
        charWidths[204] = 333;
        charWidths[74] = 389;
        charWidths[75] = 722;
        charWidths[76] = 611;
        charWidths[77] = 889;
        charWidths[78] = 722;
        charWidths[209] = 722;
        charWidths[79] = 722;
        charWidths[140] = 889;
        charWidths[211] = 722;
        charWidths[212] = 722;
        charWidths[214] = 722;
        charWidths[210] = 722;
        charWidths[216] = 722;
        charWidths[213] = 722;
        charWidths[80] = 556;
        charWidths[81] = 722;
        charWidths[82] = 667;
        charWidths[83] = 556;
        charWidths[138] = 556;
        charWidths[84] = 611;
        charWidths[222] = 556;
        charWidths[85] = 722;
        charWidths[218] = 722;
        charWidths[219] = 722;
        charWidths[220] = 722;
        charWidths[217] = 722;
        charWidths[86] = 722;
        charWidths[87] = 944;
        charWidths[88] = 722;
        charWidths[89] = 722;
        charWidths[221] = 722;
        charWidths[159] = 722;
        charWidths[90] = 611;
        charWidths[142] = 611;
        charWidths[97] = 444;
        charWidths[225] = 444;
        charWidths[226] = 444;
        charWidths[180] = 333;
        charWidths[228] = 444;
        charWidths[230] = 667;
        charWidths[224] = 444;
        charWidths[38] = 778;
        charWidths[229] = 444;
        charWidths[94] = 469;
        charWidths[126] = 541;
        charWidths[42] = 500;
        charWidths[64] = 921;
        charWidths[227] = 444;
        charWidths[98] = 500;
        charWidths[92] = 278;
        charWidths[124] = 200;
        charWidths[123] = 480;
        charWidths[125] = 480;
        charWidths[91] = 333;
        charWidths[93] = 333;
        charWidths[166] = 200;
        charWidths[149] = 350;
        charWidths[99] = 444;
        charWidths[231] = 444;
        charWidths[184] = 333;
        charWidths[162] = 500;
        charWidths[136] = 333;
        charWidths[58] = 278;
        charWidths[44] = 250;
        charWidths[169] = 760;
        charWidths[164] = 500;
        charWidths[100] = 500;
        charWidths[134] = 500;
        charWidths[135] = 500;
        charWidths[176] = 400;
        charWidths[168] = 333;
        charWidths[247] = 564;
        charWidths[36] = 500;
        charWidths[101] = 444;
        charWidths[233] = 444;
        charWidths[234] = 444;
        charWidths[235] = 444;
        charWidths[232] = 444;
        charWidths[56] = 500;
        charWidths[133] = 1000;
        charWidths[151] = 1000;
        charWidths[150] = 500;
        charWidths[61] = 564;
        charWidths[240] = 500;
        charWidths[33] = 333;
        charWidths[161] = 333;
        charWidths[102] = 333;
        charWidths[53] = 500;
        charWidths[131] = 500;
        charWidths[52] = 500;
        charWidths[103] = 500;
        charWidths[223] = 500;
        charWidths[96] = 333;
        charWidths[62] = 564;
        charWidths[171] = 500;
        charWidths[187] = 500;
        charWidths[139] = 333;
        charWidths[155] = 333;
        charWidths[104] = 500;
        charWidths[45] = 333;
        charWidths[105] = 278;
        charWidths[237] = 278;
        charWidths[238] = 278;
        charWidths[239] = 278;
        charWidths[236] = 278;
        charWidths[106] = 278;
        charWidths[107] = 500;
        charWidths[108] = 278;
        charWidths[60] = 564;
        charWidths[172] = 564;
        charWidths[109] = 778;
        charWidths[175] = 333;
        charWidths[181] = 500;
        charWidths[215] = 564;
        charWidths[110] = 500;
        charWidths[57] = 500;
        charWidths[241] = 500;
        charWidths[35] = 500;
        charWidths[111] = 500;
        charWidths[243] = 500;
        charWidths[244] = 500;
        charWidths[246] = 500;
        charWidths[156] = 722;
        charWidths[242] = 500;
        charWidths[49] = 500;
        charWidths[189] = 750;
        charWidths[188] = 750;
        charWidths[185] = 300;
        charWidths[170] = 276;
        charWidths[186] = 310;
        charWidths[248] = 500;
        charWidths[245] = 500;
        charWidths[112] = 500;
        charWidths[182] = 453;
        charWidths[40] = 333;
        charWidths[41] = 333;
        charWidths[37] = 833;
        charWidths[46] = 250;
        charWidths[183] = 250;
        charWidths[137] = 1000;
        charWidths[43] = 564;
        charWidths[177] = 564;
        charWidths[113] = 500;
        charWidths[63] = 444;
        charWidths[191] = 444;
        charWidths[34] = 408;
        charWidths[132] = 444;
        charWidths[147] = 444;
        charWidths[148] = 444;
        charWidths[145] = 333;
        charWidths[146] = 333;
        charWidths[130] = 333;
        charWidths[39] = 180;
        charWidths[114] = 333;
        charWidths[174] = 760;
        charWidths[115] = 389;
        charWidths[154] = 389;
        charWidths[167] = 500;
        charWidths[59] = 278;
        charWidths[55] = 500;
        charWidths[54] = 500;
        charWidths[47] = 278;
        charWidths[32] = 250;
        charWidths[163] = 500;
        charWidths[116] = 278;
        charWidths[254] = 500;
        charWidths[51] = 500;
        charWidths[190] = 750;
        charWidths[179] = 300;
        charWidths[152] = 333;
        charWidths[153] = 980;
        charWidths[50] = 500;
        charWidths[178] = 300;
        charWidths[117] = 500;
        charWidths[250] = 500;
        charWidths[251] = 500;
        charWidths[252] = 500;
        charWidths[249] = 500;
        charWidths[95] = 500;
        charWidths[118] = 500;
        charWidths[119] = 722;
        charWidths[120] = 500;
        charWidths[121] = 500;
        charWidths[253] = 500;
        charWidths[255] = 500;
        charWidths[165] = 500;
        charWidths[122] = 444;
        charWidths[158] = 444;
        charWidths[48] = 500;
    }

    // Kerning adjustments keyed by the first char code, then by the following char code.
    private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningTable = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();

    static {
        // Each group below follows the same three steps: set C to a first code, create its inner
        // map only if absent, then fetch that map and add follow-code adjustments. Because of the
        // containsKey guard, a second group for an already-used first code would add into the
        // existing inner map rather than replace it. This block must run after the kerningTable
        // initializer, since static initialisers run in textual order and a later initializer
        // would replace the filled map.
        int C = 79;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        Dictionary2<Integer, Integer> kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -35);
        kpC.addItem(87, -35);
        kpC.addItem(89, -50);
        kpC.addItem(84, -40);
        // Zero-valued pairs are stored explicitly, so a lookup can tell "listed with no
        // adjustment" (containsKey true, value 0) from "not listed at all".
        kpC.addItem(46, 0);
        kpC.addItem(86, -50);
        kpC.addItem(88, -40);
        kpC.addItem(44, 0);

        C = 107;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -10);
        kpC.addItem(121, -15);
        kpC.addItem(101, -10);

        C = 112;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(121, -10);

        C = 80;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, 0);
        kpC.addItem(97, -15);
        kpC.addItem(65, -92);
        kpC.addItem(46, -111);
        kpC.addItem(101, 0);
        kpC.addItem(44, -111);

        C = 86;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -129);
        kpC.addItem(79, -40);
        kpC.addItem(58, -74);
        kpC.addItem(71, -15);
        kpC.addItem(44, -129);
        kpC.addItem(59, -74);
        kpC.addItem(45, -100);
        kpC.addItem(105, -60);
        kpC.addItem(65, -135);
        kpC.addItem(97, -111);
        kpC.addItem(117, -75);
        kpC.addItem(46, -129);
        kpC.addItem(101, -111);

        C = 118;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -20);
        kpC.addItem(97, -25);
        kpC.addItem(46, -65);
        kpC.addItem(101, -15);
        kpC.addItem(44, -65);

        // These entries are keyed on the same code as firstChar, so pairs that begin with it are
        // looked up like any other first code.
        C = 32;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -55);
        kpC.addItem(87, -30);
        kpC.addItem(147, 0);
        kpC.addItem(89, -90);
        kpC.addItem(84, -18);
        kpC.addItem(145, 0);
        kpC.addItem(86, -50);

        C = 97;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(119, -15);
        kpC.addItem(116, 0);
        kpC.addItem(121, 0);
        kpC.addItem(112, 0);
        kpC.addItem(103, 0);
        kpC.addItem(98, 0);
        kpC.addItem(118, -20);

        C = 70;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -15);
        kpC.addItem(105, 0);
        kpC.addItem(114, 0);
        kpC.addItem(97, -15);
        kpC.addItem(65, -74);
        kpC.addItem(46, -80);
        kpC.addItem(101, 0);
        kpC.addItem(44, -80);

        C = 85;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -40);
        kpC.addItem(46, 0);
        kpC.addItem(44, 0);

        C = 100;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(100, 0);
        kpC.addItem(119, 0);
        kpC.addItem(121, 0);
        kpC.addItem(46, 0);
        kpC.addItem(118, 0);
        kpC.addItem(44, 0);

        C = 83;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(46, 0);
        kpC.addItem(44, 0);

        C = 122;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, 0);
        kpC.addItem(101, 0);

        C = 68;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -40);
        kpC.addItem(87, -30);
        kpC.addItem(89, -55);
        kpC.addItem(46, 0);
        kpC.addItem(86, -40);
        kpC.addItem(44, 0);

        C = 146;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(148, 0);
        kpC.addItem(100, -50);
        kpC.addItem(32, -74);
        kpC.addItem(146, -74);
        kpC.addItem(114, -50);
        kpC.addItem(116, -18);
        kpC.addItem(108, -10);
        kpC.addItem(115, -55);
        kpC.addItem(118, -50);

        C = 58;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(32, 0);

        C = 119;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -10);
        kpC.addItem(97, -10);
        kpC.addItem(104, 0);
        kpC.addItem(46, -65);
        kpC.addItem(101, 0);
        kpC.addItem(44, -65);

        C = 75;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -35);
        kpC.addItem(79, -30);
        kpC.addItem(117, -15);
        kpC.addItem(121, -25);
        kpC.addItem(101, -25);

        C = 82;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(79, -40);
        kpC.addItem(87, -55);
        kpC.addItem(85, -40);
        kpC.addItem(89, -65);
        kpC.addItem(84, -60);
        kpC.addItem(86, -80);

        C = 145;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -80);
        kpC.addItem(145, -74);

        C = 103;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, 0);
        kpC.addItem(105, 0);
        kpC.addItem(114, 0);
        kpC.addItem(97, -5);
        kpC.addItem(121, 0);
        kpC.addItem(46, 0);
        kpC.addItem(103, 0);
        kpC.addItem(101, 0);
        kpC.addItem(44, 0);

        C = 66;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -35);
        kpC.addItem(85, -10);
        kpC.addItem(46, 0);
        kpC.addItem(44, 0);

        C = 98;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(117, -20);
        kpC.addItem(121, 0);
        kpC.addItem(46, -40);
        kpC.addItem(108, 0);
        kpC.addItem(98, 0);
        kpC.addItem(118, -15);
        kpC.addItem(44, 0);

        C = 81;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(85, -10);
        kpC.addItem(46, 0);
        kpC.addItem(44, 0);

        C = 44;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(148, -70);
        kpC.addItem(32, 0);
        kpC.addItem(146, -70);

        C = 102;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(148, 0);
        kpC.addItem(111, 0);
        kpC.addItem(105, -20);
        // This adjustment is positive, the opposite sign to its negative neighbours, so any code
        // summing pair values must not assume every entry is zero or below.
        kpC.addItem(146, 55);
        kpC.addItem(97, -10);
        kpC.addItem(102, -25);
        kpC.addItem(46, 0);
        kpC.addItem(108, 0);
        kpC.addItem(101, 0);
        kpC.addItem(44, 0);

        C = 84;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -80);
        kpC.addItem(79, -18);
        kpC.addItem(119, -80);
        kpC.addItem(58, -50);
        kpC.addItem(114, -35);
        kpC.addItem(104, 0);
        kpC.addItem(44, -74);
        kpC.addItem(59, -55);
        kpC.addItem(45, -92);
        kpC.addItem(105, -35);
        kpC.addItem(65, -93);
        kpC.addItem(97, -80);
        kpC.addItem(117, -45);
        kpC.addItem(121, -80);
        kpC.addItem(46, -74);
        kpC.addItem(101, -70);

        C = 121;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, 0);
        kpC.addItem(97, 0);
        kpC.addItem(46, -65);
        kpC.addItem(101, 0);
        kpC.addItem(44, -65);

        C = 120;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(101, -15);

        C = 101;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(119, -25);
        kpC.addItem(121, -15);
        kpC.addItem(112, 0);
        kpC.addItem(46, 0);
        kpC.addItem(103, -15);
        kpC.addItem(98, 0);
        kpC.addItem(120, -15);
        kpC.addItem(118, -25);
        kpC.addItem(44, 0);

        C = 99;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(107, 0);
        kpC.addItem(104, 0);
        kpC.addItem(121, -15);
        kpC.addItem(46, 0);
        kpC.addItem(108, 0);
        kpC.addItem(44, 0);

        C = 87;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -80);
        kpC.addItem(79, -10);
        kpC.addItem(58, -37);
        kpC.addItem(104, 0);
        kpC.addItem(44, -92);
        kpC.addItem(59, -37);
        kpC.addItem(45, -65);
        kpC.addItem(105, -40);
        kpC.addItem(65, -120);
        kpC.addItem(97, -80);
        kpC.addItem(117, -50);
        kpC.addItem(121, -73);
        kpC.addItem(46, -92);
        kpC.addItem(101, -80);

        C = 104;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(121, -5);

        C = 71;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(46, 0);
        kpC.addItem(44, 0);

        C = 105;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(118, -25);

        C = 65;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(79, -55);
        kpC.addItem(146, -111);
        kpC.addItem(119, -92);
        kpC.addItem(87, -90);
        kpC.addItem(67, -40);
        kpC.addItem(112, 0);
        kpC.addItem(81, -55);
        kpC.addItem(71, -40);
        kpC.addItem(86, -135);
        kpC.addItem(118, -74);
        kpC.addItem(148, 0);
        kpC.addItem(85, -55);
        kpC.addItem(117, 0);
        kpC.addItem(89, -105);
        kpC.addItem(121, -92);
        kpC.addItem(84, -111);

        C = 147;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -80);
        kpC.addItem(145, 0);

        C = 78;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(65, -35);
        kpC.addItem(46, 0);
        kpC.addItem(44, 0);

        C = 115;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(119, 0);

        C = 111;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(119, -25);
        kpC.addItem(121, -10);
        kpC.addItem(103, 0);
        kpC.addItem(120, 0);
        kpC.addItem(118, -15);

        C = 114;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, 0);
        kpC.addItem(100, 0);
        kpC.addItem(107, 0);
        kpC.addItem(114, 0);
        kpC.addItem(99, 0);
        kpC.addItem(112, 0);
        kpC.addItem(103, -18);
        kpC.addItem(108, 0);
        kpC.addItem(113, 0);
        kpC.addItem(118, 0);
        kpC.addItem(44, -40);
        kpC.addItem(45, -20);
        kpC.addItem(105, 0);
        kpC.addItem(109, 0);
        kpC.addItem(97, 0);
        kpC.addItem(117, 0);
        kpC.addItem(116, 0);
        kpC.addItem(121, 0);
        kpC.addItem(46, -55);
        kpC.addItem(110, 0);
        kpC.addItem(115, 0);
        kpC.addItem(101, 0);

        C = 108;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(119, -10);
        kpC.addItem(121, 0);

        C = 76;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(148, 0);
        kpC.addItem(146, -92);
        kpC.addItem(87, -74);
        kpC.addItem(89, -100);
        kpC.addItem(121, -55);
        kpC.addItem(84, -92);
        kpC.addItem(86, -100);

        C = 148;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(32, 0);

        C = 109;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(117, 0);
        kpC.addItem(121, 0);

        C = 89;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, -110);
        kpC.addItem(45, -111);
        kpC.addItem(105, -55);
        kpC.addItem(79, -30);
        kpC.addItem(58, -92);
        kpC.addItem(97, -100);
        kpC.addItem(65, -120);
        kpC.addItem(117, -111);
        kpC.addItem(46, -129);
        kpC.addItem(101, -100);
        kpC.addItem(59, -92);
        kpC.addItem(44, -129);

        C = 74;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(111, 0);
        kpC.addItem(97, 0);
        kpC.addItem(65, -60);
        kpC.addItem(117, 0);
        kpC.addItem(46, 0);
        kpC.addItem(101, 0);
        kpC.addItem(44, 0);

        C = 46;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(148, -70);
        kpC.addItem(146, -70);

        C = 110;
        if (!kerningTable.containsKey(C))
            kerningTable.addItem(C, new Dictionary2<Integer, Integer>());
        kpC = kerningTable.get_Item(C);
        kpC.addItem(117, 0);
        kpC.addItem(121, -15);
        kpC.addItem(118, -40);


        // Built here rather than at its declaration, which sets it to null; static initialisers
        // run in source order, so the declaration's null comes first and this list is the value
        // every instance sees.
        aliases = new GenericList<String>();
        aliases.addItem("Times");
    }

    /**
     * Fetched once per instance from the static name, which is already set by the time any
     * constructor runs; every mapping call below goes through this object.
     */
    private FontEncoding encoding = FontEncoding.getEncoding(encodingName);
    /**
     * Set only by the constructors and only read by isKerningEnabled; the kerning table is
     * returned whether this flag is true or false.
     */
    private boolean kerningEnabled = false;

    /**
     * Delegates with false, so kerning is reported as off unless a caller asks for it.
     */
    public TimesRomanMetrics() {
        this(false);
    }

    public TimesRomanMetrics(boolean kerningEnabled) {
        this.kerningEnabled = kerningEnabled;
    }

    @Override
    public String getEncodingName() {
        // Returns the static name that the encoding field was also built from, so the two always
        // agree.
        return encodingName;
    }

    @Override
    public String getFontName() {
        return standardName;
    }

    @Override
    public String getDefaultName() {
        // Delegates rather than returning the field, so a subclass that overrides getFontName
        // changes this result as well.
        return getFontName();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public GenericList<String> getAliases() {
        // Returns the shared static list itself, so a caller that adds or removes names changes
        // the aliases seen by every instance.
        return aliases;
    }

    @Override
    public FontStyle2 getFontType() {
        return FontStyle2.REGULAR;
    }

    @Override
    public int getAscender(int size) {
        // Multiplies the stored unit value by size with plain int arithmetic; for example size 10
        // gives 10 * 683 = 6830. Very large sizes overflow silently.
        return size * ascender;
    }

    @Override
    public int getCapHeight(int size) {
        return size * capHeight;
    }

    @Override
    public int getDescender(int size) {
        // The stored value is negative, so the result is negative for any positive size, e.g. size
        // 10 gives -2170; a caller computing total line height must subtract it rather than add
        // it.
        return size * descender;
    }

    @Override
    public int getXHeight(int size) {
        return size * xHeight;
    }

    /**
     * Not marked as an override; getWidths reads range bounds through this and getLastChar, so a
     * subclass that overrides them shifts the copied range.
     */
    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    @Override
    public int getScaledCharWidth(int charCode, int size)   {
        // Indexes the table directly with no range check or fallback: a code below 0 or above 255
        // throws ArrayIndexOutOfBoundsException, and an unassigned code returns 0 rather than a
        // scaled defaultWidth. Example: code 65 at size 12 gives 12 * 722 = 8664.
        return size * charWidths[charCode];
    }

    @Override
    public int getDefaultWidth(int size)    {
        // Scales the stored default width; getScaledCharWidth never uses this value for missing
        // codes, so a caller wanting a fallback must request it separately.
        return size * defaultWidth;
    }

    @Override
    public int getMaxWidth(int size) {
        // With a stored value of 928, int overflow starts once size exceeds roughly 2,314,000.
        return size * maxWidth;
    }

    @Override
    public int[] getWidths() {
        // Length is lastChar - firstChar + 1, here 255 - 32 + 1 = 224, so entry i of the result
        // holds the width for code i + 32; codes below firstChar are left out.
        int[] widths = new int[getLastChar() - getFirstChar() + 1];
        // Copies 224 entries starting at charWidths[32] into the new array from index 0, so
        // widths[0] is charWidths[32] = 250 and widths[223] is charWidths[255] = 500.
        SystemArray.copyRange(SystemArray.wrap(charWidths), getFirstChar(), SystemArray.wrap(widths), 0, getLastChar() - getFirstChar() + 1);
        // A new array is allocated on every call, so callers get a fresh array each time.
        return widths;
    }

    @Override
    public boolean isKerningEnabled() {
        return kerningEnabled;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        // Returns the shared static table itself, not a copy; any change a caller makes to it or
        // to an inner map is seen by every instance. Looking up a pair means get_Item on the first
        // code, then on the second, after checking containsKey at each level since many codes have
        // no entry.
        return kerningTable;
    }

    @Override
    public char getCharWidth(char c) {
        // Called before the encoding lookup on every call, including calls that end in the
        // missing-glyph path.
        notifyMapping();

        // A result of 0 from the encoding is treated as no mapping for this character.
        char glyphCode = encoding.mapChar(c);

        // On success the method returns the mapped code from the encoding, not a value read from
        // charWidths.
        if (glyphCode != 0)
            return glyphCode;

        // Reached only when the mapping gave 0; the warning is issued and then the sentinel from
        // MissingGlyph is returned in place of a code.
        warnMissingGlyph(c);
        return MissingGlyph.NOT_FOUND;
    }

    @Override
    public boolean hasChar(char c) {
        // char is unsigned, so "> 0" here matches the "!= 0" test in getCharWidth: both treat
        // exactly the zero result as a missing character. This method calls neither notifyMapping
        // nor warnMissingGlyph.
        return encoding.mapChar(c) > 0;
    }
}
