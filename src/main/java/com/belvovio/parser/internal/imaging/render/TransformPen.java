/*
 * Draws a paint over a path enlarged around its bounds. The record's offsetY picks the paint and
 * offsetX the path, and nothing is drawn if either is null. The path's bounds grow by getKind on
 * the left and right and by getDepth on the top and bottom. A matrix mapping the old bounds onto
 * the grown box is applied to a copy of the path. The original path is then appended, and the
 * combined path is drawn with the paint.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Brush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Paint;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.PointF;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.RectangleF;
import com.belvovio.parser.internal.ported.imaging.lib.internal.graphics.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntIntShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class TransformPen extends RasterOperation {
	@Override
	public void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {
		IntIntShortRecord rec = (IntIntShortRecord) recn;

		Paint tex = null;
		Brush br = null;
		Matrix unionMatrix = null;
		tex = renderState.getGraphicObject(rec.getOffsetY());
		br = renderState.getPathAt(rec.getOffsetX());

		if (tex == null || br == null)
			return;

		RectangleF box4 = br.getBounds(graphics).copy();

		// Bounds widened by the record's offsets on each side
		PointF[] parallelogram = new PointF[] {
				new PointF(box4.getLocation().getX() - rec.getKind(), box4.getLocation().getY() - rec.getDepth()),
				new PointF(box4.getLocation().getX() - rec.getKind() + box4.getWidth() + rec.getKind() * 2.0F,
						box4.getLocation().getY() - rec.getDepth()),
				new PointF(box4.getLocation().getX() - rec.getKind(),
						box4.getLocation().getY() - rec.getDepth() + box4.getHeight() + rec.getDepth() * 2.0F) };

		// The three points are the grown box's top-left, top-right and bottom-left. Bounds at (10,
		// 20) sized 100 by 50, with kind 5 and depth 2, give (5, 18), (115, 18) and (5, 72).
		unionMatrix = new Matrix(box4.copy(), parallelogram);

		Brush texturedEnhanced = br.copy();

		texturedEnhanced.transform(unionMatrix);

		// Appending the untransformed path draws the original outline inside the enlarged one as
		// part of the same path.
		texturedEnhanced.append(br);

		graphics.drawPointsAt(tex, texturedEnhanced);

	}
}
