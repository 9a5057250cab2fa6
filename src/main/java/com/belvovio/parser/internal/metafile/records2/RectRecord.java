/*
 * Reads a 32-bit mode and a rectangle, then passes both to the renderer's drawRaster. The same
 * rectangle goes in as the last two arguments, with null between the mode and them.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.awt.Rectangle;
import java.io.IOException;

public final class RectRecord extends Record {
	Rectangle bounds;
	int mode;

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		this.mode = ByteReader.readInt(data, offset);
		offset += 4;
		// The four shorts are stored in reverse: offset + 6 is x, offset + 4 is y, offset + 2 is
		// width and offset itself is height. Bytes 4 to 11 of the record body therefore hold the
		// rectangle.
		this.bounds = new Rectangle(ByteReader.readShort(data, offset + 6), ByteReader.readShort(data, offset + 4),
				ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
	}

	@Override
	public final int getType() {
		return 1565;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		renderer.drawRaster(this.mode, null, this.bounds, this.bounds);
		super.render(renderer, metafile, flags);
	}
}
