/*
 * Refines the corner fit held in a Transform. In it, pointA is the corner, rangeX and rangeY are
 * hit chains along the two sides, and pointC and pointD are the far ends of those sides. Chord
 * selection (pickClosestChain and extendChain over collectCandidates) or index-driven growth
 * (traceChain) replaces a side's chain, and finishLinks then recomputes pointA, pointC and pointD
 * from the two segments. linkSides writes scaleX and scaleY through measureRun. tryLinkBoth and
 * extendWithIndex read those scales to size their searches, so they depend on linkSides having run
 * first. snapEndpoints derives pointB from A, C and D.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.codecs.vision.recognition.internal.generic.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RegionGroup;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ShapeMatch;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codecs.vision.recognition.internal.spatial.SpatialIndex;
import com.belvovio.parser.internal.codecs.vision.recognition.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.List;

class LineTracer {
    /**
     * Overwrites pointB with the crossing that computeCorner builds from sides A–D and A–C, so
     * pointB follows the current positions of A, C and D.
     */
    public static void snapEndpoints(Transform transform) {
        PointF2 corner = computeCorner(transform);
        corner.copyTo(transform.pointB);
    }

    /**
     * Replaces each side's chain with the candidate chord whose line deviates least from its hits.
     * finishLinks then moves A, C and D onto the new segments.
     */
    public static void refineSides(Transform fit) {
        fit.rangeX = pickClosestChain(fit.rangeX);
        fit.rangeY = pickClosestChain(fit.rangeY);
        finishLinks(fit);
    }

    /**
     * Default thresholds: a line must be at least 65% filled and its side line at least 65% empty,
     * each ratio is capped at 0.95, and the side line is probed 1.8 pixels away.
     */
    public static void refineLinksDefault(Transform fit, ByteBitmap2 reader) {
        LineTracer.refineLinks(fit, reader, 0.65, 0.95, 1.8);
    }

    /**
     * The midpoint of B and D is the reference point for the X side (A–C), and the midpoint of C
     * and B is the reference for the Y side (A–D). scoreCandidate uses it to place its parallel
     * side probe.
     */
    public static void refineLinks(Transform fit, ByteBitmap2 reader, double minRatio, double ratioCap, double sideOffset) {
        PointF2 midX = PathUtils.midpoint(fit.pointB, fit.pointD);
        fit.rangeX = extendChain(fit.rangeX, midX.copy(), reader, minRatio, ratioCap, sideOffset);
        PointF2 midY = PathUtils.midpoint(fit.pointC, fit.pointB);
        fit.rangeY = extendChain(fit.rangeY, midY.copy(), reader, minRatio, ratioCap, sideOffset);
        finishLinks(fit);
    }

    /**
     * A stripe counts as part of the run while under 14% of it is empty, leading unfilled samples
     * are skipped first, and at most 30 samples are taken.
     */
    public static void refineLinksSoft(Transform fit, ByteBitmap2 reader) {
        LineTracer.linkSides(fit, reader, 0.14, true, 30);
    }

    /**
     * One intensity level is taken by PathUtils.maxIntensity over the hits of both chains and used
     * for both measurements. With quadX, measureRun samples from C toward B, casting stripes from
     * the line through A and C to the line through A and D. With quadY, it samples from A toward
     * C, casting stripes between the same two side lines. The results become scaleX and scaleY.
     */
    public static void linkSides(Transform fit, ByteBitmap2 reader, double thresholdFactor, boolean useThreshold, int maxSamples) {
        byte intensity = PathUtils.maxIntensity(new List[] { fit.rangeX.hits, fit.rangeY.hits }, reader);
        PointQuad quadX = new PointQuad(fit.pointC, fit.pointB, fit.pointD, fit.pointA);
        fit.scaleX = LineTracer.measureRun(reader, quadX, intensity, thresholdFactor, useThreshold, maxSamples);
        PointQuad quadY = new PointQuad(fit.pointA, fit.pointC, fit.pointB, fit.pointD);
        fit.scaleY = LineTracer.measureRun(reader, quadY, intensity, thresholdFactor, useThreshold, maxSamples);
    }

    public static boolean tryLink(Transform fit, ByteBitmap2 reader) {
        return LineTracer.tryLinkBoth(fit, reader, 2, 10, 0.5, 3);
    }

    /**
     * For each side, the reach and the tolerated gap come from the other side's scale. Reach is
     * round(scale·reachFactor), at least 2 and at most maxReach. Gap is round(scale·gapFactor),
     * clamped to 1..maxGap. With the defaults and scaleY = 4, reachX is 8 and gapX is 2; with
     * scaleY = 8, reach 16 is capped to 10 and gap 4 is capped to 3.
     */
    public static boolean tryLinkBoth(Transform fit, ByteBitmap2 reader, double reachFactor, double maxReach, double gapFactor, int maxGap) {
        double baseWidth = 1.0;
        int minReach = 1;
        int maxLevel = 127;
        double baseScale = 1.0;
        byte intensityX = PathUtils.sampleIntensity(new List[] { fit.rangeX.hits }, reader);
        double widthX = MathUtil.max(1.0, fit.scaleX);
        double reachX = MathUtil.min(MathUtil.maxInt(2, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleY * reachFactor)), 14)), maxReach);
        int gapX = MathUtil.minInt(MathUtil.maxInt(1, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleY * gapFactor)), 14)), maxGap);
        // Walks past C along the line from A through C, with pointB as the reference for the probe
        // side; the last well-filled position becomes the new pointC.
        DualPoint hitX = LineTracer.growHit(new Segment2(fit.pointA, fit.pointC), reader, intensityX, fit.pointB.copy(), widthX, reachX, gapX);
        if (null != hitX) {
            hitX.point().copyTo(fit.pointC);
        }
        byte intensityY = PathUtils.maxIntensity(new List[] { fit.rangeY.hits }, reader);
        double widthY = MathUtil.max(1.0, fit.scaleY);
        double reachY = MathUtil.min(MathUtil.maxInt(2, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleX * reachFactor)), 14)), maxReach);
        int gapY = MathUtil.minInt(MathUtil.maxInt(1, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleX * gapFactor)), 14)), maxGap);
        // Same walk for the Y side: past D along the line from A through D, and the result
        // replaces pointD.
        DualPoint hitY = LineTracer.growHit(new Segment2(fit.pointA, fit.pointD), reader, intensityY, fit.pointB.copy(), widthY, reachY, gapY);
        if (null != hitY) {
            hitY.point().copyTo(fit.pointD);
        }
        return null != hitX && null != hitY;
    }

    /**
     * Defaults: the search radius is twice a scale, the lateral offset is 0.4 times a scale, the
     * turn is at most π/8 (22.5°), candidate groups are at least 5 long, and each step must gain
     * at least 2.
     */
    public static void extendByIndex(Transform fit, SpatialIndex<Edge> index) {
        LineTracer.extendWithIndex(fit, index, 2, 0.4, Math.PI / 8, 5, 2);
    }

    public static void extendWithIndex(Transform fit, SpatialIndex<Edge> index, double radiusFactor, double offsetFactor, double maxAngle, double minLength, double minGain) {
        double baseRadius = 1.0;
        double baseOffset = 1.0;
        double maxRadius = 20.0;
        double maxOffset = 7.0;
        // Radius is round(scaleY·radiusFactor) clamped to 4..20, and offset is
        // round(scaleX·offsetFactor) clamped to 1..7. With the defaults and both scales at 6,
        // radius is 12 and offset round(2.4) = 2. The Y side swaps the two scales. pointA is the
        // origin, so both chains grow away from the corner.
        double radius = MathUtil.min(MathUtil.maxInt(4, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleY * radiusFactor)), 14)), maxRadius);
        double offset = MathUtil.min(MathUtil.maxInt(1, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleX * offsetFactor)), 14)), maxOffset);
        fit.rangeX = LineTracer.traceChain(fit.rangeX, fit.pointA.copy(), index, radius, offset, maxAngle, minLength, minGain);
        radius = MathUtil.min(MathUtil.maxInt(4, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleX * radiusFactor)), 14)), maxRadius);
        offset = MathUtil.min(MathUtil.maxInt(1, TypeUtils.castToInt(Double.valueOf(MathUtil.round(fit.scaleY * offsetFactor)), 14)), maxOffset);
        fit.rangeY = LineTracer.traceChain(fit.rangeY, fit.pointA.copy(), index, radius, offset, maxAngle, minLength, minGain);
        finishLinks(fit);
    }

    protected static PointF2 computeCorner(Transform fit) {
        // Starts from a copy of ORIGIN only so that a PointF2 exists to copy into; both branches
        // below overwrite it.
        PointF2 corner = (PointF2.ORIGIN).copy();
        LineDirection sideC = new LineDirection(fit.pointA, fit.pointC);
        DualPoint crossing = GeometryUtils.intersectLines(GeometryUtils.angledLine(new LineDirection(fit.pointA, fit.pointD).perpendicular(), fit.pointC), GeometryUtils.angledLine(sideC.perpendicular(), fit.pointD));
        // When GeometryUtils.intersectLines finds no crossing (null), the corner stays at the
        // current pointB.
        if (null == crossing) {
            fit.pointB.copyTo(corner);
        } else {
            crossing.point().copyTo(corner);
        }
        return corner;
    }

    // Repeatedly appends the best nearby segment that continues the chain away from the origin.
    protected static ShapeMatch traceChain(ShapeMatch currentChain, PointF2 originPoint, SpatialIndex<Edge> index, double searchRadius, double maxOffset, double maxAngle, double minLength, double minGain) {
        ShapeMatch chain = currentChain;
        ObjectMap visited = new ObjectMap<>();
        while (true) {
            // The chain's endpoints are ordered by distance from the origin, so the direction
            // points from the near end to the far end. Candidates are tested against this line.
            PointF2 farEnd = PathUtils.fartherEndpoint(originPoint.copy(), chain.segment).copy();
            PointF2 nearEnd = PathUtils.closerEndpoint(originPoint.copy(), chain.segment).copy();
            LineDirection direction = new LineDirection(nearEnd, farEnd);
            // Looks up edges within searchRadius + 1 of the far end and turns them into a list of
            // groups with Edge.distinctSegments.
            List<RegionGroup> nearby = Edge.distinctSegments(index.findNear(GeometryUtils.toIntPoint(farEnd), searchRadius + 1.0));
            List<RegionGroup> candidates = new ArrayList<RegionGroup>();
            for (int i = 0; i < nearby.size(); i++) {
                RegionGroup group = nearby.get(i);
                // Rejects short groups, where length + 1 < minLength. With minLength 5, a group of
                // length 3.5 (4.5 < 5) is dropped.
                if (GeometryUtils.distance(group.segment.start, group.segment.end) + 1.0 < minLength) {
                    continue;
                }
                IntPoint nearPoint = PathUtils.closerPoint(GeometryUtils.toIntPoint(farEnd), group.segment).copy();
                // The group's endpoint nearest the far end must lie within searchRadius of it.
                if (searchRadius < GeometryUtils.distanceBetween(farEnd, GeometryUtils.quadrilateralArea(nearPoint))) {
                    continue;
                }
                List<IntPoint> endpoints = new ArrayList<IntPoint>();
                endpoints.add(group.segment.start.copy());
                endpoints.add(group.segment.end.copy());
                // Both endpoints of the group must lie within maxOffset of the chain's line, so
                // only groups roughly collinear with the chain pass.
                if (maxOffset < GeometryUtils.maxDistanceToLine(endpoints, direction)) {
                    continue;
                }
                IntPoint farPoint = PathUtils.fartherPoint(GeometryUtils.toIntPoint(farEnd), group.segment).copy();
                // ahead lies 50 units along the chain direction. The angle at the near point
                // between the group's far point and ahead must not exceed maxAngle, so the group
                // has to continue in the chain's direction rather than double back.
                IntPoint ahead = GeometryUtils.toIntPoint(GeometryUtils.pointAlongLine(direction, 50.0, GeometryUtils.quadrilateralArea(nearPoint), originPoint, false));
                if (maxAngle < GeometryUtils.angleBetweenLines(nearPoint, farPoint, ahead)) {
                    continue;
                }
                candidates.add(group);
            }
            if (candidates.size() <= 0) {
                return chain;
            }
            RegionGroup best = candidates.get(0);
            // Score is the group's own length plus how far its far point lies from the origin, so
            // long groups that reach farther win. best starts as the first candidate, which
            // remains the pick if no score beats 0.
            double bestScore = 0.0;
            for (int i = 0; i < candidates.size(); i++) {
                RegionGroup group = candidates.get(i);
                IntPoint farPoint = PathUtils.fartherPoint(GeometryUtils.toIntPoint(originPoint), group.segment).copy();
                double score = GeometryUtils.distance(group.segment.start, group.segment.end) + GeometryUtils.distanceBetween(originPoint, GeometryUtils.quadrilateralArea(farPoint));
                if (bestScore < score) {
                    best = group;
                    bestScore = score;
                }
            }
            // Stops when the winner was already merged earlier, so the loop cannot keep re-adding
            // the same group.
            if (visited.containsKey(best)) {
                return chain;
            }
            IntPoint reach = PathUtils.fartherPoint(GeometryUtils.toIntPoint(originPoint), best.segment).copy();
            // Gain is how much farther from the origin the chain would reach. If the far end is 40
            // away and the group reaches 43, the gain of 3 passes minGain 2. A reach of 41 gives a
            // gain of 1 and ends the loop.
            double gain = GeometryUtils.distance(GeometryUtils.toIntPoint(originPoint), reach) - GeometryUtils.distanceBetween(originPoint, farEnd);
            if (gain < minGain) {
                break;
            }
            // The group is recorded, merged into the chain, and the next pass searches again from
            // the new far end.
            visited.put(best, best);
            chain = PathUtils.mergePaths(chain, new ShapeMatch(best), true);
        }
        return chain;
    }

    protected static ShapeMatch extendChain(ShapeMatch currentChain, PointF2 originPoint, ByteBitmap2 reader, double minRatio, double ratioCap, double sideOffset) {
        // An empty candidate list leaves the chain unchanged, returned as a new ShapeMatch built
        // from it.
        List<Segment2> candidates = collectCandidates(currentChain);
        if (candidates.size() <= 0) {
            return new ShapeMatch(currentChain);
        }
        byte intensity = PathUtils.maxIntensity(new List[] { currentChain.hits }, reader);
        Segment2 best = null;
        // Because bestScore starts at 0, rejected candidates (score -1) can never win. When none
        // scores above 0, best stays null and the chain is kept.
        double bestScore = 0;
        for (int i = 0; i < candidates.size(); i++) {
            Segment2 aligned = PathUtils.alignToHits(candidates.get(i), currentChain.hits);
            double score = LineTracer.scoreCandidate(aligned, originPoint.copy(), reader, intensity, minRatio, ratioCap, sideOffset);
            if (bestScore < score) {
                best = aligned;
                bestScore = score;
            }
        }
        if (null == best) {
            return new ShapeMatch(currentChain);
        }
        // The winning chord replaces the segment, and the chain's hits are carried over in a new
        // list.
        return new ShapeMatch(best, new ArrayList<>(currentChain.hits));
    }

    // Scores a candidate by how filled the segment is and how empty the parallel line beside it is; -1 when rejected.
    protected static double scoreCandidate(Segment2 candidate, PointF2 originPoint, ByteBitmap2 reader, byte intensity, double minRatio, double ratioCap, double sideOffset) {
        double score = 1;
        LineDirection direction = new LineDirection(candidate.start, candidate.end);
        Object spareStart = null;
        // The side line is the candidate shifted sideOffset pixels along the perpendicular at each
        // end, placed relative to originPoint.
        PointF2 sideStart = GeometryUtils.pointAlongLine(GeometryUtils.lineThrough(direction.perpendicular(), candidate.start), sideOffset, candidate.start, originPoint, false);
        PointF2 sideEnd = GeometryUtils.pointAlongLine(GeometryUtils.lineThrough(direction.perpendicular(), candidate.end), sideOffset, candidate.end, originPoint, false);
        Object spareEnd = null;
        Pair lineCounts = PathUtils.countPixels(GeometryUtils.toIntPoint(candidate.start), GeometryUtils.toIntPoint(candidate.end), reader, (byte) 0xff, intensity);
        int lineFilled = (Integer) lineCounts.first;
        int lineEmpty = (Integer) lineCounts.second;
        // The candidate line is scored by its filled fraction, and the side line by its empty
        // fraction.
        double lineRatio = (double) lineFilled / (lineFilled + lineEmpty);
        Pair sideCounts = PathUtils.countPixels(GeometryUtils.toIntPoint(sideStart), GeometryUtils.toIntPoint(sideEnd), reader, (byte) 0xff, intensity);
        int sideFilled = (Integer) sideCounts.first;
        int sideEmpty = (Integer) sideCounts.second;
        double sideRatio = (double) sideEmpty / (sideFilled + sideEmpty);
        // Both ratios must reach minRatio, and each is capped at ratioCap before summing, so the
        // best score is 2·ratioCap. Example with the defaults: 18 of 20 line pixels filled gives
        // 0.9, and 19 of 20 side pixels empty gives 0.95, for a score of 1.85. A line with 12 of
        // 20 filled (0.6) gets -1.
        if (lineRatio < minRatio) {
            score = -1;
        } else if (sideRatio < minRatio) {
            score = -1;
        } else {
            double lineScore = MathUtil.min(ratioCap, lineRatio);
            double sideScore = MathUtil.min(ratioCap, sideRatio);
            score = lineScore + sideScore;
        }
        return score;
    }

    // Walks outward from the segment end and returns the last position whose perpendicular probe still hits filled pixels.
    protected static DualPoint growHit(Segment2 segment, ByteBitmap2 reader, byte intensity, PointF2 originPoint, double width, double reach, int maxMisses) {
        double minWidth = 1;
        double maxWidth = 4;
        double minFill = 0.3;
        LineDirection direction = new LineDirection(segment.start, segment.end);
        PointF2 limit = GeometryUtils.pointAlongLine(direction, reach + 1, segment.end, segment.start, false);
        IntPoint limitPoint = GeometryUtils.toIntPoint(limit);
        // The path runs from the segment end out to reach + 1 beyond it. path[0] is the start, so
        // the result is at least the original end.
        List<IntPoint> path = LineUtils.getLinePoints(GeometryUtils.toIntPoint(segment.end), limitPoint);
        // The probe length is the side width clamped to 1..4 pixels: a width of 6 probes 4 pixels,
        // and a width of 0.5 probes 1.
        double probeWidth = MathUtil.max(minWidth, MathUtil.min(maxWidth, width));
        IntPoint lastHit = path.get(0).copy();
        int misses = 0;
        for (int i = 0; i < path.size(); i++) {
            IntPoint point = path.get(i).copy();
            PointF2 probe = GeometryUtils.pointAlongLine(GeometryUtils.lineThroughInt(direction.perpendicular(), point), probeWidth, GeometryUtils.quadrilateralArea(point), originPoint, true);
            Pair counts = PathUtils.countPixels(point.copy(), GeometryUtils.toIntPoint(probe), reader, (byte) 0xff, intensity);
            int filled = (Integer) counts.first;
            int total = filled + (Integer) counts.second;
            double fill = (double) filled / total;
            // A position counts as a miss when under 30% of its probe is filled. A hit resets the
            // miss count and moves lastHit. maxMisses consecutive misses stop the walk, so a gap
            // shorter than maxMisses is bridged.
            if (fill < minFill || total <= 3 && minWidth <= filled) {
                ++misses;
                if (maxMisses <= misses) {
                    break;
                }
            } else {
                misses = 0;
                point.copyTo(lastHit);
            }
        }
        // Always returns a point, never null; with no hits it is the segment end itself.
        return new DualPoint(lastHit.copy());
    }

    protected static double measureRun(ByteBitmap2 reader, PointQuad quad, byte intensity, double maxEmptyRatio, boolean skipFilled, int maxSamples) {
        int start = 0;
        // Each stripe is a line perpendicular to edge p1→p4 through a sample, cut where it meets
        // the line p4→p3. Pixels are counted between the sample and that crossing.
        LineDirection edge = new LineDirection(quad.p1, quad.p4);
        LineDirection opposite = new LineDirection(quad.p4, quad.p3);
        List<IntPoint> samples = LineUtils.getLinePoints(GeometryUtils.toIntPoint(quad.p1), GeometryUtils.toIntPoint(quad.p2));
        // Only the first maxSamples points along p1→p2 are measured.
        if (maxSamples < samples.size()) {
            samples = samples.subList(0, maxSamples);
        }
        // When skipFilled is set, start moves to the first stripe that is at least 95% filled or
        // has fewer than 3 empty pixels. If no stripe qualifies, start stays at the last sample
        // that had a crossing.
        if (skipFilled) {
            for (int i = 0; i < samples.size(); i++) {
                IntPoint sample = samples.get(i).copy();
                DualPoint crossing = GeometryUtils.intersectLines(GeometryUtils.angledLineInt(edge.perpendicular(), sample), opposite);
                if (null != crossing) {
                    Pair counts = PathUtils.countPixels(sample.copy(), crossing.intPoint().copy(), reader, (byte) 0xff, intensity);
                    int filled = (Integer) counts.first;
                    int empty = (Integer) counts.second;
                    double fill = (double) filled / (filled + empty);
                    start = i;
                    if (0.95 <= fill || empty < 3) {
                        break;
                    }
                }
            }
        }
        // The run extends while each stripe's empty ratio stays below maxEmptyRatio. Stripes
        // without a crossing are skipped, and the first stripe at or above the limit ends the run.
        int end = start;
        for (int i = start + 1; i < samples.size(); i++) {
            IntPoint sample = samples.get(i).copy();
            DualPoint crossing = GeometryUtils.intersectLines(GeometryUtils.angledLineInt(edge.perpendicular(), sample), opposite);
            if (null == crossing) {
                continue;
            } else {
                Pair counts = PathUtils.countPixels(sample.copy(), crossing.intPoint().copy(), reader, (byte) 0xff, intensity);
                int filled = (Integer) counts.first;
                int empty = (Integer) counts.second;
                double emptyRatio = (double) empty / (filled + empty);
                if (maxEmptyRatio <= emptyRatio) {
                    break;
                } else {
                    end = i;
                }
            }
        }
        double length;
        // A run that reaches the last sample counts the end pixel, giving distance + 1. Otherwise
        // the length runs to the first failing sample. For a horizontal run over 10 samples with
        // start 0: end 4 gives 5, and end 9 gives 10.
        if (samples.size() - 1 <= end) {
            length = GeometryUtils.distance(samples.get(start), samples.get(end)) + 1;
        } else {
            length = GeometryUtils.distance(samples.get(start), samples.get(end + 1));
        }
        return length;
    }

    protected static void finishLinks(Transform fit) {
        // The new pointA comes from GeometryUtils.quadFromPairs on both side segments, with the
        // old pointA passed in. C and D are then set to each segment's endpoint farther from it.
        // This must run after any change to rangeX or rangeY so that the points match the
        // segments.
        PointF2 corner = GeometryUtils.quadFromPairs(fit.rangeX.segment.start, fit.rangeX.segment.end, fit.rangeY.segment.start, fit.rangeY.segment.end, fit.pointA);
        corner.copyTo(fit.pointA);
        PointF2 endX = PathUtils.fartherEndpoint(fit.pointA.copy(), fit.rangeX.segment);
        endX.copyTo(fit.pointC);
        PointF2 endY = PathUtils.fartherEndpoint(fit.pointA.copy(), fit.rangeY.segment);
        endY.copyTo(fit.pointD);
    }

    protected static ShapeMatch pickClosestChain(ShapeMatch shape) {
        List<Segment2> candidates = collectCandidates(shape);
        if (candidates.size() <= 0) {
            return new ShapeMatch(shape);
        }
        // Hit positions are converted to integer points for GeometryUtils.lineDeviation.
        List positions = new ArrayList<>(shape.hits.size());
        for (int i = 0; i < shape.hits.size(); i++) {
            positions.add(shape.hits.get(i).intPosition());
        }
        double bestDeviation = 2147483647;
        Segment2 best = candidates.get(0);
        for (int i = 0; i < candidates.size(); i++) {
            Segment2 candidate = candidates.get(i);
            double deviation = GeometryUtils.lineDeviation(positions, new LineDirection(candidate.start, candidate.end));
            // The strict comparison keeps the earlier candidate on ties, so the full first-to-last
            // chord wins any tie.
            if (deviation < bestDeviation) {
                bestDeviation = deviation;
                best = candidate;
            }
        }
        Segment2 aligned = PathUtils.alignToHits(best, shape.hits);
        return new ShapeMatch(aligned, new ArrayList<>(shape.hits));
    }

    // Chords between hit positions; a curved chain also gets chords trimmed progressively from both ends.
    protected static List<Segment2> collectCandidates(ShapeMatch shape) {
        List<Segment2> candidates = new ArrayList<Segment2>();
        // Needs at least one hit. The first candidate is always the chord from the first hit to
        // the last.
        Segment2 candidate = new Segment2(shape.hits.get(0).position(), shape.hits.get((shape.hits.size() - 1)).position());
        candidates.add(candidate);
        LineDirection direction = new LineDirection(candidate.start, candidate.end);
        List<PointF2> points = new ArrayList<PointF2>();
        for (int i = 0; i < shape.hits.size(); i++) {
            points.add(shape.hits.get(i).position().copy());
        }
        List<Double> distances = GeometryUtils.distancesToLine(points, direction);
        double maxDistance = 0.0;
        for (int i = 0; i < distances.size(); i++) {
            if (maxDistance < distances.get(i)) {
                maxDistance = distances.get(i);
            }
        }
        // When every hit lies within 0.5 of the full chord, that chord alone is returned.
        if (maxDistance < 0.5) {
            return candidates;
        }
        // Trimmed chords depend on the hit count. With 12 or more hits, chords skipping 2 and 4
        // hits at each end are added, then the stride loop runs. With 8 to 11 hits, only the 2-hit
        // trim is added. With fewer than 8 hits, only the full chord is kept.
        if (shape.hits.size() >= 12) {
            candidate = new Segment2(shape.hits.get((0 + 2)).position(), shape.hits.get((shape.hits.size() - 2 - 1)).position());
            candidates.add(candidate);
            candidate = new Segment2(shape.hits.get((0 + 4)).position(), shape.hits.get((shape.hits.size() - 4 - 1)).position());
            candidates.add(candidate);
        } else if (shape.hits.size() >= 8) {
            candidate = new Segment2(shape.hits.get((0 + 2)).position(), shape.hits.get((shape.hits.size() - 2 - 1)).position());
            candidates.add(candidate);
            return candidates;
        } else {
            return candidates;
        }
        // The stride is ceil(n/10), at least 2. Up to four more chords are trimmed by stride·step
        // at each end, stopping once fewer than 5 indices separate the ends. With n = 30 the
        // stride is 3, giving index pairs 3–26, 6–23, 9–20 and 12–17.
        int stride = TypeUtils.castToInt(MathUtil.ceiling(shape.hits.size() / 10.0), 14);
        if (stride < 2) {
            stride = 2;
        }
        for (int step = 1; step < 5; step++) {
            int left = stride * step;
            int right = shape.hits.size() - (stride * step) - 1;
            if (right - left < 5) {
                return candidates;
            }
            candidate = new Segment2(shape.hits.get(left).position(), shape.hits.get(right).position());
            candidates.add(candidate);
        }
        return candidates;
    }
}
