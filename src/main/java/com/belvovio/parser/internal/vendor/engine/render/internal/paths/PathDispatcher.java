package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Iterator;

/**
 * Dispatches path instructions retained inside {@link PathData}
 * to particular implementations of {@link PathSink}.
 */
public class PathDispatcher {
    /**
     * Feeds all path instructions in 'forward' order
     * to the specified path sink.
     */
    public static void replayGeometry(PathData item, PathSink output) {
        replayIterator(item.iterator(), output);
    }

    /**
     * Feeds all path instructions in 'backward' order
     * to the specified path sink.
     */
    public static void replayClip(PathData item, PathSink output) {
        // Clip paths are replayed last item first, using the descending iterator of PathData.
        replayIterator(item.descendingIterator(), output);
    }

    private static void replayIterator(Iterator<PathItem> iterator, PathSink output) {
        while (iterator.hasNext()) {
            PathItem segment = iterator.next();
            segment.dispatch(output);
        }
        // finish() is called even when the path has no items.
        output.finish();
    }

    /**
     * Feeds all path instructions for the specified shape
     * to the specified path sink.
     */
    public static void replayShape(Shape shape, PathSink output) {
        // A null shape produces no commands at all, not even finish().
        if (shape == null)
            return;
        // A null transform gives the path coordinates untransformed.
        PathIterator path = shape.getPathIterator(null);
        replayPath(path, output);
    }

    public static void replayPath(PathIterator path, PathSink output) {
        // Six floats is the most any segment type writes: cubic segments use two control points
        // and one end point.
        float[] coords = new float[6];
        while (!path.isDone()) {
            int type = path.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    output.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    output.lineTo2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    output.quadTo2(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    output.curveTo2(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    output.closePath2();
                    break;
                default:
                    // Unknown segment types are skipped, not rejected.
                    break;
            }
            path.next();
        }
        output.finish();
    }
}
