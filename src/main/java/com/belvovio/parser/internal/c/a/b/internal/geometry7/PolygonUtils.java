/*
 * Static geometry tests on integer points and rectangles. intersects decides whether two
 * four-point shapes overlap. It checks for identical vertex sets, then tests every edge of one
 * against every edge of the other with segmentsIntersect, which orders endpoints, handles
 * collinear horizontal and vertical edges itself and otherwise delegates to segmentsCross. Finally
 * it uses ray-casting containment to catch one shape lying wholly inside the other. computeOverlap
 * and isOverlapping measure how much two axis-aligned rectangles share.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class PolygonUtils {

    /**
     * Indices 0 to 3 are read from each non-empty list, so such lists need at least four points
     * and any further points are ignored.
     */
    public static boolean intersects(PointList pointList1, PointList pointList2) {
        if (pointList1.size() == 0 || pointList2.size() == 0) return false;

        if (isSameShape(pointList1, pointList2)) return true;

        // Edges are stored as consecutive endpoint pairs closing back to point 0, so each odd
        // index i pairs with i - 1.
        PointList segments1 = new PointList();
        segments1.add(pointList1.getAt(0));
        segments1.add(pointList1.getAt(1));
        segments1.add(pointList1.getAt(1));
        segments1.add(pointList1.getAt(2));
        segments1.add(pointList1.getAt(2));
        segments1.add(pointList1.getAt(3));
        segments1.add(pointList1.getAt(3));
        segments1.add(pointList1.getAt(0));

        PointList segments2 = new PointList();
        segments2.add(pointList2.getAt(0));
        segments2.add(pointList2.getAt(1));
        segments2.add(pointList2.getAt(1));
        segments2.add(pointList2.getAt(2));
        segments2.add(pointList2.getAt(2));
        segments2.add(pointList2.getAt(3));
        segments2.add(pointList2.getAt(3));
        segments2.add(pointList2.getAt(0));

        // All 16 edge pairs are tested; any crossing settles the answer.
        for (int i = 1; i < segments1.size(); i = i + 2) {
            for (int j = 1; j < segments2.size(); j = j + 2) {
                if (segmentsIntersect(segments1.getAt(i - 1), segments1.getAt(i), segments2.getAt(j - 1), segments2.getAt(j)))
                    return true;
            }
        }

        // With no edge crossing, the shapes are either disjoint or one is nested in the other, and
        // one vertex of each tested against the other tells which.
        if (containsPoint(pointList1, pointList2.getAt(0))) return true;

        if (containsPoint(pointList2, pointList1.getAt(0))) return true;

        return false;
    }

    public static boolean isOverlapping(Rectangle2 rect1, Rectangle2 rect2) {
        // True only when the intersection exceeds 90% of both the smaller and the larger area, so
        // the two rectangles nearly coincide.
        float[] measures = computeOverlap(rect1.normalized(), rect2.normalized());

        return (measures[1] > 0.9) && (measures[2] > 0.9);
    }

    public static float[] computeOverlap(Rectangle2 rect1, Rectangle2 rect2) {
        // The intersection is bounded by the larger left and top and the smaller right and bottom;
        // a 10×10 rectangle at (0,0) and a 10×15 one at (5,5) give (5,5) to (10,10), so {25, 0.25,
        // about 0.167}.
        int l = MathUtil.max(rect1.getLeft(), rect2.getLeft());
        int t = MathUtil.max(rect1.getTop(), rect2.getTop());
        int r = MathUtil.min(rect1.getRight(), rect2.getRight());
        int b = MathUtil.min(rect1.getBottom(), rect2.getBottom());

        // Touching or disjoint rectangles give {0, 0}.
        if (r <= l || b <= t)
            return new float[]{0, 0};
        else {

            float interSection = (r - l) * (b - t);
            float area1 = rect1.getWidth() * rect1.getHeight();
            float area2 = rect2.getWidth() * rect2.getHeight();

            float minArea = MathUtil.min(area1, area2);
            float maxArea = MathUtil.max(area1, area2);

            return new float[]{interSection, interSection / minArea, interSection / maxArea};
        }
    }

    /**
     * Order-insensitive comparison: both lists are sorted and then compared point by point, so the
     * same vertices in any order match.
     */
    private static boolean isSameShape(PointList pointList1, PointList pointList2) {
        if (pointList1.size() != pointList2.size()) return false;

        PointList collection1 = pointList1.copy();
        PointList collection2 = pointList2.copy();

        collection1.sort();
        collection2.sort();

        for (int i = 0; i < collection1.size(); i++) {
            if (collection1.get(i).getX() != collection2.get(i).getX() || collection1.get(i).getY() != collection2.get(i).getY()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps the references held in the two slots, so the callers' point objects are left unchanged.
     */
    private static void swapPoints(IntPoint[] p1, IntPoint[] p2) {
        IntPoint pTemp = p1[0];
        p1[0] = p2[0];
        p2[0] = pTemp;
    }

    private static boolean segmentsIntersect(IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4) {
        // order each segment's endpoints by x, then by y
        IntPoint[] pTp1 = new IntPoint[]{p1};
        IntPoint[] pTp2 = new IntPoint[]{p2};
        // swapPoints exchanges the array slots, so the locals are reloaded from them afterwards;
        // the collinear tests below rely on p1 and p3 being the smaller endpoints.
        if (p1.getX() > p2.getX()) {
            swapPoints(pTp1, pTp2);
            p1 = pTp1[0];
            p2 = pTp2[0];
        } else if (p1.getX() == p2.getX()) {
            if (p1.getY() > p2.getY()) {
                swapPoints(pTp1, pTp2);
                p1 = pTp1[0];
                p2 = pTp2[0];
            }
        }

        IntPoint[] pTp3 = new IntPoint[]{p3};
        IntPoint[] pTp4 = new IntPoint[]{p4};
        if (p3.getX() > p4.getX()) {
            swapPoints(pTp3, pTp4);
            p3 = pTp3[0];
            p4 = pTp4[0];
        } else if (p3.getX() == p4.getX()) {
            if (p3.getY() > p4.getY()) {
                swapPoints(pTp3, pTp4);
                p3 = pTp3[0];
                p4 = pTp4[0];
            }
        }

        // A zero-length segment never counts as intersecting.
        if (p1.getX() == p2.getX() && p1.getY() == p2.getY())
            return false;
        if (p3.getX() == p4.getX() && p3.getY() == p4.getY())
            return false;

        // All four points on one horizontal line: true only for a partial overlap in strict order,
        // e.g. x = 0, 2, 4, 6 for (0,5)-(4,5) and (2,5)-(6,5); a shared endpoint gives false.
        if (p1.getY() == p2.getY() && p1.getY() == p3.getY() && p1.getY() == p4.getY()) {
            if (p1.getX() < p3.getX()) {
                if (p1.getX() < p3.getX() && p3.getX() < p2.getX() && p2.getX() < p4.getX()) {
                    return true;
                } else
                    return false;
            } else {
                if (p3.getX() < p1.getX() && p1.getX() < p4.getX() && p4.getX() < p2.getX()) {
                    return true;
                } else
                    return false;
            }
        }
        // The same ordering test along y for four points on one vertical line.
        if (p1.getX() == p2.getX() && p1.getX() == p3.getX() && p1.getX() == p4.getX()) {
            if (p1.getY() < p3.getY()) {
                if (p1.getY() < p3.getY() && p3.getY() < p2.getY() && p2.getY() < p4.getY()) {
                    return true;
                } else
                    return false;
            } else {
                if (p3.getY() < p1.getY() && p1.getY() < p4.getY() && p4.getY() < p2.getY()) {
                    return true;
                } else
                    return false;
            }
        }

        if (segmentsCross(p1, p2, p3, p4)) {
            return true;
        }

        return false;
    }

    // ray casting: toggles on every edge crossed by a ray from the point
    private static boolean containsPoint(PointList pointsCollection, IntPoint p) {
        boolean result;
        int j;

        result = false;
        // Fewer than three vertices enclose nothing.
        if (pointsCollection.size() < 3)
            return false;
        // j trails i by one vertex, starting at the last, so edge (j, i) covers every side
        // including the closing one.
        j = pointsCollection.size() - 1;
        for (int i = 0; i < pointsCollection.size(); i++) {
            IntPoint pe = new IntPoint(pointsCollection.getAt(i).getX(), pointsCollection.getAt(i).getY());
            IntPoint pej = new IntPoint(pointsCollection.getAt(j).getX(), pointsCollection.getAt(j).getY());
            IntPoint pm = new IntPoint();
            IntPoint pM = new IntPoint();
            if (pe.getX() > pej.getX()) {
                pej.copyTo(pm);
                pe.copyTo(pM);
            } else {
                pe.copyTo(pm);
                pej.copyTo(pM);
            }
            // The half-open x test picks edges whose x range spans p.x, counting a shared vertex
            // once; the cross-product test, with its products done in long, holds when the edge's
            // y at p.x is greater than p.y.
            if (((pe.getX() < p.getX()) == (p.getX() <= pej.getX()))
                    && ((long) p.getY() - (long) pm.getY()) * (long) (pM.getX() - pm.getX()) < ((long) pM.getY() - pm.getY()) * (p.getX() - pm.getX()))
                result = !result;
            j = i;
        }
        return result;
    }

    private static boolean isOnSegment(IntPoint p1, IntPoint p2, IntPoint p) {
        // Inclusive box test with p1 as the lower corner and p2 as the upper one.
        if (p1.getX() <= p.getX() && p2.getX() >= p.getX())
            if (p1.getY() <= p.getY() && p2.getY() >= p.getY())
                return true;
        return false;
    }

    private static boolean segmentsCross(IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4) {
        // Identical segments count as crossing.
        if (IntPoint.isEqual(p1, p3) && IntPoint.isEqual(p2, p4))
            return true;

        // Cross products of p1→p2 with p1→p3 and p1→p4 tell which side of the first segment's line
        // each endpoint of the second lies on.
        double direction1X = p2.getX() - p1.getX();
        double direction1Y = p2.getY() - p1.getY();
        double direction2X = p3.getX() - p1.getX();
        double direction2Y = p3.getY() - p1.getY();
        double direction3X = p4.getX() - p1.getX();
        double direction3Y = p4.getY() - p1.getY();

        double vectorProduct1 = direction1X * direction2Y - direction1Y * direction2X;
        double vectorProduct2 = direction1X * direction3Y - direction1Y * direction3X;

        // Both on the same side, strictly, means no crossing.
        if (vectorProduct1 * vectorProduct2 > 0)
            return false;

        // A near-zero product means an endpoint lies on the other line, so touching is caught by
        // checking whether any endpoint falls in the other segment's box.
        if (MathUtil.abs(vectorProduct1 * vectorProduct2) < 0.000000001) {
            if (isOnSegment(p1.copy(), p2.copy(), p3.copy()) || isOnSegment(p1.copy(), p2.copy(), p4.copy()) || isOnSegment(p3.copy(), p4.copy(), p1.copy()) || isOnSegment(p3.copy(), p4.copy(), p2.copy()))
                return true;
        }
        // The same side test with the roles swapped; here zero counts as no crossing, so touching
        // counts only through the branch above.
        direction1X = p4.getX() - p3.getX();
        direction1Y = p4.getY() - p3.getY();
        direction2X = p2.getX() - p3.getX();
        direction2Y = p2.getY() - p3.getY();
        direction3X = p1.getX() - p3.getX();
        direction3Y = p1.getY() - p3.getY();

        vectorProduct1 = direction1X * direction2Y - direction1Y * direction2X;
        vectorProduct2 = direction1X * direction3Y - direction1Y * direction3X;

        // For (0,0)-(4,4) and (0,4)-(4,0) both passes give products 16 and -16, so the result is
        // true.
        if (vectorProduct1 * vectorProduct2 >= 0)
            return false;

        return true;
    }
}
