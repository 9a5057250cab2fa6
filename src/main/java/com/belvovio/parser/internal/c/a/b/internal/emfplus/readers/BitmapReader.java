/*
 * Reads one chunk of a bitmap object, either starting a new bitmap or continuing the cursor given
 * to the constructor. A new bitmap begins with a five-int header. The last header field sends the
 * body to ImageDataReader2 or PaletteReader, which add this chunk to any data already held. The
 * stream must then have moved by exactly the chunk length, and the body result becomes the
 * cursor's anchor.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.core.StringHelper;
import com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.enums.BitmapDataType;
import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.drawing.model.Cursor;
import com.belvovio.parser.internal.drawing.model.DataRecord;
import com.belvovio.parser.internal.drawing.model.Payload;
import com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.model.PixelData;
import com.belvovio.parser.internal.io.streams.ContextReader;

class BitmapReader
{
	/**
	 * Null when a new bitmap starts; otherwise a cursor whose anchor holds the image data read so
	 * far.
	 */
	private final Cursor tile;
	/**
	 * Byte length of this chunk, including the header when tile is null.
	 */
	private final int offset;
	private final int size;

	public BitmapReader(Cursor tile, int offset, int size)
	{
		this.tile = tile;
		this.offset = offset;
		this.size = size;
	}

	public final Cursor readBitmap(ContextReader reader)
	{
		int bytesCount = offset;
		int objectSize = size;
		Cursor bitmap = tile;
		DataRecord imageData = null;
		// Only a new bitmap carries the header, so only then are its 20 bytes taken off both
		// lengths.
		if (bitmap == null)
		{
			// the five header fields take 20 bytes
			bytesCount -= 20;
			objectSize -= 20;

			bitmap = new Cursor();

			bitmap.setLength(reader.readInt());
			bitmap.setStart(reader.readInt());
			bitmap.setLine(reader.readInt());
			bitmap.setEnd(reader.readInt());
			bitmap.setColumn(reader.readInt());
		}
		else
		{
			imageData = tile.getAnchor();
		}

		// Taken after any header, so the check below counts body bytes only. With offset 120 on a
		// new bitmap, bytesCount is 100 and the body reader must advance exactly 100 bytes.
		final long streamStartPosition = reader.getStream().getPosition();

		switch (bitmap.getColumn())
		{
			case 0:
				imageData = new ImageDataReader2(bitmap, (PixelData) imageData, bytesCount, objectSize).readImage(reader); break;
			case 1:
				imageData = new PaletteReader((Payload) imageData, bytesCount, objectSize).readPalette(reader); break;
			default:
				throw new UnsupportedMetafileException(
						StringHelper.concat(new String[]{
								"Unknown bitmap data type: ",
								EnumBase.getName(BitmapDataType.class, bitmap.getColumn())}));
		}

		// Throws whenever the body reader moved the stream by any amount other than bytesCount,
		// more or fewer.
		if (streamStartPosition + bytesCount != reader.getStream().getPosition())
		{
			throw new UnsupportedMetafileException("Readed more bytes than the object size.");
		}

		bitmap.setAnchor(imageData);

		return bitmap;
	}
}
