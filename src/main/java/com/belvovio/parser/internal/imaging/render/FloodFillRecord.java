/*
 * Flood-fills a region of the render-state bitmap with the colour of the current solid brush,
 * starting at a record point mapped through the graphics transform. The pixels are locked and
 * copied into an int buffer, filled breadth-first using a queue, and copied back before the bits
 * are unlocked. The record's id selects which pixels belong to the region.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records.FloodFillStructure;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

/**
 * The floodFill operation fills an area of the display surface with the current brush.
 */
public class FloodFillRecord extends RasterOperation {

    @Override
    public void apply(StructureBase structure, GraphicsContext graphics, WmfRenderState renderState) {
        FloodFillStructure record = (FloodFillStructure) structure;
        // An id of 0 fills outward until it reaches pixels of the record colour, and an id of 1
        // recolours connected pixels that have the record colour. Any other id leaves the bitmap
        // unchanged.
        int fillMode = record.getId();

        // Only a SolidBrush2 current object supplies a fill colour. Anything else ends the
        // operation before any pixels are locked.
        SolidBrush2 brush = ObjectCasts.castTo(renderState.getCurrentObject(), SolidBrush2.class);
        if (brush == null) {
            return;
        }

        int brushColor = brush.getColor().toArgb();
        int fillColor = record.getData().getColor().toArgb();
        int stopColor = fillColor;

        PointF2[] location = new PointF2[]
        {
                new PointF2(record.getLevel(), record.getMode())
        };

        graphics.getTransform().transformPoints(location);
        int x = ObjectCasts.toInt32(ge.dz(location[0].getX()), 14);
        int y = ObjectCasts.toInt32(ge.dz(location[0].getY()), 14);

        Rectangle2 bounds = new Rectangle2(0, 0, renderState.getPen().getWidth(), renderState.getPen().getHeight());
        // The start point must lie inside the bitmap, because it is used directly as an index into
        // the buffer below.
        if (!bounds.contains(new Point2(x, y))) {
            return;
        }

        LockedBitmap bitmap = renderState.getPen().lockBits(bounds.copy(), 3, 2498570);
        // The getPixelFormat value divided by 4 serves as the row length in ints, so pixel (x, y)
        // sits at buffer[x + y * getPixelFormat() / 4].
        int[] buffer = new int[bitmap.getPixelFormat() / 4 * bitmap.getHeight()];
        ArrayCopier.copyToArray(bitmap.getScan0(), buffer, 0, buffer.length);

        int startColor = buffer[x + y * bitmap.getPixelFormat() / 4];

        // Mode 0 fills up to the border color, mode 1 fills the area that has the given color.
        if ((fillMode == 0 && startColor != fillColor) || (fillMode == 1 && startColor == stopColor)) {
            List usedPoints = new List();

            Queue q = new Queue();
            q.enqueue(new Point2(x, y));
            while (q.size() > 0) {
                Point2 p = ((Point2) q.dequeue()).copy();
                // enqueueNeighbour never looks at colours, so each dequeued point is tested here.
                // Pixels that fail the rule, such as mode 0 border pixels, are dropped without
                // spreading further.
                if (!((fillMode == 0 && fillColor != buffer[p.getX() + p.getY() * bitmap.getPixelFormat() / 4]) || (fillMode == 1 && buffer[p.getX() + p.getY() * bitmap.getPixelFormat() / 4] == stopColor))) {
                    continue;
                }

                buffer[p.getX() + p.getY() * bitmap.getPixelFormat() / 4] = brushColor;
                // Every painted point is recorded so enqueueNeighbour never queues it again. This
                // ends the loop even when brushColor still satisfies the rule.
                usedPoints.addItem(p.copy());

                Point2 w = new Point2(p.getX() - 1, p.getY());
                Point2 e = new Point2(p.getX() + 1, p.getY());
                Point2 n = new Point2(p.getX(), p.getY() - 1);
                Point2 s = new Point2(p.getX(), p.getY() + 1);

                enqueueNeighbour(w.copy(), bounds.copy(), q, usedPoints);
                enqueueNeighbour(e.copy(), bounds.copy(), q, usedPoints);
                enqueueNeighbour(n.copy(), bounds.copy(), q, usedPoints);
                enqueueNeighbour(s.copy(), bounds.copy(), q, usedPoints);
            }

            // Writes the painted buffer back to the locked bits. Without this step the fill would
            // exist only in the local array.
            ArrayCopier.copyFromArray(buffer, 0, bitmap.getScan0(), buffer.length);
        }

        // Reached on every path that called lockBits, including one where the start pixel fails
        // the rule.
        renderState.getPen().unlockBits(bitmap);
    }

    private static void enqueueNeighbour(Point2 point, Rectangle2 bounds, Queue<Point2> q, List<Point2> usedItems) {
        if (!bounds.contains(point.copy()) || q.contains(point.copy()) || usedItems.containsItem(point.copy())) {
            return;
        }
        q.enqueue(point.copy());
    }
}
