/*
 * Sets an offset on the graphics context from a record's left and top values. The third argument
 * is 1 when the record is auto-sized and 0 otherwise.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.FloatLayout;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetFlagHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		FloatLayout personalFrame = (FloatLayout) segmentHeader;
		// The boolean is turned into an int for setFlagOffset: for example, an auto-sized record
		// at left 5, top 7 produces setFlagOffset(5, 7, 1).
		int borderWidth = personalFrame.isAutoSized() ? 1 : 0;
		renderer.getGraphicsContext().setFlagOffset(personalFrame.getLeft(), personalFrame.getTop(), borderWidth);
	}
}
