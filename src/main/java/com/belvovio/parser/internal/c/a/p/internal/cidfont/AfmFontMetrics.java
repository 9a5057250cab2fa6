/*
 * Loads one bundled standard-font metric resource, parses its key/value text into fields, and then
 * uses the glyph widths to measure strings. The constructor opens the resource stream and hands it
 * to parse. parse repeatedly reads a key token and maps it to a case number through KEYS. It then
 * reads that key's value either as whitespace-separated tokens or as the rest of the line. A
 * StartCharMetrics key diverts to readCharMetrics, which fills the glyph-name dictionary that
 * measureString later consults.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.encoding.Encoding;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.StandardFontFiles;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

public class AfmFontMetrics
{
	private int descender;
	private int ascender;
	private int xHeight;
	private int capHeight;
	private boolean fixedV;
	/**
	 * Stays null unless a VVector entry is read, after which it holds an empty array.
	 */
	private int[] vVector;
	private boolean baseFontFlag;
	private int characters;
	private String characterSet;
	private int reservedC;
	private int mappingScheme;
	private String encodingScheme;
	private String notice;
	private String version;
	/**
	 * Four integers in the order they follow the FontBBox key; null if the resource has no such
	 * entry.
	 */
	private int[] fontBBox;
	private String weight;
	private String familyName;
	private String fullName;
	private String fontName;
	private boolean fixedPitch;
	/**
	 * The two integers that follow a CharWidth key, in file order; null if the resource has no
	 * such entry.
	 */
	private int[] charWidths;
	/**
	 * Parsed with the invariant culture, so "-12.5" reads as minus twelve and a half whatever the
	 * default locale is.
	 */
	private double italicAngle;
	private int underlineThickness;
	private int underlinePosition;
	private int reservedA;
	private int reservedB;

	// Glyph metrics keyed by glyph name, read after "StartCharMetrics <count>", one per line
	private Dictionary2<String, CharMetric> charMetrics;

	private static final String START_CHAR_METRICS = "StartCharMetrics";
	private static final String FONT_NAME = "FontName";
	private static final String FULL_NAME = "FullName";
	private static final String FAMILY_NAME = "FamilyName";
	private static final String WEIGHT = "Weight";
	private static final String FONT_BBOX = "FontBBox";
	private static final String VERSION = "Version";
	private static final String NOTICE = "Notice";
	private static final String ENCODING_SCHEME = "EncodingScheme";
	private static final String MAPPING_SCHEME = "MappingScheme";
	private static final String EMPTY_1 = "";
	private static final String CHARACTER_SET = "CharacterSet";
	private static final String CHARACTERS = "Characters";
	private static final String IS_BASE_FONT = "IsBaseFont";
	private static final String V_VECTOR = "VVector";
	private static final String IS_FIXED_V = "IsFixedV";
	private static final String CAP_HEIGHT = "CapHeight";
	private static final String X_HEIGHT = "XHeight";
	private static final String ASCENDER = "Ascender";
	private static final String DESCENDER = "Descender";
	private static final String UNDERLINE_POSITION = "UnderlinePosition";
	private static final String UNDERLINE_THICKNESS = "UnderlineThickness";
	private static final String ITALIC_ANGLE = "ItalicAngle";
	private static final String CHAR_WIDTH = "CharWidth";
	private static final String IS_FIXED_PITCH = "IsFixedPitch";
	private static final String EMPTY_2 = "";
	private static final String EMPTY_3 = "";

	/**
	 * A key's index in this list is the case number that parse switches on, so inserting, removing
	 * or reordering an entry shifts every later case and sends values to the wrong setters.
	 */
	private static final AttributeNames KEYS = new AttributeNames(
		START_CHAR_METRICS,
		FONT_NAME,
		FULL_NAME,
		FAMILY_NAME,
		WEIGHT,
		FONT_BBOX,
		VERSION,
		NOTICE,
		ENCODING_SCHEME,
		MAPPING_SCHEME,
		EMPTY_1,
		CHARACTER_SET,
		CHARACTERS,
		IS_BASE_FONT,
		V_VECTOR,
		IS_FIXED_V,
		CAP_HEIGHT,
		X_HEIGHT,
		ASCENDER,
		DESCENDER,
		UNDERLINE_POSITION,
		UNDERLINE_THICKNESS,
		ITALIC_ANGLE,
		CHAR_WIDTH,
		IS_FIXED_PITCH,
		EMPTY_2,
		EMPTY_3);



	public int getDescender()
	{
		return this.descender;
	}
	private void setDescender(int value)
	{
		this.descender = value;
	}
	public int getAscender()
	{
		return this.ascender;
	}
	private void setAscender(int value)
	{
		ascender = value;
	}
	public int getXHeight()
	{
		return xHeight;
	}
	private void setXHeight(int value)
	{
		xHeight = value;
	}
	public int getCapHeight()
	{
		return capHeight;
	}
	private void setCapHeight(int value)
	{
		capHeight = value;
	}
	public boolean isFixedV()
	{
		return fixedV;
	}
	private void setFixedV(boolean value)
	{
		fixedV = value;
	}
	public int[] getVVector()
	{
		return vVector;
	}
	public void setVVector(int[] value)
	{
		vVector = value;
	}
	public boolean isBaseFontFlag()
	{
		return baseFontFlag;
	}
	private void setBaseFontFlag(boolean value)
	{
		baseFontFlag = value;
	}
	public int getCharacters()
	{
		return characters;
	}
	private void setCharacters(int value)
	{
		characters = value;
	}
	public String getCharacterSet()
	{
		return characterSet;
	}
	private void setCharacterSet(String value)
	{
		characterSet = value;
	}
	public int getReservedC()
	{
		return reservedC;
	}
	private void setReservedC(int value)
	{
		reservedC = value;
	}
	public int getMappingScheme()
	{
		return mappingScheme;
	}
	private void setMappingScheme(int value)
	{
		mappingScheme = value;
	}
	public String getEncodingScheme()
	{
		return encodingScheme;
	}
	private void setEncodingScheme(String value)
	{
		encodingScheme = value;
	}
	public String getNotice()
	{
		return notice;
	}
	private void setNotice(String value)
	{
		notice = value;
	}
	public String getVersion()
	{
		return version;
	}
	private void setVersion(String value)
	{
		version = value;
	}
	public int[] getFontBBox()
	{
		return fontBBox;
	}
	private void setFontBBox(int[] value)
	{
		fontBBox = value;
	}
	public String getWeight()
	{
		return weight;
	}
	private void setWeight(String value)
	{
		weight = value;
	}
	public String getFamilyName()
	{
		return familyName;
	}
	private void setFamilyName(String value)
	{
		familyName = value;
	}
	public String getFullName()
	{
		return fullName;
	}
	private void setFullName(String value)
	{
		fullName = value;
	}
	public String getFontName()
	{
		return fontName;
	}
	private void setFontName(String value)
	{
		fontName = value;
	}
	/**
	 * Returns the value read from the IsFixedPitch entry; the IsBaseFont entry is returned by
	 * isBaseFontFlag.
	 */
	public boolean isBaseFont()
	{
		return fixedPitch;
	}
	private void setFixedPitch(boolean value)
	{
		fixedPitch = value;
	}
	public int[] getCharWidths()
	{
		return charWidths;
	}
	private void setCharWidths(int[] value)
	{
		charWidths = value;
	}
	public double getItalicAngleValue()
	{
		return italicAngle;
	}
	private void setItalicAngle(double value)
	{
		italicAngle = value;
	}
	public int getUnderlineThickness()
	{
		return underlineThickness;
	}
	private void setUnderlineThickness(int value)
	{
		underlineThickness = value;
	}
	public int getUnderlinePosition()
	{
		return underlinePosition;
	}
	private void setUnderlinePosition(int value)
	{
		underlinePosition = value;
	}
	public int getReservedA()
	{
		return reservedA;
	}
	private void setReservedA(int value)
	{
		reservedA = value;
	}
	public int getReservedB()
	{
		return reservedB;
	}
	private void setReservedB(int value)
	{
		reservedB = value;
	}
	public AfmFontMetrics(int index)
	{
		// The resource name is the numeric file id for this index, turned into a string by
		// concatenation, and is looked up inside the bundled StandartFonts directory.
		Stream stream = EngineDictReader.getResourceStream(
			"/com/belvovio/parser/internal/c/a/p/internal/engine/commondata/text/fonts/StandartFonts/", 
			StandardFontFiles.getFileId(index) + ""
		);

		// The finally block disposes the stream even when parse throws, for example on a malformed
		// number.
		try
		{
			parse(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	private void parse(Stream stream)
	{
		StreamReader2 reader = new StreamReader2(stream);

		try
		{
			// Each pass reads one key token. A token whose index matches no case reads nothing
			// further, so the words after an unknown key are looked up as keys one by one; for
			// example, "Comment made by hand" tries "made", "by" and "hand".
			while (!reader.isEndOfStream())
			{
				String key = readToken(reader);
				switch (KEYS.indexOf(key))
				{
					case 0:
						readCharMetrics(reader);
						break;
					case 1:
						setFontName(readToken(reader));
						break;
					case 2:
						setFullName(readToken(reader));
						break;
					case 3:
						setFamilyName(readToken(reader));
						break;
					case 4:
						setWeight(readToken(reader));
						break;
					case 5:
						// Java evaluates array initializers left to right, so the four values land
						// in file order: "FontBBox -10 -20 900 800" gives {-10, -20, 900, 800}.
						int[] tokens = new int[] {
							IntParser.parse(readToken(reader)),
							IntParser.parse(readToken(reader)),
							IntParser.parse(readToken(reader)),
							IntParser.parse(readToken(reader)),
						};
						setFontBBox(tokens);
						break;
					case 6:
						// Version, Notice, EncodingScheme and CharacterSet take the rest of the
						// line with readLine, which keeps inner spaces where readToken would stop.
						// readToken has already consumed the one whitespace character after the
						// key, so any further leading spaces stay in the value.
						setVersion(reader.readLine());
						break;
					case 7:
						setNotice(reader.readLine());
						break;
					case 8:
						setEncodingScheme(reader.readLine());
						break;
					case 9:
						setMappingScheme(IntParser.parse(readToken(reader)));
						break;
					case 10:
						setReservedC(IntParser.parse(readToken(reader)));
						break;
					case 11:
						setCharacterSet(reader.readLine());
						break;
					case 12:
						setCharacters(IntParser.parse(readToken(reader)));
						break;
					case 13:
						setBaseFontFlag(BooleanConverter.parse(readToken(reader)));
						break;
					case 14:
						// the two vector values are read but not kept
						IntParser.parse(readToken(reader));
						IntParser.parse(readToken(reader));
						setVVector(new int[] {});
						break;
					case 15:
						setFixedV(BooleanConverter.parse(readToken(reader)));
						break;
					case 16:
						setCapHeight(IntParser.parse(readToken(reader)));
						break;
					case 17:
						setXHeight(IntParser.parse(readToken(reader)));
						break;
					case 18:
						setAscender(IntParser.parse(readToken(reader)));
						break;
					case 19:
						setDescender(IntParser.parse(readToken(reader)));
						break;
					case 20:
						setUnderlinePosition(IntParser.parse(readToken(reader)));
						break;
					case 21:
						setUnderlineThickness(IntParser.parse(readToken(reader)));
						break;
					case 22:
						setItalicAngle(DoubleParser.parseDouble(
							readToken(reader),
							Culture.getInvariant()
						));
						break;
					case 23:
						int[] charWidths = new int[] {
							IntParser.parse(readToken(reader)),
							IntParser.parse(readToken(reader)),
						};
						setCharWidths(charWidths);
						break;
					case 24:
						setFixedPitch(BooleanConverter.parse(readToken(reader)));
						break;
					case 25:
						setReservedB(IntParser.parse(readToken(reader)));
						break;
					case 26:
						setReservedA(IntParser.parse(readToken(reader)));
						break;
				}
			}
		}
		finally
		{
			// Disposed in finally so the reader is released both at normal end of stream and when
			// a parser throws.
			reader.dispose();
		}

	}

	private void readCharMetrics(StreamReader2 reader)
	{
		// Integer.parseInt throws NumberFormatException when the token after StartCharMetrics is
		// not a plain integer.
		int charactersCount = Integer.parseInt(readToken(reader));

		// A fresh dictionary replaces any earlier one, so a second StartCharMetrics block discards
		// the first.
		this.charMetrics = new Dictionary2<String, CharMetric>();
		// Exactly the declared number of lines is read. Any line after them is left for the main
		// loop in parse.
		for (int pos = 0; pos < charactersCount; ++pos)
		{
			// Skips the line break left after the count or after the previous line, and any blank
			// lines, so readLine starts at the metric text itself.
			skipWhitespace(reader);
			String key = reader.readLine();
			// The whole line is handed to CharMetric, and the entry is keyed by the name that
			// CharMetric reports.
			CharMetric cm = new CharMetric(key);
			charMetrics.addItem(cm.getName(), cm);
		}
	}

	/**
	 * Reads one whitespace-delimited token after skipping leading whitespace. The whitespace
	 * character that ends the token is consumed too, which is why a caller's following readLine
	 * starts just past it.
	 */
	private static String readToken(StreamReader2 reader)
	{
		skipWhitespace(reader);
		char c = (char)reader.read();
		StringBuilder token = new StringBuilder();
		while (!GeometryHelper.isWhitespace(c) && !reader.isEndOfStream())
		{
			token.append(c);
			c = (char)reader.read();
		}

		return token.toString();
	}

	private static void skipWhitespace(StreamReader2 reader)
	{
		// peek is checked before read so that the first non-whitespace character stays in the
		// stream for the caller.
		while (GeometryHelper.isWhitespace((char)reader.peek()) && !reader.isEndOfStream())
		{
			reader.read();
		}
	}

	/// Returns width of specified <c>string</c> scaled to the given font size
	public double measureString(String str, double fontSize, Encoding encoding)
	{
		// end is length minus one because the range is inclusive. An empty string therefore gives
		// end -1, the loop never runs and the width is 0.
		return measureString(str, 0, str.length() - 1, fontSize, encoding, null);
	}

	/// Returns width of specified <c>string</c> characters scaled to the given font size
	///<param name="start">Start substring index</param>
	///<param name="end">End substring index, inclusive</param>
	public double measureString(String str, int start, int end, double fontSize, Encoding encoding, RectangleF2[] rectangles)
	{
		double width = 0;
		for (int i = start; i <= end; i++)
		{
			// Each character code is turned into a glyph name by the encoding, and .notdef is
			// measured as the space glyph.
			String glyphName = encoding.getGlyphName((int)str.charAt(i));
			if (glyphName.equals(".notdef"))
			{
				glyphName = "space";
			}
			// Requires charMetrics to have been filled by a StartCharMetrics block, since
			// otherwise this call throws NullPointerException. Glyphs missing from the table add
			// nothing to the width and leave their rectangle untouched.
			if (this.charMetrics.containsKey(glyphName))
			{
				// Metric widths are in thousandths of the font size: width 556 at size 12 gives
				// 556 * 12 / 1000 = 6.672.
				double charWidth = this.charMetrics.get_Item(glyphName).getWidth() * fontSize / 1000.0;
				if (rectangles != null)
				{
					// rectangles is indexed from 0 at start, so it must hold at least end - start
					// + 1 elements.
					rectangles[i - start].setLeft(charWidth);
				}
				width += charWidth;
			}
		}
		return width;
	}

	public double getItalicWidth(double fontSize)
	{
		// Scales the stored UnderlineThickness value by fontSize / 1000; for example, 50 at size
		// 10 gives 0.5.
		return getUnderlineThickness() * fontSize / 1000.0;
	}

	public double getCharWidth(double fontSize)
	{
		// Scales the stored UnderlinePosition value the same way; for example, -100 at size 12
		// gives -1.2.
		return getUnderlinePosition() * fontSize / 1000.0;
	}
}
