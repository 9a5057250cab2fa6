/*
 * Extends a decoded result into a region found beside its right edge. find wraps the result in a
 * Candidate (its bounds plus a radius), and refineCandidate resamples a strip two radii wide
 * beyond the right edge and segments it. Only when that yields a positive score does findCorners
 * search farther out for a matching edge line. buildFromLines then resamples the area between the
 * right edge and that line. Every failed step returns null.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Bounds;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Segmenter;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.List;

public class ShapeFinder {
    public static Pair<Region2, Bounds> find(ByteBitmap2 b, DecodeResult result, List<DecodeResult> results, AbortCheck abortCheck) {
        abortCheck.checkAbort(true                 );

        ShapeFinder.Candidate candidate = new ShapeFinder.Candidate(result);
        abortCheck.checkAbort(true                 );
        // The refined Bounds is stored on the candidate because findCorners reads its score.
        candidate.result = refineCandidate(b, candidate, abortCheck);
        abortCheck.checkAbort(true                 );
        if (null == candidate.result) {
            return null;
        }
        if (candidate.result.score <= 0) {
            return null;
        }
        Quadrangle searchRegion = findCorners(b, candidate, results);
        if (null == searchRegion) {
            return null;
        }
        // edgeA spans from the candidate's left side to the found right side, covering both parts,
        // while only searchRegion is resampled.
        Segment left = new Segment(candidate.bounds.topLeft, candidate.bounds.bottomLeft);
        Segment right = new Segment(searchRegion.topRight, searchRegion.bottomRight);
        Region2 shape = ShapeBuilder.buildFromLines(b, searchRegion, GeometryUtils.quadFromSegments(left, right), candidate.radius, abortCheck);
        return new Pair<Region2, Bounds>(shape, candidate.result);
    }
    protected static Quadrangle findCorners(ByteBitmap2 image, ShapeFinder.Candidate candidate, List<DecodeResult> results) {
        LineDirection edgeLine = new LineDirection(candidate.bounds.topRight, candidate.bounds.bottomRight);
        // The search distance grows with the score: radius 20 and score 2 give 60.
        double patternRadius = candidate.radius * (candidate.result.score + 1);
        PointF2 points = GeometryUtils.pointAlongLine(patternRadius, GeometryUtils.perpendicularLine(edgeLine.getAngle(), candidate.bounds.topRight.copy()), GeometryUtils.toPointF(candidate.bounds.topRight).copy(), GeometryUtils.toPointF(candidate.bounds.topLeft), true).copy();
        PointF2 points2 = GeometryUtils.pointAlongLine(patternRadius, GeometryUtils.perpendicularLine(edgeLine.getAngle(), candidate.bounds.bottomRight.copy()), GeometryUtils.toPointF(candidate.bounds.bottomRight), GeometryUtils.toPointF(candidate.bounds.bottomLeft), true).copy();
        PointF2 seachCenter = new PointF2((points.getX() + points2.getX()) / 2.0f, (points.getY() + points2.getY()) / 2.0f);
        LineDirection ln = GeometryUtils.perpendicularLine(edgeLine.getAngle(), seachCenter);
        // The search is dropped when a group-10 result already sits near the search centre.
        if (hasOverlap(seachCenter.copy(), ln, candidate.radius, results)) {
            return null;
        }
        // gap is 3r/17 rounded but never below 3: r=34 gives 6, and r=10 gives 2, so it becomes 3.
        int gap = MathUtil.max((int) (3.0 * ((double) candidate.radius) / 17.0 + 0.5), 3);
        LineDirection ln1 = GeometryUtils.perpendicularLine(edgeLine.getAngle(), candidate.bounds.topRight.copy());
        // Offsets run from -(gap+1) to +gap around patternRadius, so gap 6 gives 14 sample points
        // per edge.
        List<PointF2> edgePoints1 = sampleEdge(candidate.bounds.topRight.copy(), candidate.bounds.topLeft.copy(), ln1, patternRadius, gap + 1, gap);
        LineDirection ln2 = GeometryUtils.perpendicularLine(edgeLine.getAngle(), candidate.bounds.bottomRight.copy());
        List<PointF2> edgePoints2 = sampleEdge(candidate.bounds.bottomRight.copy(), candidate.bounds.bottomLeft.copy(), ln2, patternRadius, gap + 1, gap);
        int[] hg = Binarization.sampleHistogram(image, candidate.bounds);
        // An Otsu threshold from the candidate's own histogram is the level used to binarize every
        // sampled line.
        byte level = (byte) Thresholding.otsuIndex(hg);
        // Sample indices may differ by at most 4, each half-score must reach 0.6, and their mean
        // must reach 0.7.
        Segment2 pts = matchEdges(image, edgePoints1, edgePoints2, 4, level, 0.6, 0.7);
        if (null == pts) {
            return null;
        }
        // The returned quadrangle runs from the candidate's right side to the matched line.
        return GeometryUtils.quadFromSegments(new Segment(candidate.bounds.topRight, candidate.bounds.bottomRight), new Segment(pts));
    }
    /**
     * Each group-10 result is reduced to the centre of its bounding rectangle. It counts as an
     * overlap when its signed distance to the line is below radius/2, so any negative distance
     * passes that test, and it lies within 2*radius of the centre; e.g. with radius 20 the centre
     * must be under 40 away.
     */
    protected static boolean hasOverlap(PointF2 center, LineDirection edge, float radius, List<DecodeResult> results) {
        for (int i = 0; i < results.size(); i++) {
            DecodeResult result = results.get(i);
            // only results of group 10 are checked
            if (result.group != 10) {
                continue;
            }
            Rectangle2 bounds = result.bounds.getBounds();
            PointF2 cpoint = new PointF2(bounds.getX() + bounds.getWidth() / 2.0f, bounds.getY() + bounds.getHeight() / 2.0f);
            double dl = GeometryUtils.signedDistanceToLine(cpoint, edge);
            double d = GeometryUtils.distance(center, cpoint);
            if (dl < ((float) radius) / 2.0f && d < 2.0f * radius) {
                return true;
            }
        }
        return false;
    }
    /**
     * The strip runs from the right side out to two radii along its perpendicular and is passed as
     * both quadrangles, with the radius as spacing; the Segmenter result is returned as the
     * candidate's refined bounds.
     */
    protected static Bounds refineCandidate(ByteBitmap2 b, final ShapeFinder.Candidate candidate, AbortCheck abortCheck) {
        LineDirection edge = new LineDirection(candidate.bounds.topRight, candidate.bounds.bottomRight);
        double length = 2.0f * candidate.radius;
        IntPoint points = GeometryUtils.pointAlongLine(length, GeometryUtils.perpendicularLine(edge.getAngle(), candidate.bounds.topRight.copy()), candidate.bounds.topRight.copy(), candidate.bounds.topLeft.copy(), true).copy();
        IntPoint points2 = GeometryUtils.pointAlongLine(length, GeometryUtils.perpendicularLine(edge.getAngle(), candidate.bounds.bottomRight.copy()), candidate.bounds.bottomRight.copy(), candidate.bounds.bottomLeft.copy(), true).copy();
        Quadrangle quad = GeometryUtils.quadFromSegments(new Segment(candidate.bounds.topRight, candidate.bounds.bottomRight), new Segment(points, points2));

        abortCheck.checkAbort(true                             );

        Region2 shape = ShapeBuilder.buildFromLines(b, quad, quad, candidate.radius, abortCheck);
        if (null == shape) {
            return null;
        }

        abortCheck.checkAbort(true                             );

        return Segmenter.segment(shape, false, abortCheck);
    }
    // picks the sample pair whose neighbouring samples score best as an edge transition
    protected static Segment2 matchEdges(ByteBitmap2 b, List<PointF2> edgeA, List<PointF2> edgeB, int maxShift, byte level, double minGlage, double minScore) {
        // Starting at -1 lets the first pair that passes every threshold become the best.
        double maxEdgeScore = -1;
        int minEdgeCount = 1;
        Segment2 maxEdge = null;
        // Indices start at 1 so that index-1 is always valid; despite their names, minLength and
        // maxLength are indices into edgeA and edgeB.
        for (int minLength = minEdgeCount; minLength < edgeA.size(); minLength++) {
            for (int maxLength = minEdgeCount; maxLength < edgeB.size(); maxLength++) {
                if (maxShift < MathUtil.abs(minLength - maxLength)) {
                    continue;
                }
                // The earlier pair's line should be mostly set and the current pair's line mostly
                // clear. For example, 0.9 and 0.6 average 0.75 and pass, while 0.9 and 0.5 fail
                // the 0.6 floor. The strict comparison below keeps the first of equal scores, and
                // null is returned when no pair passes.
                double glueScore = edgeScore(b, edgeA.get(minLength - minEdgeCount).copy(), edgeB.get(maxLength - minEdgeCount).copy(), level);
                double edgeScore2 = 1.0 - edgeScore(b, edgeA.get(minLength).copy(), edgeB.get(maxLength).copy(), level);
                double score2 = (glueScore + edgeScore2) / 2.0;
                if (glueScore < minGlage || edgeScore2 < minGlage || score2 < minScore) {
                    continue;
                }
                if (maxEdgeScore < score2) {
                    maxEdgeScore = score2;
                    maxEdge = new Segment2(edgeA.get(minLength).copy(), edgeB.get(maxLength).copy());
                }
            }
        }
        return maxEdge;
    }
    // share of set samples along the line after binarization
    protected static double edgeScore(ByteBitmap2 b, PointF2 start, PointF2 stop, byte level) {
        byte[] data = Thresholding.binarizeAtLevel(LineUtils.extractLineSamples(b, GeometryUtils.toIntPoint(start), GeometryUtils.toIntPoint(stop), (byte) 255), level).data;
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking with 255 reads the byte as unsigned, so any nonzero sample counts as set.
            if (0 < (255 & data[i])) {
                count++;
            }
        }
        // An empty sample line scores 0 rather than dividing by zero; otherwise, 6 set samples out
        // of 8 give 0.75.
        if (0 == data.length) {
            return 0;
        }
        return count / (double) data.length;
    }
    /**
     * Returns pre+post+1 points at distances length-pre through length+post along the line, in
     * that order.
     */
    protected static List<PointF2> sampleEdge(IntPoint edgeStart, IntPoint edgeStop, LineDirection line, double length, int pre, int post) {
        List<PointF2> list = new ArrayList<PointF2>();
        for (int i = -pre; i <= post; i++) {
            PointF2 p2 = GeometryUtils.pointAlongLine(length + i, line, GeometryUtils.toPointF(edgeStart), GeometryUtils.toPointF(edgeStop), true).copy();
            list.add(p2.copy());
        }
        return list;
    }
    protected static class Candidate {
        public DecodeResult source;
        public float radius = 0.0f;
        public Quadrangle bounds = null;
        public Bounds result = null;

        /**
         * radius is the distance between the midpoints of the left and right sides plus 1;
         * midpoints 30 apart give 31.
         */
        protected void computeBounds() {
            bounds = new Quadrangle(source.bounds);
            PointF2 center1 = new PointF2((source.bounds.topLeft.getX() + source.bounds.bottomLeft.getX()) / 2.0f, (source.bounds.topLeft.getY() + source.bounds.bottomLeft.getY()) / 2.0f);
            PointF2 center2 = new PointF2((source.bounds.topRight.getX() + source.bounds.bottomRight.getX()) / 2.0f, (source.bounds.topRight.getY() + source.bounds.bottomRight.getY()) / 2.0f);
            radius = (float) GeometryUtils.distance(center1, center2) + 1.0f;
        }
        public Candidate(DecodeResult source) {
            this.source = source;
            // The bounds and radius are filled at construction, so a Candidate is ready for find
            // as soon as it is made.
            computeBounds();
        }
    }

}
