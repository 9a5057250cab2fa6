/*
 * Converts a Path to and from a binary operation stream. The stream holds an operation count, then
 * for each operation a byte opcode from PathOperation followed by its int32 coordinates. readPath
 * replaces the held path with a newly built one, while writePath encodes whatever getPath returns.
 * segmentCount and scale are only stored and returned here.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.graphics.PointF;
import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.IO.BinaryWriter;

public class PathCodec {
    private Path path;
    private int segmentCount;
    private float scale;

    public PathCodec(Path path) {
        this.path = path;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int value) {
        segmentCount = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Coordinates are read as integers, so the rebuilt points are whole numbers. An unknown opcode
     * consumes only its byte, and the next byte is then read as an opcode. For example, MOVE
     * (10,20), LINE (30,20), CLOSE builds one figure with a line from (10,20) to (30,20), then an
     * empty figure that the trailing cleanup removes.
     */
    public void readPath(BinaryReader r) {
        path = new Path();
        PathFigure fig = null;
        int i = 0;
        int count = 0;
        PointF p = PointF.EMPTY.copy();
        int size = r.readCount();
        for (i = 0; i < size; ++i) {
            switch (r.readByte()) {
                case PathOperation.MOVE_TO:
                    int x = r.readInt32();
                    int y = r.readInt32();
                    // Each move starts a new figure, even if the previous one is still empty, so
                    // two moves in a row leave an empty figure behind.
                    p = new PointF(x, y);
                    fig = newSubpath();
                    break;
                case PathOperation.LINE_TO:
                    // A line or curve with no preceding move starts a figure at the current point.
                    fig = (fig != null) ? fig : newSubpath();
                    x = r.readInt32();
                    y = r.readInt32();
                    PointF np = new PointF(x, y);
                    fig.addLine(p, np);
                    p = np.copy();
                    break;
                case PathOperation.CURVE_TO:
                    fig = (fig != null) ? fig : newSubpath();
                    x = r.readInt32();
                    y = r.readInt32();
                    PointF bc1 = new PointF(x, y);
                    x = r.readInt32();
                    y = r.readInt32();
                    PointF bc2 = new PointF(x, y);
                    x = r.readInt32();
                    y = r.readInt32();
                    PointF bpt = new PointF(x, y);
                    // The curve's start is the current point, so consecutive segments share
                    // endpoints.
                    fig.addBezierCurves(new PointF[]{p, bc1, bc2, bpt});
                    p = bpt.copy();
                    break;
                case PathOperation.CLOSE:
                    // A close with no open figure is ignored. Otherwise it opens a fresh figure
                    // for whatever follows.
                    if (fig != null) {
                        fig = newSubpath();
                    }
                    break;
            }
        }
        // Drop the empty figure left behind by a trailing close
        if (path.getChildCount() > 0) {
            // Only the last figure is checked, so empty figures left earlier by repeated moves
            // remain.
            PathFigure subpath = PathFigure.class.cast(path.getChild(path.getChildCount() - 1));
            if (subpath.getChildCount() == 0) {
                path.removeChild(subpath);
            }
        }
    }

    /**
     * Every figure built here is marked closed, whether or not the stream ends it with a close.
     */
    private PathFigure newSubpath() {
        PathFigure fig = new PathFigure();
        fig.setClosed(true);
        getPath().addChild((ApsNode) fig);
        return fig;
    }

    /**
     * An empty path is written as a lone zero count. Figures without segments are skipped
     * entirely. Coordinates are cast to int, which drops any fractional part.
     */
    public void writePath(BinaryWriter w) {
        if (getPath().getChildCount() == 0) {
            w.writeInt16(0);
            return;
        }

        // Reserve room for the operation count, patched once all operations are written
        long countPosition = w.getBaseStream().getPosition();
        PointF p = PointF.EMPTY.copy();
        // The count is a short, so more than 32767 operations wrap when written back.
        short count = 0;
        w.writeInt16(0);
        for (int i = 0; i < getPath().getChildCount(); ++i) {
            PathFigure fig = PathFigure.class.cast(getPath().getChild(i));
            if (fig.getChildCount() == 0) {
                continue;
            }
            for (int j = 0; j < fig.getChildCount(); ++j) {
                if (fig.getChild(j) instanceof PolyLineSegment) {
                    PolyLineSegment line = PolyLineSegment.class.cast(fig.getChild(j));
                    // A move is written only for a figure's first segment, and only when the
                    // current point differs from its start.
                    if (j == 0 && !PointF.pointsEqual(p, line.getPoints().get(0))) {
                        PointF start = line.getPoints().get(0).copy();
                        w.writeByte((byte) PathOperation.MOVE_TO);
                        w.writeInt32((int) start.getX());
                        w.writeInt32((int) start.getY());
                        count++;
                    }
                    // Only the first two points of a polyline are encoded, as its start and end.
                    // The end becomes the current point for the next move comparison. For example,
                    // if figure B starts at (4,1) where figure A's last segment ended, no MOVE is
                    // written for B.
                    p = line.getPoints().get(1).copy();
                    w.writeByte((byte) PathOperation.LINE_TO);
                    w.writeInt32((int) p.getX());
                    w.writeInt32((int) p.getY());
                    count++;
                } else if (fig.getChild(j) instanceof BezierSegment) {
                    BezierSegment bez = BezierSegment.class.cast(fig.getChild(j));
                    if (j == 0 && !PointF.pointsEqual(p, bez.getCurve().getStartPoint())) {
                        PointF start = bez.getCurve().getStartPoint().copy();
                        w.writeByte((byte) PathOperation.MOVE_TO);
                        w.writeInt32((int) start.getX());
                        w.writeInt32((int) start.getY());
                        count++;
                    }
                    PointF bc1 = bez.getCurve().getControlPoint1();
                    PointF bc2 = bez.getCurve().getControlPoint2();
                    p = bez.getCurve().getEndPoint().copy();
                    w.writeByte((byte) PathOperation.CURVE_TO);
                    w.writeInt32((int) bc1.getX());
                    w.writeInt32((int) bc1.getY());
                    w.writeInt32((int) bc2.getX());
                    w.writeInt32((int) bc2.getY());
                    w.writeInt32((int) p.getX());
                    w.writeInt32((int) p.getY());
                    count++;
                }
            }
            if (fig.getChildCount() > 0) {
                w.writeByte((byte) PathOperation.CLOSE);
                count++;
            }
        }
        // Seeking with origin 0 goes back to the reserved slot from the stream start. Seeking with
        // origin 2 then returns to the stream end so later writes append.
        w.getBaseStream().seek(countPosition, 0);
        w.writeInt16((int) count);
        w.getBaseStream().seek(0L, 2);
    }
}
