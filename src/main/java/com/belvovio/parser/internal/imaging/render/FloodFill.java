/*
 * Performs a flood fill on the pen bitmap. The fill color is the current SolidBrush's color, and
 * the boundary color comes from the record's decoration. The start point, taken from the record,
 * is mapped through the graphics transform. The bitmap is copied into an int array with one int
 * per 4-byte pixel. A breadth-first search then paints 4-connected pixels until it meets
 * boundary-colored pixels or the bitmap edge. The array is written back only when a fill ran, but
 * the bitmap is always unlocked.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.ported.imaging.lib.Collections.Generic.List;
import com.belvovio.parser.internal.ported.imaging.lib.Collections.Generic.Queue;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Point;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.PointF;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Rectangle;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.ported.imaging.lib.internal.graphics.Matrix;
import com.belvovio.parser.internal.ported.imaging.lib.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.DecorationRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.ported.imaging.lib.ms.System.MathHelper;

public class FloodFill extends RasterOperation {
	@Override
	public void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {

		DecorationRecord rec = (DecorationRecord) recn;
		int opacity = 0;

		SolidBrush br = ObjectCasts.castTo(renderState.getCurrentObject(), SolidBrush.class);

		// Without a solid brush as the current object there is no fill color, so the record is
		// ignored.
		if (br == null)
			return;
		// targetColor is the color painted in, while replacementColor marks the boundary where the
		// fill stops.
		int targetColor = br.getColor().toArgb();
		int replacementColor = rec.getDecoration().toColor().toArgb();

		PointF[] points = new PointF[1];
		// The record's blend and opacity fields hold the start point in logical units. The
		// transform maps it to device pixels, and rounding picks the nearest pixel.
		points[0] = new PointF(rec.getBlend(), rec.getOpacity());
		Matrix scaledMatrix = graphics.getTransform13();
		scaledMatrix.transformPoints(points);
		int x = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(points[0].getX())), 14);
		int y = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(points[0].getY())), 14);
		Rectangle enclosing = new Rectangle(0, 0, renderState.getPen().getWidth(),
				renderState.getPen().getHeight());
		LockedBitmap locked = renderState.getPen().lockRegion(enclosing.copy(), 3, 2498570);
		// getPixelFormat() serves as the row length in bytes, so 400 bytes gives 100 ints per row.
		// Pixel (3, 2) then sits at index 3 + 2 * 400 / 4 = 203.
		int[] pixels = new int[locked.getPixelFormat() / 4 * locked.getHeight()];
		ArrayCopier.copy(locked.getPixels(), pixels, 0, pixels.length);
		// No fill runs if the start point is outside the bitmap or already has the boundary color,
		// though the unlock below still happens.
		if (enclosing.contains(new Point(x, y)) && pixels[x + y * locked.getPixelFormat() / 4] != replacementColor) {
			// Breadth-first fill of the 4-connected area up to the boundary color
			List<Point> seen = new List<Point>();
			Queue<Point> que = new Queue<Point>();
			que.enqueue(new Point(x, y));
			while (que.size() > 0) {

				Point node = que.dequeue().copy();
				// A dequeued pixel with the boundary color is dropped and its neighbours are not
				// queued.
				if (replacementColor != (pixels[node.getX()
						+ node.getY() * locked.getPixelFormat() / 4])) {

					pixels[node.getX() + node.getY() * locked.getPixelFormat() / 4] = targetColor;
					// Painted pixels go into seen, so enqueueNeighbor will never queue them again.
					seen.addItem(node.copy());
					Point west = new Point(node.getX() - 1, node.getY());
					Point east = new Point(node.getX() + 1, node.getY());
					Point north = new Point(node.getX(), node.getY() - 1);
					Point south = new Point(node.getX(), node.getY() + 1);

					enqueueNeighbor(west.copy(), enclosing.copy(), que, seen);
					enqueueNeighbor(east.copy(), enclosing.copy(), que, seen);
					enqueueNeighbor(north.copy(), enclosing.copy(), que, seen);
					enqueueNeighbor(south.copy(), enclosing.copy(), que, seen);
				}
			}
			ArrayCopier.copy(pixels, 0, locked.getPixels(), pixels.length);

		}
		renderState.getPen().unlockRegion(locked);

	}

	/**
	 * Queues a neighbour only when it lies inside the bitmap and is neither already queued nor
	 * already painted. Because of this, each pixel is painted at most once.
	 */
	private static void enqueueNeighbor(Point node, Rectangle enclosing, Queue<Point> que, List<Point> seen) {
		if (enclosing.contains(node.copy())) {

			if (!que.contains(node.copy())) {
				if (!seen.containsItem(node.copy()))
					que.enqueue(node.copy());
			}
		}
	}
}
