/*
 * Record type 50 parses a colour table: two leading integers, an entry count, then one four-byte
 * colour per entry into colors. The count is checked against the bytes left before the array is
 * allocated.
 */
package com.belvovio.parser.internal.mapi.imaging.emf.internal.emfstate;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.awt.Color;
import java.io.IOException;

public final class EmfRecord50 extends Record
{
	int reserved;
	int usage;
	Color[ ] colors;

	public EmfRecord50( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		reserved = BinaryReader.readInt( bytes, offset );
		offset += 4;

		usage = BinaryReader.readInt( bytes, offset );
		offset += 4;

		// The number of palette entries that follow.
		int numberOfColorCorrectPaletteEntries = BinaryReader.readInt( bytes, offset );
		offset += 4;

		// The bytes left are the smaller of what remains inside the record (dataLength minus the
		// 12 bytes already read) and what remains in the array. For example, dataLength 28 leaves
		// 16 bytes, so at most 4 entries.
		int available = Math.min( dataLength - ( offset - recordDataOffset ), bytes.length - offset );
		// A negative count, or one needing more than available/4 entries, throws IOException
		// before the array is allocated.
		if( numberOfColorCorrectPaletteEntries < 0 || numberOfColorCorrectPaletteEntries > available / 4 )
		{
			throw new IOException( "Invalid palette entry count: " + numberOfColorCorrectPaletteEntries );
		}

		colors = new Color[ numberOfColorCorrectPaletteEntries ];

		for( int i = 0; i < numberOfColorCorrectPaletteEntries; i++ )
		{
			// Each palette entry takes 4 bytes.
			colors[ i ] = BinaryReader.readColor( bytes, offset );
			offset += 4;
		}
	}

	@Override
	public int getRecordType( )
	{
		return 50;
	}
}
