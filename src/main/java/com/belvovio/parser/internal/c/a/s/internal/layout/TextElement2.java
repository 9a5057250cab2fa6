/*
 * A named shape that carries text, a size and a font, and reports its bounds as its origin plus
 * that size. The constructor passes in clones of the given location and size. Every instance
 * starts with a single default font, created once for the class through FontSettings and shared
 * until setFont replaces it.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.graphics.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;

public class TextElement2 extends NamedShape
{
	private String text;
	private SizeF2 size = new SizeF2();
	private static final ChartSeries defaultFont = FontSettings.getInstance().createFont("Times New Roman", 12.0F, 0);
	private ChartSeries font = defaultFont;

	public final SizeF2 getSize()
	{
		return size;
	}

	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}

	public final ChartSeries getFont()
	{
		return font;
	}

	public final void setFont(ChartSeries value)
	{
		font = value;
	}

	public TextElement2(PointF2 location, String text, SizeF2 size)
	{
		super(location.Clone(), text);
		size.CloneTo(this.size);
	}

	public TextElement2()
	{
		super();
	}

	@Override
	public RectangleF2 getBounds()
	{
		// The bounds come from the origin kept by the superclass and the size kept here.
		return new RectangleF2(getOrigin().Clone(), size.Clone());
	}
}
