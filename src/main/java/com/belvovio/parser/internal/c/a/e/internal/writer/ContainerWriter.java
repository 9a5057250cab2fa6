/*
 * Writes one list entry as a long tag followed by content chosen by that tag. Tags 1 to 5 write a
 * pair, 0x10000000 an element transform and 0x10000001 a layer. Pairs recurse back here, so nested
 * groups are written depth first.
 */
package com.belvovio.parser.internal.c.a.e.internal.writer;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.io.BinaryDataWriter;
import com.belvovio.parser.internal.document.model.ListEntry;
import com.belvovio.parser.internal.document.model.Pair;
import com.belvovio.parser.internal.document.model.PayloadEntry;

public class ContainerWriter
{

	static public void write(ListEntry entry, BinaryDataWriter writer)
	{
		writer.write((long)entry.getOffset());

		switch (entry.getOffset())
		{
			case 0x00000001:
			case 0x00000002:
			case 0x00000003:
			case 0x00000004:
			case 0x00000005:
				GroupWriter.write((Pair)entry.getContent(), writer);
				break;

			case 0x10000000:
				ElementWriter.write(entry.getContent(), writer);
				break;

			case 0x10000001:
				LayerWriter.write((PayloadEntry)entry.getContent(), writer);
				break;

			// Any other tag writes only the tag, with no content after it.
			default:
				break;
		}
	}
}
