/*
 * Holds the formatting parts of one chart element (data format, border, grid lines, parsed text
 * and text formatting) on top of the inherited paragraph properties, and can deep-copy them. Grid
 * lines and text formatting are created on first access, so their getters never return null, while
 * the other three getters can return null. The primary and secondary style checks read only the
 * data format.
 */
package com.belvovio.parser.internal.rendering2;

final class ChartElementFormat extends ParagraphPropertiesBase implements Cloneable {
	private DataFormat dataFormat;
	private BorderFormat border;
	private ChartLines gridLines;
	private ParsedText parsedText;
	private TextFormatting textFormat;

	/**
	 * Starts from a field-by-field copy, then replaces each non-null nested part with its own deep
	 * copy so that edits to the copy do not reach the original's parts. Null parts stay null, and
	 * extensions are copied last.
	 */
	final ChartElementFormat deepClone() {
		ChartElementFormat copy = (ChartElementFormat) this.memberwiseClone();
		if (this.dataFormat != null) {
			copy.dataFormat = this.dataFormat.deepClone();
		}

		if (this.border != null) {
			copy.border = this.border.deepClone();
		}

		if (this.gridLines != null) {
			copy.gridLines = this.gridLines.deepClone();
		}

		if (this.parsedText != null) {
			copy.parsedText = this.parsedText.deepClone();
		}

		if (this.textFormat != null) {
			copy.textFormat = this.textFormat.deepCopy();
		}

		copy.setExtensions(this.copyExtensions());
		return copy;
	}

	final DataFormat getDataFormat() {
		return this.dataFormat;
	}

	final void setDataFormat(DataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	final BorderFormat getBorder() {
		return this.border;
	}

	final void setBorder(BorderFormat border) {
		this.border = border;
	}

	final ChartLines getGridLines() {
		if (this.gridLines == null) {
			this.gridLines = new ChartLines();
		}

		return this.gridLines;
	}

	final boolean hasPrimaryStyle() {
		if (this.hasDataFormat()) {
			return this.dataFormat.hasPrimaryValue() || this.dataFormat.hasPrimaryOverride();
		}
		else {
			return false;
		}
	}

	final boolean hasSecondaryStyle() {
		if (this.hasDataFormat()) {
			return this.dataFormat.hasSecondaryValue() || this.dataFormat.hasSecondaryOverride();
		}
		else {
			return false;
		}
	}

	private boolean hasDataFormat() {
		return this.dataFormat != null;
	}

	final ParsedText getParsedText() {
		return this.parsedText;
	}

	final void setParsedText(ParsedText parsedText) {
		this.parsedText = parsedText;
	}

	final TextFormatting getTextFormat() {
		if (this.textFormat == null) {
			this.textFormat = new TextFormatting();
		}

		return this.textFormat;
	}

	private Object memberwiseClone() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
