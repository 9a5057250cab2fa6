/*
 * Pattern colour space, stored as the array that names it; it has no numeric components, and any
 * value converts to white.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

public class PatternColorSpace extends ColorSpace {
    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray array;
    private ColorValue initialColor;

    public static String getName() {
        return "Pattern";
    }

    @Override
    public ColorValue getInitialColor() {
        if (initialColor == null) {
            // A colour with no components and no owning space.
            initialColor = new ColorValue(new float[0], null);
        }
        return initialColor;
    }

    public PatternColorSpace() {
        array = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();
        array.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.PATTERN);
    }

    public PatternColorSpace(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray baseArray) {
        array = baseArray;
    }

    @Override
    public String getSpaceName() {
        return getName();
    }

    @Override
    public int getComponentCount() {
        // -1 marks that this space has no fixed component count.
        return -1;
    }

    @Override
    public float[] convertToRgb(float[] colorValue) {
        // Ignores the input and always gives white (1, 1, 1).
        return new float[]{1f, 1f, 1f};
    }
}
