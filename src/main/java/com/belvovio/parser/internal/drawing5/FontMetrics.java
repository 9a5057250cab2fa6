package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

/**
 * The class contains information about the font.
 */
class FontMetrics {
	private final FontSpec font;
	private final Font2 family;

	public FontMetrics(FontSpec font) {
		this.font = font;
		this.family = font.getFamily();
	}

	/**
	 * Gets the ascent for the font.
	 * 
	 * @return The ascent.
	 */
	public final float getAscent() {
		return this.scale(this.family.getAscent(this.font.getStyle()));
	}

	/**
	 * Gets the descent for the font.
	 * 
	 * @return The descent.
	 */
	public final float getDescent() {
		return this.scale(this.family.getDescent(this.font.getStyle()));
	}

	/**
	 * Scales by size divided by units per em, for example size 12 with 2048 units per em turns
	 * 1638 into about 9.6. The product is formed first, so integer precision loss is avoided.
	 */
	protected final float scale(int value) {
		return this.font.getSizeInUnit() * value / this.family.getUnitsPerEm(this.font.getStyle());
	}
}
