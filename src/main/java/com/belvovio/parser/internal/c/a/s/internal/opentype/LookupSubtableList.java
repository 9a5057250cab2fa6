/*
 * Reads each subtable of a lookup. Every entry in offsets is a 16-bit offset relative to the
 * lookup's own offset. The format word found there, together with the inherited length field,
 * picks the subtable class that is passed to loadSubtable and stored in subtables.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class LookupSubtableList extends LookupTable
{
	@Override
	public void readSubtables(List<Integer> offsets, BigEndianGlyphReader reader)
	{
		for (int i = 0;i < offsets.size();++i)
		{
			// The entry is masked to 16 bits and the sum to 32 bits: lookup offset 0x100 plus
			// entry 0x20 gives 0x120.
			long position = (offset + (offsets.get_Item(i) & 0xFFFF)) & 0xFFFFFFFFL;
			reader.seek(position);
			int format = reader.readUnsignedShort() & 0xFFFF;
				
			// Only these pairings get a specific class: format 1 under case 1, format 2 under
			// cases 2 and 8, and any format under case 4. Every other pairing, and every other
			// length value, becomes an UnknownSubtable.
			switch(length)
			{
				case 1:
				{
					if (format == 1)
					{
						subtables.addItem(loadSubtable(new OffsetTable(position, format), reader));
					}
					else
					{
						subtables.addItem(loadSubtable(new UnknownSubtable(position, format), reader));
					}
					break;
				}
				case 2:
				{
					if (format == 2)
					{
						subtables.addItem(loadSubtable(new PairPosTable(position, format), reader));
					}
					else
					{
						subtables.addItem(loadSubtable(new UnknownSubtable(position, format), reader));
					}
					break;
				}
				case 4:
				{
					subtables.addItem(loadSubtable(new MarkToBaseSubtable(position, format), reader));
					break;
				}
				case 8:
				{
					if (format == 2)
					{
						subtables.addItem(loadSubtable(new ContextSubtable(position, format), reader));
					}
					else
					{
						subtables.addItem(loadSubtable(new UnknownSubtable(position, format), reader));
					}
					break;
				}
				default:
					subtables.addItem(loadSubtable(new UnknownSubtable(position, format), reader));
					break;
			}
		}
	}
}
