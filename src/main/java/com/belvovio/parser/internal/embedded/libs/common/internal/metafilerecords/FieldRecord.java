/*
 * A rectangle record reporting type 29; when drawn, it passes the rectangle parsed by
 * RectangleRecord to the renderer's drawRectangle with the argument 4.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords;

import com.belvovio.parser.internal.embedded.libs.common.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;

public final class FieldRecord extends com.belvovio.parser.internal.embedded.libs.common.internal.structs.RectangleRecord
{
	@Override
	public int getType()
	{
		return 29;
	}

	@Override
	protected void draw(MetafileRenderer renderer, Metafile2 metafile, int directPlusFast) throws DataFormatException2
	{
		renderer.drawRectangle(rectangle, 4);
	}
}
