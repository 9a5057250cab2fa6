/*
 * Static helpers that replay geometry into a PathConsumer, taking either a Path2's items, forwards
 * or in reverse, or the segments of a Shape or PathIterator. Each replay that runs ends with a
 * single done call after all segments have been sent.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics;

import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

public class PathSink
{
    public static void drawAll(Path2 path, PathConsumer context)
    {
        drawIterator(path.iterator(), context);
    }

    public static void drawSegments(Path2 path, PathConsumer context)
    {
        // Uses Path2's reverseIterator, so the consumer receives the items in that iterator's
        // order rather than insertion order.
        drawIterator(path.reverseIterator(), context);
    }

    private static void drawIterator(Iterator<PathItem> iterator, PathConsumer context)
    {
        while (iterator.hasNext())
        {
            PathItem item = iterator.next();
            item.emitTo(context);
        }

        context.done();
    }

    public static void drawShape(Shape shape, PathConsumer context)
    {
        // A null shape returns before any call, so the consumer never receives done.
        if (shape == null)
        {
            return;
        }

        drawPath(shape.getPathIterator(null), context);
    }

    public static void drawPath(PathIterator iterator, PathConsumer context)
    {
        // One six-float buffer is reused for every segment. currentSegment fills only the slots
        // its type needs, two per point; for example, a cubic fills all six and puts its end point
        // in slots 4 and 5.
        float coords[] = new float[6];

        while (!iterator.isDone())
        {
            switch (iterator.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                    context.moveTo(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_LINETO:
                    context.lineTo4(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_QUADTO:
                    context.quadTo4(coords[0], coords[1], coords[2], coords[3]);
                    break;

                case PathIterator.SEG_CUBICTO:
                    context.curveTo4(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;

                case PathIterator.SEG_CLOSE:
                    context.closePath4();
                    break;
            }
            iterator.next();
        }

        context.done();
    }
}
