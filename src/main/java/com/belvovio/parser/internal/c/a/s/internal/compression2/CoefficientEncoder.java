/*
 * Builds one binary block from four tables in the collection. For each glyph and each entry it
 * predicts a value from the glyph's first value times a per-entry scale, divided by units-per-em.
 * It then writes the stored value minus that prediction through BitWriter's unary code, so small
 * differences stay short. The output is an 8-byte header, then two bytes per glyph, then the
 * packed difference bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

public class CoefficientEncoder
{
	public final com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter buildCoefficients(com.belvovio.parser.internal.c.a.s.internal.digest.TableCollection tables)
	{
		com.belvovio.parser.internal.c.a.s.internal.glyphtables.GlyphIndexTable glyph2 = (com.belvovio.parser.internal.c.a.s.internal.glyphtables.GlyphIndexTable)tables.getTable(
			com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode27);
		com.belvovio.parser.internal.c.a.s.internal.glyphtables.ScaleTable scale = (com.belvovio.parser.internal.c.a.s.internal.glyphtables.ScaleTable)tables.getTable(
			com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode05);
		com.belvovio.parser.internal.c.a.s.internal.glyphtables.HeaderTable header = (com.belvovio.parser.internal.c.a.s.internal.glyphtables.HeaderTable)tables.getTable(
			com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode06);
		int unitsPerEm = ((com.belvovio.parser.internal.c.a.s.internal.glyphtables.SourceTable)tables.getTable(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode03)).getUnitsPerEm();

		int glyphCount = glyph2.getGlyphCount();
		int entryCount = header.getEntryCount();
		com.belvovio.parser.internal.c.a.s.internal.compression2.BitWriter writer = new com.belvovio.parser.internal.c.a.s.internal.compression2.BitWriter();

		// The bit stream has no separators, so the difference values can only be told apart by
		// this fixed order: every entry of glyph 0, then every entry of glyph 1, and so on.
		for (int i = 0; i < glyphCount; i++)
		{
			int f2value = glyph2.getFirstValue(i);

			for (int j = 0; j < entryCount; j++)
			{
				// Rounds t1/unitsPerEm to the nearest value, then removes the factor 64 with
				// rounding. Example: first value 10, scale 100, unitsPerEm 1000 gives t1 = 64000,
				// (64000+500)/1000 = 64, and (64+32)/64 = 1.
				int t1 = 64 * f2value * scale.getScale(j);
				int scaledValue = (((t1 + unitsPerEm / 2) / unitsPerEm) + 32) / 64;
				int delta = glyph2.getValue(i, j) - scaledValue;
				writer.writeValue(delta);
			}
		}

		writer.flush();
		byte[] encodedData = writer.toBytes();
		// Buffer size is 8 header bytes plus two bytes per glyph plus the encoded bits. All writes
		// below use absolute offsets into this buffer.
		com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter binWriter = com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter.create(8 + 2 * glyphCount + encodedData.length);

		// Header: a zero short at 0, the glyph count at 2 and the entry size as a 32-bit value at
		// 4.
		binWriter.writeShortBigEndian(0, 0);
		binWriter.writeShortBigEndian(2, glyphCount);
		binWriter.writeIntAsLong(4, (long)glyph2.getEntrySize());

		for (int i = 0; i < glyphCount; i++)
		{
			// Only the low 8 bits of each value survive the byte casts.
			binWriter.writeByte(8 + 2 * i, (byte)glyph2.getFirstValue(i));
			binWriter.writeByte(8 + 2 * i + 1, (byte)glyph2.getSecondValue(i));
		}

		binWriter.writeBytes(8 + 2 * glyphCount, encodedData);
		return binWriter;
	}
}
