/*
 * Checks the escape type of an escape entry, then passes the rest of the parse to the handler that
 * EscapeHandlers returns for that type. The record reaches the handler in a one-element
 * MinPointRecord array, so the handler can replace it. Whatever is in that array afterwards is
 * stored in the caller's slot 0, or named in the failure message.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.MetafileEscapeType;
import com.belvovio.parser.internal.c.a.s.internal.escapes.EscapeHandler;
import com.belvovio.parser.internal.c.a.s.internal.escapes.EscapeHandlers;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.imaging.shared.ms.System.EnumBase;
import com.belvovio.parser.internal.core.imaging.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.imaging.shared.ms.System.StringHelper;

public class EscapeParser extends EntryReader
{
	@Override
	public boolean parseEntry(StructureBase[] reordcs, SeekableStream stream)
	{
		StreamReader2 reader = new StreamReader2(stream);
		MinPointRecord record = new MinPointRecord(reordcs[0]);

		int value = reader.readUInt16();

		// An unknown escape value fails right after its two bytes are read, and no handler is
		// looked up.
		if (EnumBase.isDefined(ObjectCasts.typeOf(MetafileEscapeType.class), value))
		{
			record.setXMin(value & 0xFFFF);
		}
		else
		{
			Debug.writeLine("Invalid WmfMetafileEscape for WmfEscapeRecord");
			return false;
		}

		EscapeHandler escapeRecord = EscapeHandlers.getHandler(record.getXMin());
		MinPointRecord[] outReorcd = new MinPointRecord[1];
		outReorcd[0] = record;

		// The handler gets this same reader, so it continues from just after the escape type.
		boolean result = escapeRecord.parseEntry(outReorcd, reader);
		record = outReorcd[0];

		if (result)
		{
			reordcs[0] = record;
		}
		else
		{
			Debug.writeLine(StringHelper.concat(new String[]{"Unable to read WmfEscapeRecord; WmfMetafileEscape:", EnumHelper.format(MetafileEscapeType.class, record.getXMin())}));
			return false;
		}

		return true;
	}
}
