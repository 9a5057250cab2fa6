/*
 * Chord record, type 0x0830: the arc between the two end points, closed by a straight line. It is
 * filled, and under a non-default fill it is also passed to addShape before the base render runs.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.geom.Arc2D;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class ChordRecord extends AbstractArcRecord
{
	@Override
	public int getType()
	{
		return 0x0830;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		Arc2D.Float shape = createArc(graphics.getState().getArcDirection(), Arc2D.CHORD);
		graphics.fillShape(shape);
		if (graphics.isNonDefaultFill())
		{
			graphics.addShape(shape);
		}
		super.render(graphics, meta, mode);
	}
}
