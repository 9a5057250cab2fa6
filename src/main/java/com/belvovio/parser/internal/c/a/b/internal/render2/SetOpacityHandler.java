/*
 * Forwards the record's byte value, read as unsigned, to the graphics context's applyFont.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.ByteValueRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetOpacityHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		ByteValueRecord header = (ByteValueRecord) segmentHeader;
		// Without the mask a byte such as 0x80 would arrive as -128; with it the context gets 128.
		renderer.getGraphicsContext().applyFont(header.getValue() & 0xff);
	}
}
