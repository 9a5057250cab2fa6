/*
 * A layout node for one run of text with a brush and font, which it measures through a
 * TextMeasurer and turns into a TextShape for drawing. wrapText shortens the text to a width and
 * clears the cached size, so the next getSize measures again.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;

public class TextPortion extends LayoutNode {

	private Color2 brush;
	private final TextMeasurer2 font;
	private final TextMeasurer measurer;

	private String text;
	private final SizeF2 measuredSize = SizeF2.EMPTY.copy();

	public TextPortion(Color2 brush, TextMeasurer2 font, String text, TextMeasurer measurer) {
		this.brush = brush;
		this.font = font;
		this.text = text;
		this.measurer = measurer;
	}

	public Color2 getBrush() {
		return brush;
	}

	public void setBrush(Color2 value) {
		this.brush = value;
	}

	public TextMeasurer2 getFont() {
		return font;
	}

	public String getText() {
		return text;
	}

	public void wrapText(float width) {
		String text = measurer.fitText(this, width);

		this.text = text;
		// Resetting to EMPTY marks the cached size as stale for getSize.
		SizeF2.EMPTY.copyTo(this.measuredSize);
	}

	// The size is measured lazily and cached until the text changes.
	@Override
	public SizeF2 getSize() {
		// EMPTY serves as the not-yet-measured marker; the measured result is copied into the
		// field.
		if (SizeF2.areEqualSizeFs(measuredSize, SizeF2.EMPTY)) {
			SizeF2 tempVar = measurer.measureText(text, font);
			tempVar.copyTo(this.measuredSize);
		}

		return measuredSize;
	}

	@Override
	public ChildItem[] getLines() {
		return new ChildItem[] { toDrawable() };
	}

	public TextShape toDrawable() {
		// A null brush becomes Color2.DEFAULT_COLOR for both colour arguments, and a font object
		// is created on every call.
		return new TextShape(FontFactory.getInstance().createFont(font.getFontName(),
				font.getSize(), font.getStyle()), brush == null ? Color2.DEFAULT_COLOR : brush,
				brush == null ? Color2.DEFAULT_COLOR : brush, getLocation(), text, getSize(), 0.0F);
	}
}
