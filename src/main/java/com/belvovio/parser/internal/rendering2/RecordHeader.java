/*
 * Reads and writes a fixed-layout record header made of a kind byte, then a flag byte holding four
 * booleans in its low bits, then width, height and depth as ints. write emits the fields in the
 * same order the constructor reads them.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class RecordHeader
{
	int kind;
	boolean primary;
	private boolean secondary;
	private boolean locked;
	private boolean visible;
	int width;
	int height;
	int depth;


	RecordHeader()
	{
	}

	RecordHeader(DataWriter input) throws Exception
	{
		// Masking with 255 keeps both bytes unsigned, so kind ranges from 0 to 255. A flag byte of
		// 5 sets primary and locked.
		kind = input.readByte() & 255;
		int flags = input.readByte() & 255;
		primary = (flags & 1) != 0;
		secondary = (flags & 2) != 0;
		locked = (flags & 4) != 0;
		visible = (flags & 8) != 0;
		width = input.readInt();
		height = input.readInt();
		depth = input.readInt();
	}

	final void write(InputReader o) throws Exception
	{
		o.writeByte((byte)kind);
		// The four flags are packed into a single byte
		int flags = 0;
		if (primary) flags |= 1;
		if (secondary) flags |= 2;
		if (locked) flags |= 4;
		if (visible) flags |= 8;
		o.writeByte((byte)flags);
		o.writeInt(width);
		o.writeInt(height);
		o.writeInt(depth);
	}
}
