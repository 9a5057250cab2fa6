/*
 * Base for samplers driven by the brush's interpolation colors rather than its blend factors.
 * sampleSegments reads from precomputed per-interval tables, while sampleBlended mixes the two
 * anchor colors around the ratio directly. Both clamp the ratio to [0, 1] and accept positions in
 * either order. Both fall back to the color from ARGB 0 when no interval matches.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;

import java.util.List;

public abstract class GradientStopSampler<T extends HitTest>
        extends SamplerBase<T>
{
    protected GradientStopSampler(PathGradientBrush brush)
    {
        super(brush);
    }

    protected DrawingColor sampleSegments(
            double ratio, List<DrawingColor[]> segments, float[] positions)
    {
        ratio = Math.max(0.0, Math.min(1.0, ratio));
        // si walks down in step with pi, so segment si must belong to positions pi - 1 and pi;
        // that holds when there is one segment fewer than positions.
        int si = segments.size() - 1;

        for (int pi = positions.length - 1; pi > 0; pi--, si--) {
            float p0 = positions[pi - 1];
            float p1 = positions[pi];
            // After the swap t runs from the smaller position to the larger one, whatever the
            // stored order.
            if (p0 > p1) { float t = p0; p0 = p1; p1 = t; }

            if (p0 <= ratio && ratio <= p1) {
                double t = normalize(ratio, p0, p1);
                return pickColor(segments.get(si), t);
            }
        }

        return DrawingColor.fromArgb(0);
    }

    protected DrawingColor sampleBlended(
            double ratio, DrawingColor[] anchors, float[] positions)
    {
        ratio = Math.max(0.0, Math.min(1.0, ratio));

        for (int i = positions.length - 1; i > 0; i--) {
            DrawingColor a0 = anchors[i - 1];
            DrawingColor a1 = anchors[i];
            float posA = positions[i - 1];
            float posB = positions[i];
            if (posA > posB) {
                // Anchors are swapped together with their positions so that each color stays
                // paired with its own stop.
                DrawingColor temp = a0; a0 = a1; a1 = temp;
                float t = posA; posA = posB; posB = t;
            }

            if (posA <= ratio && ratio <= posB) {
                // a1 is weighted by t and a0 by 1 - t; e.g. posA 0, posB 1 and ratio 0.25 give 75%
                // of a0 plus 25% of a1, with each channel truncated before the sum.
                DrawingColor c0 = weightColor(ratio, a1, posA, posB);
                DrawingColor c1 = weightColorComplement(ratio, a0, posA, posB);
                int combinedA = (c0.getAlpha() & 0xFF) + (c1.getAlpha() & 0xFF);
                int combinedR = (c0.getRed() & 0xFF) + (c1.getRed() & 0xFF);
                int combinedG = (c0.getGreen() & 0xFF) + (c1.getGreen() & 0xFF);
                int combinedB = (c0.getBlue() & 0xFF) + (c1.getBlue() & 0xFF);
                // Alpha in the result is fixed at 0xFF.
                return clampedArgb(0xFF, combinedR, combinedG, combinedB);
            }
        }

        return DrawingColor.fromArgb(0);
    }

    protected DrawingColor weightColor(
            double position, DrawingColor color, double lo, double hi)
    {
        return scaleColor(color, normalize(position, lo, hi));
    }

    protected DrawingColor weightColorComplement(
            double position, DrawingColor color, double lo, double hi)
    {
        return scaleColor(color, 1.0 - normalize(position, lo, hi));
    }

    protected double normalize(double value, double lo, double hi)
    {
        // When lo equals hi the double division yields infinity or NaN instead of throwing.
        return (value - lo) / (hi - lo);
    }
}
