/*
 * Drives a PathSink from either outline segments or an AWT path, then calls finish on it. Outlines
 * supply fill or stroke segment iterators whose segments emit themselves. Shapes and path
 * iterators are translated one segment type at a time.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import com.belvovio.parser.internal.core.api.engine.internal.pathdata.Outline;
import com.belvovio.parser.internal.core.api.engine.internal.pathdata.OutlineSegment;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

/**
 * Translates path data into a simple drawing sequence.
 *
 * <p>
 * Segments can be taken from a Shape or from outline segment data.
 */
public class PathFeeder
{
    public static void emitFill(Outline outline, PathSink sink)
    {
        emitSegments(outline.getFillSegments(), sink);
    }

    public static void emitStroke(Outline outline, PathSink sink)
    {
        emitSegments(outline.getStrokeSegments(), sink);
    }

    /**
     * Consumes the iterator. finish is sent once, even when there are no segments.
     */
    private static void emitSegments(Iterator<OutlineSegment> iterator, PathSink sink)
    {
        while (iterator.hasNext())
        {
            OutlineSegment segment = iterator.next();
            segment.emit(sink);
        }
        sink.finish();
    }

    public static void emitShape(Shape shape, PathSink sink)
    {
        // A null shape returns at once, without calling finish on the sink.
        if (shape == null)
        {
            return;
        }
        emitPath(shape.getPathIterator(null), sink);
    }

    public static void emitPath(PathIterator iterator, PathSink sink)
    {
        // Six floats fit the largest segment, a cubic with two control points and an end point.
        // The same buffer is reused for every segment.
        float[] coords = new float[6];

        while (!iterator.isDone())
        {
            switch (iterator.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                    sink.moveTo(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_LINETO:
                    sink.lineTo3(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_QUADTO:
                    sink.quadTo3(coords[0], coords[1], coords[2], coords[3]);
                    break;

                case PathIterator.SEG_CUBICTO:
                    sink.curveTo3(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;

                case PathIterator.SEG_CLOSE:
                    sink.closePath3();
                    break;

                // Segment types not listed above are skipped.
                default:
                    break;
            }

            iterator.next();
        }

        // Sent after the iterator is exhausted, including for an empty path.
        sink.finish();
    }
}
