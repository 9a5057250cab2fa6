/*
 * Pie record, type 0x817, built from the inherited bounds and end points as an open Arc2D in the
 * current arc direction. render only passes it to addShape; it does not fill it before the base
 * render.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class PieRecord extends AbstractArcRecord
{

	public PieRecord(Rectangle bounds, Point start, Point end)
	{
		super(bounds, start, end);
	}

	public PieRecord()
	{
	}

	@Override
	public int getType()
	{
		return 0x817;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		graphics.addShape(createArc(graphics.getState().getArcDirection(), Arc2D.OPEN));
		super.render(graphics, meta, mode);
	}
}
