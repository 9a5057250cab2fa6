/*
 * Reads a uint16 count, then that many int indices, then a run of glyph items whose number is the
 * sum of the indices, and stores the resulting PaletteRecord in slot 0 of the caller's array.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.ObjectArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class ChecksumParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		PaletteRecord record = new PaletteRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);

		record.setVersion(reader.readUInt16());
		record.setIndices(PrimitiveArrayReader.readIntArray(record.getVersion() & 0xFFFF, reader));

		// Total item count, kept as an unsigned 32-bit value.
		long sum = 0;
		for (int i : record.getIndices())
		{
			// Only the low 16 bits of each index are added, so indices {3, 70000} give 3 + 4464 =
			// 4467 items.
			sum += (i & 0xFFFF);
			sum &= 4294967295L;
		}

		record.setGlyphs(ObjectArrayReader.readItems(sum, reader));

		reordcs[0] = record;
		return true;
	}
}
