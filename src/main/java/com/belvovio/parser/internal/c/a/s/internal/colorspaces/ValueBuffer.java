/*
 * Lab colour space, stored as an array of the name and a parameter dictionary. The a and b ranges
 * come from the dictionary's Range array when present, otherwise from a default of -100..100 for
 * both. The initial colour is derived from those ranges. Conversion to RGB hands the three values
 * back unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ValueBuffer extends ColorSpace {
    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray array;
    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary dictionary;
    private ColorValue initialColor;

    public static String getName() {
        return "Lab";
    }

    @Override
    public ColorValue getInitialColor() {
        if (initialColor == null) {
            // L starts at 0, and a and b start at their range X raised to at least 0; for example,
            // an X of -100 gives 0 and an X of 5 gives 5.
            initialColor = new ColorValue(new float[]{0f, MathHelper.max(0f, getRangeA().getX()), MathHelper.max(0f, getRangeB().getX())}, this);
        }
        return initialColor;
    }

    /**
     * The dictionary starts empty, so both ranges fall back to the default until a Range entry is
     * added.
     */
    public ValueBuffer() {
        array = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();
        dictionary = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary();
        array.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.LAB);
        array.add(dictionary);
    }

    public ValueBuffer(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray baseArray) {
        array = baseArray;
        // Entry 1 must be a dictionary, or the cast throws a ClassCastException.
        dictionary = (com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary) array.get(1);
    }

    /**
     * Four values in the order min-a, max-a, min-b, max-b.
     */
    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray createDefaultRange() {
        com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray defaultRange = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();
        defaultRange.add(new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat(-100));
        defaultRange.add(new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat(100));
        defaultRange.add(new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat(-100));
        defaultRange.add(new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat(100));
        return defaultRange;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint getRangeA() {
        com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray range = dictionary.getArray(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.RANGE);
        // A fresh default is built on each call and is never stored back into the dictionary.
        if (range == null) range = createDefaultRange();
        return new com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint(range, 0);
    }

    public final com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint getRangeB() {
        com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray range = dictionary.getArray(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.RANGE);
        if (range == null) range = createDefaultRange();
        // The same range array as getRangeA, read from index 1 instead of 0.
        return new com.belvovio.parser.internal.c.a.s.internal.content.ControlPoint(range, 1);
    }

    @Override
    public String getSpaceName() {
        return getName();
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public float[] convertToRgb(float[] colorValue) {
        // Returns the input array itself, with no conversion of the Lab values.
        return colorValue;
    }
}
