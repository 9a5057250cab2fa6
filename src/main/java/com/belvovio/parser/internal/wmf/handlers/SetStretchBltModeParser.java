/*
 * Reads a uint16 stretch mode and keeps it only if StretchModeType defines it, storing it as the
 * count. It reads a trailing int16 tag when the record's position value is above 4, then places
 * the CountTagRecord in slot 0 of the caller's array.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.StretchModeType;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.CountTagRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.imaging.shared.ms.System.EnumBase;

public class SetStretchBltModeParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		CountTagRecord record = new CountTagRecord(reordcs[0]);
		StreamReader2 reader = new StreamReader2(stream);

		int value = reader.readUInt16();
		// An undefined mode returns false with only two bytes consumed, and reordcs[0] is left as
		// it was.
		if (EnumBase.isDefined(ObjectCasts.typeOf(StretchModeType.class), value))
		{
			record.setCount(value & 0xFFFF);
		}
		else
		{
			Debug.writeLine("Invalid StretchMode for WmfSetStretchBltMode");
			return false;
		}

		// Trailing field is present only when the record is longer than 4 words.
		if ((record.getPosition() & 4294967295L) > 4)
		{
			// For a position of 4 the tag stays unset and no extra bytes are consumed, so the next
			// entry starts right after the mode.
			record.setTag(reader.readInt16());
		}

		reordcs[0] = record;
		return true;
	}
}
