/*
 * Reads and writes an end-of-file record that may carry a palette of 4-byte colors. write stores
 * the colors only when the record's final 4-byte field is nonzero. writeRecord lays out the count,
 * the palette offset, the colors and a closing size field, so that getPayloadSize equals what is
 * written.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.emf;

import com.belvovio.parser.internal.external.graphics.metafiles.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.format.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Color;
import java.io.IOException;

public final class PaletteRecord extends Record 
{
    Color[] palette;

    @Override
    public void write(byte[] data, int offset, int count) throws DataFormatException2, IOException
    {
		// The last 4 bytes of the payload are read first, and a zero there leaves palette null.
		int extraCount = ByteConverter2.readInt(data, offset + count - 4);
		if (extraCount == 0)
		{
			return;
		}
		
		int numColors = ByteConverter2.readInt(data, offset);
		offset+=4;
		int paletteOffset = ByteConverter2.readInt(data, offset);
		offset+=4;
		if (numColors > 0)
		{
			// The colors must start at or after the current position and end before the final
			// 4-byte field. Long arithmetic keeps a large count from overflowing.
			if (paletteOffset < offset || (long) paletteOffset + (long) numColors * 4 > (long) offset + count - 4) throw new IOException("Error reading palette");	
			palette = new Color[numColors];
			for (int i = 0; i < numColors; ++i, paletteOffset += 4)
			{
				palette[i] = ByteConverter2.readColor(data, paletteOffset);			
			}
		}

    }

	// EMR_EOF
	@Override
	public int getType() { return 14; }
	
	@Override
	public int getPayloadSize() {
		return 3 * 4 + (palette == null ? 0 : palette.length) * 4;
	}

	@Override
	public int writeRecord(byte[] data, int offset) 
	{
		int startOffset = offset - 2 * 4;
		int numColors = (palette == null ? 0 : palette.length);
		ByteConverter2.writeInt(data, offset, numColors); 
		offset += 4;
		// Palette offset from the record start: 8 header bytes plus the two 4-byte fields give 16.
		ByteConverter2.writeInt(data, offset, (numColors > 0 ? offset - startOffset + 4 : 0)); 
		offset += 4;
		for (int i = 0; i < numColors; ++i, offset += 4)
		{
			ByteConverter2.writeColor(data, offset, palette[i]);
		}
		// The closing field holds the whole record size. For example, 2 colors give 8 + 4 + 4 + 8
		// + 4 = 28.
		ByteConverter2.writeInt(data, offset, offset - startOffset + 4);
		offset+=4;
		return offset;
	}
}
