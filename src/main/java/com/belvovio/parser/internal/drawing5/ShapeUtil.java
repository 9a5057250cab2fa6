/*
 * Converts shapes in both directions between the AWT Shape form (through GraphicsPath2) and the
 * IGeometryPath segment form. graphicsPathToGeometryPath wraps a Shape with
 * GraphicsPath2.fromObject and passes it to buildGeometryPath. That method replays each point as a
 * move, line, cubic Bezier or close call, depending on the point's type flags.
 * geometryPathToGraphicsPath runs the reverse: buildGraphicsPath walks the path segments and keeps
 * a running current point that each line, arc and curve starts from, then GraphicsPath2.toShape
 * wraps the result. The class keeps no state, and each call works only on its argument.
 */
package com.belvovio.parser.internal.drawing5;

import java.awt.Shape;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

public class ShapeUtil {

    // region Init GeometryPath

    /**
     * Converts Java Shape to GeometryPath.
     *
     * @param graphicsPath Java Shape.
     * @return GeometryPath.
     */
    public static IGeometryPath graphicsPathToGeometryPath(Shape graphicsPath) {
        return buildGeometryPath(GraphicsPath2.fromObject(graphicsPath));
    }

    /**
     * Converts GraphicsPath to GeometryPath.
     *
     * @param graphicsPath GraphicsPath.
     * @return GeometryPath.
     */
    static IGeometryPath buildGeometryPath(GraphicsPath2 graphicsPath) {
        IGeometryPath geometryPath = new GeometryPath();

        // A null path or a path with zero points is rejected with ArgumentException rather than
        // yielding an empty geometry.
        if (graphicsPath == null) {
            throw new ArgumentException("Parameter graphicsPath is null");
        }

        if (graphicsPath.getPointCount() == 0) {
            throw new ArgumentException("Graphics path is empty");
        }

        for (int graphicsPathIndex = 0; graphicsPathIndex < graphicsPath.getPointTypes().length; graphicsPathIndex++) {
            // The & 0xFF reads the stored byte as unsigned, and & 0x7 keeps its low three bits as
            // the point kind: 0 starts a figure, 1 ends a line and 3 is a Bezier point. Flag bits
            // such as 0x80 are dropped here and tested further down.
            int pointType = graphicsPath.getPointTypes()[graphicsPathIndex] & 0xFF & 0x7;

            if (pointType == 0) {
                ((GeometryPath) geometryPath).moveTo(graphicsPath.getPoints()[graphicsPathIndex].toPointF());
            }

            if (pointType == 1) {
                ((GeometryPath) geometryPath).lineTo(graphicsPath.getPoints()[graphicsPathIndex].toPointF());
            }

            // A cubic Bezier uses this point and the next two as its two control points and its
            // end point, so the path must hold two more points after this one.
            if (pointType == 3) {
                ((GeometryPath) geometryPath).cubicBezierTo(
                    graphicsPath.getPoints()[graphicsPathIndex].toPointF(),
                    graphicsPath.getPoints()[graphicsPathIndex + 1].toPointF(),
                    graphicsPath.getPoints()[graphicsPathIndex + 2].toPointF());

                // Together with the loop increment, this skips the two points the curve consumed,
                // so the close test below reads the flags of the curve's end point.
                graphicsPathIndex += 2;
            }

            // Bit 0x80 marks the last point of a closed figure, and a line to that same point is
            // added before closeFigure is called.
            if ((graphicsPath.getPointTypes()[graphicsPathIndex] & 0xFF & 0x80) != 0) {
                ((GeometryPath) geometryPath).lineTo(graphicsPath.getPoints()[graphicsPathIndex].toPointF());
                geometryPath.closeFigure();
            }
        }

        return geometryPath;
    }

    // endregion

    // region Init GraphicsPath

    /**
     * Converts GeometryPath to Java Shape.
     *
     * @param geometryPath GeometryPath.
     * @return Java Shape.
     */
    public static Shape geometryPathToGraphicsPath(IGeometryPath geometryPath) {
        return GraphicsPath2.toShape(buildGraphicsPath(geometryPath));
    }

    /**
     * Converts GeometryPath to GraphicsPath.
     *
     * @param geometryPath GeometryPath.
     * @return GraphicsPath.
     */
    static GraphicsPath2 buildGraphicsPath(IGeometryPath geometryPath) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();

        // The current point starts at the origin, so a line or curve that comes before any MoveTo
        // starts from (0, 0).
        float currentPointX = 0;
        float currentPointY = 0;

        for (IPathSegment pathSegment : geometryPath.getPathData()) {
            switch (pathSegment.getPathCommand()) {

                /*MoveTo command*/
                case 1:
                    // MoveTo adds no point to the path; it only starts a new figure and sets the
                    // current point that the next segment starts from.
                    graphicsPath.markNewFigure();
                    currentPointX = pathSegment.getSegmentData()[0];
                    currentPointY = pathSegment.getSegmentData()[1];
                    break;

                /*LineTo command*/
                case 2:
                    float lineEndPointX = pathSegment.getSegmentData()[0];
                    float lineEndPointY = pathSegment.getSegmentData()[1];

                    graphicsPath.addLine(currentPointX, currentPointY, lineEndPointX, lineEndPointY);
                    currentPointX = lineEndPointX;
                    currentPointY = lineEndPointY;
                    break;

                /*Close Figure command*/
                case 0:
                    // Closing a figure leaves the current point where the last segment ended.
                    graphicsPath.closeOpenFigure();
                    break;

                /*Arc command*/
                case 3:
                    float radiusX = pathSegment.getSegmentData()[0];
                    float radiusY = pathSegment.getSegmentData()[1];
                    float arcAngle = pathSegment.getSegmentData()[2];
                    float arcSweep = pathSegment.getSegmentData()[3];

                    // An arc whose radii are both nearly zero is dropped, and the current point
                    // does not move.
                    if (MathHelper.abs(radiusX) + MathHelper.abs(radiusY) < 0.005) {
                        break;
                    }

                    // A single zero radius is replaced by a tiny one so that the divisions in
                    // denom stay finite.
                    if (radiusY == 0) {
                        radiusY = 0.00001f;
                    }

                    if (radiusX == 0) {
                        radiusX = 0.00001f;
                    }

                    double radAngle = arcAngle / 180f * 3.141592653589793;
                    double cosTheta = MathHelper.cos(radAngle);
                    double sinTheta = MathHelper.sin(radAngle);
                    // lambda is the distance from an ellipse's center to its edge in the direction
                    // arcAngle, so subtracting it from the current point places the center where
                    // the arc starts at the current point. Example: radii 10 and 10 at angle 0
                    // give denom 0.01 and lambda 10, so the center lies 10 units left of the
                    // current point and the bounding box starts 20 units left of it and 10 units
                    // above.
                    double denom = (cosTheta * cosTheta / radiusX / radiusX) + (sinTheta * sinTheta / radiusY / radiusY);

                    double lambda = MathHelper.sqrt(1d / denom);
                    float centerX = (float) (currentPointX - lambda * cosTheta);
                    float centerY = (float) (currentPointY - lambda * sinTheta);

                    graphicsPath.addArc(centerX - radiusX, centerY - radiusY, radiusX * 2, radiusY * 2, arcAngle, arcSweep);

                    // With fewer than two points in the path there is no usable arc end, so the
                    // current point is reset to the origin.
                    if (graphicsPath.getPointCount() < 2) {
                        currentPointX = currentPointY = 0;
                        break;
                    }

                    // The arc's end, which is the last point GraphicsPath2 holds, becomes the new
                    // current point.
                    PointF2 arcEndPoint = graphicsPath.getPoints()[graphicsPath.getPointCount() - 1].toPointF();
                    currentPointX = arcEndPoint.getX();
                    currentPointY = arcEndPoint.getY();
                    break;

                /*Bezier3 command*/
                case 4:

                    // The quadratic curve is drawn as an equivalent cubic one
                    float curveControlPoint1X = pathSegment.getSegmentData()[0];
                    float curveControlPoint1Y = pathSegment.getSegmentData()[1];
                    float curveEndPointX = pathSegment.getSegmentData()[2];
                    float curveEndPointY = pathSegment.getSegmentData()[3];
                    // Each cubic control point lies two-thirds of the way from one end point
                    // toward the quadratic control point. Example: start (0,0), control (3,3) and
                    // end (6,0) give cubic controls (2,2) and (4,2).
                    float curveControlPoint2X = currentPointX + (curveControlPoint1X - currentPointX) * 2.0f / 3.0f;
                    float curveControlPoint2Y = currentPointY + (curveControlPoint1Y - currentPointY) * 2.0f / 3.0f;
                    float curveControlPoint3X = curveEndPointX + (curveControlPoint1X - curveEndPointX) * 2.0f / 3.0f;
                    float curveControlPoint3Y = curveEndPointY + (curveControlPoint1Y - curveEndPointY) * 2.0f / 3.0f;

                    graphicsPath.addBezier(
                        currentPointX,
                        currentPointY,
                        curveControlPoint2X,
                        curveControlPoint2Y,
                        curveControlPoint3X,
                        curveControlPoint3Y,
                        curveEndPointX,
                        curveEndPointY);

                    currentPointX = curveEndPointX;
                    currentPointY = curveEndPointY;
                    break;

                /*Bezier4 command*/
                case 5:

                    // The six values are the two control points followed by the end point, and the
                    // current point is the start of the curve.
                    float controlPoint1X = pathSegment.getSegmentData()[0];
                    float controlPoint1Y = pathSegment.getSegmentData()[1];
                    float controlPoint2X = pathSegment.getSegmentData()[2];
                    float controlPoint2Y = pathSegment.getSegmentData()[3];
                    float controlPoint3X = pathSegment.getSegmentData()[4];
                    float controlPoint3Y = pathSegment.getSegmentData()[5];

                    graphicsPath.addBezier(
                        currentPointX,
                        currentPointY,
                        controlPoint1X,
                        controlPoint1Y,
                        controlPoint2X,
                        controlPoint2Y,
                        controlPoint3X,
                        controlPoint3Y);

                    currentPointX = controlPoint3X;
                    currentPointY = controlPoint3Y;
                    break;

                // An unknown command code adds nothing and leaves the current point unchanged.
                default:
                    break;
            }
        }

        return graphicsPath;
    }

    // endregion
}
