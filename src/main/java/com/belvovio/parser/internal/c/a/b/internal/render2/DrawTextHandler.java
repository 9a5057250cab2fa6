/*
 * Builds a pen from the stored object at the header's unsigned low byte and unpacks a rectangle
 * from the record's fill field. It then passes the pen, the rectangle and the record's width and
 * height to the graphics context's drawTextRecord. Nothing is kept between calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.GradientRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class DrawTextHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		GradientRecord structure = (GradientRecord) segmentHeader;
		// The byte is masked to 0..255, so a negative stored byte still maps to a non-negative
		// index: for example, -2 becomes 254.
		ReservedRecord nib = (ReservedRecord) renderer.isPositionRelative(structure.getByteValue() & 0xff);
		Pen2 pen = FontFactory.createPen(nib);
		Extent rect1 = RectangleConverter.toRectangleD(structure.getFill());
		renderer.getGraphicsContext().drawTextRecord(pen, rect1, structure.getWidth(), structure.getHeight());
	}
}
