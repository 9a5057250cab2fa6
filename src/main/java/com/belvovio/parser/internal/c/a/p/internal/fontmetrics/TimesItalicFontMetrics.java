/*
 * Holds fixed metrics for a serif italic font: glyph widths by character code, a two-level kerning
 * table, vertical measures and naming, and answers FontMetrics2 queries from them. The static
 * initializer fills glyphWidths and kerningPairs once, when the class loads, so every instance
 * shares the same tables. Each instance keeps only its own kerning flag and encoding object. The
 * scaling methods multiply a caller-supplied value by a stored measure and never divide. getWidths
 * cuts the width table down to the firstChar..lastChar window, and encodeChar sends characters
 * through the encoding, falling back to MissingGlyph.instance when the encoding yields 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ly;

public class TimesItalicFontMetrics extends FontMetrics2 {
    /**
     * getFontName returns this directly and getBaseFontName returns it through getFontName, so
     * both report the same string.
     */
    private static String fontName = "Times-Italic";
    /**
     * Returned only by getDisplayName; no other method in this class reads it.
     */
    private static String displayName = "Times Italic";
    /**
     * A shared static object that getFamilyNames returns by reference, not as a copy, so a change
     * made through that reference is seen by every instance.
     */
    private static l0t<String> familyNames;
    /**
     * Must stay in step with the name passed to FontEncoding.forName for the encoding field:
     * getEncodingName reports this string while encodeChar uses the encoding object, so changing
     * only one makes the two disagree.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * These vertical measures are used only as multipliers by the scale methods below; descender
     * is the one negative value, so scaleDescender turns a positive input negative, e.g. 10
     * becomes -2050.
     */
    private static int capHeight = 653;
    private static int xHeight = 441;
    private static int ascender = 683;
    private static int descender = -205;
    /**
     * firstChar and lastChar bound the window that getWidths returns: 255 - 32 + 1 = 224 entries,
     * the first holding the width stored at code 32, while glyphWidths itself still spans all 256
     * codes.
     */
    private static int firstChar = 32;
    private static int lastChar = 255;
    /**
     * scaleMaxWidth overflows int once its input passes 2,314,098, because 928 × 2,314,098 =
     * 2,147,482,944 still fits and one more step of 928 exceeds Integer.MAX_VALUE.
     */
    private static int maxWidth = 928;
    /**
     * Used only by scaleStemWidth.
     */
    private static int stemWidth = 293;
    /**
     * Indexed directly by character code 0..255; because this initializer comes before the static
     * block in the text, the array already exists when the block writes into it. Codes never
     * assigned, such as those below 32 and 127, keep Java's default 0, so getGlyphWidth returns 0
     * for them rather than failing.
     */
    private static int[] glyphWidths = new int[256];
    /**
     * Created per instance by the field initializer, which runs before either constructor body;
     * encodeChar and isEncodable both consult it.
     */
    private FontEncoding encoding = FontEncoding.forName("WinAnsiEncoding");
    /**
     * Shared across all instances and handed out as-is by getKerningPairs, whether or not kerning
     * is enabled on the instance asking.
     */
    private static lf<Integer, lf<Integer, Integer>> kerningPairs;
    /**
     * Per-instance flag that only the constructors set and only isKerningEnabled reads; nothing in
     * this class changes a width or applies a pair based on it.
     */
    private boolean kerningEnabled = false;

    static {
        // Widths are indexed by code in the encoding named by encodingName, so accented variants
        // repeat their base letter's width: codes 192 through 197 all get 611, the same as code
        // 65.
        glyphWidths[65] = 611;
        glyphWidths[198] = 889;
        glyphWidths[193] = 611;
        glyphWidths[194] = 611;
        glyphWidths[196] = 611;
        glyphWidths[192] = 611;
        glyphWidths[197] = 611;
        glyphWidths[195] = 611;
        glyphWidths[66] = 611;
        glyphWidths[67] = 667;
        glyphWidths[199] = 667;
        glyphWidths[68] = 722;
        glyphWidths[69] = 611;
        glyphWidths[201] = 611;
        glyphWidths[202] = 611;
        glyphWidths[203] = 611;
        glyphWidths[200] = 611;
        glyphWidths[208] = 722;
        glyphWidths[128] = 500;
        glyphWidths[70] = 611;
        glyphWidths[71] = 722;
        glyphWidths[72] = 722;
        glyphWidths[73] = 333;
        glyphWidths[205] = 333;
        glyphWidths[206] = 333;
        glyphWidths[207] = 333;
        glyphWidths[204] = 333;
        glyphWidths[74] = 444;
        glyphWidths[75] = 667;
        glyphWidths[76] = 556;
        glyphWidths[77] = 833;
        glyphWidths[78] = 667;
        glyphWidths[209] = 667;
        glyphWidths[79] = 722;
        glyphWidths[140] = 944;
        glyphWidths[211] = 722;
        glyphWidths[212] = 722;
        glyphWidths[214] = 722;
        glyphWidths[210] = 722;
        glyphWidths[216] = 722;
        glyphWidths[213] = 722;
        glyphWidths[80] = 611;
        glyphWidths[81] = 722;
        glyphWidths[82] = 611;
        glyphWidths[83] = 500;
        glyphWidths[138] = 500;
        glyphWidths[84] = 556;
        glyphWidths[222] = 611;
        glyphWidths[85] = 722;
        glyphWidths[218] = 722;
        glyphWidths[219] = 722;
        glyphWidths[220] = 722;
        glyphWidths[217] = 722;
        glyphWidths[86] = 611;
        glyphWidths[87] = 833;
        glyphWidths[88] = 611;
        glyphWidths[89] = 556;
        glyphWidths[221] = 556;
        glyphWidths[159] = 556;
        glyphWidths[90] = 556;
        glyphWidths[142] = 556;
        glyphWidths[97] = 500;
        glyphWidths[225] = 500;
        glyphWidths[226] = 500;
        glyphWidths[180] = 333;
        glyphWidths[228] = 500;
        glyphWidths[230] = 667;
        glyphWidths[224] = 500;
        glyphWidths[38] = 778;
        glyphWidths[229] = 500;
        glyphWidths[94] = 422;
        glyphWidths[126] = 541;
        glyphWidths[42] = 500;
        glyphWidths[64] = 920;
        glyphWidths[227] = 500;
        glyphWidths[98] = 500;
        glyphWidths[92] = 278;
        glyphWidths[124] = 275;
        glyphWidths[123] = 400;
        glyphWidths[125] = 400;
        glyphWidths[91] = 389;
        glyphWidths[93] = 389;
        glyphWidths[166] = 275;
        glyphWidths[149] = 350;
        glyphWidths[99] = 444;
        glyphWidths[231] = 444;
        glyphWidths[184] = 333;
        glyphWidths[162] = 500;
        glyphWidths[136] = 333;
        glyphWidths[58] = 333;
        glyphWidths[44] = 250;
        glyphWidths[169] = 760;
        glyphWidths[164] = 500;
        glyphWidths[100] = 500;
        glyphWidths[134] = 500;
        glyphWidths[135] = 500;
        glyphWidths[176] = 400;
        glyphWidths[168] = 333;
        glyphWidths[247] = 675;
        glyphWidths[36] = 500;
        glyphWidths[101] = 444;
        glyphWidths[233] = 444;
        glyphWidths[234] = 444;
        glyphWidths[235] = 444;
        glyphWidths[232] = 444;
        glyphWidths[56] = 500;
        glyphWidths[133] = 889;
        glyphWidths[151] = 889;
        glyphWidths[150] = 500;
        glyphWidths[61] = 675;
        glyphWidths[240] = 500;
        glyphWidths[33] = 333;
        glyphWidths[161] = 389;
        glyphWidths[102] = 278;
        glyphWidths[53] = 500;
        glyphWidths[131] = 500;
        glyphWidths[52] = 500;
        glyphWidths[103] = 500;
        glyphWidths[223] = 500;
        glyphWidths[96] = 333;
        glyphWidths[62] = 675;
        glyphWidths[171] = 500;
        glyphWidths[187] = 500;
        glyphWidths[139] = 333;
        glyphWidths[155] = 333;
        glyphWidths[104] = 500;
        glyphWidths[45] = 333;
        glyphWidths[105] = 278;
        glyphWidths[237] = 278;
        glyphWidths[238] = 278;
        glyphWidths[239] = 278;
        glyphWidths[236] = 278;
        glyphWidths[106] = 278;
        glyphWidths[107] = 444;
        glyphWidths[108] = 278;
        glyphWidths[60] = 675;
        glyphWidths[172] = 675;
        glyphWidths[109] = 722;
        glyphWidths[175] = 333;
        glyphWidths[181] = 500;
        glyphWidths[215] = 675;
        glyphWidths[110] = 500;
        glyphWidths[57] = 500;
        glyphWidths[241] = 500;
        glyphWidths[35] = 500;
        glyphWidths[111] = 500;
        glyphWidths[243] = 500;
        glyphWidths[244] = 500;
        glyphWidths[246] = 500;
        glyphWidths[156] = 667;
        glyphWidths[242] = 500;
        glyphWidths[49] = 500;
        glyphWidths[189] = 750;
        glyphWidths[188] = 750;
        glyphWidths[185] = 300;
        glyphWidths[170] = 276;
        glyphWidths[186] = 310;
        glyphWidths[248] = 500;
        glyphWidths[245] = 500;
        glyphWidths[112] = 500;
        glyphWidths[182] = 523;
        glyphWidths[40] = 333;
        glyphWidths[41] = 333;
        glyphWidths[37] = 833;
        glyphWidths[46] = 250;
        glyphWidths[183] = 250;
        glyphWidths[137] = 1000;
        glyphWidths[43] = 675;
        glyphWidths[177] = 675;
        glyphWidths[113] = 500;
        glyphWidths[63] = 500;
        glyphWidths[191] = 500;
        glyphWidths[34] = 420;
        glyphWidths[132] = 556;
        glyphWidths[147] = 556;
        glyphWidths[148] = 556;
        glyphWidths[145] = 333;
        glyphWidths[146] = 333;
        glyphWidths[130] = 333;
        glyphWidths[39] = 214;
        glyphWidths[114] = 389;
        glyphWidths[174] = 760;
        glyphWidths[115] = 389;
        glyphWidths[154] = 389;
        glyphWidths[167] = 500;
        glyphWidths[59] = 333;
        glyphWidths[55] = 500;
        glyphWidths[54] = 500;
        glyphWidths[47] = 278;
        // Code 32 gets 250, and it becomes element 0 of the array getWidths returns.
        glyphWidths[32] = 250;
        glyphWidths[163] = 500;
        glyphWidths[116] = 278;
        glyphWidths[254] = 500;
        glyphWidths[51] = 500;
        glyphWidths[190] = 750;
        glyphWidths[179] = 300;
        glyphWidths[152] = 333;
        glyphWidths[153] = 980;
        glyphWidths[50] = 500;
        glyphWidths[178] = 300;
        glyphWidths[117] = 500;
        glyphWidths[250] = 500;
        glyphWidths[251] = 500;
        glyphWidths[252] = 500;
        glyphWidths[249] = 500;
        glyphWidths[95] = 500;
        glyphWidths[118] = 444;
        glyphWidths[119] = 667;
        glyphWidths[120] = 444;
        glyphWidths[121] = 444;
        glyphWidths[253] = 444;
        glyphWidths[255] = 444;
        glyphWidths[165] = 500;
        glyphWidths[122] = 389;
        glyphWidths[158] = 389;
        glyphWidths[48] = 500;
        // Kerning adjustments keyed by the first character code, then by the following one.
        kerningPairs = new lf<>();
        // One local serves every outer key. After a guard it either refers to a freshly registered
        // inner table or still to the previous key's table, so the get_Item call that follows each
        // guard is what makes every addItem land under the right key.
        lf<Integer, Integer> dictionary = null;
        int key = 79;
        // With this guard, a repeated outer key would extend its existing inner table instead of
        // registering a second one; the 49 outer keys in this block are all distinct, so each
        // guard takes the create branch.
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        // Fetching after the guard, instead of keeping the object just created, lets the same
        // steps work whether the inner table is new or already present.
        dictionary = kerningPairs.get_Item((int)key);
        // Negative values mark pairs set closer together; this entry records -55 for code 79
        // followed by code 65.
        dictionary.addItem((Integer)65, (Integer)(-55));
        dictionary.addItem((Integer)87, (Integer)(-50));
        dictionary.addItem((Integer)89, (Integer)(-50));
        dictionary.addItem((Integer)84, (Integer)(-40));
        // Pairs with 0 are still stored, so a lookup of 79 then 46 finds an entry whose adjustment
        // is zero; having an entry does not by itself mean the spacing changes.
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)86, (Integer)(-50));
        dictionary.addItem((Integer)88, (Integer)(-40));
        dictionary.addItem((Integer)44, (Integer)0);
        // Code 107 gets three entries, all -10; inner tables range from a single entry, as for
        // keys 58, 104, 105 and 148, up to many.
        key = 107;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-10));
        dictionary.addItem((Integer)121, (Integer)(-10));
        dictionary.addItem((Integer)101, (Integer)(-10));
        key = 112;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)121, (Integer)0);
        key = 80;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-80));
        dictionary.addItem((Integer)97, (Integer)(-80));
        dictionary.addItem((Integer)65, (Integer)(-90));
        // Codes 46 and 44 after code 80 both get -135, the same values they get after code 70.
        dictionary.addItem((Integer)46, (Integer)(-135));
        dictionary.addItem((Integer)101, (Integer)(-80));
        dictionary.addItem((Integer)44, (Integer)(-135));
        key = 86;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        // Key 86 sets codes 111, 97 and 101 after it to -111, while 44 and 46 get -129.
        dictionary.addItem((Integer)111, (Integer)(-111));
        dictionary.addItem((Integer)79, (Integer)(-30));
        dictionary.addItem((Integer)58, (Integer)(-65));
        dictionary.addItem((Integer)71, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-129));
        dictionary.addItem((Integer)59, (Integer)(-74));
        dictionary.addItem((Integer)45, (Integer)(-55));
        dictionary.addItem((Integer)105, (Integer)(-74));
        dictionary.addItem((Integer)65, (Integer)(-60));
        dictionary.addItem((Integer)97, (Integer)(-111));
        dictionary.addItem((Integer)117, (Integer)(-74));
        dictionary.addItem((Integer)46, (Integer)(-129));
        dictionary.addItem((Integer)101, (Integer)(-111));
        // In this table codes 44 and 46 get -74 and the other three entries are 0.
        key = 118;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)111, (Integer)0);
        dictionary.addItem((Integer)97, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-74));
        dictionary.addItem((Integer)101, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-74));
        // Code 32 also starts pairs, so the space itself can be adjusted against the code that
        // follows, e.g. -75 before code 89.
        key = 32;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)65, (Integer)(-18));
        dictionary.addItem((Integer)87, (Integer)(-40));
        // The entries for 147 and 145 after code 32 are stored with 0.
        dictionary.addItem((Integer)147, (Integer)0);
        dictionary.addItem((Integer)89, (Integer)(-75));
        dictionary.addItem((Integer)84, (Integer)(-18));
        dictionary.addItem((Integer)145, (Integer)0);
        dictionary.addItem((Integer)86, (Integer)(-35));
        key = 97;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)119, (Integer)0);
        dictionary.addItem((Integer)116, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)112, (Integer)0);
        dictionary.addItem((Integer)103, (Integer)(-10));
        dictionary.addItem((Integer)98, (Integer)0);
        dictionary.addItem((Integer)118, (Integer)0);
        key = 70;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-105));
        dictionary.addItem((Integer)105, (Integer)(-45));
        dictionary.addItem((Integer)114, (Integer)(-55));
        dictionary.addItem((Integer)97, (Integer)(-75));
        dictionary.addItem((Integer)65, (Integer)(-115));
        dictionary.addItem((Integer)46, (Integer)(-135));
        dictionary.addItem((Integer)101, (Integer)(-75));
        dictionary.addItem((Integer)44, (Integer)(-135));
        key = 85;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)65, (Integer)(-40));
        dictionary.addItem((Integer)46, (Integer)(-25));
        dictionary.addItem((Integer)44, (Integer)(-25));
        key = 100;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)100, (Integer)0);
        dictionary.addItem((Integer)119, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)118, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 83;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 122;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)0);
        dictionary.addItem((Integer)101, (Integer)0);
        key = 68;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)65, (Integer)(-35));
        dictionary.addItem((Integer)87, (Integer)(-40));
        dictionary.addItem((Integer)89, (Integer)(-40));
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)86, (Integer)(-40));
        dictionary.addItem((Integer)44, (Integer)0);
        // Code 146 followed by another 146 gets -111, matching the 145-then-145 entry further
        // down.
        key = 146;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)148, (Integer)0);
        dictionary.addItem((Integer)100, (Integer)(-25));
        dictionary.addItem((Integer)32, (Integer)(-111));
        dictionary.addItem((Integer)146, (Integer)(-111));
        dictionary.addItem((Integer)114, (Integer)(-25));
        dictionary.addItem((Integer)116, (Integer)(-30));
        dictionary.addItem((Integer)108, (Integer)0);
        dictionary.addItem((Integer)115, (Integer)(-40));
        dictionary.addItem((Integer)118, (Integer)(-10));
        key = 58;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)32, (Integer)0);
        key = 119;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)111, (Integer)0);
        dictionary.addItem((Integer)97, (Integer)0);
        dictionary.addItem((Integer)104, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-74));
        dictionary.addItem((Integer)101, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-74));
        key = 75;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-40));
        dictionary.addItem((Integer)79, (Integer)(-50));
        dictionary.addItem((Integer)117, (Integer)(-40));
        dictionary.addItem((Integer)121, (Integer)(-40));
        dictionary.addItem((Integer)101, (Integer)(-35));
        key = 82;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)79, (Integer)(-40));
        dictionary.addItem((Integer)87, (Integer)(-18));
        dictionary.addItem((Integer)85, (Integer)(-40));
        dictionary.addItem((Integer)89, (Integer)(-18));
        dictionary.addItem((Integer)84, (Integer)0);
        dictionary.addItem((Integer)86, (Integer)(-18));
        key = 145;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)65, (Integer)0);
        dictionary.addItem((Integer)145, (Integer)(-111));
        key = 103;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)0);
        dictionary.addItem((Integer)105, (Integer)0);
        dictionary.addItem((Integer)114, (Integer)0);
        dictionary.addItem((Integer)97, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-15));
        dictionary.addItem((Integer)103, (Integer)(-10));
        dictionary.addItem((Integer)101, (Integer)(-10));
        dictionary.addItem((Integer)44, (Integer)(-10));
        key = 66;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)65, (Integer)(-25));
        dictionary.addItem((Integer)85, (Integer)(-10));
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 98;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)117, (Integer)(-20));
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-40));
        dictionary.addItem((Integer)108, (Integer)0);
        dictionary.addItem((Integer)98, (Integer)0);
        dictionary.addItem((Integer)118, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 81;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)85, (Integer)(-10));
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        // Key 44 has entries for 148, 32 and 146, and key 46 has entries for 148 and 146; each
        // non-zero one is -140, the most negative value anywhere in the table.
        key = 44;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)148, (Integer)(-140));
        dictionary.addItem((Integer)32, (Integer)0);
        dictionary.addItem((Integer)146, (Integer)(-140));
        key = 102;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)148, (Integer)0);
        dictionary.addItem((Integer)111, (Integer)0);
        dictionary.addItem((Integer)105, (Integer)(-20));
        // The only positive value in the table: 92 for code 102 followed by 146, which widens that
        // pair instead of tightening it.
        dictionary.addItem((Integer)146, (Integer)92);
        dictionary.addItem((Integer)97, (Integer)0);
        dictionary.addItem((Integer)102, (Integer)(-18));
        dictionary.addItem((Integer)46, (Integer)(-15));
        dictionary.addItem((Integer)108, (Integer)0);
        dictionary.addItem((Integer)101, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-10));
        // Key 84 gives -92 for codes 111, 97 and 101, and -74 for 44, 45, 46, 119 and 121.
        key = 84;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-92));
        dictionary.addItem((Integer)79, (Integer)(-18));
        dictionary.addItem((Integer)119, (Integer)(-74));
        dictionary.addItem((Integer)58, (Integer)(-55));
        dictionary.addItem((Integer)114, (Integer)(-55));
        dictionary.addItem((Integer)104, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-74));
        dictionary.addItem((Integer)59, (Integer)(-65));
        dictionary.addItem((Integer)45, (Integer)(-74));
        dictionary.addItem((Integer)105, (Integer)(-55));
        dictionary.addItem((Integer)65, (Integer)(-50));
        dictionary.addItem((Integer)97, (Integer)(-92));
        dictionary.addItem((Integer)117, (Integer)(-55));
        dictionary.addItem((Integer)121, (Integer)(-74));
        dictionary.addItem((Integer)46, (Integer)(-74));
        dictionary.addItem((Integer)101, (Integer)(-92));
        key = 121;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)0);
        dictionary.addItem((Integer)97, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-55));
        dictionary.addItem((Integer)101, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-55));
        key = 120;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)101, (Integer)0);
        key = 101;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)119, (Integer)(-15));
        dictionary.addItem((Integer)121, (Integer)(-30));
        dictionary.addItem((Integer)112, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-15));
        dictionary.addItem((Integer)103, (Integer)(-40));
        dictionary.addItem((Integer)98, (Integer)0);
        dictionary.addItem((Integer)120, (Integer)(-20));
        dictionary.addItem((Integer)118, (Integer)(-15));
        dictionary.addItem((Integer)44, (Integer)(-10));
        key = 99;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)107, (Integer)(-20));
        dictionary.addItem((Integer)104, (Integer)(-15));
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)108, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 87;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-92));
        dictionary.addItem((Integer)79, (Integer)(-25));
        dictionary.addItem((Integer)58, (Integer)(-65));
        dictionary.addItem((Integer)104, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-92));
        dictionary.addItem((Integer)59, (Integer)(-65));
        dictionary.addItem((Integer)45, (Integer)(-37));
        dictionary.addItem((Integer)105, (Integer)(-55));
        dictionary.addItem((Integer)65, (Integer)(-60));
        dictionary.addItem((Integer)97, (Integer)(-92));
        dictionary.addItem((Integer)117, (Integer)(-55));
        dictionary.addItem((Integer)121, (Integer)(-70));
        dictionary.addItem((Integer)46, (Integer)(-92));
        dictionary.addItem((Integer)101, (Integer)(-92));
        key = 104;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)121, (Integer)0);
        key = 71;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 105;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)118, (Integer)0);
        // Worked lookup: for code 65 followed by 86, outer key 65 selects this table and inner key
        // 86 gives -105, the largest adjustment in size among this key's entries.
        key = 65;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)79, (Integer)(-40));
        dictionary.addItem((Integer)146, (Integer)(-37));
        dictionary.addItem((Integer)119, (Integer)(-55));
        dictionary.addItem((Integer)87, (Integer)(-95));
        dictionary.addItem((Integer)67, (Integer)(-30));
        dictionary.addItem((Integer)112, (Integer)0);
        dictionary.addItem((Integer)81, (Integer)(-40));
        dictionary.addItem((Integer)71, (Integer)(-35));
        dictionary.addItem((Integer)86, (Integer)(-105));
        dictionary.addItem((Integer)118, (Integer)(-55));
        dictionary.addItem((Integer)148, (Integer)0);
        dictionary.addItem((Integer)85, (Integer)(-50));
        dictionary.addItem((Integer)117, (Integer)(-20));
        dictionary.addItem((Integer)89, (Integer)(-55));
        dictionary.addItem((Integer)121, (Integer)(-55));
        dictionary.addItem((Integer)84, (Integer)(-37));
        key = 147;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)65, (Integer)0);
        dictionary.addItem((Integer)145, (Integer)0);
        key = 78;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)65, (Integer)(-27));
        dictionary.addItem((Integer)46, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)0);
        key = 115;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)119, (Integer)0);
        key = 111;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)119, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)103, (Integer)(-10));
        dictionary.addItem((Integer)120, (Integer)0);
        dictionary.addItem((Integer)118, (Integer)(-10));
        // Key 114 has the most inner entries, 22, and half of them, 11, are 0; only the entries
        // for 44 and 46 reach -111.
        key = 114;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)111, (Integer)(-45));
        dictionary.addItem((Integer)100, (Integer)(-37));
        dictionary.addItem((Integer)107, (Integer)0);
        dictionary.addItem((Integer)114, (Integer)0);
        dictionary.addItem((Integer)99, (Integer)(-37));
        dictionary.addItem((Integer)112, (Integer)0);
        dictionary.addItem((Integer)103, (Integer)(-37));
        dictionary.addItem((Integer)108, (Integer)0);
        dictionary.addItem((Integer)113, (Integer)(-37));
        dictionary.addItem((Integer)118, (Integer)0);
        dictionary.addItem((Integer)44, (Integer)(-111));
        dictionary.addItem((Integer)45, (Integer)(-20));
        dictionary.addItem((Integer)105, (Integer)0);
        dictionary.addItem((Integer)109, (Integer)0);
        dictionary.addItem((Integer)97, (Integer)(-15));
        dictionary.addItem((Integer)117, (Integer)0);
        dictionary.addItem((Integer)116, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)46, (Integer)(-111));
        dictionary.addItem((Integer)110, (Integer)0);
        dictionary.addItem((Integer)115, (Integer)(-10));
        dictionary.addItem((Integer)101, (Integer)(-37));
        key = 108;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)119, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        key = 76;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)148, (Integer)0);
        dictionary.addItem((Integer)146, (Integer)(-37));
        dictionary.addItem((Integer)87, (Integer)(-55));
        dictionary.addItem((Integer)89, (Integer)(-20));
        dictionary.addItem((Integer)121, (Integer)(-30));
        dictionary.addItem((Integer)84, (Integer)(-20));
        dictionary.addItem((Integer)86, (Integer)(-55));
        key = 148;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)32, (Integer)0);
        key = 109;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)117, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        // Key 89 uses -92 for codes 111, 97, 117, 46, 101 and 44, and -74 for 45 and 105.
        key = 89;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)111, (Integer)(-92));
        dictionary.addItem((Integer)45, (Integer)(-74));
        dictionary.addItem((Integer)105, (Integer)(-74));
        dictionary.addItem((Integer)79, (Integer)(-15));
        dictionary.addItem((Integer)58, (Integer)(-65));
        dictionary.addItem((Integer)97, (Integer)(-92));
        dictionary.addItem((Integer)65, (Integer)(-50));
        dictionary.addItem((Integer)117, (Integer)(-92));
        dictionary.addItem((Integer)46, (Integer)(-92));
        dictionary.addItem((Integer)101, (Integer)(-92));
        dictionary.addItem((Integer)59, (Integer)(-65));
        dictionary.addItem((Integer)44, (Integer)(-92));
        key = 74;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)(int)key);
        dictionary.addItem((Integer)111, (Integer)(-25));
        dictionary.addItem((Integer)97, (Integer)(-35));
        dictionary.addItem((Integer)65, (Integer)(-40));
        dictionary.addItem((Integer)117, (Integer)(-35));
        dictionary.addItem((Integer)46, (Integer)(-25));
        dictionary.addItem((Integer)101, (Integer)(-25));
        dictionary.addItem((Integer)44, (Integer)(-25));
        key = 46;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)148, (Integer)(-140));
        dictionary.addItem((Integer)146, (Integer)(-140));
        key = 110;
        if (!kerningPairs.containsKey(key)) {
            dictionary = new lf<>();
            kerningPairs.addItem((Integer)key, dictionary);
        }

        dictionary = kerningPairs.get_Item((int)key);
        dictionary.addItem((Integer)117, (Integer)0);
        dictionary.addItem((Integer)121, (Integer)0);
        dictionary.addItem((Integer)118, (Integer)(-40));

        // Created after all the kerning entries and given a single family name; neither fontName
        // nor displayName is added to it.
        familyNames = new l0t<>();
        familyNames.addItem("Times");
    }

    /**
     * Delegates with false, so an instance built this way reports kerning as off.
     */
    public TimesItalicFontMetrics() {
        this(false);
    }

    /**
     * Stores only the flag: class loading has already built the static tables, and the encoding
     * field initializer has already run before this body.
     */
    public TimesItalicFontMetrics(boolean kerningEnabled) {
        this.kerningEnabled = kerningEnabled;
    }

    /**
     * Reports the stored name string; it is not read from the encoding field.
     */
    @Override
    public String getEncodingName() {
        return encodingName;
    }

    /**
     * A static value, so every instance reports the same name whatever its kerning flag.
     */
    @Override
    public String getFontName() {
        return fontName;
    }

    /**
     * Calls getFontName instead of reading fontName, so a subclass that overrides getFontName
     * changes both results.
     */
    @Override
    public String getBaseFontName() {
        return getFontName();
    }

    /**
     * Returns the spaced form; no other method here delegates to it.
     */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the shared static object itself, as filled by the static initializer.
     */
    @Override
    public l0t<String> getFamilyNames() {
        return familyNames;
    }

    /**
     * A fixed classification, the same for every instance.
     */
    @Override
    public FontStyle2 getFontType() {
        return FontStyle2.SERIF;
    }

    /**
     * Returns the raw product with no division, e.g. 12 gives 12 × 683 = 8196, and leaves any
     * reduction to a final unit to the caller; a large input wraps silently, as Java int
     * multiplication does.
     */
    @Override
    public int scaleAscender(int value) {
        return value * ascender;
    }

    /**
     * Same pattern with 653: an input of 10 gives 6530.
     */
    @Override
    public int scaleCapHeight(int value) {
        return value * capHeight;
    }

    /**
     * Because the stored value is -205, the result has the opposite sign to the input; zero stays
     * zero.
     */
    @Override
    public int scaleDescender(int value) {
        return value * descender;
    }

    /**
     * Multiplies by 441, so an input of 2 gives 882; as with every scale method here, 0 gives 0.
     */
    @Override
    public int scaleXHeight(int value) {
        return value * xHeight;
    }

    /**
     * Not marked as an override, yet getWidths calls it, so overriding this or getLastChar in a
     * subclass changes both the window and the length getWidths produces.
     */
    public int getFirstChar() {
        return firstChar;
    }

    /**
     * Together with getFirstChar it fixes getWidths' length at 224.
     */
    public int getLastChar() {
        return lastChar;
    }

    /**
     * The code is used as an index without a check: values outside 0..255 throw
     * ArrayIndexOutOfBoundsException, and codes with no assigned width give 0. Example: code 65 at
     * scale 12 gives 12 × 611 = 7332.
     */
    @Override
    public int getGlyphWidth(int code, int scale) {
        return scale * glyphWidths[code];
    }

    /**
     * Multiplies by 293, so an input of 2 gives 586.
     */
    @Override
    public int scaleStemWidth(int value) {
        return value * stemWidth;
    }

    /**
     * Multiplies by 928, the largest factor among the scale methods, so an input of 10 gives 9280.
     */
    @Override
    public int scaleMaxWidth(int value) {
        return value * maxWidth;
    }

    /**
     * Builds a new array on every call, so a caller changing the returned array does not touch
     * glyphWidths.
     */
    @Override
    public int[] getWidths() {
        // Both ends count: 255 - 32 + 1 = 224.
        int[] widths = new int[getLastChar() - getFirstChar() + 1];
        // Passes glyphWidths with offset getFirstChar(), the new array with offset 0, and the same
        // count as above, so offset 0 of the result is paired with code 32 (width 250) and offset
        // 223 with code 255 (width 444).
        ly.lf(ly.lI(glyphWidths), getFirstChar(), ly.lI(widths), 0, getLastChar() - getFirstChar() + 1);
        return widths;
    }

    /**
     * Reports only the per-instance flag set at construction.
     */
    @Override
    public boolean isKerningEnabled() {
        return kerningEnabled;
    }

    /**
     * Returns the shared table whatever kerningEnabled holds; whether to apply it is left to the
     * caller.
     */
    @Override
    public lf<Integer, lf<Integer, Integer>> getKerningPairs() {
        return kerningPairs;
    }

    @Override
    public char encodeChar(char ch) {
        // Runs before the encoding is consulted.
        ensureInitialized();
        char encoded = encoding.encode(ch);
        // A result of 0 is the only signal of a character the encoding cannot represent, so a real
        // mapping to 0 could not be told apart and would take the fallback path.
        if (encoded != 0) {
            return encoded;
        }
        // Not representable in the encoding: report it and fall back to the placeholder glyph.
        handleMissingChar(ch);
        // handleMissingChar receives the original char, not the encoded value, and the placeholder
        // returned is the one MissingGlyph.instance holds for every caller.
        return MissingGlyph.instance;
    }

    /**
     * Applies the same test as encodeChar (char is unsigned, so > 0 matches != 0), but it only
     * answers the question: it never calls handleMissingChar and never substitutes a placeholder.
     */
    @Override
    public boolean isEncodable(char ch) {
        return encoding.encode(ch) > 0;
    }
}
