/*
 * Maps between character codes, glyph names and glyph ids for a font reached through GlyphFont.
 * Indices 0 to 390 take their names from a fixed list of 391 standard names, and higher indices
 * take names from the font's name table; getGlyphName joins the two sources. getNameIndex and
 * getGlyphIndex each build a name-to-number table once, on first use, from the font's cmap.
 * getChar combines the name index with LayoutRecordBase.charNames to turn a code into a glyph
 * name. Each lazy table has its own lock and a double check, so concurrent first calls build it
 * only once.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/// <summary>
/// Implements access to Type1 character map.
/// </summary>
public class Type1CharMap implements GlyphInfo {

    /**
     * Lazily built map from glyph name to glyph index, covering both standard and name-table
     * names. It is volatile, so a thread that sees it non-null also sees the finished table.
     */
    private volatile NameIndexTable glyphIndex;
    /**
     * Lazily built map from glyph name to the first code, 0 to 255, whose cmap entry resolves to
     * that name.
     */
    private volatile NameIndexTable nameIndex;
    /**
     * Supplies the cmap codes, the per-code name entries and the name table that the lookups in
     * this class read.
     */
    private GlyphFont font;
    private List<Type1CharMap> children;
    /**
     * Standard names by index, filled on first use by getStandardNames.
     */
    private String[] standardNames;
    /**
     * Set only after standardNames is filled, and checked before the lock is taken.
     */
    private volatile boolean standardNamesReady;
    /**
     * Each lazy table has its own lock, so building one never waits on another.
     */
    private Object standardNamesLock = new Object();
    private Object glyphIndexLock = new Object();
    private Object nameIndexLock = new Object();

    /**
     * Nothing is read from the font here; every table is built on first use.
     */
    public Type1CharMap(GlyphFont font) {
        children = new List<Type1CharMap>();
        this.font = font;
    }

    /// <summary>
    /// Gets char code for character
    /// </summary>
    /// <param name="ch">Character</param>
    /// <returns>Char code</returns>
    @Override
    public final char getCharCode(FontValue2 ch) {
        // Any value the cast does not yield as a GlyphName maps to code 0; a glyph name is looked
        // up in the shared charNames table.
        GlyphName n = ObjectCasts.castTo(ch, GlyphName.class);
        if (n != null)
            return LayoutRecordBase.charNames.getCode(n.getName());
        else
            return 0;
    }

    /// <summary>
    /// Sets char for char code
    /// </summary>
    /// <param name="chCode">Char code</param>
    /// <param name="ch">Char</param>
    @Override
    public final void setCharCode(int chCode, char ch) {
        // Codes cannot be reassigned through this map, and every call throws.
        throw new NotSupportedException();
    }

    /// <summary>
    /// Gets character for encoded char code
    /// </summary>
    /// <param name="chCode">Encoded char code</param>
    /// <returns>Character</returns>
    @Override
    public final FontValue2 getChar(int chCode) {
        // The code is cut to 16 bits, so 0x10041 looks up the same names as 0x0041.
        int c = LayoutRecordBase.charNames.getCount((char) (chCode & 0xffff));
        // Candidate names are tried in charNames order, and the first one present in the name
        // index wins.
        for (int i = 0; i < c; i++) {
            String name = LayoutRecordBase.charNames.getName((char) (chCode & 0xffff), i);
            // The first call builds the name index, which walks all 256 cmap codes; later calls
            // reuse it.
            if (getNameIndex().hasValue(name)) {
                // A value of 0 means the name was first found at code 0, and such names are passed
                // over.
                if (getNameIndex().getValue(name) != 0)
                    return new GlyphName(name);
            }
        }
        // When no usable name is found, the result is GlyphName.EMPTY rather than null.
        return GlyphName.EMPTY;
    }

    /// <summary>
    /// Converts character to encoded char code
    /// </summary>
    /// <param name="ch">Character</param>
    /// <returns>Encoded char code</returns>
    @Override
    public final FontValue2 getEncodedChar(int ch) {
        // If the code array holds 256 entries, ch = 65 returns the glyph id stored at index 65,
        // read as an unsigned 16-bit value; ch = 300 fails the length check and gives glyph id 0.
        if (ch < font.getCmap().getCodes().getValues().length)
            return new GlyphId(font.getCmap().getCodes().getValues()[ch & 0xffff] & 0xffff);
        return new GlyphId(0);
    }

    /// <summary>
    /// Gets name index
    /// </summary>
    /// <returns>Name index</returns>
    public final NameIndexTable getNameIndex() {
        // Double-checked: the unlocked test skips the lock once the table exists, and the second
        // test stops a thread that waited on the lock from building the table again.
        if (nameIndex == null) {
            synchronized(nameIndexLock) {
                if (nameIndex == null) {
                    // The table is filled in a local variable and published only when complete, so
                    // readers never see it half built.
                    NameIndexTable table = new NameIndexTable();
                    // Only the 256 single-byte codes are walked, so the table holds only names
                    // that some code from 0 to 255 resolves to.
                    for (int i = 0; i < 256; i++) {
                        // Each code's entry is masked to an unsigned 16-bit glyph index before its
                        // name is resolved, so it can reach standard or name-table names.
                        String name = getGlyphName(font.getCmap().getTable().names[i] & 0xffff);
                        // Only the first code for a name is kept: if codes 32 and 160 both resolve
                        // to "space", the table maps "space" to 32.
                        if (!table.hasValue(name))
                            table.addValue(name, i);
                    }
                    nameIndex = table;
                }
            }
        }
        return nameIndex;
    }

    /// <summary>
    /// Gets glyph index
    /// </summary>
    /// <returns>Glyph index</returns>
    public final NameIndexTable getGlyphIndex() {
        // Built once under glyphIndexLock, with the same double check as getNameIndex.
        if (glyphIndex == null) {
            synchronized(glyphIndexLock) {
                if (glyphIndex == null) {
                    NameIndexTable table = new NameIndexTable();
                    // The bound is inclusive: with 3 name-table entries, indices 0 to 393 are
                    // mapped, and 391 to 393 are name-table names 0 to 2.
                    for (int i = 0; i <= 390 + font.getCmap().getNameTable().getCount(); i++) {
                        String name = getGlyphName(i);
                        // Unlike getNameIndex, this uses setValue with no hasValue check, so
                        // repeated names are not filtered here.
                        table.setValue(name, i);
                    }
                    // Published only after every index has been added.
                    glyphIndex = table;
                }
            }
        }
        return glyphIndex;
    }

    /// <summary>
    /// Gets glyph name
    /// </summary>
    /// <param name="i">Glyph index</param>
    /// <returns>Glyph name</returns>
    private String getGlyphName(int i) {
        String name = null;
        // 390 is the last index of the 391-entry standard list; larger indices address the font's
        // name table.
        if (i > 390) {
            // Read the name from the font's name table
            int start = 0;
            int end = 0;
            // getRange reports its bounds through one-element arrays, which are read back after
            // the call.
            int[] tempVar = new int[]{start};
            int[] tempVar2 = new int[]{end};
            // Index 391 becomes name-table entry 0, so index 393 asks for entry 2.
            font.getCmap().getNameTable().getRange((i - 390) - 1, tempVar, tempVar2);
            start = tempVar[0];
            end = tempVar2[0];
            // The bytes that the name table reports for the entry are decoded as ASCII.
            name = AsciiEncoding.getDefault().getString(font.getCmap().getNameTable().getBytes(), start, end);
        } else {
            // Indices 0 to 390 come from the fixed list; a negative index fails on the array
            // access.
            name = getStandardNames()[i];
        }
        return name;
    }

    /// <summary>
    /// Gets standard names
    /// </summary>
    /// <returns>Standard names</returns>
    protected final String[] getStandardNames() {
        // The volatile flag is written after the array is filled, so a thread that reads it as
        // true also sees every slot.
        if (!standardNamesReady) {
            synchronized(standardNamesLock) {
                // The null test stops a thread that waited on the lock from filling the array a
                // second time.
                if (standardNames == null) {
                    // Holds 391 slots, indices 0 to 390, which matches the cut-off that
                    // getGlyphName uses.
                    standardNames = new String[391];
                    initStandardNames();
                }
                // The flag is set even when another thread filled the array first, so later calls
                // skip the lock.
                standardNamesReady = true;
            }
        }
        return standardNames;
    }

    /**
     * Fills all 391 slots. Each position is the index that getGlyphName and both lazy tables use,
     * so moving or inserting an entry renumbers every name after it.
     */
    private void initStandardNames() {
        // Slot 0 is the name that glyph index 0 resolves to in getGlyphIndex.
        standardNames[0] = ".notdef";
        // Slots 1 to 95 follow printable ASCII order from space to tilde, except slots 8 and 65,
        // which hold quoteright and quoteleft.
        standardNames[1] = "space";
        standardNames[2] = "exclam";
        standardNames[3] = "quotedbl";
        standardNames[4] = "numbersign";
        standardNames[5] = "dollar";
        standardNames[6] = "percent";
        standardNames[7] = "ampersand";
        standardNames[8] = "quoteright";
        standardNames[9] = "parenleft";
        standardNames[10] = "parenright";
        standardNames[11] = "asterisk";
        standardNames[12] = "plus";
        standardNames[13] = "comma";
        standardNames[14] = "hyphen";
        standardNames[15] = "period";
        standardNames[16] = "slash";
        standardNames[17] = "zero";
        standardNames[18] = "one";
        standardNames[19] = "two";
        standardNames[20] = "three";
        standardNames[21] = "four";
        standardNames[22] = "five";
        standardNames[23] = "six";
        standardNames[24] = "seven";
        standardNames[25] = "eight";
        standardNames[26] = "nine";
        standardNames[27] = "colon";
        standardNames[28] = "semicolon";
        standardNames[29] = "less";
        standardNames[30] = "equal";
        standardNames[31] = "greater";
        standardNames[32] = "question";
        standardNames[33] = "at";
        // Capitals occupy slots 34 to 59 and lowercase letters occupy 66 to 91, so each lowercase
        // letter sits 32 slots after its capital.
        standardNames[34] = "A";
        standardNames[35] = "B";
        standardNames[36] = "C";
        standardNames[37] = "D";
        standardNames[38] = "E";
        standardNames[39] = "F";
        standardNames[40] = "G";
        standardNames[41] = "H";
        standardNames[42] = "I";
        standardNames[43] = "J";
        standardNames[44] = "K";
        standardNames[45] = "L";
        standardNames[46] = "M";
        standardNames[47] = "N";
        standardNames[48] = "O";
        standardNames[49] = "P";
        standardNames[50] = "Q";
        standardNames[51] = "R";
        standardNames[52] = "S";
        standardNames[53] = "T";
        standardNames[54] = "U";
        standardNames[55] = "V";
        standardNames[56] = "W";
        standardNames[57] = "X";
        standardNames[58] = "Y";
        standardNames[59] = "Z";
        standardNames[60] = "bracketleft";
        standardNames[61] = "backslash";
        standardNames[62] = "bracketright";
        standardNames[63] = "asciicircum";
        standardNames[64] = "underscore";
        standardNames[65] = "quoteleft";
        standardNames[66] = "a";
        standardNames[67] = "b";
        standardNames[68] = "c";
        standardNames[69] = "d";
        standardNames[70] = "e";
        standardNames[71] = "f";
        standardNames[72] = "g";
        standardNames[73] = "h";
        standardNames[74] = "i";
        standardNames[75] = "j";
        standardNames[76] = "k";
        standardNames[77] = "l";
        standardNames[78] = "m";
        standardNames[79] = "n";
        standardNames[80] = "o";
        standardNames[81] = "p";
        standardNames[82] = "q";
        standardNames[83] = "r";
        standardNames[84] = "s";
        standardNames[85] = "t";
        standardNames[86] = "u";
        standardNames[87] = "v";
        standardNames[88] = "w";
        standardNames[89] = "x";
        standardNames[90] = "y";
        standardNames[91] = "z";
        standardNames[92] = "braceleft";
        standardNames[93] = "bar";
        standardNames[94] = "braceright";
        standardNames[95] = "asciitilde";
        // From slot 96 the list leaves ASCII order and continues with further symbol and
        // punctuation names.
        standardNames[96] = "exclamdown";
        standardNames[97] = "cent";
        standardNames[98] = "sterling";
        standardNames[99] = "fraction";
        standardNames[100] = "yen";
        standardNames[101] = "florin";
        standardNames[102] = "section";
        standardNames[103] = "currency";
        standardNames[104] = "quotesingle";
        standardNames[105] = "quotedblleft";
        standardNames[106] = "guillemotleft";
        standardNames[107] = "guilsinglleft";
        standardNames[108] = "guilsinglright";
        // Slots 109 and 110 are ligature names; slots 266 to 268 hold three more.
        standardNames[109] = "fi";
        standardNames[110] = "fl";
        standardNames[111] = "endash";
        standardNames[112] = "dagger";
        standardNames[113] = "daggerdbl";
        standardNames[114] = "periodcentered";
        standardNames[115] = "paragraph";
        standardNames[116] = "bullet";
        standardNames[117] = "quotesinglbase";
        standardNames[118] = "quotedblbase";
        standardNames[119] = "quotedblright";
        standardNames[120] = "guillemotright";
        standardNames[121] = "ellipsis";
        standardNames[122] = "perthousand";
        standardNames[123] = "questiondown";
        standardNames[124] = "grave";
        standardNames[125] = "acute";
        standardNames[126] = "circumflex";
        standardNames[127] = "tilde";
        standardNames[128] = "macron";
        standardNames[129] = "breve";
        standardNames[130] = "dotaccent";
        standardNames[131] = "dieresis";
        standardNames[132] = "ring";
        standardNames[133] = "cedilla";
        standardNames[134] = "hungarumlaut";
        standardNames[135] = "ogonek";
        standardNames[136] = "caron";
        standardNames[137] = "emdash";
        standardNames[138] = "AE";
        standardNames[139] = "ordfeminine";
        standardNames[140] = "Lslash";
        standardNames[141] = "Oslash";
        standardNames[142] = "OE";
        standardNames[143] = "ordmasculine";
        standardNames[144] = "ae";
        standardNames[145] = "dotlessi";
        standardNames[146] = "lslash";
        standardNames[147] = "oslash";
        standardNames[148] = "oe";
        standardNames[149] = "germandbls";
        standardNames[150] = "onesuperior";
        standardNames[151] = "logicalnot";
        standardNames[152] = "mu";
        standardNames[153] = "trademark";
        standardNames[154] = "Eth";
        standardNames[155] = "onehalf";
        standardNames[156] = "plusminus";
        standardNames[157] = "Thorn";
        standardNames[158] = "onequarter";
        standardNames[159] = "divide";
        standardNames[160] = "brokenbar";
        standardNames[161] = "degree";
        standardNames[162] = "thorn";
        standardNames[163] = "threequarters";
        standardNames[164] = "twosuperior";
        standardNames[165] = "registered";
        standardNames[166] = "minus";
        standardNames[167] = "eth";
        standardNames[168] = "multiply";
        standardNames[169] = "threesuperior";
        standardNames[170] = "copyright";
        // Slots 171 to 228 hold accented Latin letters, with capitals before lowercase.
        standardNames[171] = "Aacute";
        standardNames[172] = "Acircumflex";
        standardNames[173] = "Adieresis";
        standardNames[174] = "Agrave";
        standardNames[175] = "Aring";
        standardNames[176] = "Atilde";
        standardNames[177] = "Ccedilla";
        standardNames[178] = "Eacute";
        standardNames[179] = "Ecircumflex";
        standardNames[180] = "Edieresis";
        standardNames[181] = "Egrave";
        standardNames[182] = "Iacute";
        standardNames[183] = "Icircumflex";
        standardNames[184] = "Idieresis";
        standardNames[185] = "Igrave";
        standardNames[186] = "Ntilde";
        standardNames[187] = "Oacute";
        standardNames[188] = "Ocircumflex";
        standardNames[189] = "Odieresis";
        standardNames[190] = "Ograve";
        standardNames[191] = "Otilde";
        standardNames[192] = "Scaron";
        standardNames[193] = "Uacute";
        standardNames[194] = "Ucircumflex";
        standardNames[195] = "Udieresis";
        standardNames[196] = "Ugrave";
        standardNames[197] = "Yacute";
        standardNames[198] = "Ydieresis";
        standardNames[199] = "Zcaron";
        standardNames[200] = "aacute";
        standardNames[201] = "acircumflex";
        standardNames[202] = "adieresis";
        standardNames[203] = "agrave";
        standardNames[204] = "aring";
        standardNames[205] = "atilde";
        standardNames[206] = "ccedilla";
        standardNames[207] = "eacute";
        standardNames[208] = "ecircumflex";
        standardNames[209] = "edieresis";
        standardNames[210] = "egrave";
        standardNames[211] = "iacute";
        standardNames[212] = "icircumflex";
        standardNames[213] = "idieresis";
        standardNames[214] = "igrave";
        standardNames[215] = "ntilde";
        standardNames[216] = "oacute";
        standardNames[217] = "ocircumflex";
        standardNames[218] = "odieresis";
        standardNames[219] = "ograve";
        standardNames[220] = "otilde";
        standardNames[221] = "scaron";
        standardNames[222] = "uacute";
        standardNames[223] = "ucircumflex";
        standardNames[224] = "udieresis";
        standardNames[225] = "ugrave";
        standardNames[226] = "yacute";
        standardNames[227] = "ydieresis";
        standardNames[228] = "zcaron";
        // From slot 229 onward come small-capital, old-style, superior and inferior variants.
        standardNames[229] = "exclamsmall";
        standardNames[230] = "Hungarumlautsmall";
        standardNames[231] = "dollaroldstyle";
        standardNames[232] = "dollarsuperior";
        standardNames[233] = "ampersandsmall";
        standardNames[234] = "Acutesmall";
        standardNames[235] = "parenleftsuperior";
        standardNames[236] = "parenrightsuperior";
        standardNames[237] = "twodotenleader";
        standardNames[238] = "onedotenleader";
        // Slots 239 to 248 hold the old-style digits zero to nine in order.
        standardNames[239] = "zerooldstyle";
        standardNames[240] = "oneoldstyle";
        standardNames[241] = "twooldstyle";
        standardNames[242] = "threeoldstyle";
        standardNames[243] = "fouroldstyle";
        standardNames[244] = "fiveoldstyle";
        standardNames[245] = "sixoldstyle";
        standardNames[246] = "sevenoldstyle";
        standardNames[247] = "eightoldstyle";
        standardNames[248] = "nineoldstyle";
        standardNames[249] = "commasuperior";
        standardNames[250] = "threequartersemdash";
        standardNames[251] = "periodsuperior";
        standardNames[252] = "questionsmall";
        standardNames[253] = "asuperior";
        standardNames[254] = "bsuperior";
        standardNames[255] = "centsuperior";
        standardNames[256] = "dsuperior";
        standardNames[257] = "esuperior";
        standardNames[258] = "isuperior";
        standardNames[259] = "lsuperior";
        standardNames[260] = "msuperior";
        standardNames[261] = "nsuperior";
        standardNames[262] = "osuperior";
        standardNames[263] = "rsuperior";
        standardNames[264] = "ssuperior";
        standardNames[265] = "tsuperior";
        standardNames[266] = "ff";
        standardNames[267] = "ffi";
        standardNames[268] = "ffl";
        standardNames[269] = "parenleftinferior";
        standardNames[270] = "parenrightinferior";
        standardNames[271] = "Circumflexsmall";
        standardNames[272] = "hyphensuperior";
        standardNames[273] = "Gravesmall";
        // Slots 274 to 299 hold the small-capital letters A to Z in alphabetical order.
        standardNames[274] = "Asmall";
        standardNames[275] = "Bsmall";
        standardNames[276] = "Csmall";
        standardNames[277] = "Dsmall";
        standardNames[278] = "Esmall";
        standardNames[279] = "Fsmall";
        standardNames[280] = "Gsmall";
        standardNames[281] = "Hsmall";
        standardNames[282] = "Ismall";
        standardNames[283] = "Jsmall";
        standardNames[284] = "Ksmall";
        standardNames[285] = "Lsmall";
        standardNames[286] = "Msmall";
        standardNames[287] = "Nsmall";
        standardNames[288] = "Osmall";
        standardNames[289] = "Psmall";
        standardNames[290] = "Qsmall";
        standardNames[291] = "Rsmall";
        standardNames[292] = "Ssmall";
        standardNames[293] = "Tsmall";
        standardNames[294] = "Usmall";
        standardNames[295] = "Vsmall";
        standardNames[296] = "Wsmall";
        standardNames[297] = "Xsmall";
        standardNames[298] = "Ysmall";
        standardNames[299] = "Zsmall";
        standardNames[300] = "colonmonetary";
        standardNames[301] = "onefitted";
        standardNames[302] = "rupiah";
        standardNames[303] = "Tildesmall";
        standardNames[304] = "exclamdownsmall";
        standardNames[305] = "centoldstyle";
        standardNames[306] = "Lslashsmall";
        standardNames[307] = "Scaronsmall";
        standardNames[308] = "Zcaronsmall";
        standardNames[309] = "Dieresissmall";
        standardNames[310] = "Brevesmall";
        standardNames[311] = "Caronsmall";
        standardNames[312] = "Dotaccentsmall";
        standardNames[313] = "Macronsmall";
        standardNames[314] = "figuredash";
        standardNames[315] = "hypheninferior";
        standardNames[316] = "Ogoneksmall";
        standardNames[317] = "Ringsmall";
        standardNames[318] = "Cedillasmall";
        standardNames[319] = "questiondownsmall";
        // Slots 320 to 325 hold fractions; the halves and quarters sit earlier, at 155, 158 and
        // 163.
        standardNames[320] = "oneeighth";
        standardNames[321] = "threeeighths";
        standardNames[322] = "fiveeighths";
        standardNames[323] = "seveneighths";
        standardNames[324] = "onethird";
        standardNames[325] = "twothirds";
        // Slots 326 to 332 hold superior digits without one to three, which sit earlier at 150,
        // 164 and 169; slots 333 to 342 hold inferior digits zero to nine.
        standardNames[326] = "zerosuperior";
        standardNames[327] = "foursuperior";
        standardNames[328] = "fivesuperior";
        standardNames[329] = "sixsuperior";
        standardNames[330] = "sevensuperior";
        standardNames[331] = "eightsuperior";
        standardNames[332] = "ninesuperior";
        standardNames[333] = "zeroinferior";
        standardNames[334] = "oneinferior";
        standardNames[335] = "twoinferior";
        standardNames[336] = "threeinferior";
        standardNames[337] = "fourinferior";
        standardNames[338] = "fiveinferior";
        standardNames[339] = "sixinferior";
        standardNames[340] = "seveninferior";
        standardNames[341] = "eightinferior";
        standardNames[342] = "nineinferior";
        standardNames[343] = "centinferior";
        standardNames[344] = "dollarinferior";
        standardNames[345] = "periodinferior";
        standardNames[346] = "commainferior";
        // Slots 347 to 378 hold small-capital accented letters.
        standardNames[347] = "Agravesmall";
        standardNames[348] = "Aacutesmall";
        standardNames[349] = "Acircumflexsmall";
        standardNames[350] = "Atildesmall";
        standardNames[351] = "Adieresissmall";
        standardNames[352] = "Aringsmall";
        standardNames[353] = "AEsmall";
        standardNames[354] = "Ccedillasmall";
        standardNames[355] = "Egravesmall";
        standardNames[356] = "Eacutesmall";
        standardNames[357] = "Ecircumflexsmall";
        standardNames[358] = "Edieresissmall";
        standardNames[359] = "Igravesmall";
        standardNames[360] = "Iacutesmall";
        standardNames[361] = "Icircumflexsmall";
        standardNames[362] = "Idieresissmall";
        standardNames[363] = "Ethsmall";
        standardNames[364] = "Ntildesmall";
        standardNames[365] = "Ogravesmall";
        standardNames[366] = "Oacutesmall";
        standardNames[367] = "Ocircumflexsmall";
        standardNames[368] = "Otildesmall";
        standardNames[369] = "Odieresissmall";
        standardNames[370] = "OEsmall";
        standardNames[371] = "Oslashsmall";
        standardNames[372] = "Ugravesmall";
        standardNames[373] = "Uacutesmall";
        standardNames[374] = "Ucircumflexsmall";
        standardNames[375] = "Udieresissmall";
        standardNames[376] = "Yacutesmall";
        standardNames[377] = "Thornsmall";
        standardNames[378] = "Ydieresissmall";
        // Slots 379 to 382 hold numeric-looking names, which lookups compare as plain strings like
        // any other name.
        standardNames[379] = "001.000";
        standardNames[380] = "001.001";
        standardNames[381] = "001.002";
        standardNames[382] = "001.003";
        // Slots 383 to 390 hold weight and style names.
        standardNames[383] = "Black";
        standardNames[384] = "Bold";
        standardNames[385] = "Book";
        standardNames[386] = "Light";
        standardNames[387] = "Medium";
        standardNames[388] = "Regular";
        standardNames[389] = "Roman";
        // This is the last slot; changing the list length also means changing the 390 and 391
        // constants in getGlyphName, getGlyphIndex and getStandardNames.
        standardNames[390] = "Semibold";
    }
}
