/*
 * Derives a pair of offsets from a ShapeBounds2 and a group width, then uses them to merge two
 * FloatRectangle values edge by edge into a new rectangle. The PointF3 built by computeOffsets
 * carries the offsetX and offsetY fields that blendBounds and its two edge helpers read.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class BoundsCalculator
{
    public static PointF3 computeOffsets(FloatRectangle paths, FloatRectangle points, float groupWidth, ShapeBounds2 center)
    {
        PointF3 result = new PointF3();
        // offsetX is this sum capped at center.bottom: with left 1, groupWidth 2, top 3 and
        // paths.spanCopy 4 the sum is 10, so a bottom of 8 gives 8.
        result.offsetX = MathHelper.min(center.left + groupWidth + center.top + paths.spanCopy, center.bottom);
        result.offsetY = MathHelper.min(groupWidth + center.right + points.originCopy - center.left, center.extra);
        return result;
    }

    public static FloatRectangle blendBounds(FloatRectangle paths, FloatRectangle points, float groupWidth, ShapeBounds2 center, PointF3 offset)
    {
        FloatRectangle result = new FloatRectangle();
        // Lower edges (origin, originCopy) add offsetX to the paths value and subtract offsetY
        // from the points value, and upper edges do the reverse. Each call receives its own copy()
        // results of offset and center.
        result.origin = computeLowerEdge(paths.origin, points.origin, groupWidth, offset.copy(), center.copy());
        result.originCopy = computeLowerEdge(paths.originCopy, points.originCopy, groupWidth, offset.copy(), center.copy());
        result.span = computeUpperEdge(paths.span, points.span, groupWidth, offset.copy(), center.copy());
        result.spanCopy = computeUpperEdge(paths.spanCopy, points.spanCopy, groupWidth, offset.copy(), center.copy());
        return result;
    }

    private static float computeLowerEdge(float aExtreme, float bExtreme, float groupWidth, PointF3 offset, ShapeBounds2 center)
    {
        // Both shifted values and center.left + groupWidth go to MathUtil.clamp, whose result
        // becomes the edge.
        return MathUtil.clamp(aExtreme + offset.offsetX, bExtreme - offset.offsetY, center.left + groupWidth);
    }

    private static float computeUpperEdge(float aExtreme, float bExtreme, float groupWidth, PointF3 offset, ShapeBounds2 center)
    {
        return MathUtil.clamp(aExtreme - offset.offsetX, bExtreme + offset.offsetY, center.left + groupWidth);
    }
}
