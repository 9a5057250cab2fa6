/*
 * Reads a raster operation and a rectangle, then renders by handing both to drawMaskedImage with
 * no source image.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.DataRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public final class DibBitBltRecord extends DataRecord
{
	int rasterOp;
	Rectangle bounds;

	@Override
	public int getType()
	{
		return 0x61D;
	}

	@Override
	public void readFrom(byte[] data, int offset, int length)
		throws GraphicsException, IOException
	{
		this.rasterOp = BinaryReader.readInt(data, offset);
		offset += 4;

		// After the 4-byte raster operation, the four 16-bit fields come in reverse order: height,
		// width, y, x. So x sits 6 bytes in.
		int x = BinaryReader.readShort(data, offset + 6);
		int y = BinaryReader.readShort(data, offset + 4);
		int width = BinaryReader.readShort(data, offset + 2);
		int height = BinaryReader.readShort(data, offset);
		this.bounds = new Rectangle(x, y, width, height);
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		// null is passed as the image, and the same rectangle serves as both source and
		// destination.
		graphics.drawMaskedImage(this.rasterOp, null, this.bounds, this.bounds);
		super.render(graphics, meta, mode);
	}
}
