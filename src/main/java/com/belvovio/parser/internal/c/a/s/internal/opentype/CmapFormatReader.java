/*
 * Fills a 256-entry pair of byte-code tables from the font: indexByCode gets a glyph number and
 * codeByIndex gets the value the cmap glyph index table holds for that glyph. When the default
 * metrics' encoding offset is above 1, a custom encoding is read from the stream at that offset.
 * Otherwise offset 0 or 1 picks a built-in code table, and glyphs are found by searching the glyph
 * index table.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/** 
 Internal utility for parsing cmap format.
*/
class CmapFormatReader
{
	/** 
	 Stream to read.
	*/
	private OffsetStreamReader reader;

	/** 
	 Current font.
	*/
	private GlyphFont font;

	/** 
	 Creates instance of utility.
	 
	 @param font
	 @param reader
	*/
	public CmapFormatReader(GlyphFont font, OffsetStreamReader reader)
	{
		this.reader = reader;
		this.font = font;
	}

	/** 
	 Read the cmap subtable sub-fields.
	 
	 @param encoding
	 Encoding to fill.
	*/
	public final void readCmapSubtable(GlyphEncoding encoding)
	{
		// Upper bound for glyph numbers; assignments and searches stay below it.
		int numGlyphs = font.getCmap().getGlyphTable().getGlyphCount();

		// is there an encoding sub-table
		if (font.getDefaultMetrics().getEncoding().offset > 1L)
		{
			reader.seek(font.getDefaultMetrics().getEncoding().offset);
			byte varFmt = reader.readSByte();

			// low seven bits select the format
			switch ((byte) (ObjectCasts.toInt32(Byte.valueOf(varFmt), 6) & 0x7f))
			{
				// Layout 0 is a count followed by one code per glyph; the i-th code maps to glyph
				// i, starting at 1, so glyph 0 never gets a code.
				case 0x00:
				{
					byte bCnt = reader.readSByte();
					for (int i = 1; i <= ObjectCasts.toInt32(Byte.valueOf(bCnt), 6); i++)
					{
						byte code = reader.readSByte();
						// Codes listed past the glyph count are still read but not mapped, which
						// keeps the stream in step.
						if (i < numGlyphs)
						{
							encoding.indexByCode[ObjectCasts.toInt32(Byte.valueOf(code), 6)] = i;
							encoding.codeByIndex[ObjectCasts.toInt32(Byte.valueOf(code), 6)] = font.getCmap().getGlyphIndex().getIndices()[i];
						}
					}
					break;
				}
				// Layout 1 is a count of ranges, each a start code and an extra length, so one
				// range covers len+1 consecutive codes.
				case 0x01:
				{
					byte bCnt = reader.readSByte();
					// The glyph counter runs across all ranges, e.g. ranges (65,1) and (97,0) map
					// codes 65, 66 and 97 to glyphs 1, 2 and 3.
					int g = 1;
					for (int i = 0; i < ObjectCasts.toInt32(Byte.valueOf(bCnt), 6); i++)
					{
						byte start = reader.readSByte();
						byte len = reader.readSByte();
						for (int n = 0; n < ObjectCasts.toInt32(Byte.valueOf(len), 6) + 1; n++)
						{
							int index = ObjectCasts.toInt32(Byte.valueOf(start), 6) + n;
							// An out-of-array code ends only the current range, and g does not
							// advance for the codes skipped.
							if (index < 0 || index >= encoding.indexByCode.length || index >= encoding.codeByIndex.length)
							{
								break;
							}
							int[] glyphIndices = font.getCmap().getGlyphIndex().getIndices();
							int glyphPos = ObjectCasts.toInt32(Integer.valueOf(g), 8);
							if (glyphPos >= 0 && glyphPos < glyphIndices.length)
							{
								encoding.indexByCode[index] = g;
								encoding.codeByIndex[index] = glyphIndices[glyphPos];
							}
							g++;
						}
					}
					break;
				}
				default:
					break;
			}

			// high bit set: explicit code to character mappings follow
			if ((ObjectCasts.toInt32(Byte.valueOf(varFmt), 6) & 0x80) != 0)
			{
				byte bCnt = reader.readSByte();
				for (int i = 0; i < ObjectCasts.toInt32(Byte.valueOf(bCnt), 6); i++)
				{
					byte code = reader.readSByte();
					int ch = reader.readUInt16();
					encoding.codeByIndex[ObjectCasts.toInt32(Byte.valueOf(code), 6)] = ch;
					// Linear search from glyph 0 for the glyph whose indexed value equals ch; if
					// none matches, indexByCode keeps its earlier value.
					for (int n = 0; ObjectCasts.toUInt16(Integer.valueOf(n), 8) < numGlyphs; n++)
					{
						if (ObjectCasts.toUInt16(Integer.valueOf(font.getCmap().getGlyphIndex().getIndices()[ObjectCasts.toInt32(Integer.valueOf(n), 8)]), 8) == ObjectCasts.toUInt16(Integer.valueOf(ch), 8))
						{
							encoding.indexByCode[ObjectCasts.toInt32(Byte.valueOf(code), 6)] = n;
							break;
						}
					}
				}
			}
		}
		else
		{
			// Offsets 0 and 1 select a built-in code table for all 256 bytes; any other value
			// leaves codeByIndex as it was.
			switch ((int) font.getDefaultMetrics().getEncoding().offset)
			{
				case 0:
					for (int i = 0; i <= 255; i++)
					{
						byte code = (byte) i;
						encoding.codeByIndex[i] = SharedInstances.shared.getSymbolCodes().getCode(code);
					}
					break;
				case 1:
					for (int i = 0; i <= 255; i++)
					{
						byte code = (byte) i;
						encoding.codeByIndex[i] = SharedInstances.shared.getMacRomanCodes().getCode(code);
					}
					break;
				default:
					break;
			}

			// map the character code to a glyph
			for (int i = 0; i <= 255; i++)
			{
				if (ObjectCasts.toUInt16(Integer.valueOf(encoding.codeByIndex[i]), 8) != 0)
				{
					boolean found = false;
					// The search starts at glyph 1, so glyph 0 is never chosen.
					int glyph = 1;
					while (ObjectCasts.toUInt16(Integer.valueOf(glyph), 8) < numGlyphs)
					{
						if (ObjectCasts.toUInt16(Integer.valueOf(font.getCmap().getGlyphIndex().getIndices()[ObjectCasts.toInt32(Integer.valueOf(glyph), 8)]), 8) == ObjectCasts.toUInt16(Integer.valueOf(encoding.codeByIndex[i]), 8))
						{
							encoding.indexByCode[i] = glyph;
							found = true;
							break;
						}
						++glyph;
					}
					// A code with no matching glyph is cleared in both tables.
					if (found == false)
					{
						encoding.indexByCode[i] = 0;
						encoding.codeByIndex[i] = 0;
					}
				}
			}
		}
	}
}
