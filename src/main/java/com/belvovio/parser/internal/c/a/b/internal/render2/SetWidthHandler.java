/*
 * Sets the graphics context's width index from the record's byte value, read as unsigned.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.ByteCodeRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetWidthHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		ByteCodeRecord header = (ByteCodeRecord) segmentHeader;
		// Unlike the level handler, no one is subtracted: a stored 0 selects index 0 and a stored
		// 0xFF selects 255.
		int index = header.getValue() & 0xff;
		renderer.getGraphicsContext().setWidthIndex(index);
	}
}
