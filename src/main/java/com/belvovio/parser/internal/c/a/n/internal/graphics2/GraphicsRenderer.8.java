package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.engine.net.internal.geometry.ClipContainer;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.core.engine.net.internal.text.TextChunk;
import com.belvovio.parser.internal.core.engine.net.internal.text.TextLayout2;
import com.belvovio.parser.internal.core.engine.net.internal.units.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.core.engine.net.internal.util.Ref2;
import com.belvovio.parser.internal.core.engine.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.net.system.exceptions.NotImplementedException;
import java.awt.FontMetrics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas {

	static int NO_LIMIT = 999999;

	private Integer alignment = 3;
	private Integer lineAlignment = 3;
	private Integer hotkeyPrefix = 0;
	
	Matrix2 transform;
	private int renderMode = 1;
	private GraphicsRenderer.ClipSource clipHolder;
	private IntPoint origin = new IntPoint(0, 0);
	private PenBrush currentState = null;


	/**
	 * Represents the text segment which may have a tab before it.
	 */
	class TextSegment {
		/**
		 * Abscissa of the left-top text corner.
		 */
		float x = 0;
		/**
		 * Ordinate of the left-top text corner.
		 */
		float y = 0;
		/**
		 * Width of the segment.
		 */
		float segmentWidth = 0;
		/**
		 * Height of the segment.
		 */
		float height = 0;
		/**
		 * Text of the segment.
		 */
		String text = "";
		/**
		 * Text format position.
		 */
		int position = 0;
		/**
		 * Indicates whether there is a tab before the segment.
		 */
		boolean tabbed = false;
		/**
		 * Indicates whether the segment is positioned.
		 */
		boolean positioned = false;

		/**
		 * Sets position of the segment.
		 */
		public void setPosition(float x, float y) {
			this.x = x;
			this.y = y;
			this.positioned = true;
		}

		@Override
		public String toString() {
			return "(" +  x + ", " + y + ", "+ segmentWidth + ", " + height + "), pos=" + position + ", " + "text=[" + text + "], tabbed=" + tabbed;
		}
	}

	/**
	 * Represents the line of segments which are aligned on the vertical
	 * lines that correspond to tab-stops.
	 */
	class LineInfo {
		/**
		 * List of line segments (including empty segments corresponding
		 * to the tabs) which are aligned according to tabs.
		 */
		List<GraphicsRenderer.TextSegment> segments = new ArrayList<TextSegment>();
		/**
		 * List of widths which are correspond to the tab-stops.
		 */
		List<Float> tabWidths = new ArrayList<Float>();
		/**
		 * Last segment of the line.
		 */
		GraphicsRenderer.TextSegment lastSegment = null;
		/**
		 * Width of the line.
		 */
		float width = 0;

		@Override
		public String toString() {

			String res = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++) {
				res += i + "-" + tabWidths.get(i) + " ";
			}
			return res;
		}
	}

	/**
	 * Returns string without cyrillic double marks.
	 */
	private static String normalizeMarks(String text) {
		// The marks are used as regular expressions by replaceAll; they hold no regex
		// metacharacters, so they match literally.
		String[] marks = new String[] { "\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486" };
		for (String mark : marks) {
			while (true) {
				// Each pass collapses a doubled mark to a single one; the loop repeats until the
				// length stops shrinking, so runs of three or more marks also end as one.
				String old = text;
				text = old.replaceAll(mark, mark.substring(1));
				if (text.length() == old.length()) {
					break;
				}
			}
		}

		return text;
	}

	/**
	 * Adjusts Y offset based on checked font family and script combination.
	 */
	private float adjustForFontFamily(FontObject font, String family, String text, float y) {
		if (text != null && text.length() != 0) {
			final String[] families = new String[] {
				"Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif", "Arial"
				};
			final FontFamily.Script[][] scripts = new FontFamily.Script[][] {
					new FontFamily.Script[] { FontFamily.Script.CJK },
					new FontFamily.Script[] { FontFamily.Script.CJK },
					new FontFamily.Script[] { FontFamily.Script.CJK },
					new FontFamily.Script[] { null },
					new FontFamily.Script[] { null },
					new FontFamily.Script[] { null },
					new FontFamily.Script[] { FontFamily.Script.HINDI, FontFamily.Script.TAMIL, FontFamily.Script.TELUGU }
					};
			final float[][] offsets = new float[][] {
					new float[] { -0.11f },
					new float[] { -0.11f },
					new float[] { -0.11f },
					new float[] { -0.12f },
					new float[] { -0.055f },
					new float[] { -0.075f },
					new float[] { -0.18f, -0.05f, -0.05f } };
			// The three tables are parallel: index i of families, scripts and offsets must
			// describe the same family, and offsets[i] needs as many entries as scripts[i].
			for (int i = 0; i < families.length; i++) {
				if (families[i].equalsIgnoreCase(family)) {
					for (int j = 0; j < scripts[i].length; j++) {
						// The first matching script wins and only one offset is ever applied, so
						// the order inside a row matters.
						if (FontFamily.matchesScript(text, scripts[i][j])) {
							// The offset is a fraction of the em height; e.g. -0.11 with an em
							// height of 20 moves the text up by 2.2.
							float off = offsets[i][j] * font.getEmHeight();
							y += off;
							return y;
						}
					}
				}
			}
		}

		return y;
	}

	/**
	 * Prepares the font and the text, then lays out and draws the text.
	 */
	private void drawTextRun(String text, FontObject font, Brush brush,
			float x, float y, float maxWidth, float maxHeight, StringFormat2 format) {
		// correct text font, with respect to the text style parameters
		if (font != null) {
			// localize numbers according to language
			if (format != null) {
				// localizeDigits may swap the font, so it is passed through a reference and read
				// back.
				Ref2<FontObject> fontRef = new Ref2<FontObject>(font);
				text = localizeDigits(text, format, fontRef);
				font = (FontObject) fontRef.value;
			}

			String oldFontName = font.getFaceName();
			// replace font with the one that fits the text
			font = FontFamily.resolveFamily(font, text);
			// substitute the Calibri font
			font = substituteCalibri(font);
			// remove null value from the text
			text = stripNulls(text);
			// check for Cyrillic double marks
			text = normalizeMarks(text);
			// transform the text for the resolved font
			FontObject newFont = font;
			text = transformText(newFont.getFaceName(), text);
			// Adjust Y offset based on checked font family and script combination
			y = adjustForFontFamily(font, oldFontName, text, y);
		}

		// lay out and draw the text
		layoutLines(text, font, brush, x, y, maxWidth, maxHeight, format, false);
	}

	/**
	 * Widens the layout width of generic default formats by a part of the font's maximum advance.
	 */
	private Size2 computeTextBounds(FontObject font, Size2 layoutSize, StringFormat2 format) {
		float width = (format != null && format.isDirectionVertical()) ? layoutSize.getHeight() : layoutSize.getWidth();
		// Widths that already mean "unbounded" (int range, infinity or NO_LIMIT) are returned
		// unchanged so they are never widened further.
		if (width >= 2.14748365E9f || width >= Float.POSITIVE_INFINITY || width >= NO_LIMIT) {
			return layoutSize;
		}

		if ((format != null) && format.isGenericDefault()) {
			float height = (format != null && format.isDirectionVertical()) ? layoutSize.getWidth() : layoutSize.getHeight();
			// Both branches use the same factor, so italic and upright fonts widen alike; a
			// negative k makes the subtraction add width, e.g. a max advance of 30 adds 3 units.
			float k = -0.1f;
			if (format.isNoClip() && format.isNoWrap()) {
				// With both no-clip and no-wrap set, the width is made unbounded instead of
				// widened.
				width = Float.POSITIVE_INFINITY;
			} else {
				FontMetrics fm = output().getFontMetrics(FontObject.toAwtFont(font));
				if (fm.getFont().isItalic()) {
					k = -0.10f;
					width -= k * fm.getMaxAdvance();
				} else {
					k = -0.10f;
					width -= k * fm.getMaxAdvance();
				}
			}

			// For vertical text width and height were read swapped, so they are swapped back when
			// building the result.
			if (format != null && format.isDirectionVertical()) {
				return new Size2(height, width);
			} else {
				return new Size2(width, height);
			}
		} else {
			return layoutSize;
		}
	}

	/**
	 * Returns true if the font has fixed width (e.g. Courier).
	 */
	private static boolean hasFixedWidth(RenderCanvas renderer, FontObject font) {
		// measureCharWidth returns -1 exactly when two non-zero widths differ.
		return measureCharWidth(renderer, font) != -1;
	}

	/**
	 * Measures char width of a fixed-width font (e.g. Courier); returns -1 if the widths differ.
	 */
	private static float measureCharWidth(RenderCanvas renderer, FontObject font) {
		FontMetrics
				fontMetrics = RenderCanvas.graphicsOf(renderer).getFontMetrics(FontObject.toAwtFont(font));

		int[] widths = fontMetrics.getWidths();
		// Fonts with eight or fewer width entries skip the table check and rely on the sample
		// characters alone.
		int[] p = (widths.length > 8) ? new int[] { 0, 1, 2, 5, 8 } : new int[] {};
		char[] chars = new char[] { (char) 32, (char) 51, (char) 105, (char) 73, (char) 124, (char) 46, (char) 87, (char) 109, (char) 88, (char) 64 };
		int prev = 0;

		for (int i : p) {
			// Zero widths are skipped so missing glyphs don't count as a differing width; the
			// first non-zero width becomes the reference.
			if (prev == 0 && widths[i] != 0) {
				prev = widths[i];
			}
			if (prev != 0 && widths[i] != prev) {
				return -1;
			}
		}

		if (prev == 0) {
			prev = fontMetrics.charWidth(chars[0]);
		}
		for (char c : chars) {
			int w = fontMetrics.charWidth(c);
			if (prev == 0 && w != 0) {
				prev = w;
			}
			if (prev != 0 && w != prev) {
				return -1;
			}
		}

		// If every sampled width is zero, 0 is returned, which hasFixedWidth still treats as fixed
		// width.
		return prev;
	}

	/**
	 * Lays out the text in tabbed lines and draws them, returning the lines.
	 * Text that needs no tab processing is drawn directly and null is returned.
	 */
	private List<LineInfo> layoutLines(String text,
			FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly) {
		if (brush == null) {
			throw new ArgumentNullException("brush");
		}
		if (font == null) {
			throw new ArgumentNullException("font");
		}

		// Tabbed text without a format gets a cloned default format with one repeating tab stop
		// derived from the space width.
		if (text.contains("\t") && (format == null)) {
				format = (StringFormat2) StringFormat2.createDefault().deepClone();
				// process with tabs using typographic points
				FontMetrics
						fontMetrics = RenderCanvas.graphicsOf(this).getFontMetrics(FontObject.toAwtFont(font));
				float charWidth = fontMetrics.charWidth(' ');

				if (!hasFixedWidth(this, font)) {
					// Proportional fonts get wider stops than fixed-width ones; e.g. a space width
					// of 4 at em size 10 gives 4 * (9.5 + 4) = 54.
					format.setTabStops(0, new float[] {charWidth * (9.5f + font.getEmSize() * 0.4f )});
				} else {
					format.setTabStops(0, new float[] {charWidth * (5.5f + font.getEmSize() * 0.1f )});
				}
		} else if (!((format != null) && (
				(hasTabStops(text, format) || format.isDirectionRightToLeft())
			))) {
			// Only text without tabs and with no format or a generic default one gets its bounds
			// widened, and only when both limits are positive.
			if (!text.contains("\t") && (format == null || format.isGenericDefault())) {
				if (maxWidth > 0 && maxHeight > 0) {
					Size2 newSize = computeTextBounds(font, new Size2(maxWidth, maxHeight), format);
					maxWidth = newSize.getWidth();
					maxHeight = newSize.getHeight();
				}
			}

			drawTextLine(text, font, brush, x, y, maxWidth, maxHeight, format);
			// null tells callers that no tab layout ran and the text was drawn directly.
			return null;
		}

		if ((format != null) && format.isGenericDefault()) {
			if (format.isNoWrap()) {
				// Generic default formats that don't wrap also get flag 0x4000 before layout.
				format.setFormatFlags( format.getFormatFlags() | 0x4000 );
			}
		}

		int pos = 0;
		List<GraphicsRenderer.LineInfo> lines = new ArrayList<LineInfo>();

		// vertical text processing
		Rectangle3
				bounds = new Rectangle3(x, y, maxWidth, maxHeight);

		// Layout works on a clone so the alignment swap for vertical text never changes the
		// caller's format.
		StringFormat2 layoutFormat = (StringFormat2) format.deepClone();
		if (format.isDirectionVertical()) {
		    // directionVertical make meaning of bounds, alignment flags changes
            bounds = new Rectangle3(x, y, maxHeight, maxWidth);

            // near and far line alignment are swapped unless the direction is right-to-left
            if (!layoutFormat.isDirectionRightToLeft()) {
	            if (layoutFormat.getLineAlignment() == 0) {
	            	layoutFormat.setLineAlignment(2);
	            } else if (layoutFormat.getLineAlignment() == 2) {
	            	layoutFormat.setLineAlignment(0);
	            }
            }
        }

		// layoutSegment returns the next start position, or a negative value once the text is used
		// up.
		while (pos >= 0) {
			// The line of text is formatted to the line of tabbed segments.
			pos = layoutSegment(text, lines, pos, font, bounds, layoutFormat);
		}
		alignLines(lines, bounds, font, brush, layoutFormat, measureOnly);
		return lines;
	}

	/**
	 * Low level text drawing method without layout processing.
	 */
	private void drawTextLine(String text, FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format) {
		drawText(text, font, brush, x, y, maxWidth, maxHeight, format, false);
	}

	/**
	 * Draws or positions the text, using the layout bounds.
	 */
	private PointF2 measureText(String text,
			FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly) {
		return renderText(text, font, brush, x, y, maxWidth, maxHeight, format, measureOnly, true);
	}

	/**
	 * Draws or positions the text, without the layout bounds.
	 */
	private PointF2 drawText(String text,
			FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly) {
		return renderText(text, font, brush, x, y, maxWidth, maxHeight, format, measureOnly, false);
	}

	private PointF2 renderText(String text, FontObject font, Brush brush,
								float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly, boolean useLayoutBounds)
	{
		if (brush == null) {
			throw new ArgumentNullException("brush");
		}
		if (font == null) {
			throw new ArgumentNullException("font");
		}

		// A zero maximum width means no width limit.
		if (maxWidth == 0)
		{
			maxWidth = Float.POSITIVE_INFINITY;
		}

		// The clip rectangle uses the original origin and size, taken before alignment shifts x, y
		// and the limits.
		float resultWidth = maxWidth;
		float resultHeight = maxHeight;
		float startX = x;
		float startY = y;

		if (format != null && format.getLineAlignment() != 0) {
			Size2
					size = measureTextAt(text, font, format,
									format.isDirectionVertical() ? NO_LIMIT : maxWidth,
									format.isDirectionVertical() ? maxHeight : NO_LIMIT, null).getSize();

			float w = maxWidth;
			float h = maxHeight;
			// With unbounded width there is no box to align in, so the free space comes from zero
			// and can be negative.
			if (FloatComparer.isPositiveInfinity(maxWidth)) {
				w = 0;
				h = 0;
			}

			float
					space = format.isDirectionVertical() ? (w - size.getWidth()) : (h - size.getHeight());
			if (format.getLineAlignment() == 1) {
				// Center alignment (1) splits the free space evenly; far alignment keeps all of
				// it.
				space /= 2;
			}

			if (format.isDirectionVertical()) {
				// far-aligned right-to-left vertical text keeps its offset
				if (!format.isDirectionRightToLeft() || format.getLineAlignment() != 2) {
					x += space;
				}
				if (!FloatComparer.isPositiveInfinity(maxWidth)) {
					maxWidth -= space;
				}
			} else {
				y += space;
				if (!FloatComparer.isPositiveInfinity(maxHeight)) {
					maxHeight -= space;
				}
			}
		}

		// In measure-only mode the aligned origin is returned before any graphics state is
		// touched.
		if (measureOnly) {
			return new PointF2(x, y);
		}

		// Paint, brush transform, transform and clip are each restored in their own finally block,
		// in reverse order of change.
		Paint oldBrush = output().getPaint();
		output().setPaint(brush);
		Matrix2 brushTransform = null;

		brushTransform = applyBrushTransform(brush);
		try
		{
			AffineTransform oldTransform = output().getTransform();
			try {
				if (font.getUnit() != 2) {
					output().setTransform(getScaledTransform());
				}
				else
				{
					output().setTransform(getTransformMatrix());
				}
				Shape oldClip = null;
				boolean noClip = ((FloatComparer.isPositiveInfinity(maxWidth)) || ((format != null) && (format.isNoClip())));

				// A clip is set only when it can be undone in the matching finally, which checks
				// the same condition.
				if (!noClip && maxWidth != 0 && maxHeight != 0) {
					oldClip = output().getClip();
					output().clip(new Rectangle2D.Float(startX, startY, resultWidth, resultHeight));
				}

				try {
					int origFontUnit = font.getUnit();

					if ((getLineWidth() != 1) && !FontMath.isDeviceUnit(font.getUnit())
							&& !FontMath.isDeviceUnit(getPathType())) {
						// The em size is divided by the line width so the later scaling gives the
						// intended size.
						float size = font.getEmSize() / getLineWidth();
						size = FontMath.convert(font.getUnit(), 2, size);

						size = FontMath.convert(2, font.getUnit(), size);
						font = new FontObject(font.getFontFamily(), size, font.getStyle(), font.getUnit(),
								font.getGdiCharSet(), font.isGdiVerticalFont());
					}
					if (getPathType() == 6 && FontMath.isDeviceUnit(origFontUnit))
					{
						font = FontObject.deriveScaled(font, getPathType(), getPageHeight());
					} else if (getPathType() == 5 && (origFontUnit == 3 || origFontUnit == 6))
					{
						font = FontObject.deriveFromGraphics(this, font);
					} else if (getPathType() == 5 && FontMath.isDeviceUnit(origFontUnit))
					{
						font = FontObject.deriveScaled(font, getPathType(), getPageHeight());
					} else if (getPathType() == 3 && (origFontUnit == 6 || origFontUnit == 5 || origFontUnit == 4))
					{
						font = FontObject.deriveScaled(font, getPathType(), getPageHeight());
					} else if (getPathType() != 4 || !FontMath.isDeviceUnit(origFontUnit))
					{
						font = FontObject.deriveFromGraphics(this, font);
					}

					if (getLineWidth() != 1 && (font.getUnit() != 1) && FontMath.isDeviceUnit(getPathType())) {
						font = new FontObject(font.getFontFamily(), font.getEmSize() / getLineWidth(),
								font.getStyle(), font.getUnit(), font.getGdiCharSet(),
								font.isGdiVerticalFont());
					}

					TextLayout2
							layout = new TextLayout2(
									this, text, font, origFontUnit, output().getFontRenderContext(), format, maxWidth, maxHeight, useLayoutBounds, 1);
					output().transform(layout.getBaseTransform());

					TextChunk
							chunk = layout.nextChunk();
					while (chunk != null) {
						AffineTransform
								transform = output().getTransform();

						Matrix2 m = new Matrix2();
						m.multiply(Matrix2.fromAffineTransform(transform));

						// horizontal shift that compensates the shear of a synthesized italic
						float shift = 0;
						// A synthesized italic is drawn by shearing the transform; the shift moves
						// the text back so the sheared box lines up at the ascent height instead
						// of the baseline.
						if (font.isItalic() && FontObject.toAwtFont(font).getItalicAngle() == 0) {
							m.getAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
							output().setTransform(m.getAffineTransform());

							GraphicsPath2
									path = new GraphicsPath2();

                            Size2
								size = measureText2(text, font, new PointF2(x, y), format).getSize();
							path.addRectangle(x, y, size.getWidth(), size.getHeight());
							path.transform(Matrix2.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));
							FontMetrics
									fm = output().getFontMetrics(FontObject.toAwtFont(font));
							if (path.getPointCount() > 0) {
								shift = x - (path.getPathPoints()[0].getX() + (path.getLastPoint().getX() - path.getPathPoints()[0].getX())
											* (float) fm.getAscent() / (float) fm.getHeight());
							}
						}

						TextLayout lineLayout = chunk.getLayout();
						// A chunk with no vertical metrics but a visible advance is moved down by
						// about one line of ascent so it isn't drawn above its box.
						if (chunk.getOffset() == 0 && lineLayout.getBaseline() == 0 && lineLayout.getAscent() == 0 && lineLayout.getDescent() == 0 && lineLayout.getAdvance() > 0 && lineLayout.getVisibleAdvance() > 0 && maxWidth > 0 && maxHeight > 0) {
							if (getPathType() == 2 && origFontUnit == 3) {
								y += FontMath.convertWithDpi(origFontUnit, getPathType(), getPageHeight(), font.getEmSize());
							} else {
								// 0.85 of the em size stands in for the missing ascent, e.g. 8.5
								// for an em size of 10.
								y = (float) (y + font.getEmSize() * 0.85);
							}
						}

						// Texture brushes save and restore their own state around each chunk's
						// drawing.
						if (brush instanceof TextureBrush) {
							((TextureBrush) brush).saveState(this);
							try
							{
								chunk.draw(output(), x + shift, y);
							}
							finally
							{
								((TextureBrush) brush).restoreState(this);
							}
						}
						else if (1 != getPathType())
						{
							// In other coordinate modes the position is converted with the page
							// DPI before drawing.
							chunk.draw(output(), FontMath.convertWithDpi(1, getPathType(), getPageWidth(), x) + shift,
									FontMath.convertWithDpi(1, getPathType(), getPageHeight(), y));
						}
						else
						{
							chunk.draw(output(), x + shift, y);
						}
						// Each chunk starts again from the transform saved at the top of the loop,
						// so an italic shear never carries over.
						output().setTransform(transform);
						chunk = layout.nextChunk();
					}
				}
				finally
				{
					if (!noClip && maxWidth != 0 && maxHeight != 0) {
						output().setClip(oldClip);
					}
				}
			}
			finally
			{
				output().setTransform(oldTransform);
			}
		}
		finally
		{
			output().setPaint(oldBrush);
			if (brushTransform != null)
			{
				brush.setTransform(brushTransform);
			}
		}

		return new PointF2(x, y);
	}

	/**
	 * Moves the brush transform into device space and returns the previous brush transform.
	 */
	private Matrix2 applyBrushTransform(Brush brush)
    {
        Matrix2 oldTransform = brush.getTransform();

        float sx = FontMath.convertWithDpi(2, getPathType(), getPageHeight(), 1.0f);
        float sy = FontMath.convertWithDpi(2, getPathType(), getPageHeight(), 1.0f);

        // The brush is rescaled only when the unit conversion is not within 0.001 of 1.
        if (Math.abs(sx - 1) > 0.001 || Math.abs(sy - 1) > 0.001)
		{
			brush.multiplyTransform(new Matrix2(sx, 0.0f, 0.0f, sy, 0.0f, 0.0f), 1);
		}

		AffineTransform deviceTransform = getTransformMatrix();
		float[] elements = brush.getTransform().getElements();
		deviceTransform.concatenate(brush.getTransform().getAffineTransform());
		// The brush keeps its own scale and shear; only its translation is replaced with the
		// device-space one.
		brush.setTransform(new Matrix2(elements[0], elements[1], elements[2], elements[3],
				(float) deviceTransform.getTranslateX(), (float) deviceTransform.getTranslateY()));
		return oldTransform;
    }

	/**
	 * Pushes specified state to the stack.
	 */
	private void pushState(PenBrush state) {
		state.setNext(currentState);
		currentState = state;
	}

	/**
	 * Pops the top state from the stack.
	 */
	private PenBrush getClipState() {
		PenBrush res = currentState;
		// Throws if the stack is empty; callers must first make sure a state is present.
		currentState = currentState.getNext();
		return res;
	}

	/**
	 * Checks whether the stack contains specified state.
	 */
	private boolean containsState(PenBrush state) {
		PenBrush curState = currentState;
		// Expects a non-empty stack; on an empty one the first getNext throws.
		while (true) {
			if (curState == state) {
				return true;
			}
			curState = curState.getNext();
			if (curState == null) {
				return false;
			}
		}
	}

    @Override
    public void setContainer(ClipContainer container)
    {
        if (container == null)
        {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }

        restoreState(container.getState());
    }

    @Override
    public ClipContainer createContainer()
    {
        return new ClipContainer(createState(Matrix2.IDENTITY, true));
    }

    @Override
    public ClipContainer createShapeClip(Rectangle2 originalBounds, Rectangle2 currentBounds, int clipUnit)
    {
        Matrix2 newTransform = new Matrix2(currentBounds.copy(), new IntPoint[] {
            new IntPoint(originalBounds.getX(), originalBounds.getY()),
            new IntPoint(originalBounds.getX() + originalBounds.getWidth(), originalBounds.getY()),
            new IntPoint(originalBounds.getX(), originalBounds.getY() + originalBounds.getHeight())
        });

        // The scale converts clip units to the current page units through the ratio of their unit
        // factors.
        float scale = (float) (FontMath.unitFactors()[getPathType()] / FontMath.unitFactors()[clipUnit]);

        newTransform.scale(scale, scale);
        return new ClipContainer(createState(newTransform, true));
    }

    @Override
    public ClipContainer createRectClip(Rectangle3 originalBounds, Rectangle3 currentBounds, int clipUnit)
    {
        Matrix2 newTransform = new Matrix2(currentBounds.copy(), new PointF2[] {
            new PointF2(originalBounds.getX(), originalBounds.getY()),
            new PointF2(originalBounds.getX() + originalBounds.getWidth(), originalBounds.getY()),
            new PointF2(originalBounds.getX(), originalBounds.getY() + originalBounds.getHeight())
        });

        float scale = (float) (FontMath.unitFactors()[getPathType()] / FontMath.unitFactors()[clipUnit]);

        newTransform.scale(scale, scale);
        return new ClipContainer(createState(newTransform, true));
    }

    private PenBrush createState(Matrix2 transform, boolean forClipping)
    {
        PenBrush state = new PenBrush(this, transform, forClipping);
        pushState(state);
        return state;
    }

    @Override
    public PenBrush createDefaultState()
    {
        return createState(Matrix2.IDENTITY, false);
    }

    @Override
    public void restoreState(PenBrush state)
    {
        // A state that is no longer on the stack is ignored, so restoring it twice does nothing.
        if (containsState(state))
        {
            PenBrush current = getClipState();
            // States above the target are popped and dropped, then the target is popped too before
            // being applied.
            while (current != state)
            {
                current = getClipState();
            }
			state.applyTo(this);
        }
    }

	@Override
	public void setBytes(byte[] bytes) {
		throw new NotImplementedException();
	}

	/**
	 * Changes current clip-area with the appropriate transform.
	 */
	private void applyClipArea(Area area) {
		AffineTransform clipTx = getTransformMatrix();
		if (!clipTx.isIdentity()) {
			// The area is cloned before transforming so the caller's area is left as it was.
			area = (Area) (area.clone());
			area.transform(clipTx);
		}
		// The given area is subtracted from the held clip, so each call removes more from the
		// drawable region.
		clipHolder.getClip().getArea().subtract(area);

		updateClip();
		output().clip(clipHolder.getClip());
	}

	@Override
	public void clipShape(Rectangle2 rect) {
		applyClipArea(new Area(rect.toAwtRectangle()));
	}

	@Override
	public void clipRegion(Region2 region) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		applyClipArea(region.getArea());
	}

	@Override
	public void drawGlyphs(Brush brush, PointF2[] points) {
		drawGlyphsSpaced(brush, points, 0);
	}

	@Override
	public void drawGlyphsAt(Brush brush, IntPoint[] points) {
		drawGlyphsAtSpaced(brush, points, 0);
	}

	@Override
	public void drawGlyphsSpaced(Brush brush, PointF2[] points, int baseScalingFactor) {
		drawGlyphsSpaced(brush, points, baseScalingFactor, 0.5f);
	}

}
