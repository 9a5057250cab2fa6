package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.platform.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.core.platform.system.collections.CollectionHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.Graphics2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.StockBrushes;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.core.platform.system.text.regex.WordSplitter;

import java.util.ArrayList;

final class TextLayoutHelper
{
	// ── Drawing ────────────────────────────────────────────────────────────

	/** Draws rotated text inside an integer box by converting it to a rectangle. */
	public static void drawRotatedTextInBox(Canvas g, Bounds box, String text, int rotation, Font2 font, Color color, int hAlign, int vAlign, int ib, int dir)
	{
		drawRotatedTextInRect(g, new RectangleF2(box.getX() , box.getY(), box.getWidth(), box.getHeight()), text, rotation, font, color, hAlign, vAlign, ib, dir);
	}

	/** Draws rotated text inside a rectangle, or vertical wrapped text when ib is not 0. */
	public static void drawRotatedTextInRect(Canvas g, RectangleF2 bounds, String text, int rotation, Font2 font, Color color, int hAlign, int vAlign, int ib, int dir)
	{
		final Range2 so = new Range2();
		so.setAlignment(mapAlignment(hAlign));
		so.setLineAlignment(mapAlignment(vAlign));

		if(ib == 0)
		{
			GraphicsState2 state = null;
			switch (Math.abs(rotation)) {
				case 0:
				{
					g.drawStringInRect(text, font, new SolidBrush2(color), bounds, so);
					break;
				}
				case 90:
				{
					state = g.save();

					// rotate about the centre
					g.translateTransform(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight() / 2);
					g.rotateTransform(-rotation);

					// Width and height are swapped because the rectangle is laid out in the
					// rotated frame.
					final RectangleF2 r = new RectangleF2(-bounds.getHeight() / 2, -bounds.getWidth() / 2, bounds.getHeight(), bounds.getWidth());
					g.drawStringInRect(text, font, new SolidBrush2(color), r, so);

					g.restore(state);
					break;
				}
				default:
				{
					state = g.save();

					// Capping the measurement width at the diagonal lets the text use the longest
					// line that can fit across the rotated box.
					final double diag = Math.sqrt(Math.pow(bounds.getWidth(), 2) + Math.pow(bounds.getHeight(), 2));
					// The 4096 flag is set before the text is measured, so that flag applies to
					// both the size and the drawing.
					so.setFormatFlags(4096);
					SizeF2 size = g.measureStringWithWidth(text, font, (int) diag, so);

					// rotate about the centre
					g.translateTransform(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight() / 2);
					g.rotateTransform(-rotation);

					// The rectangle is centred on the origin, which the translation moved to the
					// centre of the box, so the text turns about the centre.
					final RectangleF2 r = new RectangleF2(-size.getWidth() / 2, -size.getHeight() / 2, size.getWidth(), size.getHeight());
					g.drawStringInRect(text, font, new SolidBrush2(color), r, so);

					g.restore(state);
					break;
				}
			}
		}
		else
			drawWrappedText(g, text, font, color, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), ib, dir);;
	}

	// ── Measuring ──────────────────────────────────────────────────────────

	/** Measures a rotated text box; delegates to measureRotatedTextFit with the box dimensions. */
	public static LayoutBounds measureRotatedTextSize(Canvas g, String text, int rotation, Font2 font, LayoutBounds layoutBounds, int hAlign, int vAlign, int ib, boolean isGdi) throws Exception
	{
		return measureRotatedTextFit(g, text, rotation, font, new SizeF2(layoutBounds.getWidth(), layoutBounds.getHeight()), hAlign, vAlign, ib, isGdi);
	}

	/**
	 * Measures the layout bounds required to fit rotated text within the given size.
	 * <p>
	 * When ib is 0, measures wrapped text at 0° or 90°; for other angles the rotated text size is fitted via fitRotatedBounds.
	 * Otherwise the text is measured character by character as vertical columns, starting a new column when the height is exceeded.
	 */
	public static LayoutBounds measureRotatedTextFit(Canvas g, String text, int rotation, Font2 font, SizeF2 size, int hAlign, int vAlign, int ib, boolean isGdi) throws Exception
	{
		// A trailing space keeps the final empty line counted when the text ends with a line
		// break.
		if (text.endsWith("\n"))
			text = text + " ";

		float lineHeight = 0.0f;
		float textHeight = 0.0f;
		float textWidth = 0.0f;
		float charWidth = 0.0f;
		float lineCount = 0.0f;
		int wordCount = 0;

		SizeF2 dim = null;

		if(ib == 0)
		{
			switch (Math.abs(rotation)) {
				case 0:
					return measureWrappedLine(g, text, font, size, hAlign, vAlign);
				case 90:
					// For 90° the available size is transposed before measuring; the result is
					// then swapped back to the unrotated axes.
					LayoutBounds result = measureWrappedLine(g, text, font, new SizeF2((int) size.getHeight(), (int) size.getWidth()), hAlign, vAlign);
					return new LayoutBounds(result.getHeight(), result.getWidth());
				default:
					if (StringHelper.isNullOrEmpty(text))
						dim = SizeF2.empty();
					else
					{
						dim = MathUtil.measureStringWithFormat(g, isGdi, text, font, new Range2(Range2.typographic()));
					}
					return fitRotatedBounds(dim, size, Math.abs(rotation));
			}
		}
		else
		{
			for (int i = 0; i < text.length(); i++)
			{
				if (text.charAt(i) == '\n')
				{
					// A line break closes the current column; its advance is the width of a single
					// visible character, since the break itself has no glyph.
					dim = MathUtil.toSizeF(measureTextSize(g, firstVisibleChar(text), font));
					// An empty column (two breaks in a row) still counts the height of one
					// character.
					if (charWidth == 0)
						charWidth = dim.getHeight();
					if (charWidth > textWidth)
						textWidth = charWidth;

					textHeight += dim.getWidth();

					charWidth = 0;
					lineHeight = 0;
					lineCount++;
				}
				else
				{
					final SizeF2 unbounded2 = measureSingleLineSize(g, Character.toString(text.charAt(i)), font);
					dim = MathUtil.toSizeF(measureTextSize(g, Character.toString(text.charAt(i)), font));

					// CJK characters, and non-upright characters when ib is 2, are laid sideways,
					// so their width and height are swapped to match the rotated glyph.
					if (CjkCharClassifier.isCjk(text.charAt(i)) || (ib == 2 && !CjkCharClassifier.isUpright(text.charAt(i))))
						dim = new SizeF2(dim.getHeight(), unbounded2.getWidth());
					else
						dim.setHeight(unbounded2.getHeight() * 0.95f);

					if (dim.getWidth() > lineHeight)
						lineHeight = dim.getWidth();

					// column exceeds the available height — wrap
					if ((charWidth + dim.getHeight() > size.getHeight()) && wordCount != 0)
					{
						if (charWidth > textWidth)
							textWidth = charWidth;

						textHeight += lineHeight;

						charWidth = 0;
						lineHeight = 0;
						lineCount++;

						// Stepping back one index makes the character that overflowed the column
						// be measured again as the first character of the next column.
						i--;
						wordCount = 0;
						continue;
					}

					charWidth += dim.getHeight();
					if (lineCount == 0)
						textWidth += dim.getHeight();

					if (i == text.length() - 1)
					{
						// The last character is added to charWidth a second time, so the reported
						// extent ends up one character longer than the column.
						if (charWidth + dim.getHeight() > textWidth)
							textWidth = charWidth + dim.getHeight();

						textHeight += lineHeight;
					}

					wordCount++;
				}
			}
		}

		// The result is built from (textHeight, textWidth), so in the vertical layout the column
		// advance becomes the first value and the column length the second.
		return new LayoutBounds(MathUtil.roundToInt(textHeight), MathUtil.roundToInt(textWidth));
	}

	private static String firstVisibleChar(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) != '\n')
				return Character.toString(s.charAt(i));
		}
		return "a";
	}

	// ── Wrapped text measurement ───────────────────────────────────────────

	/** Measures text wrapped within the given size and returns its rounded size. */
	private static LayoutBounds measureWrappedLine(Canvas g, String text, Font2 font, SizeF2 size, int hAlign, int vAlign)
	{
		final Range2 so = new Range2();
		// 0x800 is set only when the text ends with fewer than 20 spaces, so very long runs of
		// spaces are left to the default format.
		if (text.endsWith(" ") && countTrailingSpaces(text) < 20)
			so.setFormatFlags(so.getFormatFlags() | 0x800);

		so.setAlignment(mapAlignment(hAlign));
		so.setLineAlignment(mapAlignment(vAlign));

		SizeF2 size2 = SizeF2.empty();
		// Any failure of the measurement is swallowed, and the text is then treated as having zero
		// size.
		try
		{
			if (!StringHelper.isNullOrEmpty(text))
				size2 = g.measureStringInArea(text, font, size, so);
		}
		catch (Exception e)
		{
		}

		// The measured width goes into the first slot; the caller at 90° swaps the two values
		// again.
		int height2 = MathUtil.roundToInt(size2.getWidth());
		int width2 = MathUtil.roundToInt(size2.getHeight());

		return new LayoutBounds(height2, width2);
	}

	private static int countTrailingSpaces(String s)
	{
		int trailingSpaceCount = 0;
		int i = 0;
		String endsWith = s;
		while (endsWith.endsWith(" "))
		{
			// With i fixed at 0 this drops the last character on each pass, so a string of n
			// trailing spaces loops n times.
			endsWith = endsWith.substring(i, i + (endsWith.length() - 1));
			trailingSpaceCount++;
		}
		return trailingSpaceCount;
	}

	// ── Rotated bounds helpers ─────────────────────────────────────────────

	/** Computes the axis-aligned bounding box after rotating by angle, scaled down to fit maxSize. */
	private static LayoutBounds fitRotatedBounds(SizeF2 textSize, SizeF2 maxSize, int angle)
	{
		// only the angle modulo 90° is used
		final double sinA = Math.sin((Math.abs(angle % 90) / 180.0) * Math.PI);
		final double cosA = Math.cos((Math.abs(angle % 90) / 180.0) * Math.PI);

		double newWidth = textSize.getWidth() * cosA + textSize.getHeight() * sinA;
		double newHeight = textSize.getWidth() * sinA + textSize.getHeight() * cosA;

		// clamp to max width
		if (newWidth > maxSize.getWidth())
		{
			newHeight = (maxSize.getWidth() * newHeight) / newWidth;
			newWidth = maxSize.getWidth();
		}

		// clamp to max height
		if (newHeight > maxSize.getHeight())
		{
			newWidth = (maxSize.getHeight() * newWidth) / newHeight;
			newHeight = maxSize.getHeight();
		}

		return new LayoutBounds(MathUtil.roundToInt(newWidth), MathUtil.roundToInt(newHeight));
	}

	// ── Text size measurement ──────────────────────────────────────────────

	/** Returns the rounded size of the text as measured by the canvas. */
	static LayoutBounds measureTextSize(Canvas g, String text, Font2 font)
	{
		final SizeF2 size = g.measureString(text, font);
		return new LayoutBounds(MathUtil.roundToInt(size.getWidth()), MathUtil.roundToInt(size.getHeight()));
	}

	/** Measures rotated text within a box given as integer bounds; delegates to measureRotatedTextFitLimited. */
	public static LayoutBounds measureRotatedTextLimited(Canvas g, String text, int rotation, Font2 font, LayoutBounds layoutBounds, int hAlign, int vAlign, boolean isGdi) throws Exception
	{
		return measureRotatedTextFitLimited(g, text, rotation, font, new SizeF2(layoutBounds.getWidth(), layoutBounds.getHeight()), hAlign, vAlign, isGdi);
	}

	/** Measures rotated text within the given size using the typographic format, without character-by-character layout. */
	public static LayoutBounds measureRotatedTextFitLimited(Canvas g, String text, int rotation, Font2 font, SizeF2 size, int hAlign, int vAlign, boolean isGdi) throws Exception
	{
		switch (Math.abs(rotation)) {
			case 0:
				return measureHintedTextSize(g, text, font, size, hAlign, vAlign, isGdi);
			case 90:
				LayoutBounds result = measureHintedTextSize(g, text, font, new SizeF2((int) size.getHeight(), (int) size.getWidth()), hAlign, vAlign, isGdi);
				return new LayoutBounds(result.getHeight(), result.getWidth());
			default:
				final SizeF2 textSize = MathUtil.measureString(g, isGdi, text, font);
				return fitRotatedBounds(textSize, size, Math.abs(rotation));
		}
	}

	/** Measures text within the given size using the typographic format. */
	private static LayoutBounds measureHintedTextSize(Canvas g, String text, Font2 font, SizeF2 size, int hAlign, int vAlign, boolean isGdi)
	{
		final Range2 so = new Range2(Range2.typographic());
		so.setFormatFlags(so.getFormatFlags() | 0x800);
		so.setAlignment(mapAlignment(hAlign));
		so.setLineAlignment(mapAlignment(vAlign));

		final SizeF2 size2 = g.measureStringInArea(text, font, size, so);
		final int height2 = MathUtil.roundToInt(size2.getWidth());
		final int width2 = MathUtil.roundToInt(size2.getHeight());

		return new LayoutBounds(height2, width2);
	}

	/** Measures text with unlimited width using the typographic format and returns its rounded size. */
	public static SizeF2 measureSingleLineSize(Canvas g, String text, Font2 font)
	{
		final Range2 so = new Range2(Range2.typographic());
		so.setFormatFlags(so.getFormatFlags() | 0x800);
		final SizeF2 size = g.measureStringWithWidth(text, font, Integer.MAX_VALUE, so);
		final int height2 = MathUtil.roundToInt(size.getWidth());
		final int width2 = MathUtil.roundToInt(size.getHeight());

		return new SizeF2(height2, width2);
	}

	/** Measures text within the given available size; see fitTextToWidth. */
	private static SizeF2 measureTextWithinSize(Canvas g, String text, Font2 font, LayoutBounds availableSize)
	{
		return fitTextToWidth(g, text, font, new SizeF2(availableSize.getWidth(), availableSize.getHeight()));
	}

	/** Measures text within the given size, finding the drawn width by rendering the text into a bitmap. */
	private static SizeF2 fitTextToWidth(Canvas g, String s, Font2 font, SizeF2 actualSize)
	{
		final SizeF2 rectSize = new SizeF2(actualSize.getWidth(), actualSize.getHeight());
		final int fontHeight2 = MathUtil.roundToInt(g.getGraphics().getFontHeight(font));

		if (s == null || s.length() == 0)
			return new SizeF2(0, fontHeight2);

		final WordSplitter newLineRegEx = new WordSplitter("\\n");
		final WordSplitter spaceRegEx = new WordSplitter("^\\s{1,}$");
		// A trailing whitespace character gets '|' added after it so that the width measurement
		// counts the whitespace instead of trimming it.
		if (!spaceRegEx.isMatch(s) && spaceRegEx.isMatch(s.substring(s.length() - 1)))
			s += "|";

		if (!newLineRegEx.isMatch(s) && spaceRegEx.isMatch(s))
		{
			// special case if string contains only spaces
			final SizeF2 spaceSize = g.measureStringFromPoint(s, font, new PointF2(0, 0), new Range2(2048));
			// When a run of spaces measures taller than 1.5 font heights, it is taken to have
			// wrapped, and that size is returned unchanged.
			if (spaceSize.getHeight() > fontHeight2 * 1.5f)
				return spaceSize;

			// The width of the spaces is found by measuring them between two ten-character runs
			// and subtracting twice the width of one run.
			String spaces = "aaaaaaaaaa";
			String checkString = spaces + s + spaces;

			SizeF2 unlSize = new SizeF2(2147483647 , 2147483647);
			SizeF2 oneSpaceSize = fitTextToWidth(g, spaces, font, unlSize);
			SizeF2 fiveSpacesSize = fitTextToWidth(g, checkString, font, unlSize);

			// If that difference is zero or negative, one fifth of the font height is used as the
			// width instead.
			float textWidth = fiveSpacesSize.getWidth() - 2 * oneSpaceSize.getWidth() > 0 ? fiveSpacesSize.getWidth() - 2 * oneSpaceSize.getWidth() : (float)fontHeight2 / 5;

			return new SizeF2(textWidth, spaceSize.getHeight());

		}
		else
		{
			final Range2 so = new Range2(Range2.typographic());
			so.setFormatFlags(so.getFormatFlags() | 0x800);
			SizeF2 size = g.measureStringInArea(s, font, rectSize, so);
			boolean multiline = false;

			// if text height is smaller than 1.5 * font height,
			// the text is taken as 1 line and padded with '|'
			if (!(size.getHeight() < fontHeight2 * 1.5f))
				multiline = true;
			else
			{
				// Single-line text gets '|' added and the box is widened by one font height, so
				// the added bar cannot force a wrap.
				s = s + "|";
				rectSize.setWidth(rectSize.getWidth() + fontHeight2);
				size = g.measureStringInArea(s, font, rectSize, so);
			}

			final int heightInPixles = MathUtil.roundToInt(size.getHeight());

			if (heightInPixles < 1 || size.getWidth() < 1)
				return size;

			// The scan bitmap is only a tenth of the text width, with a minimum of 10 pixels; the
			// text is drawn so that its right end lands inside it.
			int maxWidth = (int) ((size.getWidth() * 0.1));
			if (maxWidth < 10)
				maxWidth = 10;

			final Bitmap2 oBmp = new Bitmap2(maxWidth, heightInPixles);
			final Graphics2 gg = Graphics2.fromImage(oBmp);

			final int Width2 = MathUtil.roundToInt(size.getWidth());
			int Row2;

			float Row = Width2;

			if (multiline)
			{
				// several lines: draw into a rectangle ending at the right edge of the bitmap and scan whole columns
				gg.clear(Color.getWhite());
				final RectangleF2 drawRect = new RectangleF2( maxWidth - Row, 0, Row, heightInPixles);
				gg.drawStringInRect(s, font, StockBrushes.black(), drawRect, so);

				// Columns are scanned from right to left for the first non-white pixel; Row then
				// holds the drawn right edge in text coordinates.
				for (Row2 = maxWidth - 1; Row2 >= 0; Row2--)
				{
					int Col2;
					Row--;
					for (Col2 = 0; Col2 < heightInPixles; Col2++)
					{
						if ((oBmp.getPixel(Row2, Col2).getR() & 255) != 255)
							break;
					}

					if(Col2 < heightInPixles)
					{
						Row++;
						break;
					}
				}
			}
			else
			{
				// single padded line: draw from a point and scan the middle row
				gg.clear(Color.getWhite());
				gg.drawStringAt(s, font, StockBrushes.black(), maxWidth - Row, 0, so);

				for (Row2 = maxWidth - 1; Row2 >= 0; Row2--)
				{
					Row--;
					// Only the row at half the font height is scanned, which is enough because
					// single-line text with the '|' has ink through the middle.
					if ((oBmp.getPixel(Row2, fontHeight2 / 2).getR() & 255) != 255)
						break;
				}
			}

			if (oBmp != null)
				oBmp.dispose();
			if (gg != null)
				gg.dispose();

			float w = 0;
			// If no ink is found, Row goes below zero and the measured width is used instead.
			if(Row < 0)
				w = size.getWidth();
			else
				w = Row;

			return new SizeF2(w, heightInPixles);
		}
	}

	// ── Alignment mapping ──────────────────────────────────────────────────

	/** Maps an alignment code to the corresponding string alignment value. */
	public static int mapAlignment(int paAlignment)
	{
		// Codes 0 and 8 map to 2, 7 and 9 map to 0, and 1 and every other code map to 1.
		switch (paAlignment) {
			case 0:
				return 2;
			case 1:
				return 1;
			case 7:
				return 0;
			case 8:
				return 2;
			case 9:
				return 0;
			default:
				return 1;
		}

	}

	/** Returns the maximum width of a single word in s when rendered with the given font. */
	public static float measureWidestWord(Canvas graphics, boolean isGdi, String s, Font2 font, boolean useHinting) throws Exception
	{
		float curMax = 0;
		final WordSplitter re = new WordSplitter("\\s+");
		final String[] tokens = re.split(s);
		for (int i = 0; i < tokens.length; i++)
		{
			SizeF2 fontSize = SizeF2.empty();
			final Range2 so;
			// The Range2 built here is not passed to the measurement, so useHinting has no effect
			// on the result.
			if(useHinting)
				so = new Range2(Range2.typographic());
			else
				so = new Range2();
			fontSize = MathUtil.measureString(graphics, isGdi, tokens[i], font);
			if(fontSize.getWidth() > curMax)
				curMax = fontSize.getWidth();
		}
		return curMax;
	}

	/** Returns the difference between the plain measured size of the text and its fitted size. */
	public static SizeF2 measureTextOverhang(Canvas g, String text, Font2 font)
	{
		final LayoutBounds lim = new LayoutBounds(Integer.MAX_VALUE, Integer.MAX_VALUE);

		final LayoutBounds l = measureTextSize(g, text, font);

		final SizeF2 wrapSize = measureTextWithinSize(g, text, font, lim);

		// Each component is the plain rounded size minus the bitmap-scanned size with unlimited
		// bounds, so it can be negative.
		return new SizeF2(l.getWidth() - wrapSize.getWidth(), l.getHeight() - wrapSize.getHeight());
	}

	// ── Manual word wrap ───────────────────────────────────────────────────

	/**
	 * Draws s character by character in vertical columns within the given rectangle;
	 * with dir 2 the columns advance from right to left.
	 *
	 * @return the y position after the last drawn column
	 */
	public static float drawWrappedText(Canvas graphics, String s, Font2 font, Color color, float rectLeft, float rectTop, float rectRight, float rectBottom, int ib, int dir)
	{

		float curPtX;
		float curPtY;
		float curPtWidth = 0;
		int r = 0;
		final ArrayList<String> toDraw = new ArrayList<String>();
		final ArrayList<SizeF2> lineHeights = new ArrayList<SizeF2>();
		final ArrayList<Boolean> lineRotations = new ArrayList<Boolean>();

		boolean getRotated = false;

		curPtX = rectLeft;
		// With dir 2, columns start at the right edge, because rectRight is used as a width and
		// added to rectLeft.
		if (dir == 2)
			curPtX = rectLeft + rectRight;

		curPtY = rectTop;

		float curPtXOffset = 0, curPtYOffset = 0;
		final Brush2 br = new SolidBrush2(color);

		SizeF2 dim = null;
		SizeF2 unbounded = null;

		try
		{
			for (int i = 0; i < s.length(); ++i)
			{
				if (s.charAt(i) == '\n')
				{
					float max = 0;
					for (int k = 0; k < toDraw.size(); ++k)
						max += lineHeights.get(k).getHeight();

					curPtYOffset = 0;
					// Columns closed by a line break are centred vertically whenever they are
					// shorter than the rectangle height.
					if (rectBottom > max)
						curPtYOffset = (rectBottom - max) / 2;

					float xOffset = curPtX;

					// allign a string with vertical text along a middle line
					if (dir == 2)
						xOffset = xOffset - (curPtWidth / 2);// RtoL
					else
						xOffset = xOffset + (curPtWidth / 2);// LtoR

					// draw each row
					curPtY = rectTop;
					for (int k = 0; k < toDraw.size(); ++k)
					{
						dim = lineHeights.get(k);
						getRotated = lineRotations.get(k);
						if (getRotated)
						{
							final GraphicsState2 rtlState = graphics.save();
							// Sideways glyphs are rotated 90° about their own centre in the
							// column, with width and height swapped in the offsets.
							graphics.translateTransform(xOffset, curPtY + dim.getHeight() / 2 + curPtYOffset);
							graphics.rotateTransform(90);
							graphics.drawStringAt(toDraw.get(k), font, br, -dim.getHeight() / 2, -dim.getWidth() / 2);
							graphics.restore(rtlState);
							curPtY += dim.getHeight();
						}
						else
						{
							graphics.drawStringAt(toDraw.get(k), font, br, xOffset - dim.getWidth() / 2, curPtY + curPtYOffset);
							curPtY += dim.getHeight();
						}
					}

					// align a next line
					curPtY = rectTop;
					curPtWidth = 0;
					toDraw.clear();
					lineHeights.clear();
					lineRotations.clear();

					// After a line break, the next column moves by the width of one visible
					// character; firstVisibleChar falls back to "a" when s holds only breaks.
					unbounded = MathUtil.toSizeF(measureTextSize(graphics, firstVisibleChar(s), font));

					if (dir == 2)
					{
						// shift offset horizontally, because of string alignment top-right
						curPtX = curPtX - unbounded.getWidth();
					}
					else
						curPtX = curPtX + unbounded.getWidth(); // LtoR
				}
				else
				{
					unbounded = measureSingleLineSize(graphics, Character.toString(s.charAt(i)), font);

					dim = MathUtil.toSizeF(measureTextSize(graphics, Character.toString(s.charAt(i)), font));
					dim.setHeight(unbounded.getHeight());
					getRotated = false;
					// Sideways characters swap width and height and are marked for a 90° rotation
					// when the column is drawn.
					if (CjkCharClassifier.isCjk(s.charAt(i)) || (ib == 2 && !CjkCharClassifier.isUpright(s.charAt(i))))
					{
						dim = new SizeF2(dim.getHeight(), unbounded.getWidth());
						getRotated = true;
					}
					else
					{
						dim.setHeight(unbounded.getHeight() * 0.95f);
						getRotated = false;
					}

					if (dim.getWidth() > curPtWidth)
						curPtWidth = dim.getWidth();

					// column full or last character: draw the collected column
					if (curPtY + dim.getHeight() > rectTop + rectBottom || i == s.length() - 1)
					{
						r = 0;
						if (curPtY + dim.getHeight() <= rectTop + rectBottom)
							r = 1;

						// The last character is added to the column only if it fits, and a
						// character that overflows an empty column is added alone; otherwise it
						// is left for the next pass through the step back below.
						if ((i == s.length() - 1 && r == 1) || toDraw.isEmpty())
						{
							r = 1;
							CollectionHelper.add(toDraw, Character.toString(s.charAt(i)));
							CollectionHelper.add(lineHeights, dim);
							CollectionHelper.add(lineRotations, Boolean.valueOf(getRotated));
						}

						curPtY = rectTop; // top-left-aligned
						curPtXOffset = curPtX;

						// allign a string with vertical text along a middle line
						if (dir == 2)
							curPtXOffset = curPtXOffset - (curPtWidth / 2);// RtoL
						else
							curPtXOffset = curPtXOffset + (curPtWidth / 2);// LtoR

						float max = 0;
						for (int k = 0; k < lineHeights.size(); ++k)
						{
							max += lineHeights.get(k).getHeight();
						}

						// if there is some space - use center allignment instead of top-left-aligned drawing
						float centeredPtY = 0;
						// Only the final column is centred vertically; columns that were full are
						// drawn from the top.
						if (i == s.length() - 1 && max < rectBottom)
						{
							curPtYOffset = 0;
							if (rectBottom > max)
								curPtYOffset = (rectBottom - max) / 2;
							centeredPtY = curPtYOffset;
						}

						// draw each row
						for (int k = 0; k < toDraw.size(); ++k)
						{
							dim = lineHeights.get(k);
							getRotated = lineRotations.get(k);
							if (getRotated)
							{
								final GraphicsState2 rtlState = graphics.save();
								graphics.translateTransform(curPtXOffset, curPtY + dim.getHeight() / 2 + centeredPtY);
								graphics.rotateTransform(90);
								graphics.drawStringAt(toDraw.get(k), font, br, -dim.getHeight() / 2, -dim.getWidth() / 2);
								graphics.restore(rtlState);
								curPtY += dim.getHeight();
							}
							else
							{
								graphics.drawStringAt(toDraw.get(k), font, br, curPtXOffset - dim.getWidth() / 2, curPtY + centeredPtY);
								curPtY += dim.getHeight();
							}
						}

						// string position check
						if (i == s.length() - 1 && r == 1)
						{
							return curPtY;
						}

						// Stepping back one index makes the overflowing character start the next
						// column; when the column was already empty it is drawn alone there.
						if (r == 0)
							i--;

						if (dir == 2)
						{
							// shift offset horizontally, because of string alignment top-right
							curPtX = curPtX - curPtWidth;
							// Drawing stops once the next column would start outside the
							// rectangle, so leftover characters are dropped rather than drawn past
							// the edge.
							if (curPtX < rectLeft)
								return curPtY;
						}
						else
						{
							// shift offset horizontally, because of string alignment top-left
							curPtX = curPtX + curPtWidth;
							if (curPtX > rectLeft + rectRight)
								return curPtY;
						}

						// align a next line
						curPtY = rectTop;
						curPtWidth = 0;
						toDraw.clear();
						lineHeights.clear();
						lineRotations.clear();
					}
					else
					{
						curPtY += dim.getHeight();
						CollectionHelper.add(toDraw, Character.toString(s.charAt(i)));
						CollectionHelper.add(lineHeights, dim);
						CollectionHelper.add(lineRotations, Boolean.valueOf(getRotated));
					}
				}
			}
		}
		finally
		{
			if (br != null)
				br.dispose();
		}

		return curPtY;
	}
}
