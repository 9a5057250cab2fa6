/*
 * Holds one cell style's format, font, alignment, border and pattern ids, along with layout
 * booleans and optional font and fill objects, and tests two such records for equality on the
 * fields that sameAs reads.
 */
package com.belvovio.parser.internal.chart.layout;

class CellStyleState {
	int index;
	boolean enabled;
	int numberFormat;
	int fontId;
	int alignmentId;
	int borderId;
	int patternId;
	int parentId;
	boolean locked;
	boolean hidden;
	boolean wrapped;
	boolean shrink;
	boolean rotated;
	boolean indented;
	boolean quotePrefix;
	FontInfo font;
	FillInfo fill;
	Style style;
	StyleExtra extra;
	boolean dirty;

	/**
	 * Starts with index and parentId at -1, every id at 0, every object reference null and every
	 * boolean false.
	 */
	CellStyleState() {
		this.style = null;
		this.extra = null;
		this.dirty = false;
		this.index = -1;
		this.enabled = false;
		this.font = null;
		this.fill = null;
		this.numberFormat = 0;
		this.fontId = 0;
		this.alignmentId = 0;
		this.borderId = 0;
		this.patternId = 0;
		this.parentId = -1;
		this.hidden = false;
		this.wrapped = false;
		this.shrink = false;
		this.rotated = false;
		this.indented = false;
		this.quotePrefix = false;
	}

	/**
	 * Two records are equal only when the five ids match and font and fill are each both null or
	 * both isSameAs-equal. Index, parentId, style, extra and every boolean field are left out of
	 * the comparison.
	 */
	boolean sameAs(CellStyleState other) {
		if (this.numberFormat == other.numberFormat
				&& this.fontId == other.fontId
				&& this.alignmentId == other.alignmentId
				&& this.borderId == other.borderId
				&& this.patternId == other.patternId) {
			if (this.font == null) {
				if (other.font != null) {
					return false;
				}
			} else {
				if (other.font == null) {
					return false;
				}

				if (!this.font.isSameAs(other.font)) {
					return false;
				}
			}

			if (this.fill == null) {
				if (other.fill != null) {
					return false;
				}
			} else {
				if (other.fill == null) {
					return false;
				}

				if (!this.fill.isSameAs(other.fill)) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}
}
