/*
 * Walks a path through the visitor callbacks and writes PDF path construction operators: m to
 * start a subpath, l for straight segments, c for cubic curves and h to close. visitNote marks
 * that the next point must be a move. The first point seen afterwards is written with m and clears
 * the mark, so no later point in that subpath gets m.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.StreamObject;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class PathWriter extends ElementVisitor {
    private final StreamObject content;
    /**
     * True from the start of a subpath until its first point has been written as a move.
     */
    private boolean moveNeeded;

    public PathWriter(StreamObject content) {
        this.content = content;
    }

    @Override
    public void visitNote(GraphicsPath2 path) {
        moveNeeded = true;
    }

    @Override
    public void endNote(GraphicsPath2 path) {
        // Only closes when at least one point was written and the path is closed, so an empty
        // subpath gets no h.
        if (!moveNeeded && path.getClosed())
            content.writeLine("h");
    }

    @Override
    public void visitGroup(FormatEntry entry) {
        if (entry.getPoints().size() <= 0)
            return;
        // Empty entries write nothing. With moveNeeded set, the first pass writes point 0 as m and
        // later passes write points 1 onward as l. Otherwise every point, including the first,
        // becomes a line from the current point. Example: three points at a subpath start give one
        // m and two l.
        for (int i = 0; i < entry.getPoints().size(); i++) {
            if (moveNeeded) {
                visitFrame(entry.getPoints().get_Item(0).toPoint());
                moveNeeded = false;
            } else {
                endFrame(entry.getPoints().get_Item(i).toPoint());
            }
        }
    }

    @Override
    public void visitShape(BezierPath curve) {
        // The curve start is reached by m or l first, and writeCurve then adds the control points
        // and end.
        if (moveNeeded) {
            visitFrame(curve.getCurve().getStart().toPoint());
            moveNeeded = false;
        } else {
            endFrame(curve.getCurve().getStart().toPoint());
        }
        PointF2[] points = (PointF2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 3));
        curve.getCurve().getControl1().copyTo(points[0]);
        curve.getCurve().getControl2().copyTo(points[1]);
        curve.getCurve().getEnd().copyTo(points[2]);
        writeCurve(points);
    }

    private void visitFrame(PointF2 point) {
        content.writePoint(point.toPoint());
        content.writeString(" m ");
    }

    private void endFrame(PointF2 point) {
        int distance = 1;
        int count = 1;
        // Each coordinate goes on its own line, and "l " follows them.
        String x = PdfTokenWriter.floatToString(point.getX() / count);
        String y = PdfTokenWriter.floatToString(point.getY() / count);
        content.writeLine(x);
        content.writeLine(y);
        content.writeString("l ");
        while (count > 32767.0F) {
            count = ObjectCasts.toInt32(Float.valueOf(count / 32767.0F), 13) + 1;
        }
        for (int i = 1; i < count; i++) {
            content.writeLine(x);
            content.writeLine(y);
            content.writeString("l ");
        }
    }

    /**
     * Writes the points separated by spaces and ends with " c ", giving control1, control2 and end
     * in the order the c operator takes.
     */
    private void writeCurve(PointF2[] points) {
        for (int i = 0; i < points.length; i++) {
            content.writePoint(points[i].toPoint());
            if (i < points.length - 1)
                content.writeString(" ");
        }
        content.writeString(" c ");
    }
}
