/*
 * Reads a high-byte mapping table and resolves character codes, taken as one or two bytes, to
 * glyph indices. load reads 256 keys and one subheader per entry collected in keyMap. It then
 * reads the single span of glyph-index entries that covers all subheaders into glyphIndices, and
 * firstOffset keeps where that span begins. getGlyphIndex picks a subheader from the first byte,
 * checks the second byte against that subheader's range and indexes glyphIndices relative to
 * firstOffset. buildCharMap queries every code from 0 to 0xffff, so load must run before either
 * method.
 */
package com.belvovio.parser.internal.cmap;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.font.CharMapEntry;
import com.belvovio.parser.internal.font.CmapTable2;
import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.font.HmtxTable;
import com.belvovio.parser.internal.font.HorizontalMetric;
import com.belvovio.parser.internal.font.TableWriter;
import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.embedded.engine.core.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.embedded.engine.core.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class CmapFormat2 extends CmapSubtable
{
	private SubHeader[] subHeaders;
	private int[] keys = new int[256];
	private int[] glyphIndices;
	private long firstOffset;

	/**
	 * Registers a provider with TypeUtils that builds SubHeader instances, under the SubHeader
	 * type that load passes to ArrayUtils.createInstance.
	 */
	static
	{
		TypeUtils.registerFactory(SubHeader.class, new Provider()
		{
			public SubHeader create()
			{
				return new SubHeader();
			}

			public Object get()
			{
				return create();
			}
		});
	}

	public CmapFormat2(int platformId, int encodingId, TableWriter fontHeader)
	{
		super(platformId, encodingId, fontHeader);
	}

	@Override
	public void load(BinaryReader reader)
	{
		reader.readUnsignedInt();
		reader.readUnsignedInt();
		KeyMap keyMap = new KeyMap();
		for (int i = 0; i < 256; i++)
		{
			// Each key is kept to 16 bits and goes into keyMap, whose size then sets how many
			// subheaders are read.
			keys[i] = reader.readUnsignedInt() & 0xffff;
			keyMap.setItem(keys[i], null);
		}
		subHeaders = (SubHeader[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.getType(SubHeader.class), keyMap.size()));
		// Starts at the last stream position so that any lower subheader start replaces it; it
		// ends as the lowest start seen.
		firstOffset = reader.getStream().getLength() - 1;
		long maxEnd = 0;
		for (int i = 0; i < subHeaders.length; i++)
		{
			subHeaders[i] = new SubHeader();
			subHeaders[i].firstCode = reader.readUnsignedInt();
			subHeaders[i].entryCount = reader.readUnsignedInt();
			subHeaders[i].idDelta = reader.readShort();
			subHeaders[i].idRangeOffset = reader.readUnsignedInt();
			// idRangeOffset is measured from this position, which is read right after the
			// subheader's four fields.
			subHeaders[i].offset = reader.getStream().getPosition();

			long start = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff);
			// Entries are two bytes each, so a subheader at position 600 with idRangeOffset 10 and
			// entryCount 4 spans bytes 610 to 618.
			long end = reader.getStream().getPosition() + (subHeaders[i].idRangeOffset & 0xffff) + (subHeaders[i].entryCount & 0xffff) * 2;
			if (start < firstOffset)
			{
				firstOffset = start;
			}
			if (end > maxEnd)
			{
				maxEnd = end;
			}
		}
		// Holds one int per two-byte entry from the lowest start to the highest end; a span of 610
		// to 618 gives four entries.
		glyphIndices = new int[(int) ((maxEnd - firstOffset) / 2)];
		reader.getStream().seek(firstOffset, 0);
		for (int i = 0; i < glyphIndices.length; i++)
		{
			glyphIndices[i] = reader.readUnsignedInt();
		}
		super.load(reader);
	}

	@Override
	public int getGlyphIndex(char _charCode)
	{
		byte[] encodedChar = BitConverter2.getBytes((short) _charCode);
		if (!isNotBig5())
		{
			encodedChar = encodeChar(_charCode);
		}
		byte firstByte = encodedChar[0];
		int loc;
		byte secondByte;
		if (encodedChar.length > 1)
		{
			// Keys hold subheader indices times eight, so key 16 selects subheader 2.
			loc = keys[firstByte & 0xff] / 8;
			// Subheader 0 covers single-byte codes, so the first byte itself is looked up there.
			secondByte = loc == 0 ? firstByte : encodedChar[1];
		}
		else
		{
			loc = 0;
			secondByte = firstByte;
		}
		if (loc < 0 || loc >= subHeaders.length)
		{
			return 0;
		}
		SubHeader subHeader = subHeaders[loc].copy();
		if ((subHeader.firstCode & 0xffff) <= (secondByte & 0xff) && (secondByte & 0xff) < (subHeader.firstCode & 0xffff) + (subHeader.entryCount & 0xffff))
		{
			// Adds the distance from firstCode to the index of this subheader's first entry within
			// glyphIndices; with offset 600, idRangeOffset 10, firstOffset 610, firstCode 0x40 and
			// second byte 0x42 this is 0 + 2 = 2.
			long position = (subHeader.offset + (subHeader.idRangeOffset & 0xffff) - firstOffset) / 2 + ((secondByte & 0xff) - (subHeader.firstCode & 0xffff));
			if (position < 0 || position >= glyphIndices.length)
			{
				return 0;
			}
			int index = glyphIndices[(int) position] & 0xffff;
			// Zero stays zero as the missing glyph; other entries get idDelta added modulo 65536.
			if (index != 0)
			{
				index = (index + subHeader.idDelta) % 65536;
			}
			return index;
		}
		return 0;
	}

	@Override
	public GlyphCache buildCharMap(HmtxTable hmtx)
	{
		GlyphCache charMap = new GlyphCache(((CmapTable2) getFontHeader()).hasSymbolSubtable());
		for (char i = 0; i <= 0xffff; i++)
		{
			int glyphIndex = getGlyphIndex(i);
			if (glyphIndex > 0)
			{
				HorizontalMetric metric = hmtx.getMetric(glyphIndex).copy();
				CharMapEntry charMapEntry = new CharMapEntry(i, glyphIndex, metric.advanceWidth & 0xffff, metric.leftSideBearing);
				charMap.addGlyph(charMapEntry);
				if (charMapEntry.getGlyphIndex() == 0)
				{
					charMap.setDefaultGlyph(charMapEntry);
				}
			}
			// A char never exceeds 0xffff, so the loop test cannot end the loop; this break stops
			// after code 0xffff instead of wrapping to 0.
			if (i >= 0xffff)
			{
				break;
			}
		}
		return charMap;
	}

	/**
	 * Holds one subheader's four table fields plus offset, the stream position that idRangeOffset
	 * is measured from; copies and equality cover all five.
	 */
	private static class SubHeader extends TypedWrapper
	{
		public int firstCode;
		public int entryCount;
		public short idDelta;
		public int idRangeOffset;
		public long offset;

		public SubHeader()
		{
		}

		public void copyTo(SubHeader _receiver)
		{
			SubHeader receiver = _receiver == null ? new SubHeader() : _receiver;
			receiver.firstCode = firstCode;
			receiver.entryCount = entryCount;
			receiver.idDelta = idDelta;
			receiver.idRangeOffset = idRangeOffset;
			receiver.offset = offset;
		}

		public SubHeader copy()
		{
			SubHeader result = new SubHeader();
			copyTo(result);
			return result;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean sameAs(SubHeader obj)
		{
			return obj.firstCode == firstCode && obj.entryCount == entryCount && obj.idDelta == idDelta
					&& obj.idRangeOffset == idRangeOffset && obj.offset == offset;
		}

		@Override
		public boolean equals(Object other)
		{
			if (ObjectUtils.referenceEquals(null, other))
			{
				return false;
			}
			if (ObjectUtils.referenceEquals(this, other))
			{
				return true;
			}
			if (!(other instanceof SubHeader))
			{
				return false;
			}
			return sameAs((SubHeader) other);
		}

		public static boolean equalValues(SubHeader a, SubHeader b)
		{
			return a.equals(b);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object o)
		{
			copyTo((SubHeader) o);
		}
	}
}
