/*
 * Writes shape data as a packed header key, then a long item count, then each entry through
 * ContainerWriter in iteration order.
 */
package com.belvovio.parser.internal.c.a.e.internal.writer;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.io.BinaryDataWriter;
import com.belvovio.parser.internal.document.model.ItemList;
import com.belvovio.parser.internal.document.model.ListEntry;
import com.belvovio.parser.internal.document.model.MetafileVersion;

// Writes ShapeData into stream
public class ShapeDataWriter
{

	static public void write(ItemList shape, BinaryDataWriter writer)
	{
		writeKey(shape.getHeader(), writer);
		writer.write((long)shape.getCount());

		for (ListEntry entry : shape.getItems())
		{
			ContainerWriter.write(entry, writer);
		}
	}

	// Packs the version into the upper bits, above the header size
	static void writeKey(MetafileVersion key, BinaryDataWriter writer)
	{
		// Version 3 and header size 5 give 3 << 12 | 5 = 12293. A header size of 4096 or more
		// reaches into the version bits.
		writer.writeInt(key.getVersion() << 12 | key.getHeaderSize());
	}
}
