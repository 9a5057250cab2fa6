/*
 * Flood-fills the painter's bitmap from a start point carried in a brush record, painting with the
 * state's solid brush color. execute reads the fill mode from the record flags, lets a subclass's
 * prepareSources move the start point, then copies the locked bitmap into an int array. A
 * breadth-first walk recolors connected pixels, after which the array is written back and the
 * bitmap unlocked.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.ported.dotnet.core.Collections.Generic.List;
import com.belvovio.parser.internal.ported.dotnet.core.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.ported.dotnet.core.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.metafile.records3.BrushRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.ported.dotnet.core.internal.rendering.PaintContext;
import com.belvovio.parser.internal.ported.dotnet.core.ms.System.MathHelper;

public abstract class FloodFillOperation extends DelegatingPaintOperation {
    protected FloodFillOperation(PaintContext context) {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        BrushRecord modify1 = (BrushRecord) record;
        // The flags value is the fill mode tested below; values other than 0 and 1 leave the
        // bitmap unchanged.
        long icm = modify1.getFlags();

        // Any brush other than a solid one ends the call before the bitmap is locked.
        SolidBrush2 brush = ObjectCasts.castTo(state.getBrush(), SolidBrush2.class);
        if (brush == null) {
            return;
        }

        int replacement = brush.getColor().toArgb();
        int target = modify1.getPen().getColor().toArgb();

        //Starting point
        PointF2[] points;

        points = new PointF2[]{modify1.getBrush().toPointF()};
        // Subclasses adjust the starting point in place
        prepareSources(points, state);

        // The adjusted start is rounded to the nearest pixel; a start that falls off the surface
        // ends the call with no fill.
        int x = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(points[0].getX())), 14);
        int y = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(points[0].getY())), 14);

        Rectangle2 rect = new Rectangle2(0, 0, state.getPainter().getWidth(), state.getPainter().getHeight());
        if (!rect.contains(new Point2(x, y))) {
            return;
        }
        LockedBitmap bmp = state.getPainter().lockBits(rect.copy(),
                3, 2498570);
        // Each row is taken as getPixelFormat()/4 ints, and every pixel index in this method uses
        // that same row length.
        int[] pixels = new int[bmp.getPixelFormat() / 4 * bmp.getHeight()];
        ArrayCopier.copy(bmp.getPixels(), pixels, 0, pixels.length);
        int targetColor = pixels[x + y * bmp.getPixelFormat() / 4];
        // Mode 0 fills up to a border of the target color, mode 1 fills the area of the target color
        if (!(icm == 0 && targetColor != target || icm == 1 && targetColor == target)) {
            // The bitmap is unlocked on this exit as well, so the lock does not outlive the call.
            state.getPainter().unlockBits(bmp);
            return;
        }

        // filled keeps each painted pixel; in mode 0 a painted pixel still differs from the pen
        // color and would otherwise be queued again endlessly.
        List<Point2> filled = new List<Point2>();
        Queue<Point2> que = new Queue<Point2>();
        que.enqueue(new Point2(x, y));


        while (que.size() > 0) {
            Point2 point = que.dequeue().copy();

            // Example in mode 1: a pen-colored start at (2,3) is painted, and (1,3), (3,3), (2,2)
            // and (2,4) are queued if on the surface; each is tested again here when dequeued.
            if (!(icm == 0 && target != pixels[point.getX() + point.getY() * bmp.getPixelFormat() / 4] ||
                    icm == 1 && pixels[point.getX() + point.getY() *
                            bmp.getPixelFormat() / 4] == target))
                continue;

            pixels[point.getX() + point.getY() *
                    bmp.getPixelFormat() / 4] = replacement;
            filled.addItem(point.copy());
            Point2 left = new Point2(point.getX() - 1, point.getY());
            Point2 right = new Point2(point.getX() + 1, point.getY());
            Point2 top = new Point2(point.getX(), point.getY() - 1);
            Point2 bottom = new Point2(point.getX(), point.getY() + 1);

            enqueueIfFillable(left.copy(), rect.copy(), que, filled);
            enqueueIfFillable(right.copy(), rect.copy(), que, filled);
            enqueueIfFillable(top.copy(), rect.copy(), que, filled);
            enqueueIfFillable(bottom.copy(), rect.copy(), que, filled);
        }

        // Copying the array back before unlocking is what puts the fill onto the painter.
        ArrayCopier.copy(pixels, 0, bmp.getPixels(), pixels.length);
        state.getPainter().unlockBits(bmp);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return false;
    }

    protected abstract void prepareSources(PointF2[] points, GraphicsState2 state);

    /**
     * Queues a neighbour only if it is on the surface, not already waiting and not yet painted, so
     * no pixel is painted twice.
     */
    private static void enqueueIfFillable(Point2 pt, Rectangle2 rect,
                                          Queue<Point2> que, List<Point2> filled) {
        if(rect.contains(pt.copy())){
            if(!que.contains(pt.copy()) && !filled.containsItem(pt.copy()))
                que.enqueue(pt.copy());
        }
    }
}
