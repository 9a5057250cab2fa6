/*
 * Fills a path of points with a paint that is chosen per record. When the record is locked, its X
 * value is taken directly as a packed ARGB value for a solid paint; otherwise the same X value is
 * an index, and the object found there is turned into a brush. The points are unpacked from the
 * record and passed with the paint to fillPathPaint.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.TextStyleRecord;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class DrawPolylineHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		TextStyleRecord batchLine = (TextStyleRecord) segmentHeader;
		TransformablePaint filler;
		// The one X field carries two meanings, so the lock flag must be tested before X is used:
		// the same number becomes a colour in one branch and an object index in the other.
		if (batchLine.isLocked()) {
			filler = new Buffer(DrawingColor.fromArgb(batchLine.getX()));
		} else {
			Block block = (Block) renderer.isPositionRelative(batchLine.getX());
			filler = BrushFactory.create(block);
		}
		// The enabled flag is forwarded to the point decoder together with a fixed false, and
		// PointConverter decides how both shape the unpacked points.
		PointF2[] dstPoints = PointConverter.toPointArray(batchLine.getBrush(), batchLine.isEnabled(), false);
		renderer.getGraphicsContext().fillPathPaint(filler, dstPoints);
	}
}
