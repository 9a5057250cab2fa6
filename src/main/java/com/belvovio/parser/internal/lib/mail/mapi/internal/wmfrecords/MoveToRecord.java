/*
 * Point record, type 0x213. Its render passes the stored point to the renderer's lineTo and then
 * runs the base render. Both constructors leave the point to PointRecord.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.PointRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class MoveToRecord extends PointRecord
{
	public MoveToRecord()
	{
	}

	public MoveToRecord(int x, int y)
	{
		super(x, y);
	}

	@Override
	public int getType()
	{
		return 0x213;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		graphics.lineTo(this.point.x, this.point.y);
		super.render(graphics, meta, mode);
	}
}
