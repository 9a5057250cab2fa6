/*
 * Base for elliptical arc records. It reads two end points ahead of the inherited bounding
 * rectangle and turns them into an Arc2D whose start angle and extent follow the arc direction
 * passed in.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.RectangleRecord;

public abstract class AbstractArcRecord extends RectangleRecord
{
	Point start;
	Point end;

	public AbstractArcRecord()
	{
	}

	protected AbstractArcRecord(Rectangle bounds, Point start, Point end)
	{
		super(bounds);
		this.start = start;
		this.end = end;
	}

	@Override
	public void readFrom(byte[] data, int index, int length)
		throws GraphicsException, IOException
	{
		// Each point is stored y first, so x comes from the second word. The end point comes
		// before the start point, and the rectangle begins 8 bytes in.
		this.end = new Point(
			BinaryReader.readShort(data, index + 2),
			BinaryReader.readShort(data, index));
		index += 4;

		this.start = new Point(
			BinaryReader.readShort(data, index + 2),
			BinaryReader.readShort(data, index));
		index += 4;

		super.readFrom(data, index, length);
	}

	protected final Arc2D.Float createArc(int renderingMode, int closeType)
	{
		float extent;
		float start = this.angleOf(this.start);
		float end = this.angleOf(this.end);

		// Mode 2 pulls end below start, which makes the extent negative; other modes make it
		// positive. For example, start 90 and end 0 give extent 270 normally and -90 in mode 2. If
		// the two angles coincide, the extent becomes a full 360.
		if (renderingMode == 2)
		{
			if (end > start)
			{
				end -= 360;
			}
		}
		else if (end < start)
		{
			end += 360;
		}

		extent = end - start;
		if (Math.abs(extent) < 0.00001)
		{
			extent = 360;
		}

		return new Arc2D.Float(this.bounds, start, extent, closeType);
	}

	private final float angleOf(Point point)
	{
		double cx = this.bounds.getCenterX();
		double cy = this.bounds.getCenterY();

		double dx = point.x - cx;
		double dy = point.y - cy;
		double l = Math.sqrt(dx * dx + dy * dy);

		// atan2 is negated because screen y grows downward while Arc2D angles run
		// counterclockwise. A point straight above the centre gives 90, and negative results are
		// shifted into the range 0 to 360.
		float f = (float) (-Math.atan2(dy / l, dx / l) * 180.0 / Math.PI);
		if (f < 0)
		{
			f += 360;
		}
		return f;
	}
}
