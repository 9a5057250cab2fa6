/*
 * Turns a list of typed path points into two geometries: figures that start with a close flag on
 * their move-to, and open polylines. Type 0 starts a new figure and type 3 queues points. Type 1
 * consumes one queued point as a line start and type 2 consumes three as a cubic Bezier. After a
 * line or curve, the end point is queued for the next segment unless that point closes the figure.
 * buildFigures must run before the getters return anything.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.PointConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.figures.PathGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mathematics.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.model.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.model.PathPoint;

public class PathFigureBuilder {

    private final GraphicsPath2 path;
    private final float startOffset;
    private final float endOffset;

    /**
     * Null until buildFigures finds a move-to point flagged as closing; it is reset on every
     * build.
     */
    private PathGeometry closedFigures;

    /**
     * Null until buildFigures finds a move-to point without the close flag.
     */
    private PathGeometry polylines;

    public PathFigureBuilder(GraphicsPath2 path, float startOffset, float endOffset) {
        this.path = path;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public final PathGeometry getClosedFigures() {
        return this.closedFigures;
    }

    public final PathGeometry getPolylines() {
        return this.polylines;
    }

    public final void buildFigures() {
        this.closedFigures = null;
        this.polylines = null;
        FigureType figureType = FigureType.UNDEFINED;

        PathFigure figure = null;
        // collection of points for Line To... and Bezier To... operations
        ObjectList pathPoints = new ObjectList();

        // i is the index of the current point, used to detect the first segment (i == 1) and the
        // last point for trimming.
        int i = 0;
        final PathPoint[] drawPoints = this.path.getPathPoints();
        final int drawPointsLength = drawPoints.length;
        for (final PathPoint point : drawPoints) {
            // type 0 starts a new figure
            if (point.getType() == 0) {
                // The close flag on the move-to point decides which geometry the whole figure goes
                // into.
                if (point.isCloseFigure()) {
                    figureType = FigureType.CLOSED_FIGURES;
                    if (this.closedFigures == null) {
                        this.closedFigures = new PathGeometry();
                    }
                    figure = new PathFigure();
                    this.closedFigures.addFigure(figure);
                } else {
                    figureType = FigureType.POLYLINES;
                    if (this.polylines == null) {
                        this.polylines = new PathGeometry();
                    }
                    figure = new PathFigure();
                    this.polylines.addFigure(figure);
                }
            } else if (figureType == FigureType.UNDEFINED) {
                throw new Exception("path type is undefined");
            }

            switch (point.getType()) {
                case 0: // move to
                    pathPoints.clear();
                    pathPoints.addItem(point);
                    break;
                case 1: // line to
                    PathPoint[] points = (PathPoint[]) pathPoints.toArray(new PathPoint[0]);
                    if (points.length != 1) {
                        throw new Exception("Size of point array must be equal 1 for 'Line To...' operation");
                    }

                    if (figure == null) throw new Exception("Figure is undefined");

                    PointF3 start = PointConverter.convert(points[0]);
                    PointF3 end = PointConverter.convert(point);
                    // Trimming applies only to straight segments. A path that starts or ends with
                    // a Bezier keeps its full length.
                    if (i == 1 && startOffset > 0)
                    {
                        start = movePoint(start, end, startOffset);
                    }

                    if (i == drawPointsLength-1 && endOffset > 0)
                    {
                        end = movePoint(end, start, endOffset);
                    }

                    figure.addPolyLine(new PointF3[] { start, end });

                    pathPoints.clear();
                    if (point.isCloseFigure()) {
                        // close the figure
                        figure.setClosed(true);
                        figure = null;
                        figureType = FigureType.UNDEFINED;
                    } else {
                        // The end point becomes the start of the next segment.
                        pathPoints.addItem(point);
                    }
                    break;
                case 2: // bezier to
                    // The three queued points are the previous end point plus two type-3 control
                    // points. For example, the sequence 0,3,3,2 gives the move-to and two
                    // controls, with the type-2 point as the curve end.
                    points = (PathPoint[]) pathPoints.toArray(new PathPoint[0]);
                    if (points.length != 3) {
                        throw new Exception("Size of point array must be equal 3 for 'Bezier To...' operation");
                    }
                    if (figure == null) throw new Exception("Figure is undefined");
                    figure.addBeziers(new PointF3[]{
                        PointConverter.convert(points[0]),
                        PointConverter.convert(points[1]),
                        PointConverter.convert(points[2]),
                        PointConverter.convert(point)});
                    pathPoints.clear();
                    if (point.isCloseFigure()) {
                        // close the figure
                        figure.setClosed(true);
                        figure = null;
                        figureType = FigureType.UNDEFINED;
                    } else {
                        pathPoints.addItem(point);
                    }
                    break;
                case 3: // intermediate point, collected for the next operation
                    pathPoints.addItem(point);
                    break;
                // Unknown point types are ignored but still advance i, so they can affect which
                // segment counts as first or last.
                default:
                    break;
            }
            i++;
        }
    }

    /**
     * Shifts start toward end by the vector that Vector2.scale returns for the direction and
     * targetOffset. The caller uses it to pull either endpoint inward.
     */
    private static PointF3 movePoint(PointF3 start, PointF3 end, float targetOffset)
    {
        final Vector2 direction = new Vector2(end.getX() - start.getX(), end.getY() - start.getY());
        final Vector2 v = direction.scale(0, targetOffset);
        return new PointF3(start.getX() + v.x, start.getY() + v.y);
    }

    /**
     * UNDEFINED means no figure is open. Only a type-0 point leaves this state.
     */
    private static enum FigureType {
        UNDEFINED,
        CLOSED_FIGURES,
        POLYLINES;

        /**
         * Get clone of values.
         *
         * @return Enum values list.
         */
        public static PathFigureBuilder.FigureType[] getAll() {
            return values().clone();
        }

        /**
         * Parse string to enum.
         *
         * @param s Enum member in string type.
         * @return Enum member.
         */
        public static PathFigureBuilder.FigureType parse(String s) {
            return Enum.valueOf(PathFigureBuilder.FigureType.class, s);
        }
    }
}
