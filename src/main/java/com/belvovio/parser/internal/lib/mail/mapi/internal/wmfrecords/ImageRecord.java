/*
 * Record type 0x228 that names two objects by index. value is selected as the current object, and
 * the pattern at objectIndex is filled with it.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.DataRecord;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class ImageRecord extends DataRecord
{
	short value;
	short objectIndex;

	public ImageRecord()
	{
	}

	@Override
	public int getType()
	{
		return 0x228;
	}

	@Override
	public void readFrom(byte[] data, int offset, int length)
		throws GraphicsException, IOException
	{
		// Two 16-bit fields, value first and objectIndex second. The record length is not
		// consulted.
		this.value = BinaryReader.readShort(data, offset);
		offset += 2;
		this.objectIndex = BinaryReader.readShort(data, offset);
		offset += 2;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		RegionShape shape = graphics.getPatternAt(this.objectIndex);
		// A missing pattern at objectIndex stops rendering with a GraphicsException instead of
		// drawing nothing.
		if (shape == null)
		{
			throw new GraphicsException("MetafileImage broken.");
		}

		// save and restore(-1) bracket the selection of value around the fill. Keep selectObject
		// between them so the fill sees the selected object.
		graphics.save();
		graphics.selectObject(this.value);
		graphics.fillShape(shape);
		graphics.restore(-1);
		super.render(graphics, meta, mode);
	}
}
