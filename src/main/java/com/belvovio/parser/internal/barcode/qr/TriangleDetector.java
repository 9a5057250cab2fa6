/*
 * Picks out triples of detected targets that form a near right-angled corner and estimates the
 * four corner points of the square region they frame. detect first calls detectCandidates, which
 * enumerates ordered triples and keeps those passing isValidCandidate. It scores each by sampling
 * pixel runs between apex points (countValidSides), chooses winners with betterTriangle and
 * refines the targets' sides. refineAll then fills in topLeft, topRight, bottomLeft and
 * bottomRight on each QrContext. Last, results with a coordinate above a limit are dropped.
 * QrContext and TableModel objects are changed in place throughout, so a target shared by several
 * triples sees every earlier side replacement.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.vendor.barcode.engine.internal.control.AbortMonitor;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.imaging.Bitmap;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.RegionDetector;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless holder of static steps; every method works only on its arguments and the objects they
 * reference.
 */
class TriangleDetector {
    // Angle limits are in radians.
    protected static class Tolerances {
        /**
         * About 10 degrees, compared with the deviation of the corner angle from a right angle in
         * the strict test.
         */
        public float angleThreshold = 0.17453292f;
        /**
         * Relative error allowed in the strict test, both for the two normalised legs and for the
         * measured versus Pythagorean cross distance.
         */
        public float ratioThreshold = 0.05f;
        /**
         * About 60 degrees, the loose corner-angle limit.
         */
        public float altAngleThreshold = 1.0471976f;
        /**
         * Loose relative error allowed between the two normalised legs; the loose test does not
         * check the cross distance.
         */
        public float altRatioThreshold = 0.2f;
        /**
         * About 12 degrees, compared with perimeterScore, which is the largest side misalignment
         * in radians, not an area.
         */
        public float areaThreshold = 0.20943952f;
    }

    /**
     * Orders the corner's sides against the two points and returns the angle difference between
     * the first ordered side and the line sidePoint→referencePoint, so a value near zero means
     * that side of the target runs along the line.
     */
    protected static float sideScore(TableModel corner, PointF2 sidePoint, PointF2 referencePoint) {
        GridGeometry.Sides2 orderedSides = GridGeometry.orderSidesByPoints(corner, sidePoint, referencePoint);
        LineDirection sideDirection = new LineDirection(orderedSides.first.start, orderedSides.first.end);
        LineDirection pointLine = new LineDirection(sidePoint, referencePoint);
        float angleDiff = (float) GeometryUtils.angleDifference(sideDirection.getAngle(), pointLine.getAngle());
        float score = angleDiff;
        return score;
    }

    /**
     * Orders each target's sides against the line between the two centers and averages the lengths
     * of the two first ordered sides; isValidCandidate uses this as the scale that converts a leg
     * length into comparable units.
     */
    protected static float meanEdgeScore(TableModel first, TableModel second) {
        GridGeometry.Sides2 orderedSides = GridGeometry.orderSidesByPoints(first, first.center, second.center);
        GridGeometry.Sides2 orderedSides2 = GridGeometry.orderSidesByPoints(second, first.center, second.center);
        float firstScore = orderedSides.first.length;
        float secondScore = orderedSides2.first.length;
        float score = (firstScore + secondScore) / 2f;
        return score;
    }

    /**
     * Largest of four misalignments: first and second against the first→second leg, first and
     * third against the first→third leg; the 0f seed keeps the result from going below zero.
     */
    protected static float perimeterScore(TableModel first, TableModel second, TableModel third) {
        float e1 = sideScore(first, first.center, second.center);
        float e2 = sideScore(second, first.center, second.center);
        float e3 = sideScore(first, first.center, third.center);
        float e4 = sideScore(third, first.center, third.center);
        float score = MathUtil.max(MathUtil.max(MathUtil.max(MathUtil.max(0f, e1), e2), e3), e4);
        return score;
    }

    /**
     * Treats first as the corner vertex and second and third as the leg ends. A triple passes if
     * either the strict rule set or the loose rule set in Tolerances holds.
     */
    protected static boolean isValidCandidate(TableModel first, TableModel second, TableModel third, Tolerances tolerances) {
        // Fixes the rotational order of second and third around first, so the later corner
        // assignment (second as top right, third as bottom left) keeps one handedness.
        if (!GeometryUtils.isCounterClockwise(first.center, second.center, third.center)) {
            return false;
        }
        // Deviation of the measured corner angle from a right angle, always non-negative.
        double angleDelta = MathUtil.abs(1.5707963267948966 - GeometryUtils.absAngleAtVertex(first.center, second.center, third.center));
        float moduleB = meanEdgeScore(first, second);
        // The +1 keeps each leg and the cross distance positive, so crossRatio never divides by
        // zero even when two centers coincide.
        float edgeB = (float) GeometryUtils.distance(first.center, second.center) + 1f;
        float moduleA = meanEdgeScore(first, third);
        float edgeA = (float) GeometryUtils.distance(first.center, third.center) + 1f;
        float cross = (float) GeometryUtils.distance(second.center, third.center) + 1f;
        float maxModule = MathUtil.max(moduleB, moduleA);
        // Rescales each leg by its own pair scale and then by the larger scale. Example: edgeB 101
        // with moduleB 10 and edgeA 96 with moduleA 8 give maxModule 10, 101 and 120, so
        // ratioDelta = 19/120 ≈ 0.16. That fails the strict 0.05 limit but passes the loose 0.2
        // limit.
        float estimatedEdgeC = edgeB / moduleB * maxModule;
        float estimatedEdgeB = edgeA / moduleA * maxModule;
        float ratioDelta = MathUtil.abs(estimatedEdgeC - estimatedEdgeB) / MathUtil.max(estimatedEdgeC, estimatedEdgeB);
        // Expected cross distance for a right angle. Legs 30 and 40 give 50; a measured 51 gives
        // crossRatio 1/51 ≈ 0.02, within the strict limit.
        float estimatedCross = (float) MathUtil.sqrt(edgeB * edgeB + edgeA * edgeA);
        float crossRatio = MathUtil.abs(estimatedCross - cross) / MathUtil.max(estimatedCross, cross);
        float area = perimeterScore(first, second, third);
        boolean valid = true;
        if (tolerances.angleThreshold < angleDelta) {
            valid = false;
        }
        if (tolerances.ratioThreshold < ratioDelta) {
            valid = false;
        }
        if (tolerances.ratioThreshold < crossRatio) {
            valid = false;
        }
        boolean alternateValid = true;
        if (tolerances.altAngleThreshold < angleDelta) {
            alternateValid = false;
        }
        if (tolerances.altRatioThreshold < ratioDelta) {
            alternateValid = false;
        }
        if (tolerances.areaThreshold < area) {
            alternateValid = false;
        }
        // Non-short-circuit OR is harmless here because both flags are already computed.
        return valid | alternateValid;
    }

    /**
     * Used for three to five targets: tries every ordered triple of distinct targets and returns a
     * list holding at most one triangle, the best by betterTriangle, or an empty list if no triple
     * passes.
     */
    protected static List<QrContext> detectTriangles(List<TableModel> targets, Bitmap bitmap, AbortMonitor abortMonitor) {
        List<QrContext> triangles = new ArrayList<QrContext>();
        Tolerances tolerances = new Tolerances();
        List<QrContext> candidates = new ArrayList<QrContext>();
        for (int i = 0; i < targets.size(); i++) {
            // Cancellation point once per first target; the inner loops run unchecked.
            abortMonitor.checkAbort(true);
            TableModel firstTarget = targets.get(i);
            for (int j = 0; j < targets.size(); j++) {
                TableModel secondTarget = targets.get(j);
                // Identity comparison, so two distinct but equal target objects are still treated
                // as different targets.
                if (secondTarget != firstTarget) {
                    for (int k = 0; k < targets.size(); k++) {
                        TableModel thirdTarget = targets.get(k);
                        if (thirdTarget != firstTarget && thirdTarget != secondTarget) {
                            if (isValidCandidate(firstTarget, secondTarget, thirdTarget, tolerances)) {
                                QrContext context = new QrContext(firstTarget, secondTarget, thirdTarget);
                                // kind ends up 0, 1 or 2, the number of leg lines whose runs look
                                // uniform.
                                context.kind = countValidSides(firstTarget, secondTarget, thirdTarget, tolerances, bitmap);
                                candidates.add(context);
                            }
                        }
                    }
                }
            }
        }
        if (candidates.size() > 0) {
            // Left fold: betterTriangle keeps the current winner on a full tie, so the earliest
            // enumerated candidate wins ties.
            QrContext bestCandidate = candidates.get(0);
            for (int i = 1; i < candidates.size(); i++) {
                bestCandidate = betterTriangle(bestCandidate, candidates.get(i));
            }
            triangles.add(bestCandidate);
        }
        return triangles;
    }

    // Runs must be close to one module long and about (patternSize - 12) in number.
    protected static boolean hasUniformRuns(List<RasterOps.Run2> runs, float patternSize, float moduleSize, Tolerances tolerances) {
        if (runs.size() <= 0) {
            return false;
        }

        float longestRun = runs.get(0).length;
        float shortestRun = runs.get(0).length;
        float runSum = 0f;
        for (int i = 0; i < runs.size(); i++) {
            RasterOps.Run2 run = runs.get(i);
            runSum += (float) run.length;
            if (longestRun < run.length) {
                longestRun = run.length;
            }
            if (run.length < shortestRun) {
                shortestRun = run.length;
            }
        }
        float runCenter = runSum / runs.size();
        float expectedRunCount = patternSize - 12f;
        float unitLen = moduleSize;
        boolean valid = true;
        if (2.0 * unitLen < longestRun) {
            valid = false;
        }
        float patternError0 = MathUtil.abs(runCenter - unitLen) / unitLen;
        float patternError1 = MathUtil.abs(runs.size() - expectedRunCount);
        float patternError2 = patternError1 / expectedRunCount;
        if (0.35 < patternError0) {
            valid = false;
        }
        if (0.2 < patternError2 && 3f < patternError1) {
            valid = false;
        }
        return valid;
    }

    /**
     * True as soon as one traced run list passes hasUniformRuns, false for an empty outer list;
     * its second and third arguments are passed on as pattern size and module size.
     */
    protected static boolean anyRunsValid(List<List<RasterOps.Run2>> straightRuns, float startOffset, float stopOffset, Tolerances tolerances) {
        for (int i = 0; i < straightRuns.size(); i++) {
            if (hasUniformRuns(straightRuns.get(i), startOffset, stopOffset, tolerances)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes two chained projections and returns the result in a new PointF2. The first starts at
     * the ordered origin and runs along the corner's first ordered side toward firstApexPoint. The
     * second starts from that point and runs along the second side toward secondApexPoint.
     */
    protected static PointF2 apexPoint(TableModel corner, PointF2 sidePoint, PointF2 firstApexPoint, PointF2 secondApexPoint) {
        PointF2 apexPoint = new PointF2(0f, 0f);
        float scale = 3f;
        GridGeometry.Sides2 orderedSide = GridGeometry.orderSidesByPoints(corner, sidePoint, firstApexPoint);
        // Step 3/7 of each side's length along the side directions.
        float projectionRatio = scale * orderedSide.first.length / 7f;
        LineDirection guideline = new LineDirection(orderedSide.first.start, orderedSide.first.end);
        PointF2 estimatedPoint = GridGeometry.projectPoint(guideline, projectionRatio, orderedSide.origin, firstApexPoint, true);
        float projectionRatio2 = scale * orderedSide.second.length / 7f;
        LineDirection guideline2 = new LineDirection(orderedSide.second.start, orderedSide.second.end);
        PointF2 estimatedPoint2 = GridGeometry.projectPoint(guideline2, projectionRatio2, estimatedPoint, secondApexPoint, true);
        estimatedPoint2.copyTo(apexPoint);
        return apexPoint;
    }

    /**
     * Builds an apex point for each target and traces two lines of runs through the bitmap,
     * first's apex to second's and first's apex to third's. The first line is judged with
     * spacing.offsetX as module length and the second with spacing.offsetY; the count of passing
     * lines becomes the candidate's kind.
     */
    protected static int countValidSides(TableModel first, TableModel second, TableModel third, Tolerances tolerances, Bitmap bitmap) {
        PointF2 firstE = apexPoint(first, first.center, second.center, third.center);
        PointF2 secondE = apexPoint(second, second.center, first.center, third.center);
        PointF2 thirdE = apexPoint(third, third.center, first.center, second.center);
        GridGeometry.Spacing spacing = GridGeometry.buildAngleSpacing(first, second, third);
        List<List<RasterOps.Run2>> straight1 = GridGeometry.traceLine(firstE.copy(), secondE.copy(), 3d, bitmap);
        List<List<RasterOps.Run2>> straight2 = GridGeometry.traceLine(firstE.copy(), thirdE.copy(), 3d, bitmap);
        boolean valid1 = anyRunsValid(straight1, spacing.size, spacing.offsetX, tolerances);
        boolean valid2 = anyRunsValid(straight2, spacing.size, spacing.offsetY, tolerances);
        int validCount = 0;
        if (valid1) {
            validCount++;
        }
        if (valid2) {
            validCount++;
        }
        return validCount;
    }

    /**
     * Product of the two legs from first, each plus one. Example: legs 99 and 149 give 100 × 150 =
     * 15000.
     */
    protected static float areaScore(QrContext area) {
        float score = 0f;
        float edgeA = (float) GeometryUtils.distance(area.first.center, area.second.center) + 1f;
        float edgeB = (float) GeometryUtils.distance(area.first.center, area.third.center) + 1f;
        float largeSide = edgeA * edgeB;
        score = largeSide;
        return score;
    }

    /**
     * Longer leg over shorter leg, so the result is at least 1 and equals 1 for equal legs. Unlike
     * areaScore, no +1 is added.
     */
    protected static float edgeRatio(QrContext area) {
        float edgeA = (float) GeometryUtils.distance(area.first.center, area.second.center);
        float edgeB = (float) GeometryUtils.distance(area.first.center, area.third.center);
        if (edgeA > edgeB) {
            return edgeA / edgeB;
        } else {
            return edgeB / edgeA;
        }
    }

    /**
     * Higher kind wins; with equal kinds the more nearly equal-legged triangle, the lower
     * edgeRatio, wins, and an exact tie keeps current.
     */
    protected static QrContext betterTriangle(QrContext current, QrContext other) {
        if (current.kind != other.kind) {
            if (other.kind < current.kind) {
                return current;
            } else {
                return other;
            }
        } else {
            float currentRatio = edgeRatio(current);
            float otherRatio = edgeRatio(other);
            if (currentRatio <= otherRatio) {
                return current;
            } else {
                return other;
            }
        }
    }

    /**
     * Per-target record of the highest kind among triangles that use that target, built by
     * addVertexCount and read by maxCountOf.
     */
    protected static class VertexCount {
        public TableModel vertex = null;
        public int count = 0;

        public VertexCount(TableModel vertex, int count) {
            this.vertex = vertex;
            this.count = count;
        }

    }

    /**
     * Linear search by object identity; returns null when the target has no entry yet.
     */
    protected static VertexCount findVertex(List<VertexCount> entries, TableModel corner) {
        for (int i = 0; i < entries.size(); i++) {
            VertexCount entry = entries.get(i);
            if (entry.vertex == corner) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Inserts a new entry or raises the existing count to the maximum seen. Example: counts 1,
     * then 2, then 0 for one target leave 2.
     */
    protected static void addVertexCount(List<VertexCount> entries, TableModel corner, int count) {
        VertexCount entry = findVertex(entries, corner);
        if (null == entry) {
            VertexCount estimatedEntry = new VertexCount(corner, count);
            entries.add(estimatedEntry);
        } else {
            entry.count = MathUtil.maxInt(count, entry.count);
        }
    }

    /**
     * Highest recorded kind over the triangle's three targets, 0 when none of them has an entry.
     */
    protected static int maxCountOf(List<VertexCount> entries, QrContext context) {
        int result = 0;
        VertexCount first = findVertex(entries, context.first);
        if (null != first) {
            result = MathUtil.maxInt(result, first.count);
        }
        VertexCount second = findVertex(entries, context.second);
        if (null != second) {
            result = MathUtil.maxInt(result, second.count);
        }
        VertexCount third = findVertex(entries, context.third);
        if (null != third) {
            result = MathUtil.maxInt(result, third.count);
        }
        return result;
    }

    /**
     * For six or more targets: for each target as first it keeps the best valid triple, giving up
     * to one triangle per target. It then drops any triangle with a vertex that also belongs to a
     * kept triangle of higher kind. Example: triangle A of kind 2 and triangle B of kind 1 share a
     * target, so B is removed and A stays; with equal kinds both stay.
     */
    protected static List<QrContext> detectExhaustive(List<TableModel> targets, Bitmap bitmap, AbortMonitor abortMonitor) {
        List<QrContext> triangles = new ArrayList<QrContext>();
        Tolerances tolerances = new Tolerances();
        for (int i = 0; i < targets.size(); i++) {
            abortMonitor.checkAbort(true);
            TableModel firstTarget = targets.get(i);
            List<QrContext> candidates = new ArrayList<QrContext>();
            for (int j = 0; j < targets.size(); j++) {
                // Cancellation is checked per second target too, since this path can run on up to
                // 200 targets.
                abortMonitor.checkAbort(true);
                TableModel secondTarget = targets.get(j);
                if (secondTarget != firstTarget) {
                    for (int k = 0; k < targets.size(); k++) {
                        TableModel thirdTarget = targets.get(k);
                        if (thirdTarget != firstTarget && thirdTarget != secondTarget) {
                            if (isValidCandidate(firstTarget, secondTarget, thirdTarget, tolerances)) {
                                QrContext context = new QrContext(firstTarget, secondTarget, thirdTarget);
                                context.kind = countValidSides(firstTarget, secondTarget, thirdTarget, tolerances, bitmap);
                                candidates.add(context);
                            }
                        }
                    }
                }
            }
            if (candidates.size() > 0) {
                QrContext bestCandidate = candidates.get(0);
                for (int j = 1; j < candidates.size(); j++) {
                    bestCandidate = betterTriangle(bestCandidate, candidates.get(j));
                }
                triangles.add(bestCandidate);
            }
        }
        // Must run after all per-target winners exist, because a later triangle can raise a shared
        // vertex's count.
        List<VertexCount> vertices = new ArrayList<VertexCount>();
        for (int i = 0; i < triangles.size(); i++) {
            abortMonitor.checkAbort(true);
            QrContext triangle = triangles.get(i);
            addVertexCount(vertices, triangle.first, triangle.kind);
            addVertexCount(vertices, triangle.second, triangle.kind);
            addVertexCount(vertices, triangle.third, triangle.kind);
        }
        List<QrContext> results = triangles;
        List<QrContext> clippedResults = new ArrayList<QrContext>();
        for (int i = 0; i < results.size(); i++) {
            QrContext candidate = results.get(i);
            int maxCount = maxCountOf(vertices, candidate);
            // A triangle always has its own kind recorded on its vertices, so maxCount is never
            // below kind and the test keeps only triangles tied with the best kind on every
            // vertex.
            if (maxCount <= candidate.kind) {
                clippedResults.add(candidate);
            }
        }
        return clippedResults;
    }

    /**
     * Chooses the search by target count and then prepares each found triangle for corner
     * computation. Over 200 targets throws, since the ordered-triple search is cubic (200 × 199 ×
     * 198 is about 7.9 million triples); fewer than three returns an empty list.
     */
    protected static List<QrContext> detectCandidates(List<TableModel> targets, Bitmap bitmap, AbortMonitor abortMonitor) {
        List<QrContext> triangles = new ArrayList<QrContext>();
        List<QrContext> results = triangles;
        if (200 < targets.size()) {
            throw new IllegalArgumentException("Too much targets to proceed");
        }
        if (targets.size() < 3) {
            return triangles;
        }
        if (3 <= targets.size() && targets.size() <= 5) {
            triangles = detectTriangles(targets, bitmap, abortMonitor);
            results = triangles;
        }
        if (6 <= targets.size()) {
            triangles = detectExhaustive(targets, bitmap, abortMonitor);
            results = triangles;
        }
        for (int i = 0; i < results.size(); i++) {
            abortMonitor.checkAbort(true);
            QrContext context = results.get(i);
            // Sets the flag that later selects triangle-leg directions over the targets' own side
            // directions in edgePoint, sidePoint and computeCorners.
            context.inverted = GridGeometry.isFairShape(context);
            abortMonitor.checkAbort(true);
            // Can replace sides of the context's targets, so computeCorners later reads the
            // refined sides.
            refineTriangle(context, bitmap, abortMonitor);
        }
        return results;
    }

    /**
     * Works like apexPoint but steps half of each ordered side (3.5/7) and passes false as the
     * last projection flag. Example: a side of length 14 gives a step of 7. With useStraightLines
     * set, the supplied triangle legs give the directions instead of the target's sides. Both
     * projections aim at secondEdgePoint.
     */
    protected static PointF2 edgePoint(TableModel corner, PointF2 firstEdgePoint, PointF2 secondEdgePoint, LineDirection firstLine, LineDirection secondLine, boolean useStraightLines) {
        PointF2 estimatedPoint = new PointF2(0f, 0f);
        float projectionRatio = 3.5f;
        GridGeometry.Sides2 orderedSide = GridGeometry.orderSidesByPoints(corner, firstEdgePoint, secondEdgePoint);
        float edgeA = projectionRatio * orderedSide.first.length / 7f;
        LineDirection guideline = null;
        if (useStraightLines) {
            guideline = firstLine;
        } else {
            guideline = new LineDirection(orderedSide.first.start, orderedSide.first.end);
        }
        PointF2 estimatedPoint2 = GridGeometry.projectPoint(guideline, edgeA, orderedSide.origin, secondEdgePoint, false);
        float edgeB = projectionRatio * orderedSide.second.length / 7f;
        LineDirection guideline2 = null;
        if (useStraightLines) {
            guideline2 = secondLine;
        } else {
            guideline2 = new LineDirection(orderedSide.second.start, orderedSide.second.end);
        }
        PointF2 estimatedPoint3 = GridGeometry.projectPoint(guideline2, edgeB, estimatedPoint2, secondEdgePoint, false);
        estimatedPoint3.copyTo(estimatedPoint);
        return estimatedPoint;
    }

    /**
     * Holds its own copy of the values array (Arrays.copyOf) and writes the points into its own
     * IntPoint fields, so later changes to the caller's objects do not reach it.
     */
    protected static class Curve2 {
        public float[] values;
        public float weight;
        public IntPoint startPoint = new IntPoint();
        public IntPoint endPoint = new IntPoint();

        public Curve2(float[] values, float weight, IntPoint startPoint, IntPoint endPoint) {
            this.values = Arrays.copyOf(values, values.length);
            this.weight = weight;
            startPoint.copyTo(this.startPoint);
            endPoint.copyTo(this.endPoint);
        }

    }

    /**
     * Searches for a line segment near the corner center along the direction
     * firstPoint→secondPoint and, if found, replaces one side of the corner in place. Example: a
     * first ordered side of length 20 gives a radius of 0.7 × 20 + 2 = 16. A null result leaves
     * the corner unchanged.
     */
    protected static void refineSide(TableModel corner, PointF2 firstPoint, PointF2 secondPoint, Bitmap bitmap, AbortMonitor abortMonitor) {
        abortMonitor.checkAbort(true);
        GridGeometry.Sides2 orderedSide = GridGeometry.orderSidesByPoints(corner, firstPoint, secondPoint);
        LineDirection guide = new LineDirection(firstPoint, secondPoint);
        float searchRadius = orderedSide.first.length * 0.7f + 2f;
        RegionDetector.SparseSettings sparseSettings = new RegionDetector.SparseSettings();
        RegionDetector detector = new RegionDetector(sparseSettings, abortMonitor);
        abortMonitor.checkAbort(true);
        LineSegment segment = detector.findCandidateNear(corner.center, guide.getAngle(), searchRadius, bitmap);
        if (null == segment) {
            return;
        }
        // Replace whichever of the corner's sides was picked as the first ordered side.
        if (orderedSide.first == corner.left) {
            corner.left = segment;
        } else {
            corner.right = segment;
        }
    }

    /**
     * Builds the corner's side frame and projects 100 units along each frame direction to get two
     * points. It takes π minus the angle absAngleAtVertex reports for them with the center and
     * passes that with half of each frame edge to lawOfCosines. The returned distance sets how far
     * from the corner center toward referencePoint the result lies.
     */
    protected static PointF2 sidePoint(TableModel corner, PointF2 referencePoint, LineDirection primaryLine, LineDirection secondaryLine, boolean useStraightLines) {
        GridGeometry.ArcPoints arcPoints = GridGeometry.buildSideFrame(corner, primaryLine, secondaryLine, useStraightLines);
        LineDirection guide = new LineDirection(corner.center, referencePoint);
        PointF2 firstPoint = GridGeometry.projectPoint(arcPoints.firstPoints, 100d, corner.center, referencePoint, false);
        PointF2 secondPoint = GridGeometry.projectPoint(arcPoints.secondPoints, 100d, corner.center, referencePoint, false);
        double referenceAngle = 3.141592653589793 - GeometryUtils.absAngleAtVertex(corner.center, firstPoint, secondPoint);
        double distance = GeometryUtils.lawOfCosines(arcPoints.firstEdge.length / 2d, arcPoints.secondEdge.length / 2d, referenceAngle);
        return GridGeometry.projectPoint(guide, distance, corner.center, referencePoint, false);
    }

    /**
     * Refines the corner target twice (toward second and toward third) and each other target once
     * toward first. Order matters because each call can replace a side that the next call on the
     * same target orders. Centers are passed as copies.
     */
    protected static void refineTriangle(QrContext context, Bitmap bitmap, AbortMonitor abortMonitor) {
        refineSide(context.first, context.first.center.copy(), context.second.center.copy(), bitmap, abortMonitor);
        refineSide(context.first, context.first.center.copy(), context.third.center.copy(), bitmap, abortMonitor);
        refineSide(context.second, context.second.center.copy(), context.first.center.copy(), bitmap, abortMonitor);
        refineSide(context.third, context.third.center.copy(), context.first.center.copy(), bitmap, abortMonitor);
    }

    /**
     * Sets all four corners of the context. topLeft steps from first toward the inferred fourth
     * point, where a line through second at the first→third angle meets a line through third at
     * the first→second angle. topRight and bottomLeft come from sidePoint on second and third.
     * bottomRight is where guidelines through those two points meet.
     */
    protected static void computeCorners(QrContext context) {
        LineDirection firstSide = new LineDirection(context.first.center, context.second.center);
        LineDirection secondSide = new LineDirection(context.first.center, context.third.center);
        float firstGuideAngle = secondSide.getAngle();
        // If the two lines do not intersect, a copy of PointF2.EMPTY is used instead.
        PointF2 firstInferredCorner = GeometryUtils.intersectionOrDefault(GeometryUtils.angledLine(firstGuideAngle, context.second.center), GeometryUtils.angledLine(firstSide.getAngle(), context.third.center), PointF2.EMPTY.copy());
        PointF2 firstEdgePoint = edgePoint(context.first, context.first.center.copy(), firstInferredCorner.copy(), firstSide, secondSide, context.inverted);
        PointF2 secondSideLandmark = sidePoint(context.second, context.third.center.copy(), firstSide, secondSide, context.inverted);
        PointF2 secondEdgePoint = secondSideLandmark.copy();
        PointF2 thirdSideLandmark = sidePoint(context.third, context.second.center.copy(), secondSide, firstSide, context.inverted);
        PointF2 thirdEdgePoint = thirdSideLandmark.copy();
        LineDirection firstGuideline = null;
        LineDirection secondGuideline = null;
        // With inverted set, the guidelines run parallel to the triangle legs; otherwise they
        // follow the second ordered side of targets second and third.
        if (context.inverted) {
            firstGuideline = GeometryUtils.angledLine(secondSide.getAngle(), secondEdgePoint);
            secondGuideline = GeometryUtils.angledLine(firstSide.getAngle(), thirdEdgePoint);
        } else {
            GridGeometry.Sides2 secondOrderedSide = GridGeometry.orderSidesByPoints(context.second, context.first.center, context.second.center);
            GridGeometry.Sides2 thirdOrderedSide = GridGeometry.orderSidesByPoints(context.third, context.third.center, context.first.center);
            LineDirection candidateSide1 = new LineDirection(secondOrderedSide.second.start, secondOrderedSide.second.end);
            LineDirection candidateSide2 = new LineDirection(thirdOrderedSide.second.start, thirdOrderedSide.second.end);
            firstGuideline = GeometryUtils.angledLine(candidateSide1.getAngle(), secondEdgePoint);
            secondGuideline = GeometryUtils.angledLine(candidateSide2.getAngle(), thirdEdgePoint);
        }
        PointF2 bottomRightCorner = GeometryUtils.intersectionOrDefault(firstGuideline, secondGuideline, PointF2.EMPTY.copy());
        firstEdgePoint.copyTo(context.topLeft);
        secondEdgePoint.copyTo(context.topRight);
        thirdEdgePoint.copyTo(context.bottomLeft);
        // Unlike the other three corners, bottomRight gets a new object rather than being written
        // into the existing one, and it is shifted by −0.5 on both axes.
        context.bottomRight = new PointF2(bottomRightCorner.getX() - 0.5f, bottomRightCorner.getY() - 0.5f);
    }

    /**
     * Looks for a blob near the estimated bottom-right corner and returns the one closest to where
     * the corner should be, or null when the search box is empty or no cluster is found.
     */
    protected static GridGeometry.Cluster findCorner(QrContext context, GridGeometry.Spacing gridSize, Bitmap bitmap) {
        GridGeometry.Cluster cluster = null;
        float estimatedWidth = (float) GeometryUtils.distance(context.topLeft, context.bottomRight) + 1f;
        float estimatedHeight = 15f;
        float estimatedSearchRadius = 0.5f;
        // Search range is the smaller of 15 modules along both spacing axes and half the diagonal.
        // Example: offsets 4 and 3 give hypot(60, 45) = 75, and a diagonal of 100 gives width 101
        // and a cap of 50.5, so 50.5 is used.
        float estimatedSearchRange = (float) Math.sqrt(Math.pow(gridSize.offsetX * estimatedHeight, 2d) + Math.pow(gridSize.offsetY * estimatedHeight, 2d));
        if (estimatedSearchRadius * estimatedWidth < estimatedSearchRange) {
            estimatedSearchRange = estimatedSearchRadius * estimatedWidth;
        }
        LineDirection searchGuideline = new LineDirection(context.topLeft, context.bottomRight);
        // The box corners are projected from bottomRight along the diagonal by the full range and
        // by half the range, with opposite values of the last flag.
        PointF2 minPoint = GridGeometry.projectPoint(searchGuideline, estimatedSearchRange, context.bottomRight, context.topLeft, true);
        PointF2 maxPoint = GridGeometry.projectPoint(searchGuideline, estimatedSearchRange / 2.0, context.bottomRight, context.topLeft, false);
        PointF2 estimatedPoint = context.bottomRight;
        PointF2 expectedCornerPoint = GridGeometry.projectPoint(searchGuideline, Math.sqrt(Math.pow(gridSize.offsetX * 6.5, 2d) + Math.pow(gridSize.offsetY * 6.5, 2d)), context.bottomRight, context.topLeft, true);
        List<IntPoint> spots = new ArrayList<IntPoint>();
        spots.add(GeometryUtils.toIntPoint(minPoint));
        spots.add(GeometryUtils.toIntPoint(maxPoint));
        Rectangle2 cornerRegion = ImageTransforms.clipRect(bitmap, new BoundingBox(spots).toRectangle());
        // Clipping can leave nothing when the estimate lies outside the bitmap, in which case no
        // cluster is searched.
        if (cornerRegion.getWidth() <= 0 || cornerRegion.getHeight() <= 0) {
            return null;
        }
        List<IntPoint> cropSpots = new ArrayList<IntPoint>();
        cropSpots.add(GeometryUtils.toIntPoint(minPoint));
        cropSpots.add(GeometryUtils.toIntPoint(estimatedPoint));
        ImageTransforms.clipRect(bitmap, new BoundingBox(cropSpots).toRectangle());
        // Niblack window is 2 × (offsetX + offsetY) rounded; offsets 4 and 3 give 14. The crop
        // covers only the clipped box, so cluster coordinates are offset by its origin in
        // findClusters.
        Bitmap thresholded = Thresholding.binarizeNiblack(ImageTransforms.crop(bitmap, cornerRegion), 0.05f, (int) ((gridSize.offsetX + gridSize.offsetY) * 2.0 + 0.5));
        float estimatedMaskWidth = 0f;
        float estimatedMaskHeight = 0f;
        Rectangle2 cornerMask2 = context.first.bounds.toRectangle();
        estimatedMaskWidth += cornerMask2.getWidth();
        estimatedMaskHeight += cornerMask2.getHeight();
        Rectangle2 cornerMask3 = context.second.bounds.toRectangle();
        estimatedMaskWidth += cornerMask3.getWidth();
        estimatedMaskHeight += cornerMask3.getHeight();
        Rectangle2 cornerMask4 = context.third.bounds.toRectangle();
        estimatedMaskWidth += cornerMask4.getWidth();
        estimatedMaskHeight += cornerMask4.getHeight();
        // Cluster size thresholds are the summed widths and heights of the three targets' bounds
        // over 21. Example: three bounds 21 wide give a threshold of 3.
        float thresholdX = estimatedMaskWidth / 21f;
        float thresholdY = estimatedMaskHeight / 21f;
        List<GridGeometry.Cluster> clusters = GridGeometry.findClusters(new IntPoint(cornerRegion.getX(), cornerRegion.getY()), thresholded, thresholdX, thresholdY);
        if (0 < clusters.size()) {
            // Pick the cluster nearest to the expected corner position.
            cluster = clusters.get(0);
            double error = GeometryUtils.distance(cluster.center, expectedCornerPoint);
            for (int i = 1; i < clusters.size(); i++) {
                GridGeometry.Cluster currentCluster = clusters.get(i);
                double currentError = GeometryUtils.distance(currentCluster.center, expectedCornerPoint);
                if (currentError < error) {
                    cluster = currentCluster;
                    error = currentError;
                }
            }
        }
        return cluster;
    }

    /**
     * Moves bottomRight onto the line from the first target's center through the found cluster.
     * The point lies 6.5 modules along both spacing axes from the cluster, about 32.5 for offsets
     * 4 and 3. With no cluster, the computeCorners estimate stays.
     */
    protected static void refineCorner(QrContext context, Bitmap bitmap) {
        GridGeometry.Spacing gridSize = GridGeometry.buildAngleSpacing(context.first, context.second, context.third);
        GridGeometry.Cluster cluster = findCorner(context, gridSize, bitmap);
        if (cluster == null) {
            return;
        }
        LineDirection originLine = new LineDirection(context.first.center, cluster.center);
        float estimatedWidth = (float) Math.sqrt(Math.pow(gridSize.offsetX * 6.5f, 2d) + Math.pow(gridSize.offsetY * 6.5f, 2d));
        context.bottomRight = GridGeometry.projectPoint(originLine, estimatedWidth, cluster.center, context.topLeft, false);
    }

    /**
     * computeCorners must run before refineCorner, since findCorner reads topLeft and bottomRight.
     */
    protected static void refineAll(List<QrContext> results, Bitmap bitmap, AbortMonitor abortMonitor) {
        for (int i = 0; i < results.size(); i++) {
            QrContext context = results.get(i);
            abortMonitor.checkAbort(true);
            computeCorners(context);
            abortMonitor.checkAbort(true);
            refineCorner(context, bitmap);
        }
    }

    /**
     * Public entry point: returns a new list of refined contexts whose eight corner coordinates
     * are all at or below the limit; an empty or under-three target list yields an empty list.
     */
    public static List<QrContext> detect(List<TableModel> targets, Bitmap bitmap, AbortMonitor abortMonitor) {
        abortMonitor.checkAbort(true);
        List<QrContext> contexts = detectCandidates(targets, bitmap, abortMonitor);
        abortMonitor.checkAbort(true);
        refineAll(contexts, bitmap, abortMonitor);
        abortMonitor.checkAbort(true);
        List<QrContext> output = new ArrayList<QrContext>();
        // Drop results with any corner coordinate above the limit.
        for (int i = 0; i < contexts.size(); i++) {
            // Limit from TypeUtils.limitFor; only the upper bound is compared, and any one
            // coordinate over it drops the whole context.
            int maxValue = TypeUtils.limitFor(10000000d, 14);
            if (contexts.get(i).bottomLeft.getX() > maxValue) {
                continue;
            }
            if (contexts.get(i).bottomLeft.getY() > maxValue) {
                continue;
            }
            if (contexts.get(i).topRight.getX() > maxValue) {
                continue;
            }
            if (contexts.get(i).topRight.getY() > maxValue) {
                continue;
            }
            if (contexts.get(i).topLeft.getX() > maxValue) {
                continue;
            }
            if (contexts.get(i).topLeft.getY() > maxValue) {
                continue;
            }
            if (contexts.get(i).bottomRight.getX() > maxValue) {
                continue;
            }
            if (contexts.get(i).bottomRight.getY() > maxValue) {
                continue;
            }
            output.add(contexts.get(i));

        }
        return output;
    }
}
