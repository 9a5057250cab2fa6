/*
 * Writes path-construction operators into a target PDF object's content, one operator per call.
 * Callers build a path by issuing moveTo, lineTo, curveTo, rectangle and close calls in drawing
 * order.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;

public class PathWriter
{
	private final PdfObject stream;

	private boolean modified;

	public PathWriter(PdfObject target)
	{
		stream = target;
	}

	public void closePath()
	{
		stream.append(" h");
	}

	public void moveTo(PointF2 point)
	{
		stream.write(point.toPointF2());
		stream.append(" m");
	}

	public void lineTo(PointF2 point)
	{
		stream.write(point.toPointF2());
		stream.append(" l");
	}

	/**
	 * Emits x, y, width and height in that order, each formatted by PdfWriter, before the re
	 * operator.
	 */
	public void appendRectangle(RectangleF2 rect)
	{
		stream.append(PdfWriter.formatNumber(rect.getX()));
		stream.append(PdfWriter.formatNumber(rect.getY()));
		stream.append(PdfWriter.formatNumber(rect.getWidth()));
		stream.append(PdfWriter.formatNumber(rect.getHeight()));
		stream.append(" re");
	}

	/**
	 * Writes the given points separated by single spaces, then the c operator followed by a
	 * trailing space.
	 */
	public void curveTo(PointF2[] points)
	{
		for (int i = 0; i < points.length; ++i)
		{
			stream.write(points[i].toPointF2());
			if (i < points.length - 1)
			{
				stream.write(" ");
			}
		}
		stream.write(" c ");
	}
}
