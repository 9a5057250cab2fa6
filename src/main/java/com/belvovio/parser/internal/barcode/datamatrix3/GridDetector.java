/*
 * Finds square grid candidates in a grayscale bitmap. For each one it returns a FrameDescriptor
 * holding a rectified bitmap in colorModel and its source quadrilateral in offset. detectGrids
 * takes four extreme points from each large traced outline of the Otsu-binarized image, and
 * detectGridsInRegion takes them from precomputed bounds; both hand them to collectCandidates.
 * collectCandidates tries each extreme as the corner of an L through tryBuildTable and can also
 * run a square test. tryBuildTable traces two border arms with marchAlongDirections; axis-aligned
 * arms go to QuadRectifier, while other near-right-angle arms are refined by warpLPattern through
 * traceToEdge and line intersections. The only shared state is the two static offset tables, which
 * are filled once in the static block and then only read.
 */
package com.belvovio.parser.internal.barcode.datamatrix3;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.QuadRectifier;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.TraceResult;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.tiff.frame.FrameDescriptor;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

import java.util.ArrayList;
import java.util.List;

public class GridDetector {

    /**
     * Eight neighbour offsets in a fixed rotational order starting at (0, 1); marchAlongDirections
     * tries them in this order and takes the first acceptable one, so the order decides which way
     * a trace turns.
     */
    private static IntPoint[] ringOffsets = new IntPoint[8];
    /**
     * The same eight offsets in exactly reverse order, so a trace using this table prefers the
     * opposite turn and follows the border the other way from the same start.
     */
    private static IntPoint[] ringOffsetsReversed;

    static {
        ringOffsets[0] = new IntPoint(0, 1);
        ringOffsets[1] = new IntPoint(-1, 1);
        ringOffsets[2] = new IntPoint(-1, 0);
        ringOffsets[3] = new IntPoint(-1, -1);
        ringOffsets[4] = new IntPoint(0, -1);
        ringOffsets[5] = new IntPoint(1, -1);
        ringOffsets[6] = new IntPoint(1, 0);
        ringOffsets[7] = new IntPoint(1, 1);
        ringOffsetsReversed = new IntPoint[8];
        ringOffsetsReversed[0] = new IntPoint(1, 1);
        ringOffsetsReversed[1] = new IntPoint(1, 0);
        ringOffsetsReversed[2] = new IntPoint(1, -1);
        ringOffsetsReversed[3] = new IntPoint(0, -1);
        ringOffsetsReversed[4] = new IntPoint(-1, -1);
        ringOffsetsReversed[5] = new IntPoint(-1, 0);
        ringOffsetsReversed[6] = new IntPoint(-1, 1);
        ringOffsetsReversed[7] = new IntPoint(0, 1);
    }

    /**
     * Each traced region whose path has at least 360 points contributes the candidates
     * collectCandidates finds from its topmost, leftmost, rightmost and bottommost path points;
     * the square test is not run here. The grayscale image, not the binarized one, is what gets
     * rectified.
     */
    public static List<FrameDescriptor> detectGrids(ByteBitmap2 image) {
        ByteBitmap2 binary = Thresholding.binarizeOtsu(image);
        // Traces regions of pixels equal to 0 in the Otsu result.
        List<TraceResult> regions = RegionFinder.findRegions(binary, (byte)0, new NeverAbort());
        ArrayList candidates = new ArrayList(regions.size() * 4);

        for(int regionIndex = 0; regionIndex < regions.size(); ++regionIndex) {
            List path = ((TraceResult)regions.get(regionIndex)).path;
            if (path.size() >= 360) {
                // Min trackers start at Integer.MAX_VALUE and max trackers at (0, 0); comparisons
                // are strict, so on ties the first path point reached keeps the slot.
                IntPoint minXPoint = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
                IntPoint maxXPoint = new IntPoint(0, 0);
                IntPoint minYPoint = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
                IntPoint maxYPoint = new IntPoint(0, 0);

                for(int pointIndex = 0; pointIndex < path.size(); ++pointIndex) {
                    // Path points are ShortSize values whose width and height serve as x and y.
                    ShortSize pathPoint = (ShortSize)path.get(pointIndex);
                    if (maxXPoint.getX() < pathPoint.width) {
                        maxXPoint = pathPoint.toIntPoint();
                    }

                    if (maxYPoint.getY() < pathPoint.height) {
                        maxYPoint = pathPoint.toIntPoint();
                    }

                    if (minXPoint.getX() > pathPoint.width) {
                        minXPoint = pathPoint.toIntPoint();
                    }

                    if (minYPoint.getY() > pathPoint.height) {
                        minYPoint = pathPoint.toIntPoint();
                    }
                }

                // Arguments go in top, left, right, bottom order: the minY, minX, maxX and maxY
                // points.
                candidates.addAll(collectCandidates(image, binary, minYPoint.copy(), minXPoint.copy(), maxXPoint.copy(), maxYPoint.copy(), false));
            }
        }

        return candidates;
    }

    /**
     * Runs the same candidate search as detectGrids but takes the extremes from bounds, which hold
     * two points per side (for example minYMinX and minYMaxX for the top). The chosen top and
     * bottom points may then move one row through isLineCandidate before collectCandidates runs
     * with includeSquare passed through.
     */
    public static List<FrameDescriptor> detectGridsInRegion(ByteBitmap2 image, ByteBitmap2 binary, ImageBounds bounds, boolean includeSquare) {
        // The center of the bounds, used only to choose between each side's two extreme points.
        int centerX = TypeUtils.toFixed(0.5F + (bounds.minX + bounds.maxX) * 0.5F, 13);
        int centerY = TypeUtils.toFixed(0.5F + (bounds.minY + bounds.maxY) * 0.5F, 13);
        IntPoint top = new IntPoint();
        IntPoint left = new IntPoint();
        IntPoint right = new IntPoint();
        IntPoint bottom = new IntPoint();
        // For each side keep the extreme point that lies farther from the center.
        if (MathUtil.abs(bounds.minYMinX.getX() - centerX) > MathUtil.abs(bounds.minYMaxX.getX() - centerX)) {
            bounds.minYMinX.copyTo(top);
        } else {
            bounds.minYMaxX.copyTo(top);
        }

        if (MathUtil.abs(bounds.maxYMinX.getX() - centerX) > MathUtil.abs(bounds.maxYMaxX.getX() - centerX)) {
            bounds.maxYMinX.copyTo(bottom);
        } else {
            bounds.maxYMaxX.copyTo(bottom);
        }

        if (MathUtil.abs(bounds.minXMaxY.getY() - centerY) > MathUtil.abs(bounds.minXMinY.getY() - centerY)) {
            bounds.minXMaxY.copyTo(left);
        } else {
            bounds.minXMinY.copyTo(left);
        }

        if (MathUtil.abs(bounds.maxXMaxY.getY() - centerY) > MathUtil.abs(bounds.maxXMinY.getY() - centerY)) {
            bounds.maxXMaxY.copyTo(right);
        } else {
            bounds.maxXMinY.copyTo(right);
        }

        // One-element arrays act as out parameters; isLineCandidate copies its result into the
        // held point, which is adopted as the new extreme only when it reports a move.
        IntPoint adjusted = new IntPoint();
        IntPoint[] adjustedHolder = new IntPoint[]{adjusted};
        // The bottom point probes one row toward smaller y (direction -1) and the top point one
        // row toward larger y (direction 1), so each probe moves inward from its extreme.
        boolean bottomMoved = isLineCandidate(binary, bottom.copy(), -1, adjustedHolder);
        adjustedHolder[0].copyTo(adjusted);
        if (bottomMoved) {
            adjusted.copyTo(bottom);
        }

        // Point the holder back at the shared point before the second probe.
        adjustedHolder[0] = adjusted;
        boolean topMoved = isLineCandidate(binary, top.copy(), 1, adjustedHolder);
        adjustedHolder[0].copyTo(adjusted);
        if (topMoved) {
            adjusted.copyTo(top);
        }

        return collectCandidates(image, binary, top.copy(), left.copy(), right.copy(), bottom.copy(), includeSquare);
    }

    /**
     * Decides whether an extreme point sits just off a horizontal dark run. If the point has no
     * usable dark pixel directly left or right, the row one step in direction is walked both ways;
     * a combined run of 7 or more moves result to the right-hand end of that run and returns true.
     * Otherwise result holds start and false is returned. Example: start (50, 80) with light
     * neighbours, direction -1, and runs of 3 and 4 on row 79 give true and (54, 79).
     */
    private static boolean isLineCandidate(ByteBitmap2 binary, IntPoint start, int direction, IntPoint[] result) {
        start.copyTo(result[0]);
        // Each walk counts at most 10 pixels, so a shifted pair can total at most 20.
        int maxSteps = 10;
        IntPoint end = new IntPoint();
        IntPoint[] endHolder = new IntPoint[]{end};
        int leftRun = walkUntilEdge(binary, start.getX(), start.getY(), maxSteps, -1, 0, endHolder);
        endHolder[0].copyTo(end);
        endHolder[0] = end;
        int rightRun = walkUntilEdge(binary, start.getX(), start.getY(), maxSteps, 1, 0, endHolder);
        endHolder[0].copyTo(end);
        // The fallback runs only when both walks stopped at once, meaning neither horizontal
        // neighbour is both inside and dark.
        if (leftRun == 0 && rightRun == 0) {
            IntPoint shiftedEnd = new IntPoint();
            endHolder[0] = end;
            int shiftedLeftRun = walkUntilEdge(binary, start.getX(), start.getY() + direction, maxSteps, -1, 0, endHolder);
            endHolder[0].copyTo(end);
            IntPoint[] shiftedEndHolder = new IntPoint[]{shiftedEnd};
            int shiftedRightRun = walkUntilEdge(binary, start.getX(), start.getY() + direction, maxSteps, 1, 0, shiftedEndHolder);
            shiftedEndHolder[0].copyTo(shiftedEnd);
            if (shiftedLeftRun + shiftedRightRun >= 7) {
                shiftedEnd.copyTo(result[0]);
                return true;
            }
        }

        return false;
    }

    // Counts dark pixels stepping away from (x, y), at most maxSteps, and stores the last dark position.
    private static int walkUntilEdge(ByteBitmap2 binary, int x, int y, int maxSteps, int stepX, int stepY, IntPoint[] end) {
        int steps = 0;
        // The start pixel itself is never tested and counting begins one step away; when nothing
        // is dark the stored end is the start point and 0 is returned.
        int currentX = x + stepX;
        int currentY = y + stepY;

        // Dark means an unsigned value below 127; the walk also stops at the bitmap border.
        while(BinaryImageUtils.isInside(binary, currentX, currentY) && (binary.getPixelUnchecked(currentX, currentY) & 0xff) < 127) {
            currentX += stepX;
            currentY += stepY;
            if (++steps >= maxSteps) {
                break;
            }
        }

        end[0] = new IntPoint(currentX - stepX, currentY - stepY);
        return steps;
    }

    /**
     * Builds up to five candidates from four extreme points. Each extreme is tried as the corner
     * of an L with its two neighbouring extremes as arm ends, in the order top, bottom, left,
     * right, followed by the optional square test. Null results are dropped, so the list may be
     * empty. All tries share one bounding quadrilateral.
     */
    public static List<FrameDescriptor> collectCandidates(ByteBitmap2 image, ByteBitmap2 binary, IntPoint top, IntPoint left, IntPoint right, IntPoint bottom, boolean includeSquare) {
        ArrayList candidates = new ArrayList();
        Quadrilateral quad = new Quadrilateral(top, left, right, bottom);
        quad = quad.toBoundingQuad();
        // When the leftmost point is also the bottommost, or the rightmost is also the topmost,
        // two extremes coincide and the quadrilateral is regrown from the binary pixels by
        // expandBounds.
        boolean leftIsBottom = left.getX() == bottom.getX() && left.getY() == bottom.getY();
        boolean rightIsTop = right.getX() == top.getX() && right.getY() == top.getY();
        if (leftIsBottom || rightIsTop) {
            quad = expandBounds(binary, quad);
        }

        // Arm ends are passed so each corner sees its neighbours in the same rotational sense: top
        // with (left, right), bottom with (right, left), left with (bottom, top), right with (top,
        // bottom).
        FrameDescriptor fromTop = tryBuildTable(image, binary, top.copy(), left.copy(), right.copy(), quad);
        FrameDescriptor fromBottom = tryBuildTable(image, binary, bottom.copy(), right.copy(), left.copy(), quad);
        FrameDescriptor fromLeft = tryBuildTable(image, binary, left.copy(), bottom.copy(), top.copy(), quad);
        FrameDescriptor fromRight = tryBuildTable(image, binary, right.copy(), top.copy(), bottom.copy(), quad);
        FrameDescriptor square = null;
        if (includeSquare) {
            square = buildSquareCandidate(image, quad);
        }

        if (fromTop != null) {
            candidates.add(fromTop);
        }

        if (fromBottom != null) {
            candidates.add(fromBottom);
        }

        if (fromLeft != null) {
            candidates.add(fromLeft);
        }

        if (fromRight != null) {
            candidates.add(fromRight);
        }

        if (square != null) {
            candidates.add(square);
        }

        return candidates;
    }

    /**
     * Rectifies the quadrilateral without rotation and accepts it only if the region rectifyQuad
     * returns is square: each side within 3% of the left side, and the diagonals within 3% of each
     * other. Example: a left side of 100, other sides of 101, 98 and 102, and diagonals of 141 and
     * 143 pass; a top side of 104 fails because 4 is not below 3.
     */
    private static FrameDescriptor buildSquareCandidate(ByteBitmap2 image, Quadrilateral quad) {
        Quadrilateral region = new Quadrilateral();
        Quadrilateral mappedRegion = new Quadrilateral();
        Quadrilateral[] regionHolder = new Quadrilateral[]{region};
        Quadrilateral[] mappedRegionHolder = new Quadrilateral[]{mappedRegion};
        ByteBitmap2 rectified = QuadRectifier.rectifyQuad(image, quad, 0, 0, regionHolder, mappedRegionHolder);
        region = regionHolder[0];
        mappedRegion = mappedRegionHolder[0];
        float leftSide = GeometryUtils.distanceFloat(region.bottomLeft.copy(), region.topLeft.copy());
        float topSide = GeometryUtils.distanceFloat(region.topLeft.copy(), region.topRight.copy());
        float rightSide = GeometryUtils.distanceFloat(region.topRight.copy(), region.bottomRight.copy());
        float bottomSide = GeometryUtils.distanceFloat(region.bottomRight.copy(), region.bottomLeft.copy());
        float diagonal = GeometryUtils.distanceFloat(region.bottomRight.copy(), region.topLeft.copy());
        float otherDiagonal = GeometryUtils.distanceFloat(region.topRight.copy(), region.bottomLeft.copy());
        float tolerance = 0.03F;
        // Every side is compared with leftSide rather than with the others, so the limit is
        // relative to that one side.
        boolean equalSides = MathUtil.abs(leftSide - topSide) < tolerance * leftSide && MathUtil.abs(leftSide - rightSide) < tolerance * leftSide && MathUtil.abs(leftSide - bottomSide) < tolerance * leftSide;
        // Equal sides alone admit a rhombus; requiring equal diagonals as well narrows it to a
        // square.
        boolean equalDiagonals = MathUtil.abs(diagonal - otherDiagonal) < tolerance * diagonal;
        if (equalSides && equalDiagonals) {
            FrameDescriptor frame = new FrameDescriptor();
            frame.colorModel = rectified;
            frame.offset = region;
            return frame;
        } else {
            return null;
        }
    }

    /**
     * Grows the quadrilateral outward through dark pixels on each side and returns the rectangle
     * spanning the four new extents, inclusive at both ends, which is why width and height add 1.
     */
    private static Quadrilateral expandBounds(ByteBitmap2 binary, Quadrilateral quad) {
        // Left and right grow from the x of the top corners; top and bottom grow from the y of the
        // right-hand corners.
        int left = scanVerticalExtent(binary, quad, quad.topLeft.getX(), -1);
        int right = scanVerticalExtent(binary, quad, quad.topRight.getX(), 1);
        int top = scanHorizontalExtent(binary, quad, quad.topRight.getY(), -1);
        int bottom = scanHorizontalExtent(binary, quad, quad.bottomRight.getY(), 1);
        Rectangle2 bounds = new Rectangle2(left, top, right - left + 1, bottom - top + 1);
        return new Quadrilateral(bounds.getCorners());
    }

    /**
     * Scans columns from topLeft.x up to, but not including, topRight.x. Where the pixel on the
     * current edge row is dark, it probes further in direction until it meets a light pixel (above
     * 127) and moves the edge to the row before it; if the probe leaves the bitmap first, the edge
     * stays. Because the edge is updated in place, later columns test the new row, and the edge
     * only moves outward. Example: edge 10, direction -1, with dark pixels at 10, 9 and 8 and
     * light at 7, gives 8.
     */
    private static int scanHorizontalExtent(ByteBitmap2 binary, Quadrilateral quad, int y, int direction) {
        // Scanning up from row 0, or scanning down from y equal to the bitmap height, returns y
        // unchanged.
        if (direction < 0 && y == 0) {
            return y;
        } else if (direction > 0 && y == binary.height) {
            return y;
        } else {
            int edge = y;

            for(int x = quad.topLeft.getX(); x < quad.topRight.getX(); ++x) {
                if ((binary.getPixelUnchecked(x, edge) & 0xff) < 127) {
                    int probeY = edge + direction;

                    while(BinaryImageUtils.isInside(binary, x, probeY)) {
                        if ((binary.getPixelUnchecked(x, probeY) & 0xff) > 127) {
                            edge = probeY - direction;
                            break;
                        }

                        probeY += direction;
                    }
                }
            }

            return edge;
        }
    }

    /**
     * Column counterpart of scanHorizontalExtent: rows run from topRight.y up to, but not
     * including, bottomRight.y, and the edge column moves outward in direction through dark
     * pixels, stopping before the first light one.
     */
    private static int scanVerticalExtent(ByteBitmap2 binary, Quadrilateral quad, int x, int direction) {
        if (direction < 0 && x == 0) {
            return x;
        } else if (direction > 0 && x == binary.width) {
            return x;
        } else {
            int edge = x;

            for(int y = quad.topRight.getY(); y < quad.bottomRight.getY(); ++y) {
                if ((binary.getPixelUnchecked(edge, y) & 0xff) < 127) {
                    int probeX = edge + direction;

                    while(BinaryImageUtils.isInside(binary, probeX, y)) {
                        if ((binary.getPixelUnchecked(probeX, y) & 0xff) > 127) {
                            edge = probeX - direction;
                            break;
                        }

                        probeX += direction;
                    }
                }
            }

            return edge;
        }
    }

    /**
     * Refines an L corner, its two arm ends and the completed fourth corner into a warped square.
     * Each point is traced toward its two neighbours with traceToEdge, giving two points per side,
     * and the sides meeting at each point are intersected to get the refined point. The result is
     * null if an intersection is missing or lands at or below -1000000 on either axis. It is also
     * null if neighbouring refined points share an x or a y, or if the corner angle falls out of
     * range.
     */
    private static ByteBitmap2 warpLPattern(ByteBitmap2 image, IntPoint corner, IntPoint firstEnd, IntPoint secondEnd, IntPoint oppositeCorner, Quadrilateral[] region) {
        try {
            // The corner and the opposite corner trace with this flag and the two arm ends with
            // its negation, which picks the side of the segment that traceToEdge probes.
            boolean monotonic = isMonotonicX(corner.copy(), firstEnd.copy(), secondEnd.copy());
            IntPoint cornerToFirst = traceToEdge(image, corner, firstEnd, monotonic).copy();
            IntPoint cornerToSecond = traceToEdge(image, corner, secondEnd, monotonic).copy();
            IntPoint oppositeToFirst = traceToEdge(image, oppositeCorner, firstEnd, monotonic).copy();
            IntPoint oppositeToSecond = traceToEdge(image, oppositeCorner, secondEnd, monotonic).copy();
            IntPoint firstToCorner = traceToEdge(image, firstEnd, corner, !monotonic).copy();
            IntPoint firstToOpposite = traceToEdge(image, firstEnd, oppositeCorner, !monotonic).copy();
            IntPoint secondToCorner = traceToEdge(image, secondEnd, corner, !monotonic).copy();
            IntPoint secondToOpposite = traceToEdge(image, secondEnd, oppositeCorner, !monotonic).copy();
            // Each side is the line through the two traced points near its ends, for example
            // cornerToFirst and firstToCorner for the corner-first side.
            DualPoint cornerHit = GeometryUtils.intersectLines(cornerToFirst, firstToCorner, cornerToSecond, secondToCorner);
            DualPoint firstHit = GeometryUtils.intersectLines(cornerToFirst, firstToCorner, firstToOpposite, oppositeToFirst);
            DualPoint secondHit = GeometryUtils.intersectLines(cornerToSecond, secondToCorner, secondToOpposite, oppositeToSecond);
            DualPoint oppositeHit = GeometryUtils.intersectLines(oppositeToFirst, firstToOpposite, secondToOpposite, oppositeToSecond);
            if (null == cornerHit || null == firstHit || null == secondHit || null == oppositeHit) {
                throw new ArgumentException2("Lines in L-Pattern don't intersect");
            }

            IntPoint cornerPoint = cornerHit.getPoint().copy();
            IntPoint firstPoint = firstHit.getPoint().copy();
            IntPoint secondPoint = secondHit.getPoint().copy();
            IntPoint oppositePoint = oppositeHit.getPoint().copy();
            // region is filled before validation, so on the null returns below it still holds the
            // refined quadrilateral.
            region[0] = new Quadrilateral(secondPoint, oppositePoint, cornerPoint, firstPoint);
            if (cornerPoint.getX() <= -1000000 || cornerPoint.getY() <= -1000000 || firstPoint.getX() <= -1000000 || firstPoint.getY() <= -1000000 || secondPoint.getX() <= -1000000 || secondPoint.getY() <= -1000000 || oppositePoint.getX() <= -1000000 || oppositePoint.getY() <= -1000000 || secondPoint.getX() == oppositePoint.getX() || oppositePoint.getY() == firstPoint.getY() || firstPoint.getX() == cornerPoint.getX() || cornerPoint.getY() == secondPoint.getY()) {
                return null;
            }

            float angle = (float)GeometryUtils.absAngleAtVertex(cornerPoint, firstPoint, secondPoint);
            // The angle at the refined corner between the two arm ends must lie between 1.5 and
            // 1.65, a band that contains π/2.
            if (angle < 1.5F || angle > 1.65F) {
                return null;
            }

            // The output side length is the refined corner-to-second distance; the length of the
            // first arm is not used.
            int size = TypeUtils.toFixed(GeometryUtils.distance(cornerPoint, secondPoint), 14);
            // Point second maps to (0, 0), opposite to (size, 0), first to (size, size) and corner
            // to (0, size).
            PointQuad target = new PointQuad(new PointF2(0.0F, 0.0F), new PointF2(size, 0.0F), new PointF2(size, size), new PointF2(0.0F, size));
            PointQuad source = new PointQuad(new PointF2(secondPoint.getX(), secondPoint.getY()), new PointF2(oppositePoint.getX(), oppositePoint.getY()), new PointF2(firstPoint.getX(), firstPoint.getY()), new PointF2(cornerPoint.getX(), cornerPoint.getY()));
            return PerspectiveWarp.warp(image, new Size2(size, size), target, source, (byte)-1);
        } catch (RuntimeException ex) {
            region[0] = null;
            return null;
        }
    }

    /**
     * True only when the origin's x is closer to each end than the ends are to each other.
     * Example: origin 50 with ends 10 and 90 gives 40 and 40, both below 80, so true; origin 10
     * gives 0 and 80, and 80 is not below 80, so false.
     */
    private static boolean isMonotonicX(IntPoint origin, IntPoint first, IntPoint second) {
        int toFirst = MathUtil.abs(origin.getX() - first.getX());
        int toSecond = MathUtil.abs(origin.getX() - second.getX());
        int span = MathUtil.abs(second.getX() - first.getX());
        boolean result = false;
        if (toFirst < span && toSecond < span) {
            result = true;
        }

        return result;
    }

    // Walks perpendicular to the segment from the first points of the line and returns the farthest light pixel reached.
    private static IntPoint traceToEdge(ByteBitmap2 image, IntPoint from, IntPoint to, boolean clockwise) {
        if (IntPoint.isEqual(from, to)) {
            return from;
        } else {
            List<IntPoint> linePoints = LineUtils.getLinePoints(from, to);
            float stepY = 0.0F;
            float stepX = 0.0F;
            float sinAngle = (float)(to.getY() - from.getY()) / (float)GeometryUtils.distance(from, to);
            float cosAngle = (float)(to.getX() - from.getX()) / (float)GeometryUtils.distance(from, to);
            // The step takes |sin| and |cos| with signs chosen by the flag, giving a unit step
            // across the segment when both components are nonzero. Example: from (0, 0) to (10,
            // 10) the step is (0.707, -0.707) with the flag set and (-0.707, 0.707) without it.
            if (clockwise) {
                stepX = MathUtil.abs(sinAngle) * MathUtil.sign(cosAngle);
                stepY = -MathUtil.abs(cosAngle) * MathUtil.sign(sinAngle);
            } else {
                stepX = -MathUtil.abs(sinAngle) * MathUtil.sign(cosAngle);
                stepY = MathUtil.abs(cosAngle) * MathUtil.sign(sinAngle);
            }

            int bestSteps = -1;
            IntPoint best = new IntPoint(-1, -1);

            for(int index = 0; index < linePoints.size(); ++index) {
                // Only the first 31 line points (indices 0 to 30) are probed.
                if (index > 30) {
                    break;
                }

                int steps = 0;

                int probeX;
                int probeY;
                while(true) {
                    ++steps;
                    probeX = ((IntPoint)linePoints.get(index)).getX() + TypeUtils.toFixed(stepX * steps + 0.5F, 13);
                    probeY = ((IntPoint)linePoints.get(index)).getY() + TypeUtils.toFixed(stepY * steps + 0.5F, 13);
                    // Leaving the bitmap ends the whole trace: it returns the current line point
                    // if nothing was recorded yet, and otherwise the best probe so far.
                    if (probeX >= image.width || probeY >= image.height || probeX < 0 || probeY < 0) {
                        if (IntPoint.isEqual(best, new IntPoint(-1, -1))) {
                            return (IntPoint)linePoints.get(index);
                        }

                        return best;
                    }

                    // Stepping continues while the probe is dark (unsigned 128 or less) for at
                    // most 20 steps; the first light probe, or the 21st step, ends the walk from
                    // this line point.
                    if ((image.getPixel(probeX, probeY) & 0xff) <= 128 && steps <= 20) {
                        continue;
                    }

                    // Only a strictly longer walk replaces best, so ties keep the earlier line
                    // point's probe; a probe kept at step 21 may itself be dark.
                    if (steps > bestSteps) {
                        bestSteps = steps;
                        best = new IntPoint(probeX, probeY);
                    }
                    break;
                }
            }

            return best;
        }
    }

    /**
     * Tries to turn one corner into a candidate by tracing two border arms from it, one with each
     * offset table. If one arm classifies as vertical and the other as horizontal, the
     * quadrilateral is rectified with a rotation taken from the corner's quadrant. This needs the
     * diagonal check to pass and both the left height and the bottom width to exceed 20.
     * Otherwise, arm ends forming an angle strictly between 1.4 and 1.8 lead to warpLPattern. Any
     * RuntimeException gives null.
     */
    private static FrameDescriptor tryBuildTable(ByteBitmap2 image, ByteBitmap2 binary, IntPoint corner, IntPoint firstEnd, IntPoint secondEnd, Quadrilateral quad) {
        try {
            FrameDescriptor result = null;
            List firstPath = null;
            List secondPath = null;
            List[] firstPathHolder = new List[]{firstPath};
            IntPoint firstArmEnd = marchAlongDirections(binary, corner.copy(), ringOffsets, firstPathHolder).copy();
            firstPath = firstPathHolder[0];
            List[] secondPathHolder = new List[]{secondPath};
            IntPoint secondArmEnd = marchAlongDirections(binary, corner.copy(), ringOffsetsReversed, secondPathHolder).copy();
            secondPath = secondPathHolder[0];
            IntList firstDx = null;
            IntList firstDy = null;
            IntList[] firstDxHolder = new IntList[]{firstDx};
            IntList[] firstDyHolder = new IntList[]{firstDy};
            int firstAlignment = classifyAxisAlignment(firstPath, firstDxHolder, firstDyHolder);
            firstDx = firstDxHolder[0];
            firstDy = firstDyHolder[0];
            IntList secondDx = null;
            IntList secondDy = null;
            IntList[] secondDxHolder = new IntList[]{secondDx};
            IntList[] secondDyHolder = new IntList[]{secondDy};
            int secondAlignment = classifyAxisAlignment(secondPath, secondDxHolder, secondDyHolder);
            secondDx = secondDxHolder[0];
            secondDy = secondDyHolder[0];
            // Both classes positive and different means one arm is 1 and the other 2, an
            // axis-aligned L.
            if (firstAlignment > 0 && secondAlignment > 0 && firstAlignment != secondAlignment) {
                int rotation = quadrantOfPoint(corner.copy(), quad);
                if (!hasFilledBorder(binary, corner.copy(), quad, rotation)) {
                    return null;
                } else if (quad.getLeftHeight() > 20 && quad.getBottomWidth() > 20) {
                    Quadrilateral[] regionHolder = new Quadrilateral[]{null};
                    Quadrilateral[] mappedRegionHolder = new Quadrilateral[]{null};
                    ByteBitmap2 rectified = QuadRectifier.rectifyQuad(image, quad, 0, rotation, regionHolder, mappedRegionHolder);
                    Quadrilateral region = regionHolder[0];
                    Quadrilateral mappedRegion = mappedRegionHolder[0];
                    FrameDescriptor frame = new FrameDescriptor();
                    frame.colorModel = rectified;
                    frame.offset = region;
                    return frame;
                } else {
                    return null;
                }
            } else {
                // The angle is measured at the corner between the traced arm ends, not between the
                // extreme points passed in.
                float angle = (float)GeometryUtils.absAngleAtVertex(corner, firstArmEnd, secondArmEnd);
                boolean rightAngle = (double)angle > 1.4 && (double)angle < 1.8;
                if (rightAngle) {
                    // The fourth corner completes a parallelogram: firstEnd plus the vector from
                    // corner to secondEnd. Example: corner (0, 0), firstEnd (0, 100) and secondEnd
                    // (100, 0) give (100, 100).
                    IntPoint diagonalShift = new IntPoint(secondEnd.getX() - corner.getX(), secondEnd.getY() - corner.getY());
                    IntPoint oppositeCorner = new IntPoint(firstEnd.getX() + diagonalShift.getX(), firstEnd.getY() + diagonalShift.getY());
                    Quadrilateral[] regionHolder = new Quadrilateral[]{null};
                    ByteBitmap2 warped = warpLPattern(image, corner.copy(), firstEnd.copy(), secondEnd.copy(), oppositeCorner.copy(), regionHolder);
                    Quadrilateral region = regionHolder[0];
                    // Warps of 5 pixels or less in either dimension are discarded, and result
                    // stays null.
                    if (warped != null && warped.height > 5 && warped.width > 5) {
                        result = new FrameDescriptor();
                        result.colorModel = warped;
                        result.offset = region;
                    }
                }

                return result;
            }
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Picks the corner diagonally opposite the quadrant that quadrantOfPoint reported: 0 goes to
     * topRight, 90 to bottomRight, 180 to bottomLeft and 270 to topLeft. It then samples the
     * binary line from the point to that corner. Returns true when 25% to 75% of the samples are
     * dark (below 128), both limits inclusive. Example: 12 dark of 40 is 0.3, true; 8 of 40 is
     * 0.2, false.
     */
    private static boolean hasFilledBorder(ByteBitmap2 binary, IntPoint from, Quadrilateral quad, int rotation) {
        IntPoint target = new IntPoint();
        if (rotation == 0) {
            quad.topRight.copyTo(target);
        } else if (rotation == 90) {
            quad.bottomRight.copyTo(target);
        } else if (rotation == 180) {
            quad.bottomLeft.copyTo(target);
        } else if (rotation == 270) {
            quad.topLeft.copyTo(target);
        }

        List linePoints = LineUtils.getLinePoints(from, target);
        int darkCount = 0;

        for(int index = 0; index < linePoints.size(); ++index) {
            if ((binary.getPixelUnchecked((IntPoint)linePoints.get(index)) & 0xff) < 128) {
                ++darkCount;
            }
        }

        float darkRatio = (float)darkCount / linePoints.size();
        return !(darkRatio < 0.25F) && !(darkRatio > 0.75F);
    }

    /**
     * Splits the quadrilateral at its center. A larger y than the center gives 0 for a smaller x
     * and 270 otherwise; the other half gives 90 for a smaller x and 180 otherwise, so a point
     * exactly at the center gives 180. The center x comes from topLeft and topRight, the center y
     * from topLeft and bottomRight.
     */
    private static int quadrantOfPoint(IntPoint point, Quadrilateral quad) {
        int centerX = TypeUtils.toFixed(0.5F + (quad.topLeft.getX() + quad.topRight.getX()) * 0.5F, 13);
        int centerY = TypeUtils.toFixed(0.5F + (quad.topLeft.getY() + quad.bottomRight.getY()) * 0.5F, 13);
        if (point.getY() > centerY) {
            return point.getX() < centerX ? 0 : 270;
        } else {
            return point.getX() < centerX ? 90 : 180;
        }
    }

    // Returns 1 for a vertical trace, 2 for a horizontal one, 0 otherwise and -1 for an empty trace.
    private static int classifyAxisAlignment(List<IntPoint> path, IntList[] dxValues, IntList[] dyValues) {
        if (path.size() == 0) {
            dxValues[0] = new IntList();
            dyValues[0] = new IntList();
            return -1;
        } else {
            dxValues[0] = new IntList();
            dyValues[0] = new IntList();
            // Samples every third path point from index 3 while the index stays below size - 3,
            // comparing each with the previous sample; the first comparison is against point 0.
            int step = 3;
            int zeroDxCount = 0;
            int fullDxCount = 0;
            int zeroDyCount = 0;
            int fullDyCount = 0;
            IntPoint previous = ((IntPoint)path.get(0)).copy();

            for(int index = step; index < path.size() - step; index += step) {
                IntPoint current = ((IntPoint)path.get(index)).copy();
                int dx = current.getX() - previous.getX();
                int dy = current.getY() - previous.getY();
                dxValues[0].add(dx);
                dyValues[0].add(dy);
                if (dx == 0) {
                    ++zeroDxCount;
                }

                if (dx == step || dx == -step) {
                    ++fullDxCount;
                }

                if (dy == 0) {
                    ++zeroDyCount;
                }

                if (dy == step || dy == -step) {
                    ++fullDyCount;
                }

                current.copyTo(previous);
            }

            // With 6 or fewer points no sample is taken, so total is 0 and every ratio is NaN,
            // both tests fail, and 0 is returned.
            int total = dxValues[0].size();
            float zeroDxRatio = (float)zeroDxCount / total;
            float fullDxRatio = (float)fullDxCount / total;
            float zeroDyRatio = (float)zeroDyCount / total;
            float fullDyRatio = (float)fullDyCount / total;
            float threshold = 0.7F;
            // More than 70% of samples must move exactly 3 along one axis, and more than 70% must
            // not move at all along the other. Example: samples (0, 3), (0, 3), (1, 3) give 2/3
            // zero dx, not above 0.7, so 0.
            if (zeroDxRatio > threshold && fullDyRatio > threshold) {
                return 1;
            } else {
                return zeroDyRatio > threshold && fullDxRatio > threshold ? 2 : 0;
            }
        }
    }

    // Follows the border of a dark region for up to 30 steps, avoiding the last few visited positions.
    private static IntPoint marchAlongDirections(ByteBitmap2 binary, IntPoint start, IntPoint[] offsets, List<IntPoint>[] path) {
        // As a byte, -128 masks to 128 unsigned, so dark means 128 or less and the border tests
        // compare against 128.
        int threshold = -128;
        IntPoint current = start.copy();
        IntPoint previous = start.copy();
        IntPoint twoBack = previous.copy();
        IntPoint threeBack = previous.copy();
        IntPoint fourBack = previous.copy();
        IntPoint excluded = previous.copy();
        path[0] = new ArrayList();

        for(int step = 0; step < 30; ++step) {
            for(int direction = 0; direction < offsets.length; ++direction) {
                IntPoint delta = offsets[direction];
                previous.copyTo(current);
                current.offset(delta.getX(), delta.getY());
                // A neighbour must pass the bounds checks, be dark, and differ from the three
                // positions before the current one and from the excluded position; offsets are
                // tried in table order and the first neighbour that passes wins.
                if (current.getX() >= 0 && current.getY() >= 0 && current.getX() < binary.width && current.getY() != binary.height && (binary.getPixel(current) & 0xff) <= (threshold & 0xff) && !IntPoint.isEqual(current, twoBack) && !IntPoint.isEqual(current, threeBack) && !IntPoint.isEqual(current, fourBack) && !IntPoint.isEqual(current, excluded)) {
                    int x = current.getX();
                    int y = current.getY();
                    // The neighbour must also have a light 4-neighbour, which keeps the trace on
                    // the region's border.
                    boolean onBorder = (binary.getPixel(x - 1, y) & 0xff) > (threshold & 0xff) || (binary.getPixel(x + 1, y) & 0xff) > (threshold & 0xff) || (binary.getPixel(x, y - 1) & 0xff) > (threshold & 0xff) || (binary.getPixel(x, y + 1) & 0xff) > (threshold & 0xff);
                    // For a diagonal move, at least one of the two orthogonal pixels beside the
                    // move must be darker than 128.
                    if (delta.getX() != 0 && delta.getY() != 0) {
                        boolean cornerOpen = (binary.getPixel(current.getX(), previous.getY()) & 0xff) < (threshold & 0xff) || (binary.getPixel(previous.getX(), current.getY()) & 0xff) < (threshold & 0xff);
                        onBorder = onBorder && cornerOpen;
                    }

                    if (onBorder) {
                        // After a move in table slot 5, the slot-7 neighbour of the position just
                        // left is barred for later steps until the next such move.
                        if (direction == 5 && offsets.length == 8) {
                            excluded = new IntPoint(previous.getX() + offsets[7].getX(), previous.getY() + offsets[7].getY());
                        }

                        path[0].add(current.copy());
                        break;
                    }
                }
            }

            // Shift the history so twoBack, threeBack and fourBack hold the three positions before
            // previous, which then takes the value of current.
            threeBack.copyTo(fourBack);
            twoBack.copyTo(threeBack);
            previous.copyTo(twoBack);
            current.copyTo(previous);
        }

        // After 30 steps the last position is returned; path holds only accepted moves, at most 30
        // of them.
        return previous;
    }
}
