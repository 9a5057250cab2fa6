/*
 * Pairs detections of kind one (filterKindOne, held as starts) with detections of kind ten
 * (filterKindTen, held as stops) into StartStopUnion candidates, grows those unions with further
 * nearby detections, and reduces overlapping unions. matchCandidates and its two wrappers pick,
 * for each kind-one detection, the nearest kind-ten detection that passes angle, length, direction
 * and edge-gap tests; filterCandidates then keeps only single, near axis-aligned pairs.
 * applyMerges flags detections already inside the given unions as used, then lets extendCandidate
 * attach the rest. The used flags are shared across all unions, so earlier unions claim detections
 * first. MergeCandidate precomputes each detection's geometry once, and edgeDistance supplies the
 * gap measure for both pairing and extension.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.shaded.thirdparty.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.shaded.thirdparty.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.shaded.thirdparty.barcode.internal.core.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PathFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointClusterer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ShapeMerger {


    /**
     * Wraps each union so the clusterer sees its startSpan quadrangle, lets
     * PointClusterer.mergeMutualOverlapping group them with LargestItemSelector choosing the kept
     * item, then unwraps. The cast in CandidateItem.unwrapAll needs every returned item to be one
     * of these wrappers.
     */
    public static List<StartStopUnion> mergeItems(ObjectList<StartStopUnion> parts, AbortCheck abort) {
        ObjectList<ImageProvider> items = CandidateItem.wrapAll(parts);
        List<ImageProvider> clusters = PointClusterer.mergeMutualOverlapping(items, new LargestItemSelector(), abort);

        return CandidateItem.unwrapAll(clusters);
    }

    public static List<StartStopUnion> filterCandidates(List<DecodeResult> items, AbortCheck abort) {
        // Find matching candidates
        List<StartStopUnion> candidates = matchCandidates(items, 0.12566370614359174, 0.3, 5.0, 0.5235987755982988, 0, abort);

        List<StartStopUnion> selected = new ArrayList<StartStopUnion>();
        for (int i = 0; i < candidates.size(); i++) {
            StartStopUnion candidate = (StartStopUnion) candidates.get(i);
            // Keeps a union only when its corner quad is close to axis-aligned, within 1.5 on
            // every side.
            if (isLongEnough(candidate, 1.5)) {
                selected.add(candidate);
            }
        }

        return selected;
    }


    /**
     * Measures skew, not length. It takes the y spread of the top and bottom edges and the x
     * spread of the left and right edges, and returns true only when the union holds exactly one
     * start and one stop and all four spreads are at most minLength. Example: topLeft (0,0) and
     * topRight (40,2) give topLen 2, which is above 1.5, so the union is rejected.
     */
    protected static boolean isLongEnough(StartStopUnion candidate, double minLength) {
        // Filter candidates by length
        if (candidate.starts.size() != 1) return false;
        if (candidate.stops.size() != 1) return false;

        double topLen = MathUtil.abs((candidate.corners.topLeft.getY() - candidate.corners.topRight.getY()));
        double bottomLen = MathUtil.abs((candidate.corners.bottomLeft.getY() - candidate.corners.bottomRight.getY()));
        double leftLen = MathUtil.abs((candidate.corners.topLeft.getX() - candidate.corners.bottomLeft.getX()));
        double rightLen = MathUtil.abs((candidate.corners.topRight.getX() - candidate.corners.bottomRight.getX()));

        if (minLength < topLen) return false;
        if (minLength < bottomLen) return false;
        if (minLength < leftLen) return false;
        if (minLength < rightLen) return false;

        return true;
    }


    public static List<StartStopUnion> matchWithDefaults(List<DecodeResult> items, AbortCheck abort) {
        // Looser limits than filterCandidates: maxAngle 0.2094 rad (12 degrees), relative length
        // 0.8 or absolute 5.0, and direction limit 30 degrees. heightFactor 5.0 lets the edge gap
        // reach five times the pair's mean aspectRatio. No skew filter is applied afterwards.
        return matchCandidates(items, 0.20943951023931953, 0.8, 5.0, 0.5235987755982988, 5.0, abort);
    }


    /**
     * Returns at most one union per kind-one detection, in descending order of mean side height. A
     * kind-ten detection may appear in several unions because nothing here marks it as taken.
     * abort.checkAbort runs once per kind-one detection.
     */
    public static List<StartStopUnion> matchCandidates(List<DecodeResult> items, double maxAngle, double maxRelativeLength, double maxLength, double maxAngleDiff, double heightFactor, AbortCheck abort) {
        List<StartStopUnion> pairs = new ArrayList<StartStopUnion>();

        ObjectList<DecodeResult> topLines = RegionSelector.filterKindOne(items);
        ObjectList<DecodeResult> bottomLines = RegionSelector.filterKindTen(items);

        // Sort input candidates
        ObjectList<MergeCandidate> mergerTop = MergeCandidate.wrapAll(topLines);
        ObjectList<MergeCandidate> mergerBottom = MergeCandidate.wrapAll(bottomLines);
        // Only the top list is ordered, and that order fixes the order of the result. The bottom
        // list keeps its input order, which only settles ties in the nearest search.
        mergerTop.sort(new DescendingScoreComparator());

        // For each candidate in list
        for (int i = 0; i < mergerTop.size(); i++) {
            abort.checkAbort(true);

            MergeCandidate item = mergerTop.get(i);

            // Collect matching candidates
            List<MergeCandidate> bottoms = new ArrayList<MergeCandidate>();
            for (int j = 0; j < mergerBottom.size(); j++) {
                MergeCandidate item2 = mergerBottom.get(j);

                // Filter candidates by their relative angle
                double angle = GeometryUtils.absAngleAtVertex(new PointF2(0.0F, 0.0F), item.direction.copy(), item2.direction.copy());
                if (maxAngle < angle) continue;

                // Filter candidates by their relative length
                double lengthDiff = MathUtil.abs((item.length - item2.length));
                // A length mismatch rejects only when it is large both relatively and absolutely.
                // With the filterCandidates limits, lengths 10 and 20 give diff 10 and ratio 10/15
                // = 0.67 > 0.3, and 10 > 5, so the pair is rejected. Lengths 2 and 4 give ratio
                // 0.67 but diff 2 ≤ 5, so the pair is kept.
                if (maxRelativeLength < (lengthDiff / ((item.length + item2.length) / 2))) {
                    if (maxLength < lengthDiff) continue;
                }

                // Filter candidates by their relative position
                PointF2 rel = new PointF2((item2.bottomCenter.getX() - item.topCenter.getX()), (item2.bottomCenter.getY() - item.topCenter.getY()));
                double angle1 = GeometryUtils.absAngleAtVertex(new PointF2(0.0F, 0.0F), rel.copy(), item2.direction.copy());
                double angle2 = GeometryUtils.absAngleAtVertex(new PointF2(0.0F, 0.0F), rel.copy(), item.direction.copy());
                if (maxAngleDiff < MathUtil.max(angle1, angle2)) continue;

                // The allowed gap scales with the mean aspectRatio of the two detections; with
                // heightFactor 0 it is 0.
                double maxDist = heightFactor * ((item.item.aspectRatio + item2.item.aspectRatio) / 2.0F);
                Segment leftEdge = new Segment(item.item.bounds.topRight, item.item.bounds.bottomRight);
                Segment rightEdge = new Segment(item2.item.bounds.topLeft, item2.item.bounds.bottomLeft);

                // edgeDistance is not symmetric, so it is taken both ways between the top's right
                // edge and the bottom's left edge, and the larger value must fit.
                double toRight = edgeDistance(leftEdge, rightEdge);
                double toLeft = edgeDistance(rightEdge, leftEdge);
                double dist = MathUtil.max(toRight, toLeft);

                if (maxDist < dist) {
                    continue;
                }

                bottoms.add(item2);
            }

            if (bottoms.size() <= 0) {
                continue;
            }

            // Find the nearest
            MergeCandidate best = null;
            // Any finite distance is below this start value, so the first survivor becomes best,
            // and a later one replaces it only when strictly closer.
            double bestDist = Integer.MAX_VALUE;
            for (int j = 0; j < bottoms.size(); j++) {
                MergeCandidate item2 = bottoms.get(j);

                // Measured from the top's right-edge midpoint to the candidate's left-edge
                // midpoint, the two facing sides.
                double dist = GeometryUtils.distance(item.bottomCenter, item2.topCenter);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = item2;
                }
            }

            pairs.add(new StartStopUnion(item.item, best.item));
        }

        return pairs;
    }


    public static void applyMerges(List<StartStopUnion> merges, List<DecodeResult> items) {
        // Join with default thresholds
        applyMergesWithin(merges, items, 1.5, 5.0);
    }


    /**
     * Grows each given union in place, using kind-one and kind-ten detections from items that no
     * union contains yet. Does nothing when either list is empty or when every detection already
     * belongs to some union.
     */
    public static void applyMergesWithin(List<StartStopUnion> merges, List<DecodeResult> items, double maxGap, double maxLineDists) {
        if (merges.size() <= 0 || items.size() <= 0) return;

        ObjectList<DecodeResult> lineT = RegionSelector.filterKindOne(items);
        ObjectList<DecodeResult> lineB = RegionSelector.filterKindTen(items);

        // Sort input candidates
        ObjectList<MergeCandidate> mergerT = MergeCandidate.wrapAll(lineT);
        ObjectList<MergeCandidate> mergerB = MergeCandidate.wrapAll(lineB);
        // Both lists are sorted, so the unused lists, and with them the order in which
        // extendCandidate visits and appends detections, run from the largest mean side height
        // down.
        mergerT.sort(new DescendingScoreComparator());
        mergerB.sort(new DescendingScoreComparator());

        // Index candidates
        ObjectMap<DecodeResult, MergeCandidate> mappingT = indexCandidates(mergerT);
        ObjectMap<DecodeResult, MergeCandidate> mappingB = indexCandidates(mergerB);

        // Flag used candidates
        for (int i = 0; i < merges.size(); i++) {
            StartStopUnion candidate = merges.get(i);

            for (int k = 0; k < candidate.starts.size(); k++) {
                MergeCandidate[] found = {null};
                boolean exists = mappingT.tryGetValue(candidate.starts.get(k), found);
                MergeCandidate match = found[0];
                if (exists) {
                    match.used = true;
                }
            }

            for (int k = 0; k < candidate.stops.size(); k++) {
                MergeCandidate[] found = {null};
                boolean exists = mappingB.tryGetValue(candidate.stops.get(k), found);
                MergeCandidate match = found[0];
                if (exists) {
                    match.used = true;
                }
            }
        }

        // Retrieve unused candidates
        ObjectList<MergeCandidate> unusedT = unmatched(mergerT);
        ObjectList<MergeCandidate> unusedB = unmatched(mergerB);
        if (unusedT.size() <= 0 && unusedB.size() <= 0) return;

        // For each merge
        for (int i = 0; i < merges.size(); i++) {
            StartStopUnion merge = merges.get(i);

            extendCandidate(merge, unusedT, unusedB, maxGap, maxLineDists);
        }
    }


    /**
     * Repeats passes until one finds nothing. Each pass tests unused kind-one detections against
     * the union's right edge for the gap and against the line through its left edge for alignment.
     * Kind-ten detections are tested against its left edge for the gap and the line through its
     * right edge. Every match is flagged and appended. The loop ends because each continuing pass
     * flags at least one more detection from finite lists, and flagged ones are skipped from then
     * on.
     */
    protected static void extendCandidate(StartStopUnion merge, List<MergeCandidate> unusedT, List<MergeCandidate> unusedB, double maxGap, double maxLineDists) {
        // Repeat while we have found an additional item
        boolean continueSearching = true;
        while (continueSearching) {
            // Reset flag
            continueSearching = false;

            // Look at sequence borders
            Segment szTop = new Segment(merge.corners.topLeft, merge.corners.bottomLeft);
            Segment szBottom = new Segment(merge.corners.topRight, merge.corners.bottomRight);

            LineDirection lineTop = new LineDirection(szTop.start, szTop.end);
            LineDirection lineBottom = new LineDirection(szBottom.start, szBottom.end);

            // Index sequence items
            List<DecodeResult> items = new ArrayList<DecodeResult>();
            items.addAll(merge.starts);
            items.addAll(merge.stops);
            // Used as a set of current members, so a detection already in the union is not added
            // again even when its own wrapper is unflagged.
            ObjectMap<DecodeResult, DecodeResult> mapping = indexQuads(items);

            // Search top candidates where barcode items start
            List<MergeCandidate> hasT = new ArrayList<MergeCandidate>();
            for (int i = 0; i < unusedT.size(); i++) {
                MergeCandidate item = (MergeCandidate) unusedT.get(i);
                if (item.used) continue;
                if (mapping.containsKey(item.item)) continue;

                // Filter by distance to tail item end
                Segment sz = new Segment(item.item.bounds.topRight, item.item.bounds.bottomRight);

                // Gap of the union's right edge measured against the candidate's right edge,
                // limited by maxGap (1.5 through applyMerges).
                double gap = edgeDistance(szBottom, sz);
                if (maxGap < gap) continue;

                // Filter by direction
                double dist1 = GeometryUtils.absDistanceToLine(sz.start.copy(), lineTop);
                double dist2 = GeometryUtils.absDistanceToLine(sz.end.copy(), lineTop);

                if (maxLineDists < dist1) continue;
                if (maxLineDists < dist2) continue;

                // Item matches requirements - accept
                hasT.add(item);
            }

            // Search bottom candidates where barcode items start
            List<MergeCandidate> hasB = new ArrayList<MergeCandidate>();
            for (int i = 0; i < unusedB.size(); i++) {
                MergeCandidate item = (MergeCandidate) unusedB.get(i);
                if (item.used) continue;
                if (mapping.containsKey(item.item)) continue;

                // Filter by distance to head item end
                Segment sz = new Segment(item.item.bounds.topLeft, item.item.bounds.bottomLeft.copy());

                // Mirror of the kind-one test: the union's left edge against the candidate's left
                // edge for the gap, then the line through the union's right edge for alignment.
                double gap = edgeDistance(szTop, sz);
                if (maxGap < gap) continue;

                // Filter by direction
                double dist1 = GeometryUtils.absDistanceToLine(sz.start.copy(), lineBottom);
                double dist2 = GeometryUtils.absDistanceToLine(sz.end.copy(), lineBottom);

                if (maxLineDists < dist1) continue;
                if (maxLineDists < dist2) continue;

                // Item matches requirements - accept
                hasB.add(item);
            }

            // Any candidate found?
            if (0 < hasT.size() || 0 < hasB.size()) {
                // Mark that we need another attempt to search
                continueSearching = true;
            }

            // Mark candidates as used and append them to the merge object
            for (int i = 0; i < hasT.size(); i++) {
                // Flagged before the next pass, so the same detection cannot match again; this is
                // what lets the loop end.
                hasT.get(i).used = true;

                merge.addStart(hasT.get(i).item);
            }

            // Mark candidates as used and append them to the merge object
            for (int i = 0; i < hasB.size(); i++) {
                hasB.get(i).used = true;

                merge.addStop(hasB.get(i).item);
            }
        }
    }


    /**
     * Collects wrappers whose used flag is false, keeping input order.
     */
    protected static ObjectList<MergeCandidate> unmatched(List<MergeCandidate> candidates) {
        ObjectList<MergeCandidate> result = new ObjectList<MergeCandidate>();

        for (int i = 0; i < candidates.size(); i++) {
            MergeCandidate item = candidates.get(i);

            if (!item.used) {
                result.add(item);
            }
        }

        return result;
    }


    /**
     * Maps each detection to itself and serves only as a set for containsKey; a repeated detection
     * keeps its first entry.
     */
    protected static ObjectMap<DecodeResult, DecodeResult> indexQuads(List<DecodeResult> items) {
        ObjectMap<DecodeResult, DecodeResult> mapping = new ObjectMap<DecodeResult, DecodeResult>(items.size());

        for (int i = 0; i < items.size(); i++) {
            DecodeResult item = (DecodeResult) items.get(i);

            if (mapping.containsKey(item)) continue;

            mapping.addItem(item, item);
        }

        return mapping;
    }


    /**
     * Keys each wrapper by its detection. For a repeated detection the first wrapper wins, which
     * with sorted input is the highest-ranked one.
     */
    protected static ObjectMap<DecodeResult, MergeCandidate> indexCandidates(List<MergeCandidate> items) {
        ObjectMap<DecodeResult, MergeCandidate> mapping = new ObjectMap<DecodeResult, MergeCandidate>(items.size());

        for (int i = 0; i < items.size(); i++) {
            MergeCandidate item = (MergeCandidate) items.get(i);

            if (mapping.containsKey(item.item)) continue;

            mapping.addItem(item.item, item);
        }

        return mapping;
    }


    /**
     * Gathers copies of the topLeft and bottomLeft corners of every detection and returns the
     * Segment that GeometryUtils.extremePoints builds from them.
     */
    public static Segment leftEdgeBounds(List<DecodeResult> items) {
        List points = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            DecodeResult item = items.get(i);
            points.add(item.bounds.topLeft.copy());
            points.add(item.bounds.bottomLeft.copy());
        }
        return GeometryUtils.extremePoints(points);
    }


    /**
     * Same as leftEdgeBounds, using the topRight and bottomRight corners.
     */
    public static Segment rightEdgeBounds(List<DecodeResult> items) {
        // For each item
        List points = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            DecodeResult item = items.get(i);
            points.add(item.bounds.topRight.copy());
            points.add(item.bounds.bottomRight.copy());
        }
        return GeometryUtils.extremePoints(points);
    }


    /**
     * Projects from's start, end and midpoint onto the line through to, measures how far each lies
     * past the ends of to, and returns the smallest, so the result is 0 whenever any of the three
     * falls within to. Example: to runs (0,0)-(10,0) and from runs (12,0)-(14,0); the projections
     * lie 2, 4 and 3 past the end, giving 2.
     */
    protected static double edgeDistance(Segment from, Segment to) {
        // Smallest distance by which the projected ends or center of the first edge lie outside the second edge
        PointF2 center = new PointF2((from.start.getX() + from.end.getX()) / 2.0F, (from.start.getY() + from.end.getY()) / 2.0F);
        LineDirection line = new LineDirection(to.start, to.end);
        PointF2 startProjection = GeometryUtils.projectOntoLine(GeometryUtils.toPointF(from.start), line).copy();
        PointF2 endProjection = GeometryUtils.projectOntoLine(GeometryUtils.toPointF(from.end), line).copy();
        PointF2 centerProjection = GeometryUtils.projectOntoLine(center.copy(), line).copy();
        double length = GeometryUtils.distance(to.start, to.end);
        PointF2 lineStart = GeometryUtils.toPointF(to.start);
        PointF2 lineEnd = GeometryUtils.toPointF(to.end);
        double startGap = distanceBeyondSegment(startProjection, lineStart, lineEnd, length);
        double endGap = distanceBeyondSegment(endProjection, lineStart, lineEnd, length);
        double centerGap = distanceBeyondSegment(centerProjection, lineStart, lineEnd, length);
        return MathUtil.min(MathUtil.min(startGap, endGap), centerGap);
    }


    /**
     * For a point on the segment's line, both distances are at most length inside the segment,
     * giving 0. Outside, the distance to the far end minus length equals the distance to the near
     * end. Example: length 10 and a point 3 beyond the end give 13 - 10 = 3.
     */
    protected static double distanceBeyondSegment(PointF2 point, PointF2 start, PointF2 end, double length) {
        return MathUtil.max(MathUtil.max(GeometryUtils.distance(point, start) - length, 0.0), MathUtil.max(GeometryUtils.distance(point, end) - length, 0.0));
    }


    /**
     * Caches a detection's geometry once at construction, plus the used flag that
     * applyMergesWithin and extendCandidate share.
     */
    protected static class MergeCandidate {
        public DecodeResult item;

        public boolean used = false;
        public double length;
        /**
         * Holds the mean of the left and right edge lengths, set in computeGeometry, and is the
         * key DescendingScoreComparator sorts by.
         */
        public double angle = 0;
        public PointF2 topCenter = new PointF2();
        public PointF2 bottomCenter = new PointF2();
        public PointF2 direction = new PointF2();


        /**
         * topCenter and bottomCenter are the midpoints of the left and right edges, direction runs
         * from the first to the second, and length is its magnitude narrowed to float. Example:
         * left edge (0,0)-(0,4) and right edge (10,0)-(10,4) give angle 4, topCenter (0,2),
         * bottomCenter (10,2), direction (10,0) and length 10.
         */
        protected void computeGeometry() {
            this.angle = (GeometryUtils.distance(this.item.bounds.topLeft, this.item.bounds.bottomLeft) + GeometryUtils.distance(this.item.bounds.topRight, this.item.bounds.bottomRight)) / 2;
            this.topCenter = new PointF2(((this.item.bounds.topLeft.getX() + this.item.bounds.bottomLeft.getX()) / 2.0F), ((this.item.bounds.topLeft.getY() + this.item.bounds.bottomLeft.getY()) / 2.0F));
            this.bottomCenter = new PointF2(((this.item.bounds.topRight.getX() + this.item.bounds.bottomRight.getX()) / 2.0F), ((this.item.bounds.topRight.getY() + this.item.bounds.bottomRight.getY()) / 2.0F));
            this.direction = new PointF2((this.bottomCenter.getX() - this.topCenter.getX()), (this.bottomCenter.getY() - this.topCenter.getY()));
            this.length = (float) GeometryUtils.distance(new PointF2(0.0F, 0.0F), this.direction);
        }


        public MergeCandidate(DecodeResult item) {
            this.item = item;
            computeGeometry();
        }


        public static ObjectList<MergeCandidate> wrapAll(ObjectList<DecodeResult> items) {
            // Append items
            ObjectList<MergeCandidate> result = new ObjectList<MergeCandidate>();

            for (int i = 0; i < items.size(); i++) {
                DecodeResult item = (DecodeResult) items.get(i);
                result.add(new MergeCandidate(item));
            }

            return result;
        }


        public static List<DecodeResult> unwrapAll(List<MergeCandidate> items) {
            // Append items
            List<DecodeResult> result = new ArrayList<DecodeResult>();

            for (int i = 0; i < items.size(); i++) {
                MergeCandidate item = items.get(i);
                result.add(item.item);
            }

            return result;
        }


    }


    /**
     * Raw Comparator whose Object overload casts, so it may only be given MergeCandidate lists.
     * Negating the comparison orders by the angle field from largest to smallest, for example 8
     * before 5.
     */
    protected static class DescendingScoreComparator implements Comparator {


        public int compare(MergeCandidate x, MergeCandidate y) {
            return -DoubleHelper.compare(x.angle, y.angle);
        }


        @Override
        public int compare(Object x, Object y) {
            return compare((MergeCandidate) x, (MergeCandidate) y);
        }


    }


    /**
     * Adapter that exposes a union's startSpan quadrangle to the clustering code while keeping the
     * union reachable for unwrapping.
     */
    protected static class CandidateItem implements ImageProvider {
        public StartStopUnion candidate;


        @Override
        public Quadrangle provideImage() {
            return this.candidate.startSpan;
        }


        public CandidateItem(StartStopUnion candidate) {
            this.candidate = candidate;
        }


        public static ObjectList<ImageProvider> wrapAll(List<StartStopUnion> candidates) {
            // Append items
            ObjectList<ImageProvider> items = new ObjectList<ImageProvider>();

            for (int i = 0; i < candidates.size(); i++) {
                StartStopUnion candidate = (StartStopUnion) candidates.get(i);
                items.add(new CandidateItem(candidate));
            }

            return items;
        }


        public static List<StartStopUnion> unwrapAll(List<ImageProvider> items) {
            // Unwrap items
            List<StartStopUnion> candidates = new ArrayList<StartStopUnion>();

            for (int i = 0; i < items.size(); i++) {
                ImageProvider item = items.get(i);
                candidates.add(((CandidateItem) item).candidate);
            }

            return candidates;
        }


    }


    /**
     * Keeps one item of the list it is given: the one whose provideImage quad has the largest
     * area. On ties the earliest item stays, since only a strictly larger area replaces it. Empty
     * input yields an empty list.
     */
    protected static class LargestItemSelector implements PathFilter {


        @Override
        public List<ImageProvider> transform(List<ImageProvider> items) {
            List<ImageProvider> result = new ArrayList<ImageProvider>();

            // Guard
            if (items.size() <= 0) return result;

            // Find the largest quad
            ImageProvider largest = items.get(0);
            double largestArea = GeometryUtils.quadrilateralArea(items.get(0).provideImage());
            for (int i = 0; i < items.size(); i++) {
                ImageProvider item = items.get(i);

                double area = GeometryUtils.quadrilateralArea(item.provideImage());
                if (largestArea < area) {
                    largest = item;
                    largestArea = area;
                }
            }

            // Store the largest one
            result.add(largest);

            return result;
        }


    }


}
