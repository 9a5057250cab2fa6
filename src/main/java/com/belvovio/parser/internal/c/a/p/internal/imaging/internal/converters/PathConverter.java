/*
 * Rebuilds an EMF+ path record as a GraphicsPath2 by walking its points together with their
 * per-point type codes. Type 0 starts a new figure, and runs of type 1 or type 3 points are
 * collected into a buffer. Each run is flushed into the current figure as lines or as Beziers when
 * the type changes or input ends. Bit 0x08 in a figure's last point flags decides whether that
 * figure is closed before it is added to the path.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.PathPointTypeData;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class PathConverter {
    private PathConverter() {
    }

    /**
     * When bit 0x1000 of the path flags is set, no path is built and null is returned.
     */
    public static GraphicsPath2 createPath(Dimensions2 path) {
        if ((path.getFlags() & 0x1000) == 4096) {
            return null;
        }

        // The point-type array is cast to PathPointTypeData[] so that each point has a matching
        // type entry at the same index.
        return PathConverter.buildFigures(PointConverter.toPoints(path.getPoints()), TypeUtils.cast(path.getPointTypes(), PathPointTypeData[].class));
    }

    /**
     * Preconditions: types must have an entry for every point, and the first point must be type 0.
     * Otherwise figure stays null and addFigure throws ArgumentNullException. Trace for types
     * 0,1,1,0,3,3,3: points 0 to 2 become one line run, and the figure is added when point 3
     * arrives. Points 3 to 6 then become a four-point Bezier run, flushed and added after the
     * loop. A null points array yields an empty path with fill mode 1.
     */
    public static GraphicsPath2 buildFigures(PointF3[] points, PathPointTypeData[] types) {
        GraphicsPath2 path = new GraphicsPath2();
        path.setFillMode(1);

        // The buffer holds the points of the current run; it includes the figure's start point, so
        // a line run from point 0 to 2 draws two segments.
        ObjectList<PointF3> height = new ObjectList();
        PathFigure figure = null;
        int pointType = 0;
        int lastFlags = 0;
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                // if begins next figure or type of points changed
                if ((pointType != 0 && pointType != types[i].getType())) {
                    // add last figures
                    addFigure(figure, height, pointType);
                    // The run is emptied after flushing, so no point is added twice.
                    height.clear();

                    // if the new block continues the figure, start it with the last point of the previous block
                    if (types[i].getType() != 0 && i > 0) {
                        height.addItem(points[i - 1].copy());
                    }
                }

                // A new figure begins: the previous figure is closed according to the flags of the
                // point before this one, which is its last point.
                if (types[i].getType() == 0) {
                    height.clear();

                    // close figure if need
                    if (figure != null && figure.getCount() > 0) {
                        figure.setClosed((lastFlags & 0x08) == 0x08);
                        path.addFigure(figure);
                    }

                    figure = new PathFigure();
                }

                // Points are copied into the buffer, so the figures do not share PointF3 objects
                // with the input array.
                height.addItem(points[i].copy());
                pointType = types[i].getType();
                lastFlags = types[i].getFlags();
            }
        }

        // The last run has no following type change to flush it, so it is flushed here before the
        // final figure is closed.
        if (height.size() > 0) {
            addFigure(figure, height, pointType);
        }

        // close last figure
        if (figure != null && figure.getCount() > 0) {
            figure.setClosed((lastFlags & 0x08) == 0x08);
            path.addFigure(figure);
        }

        return path;
    }

    /**
     * Bezier runs (type 3) are added whatever their length; line runs (type 1) need at least two
     * points. A run of any other type, such as a lone type-0 start point, adds nothing.
     */
    private static void addFigure(PathFigure figure, ObjectList<PointF3> height, int pointType) {
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }

        if (pointType == 3) {
            figure.addBeziers(height.toArray(new PointF3[0]));
        } else if (pointType == 1 && height.size() > 1) {
            figure.addLines(height.toArray(new PointF3[0]));
        }
    }


}
