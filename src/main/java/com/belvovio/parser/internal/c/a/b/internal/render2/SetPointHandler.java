/*
 * Unpacks a rectangle from the record's matrix field and passes it to the graphics context's
 * setPathExtent, together with the record's angle byte read as unsigned.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.PathRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetPointHandler implements CommandHandler {
	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		PathRecord structure = (PathRecord) segmentHeader;
		Extent rect = RectangleConverter.toRectangleD(structure.getMatrix());
		// Only the low 8 bits of the angle are kept, so the type ranges over 0..255: for example,
		// an angle of 0x1FF yields 255.
		int type = structure.getAngle() & 0xff;
		renderer.getGraphicsContext().setPathExtent(rect, type);
	}
}
