/*
 * Reads a subtable that maps a contiguous run of glyph ids to 16-bit values, and answers lookups
 * by offset into that run.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class SegmentedLookupTable extends CmapSubtable2
{
	private long rangeStart;
	private long rangeCount;
	private int[] values;

	public SegmentedLookupTable(int platformId, int encodingId, EntryTable parent)
	{
		super(platformId, encodingId, parent);
	}

	@Override
	public void read(BigEndianReader reader)
	{
		// The first two 32-bit fields are read and discarded. The start, the count and then count
		// unsigned 16-bit values follow.
		reader.readUInt32();
		reader.readUInt32();
		rangeStart = reader.readUInt32();
		rangeCount = reader.readUInt32();
		long count = rangeCount & 0xFFFFFFFFL;
		// The array holds at most 1024 entries at first and doubles as needed, so a large declared
		// count alone does not allocate everything at once.
		values = new int[(int)Math.min(count, 1024L)];
		for (int i = 0; i < count; i++)
		{
			if (i == values.length)
			{
				values = java.util.Arrays.copyOf(values, (int)Math.min(Math.min(count, values.length * 2L), (long)Integer.MAX_VALUE - 8));
			}
			values[i] = reader.readUnsignedShort();
		}
		super.read(reader);
	}

	@Override
	public int getStreamAt(int glyphId)
	{
		// Ids outside [start, start+count) return 0. For example, with start 32 and count 3, id 33
		// maps to values[1].
		if (glyphId >= (rangeStart & 0xFFFFFFFFL) && glyphId < ((rangeStart & 0xFFFFFFFFL) + (rangeCount & 0xFFFFFFFFL) & 0xFFFFFFFFL))
		{
			return values[(int)(glyphId - (rangeStart & 0xFFFFFFFFL) & 0xFFFFFFFFL)] & 0xFFFF;
		}
		return 0;
	}
}
