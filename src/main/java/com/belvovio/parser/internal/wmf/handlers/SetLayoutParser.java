/*
 * Reads a uint16 layout value and accepts it only if LayoutType defines it, storing it as the
 * record's offset. It then reads an int16 kind and puts the OffsetKindRecord in slot 0 of the
 * caller's array.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.LayoutType;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.OffsetKindRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.imaging.shared.ms.System.EnumBase;

public class SetLayoutParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		OffsetKindRecord record = new OffsetKindRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);

		int value = reader.readUInt16();

		// A value that LayoutType lacks fails after only two bytes, so the kind field stays unread
		// and reordcs[0] is not replaced.
		if (EnumBase.isDefined(ObjectCasts.typeOf(LayoutType.class), value))
		{
			record.setOffset(value & 0xFFFF);
		}
		else
		{
			Debug.writeLine("Invalid Layout for WmfSetLayout");
			return false;
		}

		record.setKind(reader.readInt16());

		reordcs[0] = record;
		return true;
	}
}
