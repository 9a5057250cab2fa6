/*
 * Arc record, type 0x81A. It is rendered as a pie-closed Arc2D built from the bounds and end
 * points in the renderer's current arc direction.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class ArcRecord extends AbstractArcRecord
{

	public ArcRecord(Rectangle bounds, Point start, Point end)
	{
		super(bounds, start, end);
	}

	public ArcRecord()
	{
	}

	@Override
	public int getType()
	{
		return 0x81A;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		Arc2D.Float shape = createArc(graphics.getState().getArcDirection(), Arc2D.PIE);
		graphics.fillShape(shape);
		// The shape is always filled. It is also passed to addShape, but only when a non-default
		// fill is active, and then the base render runs.
		if (graphics.isNonDefaultFill())
		{
			graphics.addShape(shape);
		}

		super.render(graphics, meta, mode);
	}
}
