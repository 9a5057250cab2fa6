/*
 * Three-component RGB colour space whose values are already RGB, so conversion passes them
 * through.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

public class DeviceRgb extends ColorSpace {
    private ColorValue initialColor;
    public static final DeviceRgb INSTANCE = new DeviceRgb();

    public static String getName() {
        return "DeviceRGB";
    }

    public static String getAbbreviation() {
        return "RGB";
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
        // Returns the caller's own array rather than a copy, so changing the result also changes
        // the input.
        return colorValue;
    }

    @Override
    public ColorValue getInitialColor() {
        if (initialColor == null) {
            // The initial colour is black, built once and cached.
            initialColor = new ColorValue(new float[]{0, 0, 0}, this);
        }
        return initialColor;
    }
}
