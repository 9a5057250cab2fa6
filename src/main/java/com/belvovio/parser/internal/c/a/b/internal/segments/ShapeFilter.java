/*
 * Accepts or rejects decode results by their shape. Both tests require at least five items, a
 * minimum averageX, and a shortest vertical edge of at least a multiple of aspectRatio. The strict
 * test raises those bounds and also requires corners aligned within 2 pixels on each axis.
 * removeOverlaps hands the results to SegmentFilter.filterWithRatio with a picker that keeps the
 * largest quadrilateral.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.barcode.geometry.ResultFilter;
import com.belvovio.parser.internal.barcode.geometry.SegmentFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters quadrilateral shapes based on geometric criteria.
 */
class ShapeFilter {

    /**
     * Picks the result with the largest bounding area.
     */
    protected static class LargestPicker implements ResultFilter {
        @Override
        public List<DecodeResult> filter(List<DecodeResult> results) {
            // Reads element 0 before looping, so the list must not be empty; the get call throws
            // on an empty list.
            DecodeResult best = results.get(0);
            double bestArea = GeometryUtils.quadrilateralArea(best.bounds);
            for (int i = 1; i < results.size(); i++) {
                DecodeResult r = results.get(i);
                double area = GeometryUtils.quadrilateralArea(r.bounds);
                // The comparison is strict, so on equal areas the earlier result is kept.
                if (bestArea < area) {
                    best = r;
                    bestArea = area;
                }
            }
            List<DecodeResult> result = new ArrayList<>();
            result.add(best);
            return result;
        }
    }

    public static List<DecodeResult> removeOverlaps(
            List<DecodeResult> results, AbortCheck abort) {
        // The ratio passed is 0.0, and LargestPicker decides which result survives.
        return SegmentFilter.filterWithRatio(results, new LargestPicker(), 0.0, abort);
    }

    public static List<DecodeResult> filterStrict(List<DecodeResult> results) {
        List<DecodeResult> result = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            if (isStrictMatch(results.get(i))) {
                result.add(results.get(i));
            }
        }
        return result;
    }

    public static List<DecodeResult> filterLoose(List<DecodeResult> results) {
        List<DecodeResult> result = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            if (isLooseMatch(results.get(i))) {
                result.add(results.get(i));
            }
        }
        return result;
    }

    public static boolean isStrictMatch(DecodeResult result) {
        // A result backed by fewer than five items is rejected before any geometry is measured.
        if (result.items.size() < 5) {
            return false;
        }
        if (result.averageX < 0.9f) {
            return false;
        }
        // The shorter of the left and right edges is used, so a single short side is enough to
        // fail.
        float minHeight = MathUtil.min(
                GeometryUtils.distance(result.bounds.topLeft, result.bounds.bottomLeft),
                GeometryUtils.distance(result.bounds.topRight, result.bounds.bottomRight));
        // For example, with aspectRatio 3 the bound is 30: edges of 40 and 28 give 28, so the
        // result is rejected here but passes the loose bound of 12.
        if (minHeight < result.aspectRatio * 10.0f) {
            return false;
        }
        // Horizontal offset between the top and bottom corners on the same side; in an
        // axis-aligned box this is zero.
        int maxWidthVar = MathUtil.max(
                MathUtil.abs(result.bounds.topLeft.getX() - result.bounds.bottomLeft.getX()),
                MathUtil.abs(result.bounds.topRight.getX() - result.bounds.bottomRight.getX()));
        // The vertical offset between the left and right corners on the same edge; topLeft y 10
        // and topRight y 13 give 3, which exceeds 2 and fails.
        int maxHeightVar = MathUtil.max(
                MathUtil.abs(result.bounds.topLeft.getY() - result.bounds.topRight.getY()),
                MathUtil.abs(result.bounds.bottomLeft.getY() - result.bounds.bottomRight.getY()));
        // Both the largest horizontal skew and the largest vertical skew must be at most 2, so
        // only shapes whose corners align within 2 pixels on each axis pass.
        return (2 >= maxHeightVar) && (2 >= maxWidthVar);
    }

    /**
     * Same order of checks as isStrictMatch, but averageX only needs 0.72, the edge needs only
     * four times aspectRatio, and corner alignment is not checked.
     */
    public static boolean isLooseMatch(DecodeResult result) {
        if (result.items.size() < 5) {
            return false;
        }
        if (result.averageX < 0.72f) {
            return false;
        }
        float minHeight = MathUtil.min(
                GeometryUtils.distance(result.bounds.topLeft, result.bounds.bottomLeft),
                GeometryUtils.distance(result.bounds.topRight, result.bounds.bottomRight));
        if (minHeight < result.aspectRatio * 4.0f) {
            return false;
        }
        return true;
    }
}
