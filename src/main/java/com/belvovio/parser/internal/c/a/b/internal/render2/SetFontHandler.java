/*
 * Strokes a path with a pen. The header's level picks the object that becomes the pen, and its
 * unsigned low byte picks the object that becomes the path. The graphics context then draws that
 * path with that pen, and both lookups happen before either conversion.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontInfoFactory;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.BoundedHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.model.FormatRecord;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;

public class SetFontHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		BoundedHeader headerRef = (BoundedHeader) segmentHeader;
		// The level is boxed into a Long and narrowed with intValue; any value beyond int range
		// keeps only its low 32 bits as the index.
		ReservedRecord nib = (ReservedRecord) renderer.isPositionRelative(new Long(headerRef.getLevel()).intValue());
		// Masking keeps this index in 0..255: for example, byte -128 becomes 128.
		FormatRecord mountingMatrix = (FormatRecord) renderer.isPositionRelative(headerRef.getByteValue() & 0xff);

		Pen2 stroke = FontFactory.createPen(nib);
		// The path comes from a different factory than the pen, and the result is handed to
		// drawPathWithPen as the shape to stroke.
		GraphicsPath2 clipRegion = FontInfoFactory.createPath(mountingMatrix);

		renderer.getGraphicsContext().drawPathWithPen(stroke, clipRegion);
	}
}
