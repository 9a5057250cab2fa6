/*
 * Checks and reads the placeable prefix in front of a metafile: a fixed key, a bounding rectangle,
 * units per inch and a checksum. Each word is XOR-folded as it is read, and the fold must cancel
 * against the stored checksum, or a GraphicsException is thrown.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders;

import java.awt.Rectangle;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

public final class PlaceableHeader
{
	public Rectangle bounds;
	boolean flippedX;
	boolean flippedY;
	public short unitsPerInch;
	public PlaceableHeader()
	{
		this.flippedX = false;
		this.flippedY = false;
	}

	public int read(byte[] data, int offset)
		throws GraphicsException
	{
		int key = BinaryReader.readInt(data, offset);
		// The key is only peeked here. offset is not advanced, so its two words are read again
		// below and folded into the checksum.
		if (key != -1698247209)
		{
			throw new GraphicsException("Error reading WMFPlaceableHeader");
		}

		// the checksum is the XOR of all words before it, the key included
		short xor1 = BinaryReader.readShort(data, offset);
		offset += 2;
		short xor2 = (short) (xor1 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		short xor3 = (short) (xor2 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		this.bounds = BinaryReader.readRectangleShort(data, offset);
		short xor4 = (short) (xor3 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		short xor5 = (short) (xor4 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		short xor6 = (short) (xor5 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		short xor7 = (short) (xor6 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		if (this.bounds.width < 0)
		{
			// A negative width is normalised. For example, x 100 with width -40 becomes x 60 with
			// width 40, and flippedX is set. A negative height is handled the same way below.
			Rectangle rect = this.bounds;
			rect.x += this.bounds.width;
			this.bounds.width = -this.bounds.width;
			this.flippedX = true;
		}

		if (this.bounds.height < 0)
		{
			Rectangle rect = this.bounds;
			rect.y += this.bounds.height;
			this.bounds.height = -this.bounds.height;
			this.flippedY = true;
		}

		this.unitsPerInch = BinaryReader.readShort(data, offset);
		// The raw value is folded before the 1440 default replaces a non-positive one, so the
		// checksum is compared against the stored bytes.
		xor7 = (short) (xor7 ^ this.unitsPerInch);
		offset += 2;
		if (this.unitsPerInch < 1)
		{
			this.unitsPerInch = 1440;
		}

		BinaryReader.readInt(data, offset);
		xor7 = (short) (xor7 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		xor7 = (short) (xor7 ^ BinaryReader.readShort(data, offset));
		offset += 2;
		if ((short) (xor7 ^ BinaryReader.readShort(data, offset)) != 0)
		{
			throw new GraphicsException("Error reading WMFPlaceableHeader");
		}

		BinaryReader.readShort(data, offset);
		// Key 4 + word 2 + rectangle 8 + units 2 + reserved 4 + checksum 2 = 22 bytes. The
		// checksum read above is counted here but is never added to offset.
		return 22;
	}

}
