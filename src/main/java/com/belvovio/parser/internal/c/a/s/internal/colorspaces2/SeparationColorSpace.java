package com.belvovio.parser.internal.c.a.s.internal.colorspaces2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

/*
      [SEPARATION COLOR SPACE]

      Separation { name, alternateSpace, tintTransform }

      [SEPARATION COLOR SPACE] -> [ALTERNATE COLOR SPACE]

      COLOR -> COLOR
    */
public class SeparationColorSpace extends ColorSpace {
    /**
     * The cache is keyed by the first component scaled to 0..255, so tints that round to the same
     * step share one RGB result; it is created on first use in toRgb.
     */
    private Dictionary<Integer, float[]> cache; private ColorSpace alternateSpace;
    private com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase tintTransform;

    public static String getTypeName() {
        return "Separation";
    }

    @Override
    public String getName() {
        return getTypeName();
    }

    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray arrayObject;

    /**
     * The default array holds only the family name and an empty colorant name, with no alternate
     * space or tint transform, so getAlternateSpace, getTintTransform and toRgb on such an
     * instance have nothing at index 2 or 3 to work from.
     */
    public SeparationColorSpace() {
        this.arrayObject = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();
        this.arrayObject.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.NAME);
        this.arrayObject.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.fromString(""));
    }

    /**
     * The array is read by position: index 2 is the alternate space and index 3 the tint
     * transform; both are built once here for toRgb.
     */
    public SeparationColorSpace(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray array) {
        this.arrayObject = array;
        this.alternateSpace = ColorSpace.create(this.arrayObject.get(2));
        this.tintTransform = com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase.create(this.arrayObject.get(3));
    }

    @Override
    public int getComponentCount() {
        // A separation value has one tint.
        return 1;
    }

    private ColorValue initialColor;

    /**
     * Gets initial color of the color space.
     *
     * @return the initial color
     */
    @Override
    public ColorValue getInitialColor() {
        if (this.initialColor == null) {
            
            if (this.initialColor == null) {
                // The initial tint is 1.0, the single component of a fresh separation color.
                this.initialColor = new ColorValue(new float[]{1}, this);
            }
            
        }
        return this.initialColor;
    }

    /**
     * Gets the alternate space.
     *
     * @return the alternate space
     */
    public final ColorSpace getAlternateSpace() {
        // Builds a new color space from the array on every call, separate from the one cached in
        // the constructor.
        return ColorSpaceFactory.create(this.arrayObject.get(2));
    }

    /**
     * Gets the tint transform.
     *
     * @return the tint transform
     */
    public final com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase getTintTransform() {
        // Builds a new function from the array on every call, separate from the one cached in the
        // constructor.
        return com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase.create(this.arrayObject.get(3));
    }

    /**
     * Applies the tint transform to a single operand.
     *
     * @param value The operand.
     * @return The result array.
     */
    public final com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray appendOperand(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject value) {
        // The single operand is wrapped in a one-element array because the transform takes its
        // inputs as an array.
        com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase transform = getTintTransform();
        com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray operandsArray = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();
        operandsArray.add(value);
        return transform.apply(operandsArray);
    }

    /**
     * Converts value of the color in this color space.
     *
     * @param value Color value to convert.
     * @return The converted color value.
     */
    @Override
    public float[] toRgb(float[] value) {
        // Lazy creation keeps instances that never convert colors from allocating a cache.
        if (this.cache == null) {
            this.cache = new Dictionary<>();
        }
        // Only value[0] feeds the key; for example a tint of 0.5 gives 127.5, which rounds to 127
        // or 128, and every tint in that step reuses the first stored RGB.
        int hash = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32((Float) (value[0] * 255), 13);
        float[] rgb = null;

        if (this.cache.containsKey(hash)) {
            rgb = this.cache.get_Item(hash);
        } else {
            rgb = null;
        }

        // A miss runs the tint transform, converts its output through the alternate space, and
        // stores the result so later tints in the same step skip both calls.
        if (rgb == null) {
            float[] alternateValues = this.tintTransform.apply(value);
            rgb = this.alternateSpace.toRgb(alternateValues);
            this.cache.addItem(hash, rgb);
        }

        return rgb;
    }
}
