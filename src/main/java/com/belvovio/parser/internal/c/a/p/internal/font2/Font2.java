/*
 * Holds one parsed font: metric fields filled through setters, a FontHeader, a GlyphTable of
 * per-character glyphs, name strings and aliases copied from a NameTable, and the raw bytes plus
 * the FontData2 source they came from. Text measurement sums glyph advance widths from the glyph
 * table and converts the sum with scaleToSize, which divides by the descent field. setGlyphMap and
 * setDescent must therefore be called before measuring. loadNames must run before hasAlias, or
 * before getFileName on a non-file source, since both read fields it fills.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;

public class Font2 implements FontSource2
{
	private boolean isOpenType;
	private boolean isSymbolic;
	private boolean isCompact;

	private FontHeader header;
	/**
	 * Every family-name value from the name table, in the table's insertion order; it is null
	 * until loadNames runs, so hasAlias must not be called before then.
	 */
	private String[] aliases;
	private String familyName;
	private String subfamilyName;
	private String fullName;
	private String postScriptName;
	private GlyphTable glyphMap;

	private int ascent;
	private int descent;
	private int offset;
	private int advance;
	private float fontSize;
	private int yMin;
	private int yMax;
	private int underlinePosition;
	private int underlineThickness;
	private int strikeoutPosition;
	private int strikeoutSize;
	private int winAscent;
	private int winDescent;
	private int typoAscender;
	private int typoDescender;
	private int typoLineGap;
	private short style = 0;
	private short weight = 0;
	private short flags;

	private int weightClass;
	private int glyphCount;

	// Source and data
	private FontData2 source;
	private byte[] data;

	public int getAscent()
	{
		return ascent;
	}

	public void setAscent(int value)
	{
		ascent = value;
	}

	public int getDescent()
	{
		return descent;
	}

	public void setDescent(int value)
	{
		descent = value;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int value)
	{
		offset = value;
	}

	public int getAdvance()
	{
		return advance;
	}

	public void setAdvance(int value)
	{
		advance = value;
	}

	/**
	 * Offset plus advance, e.g. offset 100 and advance 600 give 700.
	 */
	public int getEnd()
	{
		return offset + advance;
	}

	public int getYMin()
	{
		return yMin;
	}

	public void setYMin(int value)
	{
		yMin = value;
	}

	public int getYMax()
	{
		return yMax;
	}

	public void setYMax(int value)
	{
		yMax = value;
	}

	public int getUnderlinePosition()
	{
		return underlinePosition;
	}

	public void setUnderlinePosition(int value)
	{
		underlinePosition = value;
	}

	public int getUnderlineThickness()
	{
		return underlineThickness;
	}

	public void setUnderlineThickness(int value)
	{
		underlineThickness = value;
	}

	public int getStrikeoutPosition()
	{
		return strikeoutPosition;
	}

	public void setStrikeoutPosition(int value)
	{
		strikeoutPosition = value;
	}

	public int getStrikeoutSize()
	{
		return strikeoutSize;
	}

	public void setStrikeoutSize(int value)
	{
		strikeoutSize = value;
	}

	public int getWeightClass()
	{
		return weightClass;
	}

	public void setWeightClass(int value)
	{
		weightClass = value;
	}

	public int getTypoAscender()
	{
		return typoAscender;
	}

	public void setTypoAscender(int value)
	{
		typoAscender = value;
	}

	public int getTypoDescender()
	{
		return typoDescender;
	}

	public void setTypoDescender(int value)
	{
		typoDescender = value;
	}

	public int getTypoLineGap()
	{
		return typoLineGap;
	}

	public void setTypoLineGap(int value)
	{
		typoLineGap = value;
	}

	public int getWinAscent()
	{
		return winAscent;
	}

	public void setWinAscent(int value)
	{
		winAscent = value;
	}

	public int getWinDescent()
	{
		return winDescent;
	}

	public void setWinDescent(int value)
	{
		winDescent = value;
	}

	public int getGlyphCount()
	{
		return glyphCount;
	}

	public void setGlyphCount(int value)
	{
		glyphCount = value;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float value)
	{
		fontSize = value;
	}

	public FontHeader getHeader()
	{
		return header;
	}

	public void setHeader(FontHeader value)
	{
		header = value;
	}

	/**
	 * Delegates to the header, so setHeader must have been called first.
	 */
	public boolean isValidHeader()
	{
		return header.isValid();
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	public short getFlags()
	{
		return flags;
	}

	public void setFlags(short value)
	{
		flags = value;
	}

	public short getStyle()
	{
		return style;
	}

	public void setStyle(short value)
	{
		style = value;
	}

	public short getWeight()
	{
		return weight;
	}

	public void setWeight(short value)
	{
		weight = value;
	}

	public FontData2 getSource()
	{
		return source;
	}

	public void setSource(FontData2 value)
	{
		source = value;
	}

	public boolean isOpenType()
	{
		return isOpenType;
	}

	public void setOpenType(boolean value)
	{
		isOpenType = value;
	}

	public boolean isSymbolic()
	{
		return isSymbolic;
	}

	public void setSymbolic(boolean value)
	{
		isSymbolic = value;
	}

	public boolean isCompact()
	{
		return isCompact;
	}

	public void setCompact(boolean value)
	{
		isCompact = value;
	}

	public String getFamilyName()
	{
		return familyName;
	}

	public String getSubfamilyName()
	{
		return subfamilyName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public String getPostScriptName()
	{
		return postScriptName;
	}

	/**
	 * Returns null without a source and the source's own file name for a FileFontSource2. Any
	 * other source gets a name that buildFileName builds from the family name and ascent.
	 */
	public String getFileName()
	{
		if (getSource() == null)
		{
			return null;
		}
		else if (getSource() instanceof FileFontSource2)
		{
			return ((FileFontSource2)getSource()).getFileName();
		}
		else
		{
			return buildFileName();
		}
	}

	/**
	 * Both the stream and the size come from the source, which must be set.
	 */
	public Stream openStream()
	{
		return source.openStream();
	}

	public float getFileSize()
	{
		return source.getSize();
	}

	/**
	 * Case-insensitive linear match against the aliases collected by loadNames; an empty alias
	 * array returns false.
	 */
	public boolean hasAlias(String name)
	{
		String[] array = aliases;
		for (String alias : array)
		{
			if (EmptyArrays.equalsIgnoreCase(alias, name))
			{
				return true;
			}
		}
		return false;
	}

	public GlyphTable getGlyphMap()
	{
		return glyphMap;
	}

	public void setGlyphMap(GlyphTable glyphMap)
	{
		this.glyphMap = glyphMap;
	}

	public float measureString(String text, float fontSize)
	{
		return measureString(text, 0, text.length(), fontSize);
	}

	/**
	 * Sums integer advance widths for the chars from start up to start + length. The end is
	 * clamped to the text length, so an overlong length just stops at the last char, but start
	 * must lie within the text. Example: "ab" with advances 500 and 600, descent 1000 and fontSize
	 * 10 gives 1100 * 10 / 1000 = 11.
	 */
	public float measureString(String text, int start, int length, float fontSize)
	{
		int end = start + length;
		if (end > text.length())
		{
			end = text.length();
		}
		int advance = 0;
		for (int i = start; i < end; i++)
		{
			advance += getCharAdvance(text.charAt(i));
		}
		return scaleToSize(advance, fontSize);
	}

	public float measureChar(char charCode, float fontSize)
	{
		return scaleToSize(getCharAdvance(charCode), fontSize);
	}

	/**
	 * Uses getGlyphOrDefault, so a char missing from the table measures as the default or space
	 * glyph, and the lookup throws when neither exists.
	 */
	private int getCharAdvance(char charCode)
	{
		return glyphMap.getGlyphOrDefault(charCode).getAdvanceWidth();
	}

	/**
	 * Computes value * size / descent in float: value 500 with descent 1000 and size 12 gives 6. A
	 * zero descent makes the divisor zero, giving infinity or NaN rather than an exception.
	 */
	public float scaleToSize(float value, float size)
	{
		return ((value) / ((float)getDescent() / size));
	}

	/**
	 * The family name goes through NameTable.getName, which can derive it from the full name and
	 * returns an empty string rather than null. The PostScript name uses getEnglishName and can be
	 * null. Aliases receive every family-name value across languages.
	 */
	public void loadNames(NameTable table)
	{
		familyName = table.getName(1);
		subfamilyName = table.getName(2);
		fullName = table.getName(4);
		postScriptName = table.getEnglishName(6);
		aliases = table.getNameValues(1);
	}

	/**
	 * Both methods scale the stored advance or offset with the same descent-based factor as text
	 * measurement.
	 */
	public float scaleAdvance(float fontSize)
	{
		return scaleToSize(getAdvance(), fontSize);
	}

	public float scaleOffset(float fontSize)
	{
		return scaleToSize(getOffset(), fontSize);
	}

	// file name derived from the family name hash and the style key
	private String buildFileName()
	{
		// Bytes 0-3 hold the family name's hash and bytes 4-7 the ascent, written by
		// EmptyArrays.writeInt; bytes 8-15 stay zero. familyName must be non-null, so loadNames
		// has to run first.
		byte[] buffer = new byte[16];
		EmptyArrays.writeInt(getFamilyName().hashCode(), buffer, 0);
		EmptyArrays.writeInt(getAscent(), buffer, 4);
		String hashCode = new ByteArrayUtil(buffer).toFormattedString("D");
		// The extension follows the OpenType flag alone.
		String extension = isOpenType ? "otf" : "ttf";
		return StringHelper.format("{0}.{1}", new Object[]{hashCode, extension});
	}
}
