/*
 * Single-component gray colour space: a gray level is turned into RGB by copying it into all three
 * channels.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

public class DeviceGray extends SimpleColorSpace {
    private ColorValue initialColor;
    /**
     * Shared instance for callers that need no separate object.
     */
    public static final DeviceGray INSTANCE = new DeviceGray();

    public static String getName() {
        return com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.DEVICE_GRAY.getValue();
    }

    public static String getAbbreviation() {
        return "G";
    }

    @Override
    public ColorValue getInitialColor() {
        if (initialColor == null) {
            initialColor = new ColorValue(new float[]{0f}, this);
        }
        return initialColor;
    }

    @Override
    public String getSpaceName() {
        return getName();
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public float[] convertToRgb(float[] colorValue) {
        // Only the first element is read; for example, 0.5 becomes (0.5, 0.5, 0.5).
        return new float[]{colorValue[0], colorValue[0], colorValue[0]};
    }
}
