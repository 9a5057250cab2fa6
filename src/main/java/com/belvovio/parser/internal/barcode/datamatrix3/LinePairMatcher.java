/*
 * Greedily pairs detected line segments that could form a corner: two segments whose nearest
 * endpoints lie close together relative to the shorter one, whose lengths differ by less than a
 * factor of five, and whose directions meet at roughly a right angle. Segment lengths are computed
 * once in the constructor and shared by findPairs and areClose through the lengths array, which is
 * indexed like the segment list. The result is a flat list in which each consecutive two entries
 * form one pair.
 */
package com.belvovio.parser.internal.barcode.datamatrix3;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.core.imaging.barcode.internal.generic.GenericList;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.core.imaging.barcode.internal.lines.AngleMath;
import com.belvovio.parser.internal.core.imaging.barcode.internal.lines.SegmentType;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.List;

class LinePairMatcher {
    private List<SegmentType> segments;
    /**
     * Endpoint-to-endpoint length of each segment, at the same index as segments; the shorter of
     * two lengths sets the closeness tolerance in areClose.
     */
    public double[] lengths;

    public LinePairMatcher(List<SegmentType> segments) {
        this.segments = segments;

        this.lengths = new double[segments.size()];
        for (int i = 0; i < segments.size(); i++)
            lengths[i] = segmentLength(segments.get(i));
    }

    /**
     * Each segment joins at most one pair. Once segment i finds a partner, both are flagged and
     * the inner scan stops, so the first qualifying j in list order wins, not the closest one.
     * useAntialias doubles the closeness tolerance.
     */
    public final List<SegmentType> findPairs(boolean useAntialias) {
        boolean[] paired = new boolean[segments.size()];
        final double minAngle = Math.PI / 3.0;
        final double maxAngle = 2.0 * Math.PI / 3.0;

        List<SegmentType> pairs = new GenericList<>();
        for (int i = 0; i < segments.size(); i++) {
            if (paired[i])
                continue;
            SegmentType aline = segments.get(i);
            double aang = lengths[i];
            for (int j = i + 1; j < segments.size(); j++) {
                if (paired[j])
                    continue;
                SegmentType bline = segments.get(j);
                if (!areClose(i, j, useAntialias))
                    continue;
                double bang = lengths[j];
                // Lengths 40 and 220 give a ratio of 5.5 and are rejected; 40 and 150 give 3.75
                // and pass.
                if (MathUtil.max(aang, bang) / MathUtil.min(aang, bang) >= 5.0)
                    continue;
                double angle = angleBetween(aline, bline);
                // Open interval of 60 to 120 degrees, so an angle of exactly 60 or 120 fails.
                if (angle > minAngle && angle < maxAngle) {
                    paired[i] = true;
                    paired[j] = true;
                    pairs.add(aline);
                    pairs.add(bline);
                    break;
                }
            }
        }

        return pairs;
    }

    private static double segmentLength(SegmentType s) {
        return GeometryUtils.distance(new PointF2((float) s.getX1(), (float) s.getY1()), new PointF2((float) s.getX2(), (float) s.getY2()));
    }

    private static double angleBetween(SegmentType a, SegmentType b) {
        return AngleMath.angleBetween(Math.atan2(a.getDirY(), a.getDirX()), Math.atan2(b.getDirY(), b.getDirX()));
    }

    /**
     * Both tests must pass, and each is scaled by the shorter segment length and eps. Example: a
     * shorter length of 100 with eps 0.1 gives a euclideanDistance limit of 15 and a distance
     * limit of 10; with useAntialias (eps 0.2) the limits become 30 and 20.
     */
    private boolean areClose(int ai, int bi, boolean useAntialias) {
        final double SLOPE_ANGLE_EPS = 0.1;
        final double SLOPE_ANGLE_EPS2 = 0.2;

        double eps = SLOPE_ANGLE_EPS;
        if (useAntialias)
            eps = SLOPE_ANGLE_EPS2;

        SegmentType aline = segments.get(ai);
        SegmentType bline = segments.get(bi);

        double ang = MathUtil.min(lengths[ai], lengths[bi]);

        PointF2 ap1 = new PointF2((float) aline.getX1(), (float) aline.getY1());
        PointF2 ap2 = new PointF2((float) aline.getX2(), (float) aline.getY2());
        PointF2 bp1 = new PointF2((float) bline.getX1(), (float) bline.getY1());
        PointF2 bp2 = new PointF2((float) bline.getX2(), (float) bline.getY2());

        // Takes the nearest of the four endpoint combinations, so either end of one segment may
        // meet either end of the other.
        double euclDist = MathUtil.min(
                MathUtil.min(GeometryUtils.euclideanDistance(ap1, bp1), GeometryUtils.euclideanDistance(ap1, bp2)),
                MathUtil.min(GeometryUtils.euclideanDistance(ap2, bp1), GeometryUtils.euclideanDistance(ap2, bp2))
        );

        if (euclDist > eps * ang * 1.5)
            return false;

        double diff = MathUtil.min(
                MathUtil.min(GeometryUtils.distance(ap1, bp1), GeometryUtils.distance(ap1, bp2)),
                MathUtil.min(GeometryUtils.distance(ap2, bp1), GeometryUtils.distance(ap2, bp2))
        );
        return diff < eps * ang;
    }
}
