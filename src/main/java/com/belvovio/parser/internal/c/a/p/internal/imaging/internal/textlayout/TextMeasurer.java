package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.FontResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsPresets;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.MeasuredFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Prepares text for lines wrap, measures it.
 */
public abstract class TextMeasurer {
	private final GraphicsContext graphics;

	/**
	 * Initializes a new instance of the <see cref="TextMeasurer"/> class.
	 */
	protected TextMeasurer() {
		// The 1×1 bitmap serves only as a surface for measuring; nothing is drawn to it.
		graphics = GraphicsContext.createPrimary(new Bitmap2(1, 1));
		graphics.setTransform(GraphicsPresets.identityTransform());
	}

	/**
	 * Measures the text.
	 *
	 * @param text The text.
	 * @param typeface The typeface.
	 * @return size of the text.
	 */
	public SizeF2 measureText(String text, MeasuredFont typeface) {
		// The graphics context is shared by all calls, so the rendering hints are set again each
		// time so they apply to this measurement.
		graphics.setTextRenderingHint(3);
		graphics.setAntialiasingHint(4);

		// Measures with a layout width of 1000 and the generic typographic format.
		return graphics.measureString(text, typeface, 1000,
				StringFormat2.genericTypographicFormat());
	}

	/**
	 * Measures the text.
	 *
	 * @param text The text.
	 * @param font The font.
	 * @return size of the text.
	 */
	public SizeF2 measureText(String text, TextMeasurer2 font) {
		// Each call uses a new cache, which is disposed even if resolving or measuring throws.
		ResourceCache cache = new ResourceCache();
		try {
			return measureText(text, FontResolver.resolve(font, cache));
		} finally {
			cache.dispose();
		}
	}

	/**
	 * Splits the string on set of new string for each line.
	 *
	 * @param value Value to split.
	 * @param width Width for single line.
	 * @param brush Brush for text.
	 * @param font Font for text.
	 */
	protected TextPortion[] splitLines(String value, float width, Color2 brush,
			TextMeasurer2 font) {
		String remains = value;

		ObjectList<TextPortion> lines = new ObjectList<TextPortion>();

		// An empty value skips the loop and returns an empty array.
		while (remains.length() > 0) {
			String wrappedText = StringUtils.EMPTY;
			int glyphIndex = 0;

			// Appends characters while the measured text is narrower than the line.
			while (measureText(wrappedText, font).getWidth() < width && glyphIndex != remains.length()) {
				wrappedText = StringUtils.append(wrappedText, CharHelper.charToString(remains.charAt(glyphIndex++)));

			}

			remains = remains.substring(glyphIndex);

			// Leading and trailing whitespace is trimmed from each line before it becomes a
			// portion.
			lines.addItem(new TextPortion(brush, font, StringUtils.trimWhitespace(wrappedText), this));
		}

		return lines.toArray(new TextPortion[0]);
	}

	/**
	 * Splits text into text portions.
	 *
	 * @param text    Source text to measure
	 * @param width   Lines width
	 * @param brush   Text brush
	 * @param metrics Text metrics
	 * @return Text portions
	 */
	public abstract TextPortion[] splitText(String text, float width, Color2 brush, TextMeasurer2 metrics);

	/**
	 * Wraps the text.
	 *
	 * @param text         Original text portion
	 * @param spaceInColumn Width of column
	 *
	 * @return Text, newly generated line with text, fitted to width.
	 */
	public abstract String fitText(TextPortion text, float spaceInColumn);
}
