/*
 * A point record of type 26 that, when drawn, calls the renderer's moveTo with the x and y of the
 * location inherited from PointOnlyRecord.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords;

import com.belvovio.parser.internal.embedded.libs.common.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;

public final class MoveToRecord extends com.belvovio.parser.internal.c.a.b.internal.structs.PointOnlyRecord
{
	@Override
	public int getType()
	{
		return 26;
	}

	@Override
	protected void draw(MetafileRenderer renderer, Metafile2 metafile, int directPlusFast) throws DataFormatException2
	{
		renderer.moveTo(location.x, location.y);
	}
}
