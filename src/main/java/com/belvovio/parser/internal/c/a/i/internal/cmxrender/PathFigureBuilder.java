/*
 * Turns the point list of a CMX path spec into two figure collections, one for closed figures and
 * one for open polylines, by reading each point's jump type. Type 0 starts a figure, 3 queues a
 * Bezier control point, 1 ends a line and 2 ends a Bezier. A pending-points list carries the last
 * anchor, plus any queued control points, from one segment to the next. buildFigures must run
 * before the getters, which return null until then and also when the path has no figure of that
 * kind. Optional start and end offsets shorten the first and last line segments.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxPathPointSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxPathSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.converters.PathPointConverter;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.paths.Clip2;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.paths.PathFigure;
import com.belvovio.parser.internal.binary.io.Vector2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.bundled.graphics.imaging.system.collections.Generic.List;

public class PathFigureBuilder {
    /**
     * Tracks which collection the current figure belongs to. UNDEFINED after a closing point means
     * only a jump type 0 point may follow.
     */
    private enum PathFigureKind {
        UNDEFINED,
        CLOSED_FIGURES,
        POLYLINES
    }

    private final CmxPathSpec pathSpec;
    /**
     * Distances by which the first and last line segments are shortened; a value of zero or less
     * turns off shortening at that end.
     */
    private final float startOffset;
    private final float endOffset;
    /**
     * Null until buildFigures creates each collection on the first figure of its kind.
     */
    private Clip2 closedFigures;
    private Clip2 polylines;

    public PathFigureBuilder(CmxPathSpec pathSpec, float startOffset, float endOffset) {
        this.pathSpec = pathSpec;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public final Clip2 getClosedFigures() {
        return this.closedFigures;
    }

    public final Clip2 getPolylines() {
        return this.polylines;
    }

    public final void buildFigures() {
        // Resetting both collections lets buildFigures be called again to rebuild from scratch
        // instead of appending to earlier figures.
        this.closedFigures = null;
        this.polylines = null;

        PathFigureKind kind = PathFigureKind.UNDEFINED;
        PathFigure figure = null;
        final List<CmxPathPointSpec> points = new List<CmxPathPointSpec>();
        // index counts every point, including those with unknown jump types, so it matches
        // positions in the spec's point array.
        int index = 0;
        final int length = this.pathSpec.getPoints().length;

        for (final CmxPathPointSpec p : this.pathSpec.getPoints()) {
            // Jump type 0 starts a new figure, closed or open depending on the point
            if (p.getJumpType() == 0) {
                if (p.isClosedPath()) {
                    kind = PathFigureKind.CLOSED_FIGURES;
                    if (this.closedFigures == null) {
                        this.closedFigures = new Clip2();
                    }
                    figure = new PathFigure();
                    this.closedFigures.addFigure(figure);
                } else {
                    kind = PathFigureKind.POLYLINES;
                    if (this.polylines == null) {
                        this.polylines = new Clip2();
                    }
                    figure = new PathFigure();
                    this.polylines.addFigure(figure);
                }
            }
            else if (kind == PathFigureKind.UNDEFINED) {
                throw new com.belvovio.parser.internal.bundled.graphics.imaging.internal.Exceptions.Exception("path type is undefined");
            }
            switch (p.getJumpType()) {
                case 0: {
                    points.clear();
                    points.addItem(p);
                    break;
                }
                case 1: {
                    // A line needs exactly one pending point, its start anchor, so a line that
                    // follows a queued control point throws.
                    final CmxPathPointSpec[] prev = points.toArray(new CmxPathPointSpec[0]);
                    if (prev.length != 1) {
                        throw new com.belvovio.parser.internal.bundled.graphics.imaging.internal.Exceptions.Exception("Size of point array must be equal 1 for 'Line To...' operation");
                    }
                    if (figure == null) {
                        throw new com.belvovio.parser.internal.bundled.graphics.imaging.internal.Exceptions.Exception("Figure is undefined");
                    }
                    PointF2 start = PathPointConverter.toPoint(prev[0]);
                    PointF2 end = PathPointConverter.toPoint(p);
                    // Shorten the first and last segments to leave room for arrowheads
                    if (index == 1 && this.startOffset > 0.0f) {
                        start = shiftPoint(start, end, this.startOffset);
                    }
                    // Likewise, only a line ending at the last point of the array has its end
                    // moved back toward its start. Bezier segments are never trimmed.
                    if (index == length - 1 && this.endOffset > 0.0f) {
                        end = shiftPoint(end, start, this.endOffset);
                    }
                    figure.addLine(new PointF2[]{start, end});
                    points.clear();
                    // A closing point ends the figure and is not kept as the next anchor, so the
                    // following point must start a new figure.
                    if (p.isClosedPath()) {
                        figure.setClosed(true);
                        figure = null;
                        kind = PathFigureKind.UNDEFINED;
                        break;
                    }
                    points.addItem(p);
                    break;
                }
                case 2: {
                    final CmxPathPointSpec[] prev = points.toArray(new CmxPathPointSpec[0]);
                    // A Bezier needs the start anchor plus two queued controls. For jump types 0,
                    // 3, 3, 2 the pending list holds the first three points, and the fourth point
                    // completes the curve.
                    if (prev.length != 3) {
                        throw new com.belvovio.parser.internal.bundled.graphics.imaging.internal.Exceptions.Exception("Size of point array must be equal 3 for 'Bezier To...' operation");
                    }
                    if (figure == null) {
                        throw new com.belvovio.parser.internal.bundled.graphics.imaging.internal.Exceptions.Exception("Figure is undefined");
                    }
                    figure.addBezier(new PointF2[]{PathPointConverter.toPoint(prev[0]), PathPointConverter.toPoint(prev[1]), PathPointConverter.toPoint(prev[2]), PathPointConverter.toPoint(p)});
                    points.clear();
                    if (p.isClosedPath()) {
                        figure.setClosed(true);
                        figure = null;
                        kind = PathFigureKind.UNDEFINED;
                        break;
                    }
                    points.addItem(p);
                    break;
                }
                case 3: {
                    // Control point of a following Bezier segment
                    points.addItem(p);
                    break;
                }
                // Unknown jump types are ignored and leave the pending list unchanged.
                default: {
                    break;
                }
            }
            index++;
        }
    }

    // Moves point towards otherPoint by the given offset.
    private static PointF2 shiftPoint(final PointF2 point, final PointF2 otherPoint, final float offset) {
        final Vector2 vec = new Vector2(otherPoint.getX() - point.getX(), otherPoint.getY() - point.getY()).scaleTo(0.0f, offset);
        return new PointF2(point.getX() + vec.x, point.getY() + vec.y);
    }
}
