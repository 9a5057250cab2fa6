/*
 * Filters candidate boxes in a grey bitmap down to those whose dark border forms a near-square
 * corner, and stamps each accepted box with a rotation of 0, 90, 180 or 270. filterCandidates sets
 * each candidate's lenient flag and hands it to validateCandidate, which runs four mirrored
 * probes. Each probe scans diagonally from one corner of the box to the first dark pixel, then
 * uses traceEdge to follow the border to a corner point and the far ends of two sides. The three
 * points must span most of the box, pass a Pythagoras check and meet at close to 90 degrees. Of
 * the probes that pass, the one whose two sides cross the fewest pixel runs sets the rotation.
 */
package com.belvovio.parser.internal.barcode.datamatrix3;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.GeometryUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.maps.IndexedValue;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.maps.ObjectMap;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.tuples.Pair;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.tuples.Triple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataMatrixSymbolLocator
{
    /**
     * Allowed deviation in degrees from 90 in isNearRightAngle when the box's width and height
     * differ by more than its tolerance.
     */
    private static final float angleTolerance = 1.75F;
    /**
     * Wider deviation in degrees, used when the box's width/height ratio is within tolerance of 1.
     */
    private static final float skewedAngleTolerance = 5.72F;
    /**
     * Band for isRatioBalanced: the hypotenuse ratio must lie in [0.95, 1.05].
     */
    private static final float symmetryRatio = 0.95F;
    /**
     * Smallest fraction of the box's span that a traced side must cover; lenient boxes get 0.05
     * less.
     */
    private static final float minSideRatio = 0.9F;
    /**
     * Lower end of the side-ratio band; the upper end is the literal 1.06 in each probe.
     */
    private static final float sideRatioLowerBound = 0.94F;
    /**
     * Has three roles: the number of trail points scanTrailForCorner samples, the exclusive upper
     * bound of its scale loop (scales 1 to 4), and the number of fallback steps in a row traceEdge
     * takes before it tries a corner jump.
     */
    private static final int edgeSampleCount = 5;

    /**
     * Returns the candidates that pass validateCandidate, in input order. Each candidate's lenient
     * flag is overwritten first, and each accepted one also gets its rotation set. abortCheck is
     * polled before each candidate and again between probes.
     */
    public static List<ImageBounds> filterCandidates(List<ImageBounds> candidates,
                                                     ByteBitmap2 bitmap, boolean isRegion1, AbortCheck abortCheck)
    {
        List<ImageBounds> bounds = new ArrayList<ImageBounds>(candidates.size());
        for (int i = 0; i < candidates.size(); i++)
        {
            abortCheck.checkAbort(true);
            // Must come before validation, because hasSufficientWidth, hasSufficientHeight and
            // isNearRightAngle read this flag.
            candidates.get(i).lenient = isRegion1;
            if (validateCandidate(candidates.get(i), bitmap, abortCheck))
                bounds.add(candidates.get(i));
        }
        return bounds;
    }

    // Moves one pixel in the given direction (1..8, row-major around the point) and reports whether it is dark
    private static Pair<Boolean, IntPoint> probeStep(int direction, IntPoint point, ByteBitmap2 bitmap)
    {
        final int row;
        final int col;
        switch (direction)
        {
            case 1:
                col = -1;
                row = -1;
                break;
            case 2:
                col = 0;
                row = -1;
                break;
            case 3:
                col = 1;
                row = -1;
                break;
            case 4:
                col = -1;
                row = 0;
                break;
            case 5:
                col = 1;
                row = 0;
                break;
            case 6:
                col = -1;
                row = 1;
                break;
            case 7:
                col = 0;
                row = 1;
                break;
            case 8:
                col = 1;
                row = 1;
                break;
            default:
                throw new BarCodeRecognitionException("DataMatrix recognition - move point is not defined.");
        }

        IntPoint neighbor = new IntPoint(point.getX() + col, point.getY() + row);
        // Points outside the bitmap count as light. The mask reads the byte as 0 to 255, and 128
        // itself is light.
        boolean isDark = BinaryImageUtils.isInside(bitmap, neighbor) && (bitmap.getPixelUnchecked(neighbor) & 0xff) < 128;
        return new Pair<Boolean, IntPoint>(isDark, neighbor);
    }

    // Walks diagonally from a corner of the bounds until a dark pixel is hit, at most 50 steps
    private static Pair<Boolean, IntPoint> scanToEdge(ImageBounds bounds, int hintDirection, ByteBitmap2 bitmap)
    {
        final int colStep;
        final int rowStep;
        final int startXOffset;
        final int startYOffset;
        switch (hintDirection)
        {
            case 1:
                startXOffset = bounds.maxX;
                startYOffset = bounds.maxY;
                rowStep = -1;
                colStep = -1;
                break;
            case 3:
                startXOffset = bounds.minX;
                startYOffset = bounds.maxY;
                rowStep = -1;
                colStep = 1;
                break;
            case 6:
                startXOffset = bounds.maxX;
                startYOffset = bounds.minY;
                rowStep = 1;
                colStep = -1;
                break;
            case 8:
                startXOffset = bounds.minX;
                startYOffset = bounds.minY;
                rowStep = 1;
                colStep = 1;
                break;
            default:
                throw new BarCodeRecognitionException("DataMatrix recognition - unexpected point move direction.");
        }

        final int maxSteps = 50;
        IntPoint current = new IntPoint(startXOffset, startYOffset);
        int steps = 0;
        // The start pixel is tested first, so a dark corner returns after zero steps. Here any
        // value of 128 or below stops the walk, as does reaching x == width or y < 0.
        while (steps < maxSteps && current.getX() < bitmap.width && current.getY() >= 0 && (bitmap.getPixel(current) & 0xff) > 128)
        {
            current.setX(current.getX() + colStep);
            current.setY(current.getY() + rowStep);
            steps++;
        }

        // first is true whenever the loop ended before 50 steps, whichever condition stopped it.
        // The point is where the walk stopped.
        return new Pair<Boolean, IntPoint>(steps < maxSteps, current);
    }

    /**
     * Tries a short jump past the newest trail points when the trace has no dark neighbour left.
     * On a hit it returns the dark pixel found and adds to bias[0] if the jump was 4 pixels or
     * longer. On a miss it returns false with (-1,-1).
     */
    private static Pair<Boolean, IntPoint> scanTrailForCorner(int direction, ObjectMap<IntPoint, Integer> trail, ByteBitmap2 bitmap, int[] bias)
    {
        // A code of 0 turns the jump off, and bias is left alone.
        if (direction == 0)
            return new Pair<Boolean, IntPoint>(false, new IntPoint(-1, -1));

        // Collect the tail end of the trail
        List<IntPoint> tailPoints = new ArrayList<IntPoint>(edgeSampleCount);
        int trailSize = trail.size();
        Iterator<IndexedValue<IntPoint, Integer>> it = trail.entries();

        while (it.hasNext())
        {
            IndexedValue<IntPoint, Integer> entry = it.next();
            // Trail values are visit indices, so this keeps the last five points added; with 12
            // entries, indices 7 to 11 qualify. Their order in the list follows the map's
            // iteration order.
            if (entry.getValue() >= trailSize - edgeSampleCount)
                tailPoints.add(((IntPoint) entry.getKey()).copy());
        }

        int colOffset = 0;
        int rowOffset = 0;
        // Scales grow outward. For direction 5 the probe looks 2, 4, 6, then 8 pixels right of
        // each tail point, and nearer offsets are tried on every point before farther ones. Only
        // one offset is set for a given direction, so the other stays 0. The last point in the
        // list is never probed.
        for (int scale = 1; scale < edgeSampleCount; scale++)
        {
            for (int i = 0; i < tailPoints.size() - 1; i++)
            {
                switch (direction)
                {
                    case 2:
                        rowOffset = -(2 * scale);
                        break;
                    case 4:
                        colOffset = -(2 * scale);
                        break;
                    case 5:
                        colOffset = 2 * scale;
                        break;
                    case 7:
                        rowOffset = 2 * scale;
                        break;
                    default:
                        // Bad codes throw only once the inner loop runs, so a tail of fewer than
                        // two points just falls through to failure.
                        throw new BarCodeRecognitionException("DataMatrix recognition - unexpected point move direction.");
                }

                IntPoint neighbor = new IntPoint(tailPoints.get(i).getX() + colOffset, tailPoints.get(i).getY() + rowOffset);
                boolean isDark = BinaryImageUtils.isInside(bitmap, neighbor) && (bitmap.getPixelUnchecked(neighbor) & 0xff) < 128;
                Pair<Boolean, IntPoint> result = new Pair<Boolean, IntPoint>(isDark, neighbor);
                if (result.first)
                {
                    // Only jumps of 4 or more pixels are counted. The probes read this count to
                    // clamp their point or to reject the rotation.
                    if (scale > 1)
                        bias[0]++;
                    return result;
                }
            }
        }

        return new Pair<Boolean, IntPoint>(false, new IntPoint(-1, -1));
    }

    /**
     * Boxes with an area above 2,000,000 are rejected at once. Each probe returns null on failure,
     * or a triple whose second is the run count along its two sides and whose third is its
     * rotation in degrees. For example, run counts of 14 at 0 and 9 at 180 set the rotation to
     * 180.
     */
    private static boolean validateCandidate(ImageBounds bounds, ByteBitmap2 bitmap, AbortCheck abortCheck)
    {
        if (bounds.getArea() > 2000000.0F)
            return false;

        abortCheck.checkAbort(true);
        Triple<Boolean, Integer, Integer> result0 = tryRotation0(bounds, bitmap);
        abortCheck.checkAbort(true);
        Triple<Boolean, Integer, Integer> result90 = tryRotation90(bounds, bitmap);
        abortCheck.checkAbort(true);
        Triple<Boolean, Integer, Integer> result180 = tryRotation180(bounds, bitmap);
        abortCheck.checkAbort(true);
        Triple<Boolean, Integer, Integer> result270 = tryRotation270(bounds, bitmap);

        if (result0 == null && result90 == null && result180 == null && result270 == null)
            return false;

        List<Triple<Boolean, Integer, Integer>> matches = new ArrayList<Triple<Boolean, Integer, Integer>>();
        if (result0 != null) matches.add(result0);
        if (result90 != null) matches.add(result90);
        if (result180 != null) matches.add(result180);
        if (result270 != null) matches.add(result270);

        // A single match is taken directly; the loop below would pick the same one.
        if (matches.size() == 1)
        {
            bounds.setRotation(matches.get(0).third);
            return true;
        }

        // Prefer the rotation whose border lines have the fewest runs
        int bestIdx = -1;
        int bestSeg = Integer.MAX_VALUE;
        for (int i = 0; i < matches.size(); i++)
        {
            // The strict comparison keeps the earliest of equal counts, in the order 0, 90, 180,
            // 270.
            if (matches.get(i).second < bestSeg)
            {
                bestSeg = matches.get(i).second;
                bestIdx = i;
            }
        }

        bounds.setRotation(matches.get(bestIdx).third);
        return true;
    }

    /**
     * Probe that starts at (minX,maxY) and scans up-right to the border. Trace 1 gives the corner
     * edge1, which is the vertex for the angle and ratio tests. Trace 2 runs upward from the scan
     * point to edge2, and trace 3 runs rightward from edge1 to edge3. Passing reports rotation 0.
     */
    private static Triple<Boolean, Integer, Integer> tryRotation0(ImageBounds bounds, ByteBitmap2 bitmap)
    {
        Pair<Boolean, IntPoint> startResult = scanToEdge(bounds, 3, bitmap);
        if (!startResult.first)
            return null;

        IntPoint start = startResult.second.copy();
        IntPoint traceBound1 = startResult.second.copy();
        List<IntPoint> markers = new ArrayList<IntPoint>();
        int[] bias = new int[]{0};

        // Tries down-left, down, down-right, then right. The trailing 0 turns off the corner jump
        // for this trace.
        int[] ops1 = new int[]{6, 7, 8, 5, 0};
        bias[0] = 0;
        traceEdge(bitmap, start.copy(), ops1, bias).copyTo(traceBound1);
        // traceEdge resets bias, so each endN is the jump count of its own trace alone.
        int end1 = bias[0];
        IntPoint edge1X = GeometryUtil.walkAcross(traceBound1, -1, bitmap, 128);
        IntPoint edge1 = GeometryUtil.walkAlong(edge1X, 1, bitmap, 128);
        // After a long corner jump, the refined point is pinned into the box.
        if (end1 > 0)
            edge1 = clampToRect(edge1, bounds);

        IntPoint traceBound2 = start.copy();
        // Tries up-left, up, up-right, then right, and jumps upward when stuck.
        int[] ops2 = new int[]{1, 2, 3, 5, 2};
        bias[0] = 0;
        traceEdge(bitmap, start.copy(), ops2, bias).copyTo(traceBound2);
        int end2 = bias[0];
        IntPoint edge2X = GeometryUtil.walkAcross(traceBound2, -1, bitmap, 128);
        IntPoint edge2 = GeometryUtil.walkAlong(edge2X, -1, bitmap, 128);
        if (end2 > 0)
            edge2 = clampToRect(edge2, bounds);

        // More than three long jumps on this side rejects the rotation. end1 only triggers
        // clamping.
        if (end2 > 3)
            return null;

        // edge1 to edge2 is checked against the vertical span, and edge1 to edge3 further down
        // against the horizontal span.
        float widthDist = PointGeometry.distance(edge1, edge2);
        if (!hasSufficientHeight(widthDist, bounds))
            return null;

        IntPoint traceBound3 = edge1.copy();
        // Starts from edge1, not from the scan point. Tries down-right, right, up-right, then up,
        // and jumps rightward.
        int[] ops3 = new int[]{8, 5, 3, 2, 5};
        bias[0] = 0;
        traceEdge(bitmap, traceBound3.copy(), ops3, bias).copyTo(traceBound3);
        int end3 = bias[0];
        IntPoint edge3X = GeometryUtil.walkAlong(traceBound3, 1, bitmap, 128);
        IntPoint edge3 = GeometryUtil.walkAcross(edge3X, 1, bitmap, 128);
        if (end3 > 0)
            edge3 = clampToRect(edge3, bounds);

        if (end3 > 3)
            return null;

        float heightDist = PointGeometry.distance(edge1, edge3);
        if (!hasSufficientWidth(heightDist, bounds))
            return null;

        // For example, sides of 30 and 40 need an edge2-to-edge3 distance between 47.5 and 52.5,
        // which is 0.95 to 1.05 of 50.
        if (!PointGeometry.isRatioBalanced(edge1, edge2, edge3, symmetryRatio))
            return null;

        if (!isNearRightAngle(GeometryUtils.angleAtVertex(edge1, edge2, edge3), bounds))
            return null;

        // The number of runs along both sides is the score that validateCandidate minimises.
        IntList widthRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge2);
        IntList heightRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge3);

        float ratio = widthDist / heightDist;
        if (ratio >= sideRatioLowerBound && ratio <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 0);

        // Otherwise each side is divided by the box's matching span and those fractions are
        // compared, so a rectangle can pass. For example, a box 100 wide and 50 tall with
        // widthDist 48 and heightDist 96 gives a ratio of 0.5, but the fractions are 0.96 and
        // 0.96, so the probe passes.
        float borderRatio = widthDist / MathUtil.abs(bounds.maxY - bounds.minY);
        float borderRatioRot = heightDist / MathUtil.abs(bounds.maxX - bounds.minX);
        if (borderRatio / borderRatioRot >= sideRatioLowerBound && borderRatio / borderRatioRot <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 0);

        return null;
    }

    /**
     * Returns a new point with each coordinate pinned to the box's inclusive range. For example,
     * (105, -3) with x in 0..100 and y in 0..50 becomes (100, 0).
     */
    private static IntPoint clampToRect(IntPoint point, ImageBounds bounds)
    {
        int px = point.getX();
        int py = point.getY();
        int cx = px;
        int cy = py;
        if (py > bounds.maxY) cy = bounds.maxY;
        if (py < bounds.minY) cy = bounds.minY;
        if (px < bounds.minX) cx = bounds.minX;
        if (px > bounds.maxX) cx = bounds.maxX;
        return new IntPoint(cx, cy);
    }

    /**
     * Same checks as tryRotation0, mirrored, with the scan from (minX,minY) moving down-right.
     * Trace 1 tries up-left, up, up-right, right. Trace 2 starts from the scan point, tries
     * down-left, down, down-right, right, and jumps down. Trace 3 starts from edge1, tries
     * up-right, right, down-right, down, and jumps right. Passing reports 90.
     */
    private static Triple<Boolean, Integer, Integer> tryRotation90(ImageBounds bounds, ByteBitmap2 bitmap)
    {
        Pair<Boolean, IntPoint> startResult = scanToEdge(bounds, 8, bitmap);
        if (!startResult.first)
            return null;

        IntPoint start = startResult.second.copy();
        IntPoint traceBound = startResult.second.copy();
        List<IntPoint> markers = new ArrayList<IntPoint>();
        int[] bias = new int[]{0};

        int[] ops1 = new int[]{1, 2, 3, 5, 0};
        bias[0] = 0;
        // The result overwrites start, which is then refined into edge1. traceBound still holds
        // the scan point for trace 2.
        traceEdge(bitmap, start.copy(), ops1, bias).copyTo(start);
        int end1 = bias[0];
        IntPoint edge1X = GeometryUtil.walkAcross(start, -1, bitmap, 128);
        IntPoint edge1 = GeometryUtil.walkAlong(edge1X, -1, bitmap, 128);
        if (end1 > 0)
            edge1 = clampToRect(edge1, bounds);

        int[] ops2 = new int[]{6, 7, 8, 5, 7};
        bias[0] = 0;
        traceEdge(bitmap, traceBound.copy(), ops2, bias).copyTo(traceBound);
        int end2 = bias[0];
        IntPoint edge2X = GeometryUtil.walkAcross(traceBound, -1, bitmap, 128);
        IntPoint edge2 = GeometryUtil.walkAlong(edge2X, 1, bitmap, 128);
        if (end2 > 0)
            edge2 = clampToRect(edge2, bounds);

        if (end2 > 3)
            return null;

        float widthDist = PointGeometry.distance(edge2, edge1);
        if (!hasSufficientHeight(widthDist, bounds))
            return null;

        IntPoint traceBound3 = edge1.copy();
        int[] ops3 = new int[]{3, 5, 8, 7, 5};
        bias[0] = 0;
        traceEdge(bitmap, traceBound3.copy(), ops3, bias).copyTo(traceBound3);
        int end3 = bias[0];
        IntPoint edge3X = GeometryUtil.walkAlong(traceBound3, -1, bitmap, 128);
        IntPoint edge3 = GeometryUtil.walkAcross(edge3X, 1, bitmap, 128);
        if (end3 > 0)
            edge3 = clampToRect(edge3, bounds);

        if (end3 > 3)
            return null;

        float heightDist = PointGeometry.distance(edge1, edge3);
        if (!hasSufficientWidth(heightDist, bounds))
            return null;

        if (!PointGeometry.isRatioBalanced(edge1, edge2, edge3, symmetryRatio))
            return null;

        if (!isNearRightAngle(GeometryUtils.angleAtVertex(edge1, edge2, edge3), bounds))
            return null;

        IntList widthRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge2);
        IntList heightRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge3);

        float ratio = widthDist / heightDist;
        if (ratio >= sideRatioLowerBound && ratio <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 90);

        float borderRatio = widthDist / MathUtil.abs(bounds.maxY - bounds.minY);
        float borderRatioRot = heightDist / MathUtil.abs(bounds.maxX - bounds.minX);
        if (borderRatio / borderRatioRot >= sideRatioLowerBound && borderRatio / borderRatioRot <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 90);

        return null;
    }

    /**
     * Mirror probe with the scan from (maxX,minY) moving down-left. Trace 1 tries up-right, up,
     * up-left, left. Trace 2 tries down-right, down, down-left, left, and jumps down. Trace 3
     * starts from edge1, tries up-left, left, down-left, down, and jumps left. Passing reports
     * 180.
     */
    private static Triple<Boolean, Integer, Integer> tryRotation180(ImageBounds bounds, ByteBitmap2 bitmap)
    {
        Pair<Boolean, IntPoint> startResult = scanToEdge(bounds, 6, bitmap);
        if (!startResult.first)
            return null;

        IntPoint start = startResult.second.copy();
        IntPoint traceBound = startResult.second.copy();
        List<IntPoint> markers = new ArrayList<IntPoint>();
        int[] bias = new int[]{0};

        int[] ops1 = new int[]{3, 2, 1, 4, 0};
        bias[0] = 0;
        traceEdge(bitmap, start.copy(), ops1, bias).copyTo(start);
        int end1 = bias[0];
        IntPoint edge1X = GeometryUtil.walkAcross(start, 1, bitmap, 128);
        IntPoint edge1 = GeometryUtil.walkAlong(edge1X, -1, bitmap, 128);
        if (end1 > 0)
            edge1 = clampToRect(edge1, bounds);

        int[] ops2 = new int[]{8, 7, 6, 4, 7};
        bias[0] = 0;
        traceEdge(bitmap, traceBound.copy(), ops2, bias).copyTo(traceBound);
        int end2 = bias[0];
        IntPoint edge2X = GeometryUtil.walkAcross(traceBound, 1, bitmap, 128);
        IntPoint edge2 = GeometryUtil.walkAlong(edge2X, 1, bitmap, 128);
        // edge2 is used as refined, without clamping. Only more than three long jumps rejects it.
        if (end2 > 3)
            return null;

        float widthDist = PointGeometry.distance(edge2, edge1);
        if (!hasSufficientHeight(widthDist, bounds))
            return null;

        IntPoint traceBound3 = edge1.copy();
        int[] ops3 = new int[]{1, 4, 6, 7, 4};
        bias[0] = 0;
        traceEdge(bitmap, traceBound3.copy(), ops3, bias).copyTo(traceBound3);
        int end3 = bias[0];
        IntPoint edge3X = GeometryUtil.walkAlong(traceBound3, -1, bitmap, 128);
        IntPoint edge3 = GeometryUtil.walkAcross(edge3X, -1, bitmap, 128);
        if (end3 > 0)
            edge3 = clampToRect(edge3, bounds);

        if (end3 > 3)
            return null;

        float heightDist = PointGeometry.distance(edge1, edge3);
        if (!hasSufficientWidth(heightDist, bounds))
            return null;

        if (!PointGeometry.isRatioBalanced(edge1, edge2, edge3, symmetryRatio))
            return null;

        if (!isNearRightAngle(GeometryUtils.angleAtVertex(edge1, edge2, edge3), bounds))
            return null;

        IntList widthRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge2);
        IntList heightRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge3);

        float ratio = widthDist / heightDist;
        if (ratio >= sideRatioLowerBound && ratio <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 180);

        float borderRatio = widthDist / MathUtil.abs(bounds.maxY - bounds.minY);
        float borderRatioRot = heightDist / MathUtil.abs(bounds.maxX - bounds.minX);
        if (borderRatio / borderRatioRot >= sideRatioLowerBound && borderRatio / borderRatioRot <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 180);

        return null;
    }

    /**
     * Mirror probe with the scan from (maxX,maxY) moving up-left. Trace 1 tries down-right, down,
     * down-left, left. Trace 2 tries up-right, up, up-left, left, and jumps up. Trace 3 starts
     * from edge1, tries down-left, left, up-left, up, and jumps left. Passing reports 270.
     */
    private static Triple<Boolean, Integer, Integer> tryRotation270(ImageBounds bounds, ByteBitmap2 bitmap)
    {
        Pair<Boolean, IntPoint> startResult = scanToEdge(bounds, 1, bitmap);
        if (!startResult.first)
            return null;

        IntPoint start = startResult.second.copy();
        IntPoint traceBound = startResult.second.copy();
        List<IntPoint> markers = new ArrayList<IntPoint>();
        int[] bias = new int[]{0};

        int[] ops1 = new int[]{8, 7, 6, 4, 0};
        bias[0] = 0;
        // Here trace 1 works on traceBound and trace 2 on start, the reverse of the 90 and 180
        // probes. Both start from the same scan point.
        traceEdge(bitmap, traceBound.copy(), ops1, bias).copyTo(traceBound);
        int end1 = bias[0];
        IntPoint edge1X = GeometryUtil.walkAcross(traceBound, 1, bitmap, 128);
        IntPoint edge1 = GeometryUtil.walkAlong(edge1X, 1, bitmap, 128);
        if (end1 > 0)
            edge1 = clampToRect(edge1, bounds);

        int[] ops2 = new int[]{3, 2, 1, 4, 2};
        bias[0] = 0;
        traceEdge(bitmap, start.copy(), ops2, bias).copyTo(start);
        int end2 = bias[0];
        IntPoint edge2X = GeometryUtil.walkAcross(start, 1, bitmap, 128);
        IntPoint edge2 = GeometryUtil.walkAlong(edge2X, -1, bitmap, 128);
        if (end2 > 0)
            edge2 = clampToRect(edge2, bounds);

        if (end2 > 3)
            return null;

        float widthDist = PointGeometry.distance(edge1, edge2);
        if (!hasSufficientHeight(widthDist, bounds))
            return null;

        IntPoint traceBound3 = edge1.copy();
        int[] ops3 = new int[]{6, 4, 1, 2, 4};
        bias[0] = 0;
        traceEdge(bitmap, traceBound3.copy(), ops3, bias).copyTo(traceBound3);
        int end3 = bias[0];
        IntPoint edge3X = GeometryUtil.walkAlong(traceBound3, 1, bitmap, 128);
        IntPoint edge3 = GeometryUtil.walkAcross(edge3X, -1, bitmap, 128);
        if (end3 > 0)
            edge3 = clampToRect(edge3, bounds);

        if (end3 > 3)
            return null;

        float heightDist = PointGeometry.distance(edge1, edge3);
        if (!hasSufficientWidth(heightDist, bounds))
            return null;

        if (!PointGeometry.isRatioBalanced(edge1, edge2, edge3, symmetryRatio))
            return null;

        if (!isNearRightAngle(GeometryUtils.angleAtVertex(edge1, edge2, edge3), bounds))
            return null;

        IntList widthRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge2);
        IntList heightRuns = BinaryImageUtils.lineRunLengths(bitmap, edge1, edge3);

        float ratio = widthDist / heightDist;
        if (ratio >= sideRatioLowerBound && ratio <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 270);

        float borderRatio = widthDist / MathUtil.abs(bounds.maxY - bounds.minY);
        float borderRatioRot = heightDist / MathUtil.abs(bounds.maxX - bounds.minX);
        if (borderRatio / borderRatioRot >= sideRatioLowerBound && borderRatio / borderRatioRot <= 1.06F)
            return new Triple<Boolean, Integer, Integer>(true, (widthRuns.size() + heightRuns.size()), 270);

        return null;
    }

    /**
     * True when side reaches 0.9 of maxX minus minX, or 0.85 for lenient boxes. For example, a
     * span of 200 needs at least 180, or 170 when lenient.
     */
    private static boolean hasSufficientWidth(float side, ImageBounds bounds)
    {
        float ratio = minSideRatio;
        if (bounds.lenient)
            ratio -= 0.05F;

        if (side < ratio * (bounds.maxX - bounds.minX))
            return false;

        return true;
    }

    /**
     * Same rule against maxY minus minY. A span of 0 accepts any side.
     */
    private static boolean hasSufficientHeight(float side, ImageBounds bounds)
    {
        float ratio = minSideRatio;
        if (bounds.lenient)
            ratio -= 0.05F;

        if (side < ratio * (bounds.maxY - bounds.minY))
            return false;

        return true;
    }

    // Follows the dark border from the start point, trying the directions in ops[0..3] in order
    // and falling back to a corner search along ops[4]; returns the last point reached
    private static IntPoint traceEdge(ByteBitmap2 bitmap, IntPoint start, int[] ops, int[] bias)
    {
        int consecutiveDark = 0;
        bias[0] = 0;
        int counter = 0;
        // Maps each visited point to its visit order for scanTrailForCorner. The start point is
        // not recorded, so coming back to it does not stop the walk.
        ObjectMap<IntPoint, Integer> trail = new ObjectMap<IntPoint, Integer>();
        IntPoint current = start.copy();

        // Every move lands on a dark pixel inside the bitmap, so this test only matters when the
        // start point is outside it. In that case the start is returned unchanged.
        while (BinaryImageUtils.isInside(bitmap, current))
        {
            Pair<Boolean, IntPoint> result = probeStep(ops[0], current, bitmap);
            if (result.first)
            {
                consecutiveDark = 0;
                current = result.second;
                if (!trail.containsKey(current))
                {
                    trail.put(current.copy(), counter++);
                    continue;
                }
                break;
            }

            result = probeStep(ops[1], current, bitmap);
            if (result.first)
            {
                consecutiveDark = 0;
                current = result.second;
                if (!trail.containsKey(current))
                {
                    trail.put(current.copy(), counter++);
                    continue;
                }
                break;
            }

            result = probeStep(ops[2], current, bitmap);
            if (result.first)
            {
                consecutiveDark = 0;
                current = result.second;
                if (!trail.containsKey(current))
                {
                    trail.put(current.copy(), counter++);
                    continue;
                }
                break;
            }

            result = probeStep(ops[3], current, bitmap);
            if (result.first)
            {
                // Only reached when ops[0..2] are all light. After five fallback steps in a row,
                // the sixth tries the jump; on a hit the counter restarts at 0 and is raised to 1
                // below.
                if (consecutiveDark >= edgeSampleCount)
                {
                    result = scanTrailForCorner(ops[4], trail, bitmap, bias);
                    // Ends the walk without taking the fallback step.
                    if (!result.first)
                        return current;
                    consecutiveDark = 0;
                }

                current = result.second;
                if (!trail.containsKey(current))
                {
                    trail.put(current.copy(), counter++);
                    consecutiveDark++;
                    continue;
                }
                break;
            }

            // None of the four directions is dark, so a jump is the only way on. If it fails, the
            // walk ends here.
            result = scanTrailForCorner(ops[4], trail, bitmap, bias);
            if (result.first)
            {
                consecutiveDark = 0;
                current = result.second;
                if (!trail.containsKey(current))
                {
                    trail.put(current.copy(), counter++);
                    continue;
                }
                break;
            }

            break;
        }

        return current;
    }

    /**
     * Converts the angle to degrees and accepts it within a band around 90. The band is 5.72
     * degrees when the box's width/height ratio is within 0.05 of 1 (0.07 when lenient), otherwise
     * 1.75. For example, a 100 by 104 box gives about 0.038, so 84.28 to 95.72 passes; a 100 by
     * 120 box allows only 88.25 to 91.75.
     */
    private static boolean isNearRightAngle(double angleRad, ImageBounds bounds)
    {
        float tolerance = bounds.lenient ? 0.07F : 0.05F;

        float diameter1 = (float) bounds.toBounds().getWidth();
        boolean skewed = MathUtil.abs(1.0F - diameter1 / bounds.toBounds().getHeight()) < tolerance;

        float angleDeg = (float) (angleRad * (180.0D / Math.PI));
        float threshold = skewed ? skewedAngleTolerance : angleTolerance;

        if (angleDeg < 90.0F - threshold || angleDeg > 90.0F + threshold)
            return false;

        return true;
    }

    private static class PointGeometry
    {
        /**
         * Squares and sums the differences as int before taking the square root.
         */
        public static float distance(IntPoint a, IntPoint b)
        {
            int dx = a.getX() - b.getX();
            int dy = a.getY() - b.getY();
            return (float) MathUtil.sqrt(dx * dx + dy * dy);
        }

        /**
         * Pythagoras check with the right angle expected at anchor. The a-to-b distance divided by
         * sqrt(distA squared plus distB squared) must lie in [threshold, 2 - threshold], which is
         * [0.95, 1.05] for symmetryRatio.
         */
        public static boolean isRatioBalanced(IntPoint anchor, IntPoint a, IntPoint b, float threshold)
        {
            double distA = GeometryUtils.distance(anchor, a);
            double distB = GeometryUtils.distance(anchor, b);
            double hypotenuse = distA * distA + distB * distB;
            double ratio = GeometryUtils.distance(a, b) / MathUtil.sqrt(hypotenuse);
            return ratio >= threshold && ratio <= 2.0F - threshold;
        }
    }
}
