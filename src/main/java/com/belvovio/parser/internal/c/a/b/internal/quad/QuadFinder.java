/*
 * Finds the four corners of a quadrangular region in a grayscale bitmap, starting from a rough
 * PointQuad guess and an anchor point topLeft. Every public entry point relies on findEdgePoint,
 * which scans lines between perpendiculars at two guess points and keeps the darkest line that is
 * followed by four mostly white lines. Corners are then built by intersecting edge lines.
 * detectQuad and detectQuadAlt first run detectQuadRough to re-find the b-c and d-a sides, then
 * refine the other pair with refineQuadWarp or refineQuadDiagonal; detectQuadByEdges searches all
 * four sides at once. refineQuadWarp also erases dark blobs along topLeft's row with floodMask and
 * picks a row of a perspective-warped grid by counting histogram peaks, and a null from any stage
 * is passed on as null.
 */
package com.belvovio.parser.internal.c.a.b.internal.quad;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.collections.CircularQueue;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.geometry7.GeometryTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadruple;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Triple;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.lists.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;

/**
 * Locates the corners of a quadrangular region in a bitmap by probing for its edges.
 */
public class QuadFinder {

    /**
     * Two-stage search. detectQuadRough yields a quad whose a-d and b-c lines are the detected
     * edges, and refineQuadWarp keeps those two lines while re-finding the other pair. A null from
     * either stage ends the search with null.
     */
    public static Quadrangle detectQuad(ByteBitmap2 cropped, PointQuad p, IntPoint topLeft, byte threshold) {
        p = detectQuadRough(cropped, p, topLeft, threshold);
        if (p == null)
            return null;
        p = refineQuadWarp(cropped, p, topLeft, threshold);
        if (p == null)
            return null;
        Quadrangle res = new Quadrangle(p);
        return res;
    }

    /**
     * All four sides are searched around the guess with a band of |bc| / 15, at least 98% white
     * after the edge and up to 3 degrees of tilt. Example: |bc| = 150 gives dist 10, which
     * findEdgePoint widens to 14. Each corner comes from the two found lines whose guess sides
     * share a guess corner, e.g. the sides from a-b and d-a meet near a.
     */
    public static Quadrangle detectQuadByEdges(ByteBitmap2 cropped, PointQuad p, IntPoint topLeft, byte threshold) {
        double dist = GeometryUtils.distance(p.b, p.c) / 15;
        LineDirection topW = findEdgePoint(cropped, p.b, p.c, dist, topLeft, threshold, 0.98, 3.0);
        LineDirection bottomW = findEdgePoint(cropped, p.d, p.a, dist, topLeft, threshold, 0.98, 3.0);
        LineDirection leftH = findEdgePoint(cropped, p.a, p.b, dist, topLeft, threshold, 0.98, 3.0);
        LineDirection rightH = findEdgePoint(cropped, p.c, p.d, dist, topLeft, threshold, 0.98, 3.0);

        if (leftH == null || topW == null || rightH == null || bottomW == null)
            return null;
        Quadrangle res = new Quadrangle();
        res.topLeft = GeometryUtils.intersectLines(leftH, bottomW).asIntPoint();
        res.topRight = GeometryUtils.intersectLines(leftH, topW).asIntPoint();
        res.bottomRight = GeometryUtils.intersectLines(topW, rightH).asIntPoint();
        res.bottomLeft = GeometryUtils.intersectLines(rightH, bottomW).asIntPoint();
        return res;
    }

    /**
     * Same rough stage as detectQuad, but the second stage is refineQuadDiagonal, which re-finds
     * the sides near a-b and c-d along one shared direction and needs no flood mask or grid.
     */
    public static Quadrangle detectQuadAlt(ByteBitmap2 cropped, PointQuad p, IntPoint topLeft, byte threshold) {
        p = detectQuadRough(cropped, p, topLeft, threshold);
        if (p == null)
            return null;
        p = refineQuadDiagonal(cropped, p, topLeft, threshold);
        if (p == null)
            return null;
        Quadrangle res = new Quadrangle(p);
        return res;
    }

    // Searches lines between the perpendiculars at a and b for the darkest one that is followed by four clear lines.
    private static LineDirection findEdgePoint(ByteBitmap2 cropped, PointF2 a, PointF2 b, double dist, IntPoint topLeft, byte threshold, double percentage, double maxAngleDeg) {
        // baseline only supplies the direction of the two probe axes. dist is widened by 4 before
        // sampling, so the axes reach four units beyond the requested band.
        LineDirection baseline = new LineDirection(a, b);
        dist += 4.0;
        ObjectList aaxis = sampleEdgeLine(baseline, a, dist, topLeft);
        ObjectList baxis = sampleEdgeLine(baseline, b, dist, topLeft);
        LineDirection last = null;
        double bestIntensity = 0;
        // maxdiff bounds how far the b-side index may drift from the a-side index, which is the
        // tilt allowed against baseline. Example: |ab| = 100 and 3 degrees give 100 * tan(0.0524),
        // about 5.24, before MathUtil.roundUp. With 0 degrees the product is 0, so only pairs with
        // j == i are tried.
        int maxdiff = (int) MathUtil.roundUp(GeometryUtils.distance(a, b) * Math.tan((maxAngleDeg * Math.PI) / 180));
        // Both loops stop four short of the end because each candidate pair i, j also reads the
        // four following lines, i+1 to i+4 and j+1 to j+4.
        for (int i = 0; i < aaxis.size() - 4; i++) {
            for (int j = Math.max(0, i - maxdiff); j < baxis.size() - 4 && j <= i + maxdiff; j++) {
                double lastIntensity = blackRatio(cropped, (IntPoint) aaxis.get(i), (IntPoint) baxis.get(j), threshold);
                double f1 = 1 - blackRatio(cropped, (IntPoint) aaxis.get(i + 1), (IntPoint) baxis.get(j + 1), threshold);
                double f2 = 1 - blackRatio(cropped, (IntPoint) aaxis.get(i + 2), (IntPoint) baxis.get(j + 2), threshold);
                double f3 = 1 - blackRatio(cropped, (IntPoint) aaxis.get(i + 3), (IntPoint) baxis.get(j + 3), threshold);
                double f4 = 1 - blackRatio(cropped, (IntPoint) aaxis.get(i + 4), (IntPoint) baxis.get(j + 4), threshold);
                // A candidate counts only when each of the four lines after it has a white
                // fraction of at least percentage. With the 1.0 that detectQuadRough passes, a
                // single dark sample on any of them rejects the candidate.
                if (f1 < percentage || f2 < percentage || f3 < percentage || f4 < percentage)
                    continue;
                // The strict comparison against a best that starts at 0 means a line with no dark
                // samples is never chosen, and among equal ratios the first pair in scan order
                // wins. The stored line is the first clear line after the dark one (i+1, j+1), not
                // the dark line itself. If no pair qualified, null is returned.
                if (lastIntensity > bestIntensity) {
                    last = new LineDirection((IntPoint) aaxis.get(i + 1), (IntPoint) baxis.get(j + 1));
                    bestIntensity = lastIntensity;
                }
            }
        }
        return last;
    }

    // Points on the perpendicular through nearest, ordered starting from the end closer to topLeft.
    private static ObjectList<IntPoint> sampleEdgeLine(LineDirection baseline, PointF2 nearest, double dist, IntPoint topLeft) {
        // The axis is perpendicular to baseline through nearest and runs between the two points
        // pointsAtDistance returns at dist. Ordering both axes from the end nearer topLeft puts
        // index 0 of each on the same side, so equal indices join into lines roughly parallel to
        // baseline. Growing indices move away from topLeft.
        LineDirection perp = GeometryUtils.perpendicularLine(baseline.getAngle(), nearest);
        Segment2 endPoints = GeometryUtils.pointsAtDistance(dist, perp, nearest);
        PointF2 a = endPoints.start;
        PointF2 b = endPoints.end;
        if (GeometryUtils.distance(endPoints.end, PointF2.fromIntPoint(topLeft)) < GeometryUtils.distance(endPoints.start, PointF2.fromIntPoint(topLeft))) {
            a = endPoints.end;
            b = endPoints.start;
        }
        return LineUtils.getLinePoints(GeometryUtils.toIntPoint(a), GeometryUtils.toIntPoint(b));
    }

    private static double blackRatio(ByteBitmap2 cropped, IntPoint a, IntPoint b, byte threshold) {
        int black = 0;
        // The segment a-b is flattened into a strip of samples, with 255 passed as the fill value,
        // and binarized at threshold. Zero bytes count as black, and the result is black / total,
        // in [0, 1]. Example: 12 zeros out of 40 samples give 0.3.
        ByteBitmap2 flat = LineUtils.extractLineSamples(cropped, a, b, (byte) 255);
        flat = Thresholding.binarizeAtLevel(flat, threshold);
        byte[] data = flat.data;
        for (int i = 0; i < data.length; i++)
            if (0 == data[i])
                black++;
        return black / (double) data.length;
    }

    /**
     * Builds a line parallel to baseline a-b, because it is perpendicular to the direction from
     * topLeft to its foot point proj, and shifted by dist along that direction. It returns the
     * part of that line between the guide lines left and right, with a0 on left and b0 on right,
     * both rounded to integer points.
     */
    private static LineDirection refineEdgeLine(ByteBitmap2 cropped, PointF2 a, PointF2 b, double dist, LineDirection left, LineDirection right, IntPoint topLeft) {
        IntPoint proj;
        LineDirection baseline, perp;
        baseline = new LineDirection(a, b);
        proj = GeometryUtils.projectOntoLine(topLeft, baseline); // closest point on edge line
        PointF2 p = GeometryUtils.pointAlongLine(new LineDirection(topLeft, proj), dist,
            PointF2.fromIntPoint(proj), PointF2.fromIntPoint(topLeft), false);
        perp = GeometryUtils.perpendicularLine(new LineDirection(topLeft, proj).getAngle(), p);
        IntPoint a0 = GeometryUtils.intersectLines(perp, left).asIntPoint();
        IntPoint b0 = GeometryUtils.intersectLines(perp, right).asIntPoint();
        // clip the end points to the bitmap borders
        if (!BinaryImageUtils.isInside(cropped, a0)) {
            // The four border checks run in order, and each sees the a0 left by the previous one,
            // so an end point beyond a bitmap corner can be moved twice. a0 slides along left to
            // the crossed border. b0 is then recomputed on right through a line at a0 with the
            // same direction, so the segment stays parallel to the original.
            if (a0.getX() < 0)
                a0 = GeometryUtils.intersectLines(left, new LineDirection(new IntPoint(0, 0), new IntPoint(0, cropped.height - 1))).asIntPoint();
            if (a0.getX() >= cropped.width)
                a0 = GeometryUtils.intersectLines(left, new LineDirection(new IntPoint(cropped.width - 1, 0), new IntPoint(cropped.width - 1, cropped.height - 1))).asIntPoint();
            if (a0.getY() < 0)
                a0 = GeometryUtils.intersectLines(left, new LineDirection(new IntPoint(0, 0), new IntPoint(cropped.width - 1, 0))).asIntPoint();
            if (a0.getY() >= cropped.height)
                a0 = GeometryUtils.intersectLines(left, new LineDirection(new IntPoint(0, cropped.height - 1), new IntPoint(cropped.width - 1, cropped.height - 1))).asIntPoint();
            b0 = GeometryUtils.intersectLines(GeometryUtils.perpendicularLine(new LineDirection(topLeft, proj).getAngle(), a0), right).asIntPoint();
        }
        // Same clipping for b0 along right. a0 is then recomputed from the clipped b0, so both
        // ends again lie on one line of the original direction.
        if (!BinaryImageUtils.isInside(cropped, b0)) {
            if (b0.getX() < 0)
                b0 = GeometryUtils.intersectLines(right, new LineDirection(new IntPoint(0, 0), new IntPoint(0, cropped.height - 1))).asIntPoint();
            if (b0.getX() >= cropped.width)
                b0 = GeometryUtils.intersectLines(right, new LineDirection(new IntPoint(cropped.width - 1, 0), new IntPoint(cropped.width - 1, cropped.height - 1))).asIntPoint();
            if (b0.getY() < 0)
                b0 = GeometryUtils.intersectLines(right, new LineDirection(new IntPoint(0, 0), new IntPoint(cropped.width - 1, 0))).asIntPoint();
            if (b0.getY() >= cropped.height)
                b0 = GeometryUtils.intersectLines(right, new LineDirection(new IntPoint(0, cropped.height - 1), new IntPoint(cropped.width - 1, cropped.height - 1))).asIntPoint();
            a0 = GeometryUtils.intersectLines(GeometryUtils.perpendicularLine(new LineDirection(topLeft, proj).getAngle(), b0), left).asIntPoint();
        }

        return new LineDirection(a0, b0);
    }

    private static PointQuad refineQuad(ByteBitmap2 cropped, PointQuad p, IntPoint topLeft) {
        // left joins a to d and right joins b to c. The a-b and c-d sides are replaced by parallel
        // lines offset by dist and clipped between left and right. dist is at least 2: a side of
        // 60 gives 60 / 15 = 4, while one of 15 gives 1, which is raised to 2.
        LineDirection left = new LineDirection(p.a, p.d);
        LineDirection right = new LineDirection(p.b, p.c);
        double dist = Math.max(2, GeometryUtils.distance(p.a, p.b) / 15);
        LineDirection top = refineEdgeLine(cropped, p.a, p.b, dist, left, right, topLeft);
        // right and left are swapped here, so for bottom a0 lies on right and b0 on left. The
        // corner intersections below do not depend on that order.
        LineDirection bottom = refineEdgeLine(cropped, p.c, p.d, dist, right, left, topLeft);
        // Each corner is the intersection of a guide line with a new line whose end point already
        // lies on that guide. The corners are therefore those end points, up to integer rounding.
        PointF2 topLeft2 = GeometryUtils.intersectLines(left, top).asPointF();
        PointF2 topRight = GeometryUtils.intersectLines(right, top).asPointF();
        PointF2 bottomRight = GeometryUtils.intersectLines(right, bottom).asPointF();
        PointF2 bottomLeft = GeometryUtils.intersectLines(left, bottom).asPointF();
        return new PointQuad(topLeft2, topRight, bottomRight, bottomLeft);
    }

    private static PointQuad detectQuadRough(ByteBitmap2 cropped, PointQuad p, IntPoint topLeft, byte threshold) {
        // The search band is |bc| / 17: for example, 170 gives 10, which findEdgePoint widens to
        // 14. Percentage 1.0 demands four fully white lines after the edge.
        double dist = GeometryUtils.distance(p.b, p.c);
        dist /= 17;
        // h1 is sought near side b-c and h2 near side d-a, each tilted at most 3 degrees from its
        // side.
        LineDirection h1 = findEdgePoint(cropped, p.b, p.c, dist, topLeft, threshold, 1.0, 3.0);
        LineDirection h2 = findEdgePoint(cropped, p.d, p.a, dist, topLeft, threshold, 1.0, 3.0);
        if (h1 == null || h2 == null)
            return null;
        PointQuad res;
        {
            // The input's a-b and c-d sides are kept as lines and cut by the two new edges. This
            // puts a and d on h2 and b and c on h1, which is why later stages treat the result's
            // a-d and b-c lines as already detected.
            LineDirection left = new LineDirection(p.a, p.b);
            LineDirection right = new LineDirection(p.c, p.d);
            PointF2 topLeft2 = GeometryUtils.intersectLines(h2, left).asPointF();
            PointF2 topRight = GeometryUtils.intersectLines(h1, left).asPointF();
            PointF2 bottomRight = GeometryUtils.intersectLines(h1, right).asPointF();
            PointF2 bottomLeft = GeometryUtils.intersectLines(h2, right).asPointF();
            res = new PointQuad(topLeft2, topRight, bottomRight, bottomLeft);
        }
        return res;
    }

    private static ByteBitmap2 floodMask(ByteBitmap2 cropped, IntPoint topLeft3, byte threshold) {
        // At most three dark components are erased. For each, the scan walks right along the row
        // of topLeft3 to the first pixel at or below threshold, compared as unsigned bytes. It
        // then flood-fills that pixel's 8-connected dark neighbourhood with 255.
        ByteBitmap2 mask = new ByteBitmap2(cropped);
        IntPoint topLeft = new IntPoint(topLeft3.getX(), topLeft3.getY());
        for (int k = 3; k > 0; k--) {
            // move right to the next dark pixel
            while (topLeft.getX() < mask.width && (mask.getPixel(topLeft) & 0xff) > (threshold & 0xff))
                topLeft.setX(topLeft.getX() + 1);
            // Reaching the right border without a dark pixel ends the loop early, so fewer than
            // three components may be erased.
            if (topLeft.getX() >= mask.width)
                break;
            // flood-fill the connected dark pixels with white
            CircularQueue queue = new CircularQueue();
            // Neighbours are painted white before they are enqueued, so a queued pixel no longer
            // passes the dark test, and the fill ends once the component is used up. topLeft
            // itself is not moved; once white, it makes the next round resume to its right.
            queue.enqueue(topLeft);

            while (queue.size() != 0) {
                IntPoint curr = (IntPoint) queue.dequeue();
                // The offset dx = dy = 0 is included, and it is what paints the start pixel
                // itself.
                for(int dx = -1; dx <= 1; dx++)
                {
                    for(int dy = -1; dy <= 1; dy++)
                    {
                        IntPoint candPt = new IntPoint(curr.getX() + dx, curr.getY() + dy);
                        if ((mask.getPixel(candPt) & 0xff) <= (threshold & 0xff)) {
                            mask.setPixelUnchecked(candPt, (byte) 255);
                            queue.enqueue(candPt);
                        }
                    }
                }
            }
        }
        return mask;
    }

    private static PointF2[] makeGrid(int gridW, int gridH, float stepCm) {
        // Point (j*step, i*step) goes to index gridH*i + j, so each run of gridH entries shares
        // one y, and gridH is the count along x. Example: gridW 2 and gridH 3 give (0,0), (s,0),
        // (2s,0), (0,s), (s,s), (2s,s).
        PointF2[] grid = new PointF2[gridW * gridH];
        for (int j = 0; j < gridH; j++)
            for (int i = 0; i < gridW; i++)
                grid[gridH * i + j] = new PointF2(j * stepCm, i * stepCm);
        return grid;
    }

    private static Segment2 intersectQuadLines(PointQuad p, IntPoint topLeft) {
        // Returns where a line through topLeft, perpendicular to the mean direction of sides a-d
        // and b-c, cuts those two sides.
        LineDirection left = new LineDirection(p.a, p.d);
        LineDirection right = new LineDirection(p.b, p.c);
        double diff = Math.abs(right.getAngle() - left.getAngle());
        double average = (right.getAngle() + left.getAngle()) / 2;
        // Line angles that differ by more than pi/2 average to a direction across both lines
        // rather than along them; for example, 0.05 and 3.10 average to about 1.575. In that case
        // the mean is turned by perpendicularAngle.
        if (diff > Math.PI / 2)
            average = GeometryUtils.perpendicularAngle(average);
        LineDirection vertical = GeometryUtils.perpendicularLine(average, topLeft);
        PointF2 topLeft2 = GeometryUtils.intersectLines(left, vertical).asPointF();
        PointF2 topRight = GeometryUtils.intersectLines(right, vertical).asPointF();
        return new Segment2(topLeft2, topRight);
    }

    private static PointQuad refineQuadWarp(ByteBitmap2 cropped, PointQuad src, IntPoint topLeft, byte threshold) {
        // p is the refineQuad offset of src and only shapes the two probe quads. The returned
        // corners come from src's a-d and b-c lines and the two newly found edges.
        PointQuad p = refineQuad(cropped, src, topLeft);
        Segment2 topTrunc = intersectQuadLines(src, topLeft);
        PointF2 truncStart = topTrunc.start;
        PointF2 truncEnd = topTrunc.end;
        // Both probe quads share the cut segment through topLeft as their first side. One reaches
        // to p's b and a corners, the other to p's c and d corners.
        PointQuad leftQuad = new PointQuad(truncStart, truncEnd, p.b, p.a);
        PointQuad rightQuad = new PointQuad(truncStart, truncEnd, p.c, p.d);

        // findCorners reads this mask, in which the dark components met along topLeft's row are
        // already white.
        ByteBitmap2 mask = floodMask(cropped, topLeft, threshold);

        Segment leftTrunc = findCorners(mask, leftQuad, threshold);
        Segment rightTrunc = findCorners(mask, rightQuad, threshold);
        if (leftTrunc == null || rightTrunc == null)
            return null;
        // The band is one fiftieth of the found row's length: for example, 200 gives 4, which
        // findEdgePoint widens to 8. The right row is passed end to start, reversing its base
        // points relative to the left row.
        double dist = GeometryUtils.distance(leftTrunc.start, leftTrunc.end) / 50;
        LineDirection left = findEdgePoint(cropped, PointF2.fromIntPoint(leftTrunc.start), PointF2.fromIntPoint(leftTrunc.end), dist, topLeft, threshold, 0.98, 3.0);
        LineDirection right = findEdgePoint(cropped, PointF2.fromIntPoint(rightTrunc.end), PointF2.fromIntPoint(rightTrunc.start), dist, topLeft, threshold, 0.98, 3.0);
        LineDirection top = new LineDirection(src.a, src.d);
        LineDirection bottom = new LineDirection(src.b, src.c);
        if (left == null || right == null)
            return null;
        // a lies on left and the src a-d line, b on left and b-c, c on b-c and right, and d on
        // right and a-d.
        PointF2 topLeft3 = GeometryUtils.intersectLines(left, top).asPointF();
        PointF2 topRight = GeometryUtils.intersectLines(left, bottom).asPointF();
        PointF2 bottomRight = GeometryUtils.intersectLines(bottom, right).asPointF();
        PointF2 bottomLeft = GeometryUtils.intersectLines(top, right).asPointF();
        return new PointQuad(topLeft3, topRight, bottomRight, bottomLeft);
    }

    private static PointQuad refineQuadDiagonal(ByteBitmap2 cropped, PointQuad p, IntPoint topLeft, byte threshold) {
        // The cut through topLeft is used only for its direction. top and bottom are lines at that
        // angle through the midpoints of sides a-b and c-d.
        Segment2 topTrunc = intersectQuadLines(p, topLeft);
        PointF2 topLeft2 = topTrunc.start;
        PointF2 topRight = topTrunc.end;
        // the line through the truncation points gives the average horizontal direction
        LineDirection averageHLine = new LineDirection(topLeft2, topRight);
        // make axial lines
        LineDirection top = GeometryUtils.angledLine(averageHLine.getAngle(),
            new PointF2((p.a.getX() + p.b.getX()) / 2, (p.a.getY() + p.b.getY()) / 2));
        LineDirection bottom = GeometryUtils.angledLine(averageHLine.getAngle(),
            new PointF2((p.c.getX() + p.d.getX()) / 2, (p.c.getY() + p.d.getY()) / 2));
        // make edge guesses
        LineDirection left = new LineDirection(p.a, p.d);
        LineDirection right = new LineDirection(p.b, p.c);
        // find edges...
        double dist = GeometryUtils.distance(p.a, p.b) / 50;
        // dist is |ab| / 50 and maxAngleDeg is 0, so each search tries only equal-index lines,
        // roughly parallel to top or bottom, between the left and right sides.
        LineDirection topTop = findEdgePoint(cropped, GeometryUtils.intersectLines(top, left).asPointF(), GeometryUtils.intersectLines(top, right).asPointF(), dist, topLeft, threshold, 0.98, 0);
        LineDirection bottomBottom = findEdgePoint(cropped, GeometryUtils.intersectLines(bottom, left).asPointF(), GeometryUtils.intersectLines(bottom, right).asPointF(), dist, topLeft, threshold, 0.98, 0);
        if (topTop == null || bottomBottom == null)
            return null;

        // make corner points
        PointF2 a = GeometryUtils.intersectLines(topTop, left).asPointF();
        PointF2 b = GeometryUtils.intersectLines(topTop, right).asPointF();
        PointF2 c = GeometryUtils.intersectLines(right, bottomBottom).asPointF();
        PointF2 d = GeometryUtils.intersectLines(left, bottomBottom).asPointF();
        PointQuad res = new PointQuad(a, b, c, d);

        return res;
    }

    private static Segment findCorners(ByteBitmap2 mask, PointQuad p, byte threshold) {

        // The target rectangle is 24.5 by 12.18 grid units. The grid has about 86.9 columns (25.5
        // / 0.2933) and 41.5 rows (24.36 / 0.2933 / 2), each count passed through
        // MathUtil.roundUp. With that many columns the grid reaches past the 24.5 width, while its
        // rows stay under 12.18.
        float widthCm = 24.36F;
        float heightCm = 25.5F;
        float cellCm = 0.88F;
        float stepCm = 0.29333332F;

        // make grid
        int gridH = (int) MathUtil.roundUp((double) (heightCm / stepCm));
        int gridW = (int) MathUtil.roundUp((double) (widthCm / stepCm / 2.0F));
        PointF2[] grid = makeGrid(gridW, gridH, stepCm);
        // map the ideal grid (centimeters) onto the quad
        PointF2[] pix = new GeometryTransforms.PerspectiveWarp(
                new PointQuad(new PointF2(0.0F, 0.0F), new PointF2(24.5F, 0.0F), new PointF2(24.5F, 12.18F), new PointF2(0.0F, 12.18F)),
                p
        ).warp(grid);

        // probe pixels
        int[] rowGradients = thresholdGrid(mask, pix, gridH, gridW, threshold);
        int startRow = -1;
        // The update clause lowers dit before calling findSpacingIndex, so the first ratio tried
        // is 2.0, not 2.1. Lower ratios follow in steps of 0.1 until a start row is found or dit
        // drops below 1.2, each accepting smaller jumps between peak values.
        for (float dit = 2.1f; dit >= 1.2 && startRow == -1; dit -= 0.1f, startRow = findSpacingIndex(rowGradients, dit))
            ;
        if (startRow == -1)
            return null;
        // startRow indexes a grid row. The segment runs from that row's first warped point, at
        // startRow * gridH, to its last, at startRow * gridH + gridH - 1.
        IntPoint topLeft = GeometryUtils.toIntPoint(pix[startRow * gridH]);
        IntPoint topRight = GeometryUtils.toIntPoint(pix[gridH - 1 + gridH * startRow]);
        return new Segment(topLeft, topRight);
    }

    private static int findSpacingIndex(int[] rowGradients, float dit) {
        // One-element arrays serve as out-parameters filled by detectPeaks, and only the thread
        // list is read here.
        Triple[][] peaksRef = {null};
        ObjectList[] threadsRef = {null};
        HistogramUtils.detectPeaks(rowGradients, peaksRef, threadsRef);
        int start = 0;
        int idx;
        // Skips leading threads whose value stays within a factor dit of the first row's gradient
        // in both directions. The first thread outside that factor becomes topBoundIdx after the
        // increment below, and scanning resumes just past it.
        for (idx = 1; idx < threadsRef[0].size() && (((Quadruple) threadsRef[0].get(idx)).first * 1.0 / rowGradients[start] < dit && rowGradients[start] * 1.0 / ((Quadruple) threadsRef[0].get(idx)).first < dit); idx++) ;
        idx++;
        // found peak header
        int topBoundIdx = idx - 1;
        // phase counts upward jumps by at least dit that start from a thread marked phase 1.
        // Sixteen such jumps, bringing phase to 17, are needed before a start row is accepted.
        int phase = 1;
        while (idx < threadsRef[0].size() && phase < 17) {
            if (((Quadruple) threadsRef[0].get(idx)).first * 1.0 / ((Quadruple) threadsRef[0].get(topBoundIdx)).first >= dit) {
                if (((Quadruple) threadsRef[0].get(topBoundIdx)).phase == 1)
                    phase++;
                topBoundIdx = idx;
                idx++;
            } else if (((Quadruple) threadsRef[0].get(topBoundIdx)).first * 1.0 / ((Quadruple) threadsRef[0].get(idx)).first >= dit) {
                topBoundIdx = idx;
                idx++;
            } else if (((Quadruple) threadsRef[0].get(idx)).first <= ((Quadruple) threadsRef[0].get(topBoundIdx)).first) {
                if (((Quadruple) threadsRef[0].get(topBoundIdx)).phase == 1) {
                    topBoundIdx = idx;
                    idx++;
                } else {
                    if (idx < threadsRef[0].size() - 1 && ((Quadruple) threadsRef[0].get(topBoundIdx)).first <= ((Quadruple) threadsRef[0].get(idx + 1)).first)
                        topBoundIdx = idx + 1;
                    idx += 2;
                }
            } else if (((Quadruple) threadsRef[0].get(idx)).first >= ((Quadruple) threadsRef[0].get(topBoundIdx)).first) {
                if (((Quadruple) threadsRef[0].get(topBoundIdx)).phase == 2) {
                    topBoundIdx = idx;
                    idx++;
                } else {
                    if (idx < threadsRef[0].size() - 1 && ((Quadruple) threadsRef[0].get(topBoundIdx)).first >= ((Quadruple) threadsRef[0].get(idx + 1)).first)
                        topBoundIdx = idx + 1;
                    idx += 2;
                }
            } else {
                if (idx - topBoundIdx >= 10)
                    return -1;
            }
        }
        // Running out of threads before sixteen counted jumps means no start row. With fewer than
        // three threads this always happens, because the main scan starts at index 2 or later.
        if (idx >= threadsRef[0].size() && phase < 17)
            return -1;
        // The result is the third field of the thread whose jump brought phase to 17, and
        // findCorners uses it as a grid row index.
        int startRow = ((Quadruple) threadsRef[0].get(topBoundIdx)).third;
        return startRow;
    }

    private static int[] thresholdGrid(ByteBitmap2 mask, PointF2[] pix, int gridH, int gridW, byte threshold) {
        // interp.data is filled in grid order, so each run of gridH samples is one grid row. A
        // mapped point brighter than threshold, compared unsigned, becomes 255 and any other
        // becomes 0 before HistogramUtils.rowGradients processes the strip.
        ByteBitmap2 interp = new ByteBitmap2(gridH, gridW);
        for (int i = 0; i < pix.length; i++)
            interp.data[i] = (mask.getPixel(GeometryUtils.toIntPoint(pix[i])) & 0xff) > (threshold & 0xff) ? (byte) 255 : (byte) 0;
        return HistogramUtils.rowGradients(interp);
    }
}
