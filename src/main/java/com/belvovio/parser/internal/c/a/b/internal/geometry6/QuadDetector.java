/*
 * Builds candidate quadrangles around a detected region from its polygon, its point set, an arc
 * segment and a list of BoundsState scans. detectQuads runs three strategies in turn. The first
 * uses extreme points and rays on two axes through the centroid. The second intersects lines from
 * CurveIntersector after corner refinement. The third uses extreme points on two angled lines. The
 * second and third are refined by repeated line detection on their own corners. Every candidate
 * must pass validateQuad, so the returned list holds zero to three quads.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Polygon;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.List;

class QuadDetector {
    public static ObjectList<Quadrangle> detectQuads(ByteBitmap2 bitmap, Polygon polygon, ObjectList<IntPoint> points, ArcSegment arc, ObjectList<BoundsState> ppScans, AbortCheck abortCheck) {
        ObjectList<Quadrangle> res = new ObjectList<>();
        // Fewer than four polygon vertices cannot yield a quadrangle, so an empty list is returned
        // before any work.
        if(polygon.getPoints().size() < 4) {
            return res;
        }
        IntPoint center = GeometryUtils.centroidOf(points).getCenter().copy();
        // The axis angle is the mean of the arc's start and end angles; for example, start 0.2 and
        // end 0.6 give 0.4 radians.
        double startAg = (arc.startAngle + arc.endAngle) / 2.0;
        double mdr = arc.computeMeanRadius();

        IntPoint iCenter = center.copy();
        double angle = startAg;
        double meanRadius = mdr;


        abortCheck.checkAbort(true);
        Quadrangle quad = detectCornerQuad(bitmap, points, polygon, iCenter.copy(), angle, meanRadius);
        if (quad != null) res.add(quad);

        abortCheck.checkAbort(true);
        // The line-based quad is detected twice. The second pass refines and intersects again,
        // using the first result's four corners as the polygon, and only that second result is
        // kept.
        Quadrangle supQuad = detectQuadFromLines(bitmap, arc, angle, polygon, ppScans, abortCheck);
        if (supQuad != null) {
            Polygon p2 = new Polygon(new ObjectList<IntPoint>(new IntPoint[]{supQuad.topLeft, supQuad.topRight, supQuad.bottomRight, supQuad.bottomLeft}));
            supQuad = detectQuadFromLines(bitmap, arc, angle, p2, ppScans, abortCheck);
            if (supQuad != null) res.add(supQuad);
        }

        abortCheck.checkAbort(true);
        // buildQuadFromAngles may return null from quadFromLines; the results so far are then
        // returned as they are.
        Quadrangle angQuad = buildQuadFromAngles(points, arc, center.copy());
        if (angQuad == null) return res;
        Polygon p2 = new Polygon(new ObjectList<IntPoint>(new IntPoint[]{angQuad.topLeft, angQuad.topRight, angQuad.bottomRight, angQuad.bottomLeft}));
        // The angle-based quad is not used directly. It goes through two rounds of line detection,
        // each using the previous quad's corners in top-left, top-right, bottom-right, bottom-left
        // order, and it is added only if both rounds succeed.
        angQuad = detectQuadFromLines(bitmap, arc, angle, p2, ppScans, abortCheck);
        if (angQuad != null) {
            p2 = new Polygon(new ObjectList<IntPoint>(new IntPoint[]{angQuad.topLeft, angQuad.topRight, angQuad.bottomRight, angQuad.bottomLeft}));
            angQuad = detectQuadFromLines(bitmap, arc, angle, p2, ppScans, abortCheck);
            if (angQuad != null) res.add(angQuad);
        }
        return res;
    }

    public static Quadrangle scaleQuad(Quadrangle quad, double factor) {
        return scaleQuadOriented(quad, factor, false);
    }

    /**
     * Each corner is recomputed from itself, its diagonally opposite corner and its two
     * neighbours, and concave is passed through to GeometryUtils.closerPointAlongLine.
     */
    public static Quadrangle scaleQuadOriented(Quadrangle quad, double factor, boolean concave) {
        Quadrangle result = new Quadrangle();
        computeCornerOriented(quad.topLeft.copy(), quad.bottomRight.copy(), quad.topRight.copy(), quad.bottomLeft.copy(), factor, concave).copyTo(result.topLeft);
        computeCornerOriented(quad.topRight.copy(), quad.bottomLeft.copy(), quad.bottomRight.copy(), quad.topLeft.copy(), factor, concave).copyTo(result.topRight);
        computeCornerOriented(quad.bottomRight.copy(), quad.topLeft.copy(), quad.topRight.copy(), quad.bottomLeft.copy(), factor, concave).copyTo(result.bottomRight);
        computeCornerOriented(quad.bottomLeft.copy(), quad.topRight.copy(), quad.bottomRight.copy(), quad.topLeft.copy(), factor, concave).copyTo(result.bottomLeft);
        return result;
    }

    private static Polygon refineCorners(Polygon polygon, ObjectList<BoundsState> ppScans) {
        // The centroid of the current vertices serves as the second reference point for
        // computeCorner.
        IntPoint center = GeometryUtils.centroidOf(polygon.getPoints()).getCenter().copy();
        ObjectList<IntPoint> list = polygon.getPoints();

        // Vertices are replaced in place while looping, so vertex i sees its already adjusted
        // predecessor and an unadjusted successor. The exception is the last vertex, whose
        // successor is the adjusted first vertex.
        for (int i = 0; i < list.size(); i++) {
            int prevIdx = i == 0 ? list.size() - 1 : i - 1;
            int nextIdx = (i + 1) % list.size();

            IntPoint prevCorner = list.get(prevIdx).copy();
            IntPoint nextCorner = list.get(nextIdx).copy();
            IntPoint current = list.get(i).copy();

            // nearestPoint returns null when ppScans is empty.
            BoundsState scan = nearestPoint(ppScans, current.copy());

            // The edge length is the mean of two averages of distances from the scan's start:
            // start to end with start to middle, and start to inner with start to outer. Example:
            // distances 10 and 12 give 11, distances 8 and 10 give 9, so edgeLength is 10.
            float side1 = (GeometryUtils.distanceFloat(scan.start.copy(), scan.end.copy()) + GeometryUtils.distanceFloat(scan.start.copy(), scan.middle.copy())) / 2.0F;
            float side2 = (GeometryUtils.distanceFloat(scan.start.copy(), scan.inner.copy()) + GeometryUtils.distanceFloat(scan.start.copy(), scan.outer.copy())) / 2.0F;
            double avgSide = ((double) side1 + side2) / 2.0;

            double edgeLength = avgSide;
            IntPoint adjusted = computeCorner(list.get(i).copy(), center.copy(), prevCorner.copy(), nextCorner.copy(), edgeLength).copy();
            list.set(i, adjusted);
        }
        return new Polygon(list);
    }

    private static BoundsState nearestPoint(ObjectList<BoundsState> scans, IntPoint point) {
        // Starting at the int maximum as a double lets the first closer scan win. The strict
        // comparison keeps the earliest scan on ties.
        double minDist = 2.147483647E9;
        BoundsState nearest = null;

        for (int i = 0; i < scans.size(); i++) {
            IntPoint start = scans.get(i).start.copy();
            double d = GeometryUtils.distance(start, point.copy());
            if (d < minDist) {
                minDist = d;
                nearest = scans.get(i);
            }
        }
        return nearest;
    }

    private static Quadrangle validateQuad(ByteBitmap2 bitmap, Quadrangle quad) {
        if(quad == null) {
            return null;
        }
        // A null input passes through as null. A quad with any corner outside the bitmap, or with
        // area below 200, is rejected as null.
        if (!BinaryImageUtils.isInside(bitmap, quad.topLeft.copy()) ||
                !BinaryImageUtils.isInside(bitmap, quad.topRight.copy()) ||
                !BinaryImageUtils.isInside(bitmap, quad.bottomRight.copy()) ||
                !BinaryImageUtils.isInside(bitmap, quad.bottomLeft.copy())) {
            return null;
        }
        double area = GeometryUtils.quadrilateralArea(quad);
        if (area < 200.0) {
            return null;
        }
        return quad;
    }

    private static IntPoint computeCorner(IntPoint a, IntPoint b, IntPoint c, IntPoint d, double factor) {
        return computeCornerOriented(a, b, c, d, factor, false);
    }

    private static IntPoint computeCornerOriented(IntPoint a, IntPoint b, IntPoint c, IntPoint d, double factor, boolean concave) {
        // Two points are taken with distance parameter 10 along the lines from a toward c and from
        // a toward d. The direction from their midpoint to a gives the corner's direction.
        double precThresh = 10.0;
        PointF2 MC = GeometryUtils.pointAlongLine(new LineDirection(a.copy(),c.copy()), precThresh, IntPoint.toFloatPoint(a).copy(), IntPoint.toFloatPoint(c).copy(), true).copy();
        PointF2 axisMC = GeometryUtils.pointAlongLine(new LineDirection(a.copy(),d.copy()), precThresh, IntPoint.toFloatPoint(a).copy(), IntPoint.toFloatPoint(d).copy(), true).copy();
        PointF2 meanCenter = GeometryUtils.midpoint(axisMC.copy(), MC.copy()).copy();
        double cornerAngle;
        // When that midpoint lies within 0.001 of a, the direction from it to a is undefined, so
        // the perpendicular to line a–c is used instead.
        if (GeometryUtils.distanceBetween(meanCenter.copy(), IntPoint.toFloatPoint(a).copy()) < 0.001) {
            cornerAngle = GeometryUtils.perpendicularLine(new LineDirection(a.copy(),c.copy()).getAngle(), a.copy()).getAngle();
        } else {
            cornerAngle = new LineDirection(meanCenter.copy(), IntPoint.toFloatPoint(a).copy()).getAngle();
        }
        // The corner is placed at three quarters of factor along that direction, with b and the
        // concave flag passed to closerPointAlongLine; for factor 20 the offset is 15.
        PointF2 corner = GeometryUtils.closerPointAlongLine(cornerAngle, factor * 0.75, IntPoint.toFloatPoint(a).copy(), IntPoint.toFloatPoint(b).copy(), concave).copy();
        return GeometryUtils.toIntPoint(corner);
    }

    private static Quadrangle detectCornerQuad(ByteBitmap2 bitmap, ObjectList<IntPoint> points, Polygon polygon, IntPoint iCenter, double angle, double meanRadius) {
        // Two perpendicular lines through the centroid split the polygon: one at the arc's mean
        // angle and one a quarter turn further. The farthest vertex on each side of each line
        // starts one side of the quad.
        LineDirection rightAngledLine = GeometryUtils.angledLine(angle, iCenter.copy());
        LineDirection upperAngledLine = GeometryUtils.angledLine(angle + Math.PI/2.0, iCenter.copy());

        IntPoint rightPoint = findExtremePoint(polygon.getPoints(), rightAngledLine, true).copy();
        IntPoint leftPoint = findExtremePoint(polygon.getPoints(), rightAngledLine, false).copy();
        IntPoint upperPoint = findExtremePoint(polygon.getPoints(), upperAngledLine, true).copy();
        IntPoint lowerPoint = findExtremePoint(polygon.getPoints(), upperAngledLine, false).copy();

        LineDirection rightRay = findBestRay(polygon, rightPoint.copy(), rightAngledLine, meanRadius);
        LineDirection leftRay = findBestRay(polygon, leftPoint.copy(), rightAngledLine, meanRadius);
        LineDirection upperRay = findBestRay(polygon, upperPoint.copy(), upperAngledLine, meanRadius);
        LineDirection lowerRay = findBestRay(polygon, lowerPoint.copy(), upperAngledLine, meanRadius);

        // The four rays are passed to quadFromLines in the order right, upper, left, lower, and a
        // null quad from it ends this strategy with null.
        LineDirection topHor = rightRay;
        LineDirection topVer = upperRay;
        LineDirection bot = leftRay;
        LineDirection botVer = lowerRay;

        Quadrangle candQuad = GeometryUtils.quadFromLines(topHor, topVer, bot, botVer);
        if(candQuad == null) {
            return null;
        }
        return validateQuad(bitmap, candQuad);
    }

    /**
     * Picks the farthest polygon vertex whose direction from referencePoint is within π/20 of
     * angledLine and whose connecting line has vertices on only one side. Returns null when no
     * vertex qualifies; a vertex at distance 0 is never chosen.
     */
    private static LineDirection findBestRay(Polygon poly, IntPoint referencePoint, LineDirection angledLine, double meanRadius) {
        double biggestDeltaDist = 0.0;
        int biggestDeltaPntIdx = -1;
        for (int j2 = 0; j2 < poly.getPoints().size(); ++j2) {
            if (GeometryUtils.angleBetweenLines(new LineDirection(referencePoint.copy(), poly.getPoints().get(j2).copy()), angledLine) > 0.15707963267948966) //Math.PI/20
                continue; //angle between these lines can't be larger than that.
            if (!isClearPath(poly, referencePoint.copy(), poly.getPoints().get(j2).copy(), meanRadius))
                continue; //non-clear path, since no such empty segment should exist
            double tDist = GeometryUtils.distance(referencePoint.copy(), poly.getPoints().get(j2).copy());
            if (tDist > biggestDeltaDist) {
                biggestDeltaDist = tDist;
                biggestDeltaPntIdx = j2;
            }
        }
        if (biggestDeltaPntIdx == -1)
            return null;
        return new LineDirection(referencePoint.copy(), poly.getPoints().get(biggestDeltaPntIdx).copy());
    }

    /**
     * Ignores vertices within a quarter of meanRadius of the line and fails as soon as the rest
     * fall on both sides. Example: meanRadius 20 gives a band of 5, so distances 3, 8 and −6
     * ignore 3, count 8 as positive and −6 as negative, and return false.
     */
    private static boolean isClearPath(Polygon poly, IntPoint pnt1, IntPoint pnt2, double meanRadius) {
        LineDirection ln = new LineDirection(pnt1.copy(), pnt2.copy());
        List<Double> vals = GeometryUtils.signedDistancesToLine(poly.getPoints(), ln);
        int posCount = 0;
        int negCount = 0;
        for (int i = 0; i < vals.size(); ++i) {
            if (MathUtil.abs(vals.get(i)) < meanRadius / 4.0)
                continue;
            if (vals.get(i) > 0.0)
                ++posCount;
            if (vals.get(i) < 0.0)
                ++negCount;
            if (negCount != 0 && posCount != 0) {
                return false;
            }
        }
        return true;
    }

    private static Quadrangle detectQuadFromLines(ByteBitmap2 bitmap, ArcSegment arcSegment, double angle, Polygon polygon, ObjectList<BoundsState> ppScans, AbortCheck abortCheck) {
        // refineCorners runs first, so the intersection search sees corners shifted by the
        // scan-based edge lengths.
        polygon = refineCorners(polygon, ppScans);
        Pair intersections = CurveIntersector.findIntersections(bitmap, arcSegment, angle, polygon, abortCheck);
        if (intersections == null) {
            return null;
        }

        // The first and last entries of each line list in the Pair become the four sides; any
        // lines between them are not used.
        LineDirection topHor = ((ObjectList<LineDirection>)intersections.first).get(0);
        LineDirection topVer = ((ObjectList<LineDirection>)intersections.second).get(0);
        LineDirection bottom = ((ObjectList<LineDirection>)intersections.first).get(((ObjectList<LineDirection>)intersections.first).size() - 1);
        LineDirection bottomVer = ((ObjectList<LineDirection>)intersections.second).get(((ObjectList<LineDirection>)intersections.second).size() - 1);

        Quadrangle candQuad = GeometryUtils.quadFromLines(topHor, topVer, bottom, bottomVer);

        return validateQuad(bitmap, candQuad);
    }

    public static Quadrangle buildQuadFromAngles(ObjectList<IntPoint> points, ArcSegment arcSegment, IntPoint center) {
        // Both lines pass through the centroid, turned by π/4 from the arc's start and end angles
        // respectively.
        LineDirection leftAngledLine = GeometryUtils.angledLine(arcSegment.startAngle + 0.7853981633974483, center.copy());
        LineDirection rightAngledLine = GeometryUtils.angledLine(arcSegment.endAngle + 0.7853981633974483, center.copy());

        IntPoint leftPointOut = findExtremePoint(points, leftAngledLine, true).copy();
        IntPoint leftPointIn = findExtremePoint(points, leftAngledLine, false).copy();

        IntPoint rightPointOut = findExtremePoint(points, rightAngledLine, true).copy();
        IntPoint rightPointIn = findExtremePoint(points, rightAngledLine, false).copy();

        // Each side runs parallel to its angled line through an extreme point. The outer and inner
        // points of the start-angle line give topHor and topVer, and the inner and outer points of
        // the end-angle line give bot and botVer.
        LineDirection topHor = GeometryUtils.angledLine(leftAngledLine.getAngle(), leftPointOut.copy());
        LineDirection bot = GeometryUtils.angledLine(rightAngledLine.getAngle(), rightPointIn.copy());

        LineDirection topVer = GeometryUtils.angledLine(leftAngledLine.getAngle(), leftPointIn.copy());
        LineDirection botVer = GeometryUtils.angledLine(rightAngledLine.getAngle(), rightPointOut.copy());

        // Unlike the other calls, the lines are passed as topHor, bot, topVer, botVer, pairing
        // each start-angle line with an end-angle line.
        return GeometryUtils.quadFromLines(topHor, bot, topVer, botVer);
    }

    /**
     * Returns the bag element with the largest absolute signed distance on the requested side of
     * the line. Points exactly on the line never win, and (-1, -1) is returned when no point lies
     * strictly on that side.
     */
    private static IntPoint findExtremePoint(ObjectList<IntPoint> bag, LineDirection lineYX, boolean toTheRight) {
        double deltaBiggest = 0.0;
        int bestIdx = -1;
        for (int i = 0; i < bag.size(); ++i) {
            double tDelta = GeometryUtils.signedDistanceToLine(bag.get(i).copy(), lineYX);

            if ((tDelta < 0.0) && toTheRight) {
                continue;
            }
            if ((tDelta > 0.0) && !toTheRight) {
                continue;
            }

            tDelta = MathUtil.abs(tDelta);
            if (tDelta > deltaBiggest) {
                deltaBiggest = tDelta;
                bestIdx = i;
            }
        }
        if (bestIdx == -1) {
            return new IntPoint(-1, -1);
        }
        return bag.get(bestIdx);
    }
}
