/*
 * Reads, writes and queries a segment mapping table, in which each segment covers a run of codes
 * from a start code to an end code. load fills parallel arrays of end codes, start codes, deltas
 * and range offsets plus a trailing glyph-id array, and save writes them back in the same order
 * with the length recomputed. getGlyphIndex scans the segments in order, and buildCharMap calls it
 * for every code of every segment. initialize replaces the arrays with one single-code segment per
 * code-list entry, mapped through deltas alone.
 */
package com.belvovio.parser.internal.cmap;

import com.belvovio.parser.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.font.CharMapEntry;
import com.belvovio.parser.internal.font.CmapTable2;
import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.font.HmtxTable;
import com.belvovio.parser.internal.font.HorizontalMetric;
import com.belvovio.parser.internal.font.TableWriter;
import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.fonts.CodeList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.embedded.engine.core.internal.util.TypeUtils;

/// <summary>
/// This class represents format 4 of a cmap subtable.
/// </summary>
public class CmapFormat4 extends CmapSubtable
{
	private int segCount;
	private int[] endCodes;
	private int[] startCodes;
	private int[] idDeltas;
	private int[] glyphIdArray;
	private int[] idRangeOffsets;
	private int language;
	public int searchRange;
	public int entrySelector;
	public int rangeShift;
	private Dictionary2 mappings = new Dictionary2();

	public CmapFormat4(TableWriter fontHeader)
	{
		this(3, 1, fontHeader);
	}

	public CmapFormat4(int platformId, int encodingId, TableWriter fontHeader)
	{
		super(platformId, encodingId, fontHeader);
	}

	public final int getSegmentCount()
	{
		return segCount;
	}
	public final int[] getEndCodes()
	{
		return endCodes;
	}
	public final int[] getStartCodes()
	{
		return startCodes;
	}

	@Override
	public void load(BinaryReader reader)
	{
		int length = reader.readUnsignedInt();
		language = reader.readUnsignedInt() & 0xffff;
		// The stored value is twice the segment count, so it is halved.
		segCount = (reader.readUnsignedInt() & 0xffff) / 2 & 0xffff;
		searchRange = reader.readUnsignedInt() & 0xffff;
		entrySelector = reader.readUnsignedInt() & 0xffff;
		rangeShift = reader.readUnsignedInt() & 0xffff;
		endCodes = new int[segCount];
		for (int i = 0; i < endCodes.length; i++)
		{
			endCodes[i] = reader.readUnsignedInt() & 0xffff;
		}
		// Skips the reserved value between the end and start codes; save writes 0 in its place.
		reader.readUnsignedInt();
		startCodes = new int[segCount];
		idDeltas = new int[segCount];
		idRangeOffsets = new int[segCount];
		for (int i = 0; i < startCodes.length; i++)
		{
			startCodes[i] = reader.readUnsignedInt() & 0xffff;
		}
		for (int i = 0; i < idDeltas.length; i++)
		{
			idDeltas[i] = reader.readUnsignedInt() & 0xffff;
		}
		for (int i = 0; i < idRangeOffsets.length; i++)
		{
			idRangeOffsets[i] = reader.readUnsignedInt() & 0xffff;
		}


		// The 16 header bytes and four two-byte values per segment are subtracted from the table
		// length; length 56 with 4 segments leaves (56 - 48) / 2 = 4 glyph ids, and a negative
		// result becomes 0.
		int glyphArrayLength = Math.max(0, ((length & 0xffff) - (8 * segCount + 16)) / 2);
		glyphIdArray = new int[glyphArrayLength];
		for (int i = 0; i < glyphArrayLength; i++)
		{
			glyphIdArray[i] = reader.readUnsignedInt() & 0xffff;
		}
		super.load(reader);
	}

	@Override
	public void addMapping(int _charCode, int _glyphIndex)
	{
		// The first glyph recorded for a code is kept and later ones are ignored.
		if (!mappings.containsKey(_charCode))
		{
			mappings.add(_charCode, _glyphIndex);
		}
	}

	@Override
	public GlyphCache buildCharMap(HmtxTable hmtx)
	{
		GlyphCache charMap = new GlyphCache(((CmapTable2) getFontHeader()).hasSymbolSubtable());
		for (int i = 0; i < segCount; i++)
		{
			for (int j = startCodes[i]; j <= endCodes[i]; j++)
			{
				int glyphIndex;
				// Code 0xffff gets glyph 0 without a lookup.
				if (j < 0xffff)
				{
					glyphIndex = getGlyphIndex((char)j);
				}
				else
				{
					glyphIndex = 0;
				}
				HorizontalMetric metric = hmtx.getMetric(glyphIndex).copy();
				CharMapEntry e = new CharMapEntry((char) j, glyphIndex, metric.advanceWidth & 0xffff, metric.leftSideBearing);
				charMap.addGlyph(e);
				if (e.getGlyphIndex() == 0)
				{
					charMap.setDefaultGlyph(e);
				}
			}
		}
		return charMap;
	}

	@Override
	public void save(BinaryWriter writer)
	{
		writer.writeUInt16(4);
		// Uses the same length formula that load uses to size the glyph-id array.
		writer.writeUInt16(16 + getSegmentCount() * 8 + glyphIdArray.length * 2);
		writer.writeUInt16(language);
		writer.writeUInt16(getSegmentCount() * 2);
		writer.writeUInt16(searchRange);
		writer.writeUInt16(entrySelector);
		writer.writeUInt16(rangeShift);
		writeArray(endCodes, writer);
		writer.writeUInt16(0);
		writeArray(startCodes, writer);
		writeArray(idDeltas, writer);
		writeArray(idRangeOffsets, writer);
		writeArray(glyphIdArray, writer);
	}

	private static void writeArray(int[] array, BinaryWriter writer)
	{
		for (int i : array)
		{
			writer.writeUInt16(i);
		}
	}

	@Override
	public int getGlyphIndex(char _charCode)
	{
		for (int i = 0; i < segCount; i++)
		{
			// The first segment whose end code reaches the code decides the result: if its start
			// code is above the code, the code falls in a gap and maps to 0, so segments are
			// expected in ascending end-code order.
			if (_charCode <= endCodes[i] && startCodes[i] <= _charCode)
			{
				if (idRangeOffsets[i] > 0)
				{
					// The offset counts bytes from this segment's idRangeOffsets entry, which lies
					// segCount - i entries before glyphIdArray; with segCount 4, i 1, offset 8 and
					// a code 2 past the start, the index is 4 + 2 - 3 = 3.
					int glyphIdIndex = idRangeOffsets[i] / 2 + (_charCode - startCodes[i]) - (segCount - i);
					if (glyphIdIndex >= 0 && glyphIdIndex < glyphIdArray.length)
					{
						return glyphIdArray[glyphIdIndex] == 0 ? 0 : (glyphIdArray[glyphIdIndex] + idDeltas[i]) % 65536;
					}
					else
					{
						// An index outside glyphIdArray moves on to the next segment instead of
						// failing.
						continue;
					}
				}
				else
				{
					// Deltas are kept as unsigned 16-bit values and wrap: delta 65500 with code
					// 100 gives 65600 % 65536 = 64.
					return (idDeltas[i] + _charCode) % 65536;
				}
			}
			else if (_charCode <= endCodes[i])
			{
				return 0;
			}
		}
		return 0;
	}

	public final void initialize(CodeList _codeTable)
	{
		// The code list must end with code 0xffff mapped to glyph 0, or an exception is thrown.
		int lastIndex = _codeTable.getCount() - 1;
		if (_codeTable.getCode(lastIndex) != 0xffff)
		{
			throw new InvalidOperationException2("Last character is supposed to be the 0xffff (the missing character).");
		}
		if (TypeUtils.castTo(_codeTable.getGlyph(lastIndex), int.class).intValue() != 0x0000)
		{
			throw new InvalidOperationException2("Glyph index for the missing character is expected to be zero.");
		}

		segCount = _codeTable.getCount() & 0xffff;
		// searchRange is twice the largest power of two not above segCount; for 5 segments,
		// floor(log2 5) = 2 gives 8, entrySelector log2(4) = 2 and rangeShift 10 - 8 = 2.
		searchRange = 2 << TypeUtils.convert(MathUtil.floor(
				MathUtil.log(segCount) / MathUtil.log(2.0)), 14);
		entrySelector = TypeUtils.convert(
				MathUtil.log(searchRange / 2.0) / MathUtil.log(2.0), 14);
		rangeShift = 2 * segCount - searchRange;

		endCodes = new int[segCount];
		startCodes = new int[segCount];
		idDeltas = new int[segCount];
		idRangeOffsets = new int[segCount];
		glyphIdArray = new int[0];

		for (int i = 0; i < _codeTable.getCount(); i++)
		{
			int code = _codeTable.getCode(i);
			int glyphIndex = TypeUtils.castTo(_codeTable.getGlyph(i), int.class).intValue();
			endCodes[i] = code;
			startCodes[i] = code;
			// Each segment covers one code, and storing glyph minus code as the delta makes
			// getGlyphIndex return the glyph; glyph 3 for code 65 stores -62.
			idDeltas[i] = glyphIndex - code;
		}
	}
}
