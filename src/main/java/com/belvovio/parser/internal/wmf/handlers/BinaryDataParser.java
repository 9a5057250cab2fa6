/*
 * Decodes a length-prefixed ASCII text entry and two int16 fields into a TextRecord built from the
 * incoming entry, then puts it in slot 0 of the caller's array.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TextRecord;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class BinaryDataParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		TextRecord record = new TextRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);
		record.setAlignment(reader.readInt16());
		// A negative length fails before any data is read, so reordcs[0] is left untouched.
		if (record.getAlignment() < 0)
		{
			return false;
		}
		// Data is padded to an even number of bytes.
		byte[] data = reader.readBytes(record.getAlignment() + (record.getAlignment() % 2));
		// A length of 5 reads 6 bytes: the caption uses the first 5 and the font data keeps all 6.
		record.setCaption(AsciiEncoding.getInstance().getString(data, 0, record.getAlignment()));
		record.setFontData(data);
		record.setTabSize(reader.readInt16());
		record.setLineSpacing(reader.readInt16());
		reordcs[0] = record;
		return true;
	}
}
