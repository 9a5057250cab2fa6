/*
 * Writes shape attributes as text through the inherited writeAttribute, formatting every number
 * with InvariantFormatter and joining the parts of compound values with commas.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.TextWriter;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ShapeAttributeWriter extends TextWriter
{
	/**
	 * Both constructor arguments go unchanged to TextWriter.
	 */
	public ShapeAttributeWriter(SeekableStream s, boolean d)
	{
		super(s, d);
	}

	public final void writeDouble(String name, double value)
	{
		super.writeAttribute(name, InvariantFormatter.formatDouble(value));
	}

	public final void writeFloat(String name, float value)
	{
		super.writeAttribute(name, InvariantFormatter.formatFloat(value));
	}

	/**
	 * The color is written as a hash sign followed by the hexadecimal form of its ARGB value.
	 */
	public final void writeColor(String name, ArgbColor color)
	{
		super.writeAttribute(name, StringHelper.format("#{0}", new Object[]{InvariantFormatter.formatHexLong(color.toArgb())}));
	}

	/**
	 * Points are written as x then y, and rectangles below as x, y, width, height.
	 */
	public final void writePoint(String name, float x, float y)
	{
		super.writeAttribute(name, StringHelper.format("{0},{1}", new Object[]{InvariantFormatter.formatFloat(x), InvariantFormatter.formatFloat(y)}));
	}

	public final void writeRectangle(String name, RectangleF2 value)
	{
		super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3}", new Object[]{InvariantFormatter.formatFloat(value.getX()), InvariantFormatter.formatFloat(value.getY()), InvariantFormatter.formatFloat(value.getWidth()), InvariantFormatter.formatFloat(value.getHeight())}));
	}

	/**
	 * The six parts follow the order M11, M12, M21, M22, Dx, Dy, so a reader must take the last
	 * two as the offset.
	 */
	public final void writeMatrix(String name, Matrix2 matrix)
	{
		super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3},{4},{5}", new Object[]{InvariantFormatter.formatFloat(matrix.getM11()), InvariantFormatter.formatFloat(matrix.getM12()), InvariantFormatter.formatFloat(matrix.getM21()), InvariantFormatter.formatFloat(matrix.getM22()), InvariantFormatter.formatFloat(matrix.getDx()), InvariantFormatter.formatFloat(matrix.getDy())}));
	}
}
