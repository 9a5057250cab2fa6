/*
 * Leaves all parsing to TextRecord.readRecord over the whole record body, and draws the result
 * through drawText with the same arguments that PolyTextRecord uses.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.brush.TextRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.io.IOException;

public final class PolylineRecord extends Record {
	TextRecord points;

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// A new TextRecord is created on every read, so reading again replaces the earlier content
		// rather than adding to it.
		this.points = new TextRecord();
		this.points.readRecord(data, offset, length);
	}

	@Override
	public final int getType() {
		return 2610;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		renderer.drawText(metafile, this.points, 2, 0.0F, 0.0F);
		super.render(renderer, metafile, flags);
	}
}
