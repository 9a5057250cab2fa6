package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

import java.awt.color.ColorSpace;

/**
 * CMYK color space that converts to and from RGB with a simple formula,
 * using linear RGB for CIE XYZ conversions.
 */

public final class KeyOnlyColorSpace extends ColorSpace {

    /** Shared instance. */
    private static ColorSpace instance = null;

    /** synchronized access to color space. */
    public final synchronized static ColorSpace shared() {
        // The lazy init is guarded by the synchronized modifier, so all callers get one instance.
        if (instance == null)
            instance = new KeyOnlyColorSpace();
        return instance;
    }

    /**
     * The linear RGB color space used for CIE XYZ conversions.
     */
    private ColorSpace linearRgbSpace;

    /**
     * Four components of type CMYK; linear RGB is fetched once and reused for XYZ conversions.
     */
    private KeyOnlyColorSpace() {
        super(ColorSpace.TYPE_CMYK, 4);
        linearRgbSpace = getInstance(ColorSpace.CS_LINEAR_RGB);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, which stays consistent with the class-based hashCode.
        return o != null && o instanceof KeyOnlyColorSpace;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return KeyOnlyColorSpace.class.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[] toRGB(float[] colorvalue) {
        float c = colorvalue[0];
        float m = colorvalue[1];
        float y = colorvalue[2];
        // k holds one minus the black channel, so black 1 gives r, g and b of 0 whatever c, m and
        // y are.
        float k = 1 - colorvalue[3];
        float r = k * (1.0f - c);
        float g = k * (1.0f - m);
        float b = k * (1.0f - y);
        // From linear RGB to nonlinear sRGB
        float[] val = new float[3];
        val[0] = r;
        val[1] = g;
        val[2] = b;
        for (int i = 0; i < 3; i++) {
            float f;
            f = val[i];
            // Negative values clamp to 0; values above 1 clamp only on the power branch, where pow
            // would otherwise exceed 1.
            if (f < 0.0f) {
                f = 0.0f;
            }
            if (f < 0.0031308f) {
                f = 12.92f * f;
            } else {
                if (f > 1.0f) {
                    f = 1.0f;
                }
                // sRGB encoding: linear 0.5 becomes about 0.735.
                f = (float)(1.055 * (Math.pow(f, 1 / 2.4)) - 0.055);
            }
            val[i] = f;
        }
        return val;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[] fromRGB(float[] rgbvalue) {
        // From nonlinear sRGB to linear RGB
        for (int i = 0; i < 3; i++) {
            // Writes the linearized values back into the caller's array, so the input is changed
            // by the call.
            if (rgbvalue[i] < 0.040449936f) {
                rgbvalue[i] = rgbvalue[i] / 12.92f;
            } else {
                rgbvalue[i] = (float)Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }
        // From linear RGB to CMYK
        float cyan = 1.0f - rgbvalue[0];
        float magenta = 1.0f - rgbvalue[1];
        float yellow = 1.0f - rgbvalue[2];
        // Black is the smallest of the three inverted channels, and the rest are scaled into what
        // is left.
        float black = Math.min(cyan, Math.min(magenta, yellow));
        // Pure black gives black 1; skipping the division avoids dividing by zero and returns c, m
        // and y of 0.
        if (black != 1) {
            cyan = (cyan - black) / (1.0f - black);
            magenta = (magenta - black) / (1.0f - black);
            yellow = (yellow - black) / (1.0f - black);
        } else {
            cyan = magenta = yellow = 0.0f;
        }
        return new float[] {cyan, magenta, yellow, black};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // toRGB yields sRGB-encoded values, so they are made linear before the linear RGB space.
        return linearRgbSpace.toCIEXYZ(linearRgbSpace.fromRGB(toRGB(colorvalue)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float[] fromCIEXYZ(float[] xyzvalue) {
        return fromRGB(linearRgbSpace.toRGB(linearRgbSpace.fromCIEXYZ(xyzvalue)));
    }
}
