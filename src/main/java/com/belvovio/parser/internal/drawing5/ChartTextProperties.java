/*
 * Holds text formatting settings for chart text as plain mutable fields: fonts, size, color,
 * margins, alignment, spacing, offsets, scale, rotation, and link or tooltip text. Every field has
 * a final getter and a setter that stores the value with no checking or conversion, so any range
 * or format rule is left to the callers. Strings and the fill mapping start as null, and the
 * numeric fields start at zero until they are set.
 */
package com.belvovio.parser.internal.drawing5;

class ChartTextProperties {
	private String latinFont;

	public final String getLatinFont() {
		return latinFont;
	}

	public final void setLatinFont( String value) {
		latinFont = value;
	}

	private String eastAsiaFont;

	public final String getEastAsiaFont() {
		return eastAsiaFont;
	}

	public final void setEastAsiaFont( String value) {
		eastAsiaFont = value;
	}

	/**
	 * The size is a plain int, and no unit or range is fixed here.
	 */
	private int size;

	public final int getSize() {
		return size;
	}

	public final void setSize( int value) {
		size = value;
	}

	/**
	 * Kept exactly as given, and nothing here checks that it is a valid hex color.
	 */
	private String colorHex;

	public final String getColorHex() {
		return colorHex;
	}

	public final void setColorHex( String value) {
		colorHex = value;
	}

	/**
	 * The four margins are independent doubles that all default to 0.0, and none is derived from
	 * another.
	 */
	private double leftMargin;

	public final double getLeftMargin() {
		return leftMargin;
	}

	public final void setLeftMargin(double value) {
		leftMargin = value;
	}

	private double topMargin;

	public final double getTopMargin() {
		return topMargin;
	}

	public final void setTopMargin(double value) {
		topMargin = value;
	}

	private int alignment;

	public final int getAlignment() {
		return alignment;
	}

	public final void setAlignment(int value) {
		alignment = value;
	}

	private String bulletChar;

	public final String getBulletChar() {
		return bulletChar;
	}

	public final void setBulletChar( String value) {
		bulletChar = value;
	}

	private String languageTag;

	public final String getLanguageTag() {
		return languageTag;
	}

	public final void setLanguageTag( String value) {
		languageTag = value;
	}

	/**
	 * The setter keeps the caller's reference, so later changes to that Mapping object show
	 * through getFillFormat.
	 */
	private Mapping fillFormat;

	public final Mapping getFillFormat() {
		return fillFormat;
	}

	public final void setFillFormat(Mapping value) {
		fillFormat = value;
	}

	private double spacing;

	public final double getSpacing() {
		return spacing;
	}

	public final void setSpacing(double value) {
		spacing = value;
	}

	private String typeface;

	public final String getTypeface() {
		return typeface;
	}

	public final void setTypeface( String value) {
		typeface = value;
	}

	private double lineSpacing;

	public final double getLineSpacing() {
		return lineSpacing;
	}

	public final void setLineSpacing(double value) {
		lineSpacing = value;
	}

	private String hyperlink;

	public final String getHyperlink() {
		return hyperlink;
	}

	public final void setHyperlink( String value) {
		hyperlink = value;
	}

	private int underlineStyle;

	public final int getUnderlineStyle() {
		return underlineStyle;
	}

	public final void setUnderlineStyle(int value) {
		underlineStyle = value;
	}

	private double rightMargin;

	public final double getRightMargin() {
		return rightMargin;
	}

	public final void setRightMargin(double value) {
		rightMargin = value;
	}

	private double bottomMargin;

	public final double getBottomMargin() {
		return bottomMargin;
	}

	public final void setBottomMargin(double value) {
		bottomMargin = value;
	}

	private String altText;

	public final String getAltText() {
		return altText;
	}

	public final void setAltText( String value) {
		altText = value;
	}

	private double offsetX;

	public final double getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(double value) {
		offsetX = value;
	}

	private double offsetY;

	public final double getOffsetY() {
		return offsetY;
	}

	public final void setOffsetY(double value) {
		offsetY = value;
	}

	private int rotationType;

	public final int getRotationType() {
		return rotationType;
	}

	public final void setRotationType(int value) {
		rotationType = value;
	}

	/**
	 * Both scale factors start at 0.0, not 1, until a setter is called.
	 */
	private double scaleX;

	public final double getScaleX() {
		return scaleX;
	}

	public final void setScaleX(double value) {
		scaleX = value;
	}

	private double scaleY;

	public final double getScaleY() {
		return scaleY;
	}

	public final void setScaleY(double value) {
		scaleY = value;
	}

	private String tooltip;

	public final String getTooltip() {
		return tooltip;
	}

	public final void setTooltip( String value) {
		tooltip = value;
	}

	/**
	 * Setting alignment to 0 matches the value Java already gives an int field, so a new instance
	 * has alignment 0 either way.
	 */
	ChartTextProperties() {
		setAlignment(0);
	}
}
