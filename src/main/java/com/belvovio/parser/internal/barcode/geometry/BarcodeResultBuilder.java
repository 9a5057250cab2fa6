package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.engine.impl.internal.geometry7.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and analyzes barcode detection results.
 *
 * Provides methods for merging candidates and determining geometric properties.
 */
public class BarcodeResultBuilder
{
    /**
     * Merges candidates into a decoded barcode result.
     * Sorts items by orientation, calculates average angle, score, and aspect ratio.
     *
     * @param items List of barcode elements to merge.
     * @return Decoded barcode result with combined properties.
     * @throws ArgumentException2 if list is empty.
     */
    public static DecodeResult mergeItems(final List<ResultFilterBase> items)
    {
        // An empty list is rejected because the type and group are taken from the first item.
        if (items.size() < 1)
            throw new ArgumentException2("Must be at least 1 element in list.");

        DecodeResult result = new DecodeResult(items.get(0).decodeType, items.get(0).bar);
        // The item order is set by orientation before averaging, and later geometry steps rely on
        // that order.
        result.items.addAll(BarcodeSorter.sortByOrientation(items));

        double sumAngle = 0;
        double sumScore = 0;
        double sumHeight = 0;

        for (int i = 0; i < result.items.size(); i++)
        {
            ResultFilterBase item = result.items.get(i);
            sumAngle += item.angle;
            sumScore += item.score;
            sumHeight += item.height;
        }

        double avgAngle = sumAngle / result.items.size();
        double avgScore = sumScore / result.items.size();
        double avgHeight = sumHeight / result.items.size();

        // A zero average height gives an aspect ratio of 0 instead of dividing by zero.
        double aspectRatio = 0 != avgHeight ? avgScore / avgHeight : avgHeight;

        result.averageX = (float) avgAngle;
        // The average score goes into averageHeight, and the height sum is used only for the
        // ratio.
        result.averageHeight = (float) avgScore;
        result.aspectRatio = (float) aspectRatio;

        return result;
    }

    /**
     * Updates the geometry of a decode result.
     * Calculates rotation angle, center and boundary quadrilateral.
     *
     * @param result Decoded result to update.
     * @param settings Bitmap context for geometry calculations.
     */
    public static void updateGeometry(DecodeResult result, final ByteBitmap2 settings, int space)
    {
        updateGeometryFull(result, settings, 20, space, 3);
    }

    public static void updateGeometryFull(DecodeResult result, final ByteBitmap2 settings, int windowSize, int space, int scope)
    {
        result.angle = estimateSpread(result.items, settings, windowSize);
        result.center = centroid(result.items);
        result.bounds = computeBounds(result.items, result.angle, result.center, result.bounds, space, scope);
    }

    /**
     * Fits the left and right edges through the items' start and end points.
     * Scope 1 refits the left edge, 2 the right edge, 3 both; strategy 1 uses
     * the balanced pair search around the center line.
     */
    public static Quadrangle computeBounds(final List<ResultFilterBase> items, double angle, final IntPoint center, final Quadrangle initial, int strategy, int scope)
    {
        Quadrangle output = null;

        // With no items the initial quadrangle is returned as it is, and may be null.
        if (items.size() <= 0) return initial;

        Segment oldLeft = null != initial ? new Segment(initial.topLeft, initial.bottomLeft) : null;
        Segment oldRight = null != initial ? new Segment(initial.topRight, initial.bottomRight) : null;
        Segment leftSegment = oldLeft;
        Segment rightSegment = oldRight;
        List<IntPoint> lefts = new ArrayList<IntPoint>();
        List<IntPoint> rights = new ArrayList<IntPoint>();

        for (int i = 0; i < items.size(); i++)
        {
            ResultFilterBase item = items.get(i);
            lefts.add(item.startPoint);
            rights.add(item.endPoint);
        }

        LineDirection lineCenter = GeometryUtils.angledLine(angle, center);

        // A side that is outside the scope keeps its segment from the initial quadrangle.
        if ((scope == 3) || (scope == 1))
        {
            switch (strategy)
            {
                case 1:
                    leftSegment = DistantPoints.findBalancedPair(lefts, angle, lineCenter, false);
                    break;
                default:
                    leftSegment = DistantPoints.findPairOrSingle(lefts, angle);
                    break;
            }
        }

        if ((scope == 3) || (scope == 2))
        {
            switch (strategy)
            {
                case 1:
                    rightSegment = DistantPoints.findBalancedPair(rights, angle, lineCenter, false);
                    break;
                default:
                    rightSegment = DistantPoints.findPairOrSingle(rights, angle);
                    break;
            }
        }

        // This fallback covers a side that had no initial segment, or that findBalancedPair left
        // null.
        if (null == leftSegment) leftSegment = DistantPoints.findPairOrSingle(lefts, angle);
        if (null == rightSegment) rightSegment = DistantPoints.findPairOrSingle(rights, angle);

        output = GeometryUtils.quadFromSegments(leftSegment, rightSegment);

        return output;
    }

    /**
     * Estimates the orientation angle from gradients sampled along a subset of the items.
     */
    public static double estimateSpread(final List<ResultFilterBase> items, final ByteBitmap2 settings, int space)
    {
        // Example: 60 items with a space of 20 give an advance of 3, which takes the upperScale
        // path. The step is always at least 1.
        double advance = items.size() / (double) space;
        double scale = advance < 2 ? MathUtil.lowerScale(advance) : MathUtil.upperScale(advance);
        int step = MathUtil.max((int) scale, 1);
        float[] grads = new float[4];

        for (int i = 0; i < items.size(); i += step)
        {
            ResultFilterBase item = items.get(i);
            OrientationUtil.accumulateGradients(LineUtils.getLinePoints(item.startPoint, item.endPoint), settings, grads);
        }

        double angle = OrientationUtil.dominantAngle(grads);
        // The angle is folded and then negated, so the sign convention differs from
        // dominantAngle's.
        angle = -OrientationUtil.foldAngle(angle);

        return angle;
    }

    /**
     * Calculates the average of the items' center points.
     * @param items List of barcode elements.
     * @return Average point coordinates as integer center.
     */
    private static IntPoint centroid(final List<ResultFilterBase> items)
    {
        int sx = 0;
        int sy = 0;

        for (int i = 0; i < items.size(); i++)
        {
            sx += items.get(i).bounds.getX();
            sy += items.get(i).bounds.getY();
        }

        // The division is integer division and would fail on an empty list. The int sums can
        // overflow for very large coordinates.
        return new IntPoint(sx / items.size(), sy / items.size());
    }
}
