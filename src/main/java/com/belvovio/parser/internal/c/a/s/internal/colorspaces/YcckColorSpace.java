package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.profiles.DefaultProfiles;

/**
 * YCCK color space built on top of the CMYK color space.
 */
public class YcckColorSpace extends CmykColorSpace {
    /**
     * Uses the constructor of the base class with the default color profiles.
     */
    public YcckColorSpace() {
        // Always built from the default output intent and color profile streams.
        super(DefaultProfiles.getOutputIntent().getStream(), DefaultProfiles.getColorProfile().getStream());
    }

    /**
     * Converts YCCK pixel value to RGB pixel value.
     *
     * @param values YCCK values
     * @return RGB array of values.
     */
    @Override
    public float[] toRGB(float[] values) {
        float c = values[0];
        float m = values[1];
        float y = values[2];
        float k = values[3];

        float[] rgb = new float[4];
        // Turns the first three components into inverted RGB clamped to [0, 1]; the K channel
        // passes through, and the 4-element array goes to the CMYK transform.
        rgb[0] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 1.0f * c + 0.0f * m + 1.402f * y + -0.703749f));
        rgb[1] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 1.0f * c + -.34414f * m + -.71414f * y + 0.5312151f));
        rgb[2] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 1.0f * c + 1.7718f * m + 0.0f * y + -0.8894745f));
        rgb[3] = k;

        return super.toRGB(rgb);
    }

    /**
     * Converts RGB pixel value to YCCK pixel value.
     *
     * @param values RGB array of values
     * @return YCCK array of values.
     */
    @Override
    public float[] fromRGB(float[] values) {
        float[] ycckValues = super.fromRGB(values);

        float c = ycckValues[0];
        float m = ycckValues[1];
        float y = ycckValues[2];
        float k = ycckValues[3];

        float[] ycck = new float[4];
        // The inverse of toRGB: the base class returns CMYK, which is mapped back to inverted YCC
        // with the chroma offset 0.5019608 (128/255).
        ycck[0] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 0.299f * c + 0.587f * m + 0.114f * y + 0.0f));
        ycck[1] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, -.16874f * c + -.33126f * m + 0.5f * y + 0.5019608f));
        ycck[2] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 0.5f * c + -.41869f * m + -.08131f * y + 0.5019608f));
        ycck[3] = k;

        return ycck;
    }
}
