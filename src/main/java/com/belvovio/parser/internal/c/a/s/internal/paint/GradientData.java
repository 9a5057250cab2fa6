/*
 * Immutable bundle of one linear gradient's parameters: untransformed start and end points,
 * parallel stop offsets and colors, a spread-method code and a linear-color-space flag.
 * GradientPaintContextFactory fills it and GradientPaintContext reads it, and the getters hand
 * back the stored arrays themselves.
 */
package com.belvovio.parser.internal.c.a.s.internal.paint;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;

public class GradientData {

    private final ZebraPatternTable start;
    private final ZebraPatternTable end;
    private final float[] offsets;
    private final Color2[] colors;
    private final int spreadMethod;
    private final boolean linearColorSpace;

    /**
     * offsets[i] is the position of colors[i] along the gradient, 0 at the start point and 1 at
     * the end point; GradientPaintContext reads spreadMethod 4 as clamp, 0 or 2 as repeat and any
     * other value as mirrored repeat.
     */
    GradientData(ZebraPatternTable start, ZebraPatternTable end, float[] offsets, Color2[] colors, int spreadMethod, boolean linearColorSpace) {
        this.start = start;
        this.end = end;
        this.offsets = offsets;
        this.colors = colors;
        this.spreadMethod = spreadMethod;
        this.linearColorSpace = linearColorSpace;
    }

    public ZebraPatternTable getStart() {
        return start;
    }

    public ZebraPatternTable getEnd() {
        return end;
    }

    public float[] getOffsets() {
        return offsets;
    }

    public Color2[] getColors() {
        return colors;
    }

    public int getSpreadMethod() {
        return spreadMethod;
    }

    public boolean isLinearColorSpace() {
        return linearColorSpace;
    }
}
