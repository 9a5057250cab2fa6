/*
 * Locates a square grid cell around the crossing of a table's two lines in a grayscale raster and
 * returns its four corners as a Candidate. detectCell calls findBestCell, which checks the angle
 * between the lines, places four points around the table center and tries each one as a corner.
 * For each try, buildQuad orders the points, estimateCellSize counts evenly sized runs along two
 * edges to pick a size from cellSizes, and buildCell projects the outer corners from that size.
 * isValidCell then warps the region, takes an Otsu level and requires mostly non-zero binarized
 * samples along two lines inside the cell. If no candidate passes, refineEdges replaces the
 * table's lines and the search runs once more.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.components.imaging.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.components.imaging.barcode.internal.geometry7.RunLengths;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.RegionDetector;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helper: every method is static and they share only the two constants below.
 */
class GridLineDetector {

    /**
     * Multiplier on one seventh of a side length. estimateCellSize and averageInnerWidth trace
     * this many units, so a 70-pixel side gives a unit of 10 and a 130-pixel trace.
     */
    protected static final double ratio = 13.0;
    /**
     * Accepted cell sizes. findClosestSize returns a 1-based index into this array, so index 3
     * means size 8.
     */
    protected static final int[] cellSizes = { 4, 6, 8, 10 };


    /**
     * Gets two points at leftUnit*scale (left length / 7 times scale) from the center along the
     * left line, then two points at the same distance along the right line from each of those. [0]
     * and [1] come from segmentLeft.start, [2] and [3] from segmentLeft.end. For example, a left
     * length of 70 with scale 3 gives 30-pixel steps.
     */
    public static PointF2[] getIntersectionPoints(TableModel table, double scale) {
        PointF2[] intersectionPoints = new PointF2[4];
        LineDirection leftDirection = new LineDirection(table.left.start, table.left.end);
        double leftUnit = table.left.length / 7.0;
        Segment2 segmentLeft = GeometryUtils.pointsAtDistance(leftUnit * scale, leftDirection, table.center);
        LineDirection rightDirection = new LineDirection(table.right.start, table.right.end);
        double rightUnit = table.right.length / 7.0;
        // The right-line step also uses leftUnit, so both steps have the same length.
        Segment2 segmentTop = GeometryUtils.pointsAtDistance(leftUnit * scale, rightDirection, segmentLeft.start);

        intersectionPoints[0] = segmentTop.start;
        intersectionPoints[1] = segmentTop.end;

        Segment2 segmentBottom = GeometryUtils.pointsAtDistance(leftUnit * scale, rightDirection, segmentLeft.end);

        intersectionPoints[2] = segmentBottom.start;
        intersectionPoints[3] = segmentBottom.end;

        return intersectionPoints;
    }

    /**
     * Orders four points into a Quad. first is the point nearest origin, fourth is the one
     * farthest from first, and second and third are the other two, sorted by turn direction. The
     * array is only read; chosen points are copied into the quad. Throws unless exactly four
     * points are given.
     */
    protected static GridLineDetector.Quad buildQuad(PointF2 origin, PointF2[] points) {
        if (points.length != 4) {
            throw new ArgumentException2("points must be 4");
        }

        GridLineDetector.Quad quad = new GridLineDetector.Quad();
        // The strict comparison keeps the earliest of equally near points.
        double distMin = Integer.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            double distVal = GeometryUtils.distance(origin, points[i]);
            if (distVal < distMin) {
                distMin = distVal;
                points[i].copyTo(quad.first);
            }
        }

        // Starting at -1 means a point is always taken, even if every point coincides with first.
        double distMax = -1;
        for (int i = 0; i < points.length; i++) {
            double distVal = GeometryUtils.distance(quad.first, points[i]);
            if (distMax < distVal) {
                distMax = distVal;
                points[i].copyTo(quad.fourth);
            }
        }

        // the side points are the ones away from both the first and the opposite corner
        List<PointF2> sides = new ArrayList<PointF2>();
        for (int i = 0; i < points.length; i++) {
            double dl = GeometryUtils.distance(quad.first, points[i]);
            double dr = GeometryUtils.distance(quad.fourth, points[i]);
            // A point counts as a side only if it is more than one pixel from both first and
            // fourth, so points lying within a pixel of either corner are excluded. Any other
            // count than two throws below.
            if (1 < DecimalUtil.min(dl, dr)) {
                sides.add(points[i].copy());
            }
        }

        if (sides.size() != 2) {
            throw new ArgumentException2("side points must be 2");
        }

        // Putting the point that makes a counterclockwise turn from first into second keeps second
        // and third wound the same way whichever point was origin.
        if (GeometryUtils.isCounterClockwise(quad.first, sides.get(0), sides.get(1))) {
            sides.get(0).copyTo(quad.second);
            sides.get(1).copyTo(quad.third);
        } else {
            sides.get(0).copyTo(quad.third);
            sides.get(1).copyTo(quad.second);
        }

        return quad;
    }

    /**
     * Counts consecutive runs, starting at the first non-zero run, whose length is close to
     * matchLength, and stops at the first mismatch. Returns -1 with fewer than two runs or when
     * both leading runs are zero. With matchLength 10 and deviation 0.9, lengths 11, 9, 18, 25
     * count 3, because 25 is off by 15 (1.5 relative).
     */
    protected static int countMatchingRuns(List<RunLengths.Run2> runs, double matchLength, double deviation) {
        if (runs.size() < 2) {
            return -1;
        }

        // The value is read unsigned; a leading zero run is skipped so counting starts on a
        // non-zero run.
        int index = ((runs.get(0).value & 0xFF) <= 0) ? 1 : 0;
        if ((runs.get(index).value & 0xFF) == 0) {
            return -1;
        }

        int count = 0;
        for (int i = index; i < runs.size(); i++) {
            double d = DecimalUtil.abs(runs.get(i).length - matchLength);
            // The absolute tolerance of 1.5 lets short runs match where the relative test would be
            // too strict.
            if ((d <= 1.5) || ((d / matchLength) < deviation)) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * Picks a size for one edge: traces from vertical toward a point projected horizontal*ratio
     * away, takes the highest run count on any traced line and maps it through findClosestSize. A
     * max of 6 gives 6, 7 also gives 6 (ties go to the smaller size), and 12 gives -1.
     */
    protected static int estimateCellSize(TableModel table, PointF2 hoizotal, PointF2 vertical, ByteBitmap2 raster) {
        GridGeometry.Sides2 sides = GridGeometry.orderSidesByPoints(table, hoizotal, vertical);
        LineDirection h = new LineDirection(hoizotal, vertical);
        double horizontal = sides.first.length / 7.0;
        double linear = sides.second.length / 7.0;
        PointF2 endpoint = GridGeometry.projectPoint(h, horizontal * ratio, vertical, hoizotal, false);

        List<List<RunLengths.Run2>> lines
            = GridGeometry.traceLine(vertical.copy(), endpoint.copy(), linear, raster);

        // If every count is -1, findClosestSize(-1) is 5 from size 4, exceeds 1.1 and yields -1.
        int maxCount = -1;
        for (int i = 0; i < lines.size(); i++) {
            maxCount = DecimalUtil.maxInt(maxCount, countMatchingRuns(lines.get(i), horizontal, 0.9));
        }

        int val = findClosestSize(maxCount, 1.1);
        if (val <= 0) {
            return -1;
        }

        return cellSizes[val - 1];
    }

    /**
     * Repeats the same trace and takes the first line whose run count equals sizeIndex and that
     * holds more runs than that. Returns the mean length of runs 1 through sizeIndex-1, or -1 if
     * no line fits; sizeIndex 4 averages runs 1, 2 and 3. Callers pass the size from
     * estimateCellSize.
     */
    protected static double averageInnerWidth(TableModel table, PointF2 hoizotal, PointF2 vertical, ByteBitmap2 raster, int sizeIndex) {
        GridGeometry.Sides2 sides = GridGeometry.orderSidesByPoints(table, hoizotal, vertical);
        LineDirection lineDirection = new LineDirection(hoizotal, vertical);
        double horizontal = sides.first.length / 7.0;
        double linear = sides.second.length / 7.0;
        PointF2 endpoint = GridGeometry.projectPoint(lineDirection, horizontal * ratio, vertical, hoizotal, false);
        List<List<RunLengths.Run2>> lines = GridGeometry.traceLine(vertical.copy(), endpoint.copy(), linear, raster);
        for (int i = 0; i < lines.size(); i++) {
            int val = countMatchingRuns(lines.get(i), horizontal, 0.9);
            if ((val == sizeIndex) && (lines.get(i).size() > sizeIndex)) {
                double avg = 0.0D;
                for (int j = 1; j < sizeIndex; j++) {
                    avg += (double) lines.get(i).get(j).length;
                }
                return avg / (sizeIndex - 1);
            }
        }
        return -1.0D;
    }

    /**
     * Returns the 1-based index of the cellSizes entry nearest to size, with earlier entries
     * winning ties, or -1 when that entry is more than ratio away. The parameter hides the static
     * field of the same name.
     */
    protected static int findClosestSize(double size, double ratio) {
        int index = -1;
        double min = Integer.MAX_VALUE;
        for (int i = 0; i < cellSizes.length; i++) {
            double val = DecimalUtil.abs(cellSizes[i] - size);
            if (val < min) {
                min = val;
                index = i + 1;
            }
        }

        // For example, size 9 is 1 from both 8 and 10; index 3 (size 8) is chosen and passes with
        // ratio 1.1.
        if (ratio < DecimalUtil.abs(cellSizes[index - 1] - size)) {
            return -1;
        }

        return index;
    }

    /**
     * Builds a candidate with origin as one corner, and returns null unless both edges from that
     * corner give the same positive size. firstIndex holds that size and lastIndex its 1-based
     * position, so size 8 gives 3.
     */
    protected static Candidate buildCell(TableModel table, PointF2 origin, PointF2[] points, ByteBitmap2 raster) {
        Candidate result = null;
        GridLineDetector.Quad quad = buildQuad(origin.copy(), points);
        int leftIndex = estimateCellSize(table, quad.first.copy(), quad.second.copy(), raster);
        int rightIndex = estimateCellSize(table, quad.first.copy(), quad.third.copy(), raster);
        if ((leftIndex == rightIndex) && (0 < leftIndex)) {
            result = new Candidate(table);
            result.firstIndex = leftIndex;
            result.lastIndex = findClosestSize(leftIndex, 1.1);
            // Scale 3.5 places these corners farther out than the 3.0 points in findBestCell; the
            // one nearest quad.first becomes topLeft.
            PointF2[] cornerPoints = getIntersectionPoints(table, 3.5);
            double distMin = Integer.MAX_VALUE;
            for (int i = 0; i < cornerPoints.length; i++) {
                double distVal = GeometryUtils.distance(quad.first, cornerPoints[i]);
                if (distVal < distMin) {
                    distMin = distVal;
                    cornerPoints[i].copyTo(result.topLeft);
                }
            }

            GridLineDetector.Quad cornerQuad = buildQuad(result.topLeft.copy(), cornerPoints);
            GridGeometry.Sides2 sides = GridGeometry.orderSidesByPoints(table, cornerQuad.first, cornerQuad.second);
            // Adding 1 and dividing by 7 gives the unit length; when averageInnerWidth finds a
            // matching line, its value is averaged in with equal weight.
            double horizontal = (GeometryUtils.distance(sides.first.start, sides.first.end) + 1.0D) / 7.0D;
            double measured = averageInnerWidth(table, quad.first, quad.second, raster, leftIndex);
            if (measured > 0.0D) {
                horizontal = (measured + horizontal) / 2.0D;
            }
            double vertical = (GeometryUtils.distance(sides.second.start, sides.second.end) + 1.0D) / 7.0D;
            measured = averageInnerWidth(table, quad.first, quad.third, raster, rightIndex);
            if (measured > 0.0D) {
                vertical = (measured + vertical) / 2.0D;
            }
            LineDirection hDirection = new LineDirection(cornerQuad.first, cornerQuad.second);
            // The projection length is unit*(size+7), so unit 5 and size 8 give 75; topRight is
            // then moved one pixel along x.
            PointF2 hProjection = GridGeometry.projectPoint(hDirection, horizontal * (leftIndex + 7), cornerQuad.first, cornerQuad.second, true);
            result.topRight = new PointF2(hProjection.getX() + 1.0F, hProjection.getY());
            LineDirection lDirection = new LineDirection(cornerQuad.first, cornerQuad.third);
            PointF2 lProjection = GridGeometry.projectPoint(lDirection, vertical * (rightIndex + 7), cornerQuad.first, cornerQuad.third, true);
            lProjection.copyTo(result.bottomRight);
            hDirection = new LineDirection(result.topLeft, result.topRight);
            // These directions come from the new corners, so bottomLeft closes a parallelogram.
            // The fallback passed in is a copy of the current bottomLeft.
            lDirection = new LineDirection(result.topLeft, result.bottomRight);
            // the remaining corner lies where the lines through the two projected corners cross
            GeometryUtils.intersectionOrDefault(
                    GeometryUtils.angledLine(hDirection.getDirection(), result.bottomRight),
                    GeometryUtils.angledLine(lDirection.getDirection(), result.topRight),
                    result.bottomLeft.copy()).copyTo(result.bottomLeft);
        }

        return result;
    }

    /**
     * Tests the angle between the left and right lines, not their length. Pairs under 78.75
     * degrees are rejected, so only near-perpendicular lines are searched.
     */
    protected static boolean isLongEnough(TableModel table) {
        LineDirection hDirection = new LineDirection(table.left.start, table.left.end);
        LineDirection lDirection = new LineDirection(table.right.start, table.right.end);
        // 78.75 degrees in radians
        if (GeometryUtils.angleBetweenLines(hDirection, lDirection) < 1.3744467859455345D) {
            return false;
        }

        return true;
    }

    /**
     * Searches near table.center for segments at angles 0 and pi/2, each with capacity 0.7 times
     * the old length plus 2 (100 gives 72). left and right are replaced only when a segment is
     * found; the table is mutated, so later searches use the new lines.
     */
    protected static void refineEdges(TableModel table, ByteBitmap2 raster, AbortCheck abort) {
        float hCapacity = table.left.length * 0.7F + 2.0F;
        RegionDetector.SparseSettings rdSettings = new RegionDetector.SparseSettings();
        RegionDetector rDetector = new RegionDetector(rdSettings, abort);
        LineSegment hSegment = rDetector.findCandidateNear(table.center, 0.0D, hCapacity, raster);
        if (null != hSegment) {
            table.left = hSegment;
        }

        float lCapacity = table.right.length * 0.7F + 2.0F;
        LineSegment lSegment = rDetector.findCandidateNear(table.center, 1.5707963267948966D, lCapacity, raster);
        if (null != lSegment) {
            table.right = lSegment;
        }
    }

    /**
     * Warps the candidate into an upright bitmap sized by the topLeft-topRight and
     * topLeft-bottomRight distances, filling with 0xFF, and returns its Otsu level. Adding 1.5
     * before truncating rounds up, so 10.2 becomes 11.
     */
    protected static byte binarizeRegion(Candidate cell, ByteBitmap2 raster) {
        PointQuad region = new PointQuad(cell.topLeft, cell.topRight, cell.bottomLeft, cell.bottomRight);
        int width = (int) (GeometryUtils.distance(cell.topLeft, cell.topRight) + 1.5D);
        int height = (int) (GeometryUtils.distance(cell.topLeft, cell.bottomRight) + 1.5D);
        ByteBitmap2 warped = PerspectiveWarp.warp(raster, new Size2(width, height), region, (byte) -1);
        byte level = Thresholding.otsuLevel(warped);
        return level;
    }

    /**
     * Samples the raster from a point ratio units in from hoizotal toward horizontalEnd to a point
     * ratio units in from vertical toward verticalEnd, each at least one pixel. Binarizes at level
     * and returns the share of non-zero samples: 3 zeros out of 40 give 0.925.
     */
    protected static double measureWhiteRatio(TableModel table, ByteBitmap2 raster, PointF2 hoizotal, PointF2 horizontalEnd, PointF2 vertical, PointF2 verticalEnd, double ratio, byte level) {
        GridGeometry.Sides2 sides = GridGeometry.orderSidesByPoints(table, hoizotal, horizontalEnd);
        double firstUnit = sides.first.length / 7.0D;
        double secondUnit = sides.second.length / 7.0D;
        LineDirection lineDirection = new LineDirection(hoizotal, horizontalEnd);
        PointF2 startPoint = GridGeometry.projectPoint(lineDirection, DecimalUtil.max(ratio * firstUnit, 1.0D), hoizotal, horizontalEnd, false);
        lineDirection = new LineDirection(vertical, verticalEnd);
        PointF2 endPoint = GridGeometry.projectPoint(lineDirection, DecimalUtil.max(ratio * secondUnit, 1.0D), vertical, verticalEnd, false);
        // Points are cast to integers before sampling, and 255 is the fill value.
        ByteBitmap2 src = LineUtils.extractLineSamples(raster,
                GeometryUtils.toIntPoint(startPoint),
                GeometryUtils.toIntPoint(endPoint), (byte)255);
        byte[] extracted = Thresholding.binarizeAtLevel(src, level).data;
        
        int count = 0;
        for (int i = 0; i < extracted.length; i++) {
            if (0 ==(extracted[i] & 0xff)) {
                count++;
            }
        }

        double ratioA = 1.0D - ((double) count / extracted.length);
        return ratioA;
    }

    /**
     * Measures two lines whose ends sit 1.5 units in along the cell's edges. Both ratios must
     * reach 0.85 and their mean 0.9, so 0.86 and 0.92 pass the first test but fail on their 0.89
     * mean.
     */
    protected static boolean isValidCell(Candidate cell, ByteBitmap2 raster) {
        double sparseRatio = 1.5D;
        double strictMatch = 0.85D;
        double softMatchCoef = 0.9D;
        byte level = binarizeRegion(cell, raster);
        double match = measureWhiteRatio(cell.source, raster,
                cell.topLeft.copy(), cell.topRight.copy(),
                cell.bottomRight.copy(), cell.bottomLeft.copy(),
                sparseRatio, level);
        
        double matchAlt = measureWhiteRatio(cell.source, raster,
                cell.topLeft.copy(), cell.bottomRight.copy(),
                cell.topRight.copy(), cell.bottomLeft.copy(),
                sparseRatio, level);
        
        if ((match < strictMatch) || (matchAlt < strictMatch)) {
            return false;
        }

        if ((match + matchAlt) / 2.0D < softMatchCoef) {
            return false;
        }

        return true;
    }

    /**
     * Tries each of four points (scale 3) as origin and keeps the valid candidate with the highest
     * lastIndex, with earlier tries winning ties. Returns null when the angle test fails or
     * nothing passes.
     */
    protected static Candidate findBestCell(TableModel table, ByteBitmap2 raster, AbortCheck abort) {
        Candidate best = null;
        if (!isLongEnough(table)) {
            return null;
        }

        PointF2[] points = getIntersectionPoints(table, 3);
        for (int i = 0; i < points.length; i++) {
            abort.checkAbort(true);
            // buildQuad only reads the array; the clone gives each try its own array holding the
            // same point objects.
            PointF2[] pointsEx = points.clone();
            Candidate option = buildCell(table, points[i].copy(), pointsEx, raster);
            if ((null != option) && isValidCell(option, raster)) {
                if (null == best) {
                    best = option;
                } else if (best.lastIndex < option.lastIndex) {
                    best = option;
                }
            }
        }

        return best;

    }

    /**
     * Runs the search and, only if it finds nothing, refines the table's lines and searches once
     * more. After that second attempt the table keeps the refined lines.
     */
    public static Candidate detectCell(TableModel table, ByteBitmap2 raster, AbortCheck abort) {
        abort.checkAbort(true);
        Candidate best = findBestCell(table, raster, abort);
        if (null == best) {
            abort.checkAbort(true);
            refineEdges(table, raster, abort);
            abort.checkAbort(true);
            best = findBestCell(table, raster, abort);
        }

        return best;
    }

    /**
     * Four mutable corners; in any quad that buildQuad returns, all four have been overwritten by
     * copyTo.
     */
    protected static class Quad {

        public PointF2 first = new PointF2(0.0F, 0.0F);
        public PointF2 second = new PointF2(0.0F, 0.0F);
        public PointF2 third = new PointF2(0.0F, 0.0F);
        public PointF2 fourth = new PointF2(0.0F, 0.0F);
    }
}
