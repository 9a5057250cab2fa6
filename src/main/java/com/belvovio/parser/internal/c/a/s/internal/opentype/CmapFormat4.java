/*
 * Reads, queries and writes a format 4 character-to-glyph subtable. read fills parallel segment
 * arrays from the stream. encodeChar answers from those arrays, or from the codeToGlyph map when
 * the stream owns its source. applyLimits fills that map, and clearOutput serializes it as a new
 * subtable of one-code segments in sorted key order.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class CmapFormat4 extends CmapSubtable2
{
	private int segmentCount;
	private int[] startCodes;
	private int[] endCodes;
	private int[] idDeltas;
	private int[] idRangeOffsets;
	private int[] glyphIdArray;
	/**
	 * Code-to-glyph pairs collected for output; keys stay sorted, and the first value added for a
	 * code is the one kept.
	 */
	private SortedList<Integer, Integer> codeToGlyph = new SortedList<Integer, Integer>();

	public CmapFormat4(int key, int key2, EntryTable owner)
	{
		super(key, key2, owner);
	}

	@Override
	public void read(BigEndianReader reader)
	{
		int length = reader.readUnsignedShort();
		reader.readUnsignedShort();

		// The stored value is twice the segment count, so a raw 8 gives 4 segments.
		this.segmentCount = (int) (reader.readUnsignedShort() & 65535) / 2 & 65535;

		reader.readUnsignedShort();
		reader.readUnsignedShort();
		reader.readUnsignedShort();

		// The first array read is kept in startCodes; encodeChar treats it as each segment's upper
		// bound and endCodes as the lower bound.
		this.startCodes = new int[segmentCount & 65535];

		for (int i = 0; i < this.startCodes.length; i++)
			this.startCodes[i] = reader.readUnsignedShort();

		reader.readUnsignedShort();

		this.endCodes = new int[segmentCount & 65535];
		this.idDeltas = new int[segmentCount & 65535];
		this.idRangeOffsets = new int[segmentCount & 65535];

		for (int i = 0; i < this.endCodes.length; i++)
			this.endCodes[i] = reader.readUnsignedShort();

		for (int i = 0; i < this.idDeltas.length; i++)
			this.idDeltas[i] = reader.readUnsignedShort();

		for (int i = 0; i < this.idRangeOffsets.length; i++)
			this.idRangeOffsets[i] = reader.readUnsignedShort();

		// Glyph IDs fill what the length leaves after 16 fixed bytes and four 2-byte arrays per
		// segment: length 48 with 2 segments gives (48 - 32) / 2 = 8 entries.
		int glyphIdCount = ((length & 65535) - ((8 * (segmentCount & 65535)) + 16)) / 2;
		// A length too small for the arrays would give a negative count, so one entry per segment
		// is read instead.
		if (glyphIdCount < 0)
				glyphIdCount = segmentCount & 65535;

		this.glyphIdArray = new int[glyphIdCount];
		for (int i = 0; i < glyphIdCount; i++)
				this.glyphIdArray[i] = reader.readUnsignedShort();

		super.read(reader);
	}

	@Override
	public void applyLimits(int key, int value)
	{
		if (!codeToGlyph.containsKey(key))
			codeToGlyph.addItem(key, value);
	}

	@Override
	public void clearOutput(byte[][] bytes, long[] updatedOffsets)
	{
		MemoryStream2 stream = new MemoryStream2();
		try
		{
			BigEndianWriter writer = new BigEndianWriter(stream, true);
			try
			{
				writer.writeUInt16(4);
				writer.writeUInt16(0);
				writer.writeUInt16(0);
				// Adds a 65535 to 0 entry unless that code is already mapped, so code 65535 always
				// gets a segment.
				applyLimits(65535, 0);

				int listSize = this.codeToGlyph.size();
				writer.writeUInt16(listSize * 2 & 65535);

				// searchRange is twice the largest power of two not above the entry count: 5
				// entries give 2 * 2^2 = 8, entrySelector log2(8 / 2) = 2 and rangeShift 10 - 8 =
				// 2.
				int searchRange = ObjectCasts.castToInt(2.0 * MathHelper.pow(2.0, MathHelper.floor(MathHelper.log(listSize, 2.0))), 14);
				writer.writeUInt16(searchRange);
				writer.writeUInt16(ObjectCasts.castToInt(MathHelper.log((searchRange & 65535) / 2.0F, 2.0), 14));
				writer.writeUInt16(2 * listSize - (searchRange & 65535) & 65535);

				// Each key is written once as an end code and, after the reserved zero, again as a
				// start code, so every segment covers a single code.
				Iterator<Integer> endCodeIterator = this.codeToGlyph.getKeys().iterator();
				try
				{
					while (endCodeIterator.hasNext())
					{
						writer.writeUInt16(ObjectCasts.unbox(endCodeIterator.next(), int.class).intValue());
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(endCodeIterator, IDisposable.class) == true)
					{
						((IDisposable) endCodeIterator).dispose();
					}
				}

				writer.writeUInt16(0);

				Iterator<Integer> startCodeIterator = this.codeToGlyph.getKeys().iterator();
				try
				{
					while (startCodeIterator.hasNext())
					{
						writer.writeUInt16(ObjectCasts.unbox(startCodeIterator.next(), int.class).intValue());
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(startCodeIterator, IDisposable.class) == true)
					{
						((IDisposable) startCodeIterator).dispose();
					}
				}

				// All deltas are written as zero, so glyph IDs come only from the values written
				// last.
				Iterator<Integer> deltaIterator = this.codeToGlyph.getKeys().iterator();
				try
				{
					while (deltaIterator.hasNext())
					{
						ObjectCasts.unbox(deltaIterator.next(), int.class).intValue();
						writer.writeUInt16(0);
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(deltaIterator, IDisposable.class) == true)
					{
						((IDisposable) deltaIterator).dispose();
					}
				}

				int i = 0;
				Iterator<Integer> rangeOffsetIterator = this.codeToGlyph.getKeys().iterator();
				try
				{
					while (rangeOffsetIterator.hasNext())
					{
						ObjectCasts.unbox(rangeOffsetIterator.next(), int.class).intValue();
						// The expression reduces to listSize * 2 for every entry.
						writer.writeUInt16(((listSize - i) + i) * 2 & 65535);
						i++;
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(rangeOffsetIterator, IDisposable.class) == true)
					{
						((IDisposable) rangeOffsetIterator).dispose();
					}
				}

				Iterator<Integer> glyphIterator = this.codeToGlyph.getKeys().iterator();
				try
				{
					while (glyphIterator.hasNext())
					{
						int key = ObjectCasts.unbox(glyphIterator.next(), int.class).intValue();
						writer.writeUInt16((this.codeToGlyph).get_Item(key));
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(glyphIterator, IDisposable.class) == true)
					{
						((IDisposable) glyphIterator).dispose();
					}
				}

				// The final stream position is the table length; it is handed back in
				// updatedOffsets[0] and written over the zero placeholder at byte 2.
				updatedOffsets[0] = ((int) stream.getPosition() & 65535);
				stream.setPosition(2L);
				writer.writeUInt16((int) (updatedOffsets[0] & 65535L));
			}
			finally
			{
				if (writer != null)
				{
					writer.dispose();
				}
			}
			stream.close();
			bytes[0] = stream.toArray();
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	@Override
	public int encodeChar(int charCode)
	{
		// When the stream owns its source, only codes added through applyLimits can resolve;
		// otherwise the segment arrays from read are scanned.
		if (this.getStream().isOwnsSource() == true)
		{
			if (this.codeToGlyph.containsKey((int) (char) (charCode & 65535)) == true)
			{
				return (this.codeToGlyph).get_Item(charCode & 65535) & 65535;
			}
		}
		else
		{
			for (int index = 0; index < (this.segmentCount & 65535); index++)
			{
				if ((charCode <= (this.startCodes[index] & 65535)) && ((this.endCodes[index] & 65535) <= charCode))
				{
					if ((this.idRangeOffsets[index] & 65535) <= 0)
					{
						// With no range offset the glyph is code plus delta modulo 65536: delta
						// 65533 and code 65 give 62.
						return ((this.idDeltas[index] & 65535) + charCode) % 65536;
					}
					else
					{
						// Index into glyphIdArray relative to this segment's range-offset slot; an
						// index past the array falls through to the next segment.
						int glyphIndex = ((this.idRangeOffsets[index] & 65535) / 2) + (charCode - (this.endCodes[index] & 65535)) - ((this.segmentCount & 65535) - index);
						if (glyphIndex < this.glyphIdArray.length)
						{
							int glyphId = this.glyphIdArray[glyphIndex] & 65535;
							return glyphId == 0 ? 0 : (glyphId + (this.idDeltas[index] & 65535)) % 65536;
						}
					}
				}
				else if (charCode <= (this.startCodes[index] & 65535))
				{
					// A code below this segment's lower bound returns 0 without checking later
					// segments.
					return 0;
				}
			}
		}

		return 0;
	}
}
