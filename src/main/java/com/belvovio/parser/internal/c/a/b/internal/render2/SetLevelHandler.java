/*
 * Sets the graphics context's current level from the record's byte, read as unsigned and shifted
 * down by one.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.ByteValueHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetLevelHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		ByteValueHeader header = (ByteValueHeader) segmentHeader;
		// The byte is read as 0..255 and then reduced by 1. So a stored 1 selects level 0, a
		// stored 255 gives 254, and a stored 0 reaches the context as -1.
		int index = (header.getReadByte() & 0xff) - 1;
		renderer.getGraphicsContext().setCurrentLevel(index);
	}
}
