/*
 * Shared base for samplers driven by the brush's blend factors and positions, which are read from
 * the brush once in the constructor. Subclasses call buildStopColors once to precompute one color
 * table per adjacent pair of blend positions, then call sampleStops to pick from those tables for
 * a ratio. weightColorRange and its complement scale a color by the blend factor interpolated at a
 * position.
 */
package com.belvovio.parser.internal.imaging.graphics.engine.internal.pathgradient;

import com.belvovio.parser.internal.engine.shared.core.internal.gradient.ColorBlender;
import com.belvovio.parser.internal.engine.shared.core.internal.gradient.ColorInterpolator;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.ported.shared.runtime.internal.hittest.HitTest;
import com.belvovio.parser.internal.text.sst.DrawingColor;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterParams<T extends HitTest>
        extends SamplerBase<T>
{
    /**
     * Indexed in step with blendPositions: every method here reads both arrays at the same index.
     */
    protected float[] blendFactors;
    protected float[] blendPositions;

    protected FilterParams(PathGradientBrush brush)
    {
        super(brush);
        blendFactors = brush.getBlend().getFactors();
        blendPositions = brush.getBlend().getPositions();
    }

    protected DrawingColor weightColorRange(double p, DrawingColor c,
            double lo, double hi, double fLo, double fHi)
    {
        return scaleColor(c, interpolateRange(p, lo, hi, fLo, fHi));
    }

    protected DrawingColor weightColorRangeComplement(double p, DrawingColor c,
            double lo, double hi, double fLo, double fHi)
    {
        return scaleColor(c, 1.0 - interpolateRange(p, lo, hi, fLo, fHi));
    }

    // Maps p from [lo, hi] onto the blend factor range, following the
    // direction in which the factors change.
    protected double interpolateRange(
            double p, double lo, double hi, double fLo, double fHi)
    {
        // Both branches give fLo at p == lo and fHi at p == hi, linear in between; e.g. lo 0, hi
        // 1, fLo 0.8, fHi 0.2 and p 0.25 give 0.2 + 0.75 * 0.6 = 0.65.
        double t = fLo <= fHi
                ? fLo + (p - lo) / (hi - lo) * (fHi - fLo)
                : fHi + (1.0 - (p - lo) / (hi - lo)) * (fLo - fHi);
        return t;
    }

    protected List<DrawingColor[]> buildStopColors()
    {
        int steps = 256;
        DrawingColor centerColor = brush.getCenterColor();
        // Only the first surround color is used, so the array must hold at least one entry.
        DrawingColor surroundColor = brush.getSurroundColors()[0];

        List<DrawingColor[]> result = new ArrayList(blendPositions.length - 1);
        for (int i = 0; i < blendPositions.length - 1; i++) {
            float pos0 = blendPositions[i];
            float pos1 = blendPositions[i + 1];
            float f0 = blendFactors[i];
            float f1 = blendFactors[i + 1];

            // Each end of a segment mixes center and surround with weights f and 1 - f, where f is
            // the blend factor at that position.
            DrawingColor c0 = ColorBlender.blend(centerColor, surroundColor, f0, 1.0f - f0);
            DrawingColor c1 = ColorBlender.blend(centerColor, surroundColor, f1, 1.0f - f1);
            // Table length grows with the gap between positions: 0 to 0.5 gives ceil(0.5 * 256) =
            // 128.
            int count = (int) Math.ceil(Math.abs(pos1 - pos0) * steps);

            // Entry i of the result covers blendPositions[i] to blendPositions[i + 1], the pairing
            // that sampleStops relies on.
            result.add(new ColorInterpolator(count).interpolate(c0, c1));
        }
        return result;
    }

    protected DrawingColor sampleStops(List<DrawingColor[]> segments, double position)
    {
        position = Math.max(0.0, Math.min(1.0, position));

        // Intervals are scanned from the last down, so a position on a shared boundary reads the
        // higher segment; e.g. positions {0, 0.5, 1} and 0.75 give segment 1 at fraction 0.5.
        for (int i = blendPositions.length - 1; i > 0; i--) {
            float from = blendPositions[i - 1];
            float to = blendPositions[i];
            if (from <= position && position <= to) {
                return pickColor(segments.get(i - 1),
                        (position - from) / (to - from));
            } else if (to <= position && position <= from) {
                return pickColor(segments.get(i - 1),
                        (from - position) / (from - to));
            }
        }

        // Reached only when no interval contains the clamped position, giving the color built from
        // ARGB value 0.
        return DrawingColor.fromArgb(0);
    }
}
