/*
 * Holds one font face's names, metrics, style flags and glyph map, mostly as plain fields that a
 * loader fills through setters. readTables copies the name strings and aliases from a
 * FontDataReader, and hasAlias later searches those aliases. Text measuring sums glyph advance
 * widths from cmap and scales them by the requested size relative to ascent, so cmap and ascent
 * must be set before any measure call. getDisplayName prefers the file's own name and otherwise
 * builds one from name, size and the openType flag.
 */
package com.belvovio.parser.internal.fonts2;

import com.belvovio.parser.internal.shared.engine.core.internal.text.DateFormatter;
import com.belvovio.parser.internal.shared.engine.core.internal.text.StringUtils;
import com.belvovio.parser.internal.shared.engine.core.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.LengthRounder;

public class FontFace {

	private boolean openType;
	private short revision;
	private int size;
	private FontFile file;
	private String filePath;
	private String name;
	private String family;
	private String style;
	private byte[] data;
	private FontMetricsTable metrics;
	private CharMap cmap;
	private int lineGap;
	private int strikeoutSize;
	private int strikeoutPosition;
	private int xHeight;
	private int capHeight;
	private int subscriptSize;
	private int superscriptSize;
	private int underlinePosition;
	private int underlineThickness;
	private int weightClass;
	private int vendorId;
	private int flags;
	private boolean fixedPitch;
	private boolean bold;
	private int codePage;
	private String[] aliases;
	private float sizeScale;
	private int ascent;
	private int offsetX;
	private int extent;
	private int descent;
	private short fsSelection = 0;
	private short macStyle = 0;

	public final String getName() {
		return name;
	}

	public final String getFamily() {
		return family;
	}

	public final String getStyle() {
		return style;
	}

	public final String getFilePath() {
		return filePath;
	}

	/**
	 * Returns null when no file is attached, the file's own name for a NamedFontFile, and
	 * otherwise the result of buildDisplayName, which needs name to be non-null.
	 */
	public final String getDisplayName() {
		if (getFile() == null) {
			return null;
		}

		if (TypeUtils.isInstance(getFile(), NamedFontFile.class)) {
			return ((NamedFontFile) getFile()).getFileName();
		}

		return buildDisplayName();
	}

	public final CharMap getCmap() {
		return cmap;
	}

	public final void setCmap(CharMap value) {
		cmap = value;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int value) {
		size = value;
	}

	/**
	 * FontFamily keys its faces by this value, so changing it after the face has been added to a
	 * family leaves the face stored under its old key.
	 */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public final int getAscent() {
		return ascent;
	}

	public final void setAscent(int value) {
		ascent = value;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(int value) {
		offsetX = value;
	}

	public final int getExtent() {
		return extent;
	}

	public final void setExtent(int value) {
		extent = value;
	}

	/**
	 * Sum of the horizontal offset and the extent, both as stored by their setters.
	 */
	public final int getTotalWidth() {
		return offsetX + extent;
	}

	public final int getDescent() {
		return descent;
	}

	public final void setDescent(int value) {
		descent = value;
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

	public final int getUnderlinePosition() {
		return underlinePosition;
	}

	public final void setUnderlinePosition(int value) {
		underlinePosition = value;
	}

	public final int getUnderlineThickness() {
		return underlineThickness;
	}

	public final void setUnderlineThickness(int value) {
		underlineThickness = value;
	}

	public final int getStrikeoutPosition() {
		return strikeoutPosition;
	}

	public final void setStrikeoutPosition(int value) {
		strikeoutPosition = value;
	}

	public final int getXHeight() {
		return xHeight;
	}

	public final void setXHeight(int value) {
		xHeight = value;
	}

	public final int getStrikeoutSize() {
		return strikeoutSize;
	}

	public final void setStrikeoutSize(int value) {
		strikeoutSize = value;
	}

	public final int getSubscriptSize() {
		return subscriptSize;
	}

	public final void setSubscriptSize(int value) {
		subscriptSize = value;
	}

	public final int getSuperscriptSize() {
		return superscriptSize;
	}

	public final void setSuperscriptSize(int value) {
		superscriptSize = value;
	}

	public final int getWeightClass() {
		return weightClass;
	}

	public final void setWeightClass(int value) {
		weightClass = value;
	}

	public final int getVendorId() {
		return vendorId;
	}

	public final void setVendorId(int value) {
		vendorId = value;
	}

	public final int getCodePage() {
		return codePage;
	}

	public final void setCodePage(int value) {
		codePage = value;
	}

	public final float getSizeScale() {
		return sizeScale;
	}

	public final void setSizeScale(float value) {
		sizeScale = value;
	}

	/**
	 * Measures the whole string; an empty string sums no advances and yields zero.
	 */
	public final float measureWidth(String text, float size) {
		return measureRange(text, 0, text.length(), size);
	}

	public final float measureRange(String text, int offset, int length, float size) {
		int width = 0;
		// The end is clamped to the text length, so a length running past the end measures only up
		// to the last character; offset itself is not clamped.
		int lastIndex = Math.min(offset + length, text.length());
		for (int i = offset; i < lastIndex; i++) {
			width += getCharAdvance(text.charAt(i));
		}

		return toPixels(width, size);
	}

	public final float measureChar(char ch, float size) {
		return toPixels(getCharAdvance(ch), size);
	}

	/**
	 * Looks the character up in cmap and takes that glyph's advance width, so cmap must be set
	 * first.
	 */
	private int getCharAdvance(char ch) {
		return (cmap.getGlyph(ch).getAdvanceWidth());
	}

	/**
	 * Equivalent to width * size / ascent: for width 1000, ascent 2000 and size 12, pixelSize is
	 * 2000 / 12 ≈ 166.67 and the result is 6. With ascent zero, float division gives infinity, or
	 * NaN when width is also zero.
	 */
	public final float toPixels(float width, float size) {
		float pixelSize = getAscent() / size;
		return width / pixelSize;
	}

	/**
	 * Fills name, family, style and filePath from the reader's name entries by numeric ID, with
	 * filePath taken from getAlternateName; aliases come from getNames with the same ID used for
	 * name. Must run before hasAlias or getAliases.
	 */
	public final void readTables(FontDataReader reader) {
		name = reader.getName(1);
		family = reader.getName(2);
		style = reader.getName(4);
		filePath = reader.getAlternateName(6);
		aliases = reader.getNames(1);
	}

	/**
	 * Linear scan comparing each alias with LengthRounder.areEqual; an empty alias array gives
	 * false.
	 */
	public final boolean hasAlias(String value) {
		for (String other : aliases) {
			if (LengthRounder.areEqual(other, value)) {
				return true;
			}
		}

		return false;
	}

	public String[] getAliases() {
		return aliases;
	}

	public final FontMetricsTable getMetrics() {
		return metrics;
	}

	public final void setMetrics(FontMetricsTable value) {
		metrics = value;
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean value) {
		bold = value;
	}

	public final boolean isOpenType() {
		return openType;
	}

	public final void setOpenType(boolean value) {
		openType = value;
	}

	public final boolean isFixedPitch() {
		return fixedPitch;
	}

	public final void setFixedPitch(boolean value) {
		fixedPitch = value;
	}

	public final FontFile getFile() {
		return file;
	}

	public final void setFile(FontFile value) {
		file = value;
	}

	/**
	 * Reports whether the attached metrics table is enabled; metrics must be set first.
	 */
	public final boolean isUsingMetrics() {
		return metrics.isEnabled();
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		data = value;
	}

	public final short getRevision() {
		return revision;
	}

	public final void setRevision(short value) {
		revision = value;
	}

	// Builds a synthetic file name from the name hash and the size key.
	private String buildDisplayName() {
		// The buffer receives the name's hashCode at offset 0 and the size at offset 4, so two
		// faces with the same name and size get the same display name.
		byte[] bytes = new byte[16];
		LengthRounder.writeInt((getName()).hashCode(), bytes, 0);
		LengthRounder.writeInt(getSize(), bytes, 4);
		String value = new DateFormatter(bytes).format("D");
		// For example, an OpenType face yields "<value>.otf" and any other face "<value>.ttf",
		// joined by the "{0}.{1}" pattern.
		String extension = this.openType ? "otf" : "ttf";
		return StringUtils.format("{0}.{1}", new Object[]{value, extension});
	}

	public final short getFsSelection() {
		return fsSelection;
	}

	public final void setFsSelection(short value) {
		fsSelection = value;
	}

	public final short getMacStyle() {
		return macStyle;
	}

	public final void setMacStyle(short value) {
		macStyle = value;
	}
}
