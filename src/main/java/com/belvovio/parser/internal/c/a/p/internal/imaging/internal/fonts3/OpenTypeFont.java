/*
 * Holds what was read from an OpenType or TrueType font (names, metrics, flags, the cmap and post
 * tables and the raw file bytes) and measures text with it. Other code fills it through the
 * setters and loadNames; measuring needs horizontalMetrics and a nonzero units-per-em value set
 * first. Widths are summed in font units and divided by units per em over the point size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.BinaryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

/**
 * Abstraction of an OpenType font.
 */
public class OpenTypeFont {

	private boolean otf;
	private boolean embeddable;
	private boolean subsetAllowed;

	/**
	 * Must be set before hasCmap is called, which dereferences it.
	 */
	private CmapTable cmapTable;

	/**
	 * Null until loadNames runs; hasName iterates it directly.
	 */
	private String[] nameRecords;

	// Defined names
	private String familyName;
	private String subfamilyName;
	private String uniqueId;
	private String fullName;

	private short style = 0;
	private short weight = 0;

	private byte[] fileData;
	/**
	 * Raw units-per-em, reachable only through getUnitsPerEmRaw and setUnitsPerEmRaw; scaling and
	 * file naming use unitsPerEmValue instead.
	 */
	private int unitsPerEm;
	private int tableVersion;
	private int unitsPerEmValue;

	private int ascender;
	private int descender;
	private int charWidthSum;
	private int lineGap;
	private int capHeight;
	private int xHeight;
	private int stemV;
	private int stemH;
	private int avgCharWidth;
	private int minGlyphWidth;
	private int maxGlyphWidth;
	private int numGlyphs;
	private int numHMetrics;
	private int checkSum;
	private int numTables;

	private float italicAngle;
	private short flags;

	/**
	 * Source of advance widths for every measure method; must be set before measuring, as
	 * getCharWidth dereferences it.
	 */
	private ClassAndKeyItem horizontalMetrics;

	private PostTable postTable;

	public final String getFamilyName() {
		return familyName;
	}

	public final String getSubfamilyName() {
		return subfamilyName;
	}

	public final String getUniqueId() {
		return uniqueId;
	}

	public final String getFullName() {
		return fullName;
	}

	/**
	 * Null without a post table; a PostScriptNameTable supplies its PostScript name, and any other
	 * post table leads to a generated name.
	 */
	public final String getFileName() {
		if (getPostTable() == null)
			return null;

		if (TypeUtils.isInstanceOf(getPostTable(), PostScriptNameTable.class))
			return ((PostScriptNameTable) getPostTable()).getPostScriptName();
		else
			return buildFileName();
	}

	public final ClassAndKeyItem getHorizontalMetrics() {
		return horizontalMetrics;
	}

	public final void setHorizontalMetrics(ClassAndKeyItem value) {
		horizontalMetrics = value;
	}

	public final int getUnitsPerEm() {
		return unitsPerEmValue;
	}

	public final void setUnitsPerEmValue(int value) {
		unitsPerEmValue = value;
	}

	public int getUnitsPerEmRaw() {
		return unitsPerEm;
	}

	public void setUnitsPerEmRaw(int value) {
		unitsPerEm = value;
	}

	public final int getAscender() {
		return ascender;
	}

	public final void setAscender(int value) {
		ascender = value;
	}

	public final int getDescender() {
		return descender;
	}

	public final void setDescender(int value) {
		descender = value;
	}

	public final int getCharWidthSum() {
		return charWidthSum;
	}

	public final void setCharWidthSum(int value) {
		charWidthSum = value;
	}

	/**
	 * Adds the two values as stored, so the sign of descender decides whether this acts as a sum
	 * or a difference.
	 */
	public final int getTotalHeight() {
		return ascender
				+ descender;
	}

	public final int getLineGap() {
		return lineGap;
	}

	public final void setLineGap(int value) {
		lineGap = value;
	}

	public final int getCapHeight() {
		return capHeight;
	}

	public final void setCapHeight(int value) {
		capHeight = value;
	}

	public final int getXHeight() {
		return xHeight;
	}

	public final void setXHeight(int value) {
		xHeight = value;
	}

	public final int getStemV() {
		return stemV;
	}

	public final void setStemV(int value) {
		stemV = value;
	}

	public final int getStemH() {
		return stemH;
	}

	public final void setStemH(int value) {
		stemH = value;
	}

	public final int getAvgCharWidth() {
		return avgCharWidth;
	}

	public final void setAvgCharWidth(int value) {
		avgCharWidth = value;
	}

	public final int getMinGlyphWidth() {
		return minGlyphWidth;
	}

	public final void setMinGlyphWidth(int value) {
		minGlyphWidth = value;
	}

	public final int getMaxGlyphWidth() {
		return maxGlyphWidth;
	}

	public final void setMaxGlyphWidth(int value) {
		maxGlyphWidth = value;
	}

	public final int getNumGlyphs() {
		return numGlyphs;
	}

	public final void setNumGlyphs(int value) {
		numGlyphs = value;
	}

	public final int getNumHMetrics() {
		return numHMetrics;
	}

	public final void setNumHMetrics(int value) {
		numHMetrics = value;
	}

	public final int getTableVersion() {
		return tableVersion;
	}

	public final void setTableVersion(int value) {
		tableVersion = value;
	}

	public final int getCheckSum() {
		return checkSum;
	}

	public final void setCheckSum(int value) {
		checkSum = value;
	}

	public final int getNumTables() {
		return numTables;
	}

	public final void setNumTables(int value) {
		numTables = value;
	}

	public final float getItalicAngle() {
		return italicAngle;
	}

	public final void setItalicAngle(float value) {
		italicAngle = value;
	}

	/**
	 * For an advance width of 500, 1000 units per em and size 12, this gives 500 / (1000 / 12) =
	 * 6.0.
	 */
	public final float measureChar(char c, float size) {
		return scaleWidth(getCharWidth(c), size);
	}

	private int getCharWidth(char c) {
		return horizontalMetrics.getMetric(c).getAdvanceWidth();
	}

	public final float measureString(String text, float size) {
		return measureRange(text, 0, text.length(), size);
	}

	/**
	 * Sums raw widths in font units, then scales once. The end is clamped to the text length, but
	 * charOffset is not checked, so a negative offset makes charAt throw.
	 */
	public final float measureRange(String text, int charOffset, int length,
			float size) {
		int total = 0;
		int end = charOffset + length;

		if (end > text.length())
			end = text.length();

		for (int i = charOffset; i < end; i++) {
			total += getCharWidth(text.charAt(i));
		}

		return scaleWidth(total, size);
	}

	public final float scaleWidth(float rawWidth, float size) {
		// With unitsPerEmValue 0 the divisor is 0, so float division yields Infinity, or NaN for a
		// zero width.
		return rawWidth / (getUnitsPerEm() / size);
	}

	/**
	 * Fills the name fields from name IDs 1, 2, 4 and 6, using findName for ID 6 and getName for
	 * the rest, and collects the records for ID 1 that hasName searches.
	 */
	public final void loadNames(FontNameTable table) {
		familyName = table.getName(1);
		subfamilyName = table.getName(2);
		uniqueId = table.getName(4);
		fullName = table.findName(6);
		nameRecords = table.getAllNames(1);
	}

	/**
	 * Call only after loadNames; each record is compared with BinaryUtils.equalsString and the
	 * first match returns true.
	 */
	public final boolean hasName(String name) {
		for (String s : nameRecords) {
			if (BinaryUtils.equalsString(s, name))
				return true;
		}
		return false;
	}

	public String[] getNames() {
		return nameRecords;
	}

	public final CmapTable getCmapTable() {
		return cmapTable;
	}

	public final void setCmapTable(CmapTable value) {
		cmapTable = value;
	}

	public final boolean isSubsetAllowed() {
		return subsetAllowed;
	}

	public final void setSubsetAllowed(boolean value) {
		subsetAllowed = value;
	}

	public final boolean isOtf() {
		return otf;
	}

	public final void setOtf(boolean value) {
		otf = value;
	}

	public final boolean isEmbeddable() {
		return embeddable;
	}

	public final void setEmbeddable(boolean value) {
		embeddable = value;
	}

	public final PostTable getPostTable() {
		return postTable;
	}

	public final void setPostTable(PostTable value) {
		postTable = value;
	}

	public final boolean hasCmap() {
		// Checks only for a Windows encoding 0 subtable, so a font with only Unicode subtables
		// reports false.
		return cmapTable.hasSymbolSubtable();
	}

	public final byte[] getFileBytes() {
		return fileData;
	}

	public final void setFileBytes(byte[] value) {
		fileData = value;
	}

	public final short getFlags() {
		return flags;
	}

	public final void setFlags(short value) {
		flags = value;
	}

	/**
	 * Builds a 16-byte buffer with the family name's hash code in bytes 0 to 3, unitsPerEmValue in
	 * bytes 4 to 7 and zeros after, formats it as a Guid with the "D" pattern, and adds "otf" or
	 * "ttf" by the otf flag. Equal family names and units per em give the same name; a null family
	 * name throws.
	 */
	private String buildFileName() {
		byte[] guid = new byte[16];
		BinaryUtils.writeInt(getFamilyName().hashCode(), guid, 0);
		BinaryUtils.writeInt(getUnitsPerEm(), guid, 4);

		String generatedFileName = new Guid(guid).format("D");
		String extension = otf ? "otf" : "ttf";
		return StringUtils.format("{0}.{1}", new Object[]{generatedFileName, extension});
	}

	public final short getWeight() {
		return weight;
	}

	public final void setWeight(short value) {
		weight = value;
	}

	public final short getStyle() {
		return style;
	}

	public final void setStyle(short value) {
		style = value;
	}
}
