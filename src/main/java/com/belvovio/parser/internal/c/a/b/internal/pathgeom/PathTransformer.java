/*
 * Rebuilds Java2D paths through a PointMapper. Each method copies the source winding rule, reads
 * the iterator to its end and returns a new Path2D.Double. mapPath maps every coordinate
 * independently. transformPath maps only segment end points and shifts each curve's control points
 * by the shift of the nearby end points, so a curve moves with its ends and keeps its shape.
 * transform hands transformPath the shape's untransformed path iterator.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

public class PathTransformer {
    public static Shape transform(Shape shape, PointMapper mapper) {
        return transformPath(shape.getPathIterator(null), mapper);
    }

    public static Shape transformPath(PathIterator iterator, PointMapper mapper) {
        Path2D.Double transformedPath = new Path2D.Double();
        // Copying the winding rule keeps the fill of self-intersecting or nested subpaths the same
        // as in the source.
        transformedPath.setWindingRule(iterator.getWindingRule());

        // Six slots hold the largest segment, a cubic with two control points and an end point.
        double[] segment = new double[6];
        // These hold the shift the mapper gave the previous end point, which is the start of the
        // current curve. They start at zero, and a close segment leaves them unchanged.
        double previousDx = 0.0;
        double previousDy = 0.0;

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(segment)) {
                case PathIterator.SEG_MOVETO: {
                    double originalX = segment[0];
                    double originalY = segment[1];
                    double mappedX = mapper.mapX(originalX);
                    double mappedY = mapper.mapY(originalY);
                    double dx = mappedX - originalX;
                    double dy = mappedY - originalY;
                    double x = mappedX;
                    double y = mappedY;
                    previousDx = dx;
                    previousDy = dy;
                    transformedPath.moveTo(x, y);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    double originalX = segment[0];
                    double originalY = segment[1];
                    double mappedX = mapper.mapX(originalX);
                    double mappedY = mapper.mapY(originalY);
                    double dx = mappedX - originalX;
                    double dy = mappedY - originalY;
                    double x = mappedX;
                    double y = mappedY;
                    previousDx = dx;
                    previousDy = dy;
                    transformedPath.lineTo(x, y);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    double controlX = segment[0];
                    double controlY = segment[1];
                    double endX = segment[2];
                    double endY = segment[3];
                    double mappedXEnd = mapper.mapX(endX);
                    double mappedYEnd = mapper.mapY(endY);
                    double dxEnd = mappedXEnd - endX;
                    double dyEnd = mappedYEnd - endY;
                    double x = mappedXEnd;
                    double y = mappedYEnd;
                    // The single control point moves by the mean of the start and end shifts. If
                    // the previous end moved by (0.1, 0) and this end by (0.3, 0), the control
                    // point moves by (0.2, 0).
                    double controlMappedX = controlX + (previousDx + dxEnd) / 2.0;
                    double controlMappedY = controlY + (previousDy + dyEnd) / 2.0;
                    previousDx = dxEnd;
                    previousDy = dyEnd;
                    transformedPath.quadTo(controlMappedX, controlMappedY, x, y);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    double control1X = segment[0];
                    double control1Y = segment[1];
                    double control2X = segment[2];
                    double control2Y = segment[3];
                    double endX = segment[4];
                    double endY = segment[5];
                    double mappedXEnd = mapper.mapX(endX);
                    double mappedYEnd = mapper.mapY(endY);
                    double dxEnd = mappedXEnd - endX;
                    double dyEnd = mappedYEnd - endY;
                    double x = mappedXEnd;
                    double y = mappedYEnd;
                    // The first control point follows the curve's start and the second follows its
                    // end, so both end tangent vectors keep their direction and length.
                    double control1MappedX = control1X + previousDx;
                    double control1MappedY = control1Y + previousDy;
                    double control2MappedX = control2X + dxEnd;
                    double control2MappedY = control2Y + dyEnd;
                    previousDx = dxEnd;
                    previousDy = dyEnd;
                    transformedPath.curveTo(control1MappedX, control1MappedY, control2MappedX, control2MappedY, x, y);
                    break;
                }
                case PathIterator.SEG_CLOSE:
                    transformedPath.closePath();
                    break;
            }
            iterator.next();
        }

        return transformedPath;
    }

    /**
     * Maps control points exactly like end points, so, unlike transformPath, a curve's control
     * polygon is snapped or rounded along with its ends; PathSnapper uses this form.
     */
    public static Shape mapPath(PathIterator iterator, PointMapper mapper) {
        Path2D.Double shape = new Path2D.Double();
        shape.setWindingRule(iterator.getWindingRule());
        double[] coords = new double[6];
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    shape.moveTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    shape.lineTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
                    break;
                case PathIterator.SEG_QUADTO:
                    shape.quadTo(
                            mapper.mapX(coords[0]),
                            mapper.mapY(coords[1]),
                            mapper.mapX(coords[2]),
                            mapper.mapY(coords[3]));
                    break;
                case PathIterator.SEG_CUBICTO:
                    shape.curveTo(
                            mapper.mapX(coords[0]),
                            mapper.mapY(coords[1]),
                            mapper.mapX(coords[2]),
                            mapper.mapY(coords[3]),
                            mapper.mapX(coords[4]),
                            mapper.mapY(coords[5]));
                    break;
                case PathIterator.SEG_CLOSE:
                    shape.closePath();
                    break;
            }
            iterator.next();
        }

        return shape;
    }
}
