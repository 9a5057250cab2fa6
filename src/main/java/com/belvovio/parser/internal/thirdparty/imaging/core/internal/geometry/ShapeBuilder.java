/*
 * Turns a start/stop span pair, or quadrangles the caller supplies, into a Region2 whose matrix is
 * the image area under edgeB resampled into an upright bitmap and then passed through
 * applySpacing. toShape derives both quadrangles and the spacing from the spans, and sizeOf gives
 * the output size. When fitsAspect accepts the quadrangle it is cropped directly; otherwise it is
 * warped, with 255 as the fill byte. abortCheck is polled between stages so a long run can be
 * stopped. buildConstrained also rejects skewed span pairs with null and may rebuild the
 * quadrangle through bestSegmentPair.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.segments.StartStopUnion;

public class ShapeBuilder {
    /**
     * edgeA and edgeB come from the stop and start spans via toShape, and scale holds the spacing
     * that was applied to the bitmap.
     */
    public static Region2 buildShape(ByteBitmap2 b, StartStopUnion union, AbortCheck abortCheck) {
        Region2 shape = new Region2();
        abortCheck.checkAbort(true    );
        final Shape2 shape2 = toShape(union);
        // The size matters only when the perspective-warp branch is taken.
        Size2 size = sizeOf(shape2.edgeB).copy();
        ByteBitmap2 warped = null;
        abortCheck.checkAbort(true    );
        // The ratio 2.0 given to fitsAspect picks a plain crop or a full perspective warp;
        // buildConstrained uses 1.5 for the same choice.
        if (CandidateNormalizer.fitsAspect(shape2.edgeB, 2.0)) {
            warped = CandidateNormalizer.cropToQuad(b, shape2.edgeB);
        } else {
            warped = PerspectiveWarp.warp(b, size.copy(), shape2.edgeB, (byte) 255);
        }
        abortCheck.checkAbort(true    );
        ByteBitmap2 spaced = CandidateNormalizer.applySpacing(warped, shape2.spacing);

        shape.edgeA = shape2.edgeA;
        shape.edgeB = shape2.edgeB;
        shape.scale = shape2.spacing;
        shape.matrix = spaced;

        return shape;
    }
    /**
     * Does the same work as buildShape with caller-given quadrangles and spacing; only edgeB is
     * resampled, while edgeA is just stored. This method itself never returns null.
     */
    public static Region2 buildFromLines(ByteBitmap2 b, Quadrangle edgeB, Quadrangle edgeA, float spacing, AbortCheck abortCheck) {
        abortCheck.checkAbort(true    );

        Region2 shape = new Region2();
        Quadrangle quad = edgeB;
        Size2 size = sizeOf(quad).copy();
        ByteBitmap2 warped = null;
        if (CandidateNormalizer.fitsAspect(quad, 2.0)) {
            warped = CandidateNormalizer.cropToQuad(b, quad);
        } else {
            warped = PerspectiveWarp.warp(b, size.copy(), quad, (byte) 255);
        }

        abortCheck.checkAbort(true    );

        ByteBitmap2 spaced = CandidateNormalizer.applySpacing(warped, spacing);
        shape.edgeA = edgeA;
        shape.edgeB = edgeB;
        shape.scale = spacing;
        shape.matrix = spaced;
        return shape;
    }
    public static Region2 buildSimple(ByteBitmap2 b, StartStopUnion union, AbortCheck abortCheck) {
        // Uses the default Params limits: 15 degrees, 5 and 3.
        return buildConstrained(b, union, new Params(), abortCheck);
    }
    public static Region2 buildConstrained(ByteBitmap2 b, StartStopUnion union, Params arameters, AbortCheck abortCheck) {
        Region2 shape = new Region2();
        abortCheck.checkAbort(true    );
        Shape2 shape2 = toShape(union);
        PointF2 leftVec = vectorBetween(shape2.edgeB.topLeft.copy(), shape2.edgeB.bottomLeft.copy()).copy();
        PointF2 rightVec = vectorBetween(shape2.edgeB.topRight.copy(), shape2.edgeB.bottomRight.copy()).copy();
        abortCheck.checkAbort(true    );
        // Both side vectors start at the origin, so lengthDiff is how far the tip of the right
        // side lies off the left side's line. For example, left (0,10) and right (3,10) give 3,
        // which is under 5, but their angle is about 0.29 rad, above the 0.26 limit, so the shape
        // is rejected.
        double lengthDiff = GeometryUtils.absDistanceToLine(rightVec, new LineDirection(new PointF2(0.0f, 0.0f), leftVec.copy()));
        double angleDiff = GeometryUtils.absAngleAtVertex(new PointF2(0.0f, 0.0f), leftVec.copy(), rightVec.copy());
        // Despite its name, minLength works as an upper limit; a value equal to the limit also
        // rejects.
        if (arameters.minLength <= lengthDiff) {
            return null;
        }
        if (arameters.angleTolerance <= angleDiff) {
            return null;
        }
        Quadrangle quad = shape2.edgeB;
        double lleft = GeometryUtils.distance(shape2.edgeB.topLeft, shape2.edgeB.bottomLeft);
        double lright = GeometryUtils.distance(shape2.edgeB.topRight, shape2.edgeB.bottomRight);
        // side lengths differ too much: rebuild the quadrangle from the longest projected segments
        if (arameters.maxDiff <= MathUtil.abs(lleft - lright)) {
            // Each call projects the opposite side's ends onto one side's line and keeps the
            // longest segment among those points, so the rebuilt quadrangle covers both sides.
            SegmentPair pair1 = bestSegmentPair(shape2.edgeB.topLeft.copy(), shape2.edgeB.bottomLeft.copy(), shape2.edgeB.topRight.copy(), shape2.edgeB.bottomRight.copy());
            SegmentPair pair2 = bestSegmentPair(shape2.edgeB.topRight.copy(), shape2.edgeB.bottomRight.copy(), shape2.edgeB.topLeft.copy(), shape2.edgeB.bottomLeft.copy());
            quad = new Quadrangle(GeometryUtils.quadFromPairs(new Segment2(pair1.start.copy(), pair1.end.copy()), new Segment2(pair2.start.copy(), pair2.end.copy())));
        }
        // farz lies 100 units straight down from topLeft, so angle is the left side's tilt from
        // vertical, signed positive when bottomLeft lies to the right of topLeft.
        IntPoint farz = new IntPoint(quad.topLeft.getX(), quad.topLeft.getY() + 100);
        double angle = MathUtil.sign(quad.bottomLeft.getX() - quad.topLeft.getX()) * GeometryUtils.absAngleAtVertex(quad.topLeft.copy(), quad.bottomLeft.copy(), farz.copy());

        abortCheck.checkAbort(true    );

        Size2 size = sizeOf(quad).copy();
        ByteBitmap2 warped = null;
        if (CandidateNormalizer.fitsAspect(quad, 1.5)) {
            warped = CandidateNormalizer.cropToQuad(b, quad);
        } else {
            // This branch uses a rotation about topLeft by that angle, not a perspective warp.
            warped = ImageTransforms.warpArea(b, size.copy(), GeometryUtils.toPointF(quad.topLeft), angle, (byte) 255, true);
        }
        abortCheck.checkAbort(true    );
        // The spacing still comes from the original spans, even when the quadrangle was rebuilt.
        ByteBitmap2 spaced = CandidateNormalizer.applySpacing(warped, shape2.spacing);

        shape.edgeA = shape2.edgeA;
        shape.edgeB = quad;
        shape.scale = shape2.spacing;
        shape.matrix = spaced;
        return shape;
    }
    protected static PointF2 vectorBetween(IntPoint start, IntPoint stop) {
        return new PointF2(stop.getX() - start.getX(), stop.getY() - start.getY());
    }
    /**
     * The corners are both ends of one side plus the feet of perpendiculars dropped from the other
     * two points, skipping any intersection that comes back null. Every ordered pair is built, so
     * each segment appears twice: 4 corners give 12 pairs. The strict comparison keeps the first
     * of equal longest pairs. At least two corners always exist, so the list is never empty.
     */
    protected static SegmentPair bestSegmentPair(IntPoint side, IntPoint side2, IntPoint other, IntPoint other2) {
        SegmentPair longest = null;
        ObjectList<SegmentPair> pairs = new ObjectList<SegmentPair>();
        ObjectList<PointF2> corners = new ObjectList<PointF2>();
        corners.addItem(GeometryUtils.toPointF(side));
        corners.addItem(GeometryUtils.toPointF(side2));
        LineDirection edge = new LineDirection(side, side2);
        DualPoint ip1 = GeometryUtils.intersectLines(edge, GeometryUtils.perpendicularLine(edge.getAngle(), other.copy()));
        if (null != ip1) {
            corners.addItem(ip1.getSecond().copy());
        }
        DualPoint ip2 = GeometryUtils.intersectLines(edge, GeometryUtils.perpendicularLine(edge.getAngle(), other2.copy()));
        if (null != ip2) {
            corners.addItem(ip2.getSecond().copy());
        }
        for (int i = 0; i < corners.size(); i++) {
            for (int j = 0; j < corners.size(); j++) {
                if (i == j) {
                    continue;
                }
                pairs.addItem(new SegmentPair(corners.getItem(i).copy(), corners.getItem(j).copy()));
            }
        }
        longest = pairs.getItem(0);
        for (int i = 0; i < pairs.size(); i++) {
            if (longest.length < pairs.getItem(i).length) {
                longest = pairs.getItem(i);
                continue;
            }
        }
        return longest;
    }
    /**
     * Combines opposite sides by average; e.g. widths 30 and 40 give 35.
     */
    protected static Size2 sizeOf(Quadrangle area) {
        Size2 size = new Size2();
        double h1 = GeometryUtils.distance(area.topLeft, area.topRight);
        double h2 = GeometryUtils.distance(area.bottomLeft, area.bottomRight);
        double v1 = GeometryUtils.distance(area.topLeft, area.bottomLeft);
        double v2 = GeometryUtils.distance(area.topRight, area.bottomRight);
        double hl = (h1 + h2) / 2.0;
        double vl = (v1 + v2) / 2.0;
        // Adding 0.5 before the int cast rounds the non-negative averages to the nearest whole
        // number, e.g. 34.6 gives 35 and 34.4 gives 34.
        return new Size2((int) (hl + 0.5), (int) (vl + 0.5));
    }
    // spacing is the mean distance from each span's centre to the edge of the other span
    protected static Shape2 toShape(final StartStopUnion span) {
        Shape2 shape = new Shape2();
        // edge1 is the left side of the stop span and edge2 the right side of the start span; each
        // is measured from the midpoint of the other span's far side.
        LineDirection edge1 = new LineDirection(span.stopSpan.topLeft, span.stopSpan.bottomLeft);
        LineDirection edge2 = new LineDirection(span.startSpan.topRight, span.startSpan.bottomRight);
        float spacing = 0.0f;
        spacing += (float) GeometryUtils.absDistanceToLine(new PointF2(((float) span.startSpan.topLeft.getX() + (float) span.startSpan.bottomLeft.getX()) / 2.0f, ((float) span.startSpan.topLeft.getY() + (float) span.startSpan.bottomLeft.getY()) / 2.0f), edge1);
        spacing += (float) GeometryUtils.absDistanceToLine(new PointF2(((float) span.stopSpan.topRight.getX() + (float) span.stopSpan.bottomRight.getX()) / 2.0f, ((float) span.stopSpan.topRight.getY() + (float) span.stopSpan.bottomRight.getY()) / 2.0f), edge2);
        // For example, distances 40 and 42 give a spacing of 41.
        spacing = spacing / 2.0f;
        // New Quadrangle copies are made, so the shape does not hold the span objects themselves.
        shape.edgeA = new Quadrangle(span.startSpan);
        shape.edgeB = new Quadrangle(span.stopSpan);
        shape.spacing = spacing;
        return shape;
    }

    // limits for buildConstrained; angleTolerance is 15 degrees in radians
    static class Params {
        public double angleTolerance = 0.2617993877991494;
        /**
         * Upper limit on lengthDiff; values at or above it reject the shape.
         */
        public double minLength = 5;
        /**
         * Largest allowed gap between the left and right side lengths before the quadrangle is
         * rebuilt.
         */
        public double maxDiff = 3;
    }
    protected static class Shape2 {
        public Quadrangle edgeA;
        public Quadrangle edgeB;
        public float spacing;
    }
    /**
     * The points are copied into its own fields, and length is computed once in the constructor,
     * so it goes stale if start or end are later changed.
     */
    protected static class SegmentPair {
        public double length;
        public PointF2 start = new PointF2();
        public PointF2 end = new PointF2();
        public SegmentPair(PointF2 first, PointF2 second) {
            first.copyTo(start);
            second.copyTo(end);
            length = GeometryUtils.distance(start, end);
        }

    }

}
