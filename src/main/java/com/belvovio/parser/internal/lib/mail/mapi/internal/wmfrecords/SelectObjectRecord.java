/*
 * Record type 0x12B that holds an object index in the inherited value. Rendering looks up the
 * pattern at that index and fills it.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.ValueRecord;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class SelectObjectRecord extends ValueRecord
{
	public SelectObjectRecord()
	{
	}

	public SelectObjectRecord(int ordinalNo)
	{
		super(ordinalNo);
	}

	@Override
	public int getType()
	{
		return 0x12B;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		RegionShape shape = graphics.getPatternAt(this.value);
		if (shape == null)
		{
			// A null pattern stops rendering with a GraphicsException rather than skipping the
			// fill.
			throw new GraphicsException("MetafileImage broken.");
		}

		graphics.fillShape(shape);
		super.render(graphics, meta, mode);
	}
}
