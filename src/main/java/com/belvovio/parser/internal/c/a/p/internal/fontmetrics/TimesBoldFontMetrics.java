/*
 * Supplies fixed metric data reported under the font name Times-Bold with WinAnsiEncoding. The
 * data covers per-code advance widths, vertical metrics, stem and maximum widths, a two-level
 * kerning table and a family-name list. The width array, kerning dictionary and family list are
 * static, and the class's static initializer fills them once, so every instance shares the same
 * tables. Instances differ only in their kerning flag and their own encoding object. The scale
 * methods and getGlyphWidth multiply a raw metric by the font size without dividing, and getWidths
 * copies the 32..255 slice of the width table into a new array. encodeChar maps a char through the
 * instance's encoding and substitutes MissingGlyph.defaultChar whenever the encoding yields zero.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/// Implements metric information for the Times Bold font.
public class TimesBoldFontMetrics extends FontMetrics2
{
	/**
	 * Returned by getFontName and, through it, by getBaseFontName, so both getters report this
	 * same string unless a subclass overrides getFontName.
	 */
	private static String fontName = "Times-Bold";
	/**
	 * Returned unchanged by getDisplayName; it is never derived from fontName.
	 */
	private static String displayName = "Times Bold";
	/// Font family name.
	private static GenericList<String> familyNames;
	/// Font encoding.
	private static String encodingName = "WinAnsiEncoding";
	/// Height of <b>H</b> character.
	private static int capHeight = 676;
	/// Height of <b>x</b> character.
	private static int xHeight = 461;
	/// Ascender of <b>d</b> character.
	private static int ascender = 676;
	/// Descender of <b>p</b> character.
	private static int descender = -205;
	/// The first character.
	private static int firstChar = 32;
	/// The last character.
	private static int lastChar = 255;
	/// The maximum width of a glyph.
	private static int maxWidth = 928;
	/**
	 * Stem width in the same glyph units as the other metrics; only scaleStemWidth reads it.
	 */
	private static int stemWidth = 293;
	/// The array of widths.
	private static int[] glyphWidths = new int[256];
	/**
	 * Built per instance rather than shared, so each constructor call asks FontEncoding for the
	 * encoding again; encodeChar and isEncodable both consult this field.
	 */
	private FontEncoding encoding = FontEncoding.forName("WinAnsiEncoding");
	/// The dictionary of kerning pairs.
	private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
	/**
	 * Read only by isKerningEnabled; the static kerning table is built, and returned by
	 * getKerningPairs, whatever this flag holds.
	 */
	private boolean kerningEnabled = false;

	/**
	 * Runs once when the class is initialized, after the static field initializers above, so
	 * glyphWidths already exists as a zero-filled 256-slot array when it is filled here. Slots
	 * never assigned keep 0; inside the 32..255 range these are 127, 129, 141, 143, 144, 157, 160
	 * and 173, and every code below 32 is also 0.
	 */
	static
	{
		// Each index is a single-byte character code and each value is an advance width in the
		// same units as the vertical metrics; the trailing comment labels the glyph at that code.
		// Assignment order does not matter because every index is set at most once.
		glyphWidths[65] = 722; /*A*/
		glyphWidths[198] = 1000; /*AE*/
		glyphWidths[193] = 722; /*Aacute*/
		glyphWidths[194] = 722; /*Acircumflex*/
		glyphWidths[196] = 722; /*Adieresis*/
		glyphWidths[192] = 722; /*Agrave*/
		glyphWidths[197] = 722; /*Aring*/
		glyphWidths[195] = 722; /*Atilde*/
		glyphWidths[66] = 667; /*B*/
		glyphWidths[67] = 722; /*C*/
		glyphWidths[199] = 722; /*Ccedilla*/
		glyphWidths[68] = 722; /*D*/
		glyphWidths[69] = 667; /*E*/
		glyphWidths[201] = 667; /*Eacute*/
		glyphWidths[202] = 667; /*Ecircumflex*/
		glyphWidths[203] = 667; /*Edieresis*/
		glyphWidths[200] = 667; /*Egrave*/
		glyphWidths[208] = 722; /*Eth*/
		// Codes 128 to 159 are filled only where the comment names a glyph, so gaps such as 129
		// and 141 stay 0 and report zero width.
		glyphWidths[128] = 500; /*Euro*/
		glyphWidths[70] = 611; /*F*/
		glyphWidths[71] = 778; /*G*/
		glyphWidths[72] = 778; /*H*/
		glyphWidths[73] = 389; /*I*/
		glyphWidths[205] = 389; /*Iacute*/
		glyphWidths[206] = 389; /*Icircumflex*/
		glyphWidths[207] = 389; /*Idieresis*/
		glyphWidths[204] = 389; /*Igrave*/
		glyphWidths[74] = 500; /*J*/
		glyphWidths[75] = 778; /*K*/
		glyphWidths[76] = 667; /*L*/
		glyphWidths[77] = 944; /*M*/
		glyphWidths[78] = 722; /*N*/
		glyphWidths[209] = 722; /*Ntilde*/
		glyphWidths[79] = 778; /*O*/
		glyphWidths[140] = 1000; /*OE*/
		glyphWidths[211] = 778; /*Oacute*/
		glyphWidths[212] = 778; /*Ocircumflex*/
		glyphWidths[214] = 778; /*Odieresis*/
		glyphWidths[210] = 778; /*Ograve*/
		glyphWidths[216] = 778; /*Oslash*/
		glyphWidths[213] = 778; /*Otilde*/
		glyphWidths[80] = 611; /*P*/
		glyphWidths[81] = 778; /*Q*/
		glyphWidths[82] = 722; /*R*/
		glyphWidths[83] = 556; /*S*/
		glyphWidths[138] = 556; /*Scaron*/
		glyphWidths[84] = 667; /*T*/
		glyphWidths[222] = 611; /*Thorn*/
		glyphWidths[85] = 722; /*U*/
		glyphWidths[218] = 722; /*Uacute*/
		glyphWidths[219] = 722; /*Ucircumflex*/
		glyphWidths[220] = 722; /*Udieresis*/
		glyphWidths[217] = 722; /*Ugrave*/
		glyphWidths[86] = 722; /*V*/
		glyphWidths[87] = 1000; /*W*/
		glyphWidths[88] = 722; /*X*/
		glyphWidths[89] = 722; /*Y*/
		glyphWidths[221] = 722; /*Yacute*/
		glyphWidths[159] = 722; /*Ydieresis*/
		glyphWidths[90] = 667; /*Z*/
		glyphWidths[142] = 667; /*Zcaron*/
		glyphWidths[97] = 500; /*a*/
		glyphWidths[225] = 500; /*aacute*/
		glyphWidths[226] = 500; /*acircumflex*/
		glyphWidths[180] = 333; /*acute*/
		glyphWidths[228] = 500; /*adieresis*/
		glyphWidths[230] = 722; /*ae*/
		glyphWidths[224] = 500; /*agrave*/
		glyphWidths[38] = 833; /*ampersand*/
		glyphWidths[229] = 500; /*aring*/
		glyphWidths[94] = 581; /*asciicircum*/
		glyphWidths[126] = 520; /*asciitilde*/
		glyphWidths[42] = 500; /*asterisk*/
		glyphWidths[64] = 930; /*at*/
		glyphWidths[227] = 500; /*atilde*/
		glyphWidths[98] = 556; /*b*/
		glyphWidths[92] = 278; /*backslash*/
		glyphWidths[124] = 220; /*bar*/
		glyphWidths[123] = 394; /*braceleft*/
		glyphWidths[125] = 394; /*braceright*/
		glyphWidths[91] = 333; /*bracketleft*/
		glyphWidths[93] = 333; /*bracketright*/
		glyphWidths[166] = 220; /*brokenbar*/
		glyphWidths[149] = 350; /*bullet*/
		glyphWidths[99] = 444; /*c*/
		glyphWidths[231] = 444; /*ccedilla*/
		glyphWidths[184] = 333; /*cedilla*/
		glyphWidths[162] = 500; /*cent*/
		glyphWidths[136] = 333; /*circumflex*/
		glyphWidths[58] = 333; /*colon*/
		glyphWidths[44] = 250; /*comma*/
		glyphWidths[169] = 747; /*copyright*/
		glyphWidths[164] = 500; /*currency*/
		glyphWidths[100] = 556; /*d*/
		glyphWidths[134] = 500; /*dagger*/
		glyphWidths[135] = 500; /*daggerdbl*/
		glyphWidths[176] = 400; /*degree*/
		glyphWidths[168] = 333; /*dieresis*/
		glyphWidths[247] = 570; /*divide*/
		glyphWidths[36] = 500; /*dollar*/
		glyphWidths[101] = 444; /*e*/
		glyphWidths[233] = 444; /*eacute*/
		glyphWidths[234] = 444; /*ecircumflex*/
		glyphWidths[235] = 444; /*edieresis*/
		glyphWidths[232] = 444; /*egrave*/
		glyphWidths[56] = 500; /*eight*/
		glyphWidths[133] = 1000; /*ellipsis*/
		glyphWidths[151] = 1000; /*emdash*/
		glyphWidths[150] = 500; /*endash*/
		glyphWidths[61] = 570; /*equal*/
		glyphWidths[240] = 500; /*eth*/
		glyphWidths[33] = 333; /*exclam*/
		glyphWidths[161] = 333; /*exclamdown*/
		glyphWidths[102] = 333; /*f*/
		glyphWidths[53] = 500; /*five*/
		glyphWidths[131] = 500; /*florin*/
		glyphWidths[52] = 500; /*four*/
		glyphWidths[103] = 500; /*g*/
		glyphWidths[223] = 556; /*germandbls*/
		glyphWidths[96] = 333; /*grave*/
		glyphWidths[62] = 570; /*greater*/
		glyphWidths[171] = 500; /*guillemotleft*/
		glyphWidths[187] = 500; /*guillemotright*/
		glyphWidths[139] = 333; /*guilsinglleft*/
		glyphWidths[155] = 333; /*guilsinglright*/
		glyphWidths[104] = 556; /*h*/
		glyphWidths[45] = 333; /*hyphen*/
		glyphWidths[105] = 278; /*i*/
		glyphWidths[237] = 278; /*iacute*/
		glyphWidths[238] = 278; /*icircumflex*/
		glyphWidths[239] = 278; /*idieresis*/
		glyphWidths[236] = 278; /*igrave*/
		glyphWidths[106] = 333; /*j*/
		glyphWidths[107] = 556; /*k*/
		glyphWidths[108] = 278; /*l*/
		glyphWidths[60] = 570; /*less*/
		glyphWidths[172] = 570; /*logicalnot*/
		glyphWidths[109] = 833; /*m*/
		glyphWidths[175] = 333; /*macron*/
		glyphWidths[181] = 556; /*mu*/
		glyphWidths[215] = 570; /*multiply*/
		glyphWidths[110] = 556; /*n*/
		glyphWidths[57] = 500; /*nine*/
		glyphWidths[241] = 556; /*ntilde*/
		glyphWidths[35] = 500; /*numbersign*/
		glyphWidths[111] = 500; /*o*/
		glyphWidths[243] = 500; /*oacute*/
		glyphWidths[244] = 500; /*ocircumflex*/
		glyphWidths[246] = 500; /*odieresis*/
		glyphWidths[156] = 722; /*oe*/
		glyphWidths[242] = 500; /*ograve*/
		glyphWidths[49] = 500; /*one*/
		glyphWidths[189] = 750; /*onehalf*/
		glyphWidths[188] = 750; /*onequarter*/
		glyphWidths[185] = 300; /*onesuperior*/
		glyphWidths[170] = 300; /*ordfeminine*/
		glyphWidths[186] = 330; /*ordmasculine*/
		glyphWidths[248] = 500; /*oslash*/
		glyphWidths[245] = 500; /*otilde*/
		glyphWidths[112] = 556; /*p*/
		glyphWidths[182] = 540; /*paragraph*/
		glyphWidths[40] = 333; /*parenleft*/
		glyphWidths[41] = 333; /*parenright*/
		glyphWidths[37] = 1000; /*percent*/
		glyphWidths[46] = 250; /*period*/
		glyphWidths[183] = 250; /*periodcentered*/
		glyphWidths[137] = 1000; /*perthousand*/
		glyphWidths[43] = 570; /*plus*/
		glyphWidths[177] = 570; /*plusminus*/
		glyphWidths[113] = 556; /*q*/
		glyphWidths[63] = 500; /*question*/
		glyphWidths[191] = 500; /*questiondown*/
		glyphWidths[34] = 555; /*quotedbl*/
		glyphWidths[132] = 500; /*quotedblbase*/
		glyphWidths[147] = 500; /*quotedblleft*/
		glyphWidths[148] = 500; /*quotedblright*/
		glyphWidths[145] = 333; /*quoteleft*/
		glyphWidths[146] = 333; /*quoteright*/
		glyphWidths[130] = 333; /*quotesinglbase*/
		glyphWidths[39] = 278; /*quotesingle*/
		glyphWidths[114] = 444; /*r*/
		glyphWidths[174] = 747; /*registered*/
		glyphWidths[115] = 389; /*s*/
		glyphWidths[154] = 389; /*scaron*/
		glyphWidths[167] = 500; /*section*/
		glyphWidths[59] = 333; /*semicolon*/
		glyphWidths[55] = 500; /*seven*/
		glyphWidths[54] = 500; /*six*/
		glyphWidths[47] = 278; /*slash*/
		glyphWidths[32] = 250; /*space*/
		glyphWidths[163] = 500; /*sterling*/
		glyphWidths[116] = 333; /*t*/
		glyphWidths[254] = 556; /*thorn*/
		glyphWidths[51] = 500; /*three*/
		glyphWidths[190] = 750; /*threequarters*/
		glyphWidths[179] = 300; /*threesuperior*/
		glyphWidths[152] = 333; /*tilde*/
		glyphWidths[153] = 1000; /*trademark*/
		glyphWidths[50] = 500; /*two*/
		glyphWidths[178] = 300; /*twosuperior*/
		glyphWidths[117] = 556; /*u*/
		glyphWidths[250] = 556; /*uacute*/
		glyphWidths[251] = 556; /*ucircumflex*/
		glyphWidths[252] = 556; /*udieresis*/
		glyphWidths[249] = 556; /*ugrave*/
		glyphWidths[95] = 500; /*underscore*/
		glyphWidths[118] = 500; /*v*/
		glyphWidths[119] = 722; /*w*/
		glyphWidths[120] = 500; /*x*/
		glyphWidths[121] = 500; /*y*/
		glyphWidths[253] = 500; /*yacute*/
		glyphWidths[255] = 500; /*ydieresis*/
		glyphWidths[165] = 500; /*yen*/
		glyphWidths[122] = 444; /*z*/
		glyphWidths[158] = 444; /*zcaron*/
		glyphWidths[48] = 500; /*zero*/
		
		// Outer key is the code of the first character of a pair, inner key the code of the
		// character that follows, and the value the adjustment in glyph units: negative pulls the
		// pair closer, positive pushes it apart. Example: outer 86 with inner 65 holds -135.
		kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
		// Reused by every block below; each block reassigns it from kerningPairs before adding
		// entries, so no entries leak from one outer key into the next.
		Dictionary2<Integer, Integer> secondDictionary = null;

		// Each block follows the same three steps: register an empty inner dictionary only if the
		// outer key is new, fetch the registered inner map, then add its entries. In this table
		// each outer key occurs once, so the create branch always runs. The guard still lets a
		// repeated key add to the existing inner map instead of replacing it.
		int firstKey = 79;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		// Fetching back from kerningPairs, rather than keeping the freshly created map, makes the
		// following adds land in whichever inner map is actually registered for this key,
		// including when the create branch was skipped.
		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -40);
		secondDictionary.addItem(87, -50);
		secondDictionary.addItem(89, -50);
		secondDictionary.addItem(84, -40);
		// Zero adjustments are stored as real entries, so finding a pair in the table does not
		// mean its spacing changes; a caller that wants only effective kerning must also test the
		// value.
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(86, -50);
		secondDictionary.addItem(88, -40);
		secondDictionary.addItem(44, 0);

		firstKey = 107;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -15);
		secondDictionary.addItem(121, -15);
		secondDictionary.addItem(101, -10);

		firstKey = 112;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(121, 0);

		firstKey = 80;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -20);
		secondDictionary.addItem(97, -10);
		secondDictionary.addItem(65, -74);
		secondDictionary.addItem(46, -110);
		secondDictionary.addItem(101, -20);
		secondDictionary.addItem(44, -92);

		// Largest block in magnitude so far: values reach -145 for inner key 46 and -135 for inner
		// key 65.
		firstKey = 86;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -100);
		secondDictionary.addItem(79, -45);
		secondDictionary.addItem(58, -92);
		secondDictionary.addItem(71, -30);
		secondDictionary.addItem(44, -129);
		secondDictionary.addItem(59, -92);
		secondDictionary.addItem(45, -74);
		secondDictionary.addItem(105, -37);
		secondDictionary.addItem(65, -135);
		secondDictionary.addItem(97, -92);
		secondDictionary.addItem(117, -92);
		secondDictionary.addItem(46, -145);
		secondDictionary.addItem(101, -100);

		firstKey = 118;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -10);
		secondDictionary.addItem(97, -10);
		secondDictionary.addItem(46, -70);
		secondDictionary.addItem(101, -10);
		secondDictionary.addItem(44, -55);

		// Code 32, labelled space in the width table, is also an outer key, so pairs that start
		// with it are kerned like any other pair.
		firstKey = 32;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -55);
		secondDictionary.addItem(87, -30);
		secondDictionary.addItem(147, 0);
		secondDictionary.addItem(89, -55);
		secondDictionary.addItem(84, -30);
		secondDictionary.addItem(145, 0);
		secondDictionary.addItem(86, -45);

		firstKey = 97;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(119, 0);
		secondDictionary.addItem(116, 0);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(112, 0);
		secondDictionary.addItem(103, 0);
		secondDictionary.addItem(98, 0);
		secondDictionary.addItem(118, -25);

		firstKey = 70;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -25);
		secondDictionary.addItem(105, 0);
		secondDictionary.addItem(114, 0);
		secondDictionary.addItem(97, -25);
		secondDictionary.addItem(65, -90);
		secondDictionary.addItem(46, -110);
		secondDictionary.addItem(101, -25);
		secondDictionary.addItem(44, -92);

		firstKey = 85;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -60);
		secondDictionary.addItem(46, -50);
		secondDictionary.addItem(44, -50);

		firstKey = 100;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(100, 0);
		secondDictionary.addItem(119, -15);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(118, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 83;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 122;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, 0);
		secondDictionary.addItem(101, 0);

		firstKey = 68;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -35);
		secondDictionary.addItem(87, -40);
		secondDictionary.addItem(89, -40);
		secondDictionary.addItem(46, -20);
		secondDictionary.addItem(86, -40);
		secondDictionary.addItem(44, 0);

		// Code 146 kerns with itself at -63, so a doubled occurrence of this code sits tighter.
		// Code 145 further down does the same with its own code.
		firstKey = 146;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(148, 0);
		secondDictionary.addItem(100, -20);
		secondDictionary.addItem(32, -74);
		secondDictionary.addItem(146, -63);
		secondDictionary.addItem(114, -20);
		secondDictionary.addItem(116, 0);
		secondDictionary.addItem(108, 0);
		secondDictionary.addItem(115, -37);
		secondDictionary.addItem(118, -20);

		firstKey = 58;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(32, 0);

		firstKey = 119;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -10);
		secondDictionary.addItem(97, 0);
		secondDictionary.addItem(104, 0);
		secondDictionary.addItem(46, -70);
		secondDictionary.addItem(101, 0);
		secondDictionary.addItem(44, -55);

		firstKey = 75;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -25);
		secondDictionary.addItem(79, -30);
		secondDictionary.addItem(117, -15);
		secondDictionary.addItem(121, -45);
		secondDictionary.addItem(101, -25);

		firstKey = 82;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(79, -30);
		secondDictionary.addItem(87, -35);
		secondDictionary.addItem(85, -30);
		secondDictionary.addItem(89, -35);
		secondDictionary.addItem(84, -40);
		secondDictionary.addItem(86, -55);

		firstKey = 145;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -10);
		secondDictionary.addItem(145, -63);

		firstKey = 103;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, 0);
		secondDictionary.addItem(105, 0);
		secondDictionary.addItem(114, 0);
		secondDictionary.addItem(97, 0);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(46, -15);
		secondDictionary.addItem(103, 0);
		secondDictionary.addItem(101, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 66;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -30);
		secondDictionary.addItem(85, -10);
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 98;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(117, -20);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(46, -40);
		secondDictionary.addItem(108, 0);
		secondDictionary.addItem(98, -10);
		secondDictionary.addItem(118, -15);
		secondDictionary.addItem(44, 0);

		firstKey = 81;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(85, -10);
		secondDictionary.addItem(46, -20);
		secondDictionary.addItem(44, 0);

		firstKey = 44;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(148, -45);
		secondDictionary.addItem(32, 0);
		secondDictionary.addItem(146, -55);

		firstKey = 102;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		// This block holds positive values, 50 for inner key 148 and 55 for inner key 146, which
		// widen the gap instead of narrowing it.
		secondDictionary.addItem(148, 50);
		secondDictionary.addItem(111, -25);
		secondDictionary.addItem(105, -25);
		secondDictionary.addItem(146, 55);
		secondDictionary.addItem(97, 0);
		secondDictionary.addItem(102, 0);
		secondDictionary.addItem(46, -15);
		secondDictionary.addItem(108, 0);
		secondDictionary.addItem(101, 0);
		secondDictionary.addItem(44, -15);

		firstKey = 84;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -92);
		secondDictionary.addItem(79, -18);
		secondDictionary.addItem(119, -74);
		secondDictionary.addItem(58, -74);
		secondDictionary.addItem(114, -74);
		secondDictionary.addItem(104, 0);
		secondDictionary.addItem(44, -74);
		secondDictionary.addItem(59, -74);
		secondDictionary.addItem(45, -92);
		secondDictionary.addItem(105, -18);
		secondDictionary.addItem(65, -90);
		secondDictionary.addItem(97, -92);
		secondDictionary.addItem(117, -92);
		secondDictionary.addItem(121, -74);
		secondDictionary.addItem(46, -90);
		secondDictionary.addItem(101, -92);

		firstKey = 121;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -25);
		secondDictionary.addItem(97, 0);
		secondDictionary.addItem(46, -70);
		secondDictionary.addItem(101, -10);
		secondDictionary.addItem(44, -55);

		firstKey = 120;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(101, 0);

		firstKey = 101;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(119, 0);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(112, 0);
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(103, 0);
		secondDictionary.addItem(98, 0);
		secondDictionary.addItem(120, 0);
		secondDictionary.addItem(118, -15);
		secondDictionary.addItem(44, 0);

		firstKey = 99;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(107, 0);
		secondDictionary.addItem(104, 0);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(108, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 87;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -75);
		secondDictionary.addItem(79, -10);
		secondDictionary.addItem(58, -55);
		secondDictionary.addItem(104, 0);
		secondDictionary.addItem(44, -92);
		secondDictionary.addItem(59, -55);
		secondDictionary.addItem(45, -37);
		secondDictionary.addItem(105, -18);
		secondDictionary.addItem(65, -120);
		secondDictionary.addItem(97, -65);
		secondDictionary.addItem(117, -50);
		secondDictionary.addItem(121, -60);
		secondDictionary.addItem(46, -92);
		secondDictionary.addItem(101, -65);

		firstKey = 104;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(121, -15);

		firstKey = 71;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 105;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(118, -10);

		// Sixteen inner entries, including -145 for inner key 86 and -130 for inner key 87, the
		// largest magnitudes in this block.
		firstKey = 65;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(79, -45);
		secondDictionary.addItem(146, -74);
		secondDictionary.addItem(119, -90);
		secondDictionary.addItem(87, -130);
		secondDictionary.addItem(67, -55);
		secondDictionary.addItem(112, -25);
		secondDictionary.addItem(81, -45);
		secondDictionary.addItem(71, -55);
		secondDictionary.addItem(86, -145);
		secondDictionary.addItem(118, -100);
		secondDictionary.addItem(148, 0);
		secondDictionary.addItem(85, -50);
		secondDictionary.addItem(117, -50);
		secondDictionary.addItem(89, -100);
		secondDictionary.addItem(121, -74);
		secondDictionary.addItem(84, -95);

		firstKey = 147;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -10);
		secondDictionary.addItem(145, 0);

		firstKey = 78;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(65, -20);
		secondDictionary.addItem(46, 0);
		secondDictionary.addItem(44, 0);

		firstKey = 115;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(119, 0);

		firstKey = 111;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(119, -10);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(103, 0);
		secondDictionary.addItem(120, 0);
		secondDictionary.addItem(118, -10);

		// The largest inner map, with 22 entries; about half of them are zero and change no
		// spacing.
		firstKey = 114;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -18);
		secondDictionary.addItem(100, 0);
		secondDictionary.addItem(107, 0);
		secondDictionary.addItem(114, 0);
		secondDictionary.addItem(99, -18);
		secondDictionary.addItem(112, -10);
		secondDictionary.addItem(103, -10);
		secondDictionary.addItem(108, 0);
		secondDictionary.addItem(113, -18);
		secondDictionary.addItem(118, -10);
		secondDictionary.addItem(44, -92);
		secondDictionary.addItem(45, -37);
		secondDictionary.addItem(105, 0);
		secondDictionary.addItem(109, 0);
		secondDictionary.addItem(97, 0);
		secondDictionary.addItem(117, 0);
		secondDictionary.addItem(116, 0);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(46, -100);
		secondDictionary.addItem(110, -15);
		secondDictionary.addItem(115, 0);
		secondDictionary.addItem(101, -18);

		firstKey = 108;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(119, 0);
		secondDictionary.addItem(121, 0);

		firstKey = 76;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(148, -20);
		secondDictionary.addItem(146, -110);
		secondDictionary.addItem(87, -92);
		secondDictionary.addItem(89, -92);
		secondDictionary.addItem(121, -55);
		secondDictionary.addItem(84, -92);
		secondDictionary.addItem(86, -92);

		// The only inner entry is 0, so this outer key is present but adjusts nothing.
		firstKey = 148;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(32, 0);

		firstKey = 109;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(117, 0);
		secondDictionary.addItem(121, 0);

		firstKey = 89;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -111);
		secondDictionary.addItem(45, -92);
		secondDictionary.addItem(105, -37);
		secondDictionary.addItem(79, -35);
		secondDictionary.addItem(58, -92);
		secondDictionary.addItem(97, -85);
		secondDictionary.addItem(65, -110);
		secondDictionary.addItem(117, -92);
		secondDictionary.addItem(46, -92);
		secondDictionary.addItem(101, -111);
		secondDictionary.addItem(59, -92);
		secondDictionary.addItem(44, -92);

		firstKey = 74;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(111, -15);
		secondDictionary.addItem(97, -15);
		secondDictionary.addItem(65, -30);
		secondDictionary.addItem(117, -15);
		secondDictionary.addItem(46, -20);
		secondDictionary.addItem(101, -15);
		secondDictionary.addItem(44, 0);

		firstKey = 46;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(148, -55);
		secondDictionary.addItem(146, -55);

		firstKey = 110;
		if (!kerningPairs.containsKey(firstKey))
		{
			secondDictionary = new Dictionary2<Integer, Integer>();
			kerningPairs.addItem(firstKey, secondDictionary);
		}

		secondDictionary = kerningPairs.get_Item(firstKey);
		
		secondDictionary.addItem(117, 0);
		secondDictionary.addItem(121, 0);
		secondDictionary.addItem(118, -40);

		// Built last, after the kerning table. getFamilyNames returns this same list to every
		// caller and instance.
		familyNames = new GenericList<String>();
        familyNames.addItem("Times");
    }
	
	/**
	 * Kerning is reported as disabled when no flag is given.
	 */
	public TimesBoldFontMetrics()
	{
		this(false);
	}

	/**
	 * Stores only the flag; the metric tables come from the static initializer and are not touched
	 * here.
	 */
	public TimesBoldFontMetrics(boolean kerningEnabled)
	{
		this.kerningEnabled = kerningEnabled;
	}

	/// The name of font encoding.
	@Override
	public String getEncodingName()
	{
		// Returns the stored name string; the value is not read from the encoding field.
		return encodingName;
	}

	@Override
	public String getFontName()
	{
		return fontName;
	}

	@Override
	public String getBaseFontName()
	{
		// Delegates to getFontName, so a subclass overriding getFontName changes this result too.
		return getFontName();
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public GenericList<String> getFamilyNames()
	{
		// Returns the shared static list itself, not a copy, so a caller that modifies it changes
		// what every instance reports.
		return familyNames;
	}

	/// The value of font type.
	@Override
	public FontStyle2 getFontType()
	{
		// Fixed for every instance, whatever the kerning flag.
		return FontStyle2.TYPE1;
	}

	@Override
	public int scaleAscender(int fontSize)
	{
		// Multiplies without dividing, so the result is in font-size-times-glyph units: fontSize
		// 12 gives 12 * 676 = 8112. The int product wraps silently once fontSize exceeds
		// Integer.MAX_VALUE / 676, about 3,176,750.
		return fontSize * ascender;
	}

	@Override
	public int scaleCapHeight(int fontSize)
	{
		// capHeight and ascender hold the same value, 676, so for any size this returns the same
		// result as scaleAscender.
		return fontSize * capHeight;
	}

	@Override
	public int scaleDescender(int fontSize)
	{
		// Descender is negative, so a positive size gives a negative result below the baseline: 12
		// * -205 = -2460. A negative fontSize flips the sign.
		return fontSize * descender;
	}

	@Override
	public int scaleXHeight(int fontSize)
	{
		// fontSize 12 gives 12 * 461 = 5532, smaller than the 8112 that scaleCapHeight returns at
		// that size.
		return fontSize * xHeight;
	}

	public int getFirstChar()
	{
		// Not an override, unlike most getters here; getWidths uses it as the start offset into
		// glyphWidths.
		return firstChar;
	}

	public int getLastChar()
	{
		// With firstChar 32 this makes the width range 255 - 32 + 1 = 224 codes long, which is the
		// length getWidths allocates.
		return lastChar;
	}

	@Override
	public int getGlyphWidth(int index, int fontSize)
	{
		// index must lie in 0..255, or the array access throws ArrayIndexOutOfBoundsException.
		// Codes below 32 and the unfilled slots return 0 at any size. Example: index 65 at
		// fontSize 10 gives 10 * 722 = 7220, while index 160 gives 0.
		return fontSize * glyphWidths[index];
	}

	@Override
	public int scaleStemWidth(int fontSize)
	{
		// fontSize 12 gives 12 * 293 = 3516.
		return fontSize * stemWidth;
	}

	@Override
	public int scaleMaxWidth(int fontSize)
	{
		// fontSize 12 gives 12 * 928 = 11136. encodeChar also calls this method and discards the
		// returned value.
		return fontSize * maxWidth;
	}

	@Override
	public int[] getWidths()
	{
		// Length is lastChar - firstChar + 1 = 224. Index i of the result holds the width of code
		// i + 32, so result[0] is 250 and result[33], for code 65, is 722.
		int[] tempWidths = new int[getLastChar() - getFirstChar() + 1];
		// The copy goes into an array allocated on this call, so callers may modify the result
		// without altering the shared glyphWidths table.
		SystemArray.copyRange(SystemArray.wrap(glyphWidths), getFirstChar(), SystemArray.wrap(tempWidths), 0, getLastChar() - getFirstChar() + 1);
		return tempWidths;
	}

	@Override
	public boolean isKerningEnabled()
	{
		// Reflects only the constructor argument; it does not change what getKerningPairs returns.
		return kerningEnabled;
	}

	@Override
	public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs()
	{
		// Returns the shared static dictionary itself whether or not kerning is enabled. To find
		// an adjustment, look up the first code, then the second code inside that inner map; a
		// missing key at either level means the pair has no entry.
		return kerningPairs;
	}

	@Override
	public char encodeChar(char c)
	{
		ensureLoaded();
		char result = encoding.encode(c);
		// A zero result is treated as no mapping; any nonzero code is returned unchanged.
		if (result != 0)
		{
			return result;
		}

		scaleMaxWidth(c);
		// Characters the encoding cannot map fall back to MissingGlyph.defaultChar rather than to
		// zero.
		return MissingGlyph.defaultChar;
	}

	@Override
	public boolean isEncodable(char c)
	{
		// char is unsigned, so encode's result is never negative. That makes > 0 match the != 0
		// test in encodeChar, and the two methods agree on which characters map.
		return encoding.encode(c) > 0;
	}
}
