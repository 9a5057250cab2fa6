/*
 * Ellipse record, type 0x418, inscribed in the bounding rectangle inherited from RectangleRecord.
 * One constructor takes the bounds directly; the other leaves them to be read.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.RectangleRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class EllipseRecord extends RectangleRecord
{
	public EllipseRecord(Rectangle bounds)
	{
		super(bounds);
	}

	public EllipseRecord()
	{
	}

	@Override
	public int getType()
	{
		return 0x418;
	}


	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		// The ellipse is filled every time. It is passed to addShape only under a non-default
		// fill, and then the base render runs.
		Ellipse2D.Float shape = new Ellipse2D.Float(
			this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
		graphics.fillShape(shape);
		if (graphics.isNonDefaultFill())
		{
			graphics.addShape(shape);
		}
		super.render(graphics, meta, mode);
	}
}
