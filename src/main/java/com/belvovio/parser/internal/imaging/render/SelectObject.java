/*
 * Draws the state's current object along the path at the record's index. It does nothing when the
 * index's low 16 bits reach past the object table or when either object is null.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Brush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.IndexRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class SelectObject extends RasterOperation {
	@Override
	public void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {
		IndexRecord2 rec = (IndexRecord2) recn;
		Brush br = null;
		if ((rec.getIndex() & 0x0000FFFF) >= renderState.getObjectTable().length)
			return;

		br = renderState.getPathAt(rec.getIndex());

		if (renderState.getCurrentObject() != null && br != null)
			graphics.drawPointsAt(renderState.getCurrentObject(), br);
	}
}
