/*
 * Draws a paint taken from the object table along a path from the same table. The record's last
 * index names the paint and its first index the path, and both are range-checked by their low 16
 * bits. When the paint is a TextureBrush, its transform is first set to the inverse of the current
 * graphics transform. Any other paint is drawn as it is.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Brush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Paint;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.ported.imaging.lib.internal.graphics.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.RangeRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class PaintOperation extends RasterOperation {
	@Override
	public void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {
		Brush br = null;
		Paint tex = null;
		Matrix unionMatrix;
		RangeRecord rec = (RangeRecord) recn;

		// If either index is out of range the record is skipped silently. Nothing is drawn when
		// either looked-up object is null.
		if ((rec.getLast() & 0x0000FFFF) >= renderState.getObjectTable().length
				|| (rec.getFirst() & 0x0000FFFF) >= renderState.getObjectTable().length)
			return;

		tex = renderState.getGraphicObject(rec.getLast());
		br = renderState.getPathAt(rec.getFirst());
		if (tex != null && br != null) {
			if (ObjectCasts.isInstanceOf(tex, TextureBrush.class)) {

				TextureBrush brush = ObjectCasts.castTo(tex, TextureBrush.class);
				unionMatrix = graphics.getTransform13().copy();
				// The brush receives the inverse of the graphics transform. Other paints keep
				// whatever transform they already carry.
				unionMatrix.invert();
				brush.setTransform(unionMatrix);
				graphics.drawPointsAt(brush, br);
			} else
				graphics.drawPointsAt(tex, br);
		}
	}
}
