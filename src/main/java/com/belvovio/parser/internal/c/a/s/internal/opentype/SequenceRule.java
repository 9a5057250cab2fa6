/*
 * Reads one sequence rule at its offset: a 16-bit input count and a lookup count, then inputCount
 * - 1 glyph ids, then lookupCount pairs of 16-bit values. It then checks through
 * validateSequenceIndices that no pair's first value exceeds inputCount - 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class SequenceRule extends Subtable
{
	private int inputCount;
	private List<IntPair> lookupRecords;
	private List<Integer> inputGlyphs;
		
	public final int getInputCount()
	{
		return inputCount;
	}

	public final int getLookupRecordCount()
	{
		return lookupRecords.size();
	}

	public final IntPair getLookupRecord(int index)
	{
		return lookupRecords.get_Item(index);
	}

	public final int[] getInputGlyphs()
	{
		return ListConverter.toIntArray(inputGlyphs);
	}

	public SequenceRule()
	{
		this.lookupRecords = new List<IntPair>();
		this.inputGlyphs = new List<Integer>();
	}
		
	@Override
	public void load(BigEndianGlyphReader reader)
	{
		reader.seek(offset & 0xFFFFFFFFL);
			
		this.inputCount = reader.readUnsignedShort() & 0xFFFF;
		int lookupCount = reader.readUnsignedShort() & 0xFFFF;
			
		// With inputCount 3, two glyphs are read; with 0 or 1, none are.
		for (int i = 0;i < inputCount - 1;++i)
		{
			inputGlyphs.addItem(reader.readUnsignedShort());
		}
			
		for (int i = 0;i < lookupCount;++i)
		{
			int first = reader.readUnsignedShort();
			int second = reader.readUnsignedShort();
			lookupRecords.addItem(new IntPair(first, second));
		}
			
		// Runs after all records are read, so a bad index throws FontLoadException with both lists
		// already filled.
		validateSequenceIndices(lookupRecords, inputCount);
	}
}
