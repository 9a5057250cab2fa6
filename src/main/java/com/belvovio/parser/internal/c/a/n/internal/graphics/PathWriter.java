/*
 * Walks shape nodes as a ShapeVisitor and writes PDF path-building operators into one content
 * stream. visitBorder sets pendingMove, so the first point reached by visitPolyline or visitQuad
 * becomes an "m". Later points become "l" or "c", and leaveBorder closes the subpath with "h". The
 * flag is the only state carried between callbacks, so they rely on being called in border,
 * segments, leave order.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.pdf.writer.ContentStreamObject;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Quadrilateral;
import com.belvovio.parser.internal.c.a.n.internal.content.ShapeVisitor;

public class PathWriter extends ShapeVisitor {
    private final ContentStreamObject writer;
    private boolean pendingMove;

    public PathWriter(ContentStreamObject stream) {
        writer = stream;
    }

    @Override
    public void visitBorder(PathNode path) {
        pendingMove = true;
    }

    @Override
    public void leaveBorder(PathNode path) {
        // No h is written when nothing was drawn in the border, because the flag is still set and
        // there is no current point to close.
        if (!pendingMove && path.isClosed()) {
            writer.writeOperatorLine("h");
        }
    }

    @Override
    public void visitPolyline(PolylineNode polyline) {
        // An empty polyline writes nothing and leaves pendingMove set for the next segment.
        if (polyline.getPoints().size() <= 0)
            return;
        for (int index = 0; index < polyline.getPoints().size(); index++) {
            // With the flag set, point 0 becomes the move target; otherwise every point, the first
            // included, is joined by a line from the previous segment's end.
            if (pendingMove) {
                writeMoveTo(((PointF2) polyline.getPoints().get(0)).copy());
                pendingMove = false;
            } else {
                writeLineTo(((PointF2) polyline.getPoints().get(index)).copy());
            }
        }
    }

    @Override
    public void visitQuad(Quadrilateral quad) {
        if (pendingMove) {
            writeMoveTo(quad.getCorners().getFirst().copy());
            pendingMove = false;
        } else {
            writeLineTo(quad.getCorners().getFirst().copy());
        }
        // The remaining three corners feed one cubic c operator: the second and third corners are
        // control points and the fourth is the end point.
        PointF2[] points = (PointF2[]) Buffers.initializeElements(Buffers.createArray(ElementCaster.of(PointF2.class), 3));
        quad.getCorners().getSecond().copyTo(points[0]);
        quad.getCorners().getThird().copyTo(points[1]);
        quad.getCorners().getFourth().copyTo(points[2]);
        writeCurve(points);
    }

    private void writeMoveTo(PointF2 point) {
        writer.writePoint(point.copy());
        writer.writeOperator(" m ");
    }

    private void writeLineTo(PointF2 point) {
        // The coordinates are divided by the split count, and the same "x y l" is written count
        // times. A count above 32767 is reduced first; for example, 100000 becomes int(100000 /
        // 32767) + 1 = 4.
        int count = PdfContentWriter.getSplitCount(point.getX(), point.getY());
        String x = PdfContentWriter.formatNumber(point.getX() / count);
        String y = PdfContentWriter.formatNumber(point.getY() / count);
        writer.writeOperatorLine(x);
        writer.writeOperatorLine(y);
        writer.writeOperator("l ");
        // Shrink the repeat count until it does not exceed 32767
        for (; count > 32767.0F; count = (int) (count / 32767.0F) + 1) ;
        for (int step = 1; step < count; step++) {
            writer.writeOperatorLine(x);
            writer.writeOperatorLine(y);
            writer.writeOperator("l ");
        }
    }

    private void writeCurve(PointF2[] points) {
        for (int index = 0; index < points.length; index++) {
            writer.writePoint(points[index].copy());
            if (index < points.length - 1)
                writer.writeOperator(" ");
        }
        writer.writeOperator(" c ");
    }
}
