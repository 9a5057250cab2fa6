/*
 * Detects image regions where a run pattern given by the settings' kernel repeats over neighboring
 * rows and, crosswise, neighboring columns. detect chains the steps: scanStrips turns each row
 * into horizontal LineSegments, optional filters keep those also matched along a column or
 * diagonal through their midpoint, clusterByLine groups nearby segments of similar length into
 * TableModel regions, and later passes rescan, filter, merge and refine those regions. Every scan
 * goes through threshold, extractCodes and decodeSegments. Regions are mutated in place, so later
 * steps depend on the template, center and margins written by earlier ones.
 */
package com.belvovio.parser.internal.imaging.barcode.recognition.internal.regiondetect;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.FloodFill;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.qr.GridGeometry;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.spatial.SpatialIndex;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the settings and the abort check; all per-image state lives in the lists and
 * TableModel objects passed between the methods.
 */
public class SegmentMode {
    /**
     * Minimum spread between the darkest and brightest sample, 25 levels, that threshold requires
     * before binarizing; lower-contrast samples give null, and every caller skips them.
     */
    protected static byte BYTE_MARK = 25;
    protected SettingsBase settings;
    /**
     * checkAbort(true) is called inside the long loops of every pass, so one check object serves
     * the whole run.
     */
    protected AbortCheck progress;

    public SegmentMode(SettingsBase settings, AbortCheck progress) {
        this.settings = settings;
        this.progress = progress;
    }

    public List<TableModel> detect(ByteBitmap2 image) {
        // Scans every row (step 1) of the whole image with zero offsets, so segment coordinates
        // are image coordinates.
        List<LineSegment> segments = scanStrips(image, 1, 0, 0);
        // Each optional filter only removes segments: a segment survives when a crossing match is
        // found through its midpoint.
        if (settings.useCoarse) {
            segments = filterByNeighbors(image, segments, 0, 0);
        }
        if (settings.useAngles) {
            segments = filterByCenter(image, segments, 0, 0);
        }
        if (settings.useShape) {
            segments = filterByMirroredCenter(image, segments, 0, 0);
        }
        Thresholds thresholds = settings.thresholds;
        // Read inside out: clusters become regions, keepWide drops those failing isLargeRegion,
        // then filterAspectRatio drops templates more than 20 times longer on one side.
        List<TableModel> regions = filterAspectRatio(keepWide(attachColumns(segments, thresholds), image));
        // Replaces each region's horizontal cluster, template, center and marginX from a local
        // rescan; mergeOverlapping below compares exactly those center and marginX values.
        attachHorizontalSegments(regions, image, thresholds);
        List<TableModel> merged = mergeOverlapping(regions, image, progress);
        // Runs on the merged list only, and expands each template by the chosen vertical cluster's
        // bounds.
        attachVerticalSegments(merged, image, thresholds);
        // keepHorizontal requires at least two vertical segments, which refineRegion needs for its
        // means and nearestCandidate calls.
        List<TableModel> paired = keepHorizontal(merged, progress);
        refineRegions(paired, image);
        return keepShapeValid(paired, progress);
    }

    /**
     * Lists of fewer than 16 regions come back as an unchanged copy. Otherwise a region with scale
     * at least 0.59 is always kept, and a lower-scale one only when both segment lists hold at
     * least 3 entries and the smaller margin exceeds 14. E.g. scale 0.4, lists of 5 and 3, margins
     * 20 and 16 is kept; with margins 20 and 12 it is dropped.
     */
    public List<TableModel> filterRegions(List<TableModel> regions) {
        if (regions.size() < 16) {
            return new ArrayList<>(regions);
        }
        List<TableModel> kept = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            TableModel region = regions.get(i);
            int segmentCount = Math.min(region.horizontalSegments.size(), region.verticalSegments.size());
            float smallerMargin = Math.min(region.marginX, region.marginY);
            // The two negated clauses reduce to that rule: for low scale the first needs
            // segmentCount >= 3 or smallerMargin <= 14, and the second needs smallerMargin > 14.
            if ((!(region.scale < 0.59) || segmentCount >= 3 || !(14.0F < smallerMargin))
                    && (!(region.scale < 0.59) || !(smallerMargin <= 14.0F))) {
                kept.add(region);
            }
        }
        return kept;
    }

    protected void refineRegions(List<TableModel> regions, ByteBitmap2 image) {
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            refineRegion(regions.get(i), image);
        }
    }

    /**
     * Sets marginX and marginY to the mean horizontal and vertical segment lengths and resets
     * center to the bounding-box center of all midpoints, then narrows it with recenterOnMask.
     * Order matters: assignEndpoints searches from that center, GridLineFinder.refineGrid follows,
     * and updateConfidence reads center, left and right last. Both lists are non-empty here, since
     * every cluster holds its seed and keepHorizontal demanded two vertical segments.
     */
    protected void refineRegion(TableModel region, ByteBitmap2 image) {
        float horizontalSum = 0.0F;
        for (int i = 0; i < region.horizontalSegments.size(); i++) {
            horizontalSum += region.horizontalSegments.get(i).length;
        }
        // E.g. horizontal lengths 20, 22 and 24 give marginX 22.
        float horizontalMean = horizontalSum / region.horizontalSegments.size();
        float verticalSum = 0.0F;
        for (int i = 0; i < region.verticalSegments.size(); i++) {
            verticalSum += region.verticalSegments.get(i).length;
        }
        float verticalMean = verticalSum / region.verticalSegments.size();
        region.marginX = horizontalMean;
        region.marginY = verticalMean;
        List<LineSegment> allSegments = new ArrayList<>();
        allSegments.addAll(region.horizontalSegments);
        allSegments.addAll(region.verticalSegments);
        region.center = centerOf(allSegments);
        recenterOnMask(region, image, progress);
        progress.checkAbort(true);
        assignEndpoints(region, image);
        progress.checkAbort(true);
        GridLineFinder.refineGrid(region, image, progress);
        progress.checkAbort(true);
        updateConfidence(region, image);
    }

    // Fraction of sample points along the first line at which a line like the second one is found.
    protected double measureCoverage(PointF2 center, LineSegment first, LineSegment second, ByteBitmap2 image) {
        // Offset is one seventh of the first line, e.g. length 35 gives 5; it sets the sample span
        // and, halved, the allowed miss distance max(2, 2.5) = 2.5.
        double offset = first.length / 7.0;
        // Half-pixel shift; findCandidateWithin applies the same -0.5 shift to each sample point
        // it receives.
        PointF2 origin = new PointF2(center.getX() - 0.5F, center.getY() - 0.5F);
        Segment2 span = GeometryUtils.pointsAtDistance(offset * 1.0, new LineDirection(first.start, first.end), origin);
        List linePoints = LineUtils.getLinePoints(GeometryUtils.toIntPoint(span.start), GeometryUtils.toIntPoint(span.end));
        LineDirection crossing = new LineDirection(second.start, second.end);
        // Each probe searches along the second line's direction over 0.7 of its length plus 2,
        // e.g. length 40 gives 30.
        float searchLength = second.length * 0.7F + 2.0F;
        int hits = 0;
        for (int i = 0; i < linePoints.size(); i++) {
            if (null != findCandidateWithin(GeometryUtils.toPointF((IntPoint) linePoints.get(i)), crossing.getAngle(),
                    searchLength, Math.max(2.0, offset * 0.5), image)) {
                hits++;
            }
        }
        // With n sample points and h hits the result is h/n, e.g. 9 hits of 12 points gives 0.75.
        return (double) hits / linePoints.size();
    }

    /**
     * Stores the mean of the coverage measured both ways; passesShapeCheck later rejects regions
     * below 0.2 and filterRegions uses 0.59 as its cutoff.
     */
    protected void updateConfidence(TableModel region, ByteBitmap2 image) {
        region.scale = (measureCoverage(region.center, region.left, region.right, image)
                + measureCoverage(region.center, region.right, region.left, image)) / 2.0;
    }

    // Moves the region center to the centroid of the dark blob around it, if that is close enough.
    protected static void recenterOnMask(TableModel region, ByteBitmap2 image, AbortCheck progress) {
        // Works on the template rectangle clamped to the image; mask coordinates below are local
        // to bounds.
        Rectangle2 bounds = ImageTransforms.clampRect(image, region.template.toRectangle());
        ByteBitmap2 cropped = ImageTransforms.crop(image, bounds);
        progress.checkAbort(true);
        // Niblack window about half the larger margin, never below 3; e.g. margins 28 and 35 give
        // a window near 18.
        int windowSize = TypeUtils.roundClamped(MathUtil.max(region.marginX, region.marginY) / 2.0F + 0.5F, 13);
        if (windowSize < 3) {
            windowSize = 3;
        }
        ByteBitmap2 binary = Thresholding.binarizeNiblack(cropped, 0.05F, windowSize);
        progress.checkAbort(true);
        // Mask starts at -1 everywhere and gets 0 where the binarized crop is 0, so only those
        // pixels can become seeds.
        ByteBitmap mask = new ByteBitmap(binary.width, binary.height, (byte) -1);
        byte[] source = binary.data;
        byte[] maskData = mask.getData();
        for (int i = 0; i < maskData.length; i++) {
            if ((source[i] & 0xff) == 0) {
                maskData[i] = 0;
            }
        }
        List<IntPoint> seeds = new ArrayList<>();
        PointF2 localCenter = new PointF2(region.center.getX() - bounds.getX(), region.center.getY() - bounds.getY());
        IntPoint centerPixel = GeometryUtils.toIntPoint(localCenter);
        // Seed square side is one seventh of the smaller margin, e.g. 28 gives 4; below 2 only the
        // center pixel can seed.
        float radius = MathUtil.min(region.marginX, region.marginY) / 7.0F;
        if (2.0F <= radius) {
            IntPoint corner = GeometryUtils.toIntPoint(new PointF2(localCenter.getX() - radius / 2.0F, localCenter.getY() - radius / 2.0F));
            int size = TypeUtils.roundClamped(radius + 0.5F, 13);
            // The loops cover the square from the corner up to corner plus size on each axis.
            for (int y = corner.getY(); y <= corner.getY() + size; y++) {
                for (int x = corner.getX(); x <= corner.getX() + size; x++) {
                    int offset = y * mask.getWidth() + x;
                    if (maskData[offset] == 0) {
                        seeds.add(new IntPoint(x, y));
                        // Marking a seed with 1 stops the center-pixel check below from adding it
                        // a second time.
                        maskData[offset] = 1;
                    }
                }
            }
        }
        // Adds the center pixel only if the square did not already contain it and it is still a 0
        // pixel.
        if (seeds.indexOf(centerPixel.copy()) <= -1) {
            int offset = centerPixel.getY() * mask.getWidth() + centerPixel.getX();
            if (maskData[offset] == 0) {
                seeds.add(centerPixel.copy());
                maskData[offset] = 1;
            }
        }
        List filled = new ArrayList<>();
        // Fills from the seeds with value 1, bounded by the crop's pixel count, collecting the
        // reached points into filled.
        FloodFill.fill(mask, seeds, (byte) 1, false, filled, bounds.getWidth() * bounds.getHeight());
        // Nothing reached leaves the center unchanged.
        if (filled.size() <= 0) {
            return;
        }
        double sumX = 0.0;
        double sumY = 0.0;
        for (int i = 0; i < filled.size(); i++) {
            IntPoint point = (IntPoint) filled.get(i);
            sumX += (double) point.getX();
            sumY += (double) point.getY();
        }
        double meanX = sumX / filled.size();
        double meanY = sumY / filled.size();
        // Adds the crop origin back, plus 0.5, to express the centroid in image coordinates.
        PointF2 refined = new PointF2((float) meanX + bounds.getX() + 0.5F, (float) meanY + bounds.getY() + 0.5F);
        // Accepted only within 1.5 times the seed radius of the old center, e.g. radius 4 allows a
        // move of less than 6; otherwise the old center stays.
        if (GeometryUtils.distance(region.center, refined) < radius * 1.5F) {
            region.center = refined;
        }
    }

    /**
     * Returns the segment whose midpoint is nearest the point; ties keep the earlier one. The list
     * must be non-empty, as get(0) throws otherwise, and for non-null entries the result is never
     * null.
     */
    protected static LineSegment nearestCandidate(List<LineSegment> segments, PointF2 point) {
        LineSegment nearest = segments.get(0);
        double bestDistance = GeometryUtils.distance(GeometryUtils.toPointF(nearest.midpoint), point);
        for (int i = 0; i < segments.size(); i++) {
            LineSegment segment = segments.get(i);
            double distance = GeometryUtils.distance(GeometryUtils.toPointF(segment.midpoint), point);
            if (distance < bestDistance) {
                bestDistance = distance;
                nearest = segment;
            }
        }
        return nearest;
    }

    // Tries angles around the given one and returns the shortest line found.
    protected LineSegment searchAlongAngles(PointF2 center, double angle, double angleStep, int steps, float length,
            ByteBitmap2 image) {
        LineSegment best = null;
        // Probe order is the given angle, then angle - k*step and angle + k*step for k = 1..steps,
        // 2*steps+1 probes; searchEndpoints passes 0.0349 and 5, a sweep of about 0.175 either
        // way. Null when no probe finds a segment.
        LineSegment candidate = findCandidateNear(center.copy(), angle, length, image);
        if (null != candidate) {
            best = candidate;
        }
        for (int step = 1; step <= steps; step++) {
            progress.checkAbort(true);
            for (int sign = -1; sign <= 1; sign += 2) {
                LineSegment found = findCandidateNear(center.copy(), sign * angleStep * step + angle, length, image);
                if (null != found) {
                    if (best == null) {
                        best = found;
                    } else if (found.length < best.length) {
                        best = found;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Estimates the direction from image gradients along the segment's pixels rather than from its
     * endpoints: gradients are summed into four accumulators, reduced to one dominant angle,
     * folded and negated. refineAngle does the same over pooled pixels.
     */
    protected static float measureAngle(LineSegment segment, ByteBitmap2 image) {
        ObjectList points = LineUtils.getLinePoints(segment.start, segment.end);
        float[] gradients = new float[4];
        OrientationUtil.accumulateGradients(points, image, gradients);
        return -OrientationUtil.foldAngle(OrientationUtil.dominantAngle(gradients));
    }

    /**
     * Returns the first bin in list order whose average lies within tolerance of the normalized
     * angle, not necessarily the closest; null makes the caller open a new bin.
     */
    protected static RunningAverage findCloseBin(float angle, List<RunningAverage> bins, float tolerance) {
        float normalized = OrientationUtil.normalizeAngle(angle);
        for (int i = 0; i < bins.size(); i++) {
            RunningAverage bin = bins.get(i);
            if ((float) GeometryUtils.angleDifference(normalized, bin.average) < tolerance) {
                return bin;
            }
        }
        return null;
    }

    // Groups the measured angles of nearby lines and searches again along the most frequent one.
    protected LineSegment searchDominantAngle(PointF2 center, double angle, double angleStep, int steps, float length,
            ByteBitmap2 image) {
        List<RunningAverage> bins = new ArrayList<>();
        // Measured angles within 0.3927 of a bin's running average join that bin.
        float binTolerance = 0.3926991F;
        // Same probe pattern as searchAlongAngles; searchEndpoints passes step 0.0873 and 18
        // steps, 37 probes reaching about 1.571 either side of 0.
        LineSegment candidate = findCandidateNear(center.copy(), angle, length, image);
        if (null != candidate) {
            float measured = measureAngle(candidate, image);
            bins.add(new RunningAverage(measured));
        }
        for (int step = 1; step <= steps; step++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                LineSegment found = findCandidateNear(center.copy(), sign * angleStep * step + angle, length, image);
                if (null != found) {
                    float measured = measureAngle(found, image);
                    RunningAverage bin = findCloseBin(measured, bins, binTolerance);
                    if (null == bin) {
                        bins.add(new RunningAverage(measured));
                    } else {
                        bin.add(measured);
                    }
                }
            }
        }
        // No probe found anything: null, and searchEndpoints falls back to a stored nearest
        // segment.
        if (bins.size() <= 0) {
            return null;
        }
        // The bin with the most members wins; on equal counts the earliest bin stays.
        RunningAverage strongest = bins.get(0);
        for (int i = 0; i < bins.size(); i++) {
            if (strongest.count < bins.get(i).count) {
                strongest = bins.get(i);
            }
        }
        float dominant = OrientationUtil.foldAngle((float) strongest.average);
        // One final search along the folded average, which can still return null even though bins
        // exist.
        return findCandidateNear(center.copy(), dominant, length, image);
    }

    /**
     * Re-estimates a segment's direction from crossing lines: origins are placed along the segment
     * around the center, each is searched along the segment's normal, the pixels of all hits are
     * pooled for a dominant gradient angle, and one more search from the center follows that
     * angle. Returns the input segment when nothing is found, so it gives null only when given
     * null.
     */
    protected LineSegment refineAngle(PointF2 center, float length, LineSegment segment, ByteBitmap2 image) {
        // Origin spread is length/7, capped at 3 and zero below length 11: 14 gives 2, 35 gives 3,
        // 10 gives 0; under 1 a single origin at the center is used.
        float offset = segment.length / 7.0F * 1.0F;
        float maxOffset = 3.0F;
        if (segment.length < 11.0F) {
            offset = 0.0F;
        }
        if (maxOffset < offset) {
            offset = maxOffset;
        }
        LineDirection direction = new LineDirection(segment.start, segment.end);
        // Only the normal's angle is used below; each origin runs its own search along it.
        LineDirection normal = GeometryUtils.perpendicularLine(direction.getAngle(), center);
        List<PointF2> origins = new ArrayList<>();
        progress.checkAbort(true);
        if (offset < 1.0F) {
            origins.add(center.copy());
        } else {
            Segment2 span = GeometryUtils.pointsAtDistance(offset, direction, center);
            List linePoints = LineUtils.getLinePoints(GeometryUtils.toIntPoint(span.start), GeometryUtils.toIntPoint(span.end));
            for (int i = 0; i < linePoints.size(); i++) {
                origins.add(GeometryUtils.toPointF((IntPoint) linePoints.get(i)));
            }
        }
        List gradientPoints = new ArrayList<>();
        for (int i = 0; i < origins.size(); i++) {
            progress.checkAbort(true);
            PointF2 origin = origins.get(i).copy();
            double angle = normal.getAngle();
            LineSegment found = findCandidateNear(origin.copy(), angle, length, image);
            if (found != null) {
                gradientPoints.addAll(LineUtils.getLinePoints(found.start, found.end));
            }
        }
        if (gradientPoints.size() <= 0) {
            return segment;
        }
        float[] gradients = new float[4];
        OrientationUtil.accumulateGradients(gradientPoints, image, gradients);
        float refinedAngle = -OrientationUtil.foldAngle(OrientationUtil.dominantAngle(gradients));
        LineSegment refined = findCandidateNear(center.copy(), refinedAngle, length, image);
        if (refined != null) {
            return refined;
        }
        return segment;
    }

    /**
     * Picks the segment whose direction is closer to the angle; on equal differences the second is
     * returned.
     */
    protected static LineSegment closerCandidate(double angle, LineSegment first, LineSegment second) {
        if (GeometryUtils.angleDifference(new LineDirection(first.start, first.end).getAngle(), angle)
                < GeometryUtils.angleDifference(new LineDirection(second.start, second.end).getAngle(), angle)) {
            return first;
        }
        return second;
    }

    /**
     * Uses the searched pair when its lines meet at a wide enough angle, else the stored segments
     * nearest the center; left and right change only when a pair exists.
     */
    protected void assignEndpoints(TableModel region, ByteBitmap2 image) {
        Pair<LineSegment, LineSegment> searched = searchEndpoints(region, image);
        Pair<LineSegment, LineSegment> endpoints;
        if (hasValidAngle(region, searched)) {
            endpoints = searched;
        } else {
            endpoints = pickEndpointsByNearest(region, image);
        }
        if (null != endpoints) {
            region.left = endpoints.first;
            region.right = endpoints.second;
        }
    }

    /**
     * The required angle between the pair depends on the template aspect: 1.0472 for boxes up to
     * 1.5 times longer than wide, 0.5236 beyond. E.g. 60×30 has aspect 2 and needs 0.5236; 36×30
     * has 1.2 and needs 1.0472.
     */
    protected boolean hasValidAngle(TableModel region, Pair<LineSegment, LineSegment> pair) {
        Rectangle2 bounds = region.template.toRectangle();
        double aspect = (double) MathUtil.max(bounds.getWidth(), bounds.getHeight())
                / MathUtil.min(bounds.getWidth(), bounds.getHeight());
        double minAngle = 1.0471975511965976;
        if (1.5 < aspect) {
            minAngle = 0.5235987755982988;
        }
        if (GeometryUtils.angleBetween(new LineDirection(pair.first.start, pair.first.end),
                new LineDirection(pair.second.start, pair.second.end)) < minAngle) {
            return false;
        }
        return true;
    }

    /**
     * Pairs the horizontal and vertical segments whose midpoints lie nearest the center.
     */
    protected Pair<LineSegment, LineSegment> pickEndpointsByNearest(TableModel region, ByteBitmap2 image) {
        PointF2 center = region.center.copy();
        LineSegment horizontal = nearestCandidate(region.horizontalSegments, center);
        LineSegment vertical = nearestCandidate(region.verticalSegments, center);
        if (null != horizontal && null != vertical) {
            return new Pair<>(horizontal, vertical);
        }
        return null;
    }

    /**
     * Finds two crossing lines through the center: the first by a wide dominant-angle sweep from
     * angle 0, the second by a narrow sweep around its perpendicular, each refined by refineAngle.
     * The stored segments nearest the center are fallbacks when a sweep finds nothing.
     */
    protected Pair<LineSegment, LineSegment> searchEndpoints(TableModel region, ByteBitmap2 image) {
        PointF2 center = region.center.copy();
        Rectangle2 bounds = region.template.toRectangle();
        // Reach scales with the template: 0.7 of the longer side plus 2.5, e.g. a 40×30 box gives
        // 30.5.
        float searchLength = MathUtil.max(bounds.getWidth(), bounds.getHeight()) * 0.7F + 2.5F;
        LineSegment nearestHorizontal = nearestCandidate(region.horizontalSegments, center);
        LineSegment nearestVertical = nearestCandidate(region.verticalSegments, center);
        progress.checkAbort(true);
        LineSegment first = searchDominantAngle(center.copy(), 0.0, 0.08726646259971647, 18, searchLength, image);
        if (first == null) {
            // Fallback takes the shorter nearest segment; on equal lengths the vertical one.
            if (nearestHorizontal.length < nearestVertical.length) {
                first = nearestHorizontal;
            } else {
                first = nearestVertical;
            }
        }
        progress.checkAbort(true);
        LineSegment refinedFirst = refineAngle(center.copy(), searchLength, first, image);
        if (refinedFirst != null) {
            first = refinedFirst;
        }
        // The second sweep is centered on the direction perpendicular to the refined first line.
        double perpendicular = GeometryUtils.perpendicularAngle(new LineDirection(first.start, first.end).getAngle());
        progress.checkAbort(true);
        LineSegment second = searchAlongAngles(center.copy(), perpendicular, 0.03490658503988659, 5, searchLength, image);
        if (null == second) {
            second = closerCandidate(perpendicular, nearestHorizontal, nearestVertical);
        }
        LineSegment refinedSecond = refineAngle(center.copy(), searchLength, second, image);
        if (refinedSecond != null) {
            second = refinedSecond;
        }
        if (null != first && null != second) {
            return new Pair<>(first, second);
        }
        return null;
    }

    /**
     * Same as findCandidateWithin with the accepted center distance fixed at 2.
     */
    public LineSegment findCandidateNear(PointF2 point, double angle, float length, ByteBitmap2 image) {
        return findCandidateWithin(point, angle, length, 2.0, image);
    }

    // Samples a line through the point at the given angle and returns the segment whose center is nearest.
    public LineSegment findCandidateWithin(PointF2 point, double angle, float length, double maxDistance,
            ByteBitmap2 image) {
        // Distances below are measured from this half-pixel-shifted origin.
        PointF2 origin = new PointF2(point.getX() - 0.5F, point.getY() - 0.5F);
        // The sampled path follows the angle through the origin, with its extent taken from
        // pointsAtDistance for the given length.
        Segment2 span = GeometryUtils.pointsAtDistance(length, GeometryUtils.angledLine(angle, origin), origin);
        List<LineSegment> segments = extractFromPoints(image,
                LineUtils.getLinePoints(GeometryUtils.toIntPoint(span.start), GeometryUtils.toIntPoint(span.end)), 0, 0);
        LineSegment nearest = null;
        // Starts at 2147483647 so the first segment always becomes nearest; with no segments it
        // stays above maxDistance and null results.
        double bestDistance = 2.147483647E09;
        for (int i = 0; i < segments.size(); i++) {
            LineSegment segment = segments.get(i);
            double distance = GeometryUtils.distance(origin, GeometryUtils.toPointF(segment.getCenter()));
            if (distance < bestDistance) {
                nearest = segment;
                bestDistance = distance;
            }
        }
        // The nearest segment is rejected when its center is farther than maxDistance, e.g. 2.5
        // away with the default 2.
        if (maxDistance < bestDistance) {
            nearest = null;
        }
        return nearest;
    }

    protected void attachVerticalSegments(List<TableModel> regions, ByteBitmap2 image, Thresholds thresholds) {
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            attachVerticalSegment(regions.get(i), image, thresholds);
        }
    }

    /**
     * Rescans the columns of a window as wide as the template and twice its width tall, centered
     * vertically on it, clusters the vertical segments found and stores the cluster nearest the
     * template center. The template is expanded, not replaced, by that cluster. No segments or
     * clusters leave the region as it was.
     */
    protected void attachVerticalSegment(TableModel region, ByteBitmap2 image, Thresholds thresholds) {
        Rectangle2 bounds = region.template.toRectangle();
        int width = bounds.getWidth();
        int middleY = (bounds.getY() + bounds.getBottom()) / 2;
        List<LineSegment> segments = scanRows(image,
                new Rectangle2(bounds.getX(), middleY - width, bounds.getWidth(), 2 * width).normalized(), true);
        if (segments.size() <= 0) {
            return;
        }
        IntPoint regionCenter = new IntPoint(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
        progress.checkAbort(true);
        List<List<LineSegment>> clusters = clusterByLine(segments, thresholds);
        if (clusters.size() <= 0) {
            return;
        }
        // Cluster 0 is the default even with fewer than two segments; the loop only switches to
        // clusters of two or more, and with <= a later cluster at equal distance wins.
        List<LineSegment> best = clusters.get(0);
        float bestDistance = distanceToCenter(best, regionCenter.copy());
        for (int i = 0; i < clusters.size(); i++) {
            progress.checkAbort(true);
            float distance = distanceToCenter(clusters.get(i), regionCenter.copy());
            if (distance <= bestDistance && clusters.get(i).size() >= 2) {
                best = clusters.get(i);
                bestDistance = distance;
            }
        }
        region.verticalSegments = best;
        region.template.expandTo(boundsOf(region.verticalSegments));
    }

    protected void attachHorizontalSegments(List<TableModel> regions, ByteBitmap2 image, Thresholds thresholds) {
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            attachHorizontalSegment(regions.get(i), image, thresholds);
        }
    }

    /**
     * Distance from the point to the integer center of the segments' bounding box.
     */
    protected static float distanceToCenter(List<LineSegment> segments, IntPoint point) {
        Rectangle2 bounds = boundsOf(segments).toRectangle();
        return (float) GeometryUtils.distance(point,
                new IntPoint(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2));
    }

    /**
     * Rescans rows in a window wider than the template by a margin each side and about 6/7 of its
     * width tall, centered vertically on it, and keeps the horizontal cluster nearest the template
     * center. Unlike the vertical pass it then replaces template, center and marginX from that
     * cluster. No segments or clusters leave the region unchanged.
     */
    protected void attachHorizontalSegment(TableModel region, ByteBitmap2 image, Thresholds thresholds) {
        Rectangle2 bounds = region.template.toRectangle();
        // Side margin is 0.3 of the width, at least 5; half-height is 3/7 of the width plus 3.5.
        // Width 40 gives margin 12 and a half-height near 20.6 before rounding, so a scan 64 wide
        // and about 41 tall.
        int margin = MathUtil.max(TypeUtils.roundClamped(Float.valueOf(bounds.getWidth() * 0.3F), 13), 5);
        int middleY = (bounds.getY() + bounds.getBottom()) / 2;
        int halfHeight = TypeUtils.roundClamped(bounds.getWidth() * 3.0F / 7.0F + 3.5, 14);
        List<LineSegment> segments = scanColumns(image, new Rectangle2(bounds.getX() - margin, middleY - halfHeight,
                bounds.getWidth() + 2 * margin, halfHeight * 2).normalized(), true);
        if (segments.size() <= 0) {
            return;
        }
        IntPoint regionCenter = new IntPoint(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
        List<List<LineSegment>> clusters = clusterByLine(segments, thresholds);
        if (clusters.size() <= 0) {
            return;
        }
        List<LineSegment> best = clusters.get(0);
        float bestDistance = distanceToCenter(best, regionCenter.copy());
        // Strict < keeps the earlier cluster on ties, and any cluster size is accepted here.
        for (int i = 1; i < clusters.size(); i++) {
            float distance = distanceToCenter(clusters.get(i), regionCenter.copy());
            if (distance < bestDistance) {
                best = clusters.get(i);
                bestDistance = distance;
            }
        }
        region.horizontalSegments = best;
        region.template = boundsOf(region.horizontalSegments);
        region.center = centerOf(region.horizontalSegments);
        float lengthSum = 0.0F;
        for (int i = 0; i < region.horizontalSegments.size(); i++) {
            lengthSum += region.horizontalSegments.get(i).length;
        }
        // E.g. lengths 18, 20 and 22 give marginX 20; the chosen cluster is never empty.
        region.marginX = lengthSum / region.horizontalSegments.size();
    }

    /**
     * Accepts a region whose two clusters look like one pattern: at least two vertical segments,
     * mean scale above 0.7 over both lists, each cluster's box at least 10% longer one way than
     * the other, and the two box centers close together.
     */
    protected static boolean isHorizontalPair(TableModel region) {
        if (region.verticalSegments.size() < 2) {
            return false;
        }
        float maxScale = 0.0F;
        float scaleSum = 0.0F;
        for (int i = 0; i < region.horizontalSegments.size(); i++) {
            LineSegment segment = region.horizontalSegments.get(i);
            maxScale = MathUtil.max(maxScale, segment.scale);
            scaleSum += segment.scale;
        }
        for (int i = 0; i < region.verticalSegments.size(); i++) {
            LineSegment segment = region.verticalSegments.get(i);
            maxScale = MathUtil.max(maxScale, segment.scale);
            scaleSum += segment.scale;
        }
        float meanScale = scaleSum / (region.horizontalSegments.size() + region.verticalSegments.size());
        Rectangle2 horizontalBounds = boundsOf(region.horizontalSegments).toRectangle();
        Rectangle2 verticalBounds = boundsOf(region.verticalSegments).toRectangle();
        // Skew is |h - w| / max(h, w): a 40×30 box gives 0.25 and passes, 40×38 gives 0.05 and
        // fails.
        float horizontalSkew = MathUtil.abs((float) horizontalBounds.getHeight() - horizontalBounds.getWidth())
                / MathUtil.max(horizontalBounds.getHeight(), horizontalBounds.getWidth());
        float verticalSkew = MathUtil.abs((float) verticalBounds.getHeight() - verticalBounds.getWidth())
                / MathUtil.max(verticalBounds.getHeight(), verticalBounds.getWidth());
        if (0.1F <= horizontalSkew && 0.1F <= verticalSkew && 0.7 < meanScale) {
            IntPoint horizontalCenter = new IntPoint(horizontalBounds.getX() + horizontalBounds.getWidth() / 2,
                    horizontalBounds.getY() + horizontalBounds.getHeight() / 2);
            IntPoint verticalCenter = new IntPoint(verticalBounds.getX() + verticalBounds.getWidth() / 2,
                    verticalBounds.getY() + verticalBounds.getHeight() / 2);
            // smallerSide is the shorter of the two boxes' long sides.
            int smallerSide = MathUtil.min(MathUtil.max(horizontalBounds.getHeight(), horizontalBounds.getWidth()),
                    MathUtil.max(verticalBounds.getHeight(), verticalBounds.getWidth()));
            double distance = GeometryUtils.distance(horizontalCenter, verticalCenter);
            if (distance < 1.5) {
                return true;
            }
            // Centers within 1.5 always pass; otherwise the limit is 0.18 of smallerSide but at
            // most 10, e.g. long sides 40 and 50 give 7.2, 80 and 90 give 10.
            if (distance <= MathUtil.min(0.18 * smallerSide, 10.0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects a region when the sides that orderSidesByPoints returns for reference points (0,0)
     * and (100,0) sit off center: the first side's x offset and the second's y offset must not
     * exceed about 0.06 of the longer side length, or 3 if larger. Length 80 allows 4.8, length 40
     * allows 3. Scale below 0.2 also fails.
     */
    protected static boolean passesShapeCheck(TableModel region) {
        GridGeometry.Sides2 sides = GridGeometry.orderSidesByPoints(region, new PointF2(0.0F, 0.0F), new PointF2(100.0F, 0.0F));
        if (MathUtil.maxOf(MathUtil.abs(sides.first.midpoint.getX() - region.center.getX()),
                MathUtil.abs(sides.second.midpoint.getY() - region.center.getY()))
                > MathUtil.maxOf(MathUtil.max(sides.second.length, sides.first.length) * 0.05999999865889549, 3.0)) {
            return false;
        }
        if (region.scale < 0.2) {
            return false;
        }
        return true;
    }

    protected static List<TableModel> keepShapeValid(List<TableModel> regions, AbortCheck progress) {
        List<TableModel> kept = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            TableModel region = regions.get(i);
            if (passesShapeCheck(region)) {
                kept.add(region);
            }
        }
        return kept;
    }

    protected static List<TableModel> keepHorizontal(List<TableModel> regions, AbortCheck progress) {
        List<TableModel> kept = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            TableModel region = regions.get(i);
            if (isHorizontalPair(region)) {
                kept.add(region);
            }
        }
        return kept;
    }

    /**
     * True when the horizontal cluster's box is at least 10% off square and its best segment scale
     * exceeds 0.73, or whenever the box is narrower than 45. E.g. a 60-wide box with skew 0.2
     * needs maxScale above 0.73; a 30-wide box always passes.
     */
    protected static boolean isLargeRegion(TableModel region, ByteBitmap2 image) {
        BoundingBox box = boundsOf(region.horizontalSegments);
        float maxScale = 0.0F;
        float scaleSum = 0.0F;
        for (int i = 0; i < region.horizontalSegments.size(); i++) {
            LineSegment segment = region.horizontalSegments.get(i);
            maxScale = MathUtil.max(maxScale, segment.scale);
            scaleSum += segment.scale;
        }
        float meanScale = scaleSum / region.horizontalSegments.size();
        Rectangle2 bounds = box.toRectangle();
        if (0.1F <= MathUtil.abs((float) bounds.getHeight() - bounds.getWidth())
                / MathUtil.max(bounds.getHeight(), bounds.getWidth()) && 0.73 < maxScale) {
            return true;
        }
        if (bounds.getWidth() < 45) {
            return true;
        }
        return false;
    }

    protected List<TableModel> keepWide(List<TableModel> regions, ByteBitmap2 image) {
        List<TableModel> kept = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            TableModel region = regions.get(i);
            if (isLargeRegion(region, image)) {
                kept.add(region);
            }
        }
        return kept;
    }

    /**
     * Same skew test as isLargeRegion, at least 0.1, combined with a maximum scale above 0.9 or a
     * mean scale above 0.65; there is no width exception.
     */
    protected static boolean isDenseRegion(TableModel region, ByteBitmap2 image) {
        BoundingBox box = boundsOf(region.horizontalSegments);
        float maxScale = 0.0F;
        float scaleSum = 0.0F;
        for (int i = 0; i < region.horizontalSegments.size(); i++) {
            LineSegment segment = region.horizontalSegments.get(i);
            maxScale = MathUtil.max(maxScale, segment.scale);
            scaleSum += segment.scale;
        }
        float meanScale = scaleSum / region.horizontalSegments.size();
        Rectangle2 bounds = box.toRectangle();
        float skew = MathUtil.abs((float) bounds.getHeight() - bounds.getWidth())
                / MathUtil.max(bounds.getHeight(), bounds.getWidth());
        if (0.1F <= skew && 0.9 < maxScale) {
            return true;
        }
        if (0.1F <= skew && 0.65 < meanScale) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only regions passing isDenseRegion, then collapses near-duplicates: two regions whose
     * centers are closer than a quarter of the smaller marginX count as one, and the larger
     * template area wins. The index advances only when no duplicate remains, so a region absorbs
     * all its duplicates first. E.g. marginX 20 and 28 give a limit of 5, so centers 4 apart
     * merge.
     */
    protected static List<TableModel> mergeOverlapping(List<TableModel> regions, ByteBitmap2 image, AbortCheck progress) {
        List<TableModel> dense = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            TableModel region = regions.get(i);
            if (isDenseRegion(region, image)) {
                dense.add(region);
            }
        }
        int index = 0;
        while (index < dense.size()) {
            progress.checkAbort(true);
            TableModel current = dense.get(index);
            TableModel duplicate = null;
            int duplicateIndex = -1;
            for (int j = 0; j < dense.size(); j++) {
                TableModel other = dense.get(j);
                if (other == current) {
                    continue;
                }
                float limit = MathUtil.min(current.marginX, other.marginX) * 0.25F;
                if (GeometryUtils.distance(current.center, other.center) < limit) {
                    duplicate = other;
                    duplicateIndex = j;
                    break;
                }
            }
            if (null != duplicate) {
                // keep the region with the larger bounds and examine the same index again
                Rectangle2 currentBounds = current.template.toRectangle();
                float currentArea = currentBounds.getWidth() * currentBounds.getHeight();
                Rectangle2 duplicateBounds = duplicate.template.toRectangle();
                // On equal area the current region stays.
                if (currentArea < duplicateBounds.getWidth() * duplicateBounds.getHeight()) {
                    current = duplicate;
                }
                dense.set(index, current);
                dense.remove(duplicateIndex);
            } else {
                index++;
            }
        }
        return dense;
    }

    /**
     * Integer division: a 209×10 template gives 20 and is kept, 210×10 gives 21 and is dropped;
     * the test runs both ways.
     */
    protected static List<TableModel> filterAspectRatio(List<TableModel> regions) {
        List<TableModel> kept = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            Rectangle2 bounds = regions.get(i).template.toRectangle();
            if (bounds.getWidth() / bounds.getHeight() <= 20 && bounds.getHeight() / bounds.getWidth() <= 20) {
                kept.add(regions.get(i));
            }
        }
        return kept;
    }

    // Groups segments of similar length whose midpoints lie close to each other.
    protected List<List<LineSegment>> clusterByLine(List<LineSegment> segments, Thresholds thresholds) {
        List<List<LineSegment>> clusters = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            // Flags mark membership during this call and every segment ends in exactly one
            // cluster, so flags left from an earlier call would hide segments if not cleared.
            segments.get(i).selected = false;
        }
        progress.checkAbort(true);
        // The spatial index answers the radius queries below.
        SpatialIndex spatialIndex = new QuadTree<>(segments);
        progress.checkAbort(true);
        for (int i = 0; i < segments.size(); i++) {
            progress.checkAbort(true);
            LineSegment seed = segments.get(i);
            if (!seed.selected) {
                List<LineSegment> cluster = new ArrayList<>();
                clusters.add(cluster);
                cluster.add(seed);
                seed.selected = true;
                // The mean length updates as each member joins, so later candidates are compared
                // with the current mean.
                float lengthSum = 0.0F + seed.length;
                float meanLength = lengthSum / cluster.size();
                List<LineSegment> frontier = new ArrayList<>();
                List<LineSegment> next = new ArrayList<>();
                frontier.add(seed);
                while (0 < frontier.size()) {
                    for (int j = 0; j < frontier.size(); j++) {
                        LineSegment current = frontier.get(j);
                        // Join radius is the mean length times minRatio clamped to
                        // minLength..maxLength; with sparse thresholds mean 30 gives 6, mean 10
                        // gives 5, mean 150 gives 20.
                        float radius = meanLength * thresholds.minRatio;
                        if (radius < thresholds.minLength) {
                            radius = thresholds.minLength;
                        }
                        if (thresholds.maxLength < radius) {
                            radius = thresholds.maxLength;
                        }
                        // The index query is 3 wider than the radius; the exact distance check
                        // below applies the radius itself.
                        List neighbors = spatialIndex.neighborsWithin(current.midpoint, radius + 3.0);
                        for (int k = 0; k < neighbors.size(); k++) {
                            LineSegment neighbor = (LineSegment) neighbors.get(k);
                            if (!neighbor.selected) {
                                float deviation = MathUtil.abs(neighbor.length - meanLength) / meanLength;
                                // A neighbor joins when its length differs from the mean by at
                                // most tolerance, relative to the mean, and its midpoint lies
                                // within the radius. With tolerance 0.1 and mean 30, length 32
                                // (0.067) joins and the mean becomes 31; then 35 (0.129) is
                                // rejected.
                                if (!(thresholds.tolerance < deviation)
                                        && !(radius < GeometryUtils.distance(current.midpoint, neighbor.midpoint))) {
                                    cluster.add(neighbor);
                                    neighbor.selected = true;
                                    lengthSum += neighbor.length;
                                    meanLength = lengthSum / cluster.size();
                                    next.add(neighbor);
                                }
                            }
                        }
                    }
                    // Breadth-first: newly joined members form the next frontier until none join.
                    frontier = next;
                    next = new ArrayList<>();
                }
            }
        }
        return clusters;
    }

    /**
     * Box over the start and end points of all segments; midpoints are not used.
     */
    protected static BoundingBox boundsOf(List<LineSegment> segments) {
        List<IntPoint> points = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            LineSegment segment = segments.get(i);
            points.add(segment.start.copy());
            points.add(segment.end.copy());
        }
        return new BoundingBox(points);
    }

    /**
     * Returns the center of the midpoints' bounding box rather than their average; an empty list
     * gives (0, 0).
     */
    protected static PointF2 centerOf(List<LineSegment> segments) {
        if (segments.size() == 0) {
            return new PointF2(0.0F, 0.0F);
        }
        List<IntPoint> points = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            points.add(segments.get(i).midpoint.copy());
        }
        Rectangle2 bounds = new BoundingBox(points).toRectangle();
        float x = bounds.getX() + bounds.getWidth() / 2.0F;
        float y = bounds.getY() + bounds.getHeight() / 2.0F;
        return new PointF2(x, y);
    }

    /**
     * Turns each cluster into a new TableModel whose horizontal list is that same cluster list and
     * whose template is its bounding box.
     */
    protected List<TableModel> attachColumns(List<LineSegment> segments, Thresholds thresholds) {
        List<TableModel> regions = new ArrayList<>();
        List<List<LineSegment>> clusters = clusterByLine(segments, thresholds);
        progress.checkAbort(true);
        for (int i = 0; i < clusters.size(); i++) {
            progress.checkAbort(true);
            TableModel region = new TableModel();
            region.horizontalSegments = clusters.get(i);
            regions.add(region);
        }
        for (int i = 0; i < regions.size(); i++) {
            progress.checkAbort(true);
            TableModel region = regions.get(i);
            region.template = boundsOf(region.horizontalSegments);
        }
        return regions;
    }

    /**
     * Scans each row of the clamped area, thresholds the row window and matches the kernel,
     * returning horizontal segments in image coordinates. A segment is kept only when its midpoint
     * lies within 0.15 of the clamped height from the area's center; height 40 allows 6.
     */
    protected List<LineSegment> scanColumns(ByteBitmap2 image, Rectangle2 area, boolean flag) {
        // The center comes from the area before clamping, so near the image edge it can lie
        // outside the scanned pixels.
        IntPoint center = new IntPoint(area.getExactX() + area.getWidth() / 2, area.getExactY() + area.getHeight() / 2);
        Rectangle2 clamped = ImageTransforms.clampRect(image, area);
        List<LineSegment> segments = new ArrayList<>();
        for (int y = clamped.getY(); y < clamped.getBottom(); y++) {
            progress.checkAbort(true);
            // Window runs from the left edge to right - 1 on row y; low-contrast rows give null
            // and are skipped.
            ByteBitmap2 row = threshold(RasterOps.extractWindow(image, y, clamped.getX(), clamped.getRight() - 1, 0,
                    (byte) -1), SegmentMode.BYTE_MARK);
            if (null != row) {
                List<RasterOps.Match> matches = extractCodes(row.data, 0.8F, 0.65F);
                for (int i = 0; i < matches.size(); i++) {
                    RasterOps.Match match = matches.get(i);
                    IntPoint start = new IntPoint(match.start + clamped.getX(), y);
                    IntPoint end = new IntPoint(match.end + clamped.getX(), y);
                    LineSegment segment = new LineSegment(match.scale, start, end);
                    if (GeometryUtils.distance(center, segment.midpoint) < clamped.getHeight() * 0.15) {
                        segments.add(segment);
                    }
                }
            }
        }
        return segments;
    }

    /**
     * Scans each column of the clamped area for the kernel and returns vertical segments in image
     * coordinates whose midpoints lie within 0.14 of the clamped height from the area's center.
     * Columns where the plain threshold finds no match fall back to the rank-binarized crop with
     * ratio tolerance 0.75. An empty clamped area gives an empty list.
     */
    protected List<LineSegment> scanRows(ByteBitmap2 image, Rectangle2 area, boolean flag) {
        IntPoint center = new IntPoint(area.getExactX() + area.getWidth() / 2, area.getExactY() + area.getHeight() / 2);
        Rectangle2 clamped = ImageTransforms.clampRect(image, area);
        List<LineSegment> segments = new ArrayList<>();
        Rectangle2 inner = ImageTransforms.clampRect(image, clamped);
        if (inner.getWidth() > 0 && inner.getHeight() > 0) {
            progress.checkAbort(true);
            ByteBitmap2 cropped = ImageTransforms.crop(image, clamped);
            progress.checkAbort(true);
            // Computed once for the whole crop and read only by the fallback branch.
            ByteBitmap2 ranked = Thresholding.binarizeRanked(cropped, 2);
            progress.checkAbort(true);
            for (int x = clamped.getX(); x < clamped.getRight(); x++) {
                progress.checkAbort(true);
                ByteBitmap2 column = threshold(RasterOps.extractColumnWindow(image, x, clamped.getY(),
                        clamped.getBottom() - 1, 0, (byte) -1), SegmentMode.BYTE_MARK);
                if (null != column) {
                    // settings.minSpan is the size tolerance here: 0.7 by default, 0.8 for sparse
                    // settings.
                    List<RasterOps.Match> matches = extractCodes(column.data, settings.minSpan, 0.65F);
                    if (0 < matches.size()) {
                        for (int i = 0; i < matches.size(); i++) {
                            RasterOps.Match match = matches.get(i);
                            IntPoint start = new IntPoint(x, match.start + clamped.getY());
                            IntPoint end = new IntPoint(x, match.end + clamped.getY());
                            LineSegment segment = new LineSegment(match.scale, start, end);
                            if (GeometryUtils.distance(center, segment.midpoint) < clamped.getHeight() * 0.14) {
                                segments.add(segment);
                            }
                        }
                    } else {
                        // fall back to the locally binarized crop when the plain column gives nothing
                        int localX = x - inner.getX();
                        // Only columns inside the ranked crop; localX is the column's offset
                        // within it.
                        if (ranked.width > localX && localX >= 0) {
                            List<RasterOps.Match> fallback = extractCodes(RasterOps.extractColumnWindow(ranked, localX, 0,
                                    ranked.height - 1, 0, (byte) -1).data, settings.minSpan, 0.75F);
                            for (int i = 0; i < fallback.size(); i++) {
                                RasterOps.Match match = fallback.get(i);
                                IntPoint start = new IntPoint(localX + inner.getX(), match.start + inner.getY());
                                IntPoint end = new IntPoint(localX + inner.getX(), match.end + inner.getY());
                                LineSegment segment = new LineSegment(match.scale, start, end);
                                if (GeometryUtils.distance(center, segment.midpoint) < clamped.getHeight() * 0.14) {
                                    segments.add(segment);
                                }
                            }
                        }
                    }
                }
            }
            return segments;
        }
        return segments;
    }

    /**
     * Samples the image along an arbitrary pixel path, thresholds the samples as one line and maps
     * each match's start and end indices back to points on the path, shifted by the offsets. An
     * empty path or low-contrast samples give an empty list.
     */
    protected List<LineSegment> extractFromPoints(ByteBitmap2 image, List<IntPoint> points, int offsetX, int offsetY) {
        List<LineSegment> segments = new ArrayList<>();
        if (points.size() <= 0) {
            return segments;
        }
        ByteBitmap2 samples = threshold(RasterOps.sampleAtPoints(image, points, (byte) -1), BYTE_MARK);
        if (null == samples) {
            return segments;
        }
        List<RasterOps.Match> matches = extractCodes(samples.data, 0.7F, 0.6F);
        for (int i = 0; i < matches.size(); i++) {
            RasterOps.Match match = matches.get(i);
            IntPoint point = points.get(match.start);
            IntPoint start = new IntPoint(point.getX() + offsetX, point.getY() + offsetY);
            // Copies the end coordinates into the point object at match.start to read them; start
            // was already copied, and the caller's list now holds the end point at that index.
            points.get(match.end).copyTo(point);
            IntPoint end = new IntPoint(point.getX() + offsetX, point.getY() + offsetY);
            segments.add(new LineSegment(match.scale, start, end));
        }
        return segments;
    }

    /**
     * Produces horizontal candidates for every step-th row of the full image: each row band is
     * thresholded and matched with settings.minOverlap and 0.55, and rows with y divisible by 4
     * are matched again after rank binarization, which can add near-duplicates. Rows under
     * BYTE_MARK contrast contribute nothing, the rank pass included.
     */
    protected List<LineSegment> scanStrips(ByteBitmap2 image, int step, int offsetX, int offsetY) {
        List<LineSegment> segments = new ArrayList<>();
        for (int y = 0; y < image.height; y += step) {
            progress.checkAbort(true);
            ByteBitmap2 row = RasterOps.extractRowBand(image, y, 0, (byte) -1);
            ByteBitmap2 binary = threshold(row, SegmentMode.BYTE_MARK);
            if (null != binary) {
                segments.addAll(toSegments(extractCodes(binary.data, settings.minOverlap, 0.55F), y, offsetX, offsetY));
                // With step 1 the second binarization runs on every fourth row.
                if (0 == y % 4) {
                    segments.addAll(toSegments(extractCodes(Thresholding.binarizeRanked(row, 3).data,
                            settings.minOverlap, 0.55F), y, offsetX, offsetY));
                }
            }
        }
        return segments;
    }

    /**
     * Match indices are positions in the row, so x = index + offsetX and y = row + offsetY for
     * both ends.
     */
    protected List<LineSegment> toSegments(List<RasterOps.Match> matches, int row, int offsetX, int offsetY) {
        List<LineSegment> segments = new ArrayList<>();
        for (int i = 0; i < matches.size(); i++) {
            RasterOps.Match match = matches.get(i);
            IntPoint start = new IntPoint(match.start + offsetX, row + offsetY);
            IntPoint end = new IntPoint(match.end + offsetX, row + offsetY);
            segments.add(new LineSegment(match.scale, start, end));
        }
        return segments;
    }

    // Keeps segments that are crossed by a vertical pattern centered at about the same height.
    protected List<LineSegment> filterByNeighbors(ByteBitmap2 image, List<LineSegment> segments, int offsetX, int offsetY) {
        List<LineSegment> kept = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            progress.checkAbort(true);
            LineSegment segment = segments.get(i);
            // The vertical window spans the segment length plus 1 above and below the midpoint,
            // clipped at 0; length 21 at y 100 samples y 78 to 122.
            int top = TypeUtils.roundClamped(segment.midpoint.getY() - segment.length - 1.0F, 13);
            if (top < 0) {
                top = 0;
            }
            ByteBitmap2 column = threshold(RasterOps.extractColumnWindow(image, segment.midpoint.getX() - offsetX, top,
                    TypeUtils.roundClamped(Float.valueOf(segment.midpoint.getY() + segment.length + 1.0F), 13),
                    0, (byte) -1), SegmentMode.BYTE_MARK);
            if (null != column) {
                List<RasterOps.Match> matches = extractCodes(column.data, 0.8F, 0.55F);
                for (int j = 0; j < matches.size(); j++) {
                    RasterOps.Match match = matches.get(j);
                    IntPoint start = new IntPoint(segment.midpoint.getX() + offsetX, match.start + offsetY + top);
                    IntPoint end = new IntPoint(segment.midpoint.getX() + offsetX, match.end + offsetY + top);
                    // A vertical match passes when its midpoint lies within length/3.5 of the
                    // segment's, about 6 for length 21; the first such match keeps the segment.
                    if (MathUtil.abs(new LineSegment(match.scale, start, end).midpoint.getY()
                            - segment.midpoint.getY()) < segment.length / 3.5F) {
                        kept.add(segment);
                        break;
                    }
                }
            }
        }
        return kept;
    }

    // Keeps segments that are crossed by a diagonal pattern centered near the midpoint.
    protected List<LineSegment> filterByCenter(ByteBitmap2 image, List<LineSegment> segments, int offsetX, int offsetY) {
        List<LineSegment> kept = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            progress.checkAbort(true);
            LineSegment segment = segments.get(i);
            // Half-extent is length/√2 + 1, rounded, making the diagonal about twice the segment
            // length; length 28 gives about 21.
            int half = TypeUtils.roundClamped(segment.length / MathUtil.sqrt(2.0) + 1.0, 14);
            ByteBitmap2 diagonal = Thresholding.binarizeOtsu(LineUtils.extractLineSamples(image,
                    new IntPoint(segment.midpoint.getX() - offsetX - half, segment.midpoint.getY() - offsetY - half),
                    new IntPoint(segment.midpoint.getX() - offsetX + half, segment.midpoint.getY() - offsetY + half),
                    (byte) -1));
            if (null != diagonal) {
                List<RasterOps.Match> matches = extractCodes(diagonal.data, 0.8F, 0.55F);
                for (int j = 0; j < matches.size(); j++) {
                    RasterOps.Match match = matches.get(j);
                    // The match center, in integer sample indices, must lie within length/7 of the
                    // middle sample; length 28 allows 4.
                    if (MathUtil.abs((match.end + match.start) / 2 - diagonal.data.length / 2) <= segment.length / 7.0F) {
                        kept.add(segment);
                        break;
                    }
                }
            }
        }
        return kept;
    }

    // Same as filterByCenter along the other diagonal.
    protected List<LineSegment> filterByMirroredCenter(ByteBitmap2 image, List<LineSegment> segments, int offsetX,
            int offsetY) {
        List<LineSegment> kept = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            progress.checkAbort(true);
            LineSegment segment = segments.get(i);
            // Same half-extent; here the diagonal runs from upper right to lower left.
            int half = TypeUtils.roundClamped(segment.length / MathUtil.sqrt(2.0) + 1.0, 14);
            ByteBitmap2 diagonal = Thresholding.binarizeOtsu(LineUtils.extractLineSamples(image,
                    new IntPoint(segment.midpoint.getX() - offsetX + half, segment.midpoint.getY() - offsetY - half),
                    new IntPoint(segment.midpoint.getX() - offsetX - half, segment.midpoint.getY() - offsetY + half),
                    (byte) -1));
            if (null != diagonal) {
                List<RasterOps.Match> matches = extractCodes(diagonal.data, 0.8F, 0.55F);
                for (int j = 0; j < matches.size(); j++) {
                    RasterOps.Match match = matches.get(j);
                    if (MathUtil.abs((match.end + match.start) / 2 - diagonal.data.length / 2) <= segment.length / 7.0F) {
                        kept.add(segment);
                        break;
                    }
                }
            }
        }
        return kept;
    }

    // Binarizes the samples with an Otsu level, or returns null when their contrast is too low.
    protected static ByteBitmap2 threshold(ByteBitmap2 image, byte minContrast) {
        // Empty input gives null just like low-contrast input.
        if (image.data.length <= 0) {
            return null;
        }
        byte[] data = image.data;
        int[] histogram = new int[256];
        for (int i = 0; i < data.length; i++) {
            histogram[data[i] & 0xff]++;
        }
        // min and max start at the first sample and widen over every histogram level in use.
        int min = data[0] & 0xff;
        int max = data[0] & 0xff;
        for (int level = 0; level < histogram.length; level++) {
            if (0 < histogram[level]) {
                if (level < min) {
                    min = level;
                }
                if (max < level) {
                    max = level;
                }
            }
        }
        // E.g. samples spanning 100 to 120 differ by 20, below the 25 of BYTE_MARK, so null.
        if (max - min < (minContrast & 0xff)) {
            return null;
        }
        return Thresholding.binarizeAtLevel(image, (byte) Thresholding.otsuIndex(histogram));
    }

    /**
     * Matches the kernel on the raw runs, then at most once more on runs from
     * RasterOps.normalizeRuns, adding only matches that findMatchIndex does not find among the
     * first ones. Tolerance 1 is used whenever normalizing changes the run count; otherwise
     * tolerance 2 is tried and used only if it removes at most 2 runs.
     */
    protected List<RasterOps.Match> extractCodes(byte[] data, float sizeTolerance, float ratioTolerance) {
        List runs = RasterOps.encodeRuns(data);
        List<RasterOps.Match> matches = decodeSegments(runs, sizeTolerance, ratioTolerance);
        int tolerance = 1;
        while (tolerance <= 2) {
            List normalized = RasterOps.normalizeRuns(runs, tolerance, true);
            // Reduces to: skip when the count is unchanged, or at tolerance 2 when the count drops
            // by more than 2.
            if (normalized.size() == runs.size()
                    || tolerance != 1 && (tolerance == 1 || runs.size() - normalized.size() > 2)) {
                tolerance++;
                continue;
            }
            List<RasterOps.Match> extra = decodeSegments(normalized, sizeTolerance, ratioTolerance);
            for (int i = 0; i < extra.size(); i++) {
                if (RasterOps.findMatchIndex(matches, extra.get(i), 2) < 0) {
                    matches.add(extra.get(i));
                }
            }
            // Stops after the first normalized pass that was used.
            break;
        }
        return matches;
    }

    // Matches the kernel against the runs; at both ends a kernel without its outer element is tried as well.
    protected List<RasterOps.Match> decodeSegments(List<RasterOps.Run2> runs, float sizeTolerance, float ratioTolerance) {
        List<RasterOps.Match> matches = new ArrayList<>();
        // i walks the candidate center runs from kernel.length/2 while at least kernel.length - 2
        // runs remain, e.g. 2 to size - 3 for a five-element kernel.
        for (int i = settings.kernel.length / 2; i < runs.size() && runs.size() - i >= settings.kernel.length - 2; i++) {
            // Only runs of value 0 are tried as centers.
            if ((runs.get(i).value & 0xff) == 0) {
                // At the first center position the pattern may be cut by the start of the line, so
                // the kernel without its first element is matched from the next run.
                if (i - settings.kernel.length / 2 == 0) {
                    byte[] partial = new byte[settings.kernel.length - 1];
                    System.arraycopy(settings.kernel, 1, partial, 0, partial.length);
                    RasterOps.Match match = RasterOps.matchTemplate(runs, i - settings.kernel.length / 2 + 1, partial,
                            settings.kernelSum, sizeTolerance, ratioTolerance);
                    if (match != null) {
                        // The match takes its value from the run the partial kernel skipped.
                        match.value = runs.get(i - settings.kernel.length / 2).value;
                        int weight = sumBytes(partial);
                        // Start moves back by one kernel unit, (end - start + 1) / weight, not
                        // below 0; with {1,3,1,1}, weight 6, a span 10 to 33 gives 24/6 = 4 and
                        // start 6.
                        match.start = MathUtil.max(0, match.start - (match.end - match.start + 1) / weight);
                        matches.add(match);
                    }
                }
                // At the last center position the kernel without its last element is matched, and
                // the end moves forward one unit, capped at the last sample the runs cover.
                if (i + settings.kernel.length / 2 + 1 == runs.size()) {
                    byte[] partial = new byte[settings.kernel.length - 1];
                    System.arraycopy(settings.kernel, 0, partial, 0, partial.length);
                    RasterOps.Match match = RasterOps.matchTemplate(runs, i - settings.kernel.length / 2, partial,
                            settings.kernelSum, sizeTolerance, ratioTolerance);
                    if (match != null) {
                        int weight = sumBytes(partial);
                        match.end = MathUtil.min(runs.get(runs.size() - 1).start + runs.get(runs.size() - 1).length - 1,
                                match.end + (match.end - match.start + 1) / weight);
                        matches.add(match);
                    }
                }
                // The full kernel is tried at every center too, so one center can yield up to
                // three matches.
                RasterOps.Match match = RasterOps.matchTemplate(runs, i - settings.kernel.length / 2, settings.kernel,
                        settings.kernelSum, sizeTolerance, ratioTolerance);
                if (match != null) {
                    matches.add(match);
                }
            }
        }
        return matches;
    }

    /**
     * Sums the values as unsigned bytes.
     */
    private static int sumBytes(byte[] values) {
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i] & 0xff;
        }
        return sum;
    }

    /**
     * Seven equal kernel elements and a cluster radius factor of 0.13; every other value keeps the
     * SettingsBase and Thresholds defaults.
     */
    public static class DenseSettings extends SettingsBase {
        public DenseSettings() {
            thresholds = new DenseThresholds();
            kernel = new byte[]{1, 1, 1, 1, 1, 1, 1};
            kernelSum = sumWeights(kernel);
        }

        static class DenseThresholds extends SegmentMode.Thresholds {
            public DenseThresholds() {
                minRatio = 0.13F;
            }
        }
    }

    /**
     * Five-element kernel with a center weight of 3; detect skips filterByNeighbors, and scanRows
     * uses size tolerance 0.8.
     */
    public static class SparseSettings extends SettingsBase {
        public SparseSettings() {
            thresholds = new SparseThresholds();
            kernel = new byte[]{1, 1, 3, 1, 1};
            kernelSum = sumWeights(kernel);
            useCoarse = false;
            minSpan = 0.8F;
        }

        public static class SparseThresholds extends SegmentMode.Thresholds {
            public SparseThresholds() {
                minRatio = 0.2F;
                minLength = 5.0F;
                maxLength = 20.0F;
                tolerance = 0.1F;
            }
        }
    }

    /**
     * Values read by SegmentMode: thresholds by clusterByLine, kernel and kernelSum by
     * decodeSegments, the three use flags by detect's segment filters, minOverlap as scanStrips'
     * size tolerance and minSpan as scanRows'.
     */
    public abstract static class SettingsBase {
        Thresholds thresholds;
        byte[] kernel;
        /**
         * Filled in by each subclass constructor and passed to every matchTemplate call, partial
         * kernels included.
         */
        int kernelSum;
        boolean useCoarse = true;
        boolean useAngles = true;
        boolean useShape = true;
        float minOverlap = 0.8F;
        float minSpan = 0.7F;

        SettingsBase() {}

        /**
         * Adds each weight after TypeUtils.roundClamped; sumBytes, not this, weighs the partial
         * kernels.
         */
        int sumWeights(byte[] weights) {
            int sum = 0;
            for (int i = 0; i < weights.length; i++) {
                sum += TypeUtils.roundClamped(weights[i], 6);
            }
            return sum;
        }
    }

    /**
     * Parameters of clusterByLine: the join radius is mean length times minRatio clamped between
     * minLength and maxLength, and tolerance bounds a member's relative length difference from the
     * cluster mean.
     */
    abstract static class Thresholds {
        float minRatio = 0.2F;
        float minLength = 5.0F;
        float maxLength = 20.0F;
        float tolerance = 0.1F;
    }
}
