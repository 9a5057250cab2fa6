/*
 * Describes one positioned piece of text for layout and drawing. It holds a required font and
 * string, a baseline origin, fill and stroke paints with solid colors derived from them, a line
 * width, and a margin that serves as the item's size, plus an optional link, clip path, dash
 * pattern, alignment and language. All constructors funnel into the Brush/Pen constructor, which
 * rejects a null font or text. The Color overloads first wrap their colors in a SolidBrush and a
 * Pen, and the shortest overloads default the width to 0.5. The static measureText places a line's
 * baseline inside a rectangle from a StringFormat2's horizontal and vertical alignment.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;

public class TextRun extends BaseItem implements Shaped
{

	private boolean visible;
	public final boolean getVisible()
	{
		return visible;
	}
	public final void setVisible(boolean value)
	{
		visible = value;
	}

	private final com.belvovio.parser.internal.c.a.s.internal.graphics.Font font;

	public final com.belvovio.parser.internal.c.a.s.internal.graphics.Font getFont()
	{
		return font;
	}

	/**
	 * Set only by setFillPaint, so it always reflects the latest fill paint.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.graphics.Color fillColor;

	public final com.belvovio.parser.internal.c.a.s.internal.graphics.Color getFillColor()
	{
		return fillColor;
	}

	private com.belvovio.parser.internal.c.a.s.internal.paint.Brush fillPaint;

	public final com.belvovio.parser.internal.c.a.s.internal.paint.Brush getFillPaint()
	{
		return fillPaint;
	}
	public final void setFillPaint(com.belvovio.parser.internal.c.a.s.internal.paint.Brush value)
	{
		fillPaint = value;
		if (fillPaint != null)
		{
			// Brush type 0 is cast to SolidBrush and supplies its color; any other type, or a null
			// paint, yields Color.NONE.
			fillColor = (fillPaint.getBrushType() == 0) ? ((com.belvovio.parser.internal.c.a.s.internal.paint.SolidBrush) fillPaint).getColor() : com.belvovio.parser.internal.c.a.s.internal.graphics.Color.NONE;
		}
		else
		{
			fillColor = com.belvovio.parser.internal.c.a.s.internal.graphics.Color.NONE;
		}
	}

	private com.belvovio.parser.internal.c.a.s.internal.graphics.Color strokeColor;

	public final com.belvovio.parser.internal.c.a.s.internal.graphics.Color getStrokeColor()
	{
		return strokeColor;
	}

	private com.belvovio.parser.internal.c.a.s.internal.paint.Pen strokePaint;

	public final com.belvovio.parser.internal.c.a.s.internal.paint.Pen getStrokePaint()
	{
		return strokePaint;
	}
	public final void setStrokePaint(com.belvovio.parser.internal.c.a.s.internal.paint.Pen value)
	{
		strokePaint = value;
		// A null pen gives Color.NONE; a pen whose brush has type 0 gives that brush's color, and
		// other brush types give NONE.
		if (strokePaint == null)
		{
			strokeColor = com.belvovio.parser.internal.c.a.s.internal.graphics.Color.NONE;
		}
		else if (strokePaint.getBrush() != null)
		{
			strokeColor = (strokePaint.getBrush().getBrushType() == 0) ? ((com.belvovio.parser.internal.c.a.s.internal.paint.SolidBrush) strokePaint.getBrush()).getColor() : com.belvovio.parser.internal.c.a.s.internal.graphics.Color.NONE;
		}
	}
	private float width;

	public final float getWidth()
	{
		return width;
	}

	private PointF2 origin = PointF2.EMPTY.cloneValue();
	public final PointF2 getOrigin()
	{
		return origin;
	}

	public final void setOrigin(PointF2 value)
	{
		value.copyTo(origin);
	}

	private String text;

	public String getText()
	{
		return text;
	}

	private com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2 paintArea;

	/**
	 * Returns whatever setPaintArea stored, or null until it is called.
	 */
	@Override
	public final com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2 getTransform()
	{
		return paintArea;
	}
	public final void setPaintArea(com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2 value)
	{
		paintArea = value;
	}
	private TextPath bounds;

	@Override
	public final TextPath getParent()
	{
		return bounds;
	}

	/**
	 * Top-left corner of the text: left is origin.x, and top is the baseline minus the font
	 * ascent.
	 */
	public final PointF2 getExtent()
	{
		return new PointF2(getLeft(), getTop());
	}


	private SizeF2 margin = SizeF2.EMPTY.cloneValue();

	public final SizeF2 getMargin()
	{
		return margin;
	}
	public final void setMargin(SizeF2 value)
	{
		value.copyTo(margin);
	}

	// Top edge: the origin lies on the baseline.
	public final float getTop()
	{
		return origin.getY() - font.getAscent();
	}

	public final float getLeft()
	{
		return origin.getX();
	}

	private Object tag;

	public final Object getTag()
	{
		return tag;
	}

	private int alignment;
	public final int getAlignment()
	{
		return alignment;
	}
	public final void setAlignment(int value)
	{
		alignment = value;
	}
	private String language;
	public final String getLanguage()
	{
		return language;
	}
	public final void setLanguage(String value)
	{
		language = value;
	}

	private LinkInfo linkInfo;

	public final LinkInfo getLinkInfo()
	{
		return linkInfo;
	}
	public final void setLinkInfo(LinkInfo value)
	{
		linkInfo = value;
	}


	private PathData clipPath;
	public final PathData getClipPath()
	{
		return clipPath;
	}
	public final void setClipPath(PathData value)
	{
		clipPath = value;
	}

	private float[] dashPattern;
	public final float[] getDashPattern()
	{
		return dashPattern;
	}
	public final void setDashPattern(float[] value)
	{
		dashPattern = value;
	}

	private int layer;
	public final void setLayer(int value)
	{
		layer = value;
	}


	private final float size;

	public final float getSize()
	{
		return size;
	}

	/**
	 * Uses the margin as width and height; for example, origin (10, 50), ascent 12 and margin 40 x
	 * 16 give the rectangle (10, 38, 40, 16).
	 */
	public final RectangleF2 getBoundingRectangle()
	{
		return new RectangleF2(getLeft(), getTop(), getMargin().getWidth(), getMargin().getHeight());
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.graphics.Color color,
				   com.belvovio.parser.internal.c.a.s.internal.graphics.Color strokeColor,
				   PointF2 origin, String text, SizeF2 margin, float size)
	{
		// Resolves to the Color overload that takes a width, using a 0.5 line width.
		this(font, color, strokeColor, 0.5f, origin.cloneValue(), text, margin.cloneValue(), size);
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.graphics.Color color,
				   com.belvovio.parser.internal.c.a.s.internal.graphics.Color strokeColor,
				   PointF2 origin, String text, SizeF2 margin, float size, float[] dashPattern)
	{
		// Same as above, but forwards the dash pattern.
		this(font, color, strokeColor, 0.5f, origin.cloneValue(), text, margin.cloneValue(), size, dashPattern);
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.paint.Brush fillPaint,
				   com.belvovio.parser.internal.c.a.s.internal.paint.Pen strokePaint,
				   PointF2 origin, String text, SizeF2 margin, float size)
	{
		this(font, fillPaint, strokePaint, 0.5f, origin.cloneValue(), text, margin.cloneValue(), size);
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.paint.Brush fillPaint,
				   com.belvovio.parser.internal.c.a.s.internal.paint.Pen strokePaint,
				   float width, PointF2 origin, String text, SizeF2 margin, float size)
	{
		// Forwards a null dash pattern.
		this(font, fillPaint, strokePaint, width, origin.cloneValue(), text, margin.cloneValue(), size, null);
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.paint.Brush fillPaint,
				   com.belvovio.parser.internal.c.a.s.internal.paint.Pen strokePaint,
				   float width, PointF2 origin, String text, SizeF2 margin, float size, float[] dashPattern)
	{
		// Font and text are the only required arguments; null paints are accepted and give
		// Color.NONE.
		if (font == null)
		{
			throw new ArgumentNullException("font");
		}

		if (text == null)
		{
			throw new ArgumentNullException("text");
		}

		this.font = font;
		// The setters are used instead of plain assignment so that fillColor and strokeColor are
		// derived from the paints.
		setFillPaint(fillPaint);
		setStrokePaint(strokePaint);
		this.width = width;
		origin.copyTo(this.origin);
		this.text = text;
		margin.copyTo(this.margin);
		this.size = size;
		this.dashPattern = dashPattern;
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.graphics.Color fillColor,
				   com.belvovio.parser.internal.c.a.s.internal.graphics.Color strokeColor,
				   float width, PointF2 origin, String text, SizeF2 margin, float size)
	{
		this(font, fillColor, strokeColor, width, origin.cloneValue(), text, margin.cloneValue(), size, null);
	}


	public TextRun(com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, com.belvovio.parser.internal.c.a.s.internal.graphics.Color fillColor,
				   com.belvovio.parser.internal.c.a.s.internal.graphics.Color strokeColor,
				   float width, PointF2 origin, String text, SizeF2 margin, float size, float[] dashPattern)
	{
		// Each color becomes a SolidBrush or Pen, so the paint-based constructor derives the
		// colors back from them.
		this(font, new com.belvovio.parser.internal.c.a.s.internal.paint.SolidBrush(fillColor),
				new com.belvovio.parser.internal.c.a.s.internal.paint.Pen(strokeColor),
				width, origin.cloneValue(), text, margin.cloneValue(), size, dashPattern);
	}

	public static PointF2 measureText(String text, com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, RectangleF2 bounds,
									  StringFormat2 stringFormat, int index, int numLines)
	{
		// Returns the baseline start point of one line: x from the string's measured width, and y
		// from the line's place among numLines lines.
		float textWidth = font.measureString(text);
		float x = alignHorizontal(bounds.getX(), bounds.getWidth(), textWidth, stringFormat);
		float y = alignVertical(bounds.getY(), bounds.getHeight(), font, stringFormat, index, numLines);
		return new PointF2(x, y);
	}

	private static float alignHorizontal(float xOrigin, float boundsWidth, float textWidth, StringFormat2 stringFormat)
	{
		float x = xOrigin;

		// Bit 1 of the format flags swaps the near and far sides for alignments 0 and 2.
		boolean rightToLeft = (stringFormat.getFormatFlags() & 1) != 0;

		// Example with x 10, width 100 and text width 40: alignment 0 gives 10 (70 with the flag),
		// 1 gives 40, and 2 gives 70 (10 with the flag); any other value stays at 10.
		switch (stringFormat.getAlignment())
		{
			case 0:
				if (rightToLeft)
				{
					x += boundsWidth - textWidth;
				}
				break;
			case 1:
				x += (boundsWidth - textWidth) / 2f;
				break;
			case 2:
				if (!rightToLeft)
				{
					x += boundsWidth - textWidth;
				}
				break;
		}
		return x;
	}

	private static float alignVertical(float yOrigin, float boundsHeight, com.belvovio.parser.internal.c.a.s.internal.graphics.Font font, StringFormat2 stringFormat, int lineIndex, int lineCount)
	{
		// Starting at top plus ascent puts the baseline of a top-aligned line just below the upper
		// edge.
		float baseOffset = font.getAscent();
		float y = yOrigin + baseOffset;
		float textHeight = font.getHeight();

		// Only line alignment 1 uses lineIndex and lineCount; alignments 0 and 2 give every line
		// the same baseline.
		switch (stringFormat.getLineAlignment())
		{
			case 0:
				//do nothing
				break;
			case 1:
				// Lines are spread around index lineCount / 2, ascent plus descent apart; for
				// example, height 100, font height 20, ascent 15, descent 5 and three lines give
				// baselines at y plus 35, 55 and 75 for indices 0, 1 and 2.
				int centerIndex = lineCount / 2;
				float lineHeight = font.getAscent() + font.getDescent();

				float top = (boundsHeight - textHeight) / 2f;
				float adjust = 0f;

				if (lineIndex < centerIndex)
				{
					adjust = -(lineHeight * (centerIndex - lineIndex));
				}
				else if (lineIndex > centerIndex)
				{
					adjust = lineHeight * (lineIndex - centerIndex);
				}

				y += top + adjust;
				break;
			case 2:
				// Moves down by the space left below one font height, placing the line at the
				// bottom of the bounds.
				top = boundsHeight - textHeight;
				y += top;
				break;
		}

		return y;
	}
}
