/*
 * Builds a pen from the stored object at the header's unsigned low byte and unpacks the record's
 * brush field into an array of rectangles. Both go to setDashRects on the graphics context, and
 * the pen and rectangles are created fresh for each record.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.PatternRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetDashHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		PatternRecord header = (PatternRecord) segmentHeader;
		ReservedRecord nib = (ReservedRecord) renderer.isPositionRelative(header.getByteValue() & 0xff);
		Pen2 pen = FontFactory.createPen(nib);
		// The pen and the whole rectangle array are prepared first, so the context receives them
		// together in a single setDashRects call.
		Extent[] dashPatternRects = RectangleConverter.toRectangleDArray(header.getBrush());
		renderer.getGraphicsContext().setDashRects(pen, dashPatternRects);
	}
}
