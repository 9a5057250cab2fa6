package com.belvovio.parser.internal.c.a.e.internal.colorspace;

import java.awt.color.ColorSpace;

/**
 * A single CMYK (type 9) colour space built from formulas, with no ICC profiles.
 */
public final class ColorSpaces extends ColorSpace {
    private static ColorSpace instance = null;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public final static synchronized ColorSpace getInstance() {
        if (instance == null) {
            instance = new ColorSpaces();
        }
        return instance;
    }

    private ColorSpaces() {
        super(9, 4);
    }

    @Override
    public boolean equals(Object obj) {
        // Every ColorSpaces is equal to every other; hashCode is constant to match.
        return (obj != null && obj instanceof ColorSpaces);
    }

    @Override
    public int hashCode() {
        return ColorSpaces.class.hashCode();
    }

    /**
     * Converts the CMYK color to its RGB equivalent.
     *
     * @param colorvalue The array of size 4 that contains the color.
     * @return The RGB color.
     */
    @Override
    public float[] toRGB(float[] colorvalue) {
        float c = colorvalue[0];
        float m = colorvalue[1];
        float y = colorvalue[2];
        float k = colorvalue[3];

        // With k inverted each channel is (1 - ink) * (1 - k): c = 0.2, k = 0.5 gives 0.4.
        k = 1 - k;

        float[] result = new float[]{(1 - c) * k, (1 - m) * k, (1 - y) * k};

        for (int i = 0; i < 3; i++) {
            float q = result[i];

            // Negatives clamp to 0 and values above 1 to 1 before the sRGB transfer curve: 0.4
            // encodes to about 0.665.
            if (q < 0) q = 0;

            if (q < 0.0031308f) {
                result[i] = q * 12.92f;
            } else {
                if (q > 1) q = 1;
                result[i] = (float) ((1.055 * Math.pow(q, 0.4166666666666667)) - 0.055);
            }
        }
        return result;
    }

    /**
     * Converts the RGB color to its CMYK equivalent.
     *
     * @param rgbvalue The RGB color; its components are linearized in place.
     * @return The color value in CMYK.
     */
    @Override
    public float[] fromRGB(float[] rgbvalue) {
        for (int i = 0; i < 3; i++) {
            // Linearizes in place, so the caller's array is changed.
            if (rgbvalue[i] < 0.040449936f) {
                rgbvalue[i] = rgbvalue[i] / 12.92f;
            } else {
                rgbvalue[i] = (float) Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }
        float c = 1 - rgbvalue[0];
        float m = 1 - rgbvalue[1];
        float y = 1 - rgbvalue[2];
        // k == 1 means pure black; zeroing c, m, y avoids dividing by scale = 0.
        float k = Math.min(c, Math.min(m, y));
        if (k == 1) {
            c = 0;
            m = 0;
            y = 0;
        } else {
            float scale = 1 - k;
            // Linear RGB (0.5, 0.25, 0) gives c = 0.5, m = 0.75, y = 1, k = 0.5, then c = 0, m =
            // 0.5, y = 1.
            c = (c - k) / scale;
            m = (m - k) / scale;
            y = (y - k) / scale;
        }
        return new float[]{c, m, y, k};
    }

    /// <summary>
    /// Converts the CMYK color to its CIEXYZ equivalent.
    /// </summary>
    /// <param name="colorvalue">The array of size 4 that contains the color.</param>
    /// <returns>
    /// The color value in CIEXYZ.
    /// </returns>
    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(this.toRGB(colorvalue));
    }

    /// <summary>
    /// Converts the CIEXYZ color to its CMYK equivalent.
    /// </summary>
    /// <param name="xyzvalue">The array of size 3 that contains the color.</param>
    /// <returns>
    /// The color value in CMYK.
    /// </returns>
    @Override
    public float[] fromCIEXYZ(float[] xyzvalue) {
        // fromRGB linearizes the array returned by the sRGB space, not the caller's array.
        return this.fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(xyzvalue));
    }
}
