/*
 * Reads several polygons at once: a count, then one 16-bit point count per polygon, then all
 * points back to back. The polygons are stroked together, and the record type is 0x538.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Point;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.DataRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class PolyPolygonRecord extends DataRecord
{
	Point[][] polygons;

	@Override
	public void readFrom(byte[] data, int offset, int length)
		throws GraphicsException, IOException
	{
		short count = BinaryReader.readShort(data, offset);
		offset += 2;
		// Each polygon adds a 2-byte count, so count*2 bytes must remain before the count list is
		// read. Negative counts are rejected.
		if (count < 0 || (long) count * 2 > data.length - offset)
		{
			throw new GraphicsException("MetafileImage broken.");
		}
		this.polygons = new Point[count][];

		int r = 0;
		for (int i = 0; i < count; i++)
		{
			short jCount = BinaryReader.readShort(data, offset);
			offset += 2;
			if (jCount < 0)
			{
				throw new GraphicsException("MetafileImage broken.");
			}
			this.polygons[i] = new Point[jCount];
			r += jCount;
		}

		// r is the total point count over all polygons. For example, counts 3 and 4 give r 7,
		// which needs 28 bytes. The long cast keeps r*4 from overflowing int.
		if ((long) r * 4 > data.length - offset)
		{
			throw new GraphicsException("MetafileImage broken.");
		}

		for (int i = 0; i < this.polygons.length; i++)
		{
			for (int j = 0; j < this.polygons[i].length; j++)
			{
				this.polygons[i][j] = BinaryReader.readPointShort(data, offset);
				offset += 4;
			}
		}
	}

	@Override
	public int getType()
	{
		return 0x538;
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		graphics.strokePolygons(this.polygons);
		super.render(graphics, meta, mode);
	}
}
