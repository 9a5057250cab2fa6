/*
 * Reads a string and its position into a TextRecord, then draws it through the renderer's drawText
 * with the arguments 2, 0 and 0.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.brush.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.brush.TextRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.awt.Point;
import java.io.IOException;

public final class PolyTextRecord extends Record {
	RecordBase glyphs;

	public PolyTextRecord() {
		// empty
	}

	/**
	 * The given RecordBase is kept by reference and is replaced by a fresh TextRecord if read is
	 * called.
	 */
	public PolyTextRecord(RecordBase glyphs) {
		this.glyphs = glyphs;
	}

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// The length is an unsigned 16-bit byte count, and exactly that many bytes are copied as
		// the text.
		int textLength = ByteReader.readUnsignedShort(data, offset);
		offset += 2;
		this.glyphs = new TextRecord();
		this.glyphs.setData(RecordBase.copyBytes(data, offset, textLength));
		// The text is padded to an even length; the y and then x coordinates follow it.
		offset += (textLength + 1) / 2 * 2;
		// After the skip, a 5-byte text has moved the offset by 6 and a 4-byte text by 4. The
		// point is then built with x from offset + 2 and y from offset.
		this.glyphs.setLocation(new Point(ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset)));
	}

	@Override
	public final int getType() {
		return 1313;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		renderer.drawText(metafile, this.glyphs, 2, 0.0F, 0.0F);
		super.render(renderer, metafile, flags);
	}
}
