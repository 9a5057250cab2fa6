/*
 * A record of type 75 holding an int of flags and an optional RectRegion; write parses them from
 * bytes, writeRecord serializes them, and draw passes both to the renderer's drawRegion.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.embedded.libs.common.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.embedded.libs.common.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

public final class ObjectIntRecord extends Record
{
	RectRegion payload;
	int flags;

	public ObjectIntRecord()
	{
	}

	public ObjectIntRecord(RectRegion region)
	{
		payload = region;
		flags = 5;
	}
	
	@Override
	public void write(byte[] source, int offset, int length) throws DataFormatException2, IOException
	{
		// Skips the leading int at offset and reads flags from the next four bytes; writeRecord
		// puts the region size in that leading slot.
		int index = offset + 4;
		flags = ByteConverter2.readInt(source, index);
		index += 4;
		
		// a region follows only when bytes remain in the record
		if (index < offset + length)
		{
			payload = new RectRegion();
			int regionSize = payload.read(source, index);
			index += regionSize;
		}
		else
		{
			payload = null;
		}
	}

	@Override
	public int getType()
	{
		return 75;
	}

	@Override
	public int getPayloadSize()
	{
		// Two 4-byte ints plus the region's data size, so a record without a region reports 8.
		return 4 + 4 + (payload != null ? payload.getDataSize() : 0);
	}

	@Override
	public int writeRecord(byte[] target, int offset)
	{
		ByteConverter2.writeInt(target, offset, (payload != null ? payload.getDataSize() : 0));
		offset += 4;
		ByteConverter2.writeInt(target, offset, flags);
		offset += 4;
		if (payload != null)
		{
			offset = payload.writeRegion(target, offset);
		}
		// Returns the offset just past the written data, whether or not a region was written.
		return offset;
	}

	@Override
	protected void draw(MetafileRenderer renderer, Metafile2 metafile, int directPlusFast) throws DataFormatException2
	{
		// payload is null when the parsed record had no bytes after flags, and it is passed on as
		// is.
		renderer.drawRegion(payload, flags);
	}
}
