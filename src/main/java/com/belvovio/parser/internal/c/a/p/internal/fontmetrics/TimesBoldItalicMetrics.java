/*
 * Supplies fixed metrics for the Times-BoldItalic font: names, vertical measurements, glyph widths
 * and kerning adjustments. All of these live in static tables that are built once, when the class
 * initializes. The static block at the end fills a 256-slot width array indexed by byte code and a
 * two-level dictionary that maps a first code to the codes that may follow it and their
 * adjustment, and then creates the family-name list. Instance methods read those shared tables,
 * and each size-based getter multiplies a stored value by the caller's font size with no further
 * scaling. Each instance adds only its own kerning flag and its own encoding object, which mapChar
 * and hasGlyph use to translate a character into a byte code.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.p.internal.fonts.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * Class representing font metrics for the Times-BoldItalic font.
 * This class contains character widths, kerning pairs and other font-related metrics.
 */
public class TimesBoldItalicMetrics extends FontMetrics2 {
	// font related data members
	private static String fontName = "Times-BoldItalic";
	/**
	 * Human-readable name returned by getFullName; it differs from fontName, which both
	 * getFontName and getBaseFontName return.
	 */
	private static String fullName = "Times Bold Italic";
	/**
	 * Null until the static block at the end of the class creates the list and adds its single
	 * entry. Class initialization finishes before any outside access, so getFamilyNames never sees
	 * the null.
	 */
	private static GenericList<String> familyNames;
	/**
	 * Read in two places: by getEncodingName and by the instance field initializer of encoding.
	 * That initializer runs per instance, after this static field has been set, because static
	 * initialization completes before any constructor runs.
	 */
	private static String encodingName = "WinAnsiEncoding";
	/**
	 * Raw cap height, scaled by getCapHeight; for a size of 10 it returns 6690.
	 */
	private static int capHeight = 669;
	/**
	 * Raw x-height, scaled by getXHeight; for a size of 10 it returns 4620.
	 */
	private static int xHeight = 462;
	/**
	 * Raw ascender, scaled by getAscender; for a size of 12 it returns 12 * 699 = 8388.
	 */
	private static int ascender = 699;
	/**
	 * Negative because it measures below the baseline, so getDescender returns a negative number
	 * for any positive size: 12 gives -2460.
	 */
	private static int descender = -205;
	/**
	 * Lower bound of the code range that getGlyphWidths copies. The static block declares a local
	 * variable with the same name that shadows this field, so reassigning that local never changes
	 * this value.
	 */
	private static int firstChar = 32;
	/**
	 * Upper bound, inclusive, of the copied code range; with firstChar 32 the range holds 255 - 32
	 * + 1 = 224 codes.
	 */
	private static int lastChar = 255;
	/**
	 * Raw value scaled by getMaxWidth. The int product wraps for sizes above 2314098, because 928
	 * times that size exceeds Integer.MAX_VALUE.
	 */
	private static int maxWidth = 928;
	/**
	 * Raw stem width, scaled by getStemWidth; for a size of 10 it returns 2930.
	 */
	private static int stemWidth = 293;

	/**
	 * Array storing glyph widths for single-byte character codes.
	 */
	private static int[] glyphWidths = new int[256];
	/**
	 * Font encoding used by this font.
	 */
	private FontEncoding encoding = FontEncoding.getEncoding(TimesBoldItalicMetrics.encodingName);

	/**
	 * Dictionary storing kerning pairs.
	 * Outer key is the first character of a pair, inner key is the second character,
	 * value is the adjustment applied between the two characters.
	 */
	private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;

	/**
	 * Per-instance switch that only isKerningEnabled reports. No method in this class reads it,
	 * and getKerningPairs returns the shared table whatever its value.
	 */
	private boolean kerningEnabled = false;

	/**
	 * Public constructor without parameters which does not enable kerning.
	 */
	public TimesBoldItalicMetrics() {
		// Delegates to the one-argument constructor so both constructors share a single path. The
		// field initializers, including the one for encoding, run once within that chained call.
		this(false);
	}

	/**
	 * Public constructor with parameter which specifies whether kerning is enabled or not.
	 *
	 * @param kerningEnabled If set to true this font metrics will be with kerning enabled.
	 */
	public TimesBoldItalicMetrics(boolean kerningEnabled) {
		// Stores the caller's choice. Instances created with different flags still share every
		// static table.
		this.kerningEnabled = kerningEnabled;
	}

	/**
	 * Gets font encoding name.
	 */
	@Override
	public String getEncodingName() {
		// Returns the same static name that the encoding field was built from, so the reported
		// name and the encoding actually used by mapChar agree.
		return TimesBoldItalicMetrics.encodingName;
	}

	/**
	 * Gets font name.
	 */
	@Override
	public String getFontName() {
		// Also the value behind getBaseFontName, since that method delegates here.
		return TimesBoldItalicMetrics.fontName;
	}

	/**
	 * Gets base font name.
	 */
	@Override
	public String getBaseFontName() {
		// Goes through getFontName rather than reading the field, so a subclass overriding
		// getFontName changes both results.
		return this.getFontName();
	}

	/**
	 * Gets full font name.
	 */
	@Override
	public String getFullName() {
		// Returns the static display name unchanged.
		return TimesBoldItalicMetrics.fullName;
	}

	/**
	 * Gets family names.
	 */
	@Override
	public GenericList<String> getFamilyNames() {
		// Returns the shared static list itself, not a copy made here. An item a caller adds or
		// removes is therefore seen by every instance and by every later call.
		return TimesBoldItalicMetrics.familyNames;
	}

	/**
	 * Gets font style.
	 */
	@Override
	public FontStyle2 getStyle() {
		// Fixed for this class, matching the bold italic face whose widths and kerning the static
		// block loads.
		return FontStyle2.BOLD_ITALIC;
	}

	/**
	 * Gets ascender based on font size.
	 */
	@Override
	public int getAscender(int fontSize) {
		// Scales the stored ascender by fontSize with int arithmetic, so the result carries the
		// table's units multiplied by the size; for a size of 0 it returns 0.
		return fontSize * TimesBoldItalicMetrics.ascender;
	}

	/**
	 * Gets cap height based on font size.
	 */
	@Override
	public int getCapHeight(int fontSize) {
		// Same int scaling as getAscender; no rounding happens because both operands are integers.
		return fontSize * TimesBoldItalicMetrics.capHeight;
	}

	/**
	 * Gets descender based on font size.
	 */
	@Override
	public int getDescender(int fontSize) {
		// Keeps the sign of the stored descender, so callers adding ascender and descender get the
		// net height: 699 + (-205) = 494 per unit of size.
		return fontSize * TimesBoldItalicMetrics.descender;
	}

	/**
	 * Gets X-height based on font size.
	 */
	@Override
	public int getXHeight(int fontSize) {
		// Same int scaling as the other vertical metrics.
		return fontSize * TimesBoldItalicMetrics.xHeight;
	}

	/**
	 * Gets first character.
	 */
	public int getFirstChar() {
		// Not marked as an override. getGlyphWidths calls it through this, so a subclass
		// redefining it moves the start of the copied range.
		return TimesBoldItalicMetrics.firstChar;
	}

	/**
	 * Gets last character.
	 */
	public int getLastChar() {
		// Also read through this by getGlyphWidths, where it fixes the inclusive end of the copied
		// range.
		return TimesBoldItalicMetrics.lastChar;
	}

	/**
	 * Gets glyph width based on font size.
	 */
	@Override
	public int getGlyphWidth(int character, int fontSize) {
		// Indexes the 256-slot table directly, so character must be a byte code from 0 to 255. Any
		// other value throws ArrayIndexOutOfBoundsException. A code the static block never
		// assigned returns 0 for any size. Example: code 65 ('A') at size 10 gives 10 * 667 =
		// 6670.
		return fontSize * TimesBoldItalicMetrics.glyphWidths[character];
	}

	/**
	 * Gets stem width based on font size.
	 */
	@Override
	public int getStemWidth(int fontSize) {
		// Same int scaling as the other metrics; for a size of 12 it returns 3516.
		return fontSize * TimesBoldItalicMetrics.stemWidth;
	}

	/**
	 * Gets max width based on font size.
	 */
	@Override
	public int getMaxWidth(int fontSize) {
		// Same int scaling; for a size of 12 it returns 11136.
		return fontSize * TimesBoldItalicMetrics.maxWidth;
	}

	/**
	 * Gets an array of widths of all characters from the first to the last character.
	 */
	@Override
	public int[] getGlyphWidths() {
		// Sizes the result from the two range getters: 255 - 32 + 1 = 224 slots, one per code from
		// 32 to 255.
		int[] trimmedArray = new int[this.getLastChar() - this.getFirstChar() + 1];
		// Copies from source offset firstChar into destination offset 0, so slot i of the result
		// holds the width of code i + 32. Slot 0 is the space at 250, and slot 33 is code 65 ('A')
		// at 667.
		SystemArray.copyRange(SystemArray.wrap(TimesBoldItalicMetrics.glyphWidths), this.getFirstChar(),
				SystemArray.wrap(trimmedArray), 0, this.getLastChar() - this.getFirstChar() + 1);
		// The returned array is newly allocated here, so callers may change it without touching
		// the static table; the values are unscaled.
		return trimmedArray;
	}

	/**
	 * Gets boolean value indicating whether kerning is enabled for this font metrics.
	 */
	@Override
	public boolean isKerningEnabled() {
		// Only reports the flag passed to the constructor; it has no effect on what
		// getKerningPairs returns.
		return this.kerningEnabled;
	}

	/**
	 * Gets kerning pairs.
	 */
	@Override
	public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
		// Returns the static dictionary shared by every instance. A caller looks up the first code
		// to get an inner dictionary, then looks up the second code there. Codes that were never
		// added as a first character have no inner dictionary at all.
		return TimesBoldItalicMetrics.kerningPairs;
	}

	/**
	 * Maps char using internal encoding.
	 */
	@Override
	public char mapChar(char c) {
		// Runs the inherited preparation step before every lookup, so whatever setup the base
		// class performs precedes the call to encode below.
		this.prepareMapping();
		// Converts a Unicode char into the code of the named encoding. For example, a euro sign
		// char yields the value that indexes the numerically set slots of the width table.
		char mappedChar = this.encoding.encode(c);
		// A result of 0 is treated as "not mappable", so a character that encodes to byte 0 is
		// never returned as a mapping.
		if (mappedChar != 0) {
			// A nonzero code can be passed straight to getGlyphWidth as an index within 0 to 255.
			return mappedChar;
		}

		this.getMaxWidth(c);
		// Reached only when encode returned 0. The caller receives the shared placeholder
		// character rather than code 0.
		return MissingGlyph.DEFAULT_CHAR;
	}

	/**
	 * Checks whether font has specific char.
	 */
	@Override
	public boolean hasGlyph(char c) {
		// char is unsigned, so testing > 0 is the same as testing for a nonzero code. Unlike
		// mapChar, this check does not call prepareMapping first.
		return this.encoding.encode(c) > 0;
	}

	static {
		// Initialize glyph widths
		glyphWidths[(int) 'A'] = 667;
		// Char literals above 127 index the array by their Latin-1 code point, here 198. From 160
		// to 255 that matches the byte codes of the encoding this class names.
		glyphWidths[(int) 'Æ'] = 944;
		glyphWidths[(int) 'Á'] = 667;
		glyphWidths[(int) 'Â'] = 667;
		glyphWidths[(int) 'Ä'] = 667;
		glyphWidths[(int) 'À'] = 667;
		glyphWidths[(int) 'Å'] = 667;
		glyphWidths[(int) 'Ã'] = 667;
		glyphWidths[(int) 'B'] = 667;
		glyphWidths[(int) 'C'] = 667;
		glyphWidths[(int) 'Ç'] = 667;
		glyphWidths[(int) 'D'] = 722;
		glyphWidths[(int) 'E'] = 667;
		glyphWidths[(int) 'É'] = 667;
		glyphWidths[(int) 'Ê'] = 667;
		glyphWidths[(int) 'Ë'] = 667;
		glyphWidths[(int) 'È'] = 667;
		glyphWidths[(int) 'Ð'] = 722;
		// Slots 128 to 159 are set with numeric indexes because the Java chars for these glyphs
		// lie outside 0 to 255. Indexing with the char itself would fall outside the 256-slot
		// array.
		glyphWidths[(int) 128] = 500; // Unicode: 20AC EURO SIGN
		glyphWidths[(int) 'F'] = 667;
		glyphWidths[(int) 'G'] = 722;
		glyphWidths[(int) 'H'] = 778;
		glyphWidths[(int) 'I'] = 389;
		glyphWidths[(int) 'Í'] = 389;
		glyphWidths[(int) 'Î'] = 389;
		glyphWidths[(int) 'Ï'] = 389;
		glyphWidths[(int) 'Ì'] = 389;
		glyphWidths[(int) 'J'] = 500;
		glyphWidths[(int) 'K'] = 667;
		glyphWidths[(int) 'L'] = 611;
		glyphWidths[(int) 'M'] = 889;
		glyphWidths[(int) 'N'] = 722;
		glyphWidths[(int) 'Ñ'] = 722;
		glyphWidths[(int) 'O'] = 722;
		glyphWidths[(int) 140] = 944; // Unicode: 0152 LATIN CAPITAL LIGATURE OE
		glyphWidths[(int) 'Ó'] = 722;
		glyphWidths[(int) 'Ô'] = 722;
		glyphWidths[(int) 'Ö'] = 722;
		glyphWidths[(int) 'Ò'] = 722;
		glyphWidths[(int) 'Ø'] = 722;
		glyphWidths[(int) 'Õ'] = 722;
		glyphWidths[(int) 'P'] = 611;
		glyphWidths[(int) 'Q'] = 722;
		glyphWidths[(int) 'R'] = 667;
		glyphWidths[(int) 'S'] = 556;
		glyphWidths[(int) 138] = 556; // Unicode: 0160 LATIN CAPITAL LETTER S WITH CARON
		glyphWidths[(int) 'T'] = 611;
		glyphWidths[(int) 'Þ'] = 611;
		glyphWidths[(int) 'U'] = 722;
		glyphWidths[(int) 'Ú'] = 722;
		glyphWidths[(int) 'Û'] = 722;
		glyphWidths[(int) 'Ü'] = 722;
		glyphWidths[(int) 'Ù'] = 722;
		glyphWidths[(int) 'V'] = 667;
		glyphWidths[(int) 'W'] = 889;
		glyphWidths[(int) 'X'] = 667;
		glyphWidths[(int) 'Y'] = 611;
		glyphWidths[(int) 'Ý'] = 611;
		glyphWidths[(int) 159] = 611; // Unicode: 0178 LATIN CAPITAL LETTER Y WITH DIAERESIS
		glyphWidths[(int) 'Z'] = 611;
		glyphWidths[(int) 142] = 611; // Unicode: 017D LATIN CAPITAL LETTER Z WITH CARON
		glyphWidths[(int) 'a'] = 500;
		glyphWidths[(int) 'á'] = 500;
		glyphWidths[(int) 'â'] = 500;
		glyphWidths[(int) '´'] = 333;
		glyphWidths[(int) 'ä'] = 500;
		glyphWidths[(int) 'æ'] = 722;
		glyphWidths[(int) 'à'] = 500;
		glyphWidths[(int) '&'] = 778;
		glyphWidths[(int) 'å'] = 500;
		glyphWidths[(int) '^'] = 570;
		glyphWidths[(int) '~'] = 570;
		glyphWidths[(int) '*'] = 500;
		glyphWidths[(int) '@'] = 832;
		glyphWidths[(int) 'ã'] = 500;
		glyphWidths[(int) 'b'] = 500;
		glyphWidths[(int) '\\'] = 278;
		glyphWidths[(int) '|'] = 220;
		glyphWidths[(int) '{'] = 348;
		glyphWidths[(int) '}'] = 348;
		glyphWidths[(int) '['] = 333;
		glyphWidths[(int) ']'] = 333;
		glyphWidths[(int) '¦'] = 220;
		glyphWidths[(int) 149] = 350; // Unicode: 2022 BULLET
		glyphWidths[(int) 'c'] = 444;
		glyphWidths[(int) 'ç'] = 444;
		glyphWidths[(int) '¸'] = 333;
		glyphWidths[(int) '¢'] = 500;
		glyphWidths[(int) 136] = 333; // Unicode: 02C6 MODIFIER LETTER CIRCUMFLEX ACCENT
		glyphWidths[(int) ':'] = 333;
		glyphWidths[(int) ','] = 250;
		glyphWidths[(int) '©'] = 747;
		glyphWidths[(int) '¤'] = 500;
		glyphWidths[(int) 'd'] = 500;
		glyphWidths[(int) 134] = 500; // Unicode: 2020 DAGGER
		glyphWidths[(int) 135] = 500; // Unicode: 2021 DOUBLE DAGGER
		glyphWidths[(int) '°'] = 400;
		glyphWidths[(int) '¨'] = 333;
		glyphWidths[(int) '÷'] = 570;
		glyphWidths[(int) '$'] = 500;
		glyphWidths[(int) 'e'] = 444;
		glyphWidths[(int) 'é'] = 444;
		glyphWidths[(int) 'ê'] = 444;
		glyphWidths[(int) 'ë'] = 444;
		glyphWidths[(int) 'è'] = 444;
		glyphWidths[(int) '8'] = 500;
		glyphWidths[(int) 133] = 1000; // Unicode: 2026 HORIZONTAL ELLIPSIS
		glyphWidths[(int) 151] = 1000; // Unicode: 2014 EM DASH
		glyphWidths[(int) 150] = 500; // Unicode: 2013 EN DASH
		glyphWidths[(int) '='] = 570;
		glyphWidths[(int) 'ð'] = 500;
		glyphWidths[(int) '!'] = 389;
		glyphWidths[(int) '¡'] = 389;
		glyphWidths[(int) 'f'] = 333;
		glyphWidths[(int) '5'] = 500;
		glyphWidths[(int) 131] = 500; // Unicode: 0192 LATIN SMALL LETTER F WITH HOOK
		glyphWidths[(int) '4'] = 500;
		glyphWidths[(int) 'g'] = 500;
		glyphWidths[(int) 'ß'] = 500;
		glyphWidths[(int) '`'] = 333;
		glyphWidths[(int) '>'] = 570;
		glyphWidths[(int) '«'] = 500;
		glyphWidths[(int) '»'] = 500;
		glyphWidths[(int) 139] = 333; // Unicode: 2039 SINGLE LEFT-POINTING ANGLE QUOTATION MARK
		glyphWidths[(int) 155] = 333; // Unicode: 203A SINGLE RIGHT-POINTING ANGLE QUOTATION MARK
		glyphWidths[(int) 'h'] = 556;
		glyphWidths[(int) '-'] = 333;
		glyphWidths[(int) 'i'] = 278;
		glyphWidths[(int) 'í'] = 278;
		glyphWidths[(int) 'î'] = 278;
		glyphWidths[(int) 'ï'] = 278;
		glyphWidths[(int) 'ì'] = 278;
		glyphWidths[(int) 'j'] = 278;
		glyphWidths[(int) 'k'] = 500;
		glyphWidths[(int) 'l'] = 278;
		glyphWidths[(int) '<'] = 570;
		glyphWidths[(int) '¬'] = 606;
		glyphWidths[(int) 'm'] = 778;
		glyphWidths[(int) '¯'] = 333;
		glyphWidths[(int) 'µ'] = 576;
		glyphWidths[(int) '×'] = 570;
		glyphWidths[(int) 'n'] = 556;
		glyphWidths[(int) '9'] = 500;
		glyphWidths[(int) 'ñ'] = 556;
		glyphWidths[(int) '#'] = 500;
		glyphWidths[(int) 'o'] = 500;
		glyphWidths[(int) 'ó'] = 500;
		glyphWidths[(int) 'ô'] = 500;
		glyphWidths[(int) 'ö'] = 500;
		glyphWidths[(int) 156] = 722; // Unicode: 0153 LATIN SMALL LIGATURE OE
		glyphWidths[(int) 'ò'] = 500;
		glyphWidths[(int) '1'] = 500;
		glyphWidths[(int) '½'] = 750;
		glyphWidths[(int) '¼'] = 750;
		glyphWidths[(int) '¹'] = 300;
		glyphWidths[(int) 'ª'] = 266;
		glyphWidths[(int) 'º'] = 300;
		glyphWidths[(int) 'ø'] = 500;
		glyphWidths[(int) 'õ'] = 500;
		glyphWidths[(int) 'p'] = 500;
		glyphWidths[(int) '¶'] = 500;
		glyphWidths[(int) '('] = 333;
		glyphWidths[(int) ')'] = 333;
		glyphWidths[(int) '%'] = 833;
		glyphWidths[(int) '.'] = 250;
		// Written as an escape rather than a literal, it still indexes slot 183, like the other
		// Latin-1 literals.
		glyphWidths[(int) '\u00b7'] = 250;
		glyphWidths[(int) 137] = 1000; // Unicode: 2030 PER MILLE SIGN
		glyphWidths[(int) '+'] = 570;
		glyphWidths[(int) '±'] = 570;
		glyphWidths[(int) 'q'] = 500;
		glyphWidths[(int) '?'] = 500;
		glyphWidths[(int) '¿'] = 500;
		glyphWidths[(int) '"'] = 555;
		glyphWidths[(int) 132] = 500; // Unicode: 201E DOUBLE LOW-9 QUOTATION MARK
		glyphWidths[(int) 147] = 500; // Unicode: 201C LEFT DOUBLE QUOTATION MARK
		glyphWidths[(int) 148] = 500; // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		glyphWidths[(int) 145] = 333; // Unicode: 2018 LEFT SINGLE QUOTATION MARK
		glyphWidths[(int) 146] = 333; // Unicode: 2019 RIGHT SINGLE QUOTATION MARK
		glyphWidths[(int) 130] = 333; // Unicode: 201A Single low-9 quotation mark
		glyphWidths[(int) '\''] = 278;
		glyphWidths[(int) 'r'] = 389;
		glyphWidths[(int) '®'] = 747;
		glyphWidths[(int) 's'] = 389;
		glyphWidths[(int) 154] = 389; // Unicode: 0161 LATIN SMALL LETTER S WITH CARON
		glyphWidths[(int) '§'] = 500;
		glyphWidths[(int) ';'] = 333;
		glyphWidths[(int) '7'] = 500;
		glyphWidths[(int) '6'] = 500;
		glyphWidths[(int) '/'] = 278;
		// The space sits at index 32, the first slot that getGlyphWidths copies, so it becomes
		// element 0 of that method's result.
		glyphWidths[(int) ' '] = 250;
		glyphWidths[(int) '£'] = 500;
		glyphWidths[(int) 't'] = 278;
		glyphWidths[(int) 'þ'] = 500;
		glyphWidths[(int) '3'] = 500;
		glyphWidths[(int) '¾'] = 750;
		glyphWidths[(int) '³'] = 300;
		glyphWidths[(int) 152] = 333; // Unicode: 02DC SMALL TILDE
		glyphWidths[(int) 153] = 1000; // Unicode: 2122 TRADE MARK SIGN
		glyphWidths[(int) '2'] = 500;
		glyphWidths[(int) '²'] = 300;
		glyphWidths[(int) 'u'] = 556;
		glyphWidths[(int) 'ú'] = 556;
		glyphWidths[(int) 'û'] = 556;
		glyphWidths[(int) 'ü'] = 556;
		glyphWidths[(int) 'ù'] = 556;
		glyphWidths[(int) '_'] = 500;
		glyphWidths[(int) 'v'] = 444;
		glyphWidths[(int) 'w'] = 667;
		glyphWidths[(int) 'x'] = 500;
		glyphWidths[(int) 'y'] = 444;
		glyphWidths[(int) 'ý'] = 444;
		glyphWidths[(int) 'ÿ'] = 444;
		glyphWidths[(int) '¥'] = 500;
		glyphWidths[(int) 'z'] = 389;
		glyphWidths[(int) 158] = 389; // Unicode: 017E LATIN SMALL LETTER Z WITH CARON
		// Last width assignment. Every slot not assigned above, including all codes below 32,
		// keeps the default int value 0.
		glyphWidths[(int) '0'] = 500;

		// Initialize kerning pairs
		TimesBoldItalicMetrics.kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
		// One variable is reused for every first character; each block below points it at a
		// different inner dictionary.
		Dictionary2<Integer, Integer> kerningTable = null;
		// Local variable that shadows the static field of the same name, so it holds successive
		// first codes without affecting the value getFirstChar returns.
		int firstChar = 'O';
		// Creates an inner dictionary only when the first code has none yet. If a first code were
		// listed twice, its second block would add to the existing table instead of replacing it.
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			// Registers the new inner table under the first code before it is filled; the lookup
			// below then retrieves this same object.
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		// Re-reads the table from the outer dictionary so that the following adds go to whichever
		// table is registered, whether it was just created or already existed.
		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		// Inner key is the second code and the value is the adjustment applied between the pair,
		// here -40 for 'O' followed by 'A'.
		kerningTable.addItem((int) 'A', -40);
		kerningTable.addItem((int) 'W', -50);
		kerningTable.addItem((int) 'Y', -50);
		kerningTable.addItem((int) 'T', -40);
		// Zero adjustments are stored explicitly, so a lookup finds the pair present with nothing
		// to adjust, rather than finding no entry.
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) 'V', -50);
		kerningTable.addItem((int) 'X', -40);
		kerningTable.addItem((int) ',', 0);

		// Each first-code block repeats the same create-if-absent, fetch, then add sequence.
		firstChar = 'k';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -10);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) 'e', -30);

		firstChar = 'p';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		// A table can hold a single pair; 'p' is registered with one zero-valued follower.
		kerningTable.addItem((int) 'y', 0);

		firstChar = 'P';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -55);
		kerningTable.addItem((int) 'a', -40);
		kerningTable.addItem((int) 'A', -85);
		// Inner keys are plain ASCII codes cast to int, the same numbers that index the width
		// table.
		kerningTable.addItem((int) '.', -129);
		kerningTable.addItem((int) 'e', -50);
		kerningTable.addItem((int) ',', -129);

		firstChar = 'V';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -111);
		kerningTable.addItem((int) 'O', -30);
		kerningTable.addItem((int) ':', -74);
		kerningTable.addItem((int) 'G', -10);
		kerningTable.addItem((int) ',', -129);
		kerningTable.addItem((int) ';', -74);
		kerningTable.addItem((int) '-', -70);
		kerningTable.addItem((int) 'i', -55);
		kerningTable.addItem((int) 'A', -85);
		kerningTable.addItem((int) 'a', -111);
		kerningTable.addItem((int) 'u', -55);
		kerningTable.addItem((int) '.', -129);
		kerningTable.addItem((int) 'e', -111);

		firstChar = 'v';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -15);
		kerningTable.addItem((int) 'a', 0);
		kerningTable.addItem((int) '.', -37);
		kerningTable.addItem((int) 'e', -15);
		kerningTable.addItem((int) ',', -37);

		// The space (code 32) can also be a first character, with adjustments for letters that
		// follow it.
		firstChar = ' ';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', -37);
		kerningTable.addItem((int) 'W', -70);
		// Inner keys for the curly quotes are numeric byte codes, matching the numeric slots of
		// the width table rather than their Unicode chars.
		kerningTable.addItem((int) 147, 0); // Unicode: 201C LEFT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) 'Y', -70);
		kerningTable.addItem((int) 'T', 0);
		kerningTable.addItem((int) 145, 0); // Unicode: 2018 LEFT SINGLE QUOTATION MARK
		kerningTable.addItem((int) 'V', -70);

		firstChar = 'a';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'w', 0);
		kerningTable.addItem((int) 't', 0);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) 'p', 0);
		kerningTable.addItem((int) 'g', 0);
		kerningTable.addItem((int) 'b', 0);
		kerningTable.addItem((int) 'v', 0);

		firstChar = 'F';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -70);
		kerningTable.addItem((int) 'i', -40);
		kerningTable.addItem((int) 'r', -50);
		kerningTable.addItem((int) 'a', -95);
		kerningTable.addItem((int) 'A', -100);
		kerningTable.addItem((int) '.', -129);
		kerningTable.addItem((int) 'e', -100);
		kerningTable.addItem((int) ',', -129);

		firstChar = 'U';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', -45);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'd';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'd', 0);
		kerningTable.addItem((int) 'w', 0);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) 'v', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'S';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'z';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', 0);
		kerningTable.addItem((int) 'e', 0);

		firstChar = 'D';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', -25);
		kerningTable.addItem((int) 'W', -40);
		kerningTable.addItem((int) 'Y', -50);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) 'V', -50);
		kerningTable.addItem((int) ',', 0);

		// A first code can be numeric too; this outer key is 146, the byte code that the width
		// table also uses for this quote.
		firstChar = 146; // Unicode: 2019 RIGHT SINGLE QUOTATION MARK
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 148, 0); // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) 'd', -15);
		kerningTable.addItem((int) ' ', -74);
		// A code may kern against itself; here 146 followed by 146 is adjusted by -74.
		kerningTable.addItem((int) 146, -74); // Unicode: 2019 RIGHT SINGLE QUOTATION MARK
		kerningTable.addItem((int) 'r', -15);
		kerningTable.addItem((int) 't', -37);
		kerningTable.addItem((int) 'l', 0);
		kerningTable.addItem((int) 's', -74);
		kerningTable.addItem((int) 'v', -15);

		firstChar = ':';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		// Zero-valued entry that records the pair for the colon followed by a space.
		kerningTable.addItem((int) ' ', 0);

		firstChar = 'w';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -15);
		kerningTable.addItem((int) 'a', -10);
		kerningTable.addItem((int) 'h', 0);
		kerningTable.addItem((int) '.', -37);
		kerningTable.addItem((int) 'e', -10);
		kerningTable.addItem((int) ',', -37);

		firstChar = 'K';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -25);
		kerningTable.addItem((int) 'O', -30);
		kerningTable.addItem((int) 'u', -20);
		kerningTable.addItem((int) 'y', -20);
		kerningTable.addItem((int) 'e', -25);

		firstChar = 'R';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'O', -40);
		kerningTable.addItem((int) 'W', -18);
		kerningTable.addItem((int) 'U', -40);
		kerningTable.addItem((int) 'Y', -18);
		kerningTable.addItem((int) 'T', -30);
		kerningTable.addItem((int) 'V', -18);

		firstChar = 145; // Unicode: 2018 LEFT SINGLE QUOTATION MARK
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', 0);
		// Like the 146 table, 145 followed by itself is adjusted, here by -74.
		kerningTable.addItem((int) 145, -74); // Unicode: 2018 LEFT SINGLE QUOTATION MARK

		firstChar = 'g';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', 0);
		kerningTable.addItem((int) 'i', 0);
		kerningTable.addItem((int) 'r', 0);
		kerningTable.addItem((int) 'a', 0);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) 'g', 0);
		kerningTable.addItem((int) 'e', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'B';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', -25);
		kerningTable.addItem((int) 'U', -10);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'b';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'u', -20);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) '.', -40);
		kerningTable.addItem((int) 'l', 0);
		kerningTable.addItem((int) 'b', -10);
		kerningTable.addItem((int) 'v', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'Q';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'U', -10);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = ',';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 148, -95); // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) ' ', 0);
		kerningTable.addItem((int) 146, -95); // Unicode: 2019 RIGHT SINGLE QUOTATION MARK

		firstChar = 'f';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 148, 0); // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) 'o', -10);
		kerningTable.addItem((int) 'i', 0);
		// The only positive adjustment in the whole table: 'f' followed by code 146 gets +55,
		// moving the pair in the opposite direction from every other entry.
		kerningTable.addItem((int) 146, 55); // Unicode: 2019 RIGHT SINGLE QUOTATION MARK
		kerningTable.addItem((int) 'a', 0);
		kerningTable.addItem((int) 'f', -18);
		kerningTable.addItem((int) '.', -10);
		kerningTable.addItem((int) 'l', 0);
		kerningTable.addItem((int) 'e', -10);
		kerningTable.addItem((int) ',', -10);

		firstChar = 'T';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -95);
		kerningTable.addItem((int) 'O', -18);
		kerningTable.addItem((int) 'w', -37);
		kerningTable.addItem((int) ':', -74);
		kerningTable.addItem((int) 'r', -37);
		kerningTable.addItem((int) 'h', 0);
		// 'T' has sixteen followers, one of the largest inner tables, with values from 0 down to
		// -95.
		kerningTable.addItem((int) ',', -92);
		kerningTable.addItem((int) ';', -74);
		kerningTable.addItem((int) '-', -92);
		kerningTable.addItem((int) 'i', -37);
		kerningTable.addItem((int) 'A', -55);
		kerningTable.addItem((int) 'a', -92);
		kerningTable.addItem((int) 'u', -37);
		kerningTable.addItem((int) 'y', -37);
		kerningTable.addItem((int) '.', -92);
		kerningTable.addItem((int) 'e', -92);

		firstChar = 'y';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', 0);
		kerningTable.addItem((int) 'a', 0);
		kerningTable.addItem((int) '.', -37);
		kerningTable.addItem((int) 'e', 0);
		kerningTable.addItem((int) ',', -37);

		firstChar = 'x';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'e', -10);

		firstChar = 'e';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'w', 0);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) 'p', 0);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) 'g', 0);
		kerningTable.addItem((int) 'b', -10);
		kerningTable.addItem((int) 'x', 0);
		kerningTable.addItem((int) 'v', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'c';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'k', -10);
		kerningTable.addItem((int) 'h', -10);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) 'l', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'W';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -80);
		kerningTable.addItem((int) 'O', -15);
		kerningTable.addItem((int) ':', -55);
		kerningTable.addItem((int) 'h', 0);
		kerningTable.addItem((int) ',', -74);
		kerningTable.addItem((int) ';', -55);
		kerningTable.addItem((int) '-', -50);
		kerningTable.addItem((int) 'i', -37);
		kerningTable.addItem((int) 'A', -74);
		kerningTable.addItem((int) 'a', -85);
		kerningTable.addItem((int) 'u', -55);
		kerningTable.addItem((int) 'y', -55);
		kerningTable.addItem((int) '.', -74);
		kerningTable.addItem((int) 'e', -90);

		firstChar = 'h';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'y', 0);

		firstChar = 'G';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 'i';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'v', 0);

		firstChar = 'A';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		// 'A' mixes letter codes and numeric quote codes as followers, each added as its own inner
		// key.
		kerningTable.addItem((int) 'O', -50);
		kerningTable.addItem((int) 146, -74); // Unicode: 2019 RIGHT SINGLE QUOTATION MARK
		kerningTable.addItem((int) 'w', -74);
		kerningTable.addItem((int) 'W', -100);
		kerningTable.addItem((int) 'C', -65);
		kerningTable.addItem((int) 'p', 0);
		kerningTable.addItem((int) 'Q', -55);
		kerningTable.addItem((int) 'G', -60);
		kerningTable.addItem((int) 'V', -95);
		kerningTable.addItem((int) 'v', -74);
		kerningTable.addItem((int) 148, 0); // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) 'U', -50);
		kerningTable.addItem((int) 'u', -30);
		kerningTable.addItem((int) 'Y', -70);
		kerningTable.addItem((int) 'y', -74);
		kerningTable.addItem((int) 'T', -55);

		firstChar = 147; // Unicode: 201C LEFT DOUBLE QUOTATION MARK
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', 0);
		kerningTable.addItem((int) 145, 0); // Unicode: 2018 LEFT SINGLE QUOTATION MARK

		firstChar = 'N';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'A', -30);
		kerningTable.addItem((int) '.', 0);
		kerningTable.addItem((int) ',', 0);

		firstChar = 's';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'w', 0);

		firstChar = 'o';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'w', -25);
		kerningTable.addItem((int) 'y', -10);
		kerningTable.addItem((int) 'g', 0);
		kerningTable.addItem((int) 'x', -10);
		kerningTable.addItem((int) 'v', -15);

		firstChar = 'r';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', 0);
		kerningTable.addItem((int) 'd', 0);
		kerningTable.addItem((int) 'k', 0);
		kerningTable.addItem((int) 'r', 0);
		kerningTable.addItem((int) 'c', 0);
		kerningTable.addItem((int) 'p', 0);
		kerningTable.addItem((int) 'g', 0);
		kerningTable.addItem((int) 'l', 0);
		kerningTable.addItem((int) 'q', 0);
		kerningTable.addItem((int) 'v', 0);
		// Only the comma and the period carry a nonzero adjustment after 'r'; every other follower
		// listed is stored as 0.
		kerningTable.addItem((int) ',', -65);
		kerningTable.addItem((int) '-', 0);
		kerningTable.addItem((int) 'i', 0);
		kerningTable.addItem((int) 'm', 0);
		kerningTable.addItem((int) 'a', 0);
		kerningTable.addItem((int) 'u', 0);
		kerningTable.addItem((int) 't', 0);
		kerningTable.addItem((int) 'y', 0);
		kerningTable.addItem((int) '.', -65);
		kerningTable.addItem((int) 'n', 0);
		kerningTable.addItem((int) 's', 0);
		kerningTable.addItem((int) 'e', 0);

		firstChar = 'l';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'w', 0);
		kerningTable.addItem((int) 'y', 0);

		firstChar = 'L';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 148, 0); // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) 146, -55); // Unicode: 2019 RIGHT SINGLE QUOTATION MARK
		kerningTable.addItem((int) 'W', -37);
		kerningTable.addItem((int) 'Y', -37);
		kerningTable.addItem((int) 'y', -37);
		kerningTable.addItem((int) 'T', -18);
		kerningTable.addItem((int) 'V', -37);

		// Outer key 148 has one follower, the space, stored with 0.
		firstChar = 148; // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) ' ', 0);

		firstChar = 'm';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'u', 0);
		kerningTable.addItem((int) 'y', 0);

		firstChar = 'Y';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -111);
		kerningTable.addItem((int) '-', -92);
		kerningTable.addItem((int) 'i', -55);
		kerningTable.addItem((int) 'O', -25);
		kerningTable.addItem((int) ':', -92);
		kerningTable.addItem((int) 'a', -92);
		kerningTable.addItem((int) 'A', -74);
		kerningTable.addItem((int) 'u', -92);
		kerningTable.addItem((int) '.', -74);
		kerningTable.addItem((int) 'e', -111);
		kerningTable.addItem((int) ';', -92);
		kerningTable.addItem((int) ',', -92);

		firstChar = 'J';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'o', -40);
		kerningTable.addItem((int) 'a', -40);
		kerningTable.addItem((int) 'A', -25);
		kerningTable.addItem((int) 'u', -40);
		kerningTable.addItem((int) '.', -10);
		kerningTable.addItem((int) 'e', -40);
		kerningTable.addItem((int) ',', -10);

		firstChar = '.';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		// The period and the comma both kern by -95 against the closing quote codes 148 and 146.
		kerningTable.addItem((int) 148, -95); // Unicode: 201D RIGHT DOUBLE QUOTATION MARK
		kerningTable.addItem((int) 146, -95); // Unicode: 2019 RIGHT SINGLE QUOTATION MARK

		firstChar = 'n';
		if (!TimesBoldItalicMetrics.kerningPairs.containsKey(firstChar)) {
			kerningTable = new Dictionary2<Integer, Integer>();
			TimesBoldItalicMetrics.kerningPairs.addItem(firstChar, kerningTable);
		}

		kerningTable = TimesBoldItalicMetrics.kerningPairs.get_Item(firstChar);
		kerningTable.addItem((int) 'u', 0);
		kerningTable.addItem((int) 'y', 0);
		// Last kerning block. After it the outer dictionary holds one inner table for each
		// distinct first code added above.
		kerningTable.addItem((int) 'v', -40);

		// Initialize family names
		TimesBoldItalicMetrics.familyNames = new GenericList<String>();
		// Single family entry; getFamilyNames exposes this list object directly.
		TimesBoldItalicMetrics.familyNames.addItem("Times");
	}
}
