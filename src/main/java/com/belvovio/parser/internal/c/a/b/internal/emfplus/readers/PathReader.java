/*
 * Reads a path record: a packed header, a point count, flags and options, then the points and one
 * type byte per point. The flags choose the point encoding and the type record class. The record
 * ends with padding that realigns the stream position to a multiple of 4. Unexpected flag bits
 * only produce a debug line; reading goes on unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.core.StringHelper;
import com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.enums.PathFlags;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.drawing.model.Attributes;
import com.belvovio.parser.internal.drawing.model.Entity2;
import com.belvovio.parser.internal.drawing.model.FormatRecord;
import com.belvovio.parser.internal.drawing.model.PackedHeader;
import com.belvovio.parser.internal.drawing.model.PackedNibbleRecord;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PathReader
{
	public static FormatRecord readPath(ContextReader reader)
	{
		FormatRecord path = new FormatRecord();

		PackedHeader packedHeader = new PackedHeader();
		packedHeader.accept(reader.readInt());
		path.setHeader(packedHeader);

		path.setCount(reader.readInt());

		final short flags = reader.readShort();
		path.setFlags(flags);

		path.setOptions(reader.readShort());

		// Logs a debug line, without stopping, when the masked flags are positive, that is, when
		// bits other than 0x0002, 0x0008 and 0x0010 are present.
		if ((flags & (~(0x0002 | 0x0008 | 0x0010))) > 0)
		{
			Debug.writeLine(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(PathFlags.class, flags)}));
		}

		ArrayUtils points = null;
		// Int points (0x800) win over short points (0x4000), and float points are read when
		// neither bit is set.
		if ((flags & 0x800) > 0)
		{
			points = ArrayUtils.fromJava(PointIntReader.readIntPointArray(path.getCount(), reader));
		}
		else if ((flags & 0x4000) > 0)
		{
			points = ArrayUtils.fromJava(PointShortReader.readShortPointArray(path.getCount(), reader));
		}
		else
		{
			points = ArrayUtils.fromJava(PointFReader.readPointArray(path.getCount(), reader));
		}
		path.setStyleInfo(points);

		Entity2[] types = null;
		// With 0x1000 each type byte goes to an Attributes record, otherwise to a
		// PackedNibbleRecord; either way exactly count bytes are read.
		if ((flags & 0x1000) > 0)
		{
			types = new Attributes[path.getCount()];
			for (int i = 0; i < types.length; i++)
			{
				Attributes record = new Attributes();
				record.setBits(TypeUtils.cast(reader.readByte(), 6));
				types[i] = record;
			}
		}
		else
		{
			types = new PackedNibbleRecord[path.getCount()];
			for (int i = 0; i < types.length; i++)
			{
				PackedNibbleRecord record = new PackedNibbleRecord();
				record.setPacked(TypeUtils.cast(reader.readByte(), 6));
				types[i] = record;
			}
		}
		path.setEntries(types);

		// pad the record to a 4-byte boundary
		int padding = (int)reader.getStream().getPosition();

		// Uses the absolute stream position, so alignment is relative to the stream start.
		// Position 13 gives (4-13)&3 = 3, and three bytes are read to reach 16; position 16 gives
		// 0.
		padding = (4 - padding) & 3;

		if (padding > 0)
		{
			path.setPadding(reader.readBytes(padding));
		}

		return path;
	}
}
