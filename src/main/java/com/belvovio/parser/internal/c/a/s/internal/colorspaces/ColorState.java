/*
 * Holds the current fill or stroke colour settings: a colour space, its component values and an
 * optional pattern. Every setter marks the cached colour invalid, so the colour is rebuilt from
 * the current state the next time it is needed.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

public class ColorState {
    private ColorSpace colorSpace;
    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray values;
    /**
     * Cached resolved colour; the setters only invalidate it and never recompute it.
     */
    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
    private com.belvovio.parser.internal.c.a.s.internal.pattern.Pattern2 pattern;


    public final ColorSpace getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(ColorSpace value) {
        colorSpace = value;
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Invalidator.invalidate(color);
    }

    public final void setPattern(com.belvovio.parser.internal.c.a.s.internal.pattern.Pattern2 value) {
        pattern = value;
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Invalidator.invalidate(color);
    }

    /**
     * Starts in DeviceGray with the single value 0, which is black.
     */
    public ColorState() {
        colorSpace = new DeviceGray();
        values = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();

        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Invalidator.invalidate(color);
        setValues(new float[]{0f});
    }

    public final void setValues(float[] value) {
        values.setFloats(value);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Invalidator.invalidate(color);
    }


}
