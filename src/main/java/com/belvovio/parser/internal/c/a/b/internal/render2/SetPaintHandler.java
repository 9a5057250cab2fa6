/*
 * Sets a pen and its paint on the graphics context from one record. When the enabled flag is set,
 * the count is a packed ARGB value for a solid colour; otherwise the count is an index to the
 * object a brush is built from. The pen comes from the object at the header's unsigned low byte,
 * and pen and paint go together to setPenPaint.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.PenFactory;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.FlagCountHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.objects.PenRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetPaintHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		FlagCountHeader header = (FlagCountHeader) segmentHeader;

		TransformablePaint paint;
		// The count is used only after the flag is tested, because the same bits mean a colour in
		// one branch and an index in the other.
		if (header.isEnabled()) {
			paint = new Buffer(DrawingColor.fromArgb(header.getCount()));
		} else {
			Block block = (Block) renderer.isPositionRelative(header.getCount());
			paint = BrushFactory.create(block);
		}

		// The pen index comes from the low byte, a different field than the paint's count, so the
		// two lookups are independent of each other.
		PenRecord type = (PenRecord) renderer.isPositionRelative(header.getByteValue() & 0xff);
		Pen3 pen = PenFactory.createPen(type);

		renderer.getGraphicsContext().setPenPaint(paint, pen);
	}
}
