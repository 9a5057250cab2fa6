/*
 * Builds a convex polygon from integer points by running a Graham scan at construction, then
 * answers queries on the resulting hull: an axis-aligned bounding quadrangle, clipping of lines
 * and segments to the hull, point containment, and a threshold level. computeCode ties these
 * together. It takes the bounding rectangle, samples chord pairs across it, clips each chord to
 * the hull through intersectSegment and intersectLine, and feeds the clipped chords into one
 * 256-bin histogram whose Otsu level it returns.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.thirdparty.imaging.vision.internal.containers.IntQueue;
import com.belvovio.parser.internal.thirdparty.imaging.vision.internal.containers.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SortComparator;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class Polygon {

    /**
     * Hull vertices in stack order; intersectLine and containsPoint treat consecutive entries,
     * with the last wrapping to the first, as edges.
     */
    private ObjectList<IntPoint> points;

    public ObjectList<IntPoint> getPoints() {
        return points;
    }

    // Graham scan: keeps the convex hull of the given points
    private void buildConvexHull(ObjectList<IntPoint> objectList) {
        ObjectList<IntPoint> elements = new ObjectList<IntPoint>(objectList);
        // The pivot has the smallest x, ties broken by smallest y; for (3,1), (3,0), (5,2) it is
        // (3,0).
        int iMin = 0;
        for (int i = 0; i < elements.size(); i++)
            if (elements.get(i).getX() < elements.get(iMin).getX() || elements.get(i).getX() == elements.get(iMin).getX() && elements.get(i).getY() < elements.get(iMin).getY())
                iMin = i;

        final IntPoint[] pWMin = {elements.getAt(iMin)};
        IntQueue<IntPoint> hull = new IntQueue<IntPoint>();
        hull.push(pWMin[0].copy());
        elements.removeAt(iMin);
        elements.sort(new SortComparator<IntPoint>() {

            @Override
            public int compare(IntPoint left, IntPoint right) {
                // dir is the cross product of (left - pivot) and (right - left), which equals
                // (left - pivot) x (right - pivot), so its sign alone orders two points by angle
                // around the pivot; collinear points fall back to distance from the pivot, nearer
                // first.
                int dir = (left.getX() - pWMin[0].getX()) * (right.getY() - left.getY()) - (left.getY() - pWMin[0].getY()) * (right.getX() - left.getX());
                if (dir != 0)
                    return dir;
                else
                    return MathUtil.sign((double) GeometryUtils.distanceFloat(left, pWMin[0]) - GeometryUtils.distanceFloat(right, pWMin[0]));
            }
        });

        // preNextWMin is the confirmed stack top and nextWMin the candidate awaiting confirmation;
        // each new point p is tested against the turn pre, candidate, p.
        IntPoint preNextWMin = hull.peek().copy();
        IntPoint nextWMin = elements.getAt(0).copy();
        for (int i = 1; i < elements.size(); i++) {
            IntPoint p = elements.getAt(i).copy();
            // A repeat of the candidate is skipped so duplicate points do not enter the hull.
            if (IntPoint.isEqual(p, nextWMin))
                continue;
            // A negative cross product of (p - pre) and (candidate - p) marks a concave turn, so
            // the stack top is popped into the candidate and the new top becomes pre, repeating
            // until the turn is non-negative.
            while ((p.getX() - preNextWMin.getX()) * (nextWMin.getY() - p.getY()) - (p.getY() - preNextWMin.getY()) * (nextWMin.getX() - p.getX()) < 0) {
                hull.pop().copyTo(nextWMin);
                hull.peek().copyTo(preNextWMin);
            }
            // The surviving candidate is confirmed and becomes pre, and p becomes the next
            // candidate.
            hull.push(nextWMin.copy());
            nextWMin.copyTo(preNextWMin);
            elements.getAt(i).copyTo(nextWMin);
        }
        // The last candidate has no successor to test, so it is pushed directly.
        hull.push(nextWMin.copy());
        points = new ObjectList<IntPoint>(hull);
    }

    public Quadrangle getBoundingRect() {
        // w and h are the largest pairwise spans, i.e. max minus min, found over all pairs; for
        // (2,5), (7,1), (4,9) they are 5 and 8, and with xMin 2 and yMin 1 the corners are (2,1),
        // (7,1), (7,9), (2,9).
        int w = 0;
        int h = 0;
        for (int i = 0; i < points.size(); i++)
            for (int j = 0; j < points.size(); j++) {
                if (MathUtil.abs(points.getAt(i).getX() - points.getAt(j).getX()) > w)
                    w = MathUtil.abs(points.getAt(i).getX() - points.getAt(j).getX());
                if (MathUtil.abs(points.getAt(i).getY() - points.getAt(j).getY()) > h)
                    h = MathUtil.abs(points.getAt(i).getY() - points.getAt(j).getY());
            }
        int xMin = Integer.MAX_VALUE, yMin = Integer.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            xMin = MathUtil.min(xMin, points.getAt(i).getX());
            yMin = MathUtil.min(yMin, points.getAt(i).getY());
        }
        return new Quadrangle(new IntPoint(xMin, yMin), new IntPoint(xMin + w, yMin), new IntPoint(xMin + w, yMin + h), new IntPoint(xMin, yMin + h));
    }

    public Polygon(Polygon poly) {
        // Rebuilds the hull from the other polygon's vertices without the three-point check of the
        // list constructor.
        buildConvexHull(poly.getPoints());
    }

    public Polygon(ObjectList<IntPoint> pointsCollection) {
        if (pointsCollection.size() < 3)
            throw new ArgumentException2("Array must contain at least three points.");
        buildConvexHull(pointsCollection);
    }

    public Segment2 intersectSegment(Segment s) {
        if (s == null)
            return null;
        // The segment is extended to the line through its endpoints, so the result is the hull's
        // full chord along that line, not cut to the segment's own length.
        return intersectLine(new LineDirection(s.start.copy(), s.end.copy()));
    }

    public Segment2 intersectLine(LineDirection line) {
        if (line == null)
            return null;

        ObjectList<IntPoint> pointsCollection = new ObjectList<IntPoint>();
        for (int i = 0; i < points.size(); i++) {
            double d1 = GeometryUtils.signedDistanceToLine(points.getAt(i).copy(), line);
            double d2 = GeometryUtils.signedDistanceToLine(points.getAt((i + 1) % points.size()).copy(), line);
            // Both endpoints within 0.001 of the line means the edge lies along it, and that edge
            // itself is returned.
            if (MathUtil.abs(d1) < 0.001 && MathUtil.abs(d2) < 0.001) { //on the line
                return new Segment2(IntPoint.toFloatPoint(points.getAt(i)).copy(), IntPoint.toFloatPoint(points.getAt((i + 1) % points.size())).copy());
            } else if (d1 * d2 > 0) { // both vertices on the same side of the line
                continue;
            } else {
                // Opposite signs, or an endpoint on the line, mean the edge meets the line; the
                // crossing point is collected, a null result aborts with null, and the second
                // point closes the chord. For the square (0,0), (4,0), (4,4), (0,4) and the line y
                // = 2, edges x = 4 and x = 0 give (4,2) and (0,2).
                DualPoint result = GeometryUtils.intersectLines(line, new LineDirection(points.getAt(i).copy(), points.getAt((i + 1) % points.size()).copy()));
                if (result == null)
                    return null;
                pointsCollection.addItem(result.getFirst().copy());
                if (pointsCollection.size() == 2)
                    return new Segment2(IntPoint.toFloatPoint(pointsCollection.getAt(0)).copy(), IntPoint.toFloatPoint(pointsCollection.getAt(1)).copy());
            }
        }
        // Fewer than two crossings were found.
        return null;
    }

    public byte computeCode(ByteBitmap2 bitmap, int samplingCount) {
        Quadrangle br = getBoundingRect();
        // One histogram accumulates both passes, so the level reflects chords in both directions.
        int[] histogram = new int[256];
        ObjectList<Segment> segments;

        // pairs sampled along the left and right edges
        segments = PairSampler.pairSamples(
                new Segment(br.topLeft.copy(), br.bottomLeft.copy()),
                new Segment(br.topRight.copy(), br.bottomRight.copy()), samplingCount
        );
        segments = clipSegments(segments);
        PairSampler.accumulateHistograms(segments, bitmap, histogram);

        // pairs sampled along the top and bottom edges
        segments = PairSampler.pairSamples(
                new Segment(br.topLeft.copy(), br.topRight.copy()),
                new Segment(br.bottomLeft.copy(), br.bottomRight.copy()), samplingCount
        );
        segments = clipSegments(segments);
        PairSampler.accumulateHistograms(segments, bitmap, histogram);

        // Otsu's level of the combined histogram, returned as a byte.
        return Thresholding.otsuLevelOf(histogram);
    }

    private ObjectList<Segment> clipSegments(ObjectList<Segment> collection) {
        ObjectList<Segment> clipped = new ObjectList<Segment>();
        Segment2 tempSeg;
        for (int i = 0; i < collection.size(); i++) {
            tempSeg = intersectSegment(collection.getAt(i));
            // Segments whose line misses the hull are dropped, so the result can be shorter than
            // the input.
            if (tempSeg != null)
                clipped.addItem(new Segment(tempSeg));
        }
        return clipped;
    }

    public boolean containsPoint(IntPoint p) {
        // A fan of triangles from vertex 0 covers a convex polygon, so the point is inside when
        // any triangle holds it; with fewer than three vertices the loop does not run and false is
        // returned.
        for (int i = 1; i < points.size() - 1; i++)
            if (GeometryUtils.pointInTriangle(points.getAt(0).copy(), points.getAt(i).copy(), points.getAt(i + 1).copy(), p.copy()))
                return true;
        return false;
    }
}
