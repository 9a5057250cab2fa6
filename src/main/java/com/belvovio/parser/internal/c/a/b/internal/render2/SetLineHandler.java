/*
 * Passes a record's precision to the graphics context as a level index, then its scale as a scale
 * factor.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.ScaleRecord2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetLineHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		ScaleRecord2 scaleType = (ScaleRecord2) segmentHeader;

		int scaledWidthIndex = scaleType.getPrecision();
		float ratioH = scaleType.getScale();
		// The precision is forwarded unchanged as an int, with no byte mask and no offset, unlike
		// the byte-based handlers.
		renderer.getGraphicsContext().setLevelIndex(scaledWidthIndex);
		renderer.getGraphicsContext().setScale(ratioH);
	}
}
