/*
 * Base for subtables placed after construction. The constructor starts at offset 0, and
 * loadAtOffset sets the real offset and then calls load. validateSequenceIndices is a shared check
 * used by rule loaders such as SequenceRule.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public abstract class Subtable extends FontTable
{
	public Subtable()
	{
		super(0L);
	}
		
	public final void loadAtOffset(long baseOffset, long relativeOffset, BigEndianGlyphReader reader)
	{
		// A relative offset of 0 throws FontLoadException before the offset is changed or anything
		// is read.
		if (relativeOffset == 0)
		{
			throw new FontLoadException("Trying to load table with zero offset");
		}

		// Base 0x200 plus relative 0x10 gives 0x210; the mask keeps the sum within 32 unsigned
		// bits.
		this.offset = (baseOffset + relativeOffset) & 0xFFFFFFFFL;
		this.load(reader);
	}

	public static void validateSequenceIndices(List<IntPair> lookupRecords, int inputCount)
	{
		Iterator<IntPair> iterator = lookupRecords.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// The first value is compared as unsigned 16-bit. With inputCount 3 the limit is
				// 2, so a value of 3 throws. With inputCount 0 the limit is -1, so any record
				// throws.
				if ((iterator.next().getFirst() & 0xFFFF) > inputCount - 1)
				{
					throw new FontLoadException(StringHelper.concat(new String[] {"Incorrect sequence index in rule table", " exceeds input glyph count"}));
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
