/*
 * Shared helpers for the offsetters: a side test that takes traversal direction into account, and
 * the intersection of two offset lines.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.FloatUtil;
import com.belvovio.parser.internal.text.sst.PointF2;

abstract class OffsetSegmentBase implements CurveSink
{
	/**
	 * True for RIGHT going forward or LEFT going backward, so reversing the traversal swaps which
	 * named side matches.
	 */
	protected boolean isOnSide(LineSegment2.Side side, boolean useReverse)
	{
        return (useReverse && side == LineSegment2.Side.LEFT) || (!useReverse && side == LineSegment2.Side.RIGHT);
	}

	protected PointF2 intersectOffsetLines(float p1x, float p1y, float p2x, float p2y, float c1x, float c1y, float m1x, float m1y, float m2x, float m2y)
	{
        // Line one passes through p1−p2+m1 and p1+m1, so its direction is (p2x, p2y). Line two
        // passes through p1+m2 and p1+c1+m2, so its direction is (c1x, c1y). FloatUtil writes
        // their intersection into result[0] and result[1], with 100000 as its last argument.
        float m1p1x = p1x - p2x + m1x;
        float m1p1y = p1y - p2y + m1y;

        float m1p2x = p1x + m1x;
        float m1p2y = p1y + m1y;

        float m2c1x = p1x + m2x;
        float m2c1y = p1y + m2y;

        float m2cpx = p1x + c1x + m2x;
        float m2cpy = p1y + c1y + m2y;

        float[] result = new float[2];
        FloatUtil.intersectLines(m1p1x, m1p1y, m1p2x, m1p2y, m2c1x, m2c1y, m2cpx, m2cpy, result, 0, 100000.0F);
        return new PointF2(result[0], result[1]);
	}
}
