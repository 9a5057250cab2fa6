/*
 * Builds a round offset around the last segment's start point by sweeping between two offset
 * normals with cubic Bezier arcs of the configured radius. emitCurve passes the state's current
 * normal and the new one. emitRoundOffset drops degenerate or nearly equal normals and mirrors
 * both for reversed traversal. emitArcSegments splits sweeps over 90 degrees into two arcs, and
 * emitCubicArc computes the control points and sends each curve to the outline context.
 */
package com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins;

import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.OffsetState;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.OutlineContext;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.outline.SegmentEnds;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.vectors.Vector2;
import com.belvovio.parser.internal.text.sst.PointF2;

/**
 * Generates circular curve outline using cubic curve segments.
 */
public class CircularOffsetter extends OffsetSegmentBase
{
    /**
     * Compared against the squared distance between the two normals; below it no arc is emitted.
     */
    private static final float TOLERANCE = 0.015258789f;
    /**
     * The handle factor divides the normals' dot product by radius squared to get the cosine of
     * the sweep, so this must match the normals' length.
     */
    private float radius;
    
    public CircularOffsetter(float radius) 
    {
		this.radius = radius;
	}
    
	@Override
	public void emitCurve(OutlineContext context, OffsetState state, PointF2 p1, Vector2 m1, boolean useReverse)
	{    
        // Only the new left normal and the context's last segment are read; the control point is
        // not used here.
        emitRoundOffset(context, context.getLastSegment(), state, m1, useReverse, TOLERANCE);
	}

    private void emitRoundOffset(OutlineContext context, SegmentEnds ends, OffsetState state, Vector2 m2, boolean useReverse, float toleranceSquared)
    {
        float p1x = ends.startPoint.getX();
        float p1y = ends.startPoint.getY();

        float m1vx = state.normals.leftX;
        float m1vy = state.normals.leftY;

        float m2vx = m2.leftX;
        float m2vy = m2.leftY;

        // Zero length case
        if((m1vx == 0 && m1vy == 0) || (m2vx == 0 && m2vy == 0))
            return;

        // Ignore the segment if within tolerance
        float dx = m1vx - m2vx;
        float dy = m1vy - m2vy;

        // Normals (1,0) and (0.99,0.1) give 0.0001 + 0.01 = 0.0101, below the tolerance of about
        // 0.0153, so no arc is drawn.
        if((dx * dx + dy * dy) < toleranceSquared)
            return;

        // Negating both normals keeps the sweep angle but moves the arc to the opposite side of
        // the path.
        if(useReverse)
        {
            m1vx = -m1vx;
            m1vy = -m1vy;

            m2vx = -m2vx;
            m2vy = -m2vy;
        }

        emitArcSegments(context, state, p1x, p1y, m1vx, m1vy, m2vx, m2vy, useReverse);
    }

    private void emitArcSegments(OutlineContext context, OffsetState state, float offsetX, float offsetY, float m1vx, float m1vy, float m2vx, float m2vy, boolean useReverse)
    {
        // A non-negative dot product means the sweep is at most 90 degrees. For (r,0) and (0,r)
        // the dot product is 0, giving one arc; for (r,0) and (-r,0) it is -r², giving two.
        float dotProduct = m1vx * m2vx + m1vy * m2vy;

        // If the angle is at most 90 degrees, use a single curve segment
        boolean isConvex = dotProduct >= 0;

        switch(isConvex ? 1 : 2)
        {
            case 1:
                emitCubicArc(context, state, offsetX, offsetY, m1vx, m1vy, m2vx, m2vy, useReverse);
                break;

            case 2:
                // Emit two segments to stay below 90 degrees per curve
                float midX = m2vy - m1vy;
                float midY = m1vx - m2vx;

                // (m2y−m1y, m1x−m2x) is m1−m2 rotated 90 degrees. For normals of equal length this
                // lies on their bisector line, and rescaling it to the radius makes it the middle
                // normal. The earlier tolerance check keeps the magnitude non-zero.
                float magnitude = (float)Math.sqrt(midX * midX + midY * midY);
                midX = midX * (radius / magnitude);
                midY = midY * (radius / magnitude);

                // Flip the midpoint if the path direction is reversed
                if(useReverse)
                {
                    midX = -midX;
                    midY = -midY;
                }

                emitCubicArc(context, state, offsetX, offsetY, m1vx, m1vy, midX, midY, useReverse);
                emitCubicArc(context, state, offsetX, offsetY, midX, midY, m2vx, m2vy, useReverse);
                break;
        }
    }

    private void emitCubicArc(OutlineContext context, OffsetState state, float offsetX, float offsetY, float p1x, float p1y, float p2x, float p2y, boolean useReverse)
    {
        // Approximate the arc with a cubic bezier curve
        float radiusSquared = radius * radius;
        float dotProduct = p1x * p2x + p1y * p2y;

        // With both vectors of length r, dot/(2r²) is cosθ/2, so the square roots are sin(θ/2) and
        // cos(θ/2) and the factor is 4/3·tan(θ/4). For a 90-degree sweep this is 4/3·0.4142 ≈
        // 0.5523.
        float handleLengthFactor = (float)(1.3333333333333333 * Math.sqrt(0.5d - dotProduct / (2 * radiusSquared)) / (1 + Math.sqrt(0.5d + dotProduct / (2 * radiusSquared))));

        // Flipping the sign turns the handles around so the curve bends the right way when
        // traversed backwards.
        if(useReverse)
            handleLengthFactor = -handleLengthFactor;

        float x4 = offsetX + p1x;
        float y4 = offsetY + p1y;

        float x5 = offsetX + p2x;
        float y5 = offsetY + p2y;

        // Each handle starts at an arc end and runs along the tangent, which is the radius vector
        // rotated 90 degrees and scaled by the factor, so its length is factor·radius.
        context.curveTo(state, x4, y4, x4 - handleLengthFactor * p1y, y4 + handleLengthFactor * p1x, x5 + handleLengthFactor * p2y, y5 - handleLengthFactor * p2x, x5, y5, useReverse);
    }
}
